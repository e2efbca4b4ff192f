package com.dalsabex.cmp.function.oblatix.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDKListener;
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
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;

/**
 * 视频SDK接口和功能封装，采用的是适配器模式。
 * 根据SDK类型切换到OpenSDK或GlobalSDK的实现，上层的调用代码不需要做任何修改。
 */
public abstract class VideoSdkApi {

    /** 单例 */
    private static GlobalSdkApi globalSdkApi = null;
    /**
     * Only one of globalSdkApi and openSdkApi is non-null after setSdkType returns; the other is
     * released and set back to null. Both stay null until setSdkType is called at least once.
     */
    private static OblatixSdkAdapter openSdkApi = null;

    /** SDK类型 */
    private static SdkUrls.SdkType sdkType = SdkUrls.SdkType.OPEN_SDK_TYPE;
    /**
     * These four values are only stored by init and read by setSdkType, so init must run before
     * setSdkType. Otherwise the chosen adapter's initLib receives nulls.
     */
    private static Application application = null;
    /**
     * Passed through to initLib unchanged as the appKey argument.
     */
    private static String appKey = null;
    /**
     * The first server address (API URL), handed to initLib and on to EzvizAPI.setServerUrl.
     */
    private static String apiUrl = null;
    private static String authUrl = null;

    /**
     * 初始化SDK时使用的全局开关
     */
    public static boolean sdkLogEnabled = false;
    /**
     * These switches are read inside initLib, so a change only reaches an SDK on its next
     * initialisation. Setting one after setSdkType has already created that SDK has no effect
     * until the type is switched away and back.
     */
    public static boolean showCustomLogo = false;
    public static boolean showWebviewBackButton = false;

    /**
     * 获取当前 SDK 类型
     * @return SDK类型
     */
    public static SdkUrls.SdkType getSdkType() {
        // Defaults to OPEN_SDK_TYPE even before any SDK has been created, so this value alone does
        // not mean getApi() is non-null.
        return sdkType;
    }

    /**
     * 保存初始化萤石云SDK所需的参数
     * @param application app上下文环境，用于初始化SDK各个模块
     * @param appKey 应用生成的appKey
     * @param apiUrl 传给SDK的第一个服务器地址
     * @param authUrl 传给SDK的第二个服务器地址
     */
    public static void init(Application application, String appKey, String apiUrl, String authUrl) {
        VideoSdkApi.application = application;
        VideoSdkApi.appKey = appKey;
        VideoSdkApi.apiUrl = apiUrl;
        VideoSdkApi.authUrl = authUrl;
    }

    /**
     * 设置 SDK 类型，释放另一种SDK并初始化所选SDK
     * @param sdkType SDK类型
     */
    public static void setSdkType(SdkUrls.SdkType sdkType) {
        // The type is recorded before the swap, so getApi() already reports the new type while the
        // old SDK is still being released.
        VideoSdkApi.sdkType = sdkType;
        // Release the other SDK before initialising the selected one, so that both are never
        // loaded at once.
        if (VideoSdkApi.sdkType == SdkUrls.SdkType.OPEN_SDK_TYPE) {
            if (null != globalSdkApi) {
                globalSdkApi.finiLib();
                globalSdkApi = null;
            }
            // If the selected adapter already exists it is kept as is. Calling again with the same
            // type does not re-run initLib, and it does not pick up new init values or new switch
            // settings.
            if (null == openSdkApi) {
                openSdkApi = new OblatixSdkAdapter();
                // clientType is always passed as null here.
                openSdkApi.initLib(application, appKey, null, apiUrl, authUrl);
            }
        } else {
            if (null != openSdkApi) {
                openSdkApi.finiLib();
                openSdkApi = null;
            }
            if (null == globalSdkApi) {
                globalSdkApi = new GlobalSdkApi();
                globalSdkApi.initLib(application, appKey, null, apiUrl, authUrl);
            }
        }
    }

    /**
     * 决定SDK打印的日志是否向外输出
     * @param enabled   true：SDK内部打印的日志会向外输出
     */
    public static void setSdkLogEnabled(boolean enabled){
        // This only affects SDKs initialised after the call; see the note on the switch fields.
        sdkLogEnabled = enabled;
    }

    /**
     * 获取当前视频SDK操作接口
     * @return          当前视频SDK操作接口
     */
    public static VideoSdkApi getApi() {
        // This returns null until setSdkType has created the adapter for the current type. Callers
        // must call init and then setSdkType first.
        return sdkType == SdkUrls.SdkType.OPEN_SDK_TYPE ? openSdkApi : globalSdkApi;
    }

