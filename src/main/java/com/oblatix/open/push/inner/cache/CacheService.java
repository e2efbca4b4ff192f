/*
 * Holds one process-wide DataCache, created on first use through a nested holder class; clear
 * empties that shared instance.
 */
package com.oblatix.open.push.inner.cache;

public final class CacheService {

    private static class CacheHolder {
        private static final DataCache CACHE = new DataCache();
    }

    private CacheService() {

    }

    public static void clear() {
        CacheHolder.CACHE.clear();
    }

    public static DataCache getCache() {
        return CacheHolder.CACHE;
    }

}
