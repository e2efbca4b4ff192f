/*
 * Stand-in for the LAN discovery / activation library (SADP), written from the app's calls:
 * a device was added, updated, removed or restarted on the LAN
 */
package com.hikvision.sadp;

public interface DeviceFindCallBack {
    void fDeviceFindCallBack(SADP_DEVICE_INFO lpDeviceInfo);
}
