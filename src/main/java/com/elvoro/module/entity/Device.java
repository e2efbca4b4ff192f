package com.elvoro.module.entity;

/**
 * 设备信息
 *
 */
public class Device implements Comparable {
    private String serialNumber = null;
    private String ipAddress = null;
    private String model = null;
    private int deviceIndex = -1;
    private int port = -1;
    private String username = null;
    private String password = null;
    private int channelCount = -1;
    private long createTime = -1;
    private long lastOnline = -1;
    private boolean online = false;
    private boolean encrypted = false;
    private DeviceType type = DeviceType.LOCALDEVICE;
    private String uniqueId = null;


    /**
     * This orders devices by lastOnline, newest first.
     */
    public int compareByLastOnline(Device another) {
        return getLastOnline() > another.getLastOnline() ? -1 : getLastOnline() == another.getLastOnline() ? 0 : 1;
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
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

    public void setOnline(boolean online) {
        this.online = online;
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

    public void setLastOnline(long lastOnline) {
        this.lastOnline = lastOnline;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    /**
     * 获取设备IP地址
     *
     * @return 设备IP地址
     */
    public String getIpAddress() {
        return this.ipAddress;
    }

    /**
     * 设置设备通道数
     *
     * @param channelCount 设备通道数
     */
    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    @Override
    public int compareTo(Object another) {
        return compareByLastOnline((Device) another);
    }

    public String getModel() {
        return this.model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getDeviceIndex() {
        return this.deviceIndex;
    }

    public void setUsername(String username) {
        this.username = username;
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
        return this.port;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 获取设备用户名
     *
     * @return 设备用户名
     */
    public String getUsername() {
        return this.username;
    }

    /**
     * 获取设备密码
     *
     * @return 设备密码
     */
    public String getPassword() {
        return this.password;
    }

    /**
     * 获取设备通道数
     *
     * @return 设备通道数
     */
    public int getChannelCount() {
        return this.channelCount;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public long getLastOnline() {
        return this.lastOnline;
    }

    public boolean isOnline() {
        return this.online;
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
