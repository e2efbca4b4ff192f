/*
 * Implements the VideoSdkApi operations on top of the global variant of the video SDK, so callers
 * that reach it through VideoSdkApi.getApi() need not know which SDK is active. Nearly every
 * method fetches EZGlobalSDK.getInstance() on each call, forwards its arguments unchanged, returns
 * the result and lets any BaseException propagate. getDeviceInfoEx, getTransferMessageInfo and
 * getStreamTokenList go to the EzvizAPI singleton instead. The leave-message operations and
 * setMessageStatus are stubs that do nothing and return null or false. VideoSdkApi.setSdkType
 * creates one instance and calls initLib on it once, then calls finiLib before discarding it when
 * switching back to the open SDK.
 */
package com.dalsabex.cmp.function.oblatix.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.oblatix.push.sdk.OblatixPushSDK;
import com.videogo.constant.Config;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZGlobalSDK;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZAlarmInfo;
import com.videogo.openapi.bean.EZAreaInfo;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZDeviceUpgradeStatus;
import com.videogo.openapi.bean.EZDeviceVersion;
import com.videogo.openapi.bean.EZLeaveMessage;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.openapi.bean.EZTransferMessageInfo;
import com.videogo.openapi.bean.EZUserInfo;

import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;
import java.util.List;

/**
 * GlobalSdk的适配器
 *
 */
class GlobalSdkApi extends VideoSdkApi {

    /**
     * 获取 Global SDK 版本号
     *
     * @return Global SDK 版本号
     */
    public static String getGlobalSdkVersion() {
        // Static, so VideoSdkApi.getVersion can report the version without an instance, which it
        // does whenever the current type is GLOBAL_SDK_TYPE.
        return EZGlobalSDK.getVersion();
    }

    @Override
    public int getUnreadMessageCount(String deviceSerial, EZConstants.EZMessageType messageType) {
        return EZGlobalSDK.getInstance().getUnreadMessageCount(deviceSerial, messageType);
    }

    @Override
    public DeviceInfoEx getDeviceInfoEx(String deviceSerial, int cameraNo) {
        // Goes through EzvizAPI rather than EZGlobalSDK; initLib passes the server URLs to this
        // same singleton.
        return EzvizAPI.getInstance().getDeviceInfoEx(deviceSerial, cameraNo);
    }

    @Override
    public List<EZDeviceInfo> getDeviceList(int pageStart, int pageSize) throws BaseException {
        return EZGlobalSDK.getInstance().getDeviceList(pageStart, pageSize);
    }

    @Override
    public List<EZAlarmInfo> getAlarmList(String deviceSerial, int pageIndex, int pageSize, Calendar alarMTimeStart,
                                           Calendar alarMTimeStop) throws BaseException {
        return EZGlobalSDK.getInstance().getAlarmList(deviceSerial, pageIndex, pageSize, alarMTimeStart, alarMTimeStop);
    }

    @Override
    public List<EZCloudRecordFile> searchCloudRecordFiles(String deviceSerial, int channelNo, Calendar startTime, Calendar stopTime) {
        // The interface's searchCloudRecordFiles maps to the SDK's searchRecordFileFromCloud, and
        // unlike the device-side search further down, this wrapper declares no BaseException.
        return EZGlobalSDK.getInstance().searchRecordFileFromCloud(deviceSerial, channelNo,
                startTime, stopTime);
    }

    @Override
    public void openLoginPage(int areaId) {
        // The area id is forwarded to EZGlobalSDK.openLoginPage.
        EZGlobalSDK.getInstance().openLoginPage(areaId);
    }

