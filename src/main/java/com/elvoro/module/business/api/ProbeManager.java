package com.elvoro.module.business.api;

import com.videogo.openapi.bean.EZProbeDeviceInfo;

/**
 * 探测器
 */
public interface ProbeManager {

    void addProbeListener(ProbeListener listener);

    void removeProbeListener(ProbeListener listener);

    boolean deleteDevice(String profile);

    boolean addDevice(String profile, String serial);

    /**
     * Returns whether the automatic probe setting was accepted.
     */
    boolean refreshDeviceList(boolean probe);

    void setProbeState(ProbeState state);

    ProbeState getProbeState();

    EZProbeDeviceInfo getProbeInfo(String profile);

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
