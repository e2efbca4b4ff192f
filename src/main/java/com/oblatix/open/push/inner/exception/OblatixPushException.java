/*
 * Unchecked exception that the push code uses to report failures, with an optional separate error
 * code and message. Only the two-string constructor, and the enum constructor that delegates to
 * it, fill errCode and errMsg; every other constructor leaves both getters returning null.
 */
package com.oblatix.open.push.inner.exception;

import com.oblatix.open.push.inner.enums.OblatixPushExceptionEnum;

/**
 * 异常类
 */
public class OblatixPushException extends RuntimeException {
    /**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -1654930321758449498L;
	/**
     * 错误code
     */
    private String errCode;

    /**
     * 错误msg
     */
    private String errMsg;

    public OblatixPushException() {
    }

    public OblatixPushException(OblatixPushExceptionEnum manageExceptionEnum) {
        this(manageExceptionEnum.code, manageExceptionEnum.msg);
    }

    public OblatixPushException(String message) {
        super(message);
    }

    public OblatixPushException(String errCode, String errMsg) {
        // The exception message joins code and text with a colon, so code "500" and message "fail"
        // give "500:fail", which callers see again through getMessage() when this exception is
        // rewrapped.
        super(errCode + ":" + errMsg);
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public OblatixPushException(String message, Throwable cause) {
        super(message, cause);
    }

    public OblatixPushException(Throwable cause) {
        super(cause);
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

}
