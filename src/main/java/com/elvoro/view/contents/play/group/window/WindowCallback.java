package com.elvoro.view.contents.play.group.window;

/**
 * Listener interfaces for the multi-window play grid.
 */
public interface WindowCallback {
    /**
     * ViewGroup相关点击事件监听器
     */
    public static interface OnViewGroupTouchEventListener {
        /**
         * 长按最近点击的View
         */
        void onLongPress(final WindowItemView windowItemView);

        /**
         * 长按结束
         *
         * @param pageIndex             当前页
         * @param windowItemView        当前的长按View
         * @param replaceWindowItemView 松手处被替换的View
         */
        void onLongPressEnd(final int pageIndex, final WindowItemView windowItemView, final WindowItemView replaceWindowItemView);

        /**
         * index is the position where newWindowItemView replaces oldWindowItemView.
         */
        void onReplaceWindowItem(final int index, final WindowItemView oldWindowItemView, final WindowItemView newWindowItemView);

        /**
         * @param lastPageIndex 切换前的页
         * @param pageIndex     切换后的页
         * @param screenCount   总页数
         */
        void onSnapToScreenEnd(final int lastPageIndex, final int pageIndex, final WindowItemView windowItemView, final WINDOW_MODE_ENUM currWindowMode, final int screenCount);

        /**
         * A double click switches the grid between oldWindowMode and newWindowMode for the window
         * at index.
         */
        void onDoubleClick(final int index, final WindowItemView windowItemView, final WINDOW_MODE_ENUM oldWindowMode, final WINDOW_MODE_ENUM newWindowMode);
    }

    /**
     * 当前窗口点击事件监听器
     */
    public static interface OnSingleClickListener {
        void onWindowSingleClick(final WindowItemView windowItemView);
    }

    /**
     * 无限位触发事件监听器
     */
    public static interface OnWindowItemScreenEdgeListener {
        void onLeft(final WindowItemView windowItemView);

        void onTop(final WindowItemView windowItemView);

        void onRight(final WindowItemView windowItemView);

        void onFinish(final WindowItemView windowItemView);
    }

    /**
     * 页面切换监听器
     */
    public static interface OnPageChangeListener {
        /**
         * Reports the current page index and page count under the given window mode.
         */
        void onPageChange(final int currPageIndex, final WINDOW_MODE_ENUM windowMode, final int pageCount);
    }

    /**
     * 屏幕模式切换
     */
    public static interface OnChangeWindowScreenModeListener {
        /**
         * lastPageIndex is the page before the mode change and pageIndex the page after it.
         */
        void onChangeMode(final int lastPageIndex, final int pageIndex, final WINDOW_MODE_ENUM oldWindowMode, final WINDOW_MODE_ENUM newWindowMode);
    }

    /**
     * 显示窗口数量最大值 切换监听
     */
    public static interface OnChangeShowWindowMaxCountListener {
        /**
         * Carries the previous and current page and the old and new window modes, so a listener
         * can compare them.
         */
        void onChangeMaxCount(final WindowItemView view, final int lastPageIndex, final int pageIndex, final WINDOW_MODE_ENUM oldWindowMode, final WINDOW_MODE_ENUM newWindowMode);
    }

}
