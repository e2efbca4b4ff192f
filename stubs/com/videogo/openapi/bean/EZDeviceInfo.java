/*
 * Stand-in for the cloud SDK, written from the app's calls (not the maker's code).
 * A device of the cloud account as the device list reports it.
 */
package com.videogo.openapi.bean;

import java.util.List;

public class EZDeviceInfo {
    private final String deviceSerial;
    private final String deviceName;
    private final int status;
    private final int isEncrypt;
    private final int defence;
    private final String deviceVersion;
    private final String deviceCover;
    private final List<EZCameraInfo> cameraInfoList;
    private final List<EZDetectorInfo> detectorInfoList;

    public EZDeviceInfo(String deviceSerial, String deviceName, int status, int isEncrypt, int defence,
                        String deviceVersion, String deviceCover, List<EZCameraInfo> cameraInfoList,
                        List<EZDetectorInfo> detectorInfoList) {
        this.deviceSerial = deviceSerial;
        this.deviceName = deviceName;
        this.status = status;
        this.isEncrypt = isEncrypt;
        this.defence = defence;
        this.deviceVersion = deviceVersion;
        this.deviceCover = deviceCover;
        this.cameraInfoList = cameraInfoList;
        this.detectorInfoList = detectorInfoList;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /** 1: online, 2: offline. */
    public int getStatus() {
        return status;
    }

    /** 1: the stream is encrypted with the device's verification code. */
    public int getIsEncrypt() {
        return isEncrypt;
    }

    public int getDefence() {
        return defence;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public String getDeviceCover() {
        return deviceCover;
    }

    public int getCameraNum() {
        return cameraInfoList.size();
    }

    public int getDetectorNum() {
        return detectorInfoList.size();
    }

    public List<EZCameraInfo> getCameraInfoList() {
        return cameraInfoList;
    }

    public List<EZDetectorInfo> getDetectorInfoList() {
        return detectorInfoList;
    }
}
