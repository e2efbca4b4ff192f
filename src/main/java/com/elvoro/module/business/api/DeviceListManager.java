package com.elvoro.module.business.api;

import com.elvoro.module.entity.LocalDevice;

/**
 * 设备列表管理器
 */
public interface DeviceListManager {

    /**
     * Loads devices into memory; saveDevices writes them back out.
     */
    void loadDevices();

    void clearDevices();

    void saveDevices();

    boolean addDevice(LocalDevice device);

    boolean addDeviceBySerial(String serial);

    boolean removeDevice(LocalDevice device);

    boolean removeDeviceBySerial(String serial);

    boolean updateDevice(LocalDevice device);

    boolean updateDeviceBySerial(String serial);
}
