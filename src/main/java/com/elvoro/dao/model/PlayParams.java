package com.elvoro.dao.model;

/**
 * Local device row of table deviceinfo; LocalDevice.toProtocolInfo/fromProtocolInfo and LocalDeviceTable fill its slots.
 */
public class PlayParams {
    private long deviceId;
    private String name;
    private String aliasName;
    private String serialNo;
    private long deviceType;
    private int regMode;
    private String address;
    private int port;
    private String loginName;
    private String loginPassword;
    private int channelNum;
    private int startChannel;
    private int ipChannelNum;
    private int startIpChannel;
    private String ddnsAddress;
    private int ddnsPort;
    private int alarmRcvFlag;
    private int msgPushFlag;
    private int videoEncryptStatus;
    private String verificationCode;

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long sessionId) {
        this.deviceId = sessionId;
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

    public void setAliasName(String host) {
        this.aliasName = host;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String label) {
        this.serialNo = label;
    }

    public long getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(long windowCount) {
        this.deviceType = windowCount;
    }

    public int getRegMode() {
        return regMode;
    }

    public void setRegMode(int column) {
        this.regMode = column;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String title) {
        this.address = title;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int row) {
        this.port = row;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String address) {
        this.loginName = address;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    public void setLoginPassword(String portal) {
        this.loginPassword = portal;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int mode) {
        this.channelNum = mode;
    }

    public int getStartChannel() {
        return startChannel;
    }

    public void setStartChannel(int layout) {
        this.startChannel = layout;
    }

    public int getIpChannelNum() {
        return ipChannelNum;
    }

    public void setIpChannelNum(int split) {
        this.ipChannelNum = split;
    }

    public int getStartIpChannel() {
        return startIpChannel;
    }

    public void setStartIpChannel(int interval) {
        this.startIpChannel = interval;
    }

    public String getDdnsAddress() {
        return ddnsAddress;
    }

    public void setDdnsAddress(String prefix) {
        this.ddnsAddress = prefix;
    }

    public int getDdnsPort() {
        return ddnsPort;
    }

    public void setDdnsPort(int port) {
        this.ddnsPort = port;
    }

    public int getAlarmRcvFlag() {
        return alarmRcvFlag;
    }

    public void setAlarmRcvFlag(int timeout) {
        this.alarmRcvFlag = timeout;
    }

    public int getMsgPushFlag() {
        return msgPushFlag;
    }

    public void setMsgPushFlag(int retries) {
        this.msgPushFlag = retries;
    }

    public int getVideoEncryptStatus() {
        return videoEncryptStatus;
    }

    public void setVideoEncryptStatus(int maxSize) {
        this.videoEncryptStatus = maxSize;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String token) {
        this.verificationCode = token;
    }
}
