/*
 * Contract for the PTZ pop container: shows or dismisses the pop for a PTZ_ACTION, anchored at a
 * given view, and exposes the aperture, focal, focus and preset pop handlers.
 */
package com.elvoro.view.contents.play.live.ptz.pop;

import android.view.View;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;
import com.elvoro.view.contents.play.live.ptz.pop.aperture.IAperturePopViewHandler;
import com.elvoro.view.contents.play.live.ptz.pop.focal.IFocalPopViewHandler;
import com.elvoro.view.contents.play.live.ptz.pop.focus.IFocusPopViewHandler;
import com.elvoro.view.contents.play.live.ptz.pop.preset.IPresetPopViewHandler;

public interface IPtzBtnPopViewHandler extends IOutBaseUIViewHandler {
    void dismissPopView(PTZ_ACTION action);

    IAperturePopViewHandler getAperturePopViewHandler();
    IFocalPopViewHandler getFocalPopViewHandler();
    IFocusPopViewHandler getFocusPopViewHandler();

    IPresetPopViewHandler getPresetPopViewHandler();

    void showPopView(PTZ_ACTION action, View view);
}
