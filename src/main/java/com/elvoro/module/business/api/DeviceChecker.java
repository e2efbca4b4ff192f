package com.elvoro.module.business.api;

import com.elvoro.module.entity.LocalDevice;

/**
 * 设备检测器
 */
public interface DeviceChecker {

    boolean loadAlarmOutputs(LocalDevice device);

    /**
     * Checks the device against a given state entry.
     */
    boolean setAlarmOutput(LocalDevice device, LocalDevice.DeviceEntry state);
}
