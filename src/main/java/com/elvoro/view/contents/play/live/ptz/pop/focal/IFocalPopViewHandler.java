/*
 * Holds the focal popup's command codes and its listener registration. FOCAL_CMD restricts
 * callback arguments to these three codes.
 */
package com.elvoro.view.contents.play.live.ptz.pop.focal;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;

public interface IFocalPopViewHandler extends IOutBaseUIViewHandler {
    int FOCAL_CMD_FINISH = 0;
    int FOCAL_CMD_ADD = 1;
    int FOCAL_CMD_SUB = 2;

    interface OnFocalPopViewClickListener {
        void OnFocalPopViewClick(@FOCAL_CMD int FOCAL_CMD);
    }

    void setOnFocalPopViewClickListener(OnFocalPopViewClickListener onFocalPopViewClickListener);
}
