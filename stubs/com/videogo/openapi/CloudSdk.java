/*
 * Stand-in for the cloud SDK, written from the app's calls (not the maker's code).
 * The work both SDK flavours (EZOpenSDK, EZGlobalSDK) share: every call goes to the in-memory cloud account
 * (simulation.SimulatedCloud) with the access token this SDK holds. The login page has no screen here: it submits
 * the credentials configured as cloud.loginPage in stubs/simulation.json. Push is handed to the push SDK in the tree
 * (com.oblatix.push.sdk) with the simulated push client server of simulation.SimulatedMqttPush.
 */
package com.videogo.openapi;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.oblatix.push.sdk.utils.OblatixPushUtils;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZAlarmInfo;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDetectorInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZDeviceUpgradeStatus;
import com.videogo.openapi.bean.EZDeviceVersion;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.openapi.bean.EZUserInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Supplier;

import simulation.SimulatedCloud;
import simulation.SimulatedMqttPush;

abstract class CloudSdk {
    static final String TAG = "CloudSdk";
    /** Sent through the application context when the login page has signed the user in. */
    static final String OAUTH_SUCCESS_ACTION = "com.videogo.action.OAUTH_SUCCESS_ACTION";

    static volatile boolean logEnabled = false;

    final Application application;
    final String appKey;
    final String clientType;
    private String apiUrl;
    private String authUrl;
    /** Set by initPushService: the context the push SDK keeps its settings and services in. */
    private Context pushContext;
    private EZOpenSDKListener.EZPushServerListener pushListener;
    private String wifiConfigSsid;

    CloudSdk(Application application, String appKey, String clientType) {
        this.application = application;
        this.appKey = appKey;
        this.clientType = clientType;
    }

    public static void showSDKLog(boolean show) {
        logEnabled = show;
    }

    static void log(String msg) {
        if (logEnabled) {
            Log.d(TAG, msg);
        }
    }

    final SimulatedCloud cloud() {
        return SimulatedCloud.get();
    }

    final String token() {
        return cloud().clientToken();
    }

    final synchronized void setServerUrl(String apiUrl, String authUrl) {
        // This stub only keeps these addresses so publicParam can return them; no request is ever
        // sent to them.
        this.apiUrl = apiUrl;
        this.authUrl = authUrl;
    }

    /** Drops the SDK: the session token it held is forgotten by the process. */
    void release() {
        stopPushService();
    }

    /** The one SDK of a flavour, from its initLib to its finiLib; EzvizAPI works through it meanwhile. */
    static final class Instance<T extends CloudSdk> {
        private T sdk = null;

        synchronized boolean init(Supplier<T> create) {
            if (sdk == null) {
                sdk = create.get();
                EzvizAPI.getInstance().attach(sdk);
            }
            return true;
        }

        synchronized void fini() {
            if (sdk != null) {
                sdk.release();
                EzvizAPI.getInstance().detach(sdk);
                sdk = null;
            }
        }

        synchronized T get() {
            return sdk;
        }
    }

    // ---- account ----

    /** The stand-in login page: signs in with the credentials typed into it and reports success by broadcast. */
    final void signInThroughLoginPage() {
        SimulatedCloud c = cloud();
        try {
            String t = c.signIn(c.loginPageUser(), c.loginPagePassword());
            setAccessToken(t);
            log("login page: signed in as " + c.loginPageUser());
            if (application != null) {
                application.sendBroadcast(new Intent(OAUTH_SUCCESS_ACTION));
            }
        } catch (BaseException e) {
            log("login page: sign-in failed, " + e.getErrorCode());
        }
    }

    public void setAccessToken(String accessToken) {
        cloud().setClientToken(accessToken == null || accessToken.isEmpty() ? null : accessToken);
    }

    public EZAccessToken getEZAccessToken() {
        String t = token();
        return t == null ? null : new EZAccessToken(t);
    }

    public void logout() {
        String t = token();
        cloud().signOut(t);
        cloud().setClientToken(null);
    }

    public EZUserInfo getUserInfo() {
        String[] u = cloud().userInfo(token());
        return new EZUserInfo(u[0], u[1], u[2], u[3]);
    }

    /** The stand-in has no password page; the password stays as configured. */
    public void openChangePasswordPage() {
        log("change password page: not available, signed in = " + cloud().isSession(token()));
    }

    // ---- devices ----

    static EZDeviceInfo toDeviceInfo(SimulatedCloud.Device d) {
        List<EZCameraInfo> cameras = new ArrayList<>();
        for (int ch = 1; ch <= d.channels; ch++) {
            cameras.add(new EZCameraInfo(d.serial, ch, d.cameraName(ch), 0, "",
                    EZConstants.EZVideoLevel.of(d.videoLevels[ch - 1])));
        }
        return new EZDeviceInfo(d.serial, d.name, d.online ? 1 : 2, d.encrypted ? 1 : 0, d.defence, d.version, "",
                cameras, new ArrayList<EZDetectorInfo>());
    }

