package com.elvoro.view.contents.play.toolbar.widget;

/**
 * 工具选项条目
 */
public enum TOOLBAR_ACTION_ENUM {
    /**
     * These constants identify toolbar actions. Any code that switches over them picks up a new
     * constant only if that code is also updated.
     */
    SCREEN_MODE,    // 画面分割
    SCALE_MODE,     // 图像模式
    CAPTURE_PIC,    // 抓拍图片
    RECORD,         // 录像
    PTZ,            // PTZ
    QUALITY,        // 清晰度
    STOP_ALL,       // 停止所有
    VOICE_TALK,     // 语音对讲
    ALARM,          // 告警动作
    PLAY_PAUSE,     // 播放/暂停
    PLAY_SPEED,     // 播放速度
    PLAY_SPEED_SLOW,// 减速
    PLAY_SPEED_FAST,// 加速
    SOUND,          // 声音
    ENLARGE,        // 放大
    DELETE_IMAGE,
    SHARE_IMAGE,
    FISH_EYE,
    FAVOURITE;
}
