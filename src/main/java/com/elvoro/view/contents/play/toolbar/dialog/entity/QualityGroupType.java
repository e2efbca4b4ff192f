/*
 * Tags every quality group and value, so a chosen value can be matched back to its group.
 */
package com.elvoro.view.contents.play.toolbar.dialog.entity;

/**
 * The groups of the custom quality dialog, in the order the dialog lists them.
 */
public enum QualityGroupType {
    STREAM,     // 码流类型
    RESOLUTION, // 分辨率
    FRAMERATE,  // 帧率
    BITRATE     // 码率
}
