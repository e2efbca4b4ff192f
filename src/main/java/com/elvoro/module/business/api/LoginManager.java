package com.elvoro.module.business.api;

import com.elvoro.module.entity.LocalDevice;

/**
 * 登录器
 */
public interface LoginManager {

    void addLoginListener(LoginListener listener);

    void removeLoginListener(LoginListener listener);

    void notifyLoginFinished(LocalDevice device);

    void clearLoginListeners();

    /**
     * 登录监听器
     */
    interface LoginListener {

        /**
         * Called with the device that just finished logging in.
         */
        void onLoginFinish(LocalDevice device);
    }
}
