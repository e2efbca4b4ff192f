package com.elvoro.dao.model;

/**
 * Bookmark item row of table bookmarkiteminfo; Channel and BookmarkItemDao fill it.
 */
public class DeviceStatus {
    private long deviceId;
    private long timestamp;
    private int channelNo;
    private int windowSerial;
    private int streamType;
    private int deviceType;
    private int status;
    private String serial;

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public int getWindowSerial() {
        return windowSerial;
    }

    public void setWindowSerial(int windowSerial) {
        this.windowSerial = windowSerial;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }
}
