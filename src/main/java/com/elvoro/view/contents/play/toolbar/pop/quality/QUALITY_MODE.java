package com.elvoro.view.contents.play.toolbar.pop.quality;

/**
 * Description: 画面质量切换的枚举
 */
public enum QUALITY_MODE {
    // 清晰
    CLEAR,

    // 流畅
    FLUENT,

    // 自定义
    CUSTOM
}