    @Override
    protected void initLib(Application application, String appKey, String clientType, String apiUrl, String authUrl) {
        // These switches are copied from VideoSdkApi's static fields at this moment, so
        // setShowCustomLogo, setShowWebviewBackButton and setSdkLogEnabled reach the SDK setup
        // only if they are called before setSdkType creates this adapter.
        Config.SHOW_CUSTOM_LOGO = showCustomLogo;
        Config.SHOW_WEBVIEW_BACK_BUTTON = showWebviewBackButton;
        EZGlobalSDK.showSDKLog(sdkLogEnabled);
        // Runs only after the display and log switches are set; when reached through
        // VideoSdkApi.setSdkType, clientType is null.
        EZGlobalSDK.initLib(application, appKey, clientType);
        // 两个地址都不为空时才设置服务器地址
        if (apiUrl != null && authUrl != null) {
            // Example: init(app, key, url, null) leaves authUrl null, so this call is skipped and
            // a single address is never applied on its own.
            EzvizAPI.getInstance().setServerUrl(apiUrl, authUrl);
        }
        // This replaces the process-wide default handler on every initialisation. After this,
        // uncaught exceptions on any thread are printed and then passed to the previous handler.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                ex.printStackTrace();
                // If no default handler was installed before, the exception is only printed and
                // nothing else handles it here.
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, ex);
                }
            }
        });
    }

    @Override
    public void initPushService(Context appContext, String oblatixAppKey, EZOpenSDKListener.EZPushServerListener l) {
        // Reads sdkLogEnabled at call time, so the push SDK's debug flag follows the current
        // setting even if it changed after initLib.
        OblatixPushSDK.setDeBug(sdkLogEnabled);
        EZGlobalSDK.getInstance().initPushService(appContext, oblatixAppKey, l);
    }

    /**
     * The body is empty, so the handler receives no messages and the callback is never invoked;
     * callers waiting on either are not notified.
     */
    @Override
    public void startLeaveMessageFlow(Handler handler, EZLeaveMessage message, EZOpenSDKListener.EZLeaveMessageFlowCallback callback) {
        // Global不支持
    }

    @Override
    public void setAccessToken(String accessToken) {
        EZGlobalSDK.getInstance().setAccessToken(accessToken);
    }

    @Override
    public boolean startConfigWifi(Context appContext, String wifiName, String wifiPassword,
                                    com.hikvision.wifi.a.d deviceConfigResultListener) {
        return EZGlobalSDK.getInstance().startConfigWifi(appContext, wifiName, wifiPassword, deviceConfigResultListener);
    }

    @Override
    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) {
        return EZGlobalSDK.getInstance().setVideoLevel(deviceSerial, cameraNo, videoLevel);
    }

    @Override
    public boolean controlPTZ(String deviceSerial, int channelNo, EZConstants.EZPTZCommand command,
                               EZConstants.EZPTZAction action, int speed) throws BaseException {
        return EZGlobalSDK.getInstance().controlPTZ(deviceSerial, channelNo, command, action, speed);
    }

    @Override
    public boolean setDefence(String deviceSerial, EZConstants.EZDefenceStatus defenceStatus) throws BaseException {
        return EZGlobalSDK.getInstance().setDefence(deviceSerial, defenceStatus);
    }

    @Override
    public boolean addDevice(String deviceSerial, String verificationCode) throws BaseException {
        return EZGlobalSDK.getInstance().addDevice(deviceSerial, verificationCode);
    }

    @Override
    public boolean setDeviceEncryptStatus(String deviceSerial, String oldPwd, boolean isOpen) throws BaseException {
        return EZGlobalSDK.getInstance().setDeviceEncryptStatus(deviceSerial, oldPwd, isOpen);
    }

    @Override
    public boolean deleteAlarm(List<String> alarmIds) throws BaseException {
        return EZGlobalSDK.getInstance().deleteAlarm(alarmIds);
    }

    @Override
    public boolean setAlarmStatus(List<String> alarmIds, EZConstants.EZAlarmStatus alarmStatus) throws BaseException {
        return EZGlobalSDK.getInstance().setAlarmStatus(alarmIds, alarmStatus);
    }

    /**
     * Returns false for any input without contacting the SDK.
     */
    @Override
    public boolean setMessageStatus(List<String> alarmIds, EZConstants.EZMessageStatus messageStatus) {
        // Global不支持
        return false;
    }

    @Override
    public byte[] decryptData(byte[] data, String deviceSerial) {
        return EZGlobalSDK.getInstance().decryptData(data, deviceSerial);
    }

    @Override
    public String getHttpPublicParam(String paramName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Only this method null-checks getInstance, because the instance becomes the reflection
        // target; when it is null, the method returns null instead of throwing.
        EZGlobalSDK sdk = EZGlobalSDK.getInstance();
        // invokeHiddenMethod finds getHTTPPublicParam(String) with getDeclaredMethod on the
        // instance's runtime class, so the method must be declared on that class, not inherited;
        // it is then made accessible and invoked, and reflection failures surface as the declared
        // exceptions. A null paramName still arrives as a one-element array, so the String
        // parameter type is kept for the lookup.
        return null == sdk ? null : (String) invokeHiddenMethod(sdk,
                "getHTTPPublicParam", new Class[]{String.class}, paramName);
    }

    @Override
    public String captureCamera(String deviceSerial, int cameraNo) throws BaseException {
        return EZGlobalSDK.getInstance().captureCamera(deviceSerial, cameraNo);
    }

    @Override
    public List<EZDeviceInfo> getSharedDeviceList(int startPos, int pageSize) throws BaseException {
        return EZGlobalSDK.getInstance().getSharedDeviceList(startPos, pageSize);
    }

    /**
     * Returns null rather than an empty list, so callers must check for null before iterating.
     */
    @Override
    public List<EZLeaveMessage> getLeaveMessageList(String deviceSerial, int channelNo, int pageIndex,
                                                     Calendar beginTime, Calendar endTime) {
        // Global不支持
        return null;
    }

    @Override
    public List<EZDeviceRecordFile> searchDeviceRecordFiles(String deviceSerial, int channelNo,
                                                            Calendar startTime, Calendar stopTime) throws BaseException {
        // The device-side search maps to searchRecordFileFromDevice and, unlike the cloud search,
        // may throw BaseException.
        return EZGlobalSDK.getInstance().searchRecordFileFromDevice(deviceSerial, channelNo, startTime, stopTime);
    }

    @Override
    public boolean setDeviceName(String deviceSerial, String deviceName) throws BaseException {
        return EZGlobalSDK.getInstance().setDeviceName(deviceSerial, deviceName);
    }

    /**
     * Returns false for any input, and nothing is deleted.
     */
    @Override
    public boolean clearLeaveMessages(List<String> messageIds) {
        // Global不支持
        return false;
    }

    @Override
    public EZDeviceInfo getDeviceInfo(String deviceSerial) {
        return EZGlobalSDK.getInstance().getDeviceInfo(deviceSerial);
    }

    @Override
    public EZProbeDeviceInfo probeDeviceInfo(String deviceSerial) throws BaseException {
        return EZGlobalSDK.getInstance().probeDeviceInfo(deviceSerial);
    }

    @Override
    public List<EZAreaInfo> getAreaList() {
        return EZGlobalSDK.getInstance().getAreaList();
    }

    @Override
    public EZAccessToken getAccessToken() {
        // Returns the SDK's EZAccessToken object through getEZAccessToken, not the string that was
        // given to setAccessToken.
        return EZGlobalSDK.getInstance().getEZAccessToken();
    }

    @Override
    public boolean deleteDevice(String deviceSerial) throws BaseException {
        return EZGlobalSDK.getInstance().deleteDevice(deviceSerial);
    }

    @Override
    public EZTransferMessageInfo getTransferMessageInfo(String messageId) throws BaseException {
        // Served by EzvizAPI, like getDeviceInfoEx and getStreamTokenList.
        return EzvizAPI.getInstance().getTransferMessageInfo(messageId);
    }

    @Override
    public EZUserInfo getUserInfo() {
        return EZGlobalSDK.getInstance().getUserInfo();
    }

    @Override
    public EZDeviceVersion getDeviceVersion(String deviceSerial) throws BaseException {
        return EZGlobalSDK.getInstance().getDeviceVersion(deviceSerial);
    }

    @Override
    public void openChangePasswordPage() {
        EZGlobalSDK.getInstance().openChangePasswordPage();
    }

    @Override
    public EZDeviceUpgradeStatus getDeviceUpgradeStatus(String deviceSerial) throws BaseException {
        return EZGlobalSDK.getInstance().getDeviceUpgradeStatus(deviceSerial);
    }

    @Override
    public boolean stopConfigWifi() {
        return EZGlobalSDK.getInstance().stopConfigWiFi();
    }

    @Override
    public List<String> getStreamTokenList() {
        return EzvizAPI.getInstance().getStreamTokenList();
    }

    @Override
    public void upgradeDevice(String deviceSerial) throws BaseException {
        EZGlobalSDK.getInstance().upgradeDevice(deviceSerial);
    }

    @Override
    public void startPushService() {
        EZGlobalSDK.getInstance().startPushService();
    }

    @Override
    public void stopPushService() {
        EZGlobalSDK.getInstance().stopPushService();
    }

    @Override
    public void logout() {
        EZGlobalSDK.getInstance().logout();
    }

    @Override
    public void finiLib() {
        // Static library teardown. VideoSdkApi.setSdkType calls it and drops this instance when
        // switching to the open SDK, so a later switch back builds a new adapter and runs initLib
        // again, which wraps the default exception handler once more.
        EZGlobalSDK.finiLib();
    }
}
