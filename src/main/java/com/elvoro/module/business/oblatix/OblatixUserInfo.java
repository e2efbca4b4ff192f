/*
 * Wraps an EZUserInfo and forwards each getter to it, so values always come from the wrapped
 * object. A null wrapped object makes every getter throw NullPointerException.
 */
package com.elvoro.module.business.oblatix;

import com.videogo.openapi.bean.EZUserInfo;

/**
 * 功能: 萤石云账号实例
 */
public class OblatixUserInfo {
    private EZUserInfo userInfo;

    public OblatixUserInfo(EZUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getAvatarUrl() {
        return userInfo.getAvatarUrl();
    }

    public String getAreaDomain() {
        return userInfo.getAreaDomain();
    }

    /**
     * 用户名（账号）
     * @return
     */
    public String getUsername(){
        return userInfo.getUsername();
    }

    public String getNickname(){
        return userInfo.getNickname();
    }
}
