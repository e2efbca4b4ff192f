package com.elvoro.module.business.api;

import android.content.Context;

import com.elvoro.module.entity.LocalDevice;

/**
 * 设备控制器
 */
public interface DeviceController {

    /**
     * Sets the controller up before any device is opened.
     */
    void initialize();

    void attachContext(Context context);

    boolean checkSupport(LocalDevice device);

    void upgradeDemoDevice(int newVersion, int oldVersion);

    void reset();

    boolean checkPassword(LocalDevice device, String password);

    void shutdown();

    void openDevice(LocalDevice device);

    void refresh();

    void closeDevice(LocalDevice device);

    void clear();

    boolean isDeviceOpen(LocalDevice device);

    boolean isDeviceReady(LocalDevice device);

    boolean isDeviceEnabled(LocalDevice device);
}
