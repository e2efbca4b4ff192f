/*
 * Runs a screen that verifies an account before CloudConfirmPwdActivity opens. It reads a type and
 * an account from the launching intent and asks for a verification code. Registration uses one
 * background task and every other type uses another. After a code is sent, a 60-second countdown
 * runs on the get-code button. When the user enters the code, it is checked, and the user is sent
 * on to CloudConfirmPwdActivity. View-handler callbacks start AsyncTasks on the thread pool, and
 * their onPostExecute updates the view handler on the main thread, while mTotalTime is shared by
 * the countdown thread, MyHandler, the tasks and the back listener.
 */
package com.elvoro.iVMSHD.contents.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.hikvision.shipin7sdk.bean.resp.RetrievePwdRespInfo;
import com.elvoro.a.a_2;
import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.app.base.BaseBroadcastActivity;
import com.elvoro.module.business.e.c;
import com.elvoro.view.common.CustomToast;
import com.elvoro.view.contents.cloud.Callback;
import com.elvoro.view.contents.cloud.CloudVerifyAccViewHandler;
import com.elvoro.view.contents.cloud.ICloudVerifyAccViewHandler;
import com.elvoro.view.string.ErrorStrManager;

public class CloudVerifyAccActivity extends BaseBroadcastActivity<ICloudVerifyAccViewHandler> {

    private static final String TAG = "CloudVerifyAccActivity";
    /**
     * The what value for messages posted by the countdown thread in smsCodeTimer to MyHandler.
     */
    private static final int SMS_CODE_MESSAGE_WHAT = 1;
    String mCode;
    String mType;
    String mAccount;
    /**
     * Seconds left in the countdown, counted down from 60 by the countdown thread. The back
     * listener and failed code requests set it to 0 so the loop ends early.
     */
    int mTotalTime;
    boolean mIsChina;
    /**
     * Set once from the current time in milliseconds, so every code request from this activity
     * instance sends the same value.
     */
    String mIdentityCode;
    /**
     * Created while the activity is constructed, so the no-argument Handler binds to that thread's
     * Looper and handleMessage runs there.
     */
    Handler mMsgHandler = new MyHandler(this);

