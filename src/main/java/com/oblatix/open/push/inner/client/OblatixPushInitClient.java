/*
 * Runs the HTTP bootstrap that a push connection needs: log in to the open platform for an access
 * token and user, register this machine with the push server, then fetch a ticket. init runs these
 * steps in that order, and the constructor calls it, so a constructed instance has been through
 * every step. Each step reads DefaultCacheClient first and calls HttpExecutor only on a miss, so
 * repeating init sends no request for values already cached. loginToServer and logout read the
 * client entry stored under the app key, a colon and the local MAC, so registration must have
 * cached it.
 */
package com.oblatix.open.push.inner.client;

import com.oblatix.open.push.inner.cache.DefaultCacheClient;
import com.oblatix.open.push.inner.config.SdkConfig;
import com.oblatix.open.push.inner.enums.OblatixPushExceptionEnum;
import com.oblatix.open.push.inner.exception.OblatixPushException;
import com.oblatix.open.push.inner.http.HttpExecutor;
import com.oblatix.open.push.inner.http.response.ClientInfo;
import com.oblatix.open.push.inner.http.response.UserInfo;
import com.oblatix.open.push.inner.utils.NetworkUtils;

public final class OblatixPushInitClient {

    private SdkConfig config;

    /**
     * Local MAC, read once; it forms part of the client cache key, which OblatixPushProtocolClient
     * builds again on its own.
     */
    private String mac;

    private String ticket;

    public OblatixPushInitClient(SdkConfig config) throws OblatixPushException {
        this.config = config;

        checkConfig();

        this.mac = NetworkUtils.getLocalMac();

        init();
    }

    private void checkConfig () throws OblatixPushException {
        if (this.config == null) {
            throw new OblatixPushException(OblatixPushExceptionEnum.ConfigurationInitException);
        }
    }


    /**
     * 获取token
     *
     * @param appKey
     * @param appSecret
     * @return
     */
    private String getAccessToken(String appKey, String appSecret) {
        // A cache miss falls through to loginToOpen, which checks the cache again before
        // requesting a token.
        String accessToken = DefaultCacheClient.getAccessToken(appKey);
        if (accessToken == null) {
            accessToken = loginToOpen(appKey, appSecret);
        }

        return accessToken;
    }

    /**
     * 调用open平台登录  ticket以及uname获取
     *
     * @param appKey
     * @param appSecret
     * @return
     */
    private String loginToOpen(String appKey, String appSecret) {
        // Fetched tokens are not written to the cache here, and the user-name result is ignored,
        // so any caching has to happen inside HttpExecutor.
        String accessToken = DefaultCacheClient.getAccessToken(appKey);
        if (accessToken == null) {
            accessToken = HttpExecutor.getToken(appKey, appSecret);
        }

        UserInfo user = DefaultCacheClient.getUser(appKey);
        if (user == null) {
            HttpExecutor.getUserName(appKey, accessToken);
        }

        return accessToken;
    }

    //  向推送服务器注册
    private void resisterToPush(SdkConfig config) {
        // For app key "k" and MAC "m" this looks up "k:m", which the cache holds as "CLIENT$k:m".
        ClientInfo client = DefaultCacheClient.getClient(config.getAppKey() + ":" + mac);
        if (client == null) {
            HttpExecutor.register2PushServer(config, getAccessToken(config.getAppKey(), config.getAppSecret()), mac);
        }
    }

    /**
     * 初始化  登录open平台，注册推送，登录推送服务器
     */
    void init() {
        loginToOpen(config.getAppKey(), config.getAppSecret());

        resisterToPush(config);

        loginToServer(config);
    }

    /**
     * 登录推送服务器 获取ticket
     *
     * @param config
     */
    void loginToServer(SdkConfig config) {
        if ((this.ticket = DefaultCacheClient.getTicket(config.getAppKey())) == null) {
            // Needs the ClientInfo cached by registration; without it getClientId is called on
            // null and throws NullPointerException.
            ticket = HttpExecutor.getTicket(config, DefaultCacheClient.getClient(config.getAppKey() + ":" + mac).getClientId(),
                    DefaultCacheClient.getAccessToken(config.getAppKey()), DefaultCacheClient.getUser(config.getAppKey()));
        }

    }

    /**
     * 调用open平台登出
     * @return
     */
    String logout() {
        return HttpExecutor.loginout(config, DefaultCacheClient.getClient(config.getAppKey() + ":" + mac).getClientId(),
                DefaultCacheClient.getAccessToken(config.getAppKey()), DefaultCacheClient.getUser(config.getAppKey()));
    }
}
