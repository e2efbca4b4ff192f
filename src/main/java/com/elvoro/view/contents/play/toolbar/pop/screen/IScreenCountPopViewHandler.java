package com.elvoro.view.contents.play.toolbar.pop.screen;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;
import com.elvoro.view.contents.play.group.window.WINDOW_MODE_ENUM;

/**
 * 画面分割子操作栏接口
 */
public interface IScreenCountPopViewHandler extends IOutBaseUIViewHandler {
    /**
     * 选择变换画面分割模式回调
     */
    interface OnChangeScreenModeListener {
        /**
         * 选择画面分割模式
         * @param windowModeEnum 画面分割模式
         */
        void onChangeScreenMode(WINDOW_MODE_ENUM windowModeEnum);
    }

    /**
     * 注册变化画面分割模式的回调
     * @param listener 回调接口
     */
    void setOnChangeScreenModeListener(OnChangeScreenModeListener listener);

    /**
     * 设置子项是否可用
     * @param windowModeEnum 画面分割模式
     * @param enable 子项是否可用
     */
    void setWindowItemEnable(WINDOW_MODE_ENUM windowModeEnum, boolean enable);

    /**
     * 更新画面分割模式
     * @param newWindowMode 画面分割模式
     */
    void updateWindowMode(WINDOW_MODE_ENUM newWindowMode);
}
