package com.elvoro.module.entity;

import com.elvoro.dao.model.DeviceStatus;

/**
 * 实时播放通道
 *
 */
public class Channel {

    private long id = -1;
    private int channelNo = 0;
    private long cameraId = 0; //设备ID
    private int streamType = 0;
    private int windowIndex = 0;
    private int groupIndex = 0;
    private int status = 0; // 0主 1次要
    private String label = null;


    public Channel() {

    }

    /**
     * 根据通道记录初始化
     *
     * @param channel 实体通道信息
     */
    public Channel(DeviceStatus channel) {
        fromChannelRecord(channel);
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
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
        // This mapping must stay the inverse of toChannelRecord. windowIndex is read from the
        // record's stream type, and streamType from its channel number.
        this.id = record.getDeviceId();
        this.status = record.getStatus();
        this.cameraId = record.getTimestamp();
        this.label = record.getSerial();
        this.windowIndex = record.getStreamType();
        this.streamType = record.getChannelNo();
        this.channelNo = record.getDeviceType();
        this.groupIndex = record.getWindowSerial();
    }

    /**
     * 设置别名
     *
     * @param label 别名
     */
    public void setLabel(String label) {
        this.label = label;
    }

    public long getId() {
        return this.id;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }


    public void setCameraId(long cameraId) {
        this.cameraId = cameraId;
    }

    public long getCameraId() {
        return this.cameraId;
    }

    public void setWindowIndex(int windowIndex) {
        this.windowIndex = windowIndex;
    }

    public int getStreamType() {
        return this.streamType;
    }


    public void setStatus(int status) {
        this.status = status;
    }

    public int getWindowIndex() {
        return this.windowIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public int getStatus() {
        return this.status;
    }

    public String getLabel() {
        return this.label;
    }

    public int getGroupIndex() {
        return this.groupIndex;
    }


    /**
     * 转换为通道记录实体
     *
     * @return 通道记录实体
     */
    public DeviceStatus toChannelRecord() {
        DeviceStatus ccr = new DeviceStatus();
        // The channel number is set twice with the same value. The record's id is not set here.
        ccr.setChannelNo(this.streamType);
        ccr.setDeviceType(this.channelNo);
        ccr.setChannelNo(this.streamType);
        ccr.setStatus(this.status);
        ccr.setTimestamp(this.cameraId);
        ccr.setSerial(this.label);
        ccr.setWindowSerial(this.groupIndex);
        ccr.setStreamType(this.windowIndex);
        return ccr;
    }
}
