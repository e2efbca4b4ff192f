package com.elvoro.module.business.api;

import com.elvoro.module.entity.LocalDevice;

/**
 * 设备列表管理器
 */
public interface DeviceListManager {

    /**
     * Loads devices into memory; saveDevices writes them back out.
     */
    void bindPushDevices();

    void enableAlarmHosts();

    void clearAlarmHosts();

    boolean addDevice(LocalDevice device);

    boolean registerPushToken(String serial);

    boolean removeDevice(LocalDevice device);

    boolean unregisterPushToken(String serial);

    boolean unbindDevice(LocalDevice device);

    boolean unbindAllDevices(String serial);
}
