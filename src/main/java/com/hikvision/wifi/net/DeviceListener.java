/*
 * Callbacks through which discovery reports found devices, lost devices and NSD failures.
 */
package com.hikvision.wifi.net;

public interface DeviceListener {
	void onDeviceFound(DeviceInfo device);
	void onDeviceLost(DeviceInfo device);
	void onError(String what, int code);
}
