package com.elvoro.module.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvoro.dao.model.ChannelItem;

/**
 * 记忆通道
 *
 */
public class MemoryChannel implements Parcelable, Comparable {

    public final static Parcelable.Creator<MemoryChannel> CREATOR = new MemoryChannelCreator();
    private int deviceType = -1; // 0 local device, 1 cloud device
    private long timestamp = -1; // store key: row id after addChannel, device id after loading
    private long deviceId = -1;
    private int channelType = -1; // channel type (0 analog, 1 IP, 2 zero)
    private int channelNo = -1; //通道号
    private String deviceSerial = null; // device serial
    private int windowIndex = -1; //窗口索引
    private int streamType = 0; // 0主 1次要

    public MemoryChannel() {

    }

    public MemoryChannel(int deviceType, long deviceId, String deviceSerial, int channelType, int channelNo, int windowIndex) {
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.deviceSerial = deviceSerial;
        this.channelType = channelType;
        this.channelNo = channelNo;
        this.windowIndex = windowIndex;
    }

    /**
     * The read order must match writeToParcel exactly. streamType is not parcelled, so it comes
     * back as 0.
     */
    private MemoryChannel(Parcel parcel) {
        this.deviceType = parcel.readInt();
        this.timestamp = parcel.readLong();
        this.deviceId = parcel.readLong();
        this.channelType = parcel.readInt();
        this.channelNo = parcel.readInt();
        this.deviceSerial = parcel.readString();
        this.windowIndex = parcel.readInt();
    }


    /**
     * Store key (see the field comment).
     *
     * @return store key
     */
    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Sets the device type.
     *
     * @param deviceType 0 local device, 1 cloud device
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Filled from the ChannelItem row; deviceId and timestamp both take the device id, and the
     * device type comes from the row's device subtype.
     */
    public void fromChannelInfo(ChannelItem channelInfo) {
        setChannelNo(channelInfo.getChannelNo());
        setChannelType(channelInfo.getChannelType());
        setDeviceId(channelInfo.getDeviceId());
        setDeviceSerial(channelInfo.getSerialNumber());
        setDeviceType(channelInfo.getDeviceSubType());
        setTimestamp(channelInfo.getDeviceId());
        setWindowIndex(channelInfo.getWindowSerial());
    }

    public void copyTo(MemoryChannel memoryChannel) {
        memoryChannel.setChannelNo(getChannelNo());
        memoryChannel.setChannelType(getChannelType());
        memoryChannel.setDeviceId(getDeviceId());
        // The target's timestamp is set from this object's device id, not its timestamp.
        memoryChannel.setTimestamp(getDeviceId());
        memoryChannel.setDeviceSerial(getDeviceSerial());
        memoryChannel.setDeviceType(getDeviceType());
        memoryChannel.setWindowIndex(getWindowIndex());
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getDeviceType() {
        return deviceType;
    }

    /**
     * This orders channels by ascending windowIndex. compareTo casts without a type check, so a
     * non-MemoryChannel argument throws ClassCastException.
     */
    public int compareByWindowIndex(MemoryChannel another) {
        return getWindowIndex() > another.getWindowIndex() ? 1 : getWindowIndex() == another.getWindowIndex() ? 0 : -1;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 获取设备序列号
     *
     * @return 设备序列号
     */
    public String getDeviceSerial() {
        return this.deviceSerial;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    @Override
    public int compareTo(Object another) {
        return compareByWindowIndex((MemoryChannel) another);
    }

    public long getDeviceId() {
        return this.deviceId;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getChannelNo() {
        return this.channelNo;
    }

    public void setWindowIndex(int windowIndex) {
        this.windowIndex = windowIndex;
    }

    public int getChannelType() {
        return this.channelType;
    }

    public int getStreamType() {
        return this.streamType;
    }

    public int getWindowIndex() {
        return this.windowIndex;
    }


    /**
     * Reverse of fromChannelInfo's mapping. timestamp is not written.
     */
    public ChannelItem toChannelInfo() {
        ChannelItem channel = new ChannelItem();
        channel.setDeviceId(getDeviceId());
        channel.setSerialNumber(getDeviceSerial());
        channel.setDeviceSubType(getDeviceType());
        channel.setChannelNo(getChannelNo());
        channel.setChannelType(getChannelType());
        channel.setStreamType(getStreamType());
        channel.setWindowSerial(getWindowIndex());
        return channel;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.deviceType);
        parcel.writeLong(this.timestamp);
        parcel.writeLong(this.deviceId);
        parcel.writeInt(this.channelType);
        parcel.writeInt(this.channelNo);
        parcel.writeString(this.deviceSerial);
        parcel.writeInt(this.windowIndex);
    }

    private static class MemoryChannelCreator implements Creator<MemoryChannel> {

        @Override
        public MemoryChannel createFromParcel(Parcel source) {
            return new MemoryChannel(source);
        }

        @Override
        public MemoryChannel[] newArray(int size) {
            return new MemoryChannel[size];
        }
    }
}
