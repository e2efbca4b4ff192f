/*
 * Mutable description of one live-play channel: which device it belongs to (by id, type and
 * serial), its channel number and type, the stream type, and the window slot it plays in.
 * fromChannelRecord fills it from a DeviceStatus row, and toChannelRecord builds a new row from
 * its fields.
 */
package com.elvoro.module.entity;

import com.elvoro.dao.model.DeviceStatus;

/**
 * 实时播放通道
 *
 */
public class Channel {

    /**
     * -1 means no id has been assigned, whether by setId or by a record's bookmark id.
     */
    private long id = -1;
    private int channelType = 0;
    private long deviceId = 0; //设备ID
    private int channelNo = 0;
    private int streamType = 0;
    private int windowIndex = 0;
    private int deviceType = 0; // 0 local device, 1 cloud device
    /**
     * Stays null until a record or setDeviceSerial supplies it.
     */
    private String deviceSerial = null;


    public Channel() {

    }

    /**
     * 根据通道记录初始化
     *
     * @param channel 实体通道信息
     */
    public Channel(DeviceStatus channel) {
        // A null record throws NullPointerException inside fromChannelRecord.
        fromChannelRecord(channel);
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setId(long id) {
        this.id = id;
    }


    /**
     * 从通道记录实体初始化通道
     *
     * @param record 实体通道信息
     */
    public void fromChannelRecord(DeviceStatus record) {
        // This mapping must stay the inverse of toChannelRecord.
        this.id = record.getBookmarkId();
        this.deviceType = record.getDeviceType();
        this.deviceId = record.getDeviceId();
        this.deviceSerial = record.getSerial();
        this.streamType = record.getStreamType();
        this.channelNo = record.getChannelNo();
        this.channelType = record.getChannelType();
        // The record's window serial becomes the window index, and toChannelRecord writes it back
        // to the same field.
        this.windowIndex = record.getWindowSerial();
    }

    /**
     * Sets the device serial.
     *
     * @param deviceSerial device serial
     */
    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public long getId() {
        return this.id;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }


    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public long getDeviceId() {
        return this.deviceId;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getChannelNo() {
        return this.channelNo;
    }


    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getStreamType() {
        return this.streamType;
    }

    public void setWindowIndex(int windowIndex) {
        this.windowIndex = windowIndex;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public String getDeviceSerial() {
        return this.deviceSerial;
    }

    public int getWindowIndex() {
        return this.windowIndex;
    }


    /**
     * 转换为通道记录实体
     *
     * @return 通道记录实体
     */
    public DeviceStatus toChannelRecord() {
        // The new record is not given a bookmark id from this.id; all the other fields that
        // fromChannelRecord reads are copied over.
        DeviceStatus ccr = new DeviceStatus();
        ccr.setChannelNo(this.channelNo);
        ccr.setChannelType(this.channelType);
        ccr.setChannelNo(this.channelNo);
        ccr.setDeviceType(this.deviceType);
        ccr.setDeviceId(this.deviceId);
        ccr.setSerial(this.deviceSerial);
        ccr.setWindowSerial(this.windowIndex);
        ccr.setStreamType(this.streamType);
        return ccr;
    }
}
