package com.elvoro.core.constants;

/**
 * Error status codes.
 */
public class ErrorMessage {
    // Oblatix Error message, 描述: ezviz服务转发受限
    public static int EZVIZTRANSPONDLIMIT = 70001;
    // Oblatix Error message, 描述: 视频加密状态异常
    public static int VIDEOENCRYPT = 70002;
}
