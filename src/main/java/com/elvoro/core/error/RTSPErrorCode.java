/*
 * Defines an error code as an offset from a base value, so the offset 410 yields 340410.
 */
package com.elvoro.core.error;

public interface RTSPErrorCode {

    public static final int ERROR_RTSP_BASE_ERROR = 340000;

    public static final int ERROR_RTSP_DEVICE_CONNECTION_LIMIT = ERROR_RTSP_BASE_ERROR+ 410;// 连接额度达到上限

}
