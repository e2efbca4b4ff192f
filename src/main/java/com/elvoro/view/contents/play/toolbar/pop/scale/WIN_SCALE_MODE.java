/*
 * Lists the window aspect choices, each carrying its width-to-height ratio as a float; DEFAULT
 * carries -1 instead.
 */
package com.elvoro.view.contents.play.toolbar.pop.scale;

/**
 * Description: 窗口比例切换的枚举
 */
public enum WIN_SCALE_MODE {

    // 默认(全屏拉伸)
    DEFAULT(-1),

    // 4:3
    FOUR_VS_THREE(4F / 3),

    // 16:9
    SIXTEEN_VS_NINE(16F / 9);


    private final float scale;

    WIN_SCALE_MODE(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }
}
