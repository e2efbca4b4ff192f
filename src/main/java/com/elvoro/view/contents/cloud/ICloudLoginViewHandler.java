/*
 * Contract for the cloud login panel: callers fill the server, account and password fields,
 * control an image verification code row and its loading indicator, and register callbacks for
 * server choice, login, forgot-password, registering and verification.
 */
package com.elvoro.view.contents.cloud;

import android.graphics.drawable.Drawable;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;

public interface ICloudLoginViewHandler extends IOutBaseUIViewHandler {

    int getImageVerifyRlVisibility();

    void setImageCodeIvDrawable(Drawable drawable);
    void setImageCodeIvVisibility(boolean visible);
    void setImageVerifyRlVisibility(boolean visible);
    void setLoadingImgCodePbVisibility(boolean visible);

    /**
     * Fills the server address, account and password fields in one call.
     */
    void setLoginInfo(String address,String account,String password);

    void showSmsVerifyCodeDialog();

    void setOnServerSelectListener(OnServerSelectListener listener);
    void setOnVerifyCodeImgClickListener(OnClickListener listener);
    void setOnForgetBtnClickListener(OnForgetBtnClickListener listener);
    void setOnRegisterBtnClickListener(OnClickListener listener);
    void setOnLoginBtnClickListener(OnLoginBtnClickListener listener);
    void setOnVerifyNowBtnClickListener(OnClickListener listener);
    /**
     * Sets both whether server selection is enabled and whether it is checked.
     */
    void setSelectServerState(boolean enable,boolean check);

    interface OnServerSelectListener {
        void onServerSelected(boolean enable);
    }

    interface OnClickListener {
        void onClick();
    }

    interface OnForgetBtnClickListener {
        void onForget(String account);
    }

    interface OnLoginBtnClickListener {
        void onLogin(String account, String pwd, String code);
    }
}
