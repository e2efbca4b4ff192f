/*
 * Declares the arrows on a window: a PTZ arrow whose direction comes from ARROW_ORIENTATION, and a
 * focal-length arrow whose direction comes from a boolean.
 */
package com.elvoro.view.contents.play.group;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;
import com.elvoro.view.contents.play.group.window.ARROW_ORIENTATION;

public interface IWindowStructPtzArrowViewHandler extends IOutBaseUIViewHandler {
    void hidePtzArrow ();
    void showPtzArrow (ARROW_ORIENTATION orientation);
    void showFocalLengthArrow (boolean isEnlarge);
    void hideFocalLengthArrow ();
}
