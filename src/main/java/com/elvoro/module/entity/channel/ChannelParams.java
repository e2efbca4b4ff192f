package com.elvoro.module.entity.channel;

/**
 * Plain parameter holder. Strings start empty rather than null, and status starts at -1.
 */
public class ChannelParams {
    private int deviceType;
    private String deviceSerial = "";
    private String deviceName = "";
    private long deviceId;
    private int channelType;
    private boolean enabled = false;
    private int channelNo = -1;
    private String channelName = "";
    /**
     * Setters store null as given, so the empty defaults hold only until a setter is called.
     */
    private String picturePath = "";

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int channelType) {
        this.deviceType = channelType;
    }

    public void setDeviceId(long duration) {
        this.deviceId = duration;
    }

    public void setDeviceSerial(String title) {
        this.deviceSerial = title;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setChannelType(int priority) {
        this.channelType = priority;
    }

    public void setDeviceName(String subtitle) {
        this.deviceName = subtitle;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setChannelNo(int status) {
        this.channelNo = status;
    }

    public void setChannelName(String remark) {
        this.channelName = remark;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setPicturePath(String extra) {
        this.picturePath = extra;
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
