/*
 * Parcelable holder for a device found by SADP network search. It carries IPv4 and IPv6
 * addressing, MAC address, serial number, device type string, SDK and HTTP ports, activation and
 * DHCP state, software version, and three Hik-Connect flags. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order and with the same types, and CREATOR
 * rebuilds objects through that constructor. Booleans travel as single bytes: activated as 1 or 0,
 * and the three Hik-Connect flags as 1 or 2.
 */
package com.elvoro.module.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SADP搜索设备实体
 *
 */
public class SADPDevice implements Parcelable {

    /**
     * Android finds this static CREATOR field to rebuild SADPDevice objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<SADPDevice> CREATOR = new Parcelable.Creator<SADPDevice>() {
        @Override
        public SADPDevice createFromParcel(Parcel source) {
            return new SADPDevice(source);
        }

        @Override
        public SADPDevice[] newArray(int size) {
            return new SADPDevice[size];
        }
    };
    private String ipAddress = null;
    private String gateway = null;
    private String subnetMask = null;
    private String ipv6Address = null;
    private String ipv6Gateway = null;
    /**
     * ipv6MaskLen, dhcpEnable and httpPort have no initializer, so they are 0 until set or read
     * from a Parcel.
     */
    private int ipv6MaskLen;
    private String macAddress = null;
    private String serialNumber;
    private String deviceType;
    /**
     * An object made with the no-argument constructor reports port 8000 until setSdkPort is
     * called; a parcelled copy gets whatever port was written.
     */
    private int sdkPort = 8000;
    private boolean activated;
    /**
     * The DHCP state is kept as an int rather than a boolean and passes through the Parcel
     * unchanged.
     */
    private int dhcpEnable;
    private int httpPort;
    private String softwareVersion;
    private boolean supportHikConnect = false; // 是否支持Hik-Connect
    private boolean hikConnectOpen = false; // Hik-Connect是否已启用
    private boolean needSetVerificationCode = false; // 是否需要设置验证码

    /**
     * Leaves the string fields null, the sdkPort at 8000, the boolean flags false and the other
     * ints at 0.
     */
    public SADPDevice() {
    }

    /**
     * Each read must match the type and position of the write in writeToParcel. A mismatch shifts
     * every later field and corrupts the values read back.
     */
    protected SADPDevice(Parcel in) {
        this.ipAddress = in.readString();
        this.gateway = in.readString();
        this.subnetMask = in.readString();
        this.ipv6Address = in.readString();
        this.ipv6Gateway = in.readString();
        this.ipv6MaskLen = in.readInt();
        this.macAddress = in.readString();
        this.serialNumber = in.readString();
        this.deviceType = in.readString();
        this.sdkPort = in.readInt();
        // activated is written as 1 or 0, so any non-zero byte reads as true.
        this.activated = in.readByte() != 0;
        this.dhcpEnable = in.readInt();
        this.httpPort = in.readInt();
        this.softwareVersion = in.readString();
        // The test is == 1, so the 2 written for false, like any value other than 1, reads back as
        // false.
        this.supportHikConnect = in.readByte() == 1;
        this.hikConnectOpen = in.readByte() == 1;
        this.needSetVerificationCode = in.readByte() == 1;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public void setSdkPort(int sdkPort) {
        this.sdkPort = sdkPort;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public void setIpv6MaskLen(int ipv6MaskLen) {
        this.ipv6MaskLen = ipv6MaskLen;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setHikConnectOpen(boolean hikConnectOpen) {
        this.hikConnectOpen = hikConnectOpen;
    }

    public String getIpAddress() {
        return this.ipAddress;
    }

    public void setDhcpEnable(int dhcpEnable) {
        this.dhcpEnable = dhcpEnable;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setSupportHikConnect(boolean supportHikConnect) {
        this.supportHikConnect = supportHikConnect;
    }

    public int getSdkPort() {
        return this.sdkPort;
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    public void setNeedSetVerificationCode(boolean needSetVerificationCode) {
        this.needSetVerificationCode = needSetVerificationCode;
    }

    @Override
    public int describeContents() {
        // This object holds no file descriptors, so no content flags are reported.
        return 0;
    }

    public String getSubnetMask() {
        return this.subnetMask;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getGateway() {
        return this.gateway;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public void setIpv6Address(String ipv6Address) {
        this.ipv6Address = ipv6Address;
    }

    public boolean isActivated() {
        return this.activated;
    }

    public String getSoftwareVersion() {
        return this.softwareVersion;
    }

    public void setIpv6Gateway(String ipv6Gateway) {
        this.ipv6Gateway = ipv6Gateway;
    }

    public String getIpv6Address() {
        return this.ipv6Address;
    }

    public String getIpv6Gateway() {
        return this.ipv6Gateway;
    }

    public int getIpv6MaskLen() {
        return this.ipv6MaskLen;
    }

    public int getDhcpEnable() {
        return this.dhcpEnable;
    }

    public int getHttpPort() {
        return this.httpPort;
    }

    public boolean isHikConnectOpen() {
        return this.hikConnectOpen;
    }

    public boolean isSupportHikConnect() {
        return this.supportHikConnect;
    }

    public boolean isNeedSetVerificationCode() {
        return this.needSetVerificationCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, and readString then returns null, so fields that were
        // never set survive the round trip.
        dest.writeString(this.ipAddress);
        dest.writeString(this.gateway);
        dest.writeString(this.subnetMask);
        dest.writeString(this.ipv6Address);
        dest.writeString(this.ipv6Gateway);
        dest.writeInt(this.ipv6MaskLen);
        dest.writeString(this.macAddress);
        dest.writeString(this.serialNumber);
        dest.writeString(this.deviceType);
        dest.writeInt(this.sdkPort);
        // activated is written as 1 or 0, matching the != 0 test in the constructor.
        dest.writeByte((byte) (this.activated ? 1 : 0));
        dest.writeInt(this.dhcpEnable);
        dest.writeInt(this.httpPort);
        dest.writeString(this.softwareVersion);
        // These three flags write 2, not 0, for false. The reader's == 1 test still reads them
        // back as false.
        dest.writeByte((byte) (this.supportHikConnect ? 1 : 2));
        dest.writeByte((byte) (this.hikConnectOpen ? 1 : 2));
        dest.writeByte((byte) (this.needSetVerificationCode ? 1 : 2));
    }
}
