/*
 * Declares the contract for a paged container of video windows. Callers set limits (window max
 * count, max page count), register listeners from OnWindowViewHandlerCallback for add-channel,
 * refresh, enlarge, screen-edge, selection, container-touch, paging and max-count events, and read
 * the container's rectangle and pages. The layout is switched by setWindowScreenMode with a
 * WINDOW_MODE_ENUM. Windows are reached as IWindowStructViewHandler: the selected one, the lists,
 * or a lookup by the surface that renders a window.
 */
package com.elvoro.view.contents.play.group;

import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.view.SurfaceHolder;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;
import com.elvoro.view.contents.play.group.window.WINDOW_MODE_ENUM;

import java.util.List;

public interface IWindowGroupViewHandler extends IOutBaseUIViewHandler {
    // 设置全屏各种触摸效果是否起作用
    public void setAllTouchEnabled(boolean isEnabled);
    public boolean isAllTouchEnabled();

    // 设置加长时的各种触摸效果是否起作用
    public void setEnlargeTouchEnabled(boolean isEnabled);
    public boolean isEnlargeTouchEnabled();

    // 设置窗口最大值
    void setShowWindowMaxCount(int maxCount);
    int getShowWindowMaxCount();

    // 设置最大分页数
    void setShowScreenMaxPage(int maxPage);

    // 添加通道,刷新通道,放大窗口
    void setOnWindowItemAddChannelListener(OnWindowViewHandlerCallback.OnWindowBtnClickListener listener);
    void setOnWindowItemRefreshWindowListener(OnWindowViewHandlerCallback.OnWindowBtnClickListener listener);
    void setOnWindowItemEnlargeListener(OnWindowViewHandlerCallback.OnEnlargeListener listener);
    void setOnCurrentWindowScreenEdgeListener(OnWindowViewHandlerCallback.OnWindowItemScreenEdgeListener listener);
    void setOnCurrentSelectedWindowListener(OnWindowViewHandlerCallback.OnSingleClickListener listener);

    // 设置整个窗口容器触摸事件监听
    void setOnWindowGroupTouchEventListener(OnWindowViewHandlerCallback.OnViewGroupTouchEventListener listener);

    // 分页回调
    void setOnPageChangeListener(OnWindowViewHandlerCallback.OnPageChangeListener listener);

    // 窗口最大数量改变回调
    void setOnChangeShowWindowMaxCountListener(OnWindowViewHandlerCallback.OnChangeShowWindowMaxCountListener listener);

    // 获取整个容器属性
    RectF getRectF();

    int getCurrScreenPage();
    /**
     * Mode-change listeners are the only ones kept through add, remove and clear. Every other
     * listener here is passed to a set method instead.
     */
    void addOnChangeWindowScreenModeListener(@NonNull OnWindowViewHandlerCallback.OnChangeWindowScreenModeListener listener);
    void removeOnChangeWindowScreenModeListener(@NonNull OnWindowViewHandlerCallback.OnChangeWindowScreenModeListener listener);
    void clearOnChangeWindowScreenModeListener();
    void setWindowScreenMode(@NonNull WINDOW_MODE_ENUM mode);

    // 分页
    int getAllScreenPage();
    /**
     * The page count comes from getAllScreenPage and the current page from getCurrScreenPage.
     */
    void snapToScreenPage(int jumpScreenPage);

    int getMaxCount();

    IWindowStructViewHandler getCurrSelectedWindowStructViewHandler();

    List<IWindowStructViewHandler> getWindowStructViewHandlerList();
    List<IWindowStructViewHandler> getWindowStructViewHandlerAllList();
    /**
     * These lookups go from a rendering surface back to its window. A SurfaceHolder belongs to a
     * SurfaceView and a SurfaceTexture to a TextureView, so there is one overload for each
     * PLAY_VIEW_TYPE.
     */
    IWindowStructViewHandler findWindowStructViewHandler(@NonNull SurfaceHolder holder);
    IWindowStructViewHandler findWindowStructViewHandler(@NonNull SurfaceTexture surface);
}
