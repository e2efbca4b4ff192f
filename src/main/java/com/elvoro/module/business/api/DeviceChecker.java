package com.elvoro.module.business.api;

import com.elvoro.module.entity.LocalDevice;

/**
 * 设备检测器
 */
public interface DeviceChecker {

    boolean checkDevice(LocalDevice device);

    /**
     * Checks the device against a given state entry.
     */
    boolean checkDeviceWithState(LocalDevice device, LocalDevice.DeviceEntry state);
}
