package com.elvoro.module.business.api;

import com.videogo.openapi.bean.EZProbeDeviceInfo;

/**
 * 探测器
 */
public interface ProbeManager {

    void addProbeListener(ProbeListener listener);

    void removeProbeListener(ProbeListener listener);

    boolean deleteDevice(String deviceSerial);

    boolean addDevice(String deviceSerial, String verifyCode);

    /**
     * Fetches the cloud device list and syncs it into the favorites, clearing them first when
     * clearFavorites is true, then tells the listeners. Returns whether the fetch succeeded.
     * Callers also use it as the cloud login check.
     */
    boolean refreshDeviceList(boolean clearFavorites);

    void setProbeState(ProbeState state);

    ProbeState getProbeState();

    EZProbeDeviceInfo getProbeInfo(String deviceSerial);

    /**
     * 探测状态
     */
    enum ProbeState {
        /**
         * HAVE_NOT means no probe has been run yet; ERROR marks a failed one.
         */
        HAVE_NOT,
        GETTING,
        GET_SUCCESS,
        ERROR
    }

    /**
     * 探测监听器
     */
    interface ProbeListener {
        void onProbeComplete();
    }
}
