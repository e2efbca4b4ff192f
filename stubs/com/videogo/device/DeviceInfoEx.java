/*
 * Stand-in for the cloud SDK, written from the app's calls (not the maker's code).
 * Stream set-up details of one channel of a cloud device: its addresses and ports, the servers that relay its
 * streams, and whether its stream is protected by the verification code (encryptPwd is the code hashed twice with
 * MD5, the form the app compares against). The simulated devices are not cascaded, so getBelongDevice() is null.
 */
package com.videogo.device;

public class DeviceInfoEx {
    private final String deviceID;
    private final int channelNo;
    private final String deviceIP;
    private final int cmdPort;
    private final int streamPort;
    private final String ttsIp;
    private final int ttsPort;
    private final String casIp;
    private final int casPort;
    private final String vtmIp;
    private final int vtmPort;
    private final int isEncrypt;
    private final String encryptPwd;

    public DeviceInfoEx(String deviceID, int channelNo, String deviceIP, int cmdPort, int streamPort, String ttsIp,
                        int ttsPort, String casIp, int casPort, String vtmIp, int vtmPort, int isEncrypt,
                        String encryptPwd) {
        this.deviceID = deviceID;
        this.channelNo = channelNo;
        this.deviceIP = deviceIP;
        this.cmdPort = cmdPort;
        this.streamPort = streamPort;
        this.ttsIp = ttsIp;
        this.ttsPort = ttsPort;
        this.casIp = casIp;
        this.casPort = casPort;
        this.vtmIp = vtmIp;
        this.vtmPort = vtmPort;
        this.isEncrypt = isEncrypt;
        this.encryptPwd = encryptPwd;
    }

    /** The device serial. */
    public String getDeviceID() {
        return deviceID;
    }

    public String getDeviceIP() {
        return deviceIP;
    }

    /** The simulated devices sit on the same host, so the local address is the public one. */
    public String getLocalDeviceIp() {
        return deviceIP;
    }

    public int getCmdPort() {
        return cmdPort;
    }

    public int getLocalCmdPort() {
        // This stub repeats the public command and stream ports as the local ones, where the SDK
        // keeps the local and public values apart.
        return cmdPort;
    }

    public int getStreamPort() {
        return streamPort;
    }

    public int getLocalStreamPort() {
        return streamPort;
    }

    public String getTtsIp() {
        return ttsIp;
    }

    public int getTtsPort() {
        return ttsPort;
    }

    public String getCasIp() {
        return casIp;
    }

    public int getCasPort() {
        return casPort;
    }

    public String getVtmIp() {
        return vtmIp;
    }

    public int getVtmPort() {
        return vtmPort;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public String getEncryptPwd() {
        return encryptPwd;
    }

    /** The device this one is cascaded behind; null for a device that is reached directly. */
    public DeviceInfoEx getBelongDevice() {
        return null;
    }

    /** Serial of the device the stream is taken from: its own serial when not cascaded. */
    public String getBelongSerial() {
        return deviceID;
    }

    /** Channel number on the device the stream is taken from. */
    public int getBelongNo() {
        return channelNo;
    }
}
