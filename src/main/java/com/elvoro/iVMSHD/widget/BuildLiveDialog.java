/*
 * Builds the dialog that asks for a device's verification code and the dialog that reports a wrong
 * one. The verify dialog hashes the trimmed entry with MD5 twice and compares the result with the
 * device's stored server value. On a match it saves the plain entry as the device's local
 * password, writes the device to the database and notifies the caller. On a mismatch an error
 * dialog appears, and its confirm button opens a fresh verify dialog for the same device and
 * listener, so the user can retry until the code matches or they cancel.
 */
package com.elvoro.iVMSHD.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.hikvision.shipin7sdk.utils.MD5Util;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.database.DbEngine;
import com.elvoro.iVMSHD.device.sp7.DeviceInfoSP7;
import com.elvoro.iVMSHD.manager.AppManager;

public class BuildLiveDialog {
    
    public interface OnInputEncryptListener{
        public void onValidPassword(DeviceInfoSP7 device);
    }
    
    public interface OnValidConfirmListener{
        public void onValidConfirm();
    }
    
    /**
     * Returns the dialog without showing it; the caller must call show. device.getServerPassword
     * must be non-null for the comparison.
     */
    public static Dialog createSP7VerifyDialog(final Context ctx, final OnInputEncryptListener listener, final DeviceInfoSP7 device) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(device.getName());
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View passwordErrorLayout = inflater.inflate(R.layout.sp7_device_verifycode_dialog, null);
        final EditText newPassword = (EditText) passwordErrorLayout.findViewById(R.id.sp7_device_verifycode_et);
        builder.setView(passwordErrorLayout);
        builder.setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The keyboard is hidden while the text field's window token is still valid,
                // before the dialog closes.
                hideSoftInputFromWindow(ctx, newPassword);
                String pwd = newPassword.getText().toString().trim();
                String encryptPwd = MD5Util.getMD5String(MD5Util.getMD5String(pwd));
                if (device.getServerPassword().equals(encryptPwd)) {
                	// Only a matching entry is stored, in plain form, and it is written to the
                	// database before the listener runs, so the listener sees the saved device.
                	device.setLocalPassword(pwd);
                	DbEngine dbEngin = AppManager.getInstance().getDbEngine();
                	dbEngin.updateDeviceSP7(device);
                    listener.onValidPassword(device);
                } else {
                    BuildLiveDialog.createInvalidDialog(ctx, new OnValidConfirmListener() {
                        @Override
                        public void onValidConfirm() {
                        	// A new dialog is built for each retry, with an empty field.
                        	createSP7VerifyDialog(ctx, listener, device).show();
                        }
                    }).show();
                }
            }
        });
        builder.setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// Cancel does not call the listener; the only side effects are the window-count
            	// update and hiding the keyboard.
            	AppManager.getInstance().getWindowControl().upDateWindowCount();
                hideSoftInputFromWindow(ctx, newPassword);
            }
        });

        return builder.create();
    }
    
    public static void hideSoftInputFromWindow(Context ctx, EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding is requested only while an input method is active; HIDE_NOT_ALWAYS leaves a
        // keyboard that the user opened explicitly.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    /**
     * Only a positive button is set, and it always calls the listener, so the listener must not be
     * null.
     */
    public static Dialog createInvalidDialog(Context ctx, final OnValidConfirmListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(R.string.kVerifyCodeError);
        builder.setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onValidConfirm();
            }
        });
        return builder.create();
    }
}
