/*
 * Contract for the change-password screen: its save callback receives the old password and both
 * new entries, and a shared go-back callback handles leaving.
 */
package com.elvoro.view.contents.cloud;

import com.elvoro.core.base.view.IBaseActivityViewHandler;
import com.elvoro.view.common.dialog.IGlobalDialogViewHandler;

public interface ICloudChangePwdViewHandler extends IBaseActivityViewHandler{

    IGlobalDialogViewHandler getGlobalDialogViewHandler();

    void setOnSaveBtnClickListener(OnSaveBtnClickListener listener);

    void setOnGoBackClickListener(Callback.OnGoBackClickListener listener);

    interface OnSaveBtnClickListener {
        void onClick(String oldPwd,String newPwd1,String newPwd2);
    }
}
