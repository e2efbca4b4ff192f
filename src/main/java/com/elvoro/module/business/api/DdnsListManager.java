/*
 * Declares control of a DDNS list fetch: refresh or stop it, set or read its DdnsState, and
 * register listeners that receive each state.
 */
package com.elvoro.module.business.api;

/**
 * 域名列表管理器
 */
public interface DdnsListManager {

    void addDdnsListListener(DdnsListListener listener);

    void removeDdnsListListener(DdnsListListener listener);

    void refreshDdnsList();

    void stopGettingDdnsList();

    void setDdnsState(DdnsState state);

    DdnsState getDdnsState();

    /**
     * 域名状态
     */
    enum DdnsState {
        HAVE_NOT,
        GETTING,
        GET_SUCCESS,
        ERROR
    }

    /**
     * 域名列表监听器
     */
    interface DdnsListListener {

        void onGettingDDNSListStatusChange(DdnsState state);
    }
}
