/*
 * Handles the SMS verification step, started by CloudFragment with the login name and password as
 * extras. On start it requests a code and runs a 60-second countdown that keeps the get-code
 * button disabled. The finish button checks the entered code and runs SMSBaseLoadAsyncTask. That
 * task sets the activity result and finishes, which returns control to CloudFragment's
 * onActivityResult. Verification goes ahead only while mIsSMSBind is true, and every code request
 * resets it to false.
 */
package com.elvoro.iVMSHD.contents.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.app.base.BaseBroadcastActivity;
import com.elvoro.settings.AppSettings;
import com.elvoro.view.common.CustomToast;
import com.elvoro.view.contents.cloud.Callback;
import com.elvoro.view.contents.cloud.CloudVerifySMSViewHandler;
import com.elvoro.view.contents.cloud.ICloudVerifySMSViewHandler;

public class CloudVerifySMSActivity extends BaseBroadcastActivity<ICloudVerifySMSViewHandler> {
    public static final String LOGINNAME = "LoginName";
    public static final String LOGINPWD = "LoginPassword";
    public static final int SMS_CODE_MESSAGE_WHAT = 1;
    private static final String TAG = "CloudVerifySMSActivity";
    private Handler mMsgHandler = new MyHandler();
    private boolean mIsSMSBind;
    private String mLoginName;
    private String mLoginPassword;
    private String mSmsVerifyCode;
    /**
     * Holds the seconds remaining. It is written by the timer thread and read by MyHandler on the
     * main thread.
     */
    private int mTotalTime;

    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SMS_CODE_MESSAGE_WHAT:
                    final String str = getResources().getString(R.string.kGetVerifyCodeAgain);
                    // The handler reads mTotalTime when it handles the message. At 42 the button
                    // is disabled and shows the text followed by "(42)". At 0 or below it is
                    // enabled with the plain text.
                    if (mTotalTime > 0) {
                        mViewHandler.setGetCodeBtnEnabled(false);
                        mViewHandler.setGetCodeBtnText(String.format("%s(%d)", str, mTotalTime));
                    } else {
                        mViewHandler.setGetCodeBtnEnabled(true);
                        mViewHandler.setGetCodeBtnText(str);
                    }
                    break;

                default:
                    break;
            }
        }
    }


    protected void smsCodeTimer() {

        // Trace of the loop: it sends a message for 60, sleeps, drops to 59, and so on down to 0.
        // It sends 61 messages in all. After the message for 0 it skips the sleep, decrements to
        // -1 and exits.
        mTotalTime = 60;

        // Counts down once per second, posting an update for each remaining second
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mTotalTime >= 0) {
                    Message msg = new Message();
                    msg.what = SMS_CODE_MESSAGE_WHAT;
                    if (mMsgHandler != null) {
                        mMsgHandler.sendMessage(msg);
                    }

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

    private void startGetSmsCodeAndTimer() {
        // Reset before each request, so pressing finish after a new request shows
        // kGetVerifyCodeFail while the flag stays false.
        mIsSMSBind = false;
        mViewHandler.getGlobalDialogViewHandler().showWaiting();
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
        smsCodeTimer();
    }

    private void verifySMS() {
        // An empty or null code shows kVerifyCodeNotNull and starts no task.
        if (mIsSMSBind) {
            if (TextUtils.isEmpty(mSmsVerifyCode)) {
                CustomToast.showShort(R.string.kVerifyCodeNotNull);
            } else {
                mViewHandler.getGlobalDialogViewHandler().showWaiting();
                // The image code is passed as an empty string. The language flag comes from the
                // stored setting rather than from the UI.
                SMSBaseLoadAsyncTask task = new SMSBaseLoadAsyncTask(this, mLoginName, mLoginPassword, "", mSmsVerifyCode,
                        AppSettings.getInstance().isLastLanguageChinese());
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        } else {
            CustomToast.showShort(R.string.kGetVerifyCodeFail);
        }
    }

    public class SMSBaseLoadAsyncTask extends BaseLoadAsyncTask {
        private Context mContext;

        public SMSBaseLoadAsyncTask(Context context, String userName, String password, String verifyCodeStr, String smsCode, boolean isChinese) {
            super(context, userName, password, verifyCodeStr, smsCode, isChinese);
            this.mContext = context;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            mViewHandler.getGlobalDialogViewHandler().dismiss();
            // A false result returns the base class's error field as the result code, and true
            // returns 0. Either way the activity finishes afterwards.
            if (!result) {
                setResult(error);
            } else {
                setResult(0);
            }
            finish();
        }
    }

    @Override
    protected void initDefaultData() {
        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, so the name or password can be null
        // when passed on to the task.
        mLoginName = intent.getStringExtra(LOGINNAME);
        mLoginPassword = intent.getStringExtra(LOGINPWD);
        mViewHandler.setCloudVerifySMSUI(AppSettings.getInstance().isLastLanguageChinese());
        startGetSmsCodeAndTimer();
    }

    @Override
    protected void initListener() {
        mViewHandler.setOnGoBackClickListener(new Callback.OnGoBackClickListener() {
            @Override
            public void goBack() {
                // Finishes without setResult, so the caller receives RESULT_CANCELED, which is 0.
                finish();
            }
        });

        mViewHandler.setOnGetCodeBtnClickListener(new ICloudVerifySMSViewHandler.OnClickListener() {
            @Override
            public void onClick() {
                startGetSmsCodeAndTimer();
            }
        });

        mViewHandler.setOnFinishBtnClickListener(new ICloudVerifySMSViewHandler.OnFinishBtnClickListener() {
            @Override
            public void onClick(String smsVerifyCode) {
                mSmsVerifyCode = smsVerifyCode;
                verifySMS();
            }
        });
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {

    }

    @Override
    protected ICloudVerifySMSViewHandler newViewHandler() {
        return new CloudVerifySMSViewHandler();
    }
}
