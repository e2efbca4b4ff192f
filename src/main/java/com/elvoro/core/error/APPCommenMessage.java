/*
 * Mutable holder for a success flag and an error code. Until the setters run, they stay false and
 * 0.
 */
package com.elvoro.core.error;

/**
 * APP错误码信息类
 */

public class APPCommenMessage {
    private boolean mResult;
    private int mErrorCode;

    public int getErrorCode() {
        return mErrorCode;
    }

    public boolean isResult() {
        return mResult;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public void setResult(boolean result) {
        this.mResult = result;
    }
}
