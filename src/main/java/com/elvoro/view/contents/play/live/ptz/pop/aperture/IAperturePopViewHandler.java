/*
 * Defines the command codes the aperture popup emits and how a caller registers to receive them.
 * APERTURE_CMD limits listener arguments to these codes.
 */
package com.elvoro.view.contents.play.live.ptz.pop.aperture;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;

public interface IAperturePopViewHandler extends IOutBaseUIViewHandler {
    int APERTURE_CMD_FINISH = 0;
    int APERTURE_CMD_ADD = 1;
    int APERTURE_CMD_SUB = 2;

    interface OnAperturePopViewClickListener {
        void OnAperturePopViewClick(@APERTURE_CMD int APERTURE_CMD);
    }

    void setOnAperturePopViewClickListener(OnAperturePopViewClickListener onAperturePopViewClickListener);
}
