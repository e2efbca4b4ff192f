/*
 * Carries one device's network details: IP, domain, serial numbers, name and several port and
 * channel numbers, filled by Gson from the annotated JSON keys or through the setters. Integer
 * fields start at -1 until something sets them, except protocolType, which starts at 1. String
 * fields start empty, except deviceIp and domain, which start null. DeviceProfile.copyFrom copies
 * the IP, domain and every integer field into another instance one setter at a time, leaving
 * serial, subSerial and deviceName untouched.
 */
package com.elvoro.module.entity;

import com.google.gson.annotations.SerializedName;

public class DeviceNetworkInfo {
    static public int MODE_OFF = 0;
    static public int MODE_ON = 1;
    @SerializedName("deviceIp")
    private String deviceIp;
    @SerializedName("upnpMappingMode")
    private int upnpMappingMode = -1;
    @SerializedName("mappingHiddnsHttpPort")
    private int mappingHiddnsHttpPort = -1;
    @SerializedName("mappingHiddnsCmdPort")
    private int mappingHiddnsCmdPort = -1;
    /**
     * Has no SerializedName, so if Gson parses this class it maps this field under its own name,
     * mappingPort, as it does protocolType, channelNo, channelId and accessLevel.
     */
    private int mappingPort = -1;
    @SerializedName("hiddnsHttpsPort")
    private int hiddnsHttpsPort = -1;
    @SerializedName("hiddnsCmdPort")
    private int hiddnsCmdPort = -1;
    @SerializedName("hiddnsRtspPort")
    private int hiddnsRtspPort = -1;
    /**
     * Starts at 1, so a fresh instance reports protocol type 1 rather than the -1 the other
     * integer fields start with.
     */
    private int protocolType = 1;
    private int channelNo = -1;
    private int channelId = -1;
    private int accessLevel = -1;
    @SerializedName("domain")
    private String domain = null;
    /**
     * Empty-string defaults keep getSubSerial, getSerial and getDeviceName non-null unless JSON or
     * a setter supplies null.
     */
    @SerializedName("subSerial")
    private String subSerial = "";
    @SerializedName("serial")
    private String serial = "";
    @SerializedName("deviceName")
    private String deviceName = "";
    public int getChannelId() {
        return channelId;
    }
    public void setChannelId(int v){
        channelId = v;
    }
    public void setDomain(String v){
        domain = v;
    }
    public int getUpnpMappingMode() {

        return upnpMappingMode;
    }

    public void setUpnpMappingMode(int v){
        upnpMappingMode = v;
    }

    public void setDeviceIp(String v){
        deviceIp = v;
    }

    /**
     * @return 映射的http端口
     */
    public int getMappingHiddnsHttpPort() {
        return mappingHiddnsHttpPort;
    }

    public void setMappingHiddnsHttpPort(int v){
        mappingHiddnsHttpPort = v;
    }

    public void setSubSerial(String v){
        subSerial = v;
    }

    /**
     * @return 映射的命令端口
     */
    public int getMappingHiddnsCmdPort() {
        return mappingHiddnsCmdPort;
    }

    public void setMappingHiddnsCmdPort(int v){
        mappingHiddnsCmdPort = v;
    }

    public void setSerial(String v){
        serial = v;
    }

    public int getHiddnsCmdPort() {
        return hiddnsCmdPort;
    }

    public void setHiddnsCmdPort(int porrt){
        hiddnsCmdPort = porrt;
    }

    public void setDeviceName(String v){
        deviceName = v;
    }

    public int getMappingPort(){
        return mappingPort;
    }

    public void setMappingPort(int v){
        mappingPort = v;
    }

    public int getHiddnsHttpsPort() {
        return hiddnsHttpsPort;
    }

    public void setHiddnsHttpsPort(int v){
        hiddnsHttpsPort = v;
    }

    public int getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(int v){
        protocolType = v;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int v){
        channelNo = v;
    }

    public int getHiddnsRtspPort() {
        return hiddnsRtspPort;
    }

    public void setHiddnsRtspPort(int v){
        hiddnsRtspPort = v;
    }

    public int getAccessLevel() {
        return accessLevel;
    }

    public void setAccessLevel(int v){
        accessLevel = v;
    }

    public String getDomain() {
        return domain;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public String getSubSerial() {
        return subSerial;
    }

    public String getSerial() {
        return serial;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
