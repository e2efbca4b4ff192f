/*
 * Screen where the user changes a password: the save-button listener copies the three entered
 * strings into fields, and then changePWd checks them locally before it calls the server. The
 * server call runs on a new worker thread, and its outcome is posted back through mHandler to the
 * thread that built the activity. There the waiting dialog is dismissed and a toast is shown. On
 * success the activity finishes and passes the confirmed new password to another singleton. The
 * password fields are state shared by the listener, the validator and the worker thread, so they
 * must be set before changePWd runs.
 */
package com.elvoro.iVMSHD.contents.cloud;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.app.base.BaseBroadcastActivity;
import com.elvoro.module.a.a_2;
import com.elvoro.module.business.e.c;
import com.elvoro.view.common.CustomToast;
import com.elvoro.view.contents.cloud.Callback;
import com.elvoro.view.contents.cloud.CloudChangePwdViewHandler;
import com.elvoro.view.contents.cloud.ICloudChangePwdViewHandler;
import com.elvoro.view.string.ErrorStrManager;

public class CloudChangePwdActivity extends
        BaseBroadcastActivity<ICloudChangePwdViewHandler> {

    private static final String TAG = CloudChangePwdActivity.class
            .getSimpleName();
    /**
     * These are filled only by the save listener, and validatePassword dereferences them, so they
     * are null until the first click.
     */
    String mOldPassword;
    String mNewPassword;
    String mConfirmedNewPassword;
    /**
     * Created in a field initializer, so it is bound to the Looper of the thread that constructs
     * the activity, and results are posted back to that thread.
     */
    Handler mHandler = new Handler();

    @Override
    protected void initPresenter(Bundle savedInstanceState) {

    }

    @Override
    protected void initDefaultData() {

    }

    @Override
    protected void initListener() {

        mViewHandler.setOnGoBackClickListener(new Callback.OnGoBackClickListener() {

            @Override
            public void goBack() {
                finish();
            }
        });

        mViewHandler
                .setOnSaveBtnClickListener(new ICloudChangePwdViewHandler.OnSaveBtnClickListener() {
                    @Override
                    public void onClick(String oldPassword, String newPassword,
                            String confirmedNewPassword) {
                        mOldPassword = oldPassword;
                        mNewPassword = newPassword;
                        mConfirmedNewPassword = confirmedNewPassword;
                        changePWd();
                    }
                });

    }

    final void changePWd() {
        if (!validatePassword()) {
            return;
        }
        // Shown before the thread starts; both branches of the posted runnable dismiss it.
        mViewHandler.getGlobalDialogViewHandler().showWaiting();
        new Thread(new Runnable() {
            // Written by the worker thread and read in the posted runnable; it stays 0 when the
            // call succeeds.
            int error = 0;

            @Override
            public void run() {
                final boolean success = c.a().c(
                        mOldPassword, mNewPassword);
                if (!success) {
                    // The failure code is read from a_2.a().b() right after the failed call,
                    // before any other call could replace it.
                    error = a_2.a().b();
                }
                // Dialogs, toasts and finish() are run through the Handler because they must
                // happen on the activity's thread, not the worker.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewHandler.getGlobalDialogViewHandler().dismiss();
                        if (success) {
                            CustomToast.showShort(R.string.fReviseSuccess);
                            finish();
                            // This runs after finish(), which does not stop the current method.
                            // mConfirmedNewPassword equals mNewPassword here because validation
                            // required it.
                            com.elvoro.a.a_2.a().a(c.a().c().h(),
                                    mConfirmedNewPassword);
                        } else {
                            CustomToast.showShort(ErrorStrManager
                                    .getErrorString(error));
                        }
                    }
                });

            }
        }).start();
    }

    /**
     * Rules are checked in order, and the first failing rule shows its toast and returns false.
     * For example, a 5-character old password fails the first check whatever the new password is,
     * and a new password of 17 characters fails the length check. The old password is checked only
     * for a minimum length of 6.
     */
    private boolean validatePassword() {
        if (mOldPassword.length() < 6) {
            CustomToast.showShort(R.string.login_pwd_null_toast);
        } else if (mNewPassword.length() < 6 || mNewPassword.length() > 16) {
            CustomToast.showShort(R.string.login_pwd_null_toast); // 密码长度为6-16个字符
        } else if (Z.utils().str().isContainSameOneChar(mNewPassword)) {
            // not allow password contains same one character.
            CustomToast.showShort(R.string.pwd_no_same_one_char_toast);
        } else if (TextUtils.isDigitsOnly(mNewPassword)) {
            CustomToast.showShort(R.string.pwd_pure_number_toast);
        } else if (Z.utils().str().isContainCharaterOnly(mNewPassword)) {
            CustomToast.showShort(R.string.pwd_pure_character_toast);
        } else if (!mNewPassword.equals(mConfirmedNewPassword)) {
            CustomToast.showShort(R.string.second_pwd_error_toast);
        } else {
            return true;
        }
        return false;
    }

    @Override
    protected ICloudChangePwdViewHandler newViewHandler() {
        return new CloudChangePwdViewHandler();
    }

}
