/*
 * Declares what outside code may do with the central play area: read its window limits, reach its
 * window group and PTZ sub handlers, and drive its split-screen page indicator.
 */
package com.elvoro.view.contents.play;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;
import com.elvoro.view.contents.play.group.IWindowGroupViewHandler;
import com.elvoro.view.contents.play.live.ptz.IWindowGroupPtzControlViewHandler;

public interface ICenterGroupViewHandler extends IOutBaseUIViewHandler {

    int getMaxCount();

    /**
     * 获取当前控件显示的最大窗口数
     * 一般是一页内多显屏幕使用这个
     */
    int getShowWindowMaxCount();

    IWindowGroupPtzControlViewHandler getWindowGroupPtzControlViewHandler();

    IWindowGroupViewHandler getWindowGroupViewHandler();

    void setIndicatorAllScreenPage(int allScreenPage);

    void setIndicatorCurrScreenPage(int currScreenPage);

    void setIndicatorText(String text);

    void setShowScreenMaxPage(int screenMaxPage);

    void setShowWindowMaxCount(int windowMaxCount);

    void updateIndicator();

}
