/*
 * Declares the PTZ control for a window group: it exposes its button group and accepts a listener
 * for navigation-arrow orientation changes.
 */
package com.elvoro.view.contents.play.live.ptz;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;
import com.elvoro.view.contents.play.group.window.NavigationPtzControllerView;

public interface IWindowGroupPtzControlViewHandler extends IOutBaseUIViewHandler {

    IPtzBtnGroupViewHandler getPtzBtnGroupViewHandler();

    void setOnChangeNavArrowOrientationListener(NavigationPtzControllerView.OnChangeNavArrowOrientationListener listener);
}
