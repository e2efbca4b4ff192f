/*
 * Mutable holder for one device record of twenty fields, each with a plain getter and setter that
 * store and return the value unchanged. The fields cover identity (id, names, serial, type),
 * connection (address, port, regMode, the ddnsAddress and ddnsPort pair), credentials, channel
 * ranges and flag codes. No field is validated or derived from another. Numeric fields start at 0
 * and strings at null, and equality is object identity.
 */
package com.elvoro.dao.model;

/**
 * Local device row of table deviceinfo; LocalDevice.toProtocolInfo/fromProtocolInfo and LocalDeviceTable fill its slots.
 */
public class PlayParams {
    private long deviceId;
    private String name;
    private String aliasName;
    private String serialNo;
    /**
     * The only long code field; its getter and setter keep the full 64-bit value.
     */
    private long deviceType;
    private int regMode;
    private String address;
    /**
     * Kept as an int with no range check; 0 until set.
     */
    private int port;
    private String loginName;
    private String loginPassword;
    /**
     * Counts and start numbers are kept separately for the plain and the IP channel ranges;
     * nothing here ties a start to its count.
     */
    private int channelNum;
    private int startChannel;
    private int ipChannelNum;
    private int startIpChannel;
    /**
     * A second address and port pair beside address and port; each is stored independently.
     */
    private String ddnsAddress;
    private int ddnsPort;
    /**
     * These flags are plain ints rather than booleans, so any value set comes back unchanged.
     */
    private int alarmRcvFlag;
    private int msgPushFlag;
    private int videoEncryptStatus;
    /**
     * Stored as a plain String, like loginPassword.
     */
    private String verificationCode;

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public long getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(long deviceType) {
        this.deviceType = deviceType;
    }

    public int getRegMode() {
        return regMode;
    }

    public void setRegMode(int regMode) {
        this.regMode = regMode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public int getStartChannel() {
        return startChannel;
    }

    public void setStartChannel(int startChannel) {
        this.startChannel = startChannel;
    }

    public int getIpChannelNum() {
        return ipChannelNum;
    }

    public void setIpChannelNum(int ipChannelNum) {
        this.ipChannelNum = ipChannelNum;
    }

    public int getStartIpChannel() {
        return startIpChannel;
    }

    public void setStartIpChannel(int startIpChannel) {
        this.startIpChannel = startIpChannel;
    }

    public String getDdnsAddress() {
        return ddnsAddress;
    }

    public void setDdnsAddress(String ddnsAddress) {
        this.ddnsAddress = ddnsAddress;
    }

    public int getDdnsPort() {
        return ddnsPort;
    }

    public void setDdnsPort(int ddnsPort) {
        this.ddnsPort = ddnsPort;
    }

    public int getAlarmRcvFlag() {
        return alarmRcvFlag;
    }

    public void setAlarmRcvFlag(int alarmRcvFlag) {
        this.alarmRcvFlag = alarmRcvFlag;
    }

    public int getMsgPushFlag() {
        return msgPushFlag;
    }

    public void setMsgPushFlag(int msgPushFlag) {
        this.msgPushFlag = msgPushFlag;
    }

    public int getVideoEncryptStatus() {
        return videoEncryptStatus;
    }

    public void setVideoEncryptStatus(int videoEncryptStatus) {
        this.videoEncryptStatus = videoEncryptStatus;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
