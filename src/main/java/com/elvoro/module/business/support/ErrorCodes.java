/*
 * Integer constants for a port, an HTTP status, code bases and specific error codes;
 * CloudMessageManager stores CODE_PARAMETER_ERROR in LastErrorHolder for null or empty arguments.
 */
package com.elvoro.module.business.support;

public class ErrorCodes {
    public static final int DEVICE_PORT = 8000;

    public static final int HTTP_OK = 200;

    public static final int CODE_LOGIN_BASE = 380000;

    public static final int CODE_STREAM_BASE = 340000;

    /**
     * Record and capture errors occupy the consecutive codes 5500 to 5503 (see AppErrorCode).
     */
    public static final int CODE_RECORD_START = 5500;
    public static final int CODE_RECORD_FULL = 5501;
    public static final int CODE_RECORD_TRANSFORM = 5502;
    public static final int CODE_CAPTURE_EXCEPTION = 5503;

    public static final int CODE_PARAMETER_ERROR = 5606;
    public static final int CODE_CONSECUTION_ERROR = 5607;
    /**
     * Equals CODE_STREAM_BASE plus 403.
     */
    public static final int CODE_RECORD = 340403;

    public static final int CODE_TRANSPOND_LIMIT = 5901;
    public static final int CODE_VIDEO_ENCRYPT = 5902;
}
