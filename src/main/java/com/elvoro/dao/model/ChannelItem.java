/*
 * Mutable holder for one saved channel record: each field has a plain getter and setter that store
 * and return the value unchanged. Numeric fields start at 0 and the serial at null, and equality
 * is object identity.
 */
package com.elvoro.dao.model;

/**
 * Saved live-view channel row of table saveliveplayiteminfo; MemoryChannel and MemoryChannelDao fill it.
 */
public class ChannelItem {
    /**
     * Refers to a device both by numeric id and by serialNumber; nothing here keeps the two
     * consistent.
     */
    private long deviceId;
    private int channelNo;
    private int windowSerial;
    /**
     * The int type fields hold raw codes passed through unchanged.
     */
    private int channelType;
    private int deviceSubType;
    private int streamType;
    private String serialNumber;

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

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public int getDeviceSubType() {
        return deviceSubType;
    }

    public void setDeviceSubType(int deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
