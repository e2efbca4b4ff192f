/*
 * Mutable holder for one bookmark item record; each field has a plain getter and setter that store
 * and return the value unchanged. Numeric fields start at 0 and serial at null, and equality is
 * object identity.
 */
package com.elvoro.dao.model;

/**
 * Bookmark item row of table bookmarkiteminfo; Channel and BookmarkItemDao fill it.
 */
public class DeviceStatus {
    /**
     * Links the item to its bookmark and to a device by id; nothing here checks that either one
     * exists.
     */
    private long bookmarkId;
    private long deviceId;
    private int channelNo;
    private int windowSerial;
    /**
     * The int type and stream fields are raw codes passed through unchanged.
     */
    private int streamType;
    private int channelType;
    private int deviceType;
    private String serial;

    public long getBookmarkId() {
        return bookmarkId;
    }

    public void setBookmarkId(long bookmarkId) {
        this.bookmarkId = bookmarkId;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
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

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }
}
