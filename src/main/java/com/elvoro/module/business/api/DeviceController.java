/*
 * Declares LocalDevice lifecycle operations: login, activation with a password, logout, release
 * and deletion, channel-name and HTTP-port refresh, and start and stop pairs for IP and DDNS
 * background polling. attachContext supplies the Android Context.
 */
package com.elvoro.module.business.api;

import android.content.Context;

import com.elvoro.module.entity.LocalDevice;

/**
 * 设备控制器
 */
public interface DeviceController {

    /**
     * Starts the background login poll of all non-DDNS devices.
     */
    void startIpPolling();

    void attachContext(Context context);

    boolean login(LocalDevice device);

    void upgradeDemoDevice(int newVersion, int oldVersion);

    void stopDdnsPolling();

    boolean activateDevice(LocalDevice device, String password);

    void startDdnsPolling();

    void releaseLogin(LocalDevice device);

    void refresh();

    void logoutImmediately(LocalDevice device);

    void stopIpPolling();

    boolean refreshChannelNamesAsync(LocalDevice device);

    boolean refreshHttpPort(LocalDevice device);

    boolean deleteDevice(LocalDevice device);
}
