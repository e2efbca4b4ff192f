/*
 * A thread-safe store keyed by strings and backed by a ConcurrentHashMap: get and remove return
 * null for absent keys, and a null key or value throws NullPointerException.
 */
package com.oblatix.open.push.inner.cache;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class DataCache {

    private ConcurrentMap<String, Object> dataCache = new ConcurrentHashMap<String, Object>();

    public void clear() {
        dataCache.clear();
    }

    public boolean contains(String key) {
        return dataCache.containsKey(key);
    }

    public Object get(String key) {
        return dataCache.get(key);
    }

    public Object remove(String key) {
        return dataCache.remove(key);
    }

    public void set(String key, Object value) {
        dataCache.put(key, value);
    }

}
