/*
 * Final step of either an account registration or a password reset. The account, code and type
 * come from the intent, and the finish button picks the flow by whether the type equals
 * "OBLATIX_REGISTER". Both flows check the password locally, show a waiting dialog and then start
 * AsyncTasks on the shared thread pool. Registration chains two tasks: VerifyAccountAsyncTask
 * checks the name and on success starts RegisterAccountAsyncTask, while reset runs
 * ResetPasswordAsyncTask alone. Each task that ends a flow dismisses the dialog, then either sets
 * result 2 and finishes or shows the text for the code read from a_2.a().b().
 */
package com.elvoro.iVMSHD.contents.cloud;

import android.os.AsyncTask;
import android.os.Bundle;

import com.hikvision.shipin7sdk.bean.resp.RegisterRespInfo;
import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.app.base.BaseBroadcastActivity;
import com.elvoro.module.a.a_2;
import com.elvoro.module.business.e.c;
import com.elvoro.view.common.CustomToast;
import com.elvoro.view.contents.cloud.Callback;
import com.elvoro.view.contents.cloud.CloudConfirmPwdViewHandler;
import com.elvoro.view.contents.cloud.ICloudConfirmPwdViewHandler;
import com.elvoro.view.string.ErrorStrManager;

public class CloudConfirmPwdActivity extends
        BaseBroadcastActivity<ICloudConfirmPwdViewHandler> {

    private static final String TAG = CloudConfirmPwdActivity.class
            .getSimpleName();
    /**
     * Read from intent extras in initDefaultData and handed to the register and reset tasks; a
     * missing extra leaves it null.
     */
    String mAccount;
    String mCode;
    /**
     * Selects both the screen layout and which flow the finish button runs.
     */
    String mType;

    @Override
    protected void initPresenter(Bundle savedInstanceState) {

    }

    @Override
    protected void initDefaultData() {
        mAccount = getIntent().getStringExtra("VERIFY_ACCOUNT");
        mCode = getIntent().getStringExtra("VerifyCode");
        mType = getIntent().getStringExtra("TYPE");
        // The layout is chosen from the type before initListener wires the buttons.
        mViewHandler.setCloudConfirmPwdUI(mType);
    }

    @Override
    protected void initListener() {
        mViewHandler
                .setOnGoBackClickListener(new Callback.OnGoBackClickListener() {

                    @Override
                    public void goBack() {
                        finish();
                    }
                });

        mViewHandler
                .setOnFinishBtnClickListener(new ICloudConfirmPwdViewHandler.OnFinishBtnClickListener() {

                    @Override
                    public void onClick(String phone, String password,
                            String confirmPwd) {

                        // Calling equals on the constant means a null mType takes the reset branch
                        // instead of throwing.
                        if ("OBLATIX_REGISTER".equals(mType)) {
                            register(phone, password, confirmPwd);
                        } else {
                            // The reset flow ignores the entered phone value and uses mAccount
                            // from the intent.
                            resetPassword(password, confirmPwd);
                        }
                    }
                });
    }

    /**
     * Callers pass the password as this argument. The checks run in order and stop at the first
     * failure, and lengths from 6 to 16 inclusive pass.
     */
    private boolean checkPasswordValidity(String phoneNumber) {
        if (phoneNumber.length() < 6 || phoneNumber.length() > 16) {
            CustomToast.showShort(R.string.login_pwd_null_toast); // 密码长度为6-16个字符
        } else if (Z.utils().str().isContainSameOneChar(phoneNumber)) {
            // 不允许出现相同字符
            CustomToast.showShort(R.string.pwd_no_same_one_char_toast);
        } else if (Z.utils().str().isStrNumeric(phoneNumber)) {
            // 不允许出现纯数字密码
            CustomToast.showShort(R.string.pwd_pure_number_toast);
        } else if (Z.utils().str().isContainCharaterOnly(phoneNumber)) {
            // 不允许出现纯字母密码
            CustomToast.showShort(R.string.pwd_pure_character_toast);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Account rules come first, and each failure returns before any password check. For example,
     * "abc" is rejected for being shorter than 4 characters whatever password was typed.
     */
    final void register(String accountName, String password, String confirmPwd) {
        if (accountName.length() < 4) {
            CustomToast.showShort(R.string.login_none_pwd_toast);
            return;
        } else if (Z.utils().str().isStrNumeric(accountName)) {
            CustomToast.showShort(R.string.error_account_pure_number);
            return;
        } else if (Z.utils().str().isContainUnderlineOnly(accountName)) {
            CustomToast.showShort(R.string.error_account_only_underline);
            return;
        }

        if (!checkPasswordValidity(password)) {
            return;
        }
        // The confirmation is compared only after the strength checks pass.
        if (!confirmPwd.equals(password)) {
            CustomToast.showShort(R.string.second_pwd_error_toast);
        } else {
            // This dialog stays up across both chained tasks and is dismissed either by a failed
            // verification or by the registration task.
            mViewHandler.getGlobalDialogViewHandler().showWaiting();
            new VerifyAccountAsyncTask(this, accountName, password)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    final void resetPassword(String password, String confirmPwd) {
        if (!checkPasswordValidity(password)) {
            return;
        }
        if (!confirmPwd.equals(password)) {
            CustomToast.showShort(R.string.second_pwd_error_toast);
        } else {
            mViewHandler.getGlobalDialogViewHandler().showWaiting();
            new ResetPasswordAsyncTask(this, mAccount, mCode, password)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * First stage of registration. On success it leaves the dialog open and hands off to
     * RegisterAccountAsyncTask.
     */
    public static class VerifyAccountAsyncTask extends
            AsyncTask<Void, Void, Boolean> {

        /**
         * Holds the activity strongly so that the result can reach its view handler and fields.
         */
        final CloudConfirmPwdActivity activity;
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask makes writes from the
         * background step visible to onPostExecute.
         */
        private int error = 0;
        private String name;
        private String pwd;

        protected VerifyAccountAsyncTask(CloudConfirmPwdActivity activity,
                String name, String pwd) {
            this.activity = activity;
            this.name = name;
            this.pwd = pwd;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean success = c.a().b(name);
            if (!success) {
                error = a_2.a().b();
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Unboxing here cannot fail, because doInBackground returns a primitive boolean that
            // has been boxed.
            if (success) {
                // Both branches differ only in the isChina flag, which takes the value of
                // com.elvoro.a.a_2.a().h().
                if (com.elvoro.a.a_2.a().h()) {
                    // mAccount and mCode are read from the activity at this point, not when the
                    // verify task was created.
                    new RegisterAccountAsyncTask(activity,
                            true, name, pwd, activity.mAccount, activity.mCode)
                            .executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new RegisterAccountAsyncTask(activity,
                            false,
                            name, pwd, activity.mAccount,
                            activity.mCode)
                            .executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                // The dialog is dismissed here only on failure; on success the next task dismisses
                // it.
                activity.mViewHandler.getGlobalDialogViewHandler()
                        .dismiss();
                CustomToast.showShort(ErrorStrManager.getErrorString(error));
            }
        }
    }

    public static class RegisterAccountAsyncTask extends
            AsyncTask<Void, Void, Boolean> {

        final CloudConfirmPwdActivity activity;
        private int error = 0;
        private String registerName;
        private String registerPwd;
        private String registerAccount;
        private String registerSmsCode;
        /**
         * Decides which argument slots receive the account and the code; callers pass literal true
         * or false, so unboxing is safe from null.
         */
        private Boolean mIsChina;

        protected RegisterAccountAsyncTask(
                CloudConfirmPwdActivity activity, Boolean isChina, String name,
                String pwd, String account, String code) {
            this.activity = activity;
            this.mIsChina = isChina;
            this.registerName = name;
            this.registerPwd = pwd;
            this.registerAccount = account;
            this.registerSmsCode = code;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            RegisterRespInfo result = null;

            if (mIsChina) {
                // When the flag is true, the account and code go in the 4th and 5th slots and the
                // last two are empty strings. Otherwise the 4th and 5th slots are empty and the
                // account and code take the last two.
                result = c.a()
                        .a(mIsChina,
                                registerName, registerPwd, registerAccount,
                                registerSmsCode, "", "");
            } else {
                result = c.a()
                        .a(mIsChina, registerName, registerPwd,
                                "", "", registerAccount, registerSmsCode);
            }
            // Only a null response counts as failure; any non-null response counts as success
            // without inspecting its content.
            if (result == null) {
                error = a_2.a().b();
            }
            return result != null;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            activity.mViewHandler.getGlobalDialogViewHandler().dismiss();
            if (success) {
                // Result code 2 tells the calling screen that the flow completed; the reset task
                // uses the same code.
                activity.setResult(2);
                activity.finish();
            } else {
                CustomToast.showShort(ErrorStrManager.getErrorString(error));
            }
        }
    }

    /**
     * Single-stage reset: it sends the account, the code and the new password, and it ends the
     * flow itself.
     */
    public static class ResetPasswordAsyncTask extends
            AsyncTask<Void, Void, Boolean> {

        final CloudConfirmPwdActivity activity;
        private String newPassword, verifyAccount, smsVerifyCode;
        private int error = 0;

        protected ResetPasswordAsyncTask(CloudConfirmPwdActivity activity,
                String account, String code, String password) {
            this.activity = activity;
            this.verifyAccount = account;
            this.smsVerifyCode = code;
            this.newPassword = password;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // On false, the error code is read right away for onPostExecute to show.
            boolean success = c.a().a(verifyAccount, smsVerifyCode, newPassword);
            if (!success) {
                error = a_2.a().b();
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            activity.mViewHandler.getGlobalDialogViewHandler().dismiss();
            if (success) {
                activity.setResult(2);
                activity.finish();
            } else {
                CustomToast.showShort(ErrorStrManager.getErrorString(error));
            }
        }
    }

    @Override
    protected ICloudConfirmPwdViewHandler newViewHandler() {
        return new CloudConfirmPwdViewHandler();
    }

}
