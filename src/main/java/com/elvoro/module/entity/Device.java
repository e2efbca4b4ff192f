/*
 * A mutable record of a device message: device and channel identity, port, message type name and
 * index, creation and app times, read and encrypted flags, and whether the source is a local or an
 * EZVIZ device. It implements the raw Comparable, so sorting a list of Devices orders them by
 * appTime, newest first. equals compares by uniqueId only when both objects are EZVIZ devices, and
 * otherwise falls back to identity.
 */
package com.elvoro.module.entity;

/**
 * 设备信息
 *
 */
public class Device implements Comparable {
    /**
     * serialNumber and deviceSerial are separate fields with their own setters, so setting one
     * does not change the other.
     */
    private String serialNumber = null;
    private String deviceSerial = null;
    private String deviceName = null;
    private int channelNo = -1;
    private int port = -1;
    private String channelName = null;
    private String messageType = null;
    /**
     * messageTypeIndex, createTime and appTime all start at -1 until they are set.
     */
    private int messageTypeIndex = -1;
    private long createTime = -1;
    private long appTime = -1;
    private boolean read = false;
    private boolean encrypted = false;
    /**
     * Setting the type to null makes equals throw NullPointerException, because it calls
     * getType().equals.
     */
    private DeviceType type = DeviceType.LOCALDEVICE;
    private String uniqueId = null;


    /**
     * This orders messages by appTime, newest first.
     */
    public int compareByAppTime(Device another) {
        // For example, appTimes of 200 and 100 give -1, so the 200 entry sorts first; equal times
        // give 0.
        return getAppTime() > another.getAppTime() ? -1 : getAppTime() == another.getAppTime() ? 0 : 1;
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * 获取设备序列号
     *
     * @return 设备序列号
     */
    public String getSerialNumber() {
        return this.serialNumber;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setAppTime(long appTime) {
        this.appTime = appTime;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    /**
     * 获取设备序列号
     *
     * @return 设备序列号
     */
    public String getDeviceSerial() {
        return this.deviceSerial;
    }

    /**
     * 设置报警类型索引
     *
     * @param messageTypeIndex 报警类型索引
     */
    public void setMessageTypeIndex(int messageTypeIndex) {
        this.messageTypeIndex = messageTypeIndex;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    @Override
    public int compareTo(Object another) {
        // The argument is cast without a check, so a non-Device argument throws ClassCastException
        // and null throws NullPointerException.
        return compareByAppTime((Device) another);
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getChannelNo() {
        return this.channelNo;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * Only two OBLATIX devices with non-null unique ids compare by id; every other pair uses
     * identity. hashCode is not overridden, so equal OBLATIX devices can still hash differently. A
     * non-Device argument throws ClassCastException, and a null argument throws
     * NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        /*
          萤石设备且双方都有唯一ID时按唯一ID比较，否则走对象比较
         */
        return (getType().equals(Device.DeviceType.EZVIZDEVICE) && getType().equals(((Device) o).getType())) ?
                (getUniqueId() == null || ((Device) o).getUniqueId() == null) ? super.equals(o) : getUniqueId().equals(((Device) o).getUniqueId())
                : super.equals(o);
    }

    /**
     * 获取设备端口号
     *
     * @return 设备端口号
     */
    public int getPort() {
        // The port is -1 until setPort is called.
        return this.port;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    /**
     * 获取通道名称
     *
     * @return 通道名称
     */
    public String getChannelName() {
        return this.channelName;
    }

    /**
     * 获取报警类型名称
     *
     * @return 报警类型名称
     */
    public String getMessageType() {
        return this.messageType;
    }

    /**
     * 获取报警类型索引
     *
     * @return 报警类型索引
     */
    public int getMessageTypeIndex() {
        return this.messageTypeIndex;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    /**
     * Only appTime decides the sort order, and createTime plays no part in it.
     */
    public long getAppTime() {
        return this.appTime;
    }

    public boolean isRead() {
        return this.read;
    }

    public boolean isEncrypted() {
        return this.encrypted;
    }

    public DeviceType getType() {
        return this.type;
    }

    public enum DeviceType {
        LOCALDEVICE,
        EZVIZDEVICE
    }
}
