/*
 * Mutable holder with no synchronisation. A new instance reports failure with code 0 until
 * setResult and setErrorCode change it.
 */
package com.elvoro.core.error;

/**
 * Outcome of one step of an Rx chain: whether it succeeded and, if not, the error code read right
 * after the failure.
 */
public class RxResult {

    private boolean mResult = false;
    private int mErrorCode = 0;

    public boolean getResult() {
        return mResult;
    }

    public void setResult(boolean result) {
        mResult = result;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }
}
