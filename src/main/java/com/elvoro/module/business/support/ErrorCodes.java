package com.elvoro.module.business.support;

public class ErrorCodes {
    public static final int DEVICE_PORT = 8000;

    public static final int HTTP_OK = 200;

    public static final int CODE_LOGIN_BASE = 380000;

    public static final int CODE_STREAM_BASE = 340000;

    /**
     * Network errors occupy the consecutive codes 5500 to 5503.
     */
    public static final int CODE_NET_ERROR = 5500;
    public static final int CODE_NET_TIMEOUT = 5501;
    public static final int CODE_NET_RETRY = 5502;
    public static final int CODE_NET_CLOSED = 5503;

    public static final int CODE_PLAY_START = 5606;
    public static final int CODE_PLAY_STOP = 5607;
    public static final int CODE_RECORD = 340403;

    public static final int CODE_PUSH_START = 5901;
    public static final int CODE_PUSH_STOP = 5902;
}
