/*
 * Stand-in for the cloud SDK, written from the app's calls (not the maker's code).
 * What probing a serial before adding it finds; the app only checks that there is a result.
 */
package com.videogo.openapi.bean;

public class EZProbeDeviceInfo {
    private final String deviceSerial;
    private final String model;
    private final int status;

    public EZProbeDeviceInfo(String deviceSerial, String model, int status) {
        this.deviceSerial = deviceSerial;
        this.model = model;
        this.status = status;
    }
}
