/*
 * Stand-in for the cloud SDK, written from the app's calls (not the maker's code).
 * The signed-in cloud account.
 */
package com.videogo.openapi.bean;

public class EZUserInfo {
    private final String username;
    private final String nickname;
    private final String avatarUrl;
    private final String areaDomain;

    public EZUserInfo(String username, String nickname, String avatarUrl, String areaDomain) {
        this.username = username;
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
        this.areaDomain = areaDomain;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getAreaDomain() {
        return areaDomain;
    }
}
