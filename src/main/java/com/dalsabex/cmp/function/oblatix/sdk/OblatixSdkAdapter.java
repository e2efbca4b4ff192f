/*
 * Forwards each VideoSdkApi operation to the EZOpenSDK singleton, or for a few calls to the
 * EzvizAPI singleton, passing arguments through unchecked and returning the SDK's result as is. No
 * method here catches anything, so a BaseException or reflection exception from the SDK reaches
 * the caller unchanged. initLib is where the library is started and finiLib where it is shut down.
 * initLib also copies inherited display and logging flags into the SDK's static Config, may
 * redirect the server address, and wraps the process-wide uncaught exception handler. Several
 * methods carry a name that differs from the SDK method they call, which matters when searching
 * for either side.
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
import com.videogo.openapi.EZOpenSDK;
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
 * Package-private, so code outside this package cannot name this class directly and works with it
 * as a VideoSdkApi.
 */
class OblatixSdkAdapter extends VideoSdkApi
{
    /**
     * Static and calls the SDK's static getVersion, so it needs no adapter instance.
     */
    public static String getSdkVersion()
    {
        return EZOpenSDK.getVersion();
    }
    
    @Override
    public int getUnreadMessageCount(String deviceSerial, EZConstants.EZMessageType msgType)
    {
        return EZOpenSDK.getInstance().getUnreadMessageCount(deviceSerial, msgType);
    }
    
    @Override
    public DeviceInfoEx getDeviceInfoEx(String deviceSerial, int channelNo)
    {
        // Served by EzvizAPI rather than EZOpenSDK, as are getTransferMessageInfo and
        // getStreamTokenList.
        return EzvizAPI.getInstance().getDeviceInfoEx(deviceSerial, channelNo);
    }
    
    @Override
    public List<EZDeviceInfo> getDeviceList(int page, int pageSize) throws BaseException
    {
        return EZOpenSDK.getInstance().getDeviceList(page, pageSize);
    }
    
    @Override
    public List<EZAlarmInfo> getAlarmList(String deviceID, int startIndex, int pageSize, Calendar calStart,
            Calendar calEnd) throws BaseException
    {
        // startIndex and pageSize are passed unchanged, so paging follows whatever indexing the
        // SDK uses.
        return EZOpenSDK.getInstance().getAlarmList(deviceID, startIndex, pageSize, calStart, calEnd);
    }
    
    @Override
    public List<EZCloudRecordFile> searchCloudRecordFiles(String deviceSerial, int cameraNo, Calendar startTime,
            Calendar endTime)
    {
        // The SDK method is named searchRecordFileFromCloud; cameraNo and both Calendar bounds
        // reach it unchanged.
        return EZOpenSDK.getInstance().searchRecordFileFromCloud(deviceSerial, cameraNo, startTime, endTime);
    }
    
