/*
 * Stand-in for the cloud SDK, written from the app's calls (not the maker's code).
 * One channel (camera) of a cloud device.
 */
package com.videogo.openapi.bean;

import com.videogo.openapi.EZConstants;

public class EZCameraInfo {
    private final String deviceSerial;
    private final int cameraNo;
    private final String cameraName;
    private final int isShared;
    private final String cameraCover;
    private final EZConstants.EZVideoLevel videoLevel;

    public EZCameraInfo(String deviceSerial, int cameraNo, String cameraName, int isShared, String cameraCover,
                        EZConstants.EZVideoLevel videoLevel) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
        this.cameraName = cameraName;
        this.isShared = isShared;
        this.cameraCover = cameraCover;
        this.videoLevel = videoLevel;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public String getCameraName() {
        return cameraName;
    }

    /** 0: own camera, not shared with others. */
    public int getIsShared() {
        return isShared;
    }

    public String getCameraCover() {
        return cameraCover;
    }

    public EZConstants.EZVideoLevel getVideoLevel() {
        return videoLevel;
    }
}