    /**
     * 加载前设置是否显示定制LOGO界面
     * @param show true，显示；false，不显示，不设置时默认不显示。
     */
    public static void setShowCustomLogo(boolean show) {
        // This must be set before setSdkType, because initLib copies it into the SDK config only
        // at initialisation.
        showCustomLogo = show;
    }

    /**
     * 获取当前 SDK 版本号信息
     * @return SDK版本号
     */
    public static String getVersion() {
        // This is a static call chosen by the current type, so it works even before any adapter
        // instance exists.
        return sdkType == SdkUrls.SdkType.OPEN_SDK_TYPE ? OblatixSdkAdapter.getSdkVersion() : GlobalSdkApi.getGlobalSdkVersion();
    }

    /**
     * 设置是否在webview上显示返回按钮
     * @param showWebviewBackButton true，显示；false，不显示
     */
    public static void setShowWebviewBackButton(boolean showWebviewBackButton) {
        // Like showCustomLogo, this is read only by initLib, so it must be set before the SDK is
        // initialised.
        VideoSdkApi.showWebviewBackButton = showWebviewBackButton;
    }

    /**
     * 获取未读消息条数
     * @param deviceSerial      设备序列号
     * @param type              消息类型
     * @return                  未读消息条数
     */
    public abstract int getUnreadMessageCount(String deviceSerial, EZConstants.EZMessageType type);

    /**
     * 设备信息扩展类
     * @param deviceSerial      设备序列号
     * @param channelNo         通道号
     * @return                  通道的信息
     */
    public abstract DeviceInfoEx getDeviceInfoEx(String deviceSerial, int channelNo);

