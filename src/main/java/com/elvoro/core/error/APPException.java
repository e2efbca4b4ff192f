package com.elvoro.core.error;

/**
 * 自定义异常类
 */
public class APPException extends Exception {
    /**
     * Carries only a code; getMessage() stays null because no message reaches the superclass.
     */
    private int mErrorCode;

    /**
     * 构造函数
     *
     * @param errorCode
     */
    public APPException(int errorCode) {
        // The code is mutable afterwards through setErrorCode, so a catcher can rewrite it before
        // rethrowing.
        this.mErrorCode = errorCode;
    }

    ;

    /**
     * 设置错误码
     *
     * @param errorCode
     */
    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    /**
     * 获取错误码
     *
     * @return 错误码
     */
    public int getErrorCode() {
        return mErrorCode;
    }
}
