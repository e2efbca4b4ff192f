/*
 * Shows a dialog that asks for a device's verify code and checks it against the device's stored
 * label by hashing the typed text. On a match, the text becomes the device password, the device is
 * saved through FavoriteManager, and the listener gets onValidPassword. On a mismatch, a prompt
 * appears whose confirm button builds and shows a fresh verify dialog, so the user loops until the
 * code matches or they cancel. Cancel hides the keyboard and reports onCancel. setEnabled only
 * forwards to whichever listener is registered.
 */
package com.elvoro.iVMSHD.app.init.uicomponent;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elvoro.iVMSHD.R;
import com.elvoro.module.entity.DeviceProfile;
import com.elvoro.module.favorite.FavoriteManager;
import com.elvoro.view.common.ClearEditText;
import com.elvoro.view.common.dialog.widget.CustomDialog;
import com.videogo.util.MD5Util;

/**
 * Builds the verify-code dialog for one device; the device and listener live in static fields, so
 * setOBLATIXDevice must be called before each createOBLATIXVerifyDialog and only one device is handled
 * at a time.
 */
public class OBLATIXVerifyDialogBuilder {
    private static DeviceProfile mOBLATIXDevice;
    private static OnVerifyListener mOnVerifyListener;

    /**
     * Fails fast with a RuntimeException when no device has been set. A successful call always
     * returns a dialog that is not yet shown.
     */
    public static Dialog createOBLATIXVerifyDialog(final Context context) {
        if (null == mOBLATIXDevice) {
            throw new RuntimeException("mOBLATIXDevice is null...");
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(mOBLATIXDevice.getName());
        LayoutInflater inflater = LayoutInflater.from(context);
        final View v = inflater.inflate(R.layout
                .device_manager_oblatix_verifycode_dialog, null);
        // The same field is read by both button handlers, which is why it is declared final for
        // the anonymous classes.
        final ClearEditText newPassword = (ClearEditText) v.findViewById(R.id
                .sp7_device_verifycode_et);
        builder.setView(v);
        builder.setPositiveButton(R.string.kConfirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideSoftInputFromWindow(context, newPassword);
                        // Trimming means that surrounding spaces are neither hashed nor saved in
                        // the password, and input of only spaces counts as empty.
                        String verifyText = newPassword.getText().toString().trim();
                        // The stored value is the double MD5 hash of the verify code
                        String label = MD5Util.getMD5String(MD5Util.getMD5String(verifyText));
                        // The comparison is case-sensitive, so the stored label must be in exactly
                        // the same form that MD5Util produces.
                        if (mOBLATIXDevice.getLabel().equals(label)) {
                            // The password is set on the shared device object before it is
                            // persisted and reported, so the listener sees the new value.
                            mOBLATIXDevice.setPassword(verifyText);
                            FavoriteManager.getInstance().updateGame(mOBLATIXDevice);
                            if (null != mOnVerifyListener) {
                                mOnVerifyListener.onValidPassword(mOBLATIXDevice);
                            }
                        } else {
                            // The mismatch path does not call the listener, so a caller waiting on
                            // it keeps waiting through the retry.
                            createInvalidDialog(context, new OnConfirmListener() {
                                @Override
                                public void onValidConfirm() {
                                    // The retry reads the static device again when it is clicked,
                                    // so it shows whatever device was set last, not necessarily
                                    // this one.
                                    createOBLATIXVerifyDialog(context).show();
                                }
                            }, TextUtils.isEmpty(verifyText)).show();
                        }
                    }
                });
        builder.setNegativeButton(R.string.kCancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideSoftInputFromWindow(context, newPassword);
                        if (null != mOnVerifyListener) {
                            mOnVerifyListener.onCancel(mOBLATIXDevice);
                        }
                    }
                });
        Dialog dialog = builder.create();
        // With back presses and outside touches ignored, this dialog closes only through its two
        // buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private static CustomDialog createInvalidDialog(Context context, final OnConfirmListener listener, boolean isTextEmpty) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.kPrompt);
        // The flag selects the message: blank input such as "" or "   " gives kVerifyCodeNotNull,
        // and any other wrong text gives kVerifyCodeError.
        if (isTextEmpty) {
            builder.setMessage(R.string.kVerifyCodeNotNull);
        } else {
            builder.setMessage(R.string.kVerifyCodeError);
        }
        builder.setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onValidConfirm();
            }
        });

        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Used only to reopen the verify dialog after the error prompt is confirmed.
     */
    private interface OnConfirmListener {
        void onValidConfirm();
    }

    private static void hideSoftInputFromWindow(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active. The field's window token
        // identifies which window to hide it from.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void setOBLATIXDevice(DeviceProfile nvrDevice) {
        mOBLATIXDevice = nvrDevice;
    }

    public interface OnVerifyListener {
        void onValidPassword(DeviceProfile device);

        void onCancel(DeviceProfile device);

        void setEnabled(boolean enable);
    }

    /**
     * Does nothing when no listener has been registered.
     */
    public static void setEnabled(boolean enable) {
        if (null != mOnVerifyListener) {
            mOnVerifyListener.setEnabled(enable);
        }
    }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    public static void setOnVerifyListener(OnVerifyListener listener) {
        mOnVerifyListener = listener;
    }
}
