package com.elvoro.module.business.playback;

/**
 * 回放状态
 */
public enum PlaybackStatus {
    /**
     * 停止播放
     */
    STAT_STOP,
    /**
     * 正在播放
     */
    STAT_PLAYING,
    /**
     * 暂停播放
     */
    STAT_PAUSE
}
