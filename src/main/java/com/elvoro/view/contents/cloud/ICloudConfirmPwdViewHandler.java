/*
 * Contract for the set-password screen used in register and forget-password modes; the finish
 * callback gets the user name and both password entries.
 */
package com.elvoro.view.contents.cloud;

import com.elvoro.core.base.view.IBaseActivityViewHandler;
import com.elvoro.view.common.dialog.IGlobalDialogViewHandler;

public interface ICloudConfirmPwdViewHandler extends IBaseActivityViewHandler {

    IGlobalDialogViewHandler getGlobalDialogViewHandler();

    /**
     * type is the mode string; the implementation compares it with "OBLATIX_REGISTER" and
     * "OBLATIX_FORGET_PWD".
     */
    void setCloudConfirmPwdUI(String type);

    void setOnFinishBtnClickListener(OnFinishBtnClickListener listener);

    void setOnGoBackClickListener(Callback.OnGoBackClickListener listener);

    interface OnFinishBtnClickListener{
        /**
         * Receives trimmed values; userName is sent even in modes that hide its field.
         */
        void onClick(String userName,String pwd1,String pwd2);
    }
}
