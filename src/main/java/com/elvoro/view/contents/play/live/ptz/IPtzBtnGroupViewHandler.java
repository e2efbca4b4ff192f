/*
 * Declares a group of PTZ buttons keyed by PTZ_ACTION. Callers can read or set each button's
 * enabled and selected state, show or hide the pop-up for an action, and reach the aperture,
 * focal, focus and preset pop-up handlers. Button clicks are reported through the nested
 * OnClickListener.
 */
package com.elvoro.view.contents.play.live.ptz;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;
import com.elvoro.view.contents.play.live.ptz.pop.PTZ_ACTION;
import com.elvoro.view.contents.play.live.ptz.pop.aperture.IAperturePopViewHandler;
import com.elvoro.view.contents.play.live.ptz.pop.focal.IFocalPopViewHandler;
import com.elvoro.view.contents.play.live.ptz.pop.focus.IFocusPopViewHandler;
import com.elvoro.view.contents.play.live.ptz.pop.preset.IPresetPopViewHandler;

public interface IPtzBtnGroupViewHandler extends IOutBaseUIViewHandler {

    IAperturePopViewHandler getAperturePopViewHandler();

    IFocalPopViewHandler getFocalPopViewHandler();

    IFocusPopViewHandler getFocusPopViewHandler();

    IPresetPopViewHandler getPresetPopViewHandler();

    boolean getPtzBtnEnabled(PTZ_ACTION ptzAction);

    boolean getPtzBtnSelected(PTZ_ACTION ptzAction);

    void hidePtzPopView(PTZ_ACTION ptzAction);

    void setOnPtzBtnClickListener(OnClickListener listener);

    void setPtzBtnEnabled(PTZ_ACTION ptzAction, boolean isEnabled);

    void setPtzBtnSelected(PTZ_ACTION ptzAction, boolean isSelected);

    void showPtzPopView(PTZ_ACTION ptzAction);

    /**
     * Receives the group that was clicked and the action of the pressed button, so one listener
     * can serve several groups.
     */
    interface OnClickListener {
        void onClick(IPtzBtnGroupViewHandler handler, PTZ_ACTION action);
    }
}
