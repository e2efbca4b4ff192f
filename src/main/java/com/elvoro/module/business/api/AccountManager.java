/*
 * Declares the device account contract: SDK setup, login, logout and restore of a login state held
 * as an AccountState (logout, loading, login). Listeners added through addLoginStatusListener
 * receive each state through onLoginStatusChange, and getLoginState and isLoggedIn read that state
 * back.
 */
package com.elvoro.module.business.api;

import com.elvoro.module.business.oblatix.OblatixUserInfo;
import com.elvoro.module.business.oblatix.SdkType;

/**
 * 设备账号管理器
 */
public interface AccountManager {
    void login();

    void initSdk(SdkType sdk);

    void setLoginState(AccountState state);

    boolean isAccountChanged(OblatixUserInfo userInfo);

    OblatixUserInfo getUserInfo();

    void restoreLoginState();

    void logout(boolean removeCloudChannels);

    String getHardwareCode();

    void addLoginStatusListener(AccountStatusListener listener);

    void removeLoginStatusListener(AccountStatusListener listener);

    void startPushService(SdkType sdk);

    void refresh();

    void openChangePasswordPage();

    AccountState getLoginState();

    boolean isLoggedIn();

    /**
     * 登录状态
     */
    enum AccountState {
        OBLATIX_LOGOUT,
        OBLATIX_LOADING,
        OBLATIX_LOGIN
    }

    /**
     * 登录状态监听器
     */
    interface AccountStatusListener {
        void onLoginStatusChange(AccountState state);
    }
}
