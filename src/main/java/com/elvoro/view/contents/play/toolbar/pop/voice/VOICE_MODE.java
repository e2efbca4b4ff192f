package com.elvoro.view.contents.play.toolbar.pop.voice;

/**
 * 语言模式
 */
public enum VOICE_MODE {
    /**
     * The number of constants sets the row count of the voice pop-up.
     */
    NVR_DVR, // NVR/DVR模式
    IP_CAMERA; // IP Camera模式
}
