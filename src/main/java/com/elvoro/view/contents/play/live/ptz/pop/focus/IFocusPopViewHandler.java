/*
 * Groups the focus popup's command codes with its listener hook. FOCUS_CMD checks at build time
 * that callbacks receive only these codes.
 */
package com.elvoro.view.contents.play.live.ptz.pop.focus;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;

public interface IFocusPopViewHandler extends IOutBaseUIViewHandler {
    int FOCUS_CMD_FINISH = 0;
    int FOCUS_CMD_ADD = 1;
    int FOCUS_CMD_SUB = 2;

    interface OnFocusPopViewClickListener {
        void OnFocusPopViewClick(@FOCUS_CMD int FOCUS_CMD);
    }

    void setOnFocusPopViewClickListener(OnFocusPopViewClickListener onFocusPopViewClickListener);
}