    @Override
    protected void initDefaultData() {
        mIdentityCode = System.currentTimeMillis() + "";
        mIsChina = a_2.a().h();
        mType = getIntent().getStringExtra("TYPE");
        mAccount = getIntent().getStringExtra("Account");
        mViewHandler.setCloudVerifyAccUI(mType, mIsChina, mAccount);
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
        mViewHandler.setOnGoBackClickListener(new Callback.OnGoBackClickListener() {
            @Override
            public void goBack() {
                // With mTotalTime at 0, a running countdown thread leaves its loop after at most
                // one more message and sleep.
                mTotalTime = 0;
                finish();
            }
        });

        mViewHandler.setOnGetCodeBtnClickListener(new ICloudVerifyAccViewHandler.OnGetCodeBtnClickListener() {
            @Override
            public void onClick(String account) {
                mAccount = account;
                // Only registration outside China is checked here. The toast shows when
                // isEmailValid returns false, and no request is sent.
                if ("OBLATIX_REGISTER".equals(mType) && !mIsChina && !Z.utils().str().isEmailValid(mAccount)) {
                    CustomToast.showShort(R.string.eamil_address_invalid);
                } else {
                    mViewHandler.getGlobalDialogViewHandler().showWaiting();
                    // Registration maps the flag to an int regType, 0 for China and 1 otherwise.
                    // Other types pass the boolean itself to GetVerifyCodeAsyncTask2.
                    if ("OBLATIX_REGISTER".equals(mType)) {
                        new GetVerifyCodeAsyncTask(CloudVerifyAccActivity.this,
                                mIsChina ? 0 : 1, mIdentityCode, mAccount).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        new GetVerifyCodeAsyncTask2(CloudVerifyAccActivity.this,
                                mIsChina, mIdentityCode, mAccount).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }
        });

        mViewHandler.setOnNextBtnClickListener(new ICloudVerifyAccViewHandler.OnNextBtnClickListener() {
            @Override
            public void onClick(String account, String code) {
                mAccount = account;
                mCode = code;
                mViewHandler.getGlobalDialogViewHandler().showWaiting();
                // The task checks the values captured here. The next screen, however, later
                // receives whatever mAccount and mCode hold when the task finishes.
                new VerifySmsCodeAsyncTask(CloudVerifyAccActivity.this, mAccount, mCode).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    @Override
    protected ICloudVerifyAccViewHandler newViewHandler() {
        return new CloudVerifyAccViewHandler();
    }

    /**
     * Adds up to three string extras, each only when its key is non-null. A null value under a
     * non-null key is still put, and the target is started with requestCode.
     */
    public void intentFromAToBForResult(Context contact, Class<?> dstClass,
                                        String desc, String contant, String desc1, String contant1, String desc2,
                                        String contant2, int requestCode) {
        Intent intent = new Intent();
        if (desc != null) {
            intent.putExtra(desc, contant);
        }
        if (desc1 != null) {
            intent.putExtra(desc1, contant1);
        }

        if (desc2 != null) {
            intent.putExtra(desc2, contant2);
        }
        intent.setClass(contact, dstClass);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 comes from the registration path and 12 from every other type, both sent
        // by VerifySmsCodeAsyncTask. Result 2 from the confirm screen makes this activity return 2
        // and close as well. Any other result leaves it open.
        if (requestCode == 11 && resultCode == 2) {
            setResult(2);
            finish();
        } else if (requestCode == 12 && resultCode == 2) {
            setResult(2);
            finish();
        }
    }

    /**
     * Trace: the thread posts a message, sleeps one second and decrements, from 60 down to 1. At 0
     * it posts once more without sleeping, drops to -1 and exits. That makes 61 messages in about
     * 60 seconds, and the last one re-enables the button.
     */
    protected void smsCodeTimer() {
        mTotalTime = 60;
        mViewHandler.setIsCountingDown(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mTotalTime >= 0) {
                    Message msg = new Message();
                    msg.what = SMS_CODE_MESSAGE_WHAT;
                    if (null != mMsgHandler) {
                        mMsgHandler.sendMessage(msg);
                    }

                    // Skipping the sleep at zero lets the final message and the exit happen
                    // without an extra second's delay.
                    if (mTotalTime != 0) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    mTotalTime--;
                }
            }
        }).start();
    }

    /**
     * Inner class, so it reaches the outer mViewHandler and getResources directly. mTotalTime is
     * read when the message is handled, not when it was sent, so the shown number is the current
     * count.
     */
    public class MyHandler extends Handler {
        final CloudVerifyAccActivity activity;

        protected MyHandler(CloudVerifyAccActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case SMS_CODE_MESSAGE_WHAT: {
                    String text = getResources().getString(R.string.cloud_get_code);
                    // For example, with 42 left the button is disabled and reads the
                    // cloud_get_code text followed by "(42)". At 0 or below, the counting-down
                    // flag is cleared and the plain text returns.
                    if (activity.mTotalTime > 0) {
                        mViewHandler.setGetCodeBtnEnabled(false);
                        mViewHandler.setGetCodeBtnText(String.format("%s(%d)", text, activity.mTotalTime));
                    } else {
                        mViewHandler.setIsCountingDown(false);
                        mViewHandler.setGetCodeBtnEnabled(true);
                        mViewHandler.setGetCodeBtnText(text);
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Requests a code for registration. A false result from the request fetches an error code in
     * the background so onPostExecute can turn it into a message through ErrorStrManager.
     */
    class GetVerifyCodeAsyncTask extends AsyncTask<Void, Void, Boolean> {

        private int regType;
        private String account;
        private String identityCode;
        int error = 0;
        final CloudVerifyAccActivity activity;

        public GetVerifyCodeAsyncTask(CloudVerifyAccActivity activity, int regType, String identityCode, String account) {
            this.activity = activity;
            this.regType = regType;
            this.identityCode = identityCode;
            this.account = account;

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean success = c.a().a(identityCode, account, "", regType);
            if (!success) {
                error = com.elvoro.module.a.a_2.a().b();
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // On success the countdown starts and both labels appear. regType 0 picks the phone
            // hint and anything else the email hint, and both branches show the activity's current
            // mAccount, not this task's account field.
            if (result) {
                activity.smsCodeTimer();
                mViewHandler.setInputTvVisibility(true);
                mViewHandler.setPhoneTvVisibility(true);
                if (regType == 0) {
                    mViewHandler.setInputTvText(getResources().getString(R.string.edit_phone_ex));
                    mViewHandler.setPhoneTvText(mAccount);
                } else {
                    mViewHandler.setInputTvText(getResources().getString(R.string.edit_emile_ex));
                    mViewHandler.setPhoneTvText(mAccount);
                }
            } else {
                // Zeroing the count stops any countdown still running from an earlier successful
                // request.
                activity.mTotalTime = 0;
                CustomToast.showShort(ErrorStrManager.getErrorString(error));
            }
            // Runs on both branches, closing the waiting dialog that the get-code click listener
            // opened.
            mViewHandler.getGlobalDialogViewHandler().dismiss();

        }
    }

    /**
     * Requests a code for every non-registration type. A null response marks failure and triggers
     * the error lookup.
     */
    public class GetVerifyCodeAsyncTask2 extends AsyncTask<Void, Void, RetrievePwdRespInfo> {
        private boolean isChina;
        private String account;
        private String identityCode;
        private int error = 0;
        final CloudVerifyAccActivity activity;

        public GetVerifyCodeAsyncTask2(CloudVerifyAccActivity activity, boolean isChina, String identityCode, String account) {
            this.activity = activity;
            this.isChina = isChina;
            this.identityCode = identityCode;
            this.account = account;
        }

        @Override
        protected RetrievePwdRespInfo doInBackground(Void... params) {
            RetrievePwdRespInfo info = null;
            info = c.a().a(isChina, account, identityCode, "");
            if (info == null) {
                error = com.elvoro.module.a.a_2.a().b();
            }
            return info;
        }

        @Override
        protected void onPostExecute(RetrievePwdRespInfo retrievePwdRespInfo) {
            if (retrievePwdRespInfo != null) {
                activity.smsCodeTimer();
                mViewHandler.setInputTvVisibility(true);
                mViewHandler.setPhoneTvVisibility(true);

                if (isChina) {
                    mViewHandler.setInputTvText(getResources().getString(R.string.edit_phone_ex));
                    // Both branches show the phone number from the response rather than the typed
                    // account. Only the hint text depends on isChina.
                    mViewHandler.setPhoneTvText(retrievePwdRespInfo.getPhoneNumber());
                } else {
                    mViewHandler.setInputTvText(getResources().getString(R.string.edit_emile_ex));
                    mViewHandler.setPhoneTvText(retrievePwdRespInfo.getPhoneNumber());
                }
            } else {
                activity.mTotalTime = 0;
                CustomToast.showShort(ErrorStrManager.getErrorString(error));
            }
            mViewHandler.getGlobalDialogViewHandler().dismiss();
        }
    }

    /**
     * Checks the entered code against the account. On success it opens CloudConfirmPwdActivity
     * with the account, code and type as extras.
     */
    class VerifySmsCodeAsyncTask extends AsyncTask<Void, Void, Boolean> {

        private String mVerifyAccount;
        private String mVerifySmsCode;
        private int error = 0;
        final CloudVerifyAccActivity activity;

        public VerifySmsCodeAsyncTask(CloudVerifyAccActivity activity, String verifyAccount, String verifySmsCode) {
            this.activity = activity;
            mVerifyAccount = verifyAccount;
            mVerifySmsCode = verifySmsCode;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean success = c.a().b(mVerifyAccount, mVerifySmsCode);
            if (!success) {
                error = com.elvoro.module.a.a_2.a().b();
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                // The request code picked here, 11 or 12, must match the cases in
                // onActivityResult, or a result of 2 would not close this screen.
                if (activity.mType.equals("OBLATIX_REGISTER")) {
                    intentFromAToBForResult(activity, CloudConfirmPwdActivity.class,
                            "VERIFY_ACCOUNT", mAccount, "VerifyCode", mCode, "TYPE", mType, 11);
                } else {
                    intentFromAToBForResult(activity, CloudConfirmPwdActivity.class,
                            "VERIFY_ACCOUNT", mAccount, "VerifyCode", mCode, "TYPE", mType, 12);
                }

            } else {
                // On failure the screen stays open and the dialog is dismissed, so the user can
                // correct the code and press next again.
                CustomToast.showShort(ErrorStrManager.getErrorString(error));
            }
            mViewHandler.getGlobalDialogViewHandler().dismiss();
        }
    }
}
