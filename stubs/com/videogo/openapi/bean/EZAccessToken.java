/*
 * Stand-in for the cloud SDK, written from the app's calls (not the maker's code).
 * The access token of the signed-in cloud session.
 */
package com.videogo.openapi.bean;

public class EZAccessToken {
    private final String accessToken;

    public EZAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
