package com.dalsabex.cmp.function.error.base;

/**
 * 错误类型列表
 */
public enum ErrorType {
    /**
     * Tags which subsystem produced a code, since the same number means different things per
     * source.
     */
    UNKNOWN, // 未知
    APP, // App
    NETSDK, // NetSDK
    OBLATIX, // 萤石
    PLAYER, // 播放器
    SADP, // SADP
    EZSTREAM, // 长连接推流
}
