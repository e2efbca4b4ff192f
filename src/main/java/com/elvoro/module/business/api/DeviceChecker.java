package com.elvoro.module.business.api;

import com.elvoro.module.entity.LocalDevice;

/**
 * 设备检测器
 */
public interface DeviceChecker {

    /**
     * Reads the device's alarm outputs (state and name) into its entries.
     */
    boolean loadAlarmOutputs(LocalDevice device);

    /**
     * Switches the alarm output at entry's index on or off, following entry.isValid(). On failure
     * the entry's flag is flipped back.
     */
    boolean setAlarmOutput(LocalDevice device, LocalDevice.DeviceEntry entry);
}