    /**
     * 通过反射调用对象中声明的方法
     * @param targer            执行方法的对象
     * @param methodName        执行方法的名称
     * @param parameterTypes    所需参数类型
     * @param params            所需参数
     * @return                  实现方法的返回
     * @throws IllegalAccessException       ...
     * @throws NoSuchMethodException        ...
     * @throws InvocationTargetException    ...
     */
    protected Object invokeHiddenMethod(Object targer, String methodName,
                                        Class<?>[] parameterTypes, Object... params)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // A null params array is treated as a call with no arguments. Clearing parameterTypes
        // makes getDeclaredMethod look up the no-argument overload, whatever types were passed in.
        if (null == params) {
            parameterTypes = null;
        }
        // getDeclaredMethod searches only the runtime class of targer, not its superclasses. A
        // method declared in a parent class throws NoSuchMethodException.
        Method method = targer.getClass().getDeclaredMethod(methodName, parameterTypes);
        // This is required because the target method may be non-public. Without it, invoke throws
        // IllegalAccessException.
        method.setAccessible(true);
        // Exceptions thrown by the target method reach the caller wrapped in
        // InvocationTargetException.
        return method.invoke(targer, params);
    }

    /**
     * 获取用户的设备列表
     * @param startPos      分页查询起始位置
     * @param pageSize      分页查询页大小
     * @return              设备信息类集合
     * @throws BaseException    ...
     */
    public abstract List<EZDeviceInfo> getDeviceList(int startPos, int pageSize) throws BaseException;

    /**
     * 报警消息查询
     * @param deviceSerial      设备序列号
     * @param pageIndex         页码
     * @param pageSize          每页数量
     * @param alarmTimeStart    报警时间，开始时间
     * @param alarmTimeStop     报警时间，结束时间
     * @return                  报警信息的返回值
     * @throws BaseException    ...
     */
    public abstract List<EZAlarmInfo> getAlarmList(String deviceSerial, int pageIndex, int pageSize, Calendar alarmTimeStart,
                                                    Calendar alarmTimeStop) throws BaseException;

    /**
     * 搜索云上录像
     * @param deviceSerial      设备序列号
     * @param channelNo         通道号
     * @param startTime         开始时间
     * @param stopTime          结束时间
     * @return                  云录像文件列表
     */
    public abstract List<EZCloudRecordFile> searchCloudRecordFiles(String deviceSerial, int channelNo,
                                                                   Calendar startTime, Calendar stopTime);

    /**
     * 打开萤石云原生登录界面
     * @param areaId 区域ID
     */
    public abstract void openLoginPage(int areaId);

    /**
     * 内部接口，请勿调用
     * @param application       ...
     * @param appKey            应用生成的appKey
     * @param clientType        ...
     * @param apiUrl            传给SDK的第一个服务器地址
     * @param authUrl           传给SDK的第二个服务器地址
     */
    protected abstract void initLib(Application application, String appKey, String clientType, String apiUrl, String authUrl);

    /**
     * 初始化推送服务
     * @param context       上下文
     * @param appKey        appKey
     * @param listener      推送回调监听器
     */
    public abstract void initPushService(Context context, String appKey, EZOpenSDKListener.EZPushServerListener listener);

    /**
     * 启动留言流程
     * @param handler 消息处理Handler
     * @param leaveMessage 留言的内容
     * @param callback 流程启动的接口回调
     */
    public abstract void startLeaveMessageFlow(Handler handler, EZLeaveMessage leaveMessage, EZOpenSDKListener.EZLeaveMessageFlowCallback callback);

    /**
     * 设置授权token
     * @param accessToken 注册帐号的 AccessToken
     */
    public abstract void setAccessToken(String accessToken);

    /**
     * WIFI快速配置
     * @param appContext                    Context
     * @param wifiName                      WiFi名称
     * @param wifiPassword                  WiFi密码
     * @param deviceConfigResultListener    设备 listener
     * @return                              true 配置成功返回
     */
    public abstract boolean startConfigWifi(Context appContext, String wifiName, String wifiPassword, com.hikvision.wifi.a.d deviceConfigResultListener);

    /**
     * 设置视频质量
     * @param deviceSerial      设备序列号
     * @param cameraNo          摄像机编号
     * @param type              视频质量
     * @return                  √ 设置成功返回   × 设置失败返回
     */
    public abstract boolean setVideoLevel(String deviceSerial, int cameraNo, int type);

    /**
     * 控制云台动作
     * @param deviceSerial  设备序列号
     * @param channelNo     通道号
     * @param command       ...
     * @param action        ...
     * @param speed         ...
     * @return              ...
     * @throws BaseException ...
     */
    public abstract boolean controlPTZ(String deviceSerial, int channelNo, EZConstants.EZPTZCommand command,
                                        EZConstants.EZPTZAction action, int speed) throws BaseException;

    /**
     * 设置单个设备布防状态
     * @param deviceSerial  设备序列号
     * @param status        设备的布防状态
     * @return              设置布防状态返回值
     * @throws BaseException ...
     */
    public abstract boolean setDefence(String deviceSerial, EZConstants.EZDefenceStatus status) throws BaseException;

    /**
     * 绑定设备
     * @param deviceSerial      设备序列号
     * @param validateCode      验证码
     * @return  添加设备返回值
     * @throws BaseException    ...
     */
    public abstract boolean addDevice(String deviceSerial, String validateCode) throws BaseException;

    /**
     * 设置设备加密状态
     * @param deviceSerial      设备序列号
     * @param validateCode      验证码
     * @param encrypt           是否加密
     * @return                  加密状态成功返回
     * @throws BaseException    ...
     */
    public abstract boolean setDeviceEncryptStatus(String deviceSerial, String validateCode, boolean encrypt) throws BaseException;

    /**
     * 删除告警信息列表
     * @param alarmIds          报警 ID
     * @return                  返回值-是否删除成功
     * @throws BaseException    ...
     */
    public abstract boolean deleteAlarm(List<String> alarmIds) throws BaseException;

    /**
     * 设置多条告警信息状态
     * @param alarmIds          告警ID集合
     * @param alarmStatus       要设置的状态
     * @return                  返回值-设置多条告警信息状态
     * @throws BaseException    ...
     */
    public abstract boolean setAlarmStatus(List<String> alarmIds, EZConstants.EZAlarmStatus alarmStatus) throws BaseException;

    /**
     * 设置多条留言状态
     * @param messageIds 留言 ID
     * @param messageStatus 留言状态
     * @return                  设置结果
     * @throws BaseException 失败抛出异常.
     */
    public abstract boolean setMessageStatus(List<String> messageIds, EZConstants.EZMessageStatus messageStatus) throws BaseException;

    /**
     * 解密数据
     * @param data              需要被解密的数据
     * @param secrept           解密所需的密钥参数
     * @return                  解密之后的数据
     */
    public abstract byte[] decryptData(byte[] data, String secrept);

    /**
     * 获取萤石服务器公共参数
     * @param type              参数类型
     * @return                  返回参数值
     * @throws IllegalAccessException     ...
     * @throws NoSuchMethodException      ...
     * @throws InvocationTargetException  ...
     */
    public abstract String getHttpPublicParam(String type) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    /**
     * 设备抓拍
     */
    public abstract String captureCamera(String deviceSerial, int cameraNo) throws BaseException;

    /**
     * 获取用户通过共享得到的设备列表
     * @param startPos      分页查询起始位置
     * @param pageSize      分页查询页大小
     * @return              获取结果
     * @throws BaseException 失败抛出异常.
     */
    public abstract List<EZDeviceInfo> getSharedDeviceList(int startPos, int pageSize) throws BaseException;

    /**
     * 获取留言列表
     * 说明：分页查询
     * @param deviceSerial  设备序列号
     * @param channelNo     通道号
     * @param pageIndex     页数
     * @param leaveTimeStart 留言时间，开始时间
     * @param leaveTimeStop 留言时间，结束时间
     * @return              获取结果
     * @throws BaseException 失败抛出异常.
     */
    public abstract List<EZLeaveMessage> getLeaveMessageList(String deviceSerial, int channelNo, int pageIndex, Calendar leaveTimeStart, Calendar leaveTimeStop) throws BaseException;

    /**
     * 搜索设备录像
     *
     * @param deviceSerial  设备序列号
     * @param channelNo     通道号
     * @param startTime     开始时间
     * @param stopTime      结束时间
     * @return              设备端录像文件列表
     * @throws BaseException 失败抛出异常.
     */
    public abstract List<EZDeviceRecordFile> searchDeviceRecordFiles(String deviceSerial, int channelNo, Calendar startTime, Calendar stopTime) throws BaseException;

    /**
     * 设备名称修改
     * @param deviceSerial  设备序列号
     * @param deviceName    名字
     * @return              设备名称修改返回值
     * @throws BaseException 失败抛出异常.
     */
    public abstract boolean setDeviceName(String deviceSerial, String deviceName) throws BaseException;

    /**
     * 删除留言
     * @param messageIds    留言 ID
     * @return              删除结果
     * @throws BaseException 失败抛出异常.
     */
    public abstract boolean clearLeaveMessages(List<String> messageIds) throws BaseException;

    /**
     * 获取设备的基本信息
     * @param deviceSerial  设备序列号
     * @return              给定的设备信息
     */
    public abstract EZDeviceInfo getDeviceInfo(String deviceSerial);

    /**
     * 设备激活信息探测
     * @param deviceSerial  设备序列号
     * @throws BaseException 失败抛出异常.
     */
    public abstract EZProbeDeviceInfo probeDeviceInfo(String deviceSerial) throws BaseException;

    /**
     * 查询区域列表
     * @return 查询区域列表返回值
     */
    public abstract List<EZAreaInfo> getAreaList();

    /**
     * 获取 accessToken
     * @return accessToken
     */
    public abstract EZAccessToken getAccessToken();

    /**
     * 删除设备
     * @param deviceSerial  设备序列号
     * @return              删除设备成功
     * @throws BaseException 失败抛出异常.
     */
    public abstract boolean deleteDevice(String deviceSerial) throws BaseException;

    /**
     * 获取透传消息信息
     * @param deviceSerial  消息参数
     * @return              返回的信息
     * @throws BaseException 失败抛出异常.
     */
    public abstract EZTransferMessageInfo getTransferMessageInfo(String deviceSerial) throws BaseException;

    /**
     * 获取用户信息
     * @return 用户信息
     */
    public abstract EZUserInfo getUserInfo();

    /**
     * 获取设备版本信息
     * @param deviceSerial  设备序列号
     * @return              信息的设备
     * @throws BaseException 失败抛出异常.
     */
    public abstract EZDeviceVersion getDeviceVersion(String deviceSerial) throws BaseException;

    /**
     * 打开修改密码页面
     */
    public abstract void openChangePasswordPage();

    /**
     * 获取设备升级状态
     * @param deviceSerial  序列号
     * @return              升级状态
     * @throws BaseException 失败抛出异常.
     */
    public abstract EZDeviceUpgradeStatus getDeviceUpgradeStatus(String deviceSerial) throws BaseException;

    /**
     * 取消配网
     */
    public abstract boolean stopConfigWifi();

    /**
     * 获取取流token列表
     */
    public abstract List<String> getStreamTokenList();

    /**
     * 升级设备
     * @param deviceSerial   序列号
     * @throws BaseException 升级设备的异常
     */
    public abstract void upgradeDevice(String deviceSerial) throws BaseException;

    /**
     * 使能推送服务
     */
    public abstract void startPushService();

    /**
     * 禁用推送服务
     */
    public abstract void stopPushService();

    /**
     * 注销用户
     */
    public abstract void logout();

    /**
     * 释放SDK
     */
    protected abstract void finiLib();

}