    /**
     * The area id is not used; the SDK opens its own login page.
     */
    @Override
    public void openLoginPage(int areaId)
    {
        
        EZOpenSDK.getInstance().openLoginPage();
    }
    
    
    @Override
    protected void initLib(Application app, String appKey, String clientType, String apiUrl, String authUrl)
    {
        // Config fields are static, so these flags hold for the whole process; the inherited
        // values are copied only when initLib runs, so later changes to them do not reach Config
        // unless initLib runs again.
        Config.SHOW_CUSTOM_LOGO = showCustomLogo;
        Config.SHOW_WEBVIEW_BACK_BUTTON = showWebviewBackButton;
        
        // The same inherited sdkLogEnabled flag also sets the push SDK's debug mode in
        // initPushService.
        EZOpenSDK.showSDKLog(sdkLogEnabled);
        EZOpenSDK.initLib(app, appKey, clientType);
        // The server address is changed only when both the API URL and the auth URL are given;
        // otherwise the SDK keeps its default server.
        if (null != apiUrl && null != authUrl)
        {
            EzvizAPI.getInstance().setServerUrl(apiUrl, authUrl);
        }
        
        // This replaces the handler for the whole process, for every thread, not just SDK threads.
        // An uncaught exception is printed and then passed on to the handler that was set before,
        // so the platform's default crash handling still runs.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The previous handler is read once per initLib call, so a second call wraps this wrapper
        // and each stack trace would be printed twice before reaching the original handler.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
        {
            @Override
            public void uncaughtException(Thread thread, Throwable ex)
            {
                ex.printStackTrace();
                // With no earlier handler, the exception is only printed and nothing else is done
                // with it.
                if (null != previousHandler)
                {
                    previousHandler.uncaughtException(thread, ex);
                }
            }
        });
        
    }
    
    
    @Override
    public void initPushService(Context context, String appKey, final EZOpenSDKListener.EZPushServerListener listener)
    {
        // Set before the push service is initialized, so the debug setting is already in place
        // when initPushService runs; the listener is handed to the SDK unchanged.
        OblatixPushSDK.setDeBug(sdkLogEnabled);
        EZOpenSDK.getInstance().initPushService(context, appKey, listener);
    }
    
    @Override
    public void startLeaveMessageFlow(Handler handler, EZLeaveMessage message,
            EZOpenSDKListener.EZLeaveMessageFlowCallback callback)
    {
        // The SDK method is getLeaveMessageData; the handler and callback go straight to it, and
        // the adapter posts nothing itself.
        EZOpenSDK.getInstance().getLeaveMessageData(handler, message, callback);
    }
    
    
    
    @Override
    public void setAccessToken(String accessToken)
    {
        // The string is handed over as given; getAccessToken reads back the SDK's EZAccessToken
        // object rather than this string.
        EZOpenSDK.getInstance().setAccessToken(accessToken);
    }
    
    @Override
    public boolean startConfigWifi(Context context, String wifiSsid, String wifiPwd,
            final com.hikvision.wifi.a.d listener)
    {
        // Returns the SDK's boolean directly; the configuration is ended through stopConfigWifi,
        // which calls the SDK's stopConfigWiFi.
        return EZOpenSDK.getInstance().startConfigWifi(context, wifiSsid, wifiPwd, listener);
    }
    
    
    @Override
    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel)
    {
        // videoLevel is not range-checked here; any value reaches the SDK.
        return EZOpenSDK.getInstance().setVideoLevel(deviceSerial, cameraNo, videoLevel);
    }
    
    
    @Override
    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
            EZConstants.EZPTZAction action, int speed) throws BaseException
    {
        // command, action and speed reach the SDK unchecked, and a BaseException from it is not
        // caught.
        return EZOpenSDK.getInstance().controlPTZ(deviceSerial, cameraNo, command, action, speed);
    }
    
    @Override
    public boolean setDefence(String deviceSerial, EZConstants.EZDefenceStatus defenceStatus) throws BaseException
    {
        return EZOpenSDK.getInstance().setDefence(deviceSerial, defenceStatus);
    }
    
    @Override
    public boolean addDevice(String deviceSerial, String validateCode)
            throws BaseException
    {
        return EZOpenSDK.getInstance().addDevice(deviceSerial, validateCode);
    }

    @Override
    public boolean setDeviceEncryptStatus(String deviceSerial, String password, boolean isOpen) throws BaseException
    {
        return EZOpenSDK.getInstance().setDeviceEncryptStatus(deviceSerial, password, isOpen);
    }

    @Override
    public boolean deleteAlarm(List<String> alarmCodeList) throws BaseException
    {
        return EZOpenSDK.getInstance().deleteAlarm(alarmCodeList);
    }
    
    @Override
    public boolean setAlarmStatus(List<String> alarmCodeList, EZConstants.EZAlarmStatus alarmStatus)
            throws BaseException
    {
        return EZOpenSDK.getInstance().setAlarmStatus(alarmCodeList, alarmStatus);
    }
    
    @Override
    public boolean setMessageStatus(List<String> unread, EZConstants.EZMessageStatus mStatus) throws BaseException
    {
        // Calls the SDK's setLeaveMessageStatus, whose name differs from this method's; the list
        // goes over as given.
        return EZOpenSDK.getInstance().setLeaveMessageStatus(unread, mStatus);
    }
    
    @Override
    public byte[] decryptData(byte[] srcData, String ppkt)
    {
        return EZOpenSDK.getInstance().decryptData(srcData, ppkt);
    }
    
    @Override
    public EZTransferMessageInfo getTransferMessageInfo(String msgID)
            throws BaseException
    {
        return EzvizAPI.getInstance().getTransferMessageInfo(msgID);
    }
    
    @Override
    public String getHttpPublicParam(String publicParam)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException
    {
        
        String param = null;
        EZOpenSDK instance = EZOpenSDK.getInstance();
        // A null instance is the only case that skips the reflective call and leaves param null.
        if (null != instance)
        {
            // the SDK does not expose this method publicly, so it is called by reflection
            param = (String) invokeHiddenMethod(instance,
                    "getHTTPPublicParam",
                    new Class<?>[] { String.class },
                    publicParam);
        }
        // Returns null or the String cast of the hidden method's result; the cast throws
        // ClassCastException for any other type, and the declared reflection exceptions are not
        // caught.
        return param;
    }
    
    @Override
    public String captureCamera(String deviceSerial, int cameraNo)
            throws BaseException
    {
        return EZOpenSDK.getInstance().captureCamera(deviceSerial, cameraNo);
    }
    
    @Override
    public List<EZDeviceInfo> getSharedDeviceList(int page, int pageSize)
            throws BaseException
    {
        return EZOpenSDK.getInstance().getSharedDeviceList(page,
                pageSize);
    }
    
    @Override
    public List<EZLeaveMessage> getLeaveMessageList(String deviceSerial, int startIndex,
            int pageSize, Calendar startTime, Calendar endTime)
            throws BaseException
    {
        return EZOpenSDK.getInstance().getLeaveMessageList(deviceSerial,
                startIndex, pageSize, startTime, endTime);
    }
    
    @Override
    public List<EZDeviceRecordFile> searchDeviceRecordFiles(
            String deviceSerial, int cameraNo, Calendar startTime, Calendar endTime)
            throws BaseException
    {
        // The SDK method is named searchRecordFileFromDevice, the device-side counterpart of
        // searchCloudRecordFiles.
        return EZOpenSDK.getInstance().searchRecordFileFromDevice(deviceSerial,
                cameraNo, startTime, endTime);
    }
    
    @Override
    public boolean setDeviceName(
            String deviceSerial, String deviceName) throws BaseException
    {
        return EZOpenSDK.getInstance().setDeviceName(deviceSerial, deviceName);
    }
    
    @Override
    public boolean clearLeaveMessages(List<String> msgIdList) throws BaseException
    {
        // Calls the SDK's deleteLeaveMessages with the list as given.
        return EZOpenSDK.getInstance().deleteLeaveMessages(msgIdList);
    }
    
    @Override
    public EZDeviceInfo getDeviceInfo(String serial)
    {
        return EZOpenSDK.getInstance().getDeviceInfo(serial);
    }
    
    @Override
    public EZProbeDeviceInfo probeDeviceInfo(String data) throws BaseException
    {
        return EZOpenSDK.getInstance().probeDeviceInfo(data);
    }
    
    @Override
    public List<EZAreaInfo> getAreaList()
    {
        return null;
    }
    
    @Override
    public EZAccessToken getAccessToken()
    {
        // Calls getEZAccessToken, so the result is the SDK's token object, not the string passed
        // to setAccessToken.
        return EZOpenSDK.getInstance().getEZAccessToken();
    }
    
    
    @Override
    public boolean deleteDevice(String deviceSerial) throws BaseException
    {
        return EZOpenSDK.getInstance().deleteDevice(deviceSerial);
    }
    
    @Override
    public EZUserInfo getUserInfo()
    {
        return EZOpenSDK.getInstance().getUserInfo();
    }
    
    @Override
    public EZDeviceVersion getDeviceVersion(String deviceSerial)
            throws BaseException
    {
        return EZOpenSDK.getInstance().getDeviceVersion(deviceSerial);
    }
    
    @Override
    public void openChangePasswordPage()
    {
        EZOpenSDK.getInstance().openChangePasswordPage();
    }
    
    @Override
    public EZDeviceUpgradeStatus getDeviceUpgradeStatus(String deviceSerial)
            throws BaseException
    {
        return EZOpenSDK.getInstance().getDeviceUpgradeStatus(deviceSerial);
    }
    
    @Override
    public boolean stopConfigWifi()
    {
        return EZOpenSDK.getInstance().stopConfigWiFi();
    }
    
    @Override
    public List<String> getStreamTokenList()
    {
        // Comes from EzvizAPI, not EZOpenSDK.
        return EzvizAPI.getInstance().getStreamTokenList();
    }
    
    @Override
    public void upgradeDevice(String deviceSerial) throws BaseException
    {
        EZOpenSDK.getInstance().upgradeDevice(deviceSerial);
    }
    
    @Override
    public void startPushService()
    {
        // Starting and stopping push are separate from initPushService, which is the only method
        // here that passes the app key and listener.
        EZOpenSDK.getInstance().startPushService();
    }
    
    
    @Override
    public void stopPushService()
    {
        EZOpenSDK.getInstance().stopPushService();
    }
    
   
    @Override
    public void logout()
    {
        // Does not call finiLib; shutting the library down is a separate call.
        EZOpenSDK.getInstance().logout();
    }
    
    @Override
    public void finiLib()
    {
        // Counterpart of the EZOpenSDK.initLib call in initLib; the uncaught exception handler
        // installed there is not removed here.
        EZOpenSDK.finiLib();
    }
    
}
