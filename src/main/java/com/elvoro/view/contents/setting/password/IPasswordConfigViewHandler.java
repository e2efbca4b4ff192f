/*
 * Declares the password protection settings screen: listeners for the protection switch, the
 * modify-password row and going back. It also sets the stored protection flag and redraws the
 * widgets from that flag.
 */
package com.elvoro.view.contents.setting.password;

import com.elvoro.core.base.view.IBaseActivityViewHandler;
import com.elvoro.view.contents.image.activity.Callback;

/**
 *
 *  Description : 密码配置
 */
public interface IPasswordConfigViewHandler extends IBaseActivityViewHandler {

    /**
     * 设置是否填充密码
     * @param isSetPassword
     */
    void setPasswordProtection(boolean isSetPassword);

    /**
     * 修改密码监听回调
     * @param listener
     */
    void setOnPasswordModyListener(OnPasswordModifyListener listener);

    /**
     * Called with no arguments when the modify-password row is tapped.
     */
    interface OnPasswordModifyListener {
        /**
         * 修改密码
         */
        void onPasswordModyListener();
    }

    /**
     * 设置密码开关回调事件
     * @param tListener
     */
    void setOnPasswordSwitchListener(OnPasswordSwitchListener tListener);

    /**
     *  返回键监听
     * @param tListener
     */
    void setOnGoBackClickListener(Callback.OnGoBackClickListener tListener);

    /**
     * Called with no arguments when the protection switch image is tapped, before the image is
     * redrawn.
     */
    interface OnPasswordSwitchListener {
        /**
         * 密码是否填充
         */
        void onPasswordSwithch();
    }

    /**
     * 设置密码和密码修改栏的内容
     */
    void updateComponentsContent();

}