    public List<EZDeviceInfo> getDeviceList(int page, int pageSize) throws BaseException {
        List<EZDeviceInfo> result = new ArrayList<>();
        for (SimulatedCloud.Device d : cloud().devicePage(token(), page, pageSize)) {
            result.add(toDeviceInfo(d));
        }
        return result;
    }

    /** Nobody shares devices with the simulated account. */
    public List<EZDeviceInfo> getSharedDeviceList(int page, int pageSize) throws BaseException {
        cloud().requireSession(token());
        return new ArrayList<>();
    }

    public EZDeviceInfo getDeviceInfo(String deviceSerial) {
        SimulatedCloud c = cloud();
        synchronized (c) {
            return toDeviceInfo(c.device(token(), deviceSerial));
        }
    }

    public EZProbeDeviceInfo probeDeviceInfo(String deviceSerial) throws BaseException {
        SimulatedCloud c = cloud();
        synchronized (c) {
            SimulatedCloud.Device d = c.probe(token(), deviceSerial);
            return new EZProbeDeviceInfo(d.serial, d.model, d.online ? 1 : 2);
        }
    }

    public boolean addDevice(String deviceSerial, String validateCode) throws BaseException {
        cloud().add(token(), deviceSerial, validateCode);
        return true;
    }

    public boolean deleteDevice(String deviceSerial) throws BaseException {
        cloud().delete(token(), deviceSerial);
        return true;
    }

    public boolean setDeviceName(String deviceSerial, String deviceName) throws BaseException {
        SimulatedCloud c = cloud();
        synchronized (c) {
            c.device(token(), deviceSerial).name = deviceName;
        }
        return true;
    }

    public boolean setDefence(String deviceSerial, EZConstants.EZDefenceStatus status) throws BaseException {
        SimulatedCloud c = cloud();
        synchronized (c) {
            SimulatedCloud.Device d = c.device(token(), deviceSerial);
            if (!d.online) {
                throw new BaseException("device offline", SimulatedCloud.ERR_DEVICE_OFFLINE, deviceSerial);
            }
            d.defence = status == null ? 0 : status.ordinal();
        }
        return true;
    }

