/*
 * Shows centred toasts from anywhere and reuses one shared Toast: a later call replaces the text
 * and duration of that toast rather than building another. Each show builds or updates the toast
 * inside a Runnable handed to Z.task().autoPost. The short and long helpers only choose the
 * duration.
 */
package com.elvoro.view.common;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.widget.Toast;

import com.elvoro.core.utils.Z;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CustomToast {
    private static final String TAG = CustomToast.class.getSimpleName();
    /**
     * Shared by all calls; it is created on the first show and only updated after that.
     */
    private static Toast mToast;

    @SuppressLint("ShowToast")
    private static Toast makeText(final int resId, @Duration int duration) {
        // Also assigns mToast itself; the centre gravity is set only here, when the toast is first
        // built.
        mToast = Toast.makeText(Z.app(), resId, duration);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        return mToast;
    }

    @SuppressLint("ShowToast")
    private static Toast makeText(final CharSequence text, @Duration int duration) {
        mToast = Toast.makeText(Z.app(), text, duration);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        return mToast;
    }

    public static void show(final int resId, @Duration final int duration) {
        Z.task().autoPost(new Runnable() {
            @Override
            public void run() {
                // Reuse means a rapid series of messages changes the same toast, with each one
                // replacing the last.
                if (mToast == null) {
                    mToast = makeText(resId, duration);
                } else {
                    mToast.setText(resId);
                    mToast.setDuration(duration);
                }
                mToast.show();
            }
        });
    }

    public static void show(final String text, @Duration final int duration) {
        Z.task().autoPost(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = makeText(text, duration);
                } else {
                    mToast.setText(text);
                    mToast.setDuration(duration);
                }
                mToast.show();
            }
        });
    }

    public static void showLong(final int resId) {
        show(resId, Toast.LENGTH_LONG);
    }

    public static void showLong(final String text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showShort(final int resId) {
        show(resId, Toast.LENGTH_SHORT);
    }

    public static void showShort(final String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    /**
     * Marks duration parameters; with source retention and no listed values, it only documents
     * intent (Toast.LENGTH_SHORT or LENGTH_LONG).
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Duration {
    }

}
