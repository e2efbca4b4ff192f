/*
 * Stand-in for the cloud SDK, written from the app's calls (not the maker's code).
 * Lower-level cloud calls of whichever SDK flavour is initialised: server addresses, the stream set-up details of a
 * device channel, and stream tokens. Everything is answered from the in-memory cloud account.
 */
package com.videogo.openapi;

import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZTransferMessageInfo;
import com.videogo.util.MD5Util;

import java.util.List;

import simulation.SimulatedCloud;

public class EzvizAPI {
    private static EzvizAPI instance = null;
    private CloudSdk sdk;
    private String apiUrl;
    private String authUrl;

    private EzvizAPI() {
    }

    public static synchronized EzvizAPI getInstance() {
        if (instance == null) {
            instance = new EzvizAPI();
        }
        return instance;
    }

    synchronized void attach(CloudSdk sdk) {
        this.sdk = sdk;
        sdk.setServerUrl(apiUrl, authUrl);
    }

    synchronized void detach(CloudSdk sdk) {
        if (this.sdk == sdk) {
            this.sdk = null;
        }
    }

    /** Addresses of the open API and the sign-in server; the stand-in only keeps them (it never connects). */
    public synchronized void setServerUrl(String apiUrl, String authUrl) {
        this.apiUrl = apiUrl;
        this.authUrl = authUrl;
        if (sdk != null) {
            sdk.setServerUrl(apiUrl, authUrl);
        }
    }

    /** Stream set-up details of a channel of an online device of the account. */
    public DeviceInfoEx getDeviceInfoEx(String deviceSerial, int channelNo) {
        SimulatedCloud c = SimulatedCloud.get();
        synchronized (c) {
            SimulatedCloud.Device d = c.onlineChannel(c.clientToken(), deviceSerial, channelNo);
            String encryptPwd = d.encrypted ? MD5Util.getMD5String(MD5Util.getMD5String(d.verifyCode)) : "";
            return new DeviceInfoEx(d.serial, channelNo, "127.0.0.1", d.cmdPort, d.streamPort,
                    c.serverAddress("tts"), c.serverPort("tts"), c.serverAddress("cas"), c.serverPort("cas"),
                    c.serverAddress("vtm"), c.serverPort("vtm"), d.encrypted ? 1 : 0, encryptPwd);
        }
    }

    /** Devices of the simulated account pass no messages through the cloud. */
    public EZTransferMessageInfo getTransferMessageInfo(String messageId) {
        SimulatedCloud c = SimulatedCloud.get();
        c.requireSession(c.clientToken());
        throw new BaseException("message does not exist", SimulatedCloud.ERR_ALARM_NOT_EXIST, messageId);
    }

    /** Hands out a fresh batch of stream tokens for the signed-in session. */
    public List<String> getStreamTokenList() {
        SimulatedCloud c = SimulatedCloud.get();
        return c.issueStreamTokens(c.clientToken());
    }
}