    public boolean setDeviceEncryptStatus(String deviceSerial, String validateCode, boolean encrypt) throws BaseException {
        SimulatedCloud c = cloud();
        synchronized (c) {
            SimulatedCloud.Device d = c.device(token(), deviceSerial);
            c.checkVerifyCode(d, validateCode);
            d.encrypted = encrypt;
        }
        return true;
    }

    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) {
        SimulatedCloud c = cloud();
        synchronized (c) {
            SimulatedCloud.Device d = c.onlineChannel(token(), deviceSerial, cameraNo);
            if (EZConstants.EZVideoLevel.of(videoLevel) == null) {
                return false;
            }
            d.videoLevels[cameraNo - 1] = videoLevel;
        }
        return true;
    }

    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                              EZConstants.EZPTZAction action, int speed) throws BaseException {
        SimulatedCloud c = cloud();
        synchronized (c) {
            SimulatedCloud.Device d = c.onlineChannel(token(), deviceSerial, cameraNo);
            d.ptzRunning[cameraNo - 1] = action == EZConstants.EZPTZAction.EZPTZActionSTART && command != null
                    ? command.name() : null;
        }
        return true;
    }

    /** The simulated cameras take no pictures. */
    public String captureCamera(String deviceSerial, int cameraNo) throws BaseException {
        cloud().onlineChannel(token(), deviceSerial, cameraNo);
        // Always throws once the channel check passes. The SDK's captureCamera returns the address
        // of the picture it took.
        throw new BaseException("capture not supported", SimulatedCloud.ERR_NO_SUPPORT, deviceSerial);
    }

    public EZDeviceVersion getDeviceVersion(String deviceSerial) throws BaseException {
        SimulatedCloud.Device d = cloud().device(token(), deviceSerial);
        // the simulated service holds no newer firmware than what the device runs
        return new EZDeviceVersion(d.version, d.version);
    }

    public EZDeviceUpgradeStatus getDeviceUpgradeStatus(String deviceSerial) throws BaseException {
        cloud().device(token(), deviceSerial);
        // A fixed status for every device in this stub, where the SDK reports the device's own
        // upgrade state.
        return new EZDeviceUpgradeStatus(0, 0);
    }

    public void upgradeDevice(String deviceSerial) throws BaseException {
        cloud().device(token(), deviceSerial);
        // Always throws in this stub. The SDK asks the device to start a firmware upgrade.
        throw new BaseException("no newer firmware", SimulatedCloud.ERR_NO_SUPPORT, deviceSerial);
    }

    public synchronized boolean startConfigWifi(Context context, String wifiSsid, String wifiPassword,
                                                com.hikvision.wifi.a.d listener) {
        // Only the SSID is kept: the context, password and listener are ignored and nothing is
        // sent out. The SDK sends the network details for devices to pick up and reports progress
        // through the listener.
        wifiConfigSsid = wifiSsid;
        log("wifi config started for " + wifiSsid);
        return true;
    }

    public synchronized boolean stopConfigWiFi() {
        boolean running = wifiConfigSsid != null;
        wifiConfigSsid = null;
        return running;
    }

    // ---- recordings ----

    private static Calendar calendar(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo, Calendar startTime,
                                                               Calendar stopTime) throws BaseException {
        SimulatedCloud c = cloud();
        List<EZDeviceRecordFile> result = new ArrayList<>();
        synchronized (c) {
            SimulatedCloud.Device d = c.onlineChannel(token(), deviceSerial, cameraNo);
            for (long[] r : c.recordings(d, cameraNo, startTime.getTimeInMillis(), stopTime.getTimeInMillis())) {
                result.add(new EZDeviceRecordFile(calendar(r[0]), calendar(r[1])));
            }
        }
        return result;
    }

    /** The simulated account has no cloud storage, so nothing is kept there. */
    public List<EZCloudRecordFile> searchRecordFileFromCloud(String deviceSerial, int cameraNo, Calendar startTime,
                                                             Calendar stopTime) {
        SimulatedCloud c = cloud();
        synchronized (c) {
            SimulatedCloud.Device d = c.device(token(), deviceSerial);
            if (!d.hasChannel(cameraNo)) {
                throw new BaseException("no such channel", SimulatedCloud.ERR_NO_CHANNEL, deviceSerial);
            }
        }
        return new ArrayList<>();
    }

    // ---- alarms ----

    public List<EZAlarmInfo> getAlarmList(String deviceSerial, int page, int pageSize, Calendar startTime,
                                          Calendar stopTime) throws BaseException {
        List<EZAlarmInfo> result = new ArrayList<>();
        SimulatedCloud c = cloud();
        synchronized (c) {
            for (SimulatedCloud.Alarm a : c.alarmPage(token(), deviceSerial, page, pageSize, startTime, stopTime)) {
                result.add(new EZAlarmInfo(a.id, a.serial, a.channel, a.name, a.type, a.time, a.read ? 1 : 0));
            }
        }
        return result;
    }

    public int getUnreadMessageCount(String deviceSerial, EZConstants.EZMessageType type) {
        // alarms are the only kind of message the simulated account receives
        return type == EZConstants.EZMessageType.EZMessageTypeAlarm ? cloud().unreadAlarms(token(), deviceSerial) : 0;
    }

    public boolean setAlarmStatus(List<String> alarmIds, EZConstants.EZAlarmStatus status) throws BaseException {
        if (status == EZConstants.EZAlarmStatus.EZAlarmStatusRead) {
            cloud().markAlarmsRead(token(), alarmIds);
            return true;
        }
        return false;
    }

    public boolean deleteAlarm(List<String> alarmIds) throws BaseException {
        cloud().deleteAlarms(token(), alarmIds);
        return true;
    }

    // ---- data ----

    /** Pictures and streams of the simulated account are stored unencrypted, so the data comes back as it is. */
    public byte[] decryptData(byte[] data, String key) {
        // The key is ignored in this stub, whereas the SDK decrypts the data with it.
        return data == null ? null : data.clone();
    }

    final String publicParam(String name) {
        if ("appKey".equals(name)) {
            return appKey;
        } else if ("clientType".equals(name)) {
            return clientType;
        } else if ("accessToken".equals(name)) {
            return token();
        } else if ("apiUrl".equals(name)) {
            return apiUrl;
        } else if ("authUrl".equals(name)) {
            return authUrl;
        }
        return null;
    }

    // ---- push ----

    /** Stores this SDK's app key, the push secret and the push client server address in the push SDK. */
    public synchronized void initPushService(Context context, String pushSecret,
                                             EZOpenSDKListener.EZPushServerListener listener) {
        this.pushContext = context.getApplicationContext();
        this.pushListener = listener;
        OblatixPushUtils.setAppKey(pushContext, appKey);
        OblatixPushUtils.setAppSecret(pushContext, pushSecret);
        OblatixPushUtils.setClientServerUrl(pushContext, SimulatedMqttPush.clientServerUrl());
    }

    /** Turns push on and creates the push service, which registers its client id and connects. */
    public synchronized void startPushService() {
        if (pushContext != null) {
            OblatixPushUtils.setStartPush(pushContext, true);
            OblatixPushUtils.actionCreate(pushContext);
            log("push service started for " + appKey);
        }
    }

    public synchronized void stopPushService() {
        if (pushContext != null) {
            OblatixPushUtils.setStartPush(pushContext, false);
            OblatixPushUtils.actionStop(pushContext);
        }
    }
}
