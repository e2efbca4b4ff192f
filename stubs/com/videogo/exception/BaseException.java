/*
 * Stand-in for the cloud SDK, written from the app's calls (not the maker's code).
 * The error every cloud call reports: an error code and the object the error concerns.
 * Unchecked here, because the app catches it around cloud calls that declare no throws clause.
 */
package com.videogo.exception;

public class BaseException extends RuntimeException {
    private final int errorCode;
    private final Object object;

    public BaseException(String message, int errorCode) {
        this(message, errorCode, null);
    }

    public BaseException(String message, int errorCode, Object object) {
        super(message + " (" + errorCode + ")");
        this.errorCode = errorCode;
        this.object = object;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Object getObject() {
        return object;
    }
}
