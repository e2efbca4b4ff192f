package com.elvoro.view.contents.play.toolbar.pop.scale;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;

/**
 * Query: 窗口比例弹窗视图操作接口
 */
public interface IWindowScalePopViewHandler extends IOutBaseUIViewHandler {

    /**
     * 更新当前选中的窗口比例模式
     *
     * @param mode 当前选中的窗口比例模式
     */
    void updateWinScaleMode(WIN_SCALE_MODE mode);

    /**
     * 设置窗口比例模式选项是否可用
     *
     * @param mode     当前选中的窗口比例模式
     * @param isEnable 是否可用
     */
    void setWinScaleItemEnable(WIN_SCALE_MODE mode, boolean isEnable);

    /**
     * 设置窗口比例改变监听器
     *
     * @param listener 监听器
     */
    void setOnChangeWinScaleListener(OnChangeWinScaleListener listener);

    /**
     * Description: 窗口比例改变监听器接口
     */
    interface OnChangeWinScaleListener {

        /**
         * Description: 当窗口比例改变时触发
         *
         * @param mode 选中的窗口比例枚举
         */
        void onChangeWinScale(WIN_SCALE_MODE mode);

    }
}
