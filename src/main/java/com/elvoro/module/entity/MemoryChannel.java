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
    private int deviceType = -1; //SDK层通道标号
    private long timestamp = -1; //时间戳
    private long deviceId = -1;
    private int channelType = -1; //流类型
    private int channelNo = -1; //通道号
    private String deviceSerial = null; //通道名
    private int windowIndex = -1; //窗口索引
    private int streamType = 0; // 0主 1次要

    public MemoryChannel() {

    }

    public MemoryChannel(int channelIndex, long duration, String name, int streamType, int quality, int deviceIndex) {
        this.deviceType = channelIndex;
        this.deviceId = duration;
        this.deviceSerial = name;
        this.channelType = streamType;
        this.channelNo = quality;
        this.windowIndex = deviceIndex;
    }

    /**
     * The read order must match writeToParcel exactly. status is not parcelled, so it comes back
     * as 0.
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
     * 获取创建时间
     *
     * @return 创建时间
     */
    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * 设置通道索引
     *
     * @param channelIndex 通道索引 -1为非法通道索引
     */
    public void setDeviceType(int channelIndex) {
        this.deviceType = channelIndex;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The fields are filled from ChannelItem fields with different names. duration and timestamp
     * both take the device id, and the channel index comes from the device subtype.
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
        // The target's timestamp is set from this object's duration, not its timestamp.
        memoryChannel.setTimestamp(getDeviceId());
        memoryChannel.setDeviceSerial(getDeviceSerial());
        memoryChannel.setDeviceType(getDeviceType());
        memoryChannel.setWindowIndex(getWindowIndex());
    }

    public void setDeviceSerial(String name) {
        this.deviceSerial = name;
    }

    public int getDeviceType() {
        return deviceType;
    }

    /**
     * This orders channels by ascending deviceIndex. compareTo casts without a type check, so a
     * non-MemoryChannel argument throws ClassCastException.
     */
    public int compareByWindowIndex(MemoryChannel another) {
        return getWindowIndex() > another.getWindowIndex() ? 1 : getWindowIndex() == another.getWindowIndex() ? 0 : -1;
    }

    public void setChannelNo(int quality) {
        this.channelNo = quality;
    }

    public void setDeviceId(long duration) {
        this.deviceId = duration;
    }

    /**
     * 获取系列号
     *
     * @return 系列号
     */
    public String getDeviceSerial() {
        return this.deviceSerial;
    }

    public void setChannelType(int streamType) {
        this.channelType = streamType;
    }

    @Override
    public int compareTo(Object another) {
        return compareByWindowIndex((MemoryChannel) another);
    }

    public long getDeviceId() {
        return this.deviceId;
    }

    public void setStreamType(int status) {
        this.streamType = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getChannelNo() {
        return this.channelNo;
    }

    public void setWindowIndex(int deviceIndex) {
        this.windowIndex = deviceIndex;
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
     * This is the reverse of fromChannelInfo's mapping, and status is stored as the stream type.
     * timestamp is not written.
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
