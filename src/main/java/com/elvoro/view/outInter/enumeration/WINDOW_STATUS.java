package com.elvoro.view.outInter.enumeration;

/**
 * 窗口分屏状态枚举
 * 
 */
public enum WINDOW_STATUS
{
    /**
     * 请求播放
     */
    REQUEST_PLAY,
    /**
     * 播放中
     */
    PLAYING,
    
    /**
     * 请求停止
     */
    REQUEST_STOP,
    
    /**
     * 播放失败
     */
    PLAY_FAIL,
    /**
     * 空闲（未播放）
     */
    IDLE,
    
    /**
     * 暂停
     */
    PAUSE,
    
    /**
     * 播放结束(回放时)
     */
    PLAY_FINISH,
    /**
     * 播放异常
     */
    PLAY_EXCEPTION;
    
}
