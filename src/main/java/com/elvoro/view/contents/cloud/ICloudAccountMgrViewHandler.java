/*
 * Contract for the signed-in account panel: callers register change-password and logout click
 * callbacks and push the user's name and phone or email.
 */
package com.elvoro.view.contents.cloud;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;

public interface ICloudAccountMgrViewHandler extends IOutBaseUIViewHandler {

    void setOnChangePwdRLClickListener(OnClickListener listener);

    void setOnLogoutBtnClickListener(OnClickListener listener);
    void setUserInfo(boolean isPhone,String name,String phoneOrEmail);

    interface OnClickListener {
        void onClick();
    }
}
