/*
 * Provides typed getters and setters over the shared DataCache, one pair per kind of value. Each
 * key is a fixed prefix plus the caller's key, so app key "k" gives "TOKEN$k", "TICKET$k" and
 * "USER$k". Callers store client entries under "k:" plus a MAC. Getters cast the stored object and
 * return null when nothing is stored.
 */
package com.oblatix.open.push.inner.cache;

import com.oblatix.open.push.inner.http.response.ClientInfo;
import com.oblatix.open.push.inner.http.response.UserInfo;

public class DefaultCacheClient {
    /**
     * client cache prefix
     */
    private static final String CACHE_PREFIX_CLIENT = "CLIENT$";

    /**
     * ticket cache prefix
     */
    private static final String CACHE_PREFIX_TICKET = "TICKET$";

    /**
     * access token cache prefix
     */
    private static final String CACHE_PREFIX_TOKEN = "TOKEN$";

    /**
     * user cache prefix
     */
    private static final String CACHE_PREFIX_USER = "USER$";

    /**
     * Empties the whole shared cache: every kind of entry for every app key, not just one app's
     * entries.
     */
    public static void clear() {
        CacheService.getCache().clear();
    }

    public static String getAccessToken(String appKey) {
        return (String) CacheService.getCache().get(CACHE_PREFIX_TOKEN + appKey);
    }

    public static ClientInfo getClient(String appKey) {
        return (ClientInfo) CacheService.getCache().get(CACHE_PREFIX_CLIENT + appKey);
    }

    public static String getTicket(String appKey) {
        return (String) CacheService.getCache().get(CACHE_PREFIX_TICKET + appKey);
    }

    public static UserInfo getUser(String appKey) {
        return (UserInfo) CacheService.getCache().get(CACHE_PREFIX_USER + appKey);
    }

    /**
     * Returns the removed ticket, or null when none was stored.
     */
    public static Object removeTicket(String appKey) {
        return CacheService.getCache().remove(CACHE_PREFIX_TICKET + appKey);
    }

    public static void setAccessToken(String appKey, String token) {
        CacheService.getCache().set(CACHE_PREFIX_TOKEN + appKey, token);
    }

    public static void setClient(String appKey, ClientInfo client) {
        CacheService.getCache().set(CACHE_PREFIX_CLIENT + appKey, client);
    }

    public static void setTicket(String appKey, String ticket) {
        CacheService.getCache().set(CACHE_PREFIX_TICKET + appKey, ticket);
    }

    public static void setUser(String appKey, UserInfo user) {
        CacheService.getCache().set(CACHE_PREFIX_USER + appKey, user);
    }
}
