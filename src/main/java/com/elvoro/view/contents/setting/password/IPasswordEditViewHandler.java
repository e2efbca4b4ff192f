/*
 * Declares the password editing screen: a mode setter, a redraw call, listeners for saving and
 * going back, and getters that return the entered current, old, new and confirmation passwords as
 * strings.
 */
package com.elvoro.view.contents.setting.password;

import com.elvoro.core.base.view.IBaseActivityViewHandler;
import com.elvoro.core.constants.LocalConfigConstant;
import com.elvoro.view.contents.image.activity.Callback;

/**
 *
 *  Description : 密码编辑页面
 */
public interface IPasswordEditViewHandler extends IBaseActivityViewHandler {

    /**
     * 设置密码模式
     * @param passwordMode
     */
    void setPasswordMode(LocalConfigConstant.PASSWORD_MODE passwordMode);

    void updateComponentsContent();

    /**
     * The save callback carries no values; the receiver pulls the entered passwords through the
     * getters below.
     */
    interface OnPasswordSaveListener {
        void onPasswordSave();
    }

    void setOnPasswordSaveListener(OnPasswordSaveListener tListener);

    /**
     * 返回键监听
     * @param tListener
     */
    void setOnGoBackClickListener(Callback.OnGoBackClickListener tListener);

    /**
     * 获取密码
     * @return
     */
    String getPassword();

    /**
     * 获取旧密码
     * @return
     */
    String getOldPassword();

    /**
     * 获取新密码
     * @return
     */
    String getNewPassword();

    /**
     * 获取确认新密码
     * @return
     */
    String getConfirmPassword();
}
