/*
 * Holds a user's credentials, image code, SMS code and language flag for a background load that
 * runs off the UI thread. As shown, doInBackground returns true and onPostExecute does nothing, so
 * subclasses supply the result handling.
 */
package com.elvoro.iVMSHD.contents.cloud;

import android.content.Context;
import android.os.AsyncTask;

public abstract class BaseLoadAsyncTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Protected so subclasses can read it. SMSBaseLoadAsyncTask passes it to setResult when the
     * result is false. It starts at 0.
     */
    protected int error = 0;
    private Context mContext;
    private String mUserName;
    private String mPassword;
    private String mImageCode;
    private String mSMSCode;
    private boolean mIsChinese;

    public BaseLoadAsyncTask(Context context, String userName, String password, String imageCode, String smsCode, boolean isChinese) {
        mContext = context;
        mUserName = userName;
        mPassword = password;
        mImageCode = imageCode;
        mSMSCode = smsCode;
        mIsChinese = isChinese;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
    }
}
