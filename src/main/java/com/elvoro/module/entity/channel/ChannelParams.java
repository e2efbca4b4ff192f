/*
 * Plain mutable value holder for one channel's identity and display data: the owning device's
 * type, serial, name and id, plus channel type, number, name, enabled flag and picture path. It
 * has no logic or validation, and every field has its own getter and setter. No setter rejects
 * null, so the empty-string defaults only hold until a caller passes null.
 */
package com.elvoro.module.entity.channel;

/**
 * Favorite channel entry built by BookmarkChannelSource. Strings start empty rather than null, and
 * channelNo starts at -1.
 */
public class ChannelParams {
    /**
     * deviceType, channelType and deviceId have no initializer, so they start at 0.
     */
    private int deviceType;
    private String deviceSerial = "";
    private String deviceName = "";
    private long deviceId;
    private int channelType;
    /**
     * A new entry counts as disabled until setEnabled(true) is called.
     */
    private boolean enabled = false;
    private int channelNo = -1;
    private String channelName = "";
    private String picturePath = "";

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public int getChannelType() {
        return channelType;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public String getChannelName() {
        return channelName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getPicturePath() {
        return picturePath;
    }
}
