package com.elvoro.core.utils.common;

import android.app.Activity;
import android.view.WindowManager;

import com.elvoro.core.utils.Z;

import java.lang.ref.WeakReference;

/**
 * Keeps the screen on while the current activity is shown, through its window flag. The change is
 * made on the main thread; cancelKeepScreenOn clears the flag on the activity that got it.
 */
public class ScreenLockUtil {

    private WeakReference<Activity> mKeptActivity = new WeakReference<Activity>(null);

    ScreenLockUtil() {
    }

    public void keepScreenOn() {
        Z.task().autoPost(new Runnable() {
            @Override
            public void run() {
                Activity activity = Z.activityCtrl().currentActivity();
                if (activity == null) {
                    return;
                }
                Activity kept = mKeptActivity.get();
                if (kept != null && kept != activity) {
                    kept.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                mKeptActivity = new WeakReference<Activity>(activity);
            }
        });
    }

    public void cancelKeepScreenOn() {
        Z.task().autoPost(new Runnable() {
            @Override
            public void run() {
                Activity kept = mKeptActivity.get();
                if (kept != null) {
                    kept.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                mKeptActivity = new WeakReference<Activity>(null);
            }
        });
    }
}
