/*
 * Contract for the account verification screen: it shows an input or phone line, drives a get-code
 * button with countdown state and text, and passes the phone and entered code to the next-step
 * callback.
 */
package com.elvoro.view.contents.cloud;

import com.elvoro.core.base.view.IBaseActivityViewHandler;
import com.elvoro.view.common.dialog.IGlobalDialogViewHandler;

public interface ICloudVerifyAccViewHandler extends IBaseActivityViewHandler {

    IGlobalDialogViewHandler getGlobalDialogViewHandler();

    void setInputTvVisibility(boolean visible);
    void setInputTvText(String text);

    void setPhoneTvVisibility(boolean visible);
    void setPhoneTvText(String phone);

    void setIsCountingDown(boolean isCountDown);
    void setGetCodeBtnEnabled(boolean enabled);
    void setGetCodeBtnText(String text);

    void setOnGetCodeBtnClickListener(OnGetCodeBtnClickListener listener);
    void setOnNextBtnClickListener(OnNextBtnClickListener listener);
    void setOnGoBackClickListener(Callback.OnGoBackClickListener listener);
    /**
     * type selects the screen mode, while isPhone and phone set which contact line is shown.
     */
    void setCloudVerifyAccUI(String type,boolean isPhone,String phone);

    interface OnGetCodeBtnClickListener {
        void onClick(String phone);
    }

    interface OnNextBtnClickListener {
        void onClick(String phone,String code);
    }
}
