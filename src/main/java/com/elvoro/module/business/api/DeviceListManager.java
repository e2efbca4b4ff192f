package com.elvoro.module.business.api;

import com.elvoro.module.entity.LocalDevice;

/**
 * 设备列表管理器
 */
public interface DeviceListManager {

    /**
     * Binds every push-enabled device (mode 1) on the region DDNS server.
     */
    void bindPushDevices();

    void enableAlarmHosts();

    void clearAlarmHosts();

    boolean addDevice(LocalDevice device);

    boolean registerPushToken(String token);

    boolean removeDevice(LocalDevice device);

    boolean unregisterPushToken(String token);

    boolean unbindDevice(LocalDevice device);

    boolean unbindAllDevices(String ddnsAddress);
}
