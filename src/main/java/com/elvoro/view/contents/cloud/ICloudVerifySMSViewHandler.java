/*
 * Contract for the SMS code screen: callers enable and relabel the get-code button, request a new
 * code through one callback and receive the entered code through the finish callback.
 */
package com.elvoro.view.contents.cloud;

import com.elvoro.core.base.view.IBaseActivityViewHandler;
import com.elvoro.view.common.dialog.IGlobalDialogViewHandler;

public interface ICloudVerifySMSViewHandler extends IBaseActivityViewHandler {

    IGlobalDialogViewHandler getGlobalDialogViewHandler();

    void setGetCodeBtnEnabled(boolean enabled);

    void setGetCodeBtnText(String text);

    void setCloudVerifySMSUI(boolean isPhone);

    void setOnGetCodeBtnClickListener(OnClickListener listener);
    void setOnFinishBtnClickListener(OnFinishBtnClickListener listener);
    void setOnGoBackClickListener(Callback.OnGoBackClickListener listener);

    public interface OnClickListener {
        public void onClick();
    }

    public interface OnFinishBtnClickListener {
        public void onClick(String code);
    }
}
