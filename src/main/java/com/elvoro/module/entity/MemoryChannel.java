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
    private int channelIndex = -1; //SDK层通道标号
    private long timestamp = -1; //时间戳
    private long duration = -1;
    private int streamType = -1; //流类型
    private int quality = -1; //通道号
    private String name = null; //通道名
    private int deviceIndex = -1; //窗口索引
    private int status = 0; // 0主 1次要

    public MemoryChannel() {

    }

    public MemoryChannel(int channelIndex, long duration, String name, int streamType, int quality, int deviceIndex) {
        this.channelIndex = channelIndex;
        this.duration = duration;
        this.name = name;
        this.streamType = streamType;
        this.quality = quality;
        this.deviceIndex = deviceIndex;
    }

    /**
     * The read order must match writeToParcel exactly. status is not parcelled, so it comes back
     * as 0.
     */
    private MemoryChannel(Parcel parcel) {
        this.channelIndex = parcel.readInt();
        this.timestamp = parcel.readLong();
        this.duration = parcel.readLong();
        this.streamType = parcel.readInt();
        this.quality = parcel.readInt();
        this.name = parcel.readString();
        this.deviceIndex = parcel.readInt();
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
    public void setChannelIndex(int channelIndex) {
        this.channelIndex = channelIndex;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The fields are filled from ChannelItem fields with different names. duration and timestamp
     * both take the device id, and the channel index comes from the device subtype.
     */
    public void fromChannelInfo(ChannelItem channelInfo) {
        setQuality(channelInfo.getChannelNo());
        setStreamType(channelInfo.getDeviceType());
        setDuration(channelInfo.getDeviceId());
        setName(channelInfo.getSerialNumber());
        setChannelIndex(channelInfo.getDeviceSubType());
        setTimestamp(channelInfo.getDeviceId());
        setDeviceIndex(channelInfo.getWindowSerial());
    }

    public void copyTo(MemoryChannel memoryChannel) {
        memoryChannel.setQuality(getQuality());
        memoryChannel.setStreamType(getStreamType());
        memoryChannel.setDuration(getDuration());
        // The target's timestamp is set from this object's duration, not its timestamp.
        memoryChannel.setTimestamp(getDuration());
        memoryChannel.setName(getName());
        memoryChannel.setChannelIndex(getChannelIndex());
        memoryChannel.setDeviceIndex(getDeviceIndex());
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    /**
     * This orders channels by ascending deviceIndex. compareTo casts without a type check, so a
     * non-MemoryChannel argument throws ClassCastException.
     */
    public int compareByDeviceIndex(MemoryChannel another) {
        return getDeviceIndex() > another.getDeviceIndex() ? 1 : getDeviceIndex() == another.getDeviceIndex() ? 0 : -1;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * 获取系列号
     *
     * @return 系列号
     */
    public String getName() {
        return this.name;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    @Override
    public int compareTo(Object another) {
        return compareByDeviceIndex((MemoryChannel) another);
    }

    public long getDuration() {
        return this.duration;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getQuality() {
        return this.quality;
    }

    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    public int getStreamType() {
        return this.streamType;
    }

    public int getStatus() {
        return this.status;
    }

    public int getDeviceIndex() {
        return this.deviceIndex;
    }


    /**
     * This is the reverse of fromChannelInfo's mapping, and status is stored as the stream type.
     * timestamp is not written.
     */
    public ChannelItem toChannelInfo() {
        ChannelItem channel = new ChannelItem();
        channel.setDeviceId(getDuration());
        channel.setSerialNumber(getName());
        channel.setDeviceSubType(getChannelIndex());
        channel.setChannelNo(getQuality());
        channel.setDeviceType(getStreamType());
        channel.setStreamType(getStatus());
        channel.setWindowSerial(getDeviceIndex());
        return channel;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.channelIndex);
        parcel.writeLong(this.timestamp);
        parcel.writeLong(this.duration);
        parcel.writeInt(this.streamType);
        parcel.writeInt(this.quality);
        parcel.writeString(this.name);
        parcel.writeInt(this.deviceIndex);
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
