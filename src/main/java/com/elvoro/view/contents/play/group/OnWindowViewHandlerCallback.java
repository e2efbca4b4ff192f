package com.elvoro.view.contents.play.group;

import android.graphics.RectF;

import com.elvoro.view.contents.play.group.window.WINDOW_MODE_ENUM;

/**
 * Callbacks sent from the window group to its controller, each with the window involved in the
 * event.
 */
public interface OnWindowViewHandlerCallback {
    public static interface OnChangeShowWindowMaxCountListener {
        /**
         * The previous and current page and both modes are passed, so a listener can compare the
         * old layout with the new one.
         */
        void onChangeMaxCount(IWindowStructViewHandler currHandler, int lastPage, int currentPage,
                              WINDOW_MODE_ENUM oldMode, WINDOW_MODE_ENUM newMode);
    }

    public static interface OnChangeWindowScreenModeListener {
        void onChangeMode(int lastPage, int currentPage,
                          WINDOW_MODE_ENUM currWindowScreenMode, WINDOW_MODE_ENUM changingScreenMode);
    }

    // 点击窗口事件
    public static interface OnWindowBtnClickListener {
        void onWindowBtnClick(IWindowStructViewHandler currHandler);
    }

    // 边缘触摸监听
    public static interface OnWindowItemScreenEdgeListener {
        void onTop(IWindowStructViewHandler currHandler);
        void onLeft(IWindowStructViewHandler currHandler);
        void onRight(IWindowStructViewHandler currHandler);
        void onFinish(IWindowStructViewHandler currHandler);
    }

    // 加长事件触发
    public static interface OnEnlargeListener {
        /**
         * Both the changing and the original rectangles are passed, and percent tells how far the
         * enlargement has gone.
         */
        void onChangeEnlarge(IWindowStructViewHandler currHandler, RectF changingRectF, RectF originRectF, float percent);
        void onClosedEnlarge(IWindowStructViewHandler currHandler);
    }

    // 容器各种触摸事件监听
    public static interface OnViewGroupTouchEventListener {
        void onDoubleClick(int focusWindowId, IWindowStructViewHandler currHandler, WINDOW_MODE_ENUM oldMode, WINDOW_MODE_ENUM changingMode);
        void onLongPress(IWindowStructViewHandler currHandler);
        /**
         * Fires when a long-press drag ends. It passes the current page, the dragged window and the
         * window it is dropped on.
         */
        void onLongPressEnd(int currentPage, IWindowStructViewHandler draggedWindowViewHandler, IWindowStructViewHandler targetWindowViewHandler);
        void onReplaceWindowItem(int focusWindowId, IWindowStructViewHandler currHandler, IWindowStructViewHandler changeViewHandler);
        /**
         * Passes the page before the snap, the new page, the current window, the current mode and
         * the screen count (an int, not a WINDOW_MODE_ENUM).
         */
        void onSnapToScreenEnd(int lastScreenPage, int currentScreenPage, IWindowStructViewHandler currHandler, WINDOW_MODE_ENUM windowMode, int screenCount);
    }

    // 点击窗口事件
    public static interface OnSingleClickListener {
        void onWindowSingleClick(IWindowStructViewHandler currentWindow);
    }

    // 分页监听
    public static interface OnPageChangeListener {
        void onPageChange(int currentPageTurn, WINDOW_MODE_ENUM currentScreenMode, int currentScreenWindowCount);
    }
}
