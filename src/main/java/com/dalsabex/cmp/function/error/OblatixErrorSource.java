/*
 * Maps the result codes of the OBLATIX error type to localized message strings. The public
 * constants are the codes themselves, grouped by range, and they serve as keys of the inherited
 * errorTable. initErrors fills that table by resolving one string resource per code through
 * getResString. ErrorManager.init obtains the single instance through the package-private
 * getInstance, initialises it with the context and adds it to its source list, after which lookups
 * for type OBLATIX reach this table. Several codes share one string, so distinct codes can yield
 * identical text.
 */
package com.dalsabex.cmp.function.error;

import com.dalsabex.cmp.function.error.base.ErrorMapper;
import com.dalsabex.cmp.function.error.base.ErrorType;

/**
 * Description:直播云错误信息
 */

public class OblatixErrorSource extends ErrorMapper {

    //参数错误
    public static final int PARAM_ERROR = 110001;
    //用户不存在
    public static final int USER_NOT_EXIST = 110004;
    //appkey错误
    public static final int APPKEY_ERROR = 110005;
    //发送此请求的IP地址没有被绑定到此appkey对应的应用
    public static final int IP_ERROR = 110006;
    //应用API接口调用达到最大限制
    public static final int API_MAX_ERROR = 110007;
    //请根据官方文档中的示例检查sign是否生成正确
    public static final int CODE_SIGN_ERROR = 110008;
    //参数错误，请检查是否正确的带上了时间戳、应用key或签名参数
    public static final int CODE_SIGN_PARAM_ERROR = 110009;
    //请求时间戳早于3小时或晚于5-10分钟，请在每次请求之前重新获取时间戳，并实时请求
    public static final int CODE_SIGN_TIMEOUT = 110010;
    //云服务错误，系统异常，无法处理
    public static final int CLOUD_SERVE_ERROR = 110011;
    //非第三方appkey集成客户，不可绑定到第三方
    public static final int BIND_BY_THIRD_PART = 110012;
    //未经被授权的appkey不能对非本应用的第三方设备发起操作
    public static final int NO_PERMISSION = 110013;
    //给用户分配accessToken时，此appkey并没有绑定过本应用
    public static final int APPKEY_NOT_BIND = 110014;
    //分配的appkey不存在
    public static final int APPKEY_NOT_EXIST = 110017;
    //应用控制台修改过appkey，但是此accessToken没有更新，需要重新分配accessToken
    public static final int TOKEN_ERROR_WITH_APPKEY = 110018;
    //appSecret参数错误，请核对后再次尝试
    public static final int PASSWORD_ERROR = 110019;
    //URL后面没有跟需要访问的方法名称
    public static final int EMPTY_METHOD = 110020;
    //错误的TICKET票据
    public static final int TICKET_ERROR = 110021;
    //Get请求等传递的userId与accessToken所对应的实际userId不匹配
    public static final int PASS_AIM = 110022;
    //第三方暂无action接口权限
    public static final int PASS_PERMISSION = 110024;
    //当前appkey被停用
    public static final int PASS_STOP_APPKEY = 110025;
    //当前appkey被暂停，请联系客服反馈问题。
    public static final int PASS_PAUSE_APPKEY = 110026;
    //第三方参数传递失败，请根据具体提示参数修改后再试
    public static final int PASS_FAIL = 110027;
    //您所使用的appkey尚未开通“回调通知”开关权限。请在开发者平台->应用管理->选择应用->应用编辑页面的“高级设置”区域查看此开关，若无，请联系客服开通
    public static final int PARSE_CALLBACK_ERROR = 110028;
    //通道号为0，或者此通道不存在
    public static final int NO_CHANNEL = 120001;
    //设备不存在，或者没有绑定到你的开发者帐户
    public static final int DEVICE_NOT_EXIST = 120002;
    //设备低版本，不支持高级API，请调用老版本Api解决。
    public static final int LOW_SDK_VERSION = 120003;
    //SDK版本不支持
    public static final int LOW_SDK_VERSION_120004 = 120004;
    //SDK安全问题
    public static final int SDK_SECURITY = 120005;
    //网络异常请检查网络设置
    public static final int NET_ERROR = 120006;
    //该摄像头已离线，请检查摄像头电源及网络
    public static final int DEVICE_OFFLINE = 120007;
    //老版本API请求超时(老版本API表示和老版本固件对应的API，比如获取设备信息)
    public static final int LEGACY_TIMEOUT = 102003;
    //新版本API请求超时(新版本API表示和新版本固件对应的API，比如str:info)
    public static final int DEVICE_TIMEOUT = 120008;
    //子账号没有权限添加
    public static final int SUB_ACCOUNT_ADD = 120009;
    //设备校验码错误
    public static final int DEVICE_CODE = 120010;
    //该设备已添加，请先删除
    public static final int DEVICE_ALREADY_ADDED = 120013;
    //该设备可以直接添加无需校验包
    public static final int DEVICE_ADD = 120012;
    //设备序列号错误或者值为空
    public static final int SERIAL_NO = 120014;
    //不支持该功能
    public static final int NO_SUPPORT = 120015;
    //设备正在格式化中
    public static final int FORMATING = 120016;
    //设备已被取消添加，请重新打开添加界面和摄像头增加授权
    public static final int DEVICE_EXIST = 120017;
    //设备未被用户添加
    public static final int UNOWNED = 120018;
    //暂未开通云服务
    public static final int NO_CLOUD = 120019;
    //在线，且被用户添加
    public static final int ONLINE_ADD_BY_SELF = 120020;
    //在线，且未被用户添加
    public static final int ONLINE_UNADDED = 120021;
    //在线，且已被用户添加
    public static final int ONLINE_ADDED = 120022;
    //离线，且未被用户添加
    public static final int OFFLINE_UNADDED = 120023;
    //离线，且已被用户添加
    public static final int OFFLINE_ADDED = 120024;
    //该设备已被分享，停止分享后可进行该操作
    public static final int SHARE = 120025;
    //设备暂时没有可录像的摄像头。设置动态侦测录像
    public static final int NO_VIDEO = 120026;
    /**
     * Maps to kOblatixErrorOfflineAddBySelf in initErrors, alongside the online and offline status
     * codes 120020 to 120024.
     */
    public static final int OFFLINE_ADD_BY_SELF = 120029;
    //该设备没有被用户创建同步，无法操作
    public static final int USER_NOT_OWN_VIDEO = 120030;
    //设备硬件错误，请联系设备运营商
    public static final int FEATURE_CODE = 120031;
    //通道号已被占用
    public static final int CHANNEL_NO_EXIST = 120032;
    //不能给自己分享设备
    public static final int SHARE_TO_SELF = 120101;
    //不是好友关系
    public static final int NO_INVITED = 120102;
    //报警消息不存在
    public static final int ALARM_MSG = 120201;
    //留言消息不存在
    public static final int LEAVE_MSG = 120202;

    // 数据错误
    public static final int DATA_ERROR = 149999;

    // 服务器内部错误
    public static final int SERVER_ERROR = 150000;
    //多路客户端同时发起对讲。如果一个设备只支持一路对讲，在已经有对讲的情况下，第二路对讲失败会返回该异常
    public static final int MULTIPLE_TALK = 400077;
    //摄像头离线
    public static final int CAMERA_OFFLINE = 380121;
    //网络异常（400031：Devicereturnerror也归为网络异常）
    public static final int NET_ERROR_400031 = 400031;
    //Token错误，Token可能已过期，请重新获取Token
    public static final int ACCESS_TOKEN_ERROR = 110002;
    //48小时内Token到达上限，只对使用低版本Token接口的客户有效
    public static final int TOKEN_TIMEOUT = 110003;
    //请求频繁，触发上限
    public static final int FREQUENT_REQUEST = 110029;

    /**
     * Second code mapped to kErrorAccessTokenError, the same text as ACCESS_TOKEN_ERROR, so 110002
     * and 400902 read alike.
     */
    public static final int ACCESS_TOKEN_ERROR_400902 = 400902;
    //不支持该功能
    public static final int UNSUPPORT_PTZ = 160000;
    //没有ptz权限
    public static final int PTZ_NO_PERMISSION = 160001;
    //到达上限
    public static final int UPPER_LIMIT = 160002;
    //到达下限
    public static final int FLOOR_LIMIT = 160003;
    //向左转动失败
    public static final int LEFT_LIMIT = 160004;
    //向右转动失败
    public static final int RIGHT_LIMIT = 160005;
    //ptz执行失败
    public static final int PTZ_FAIL = 160006;
    //正在重置中，请稍后重试
    public static final int PTZ_RESETTING = 160009;
    //不支持此指令
    public static final int PTZ_COMMAND_NOT_SUPPORT = 160020;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed mapper.
     */
    private static volatile OblatixErrorSource instance = null;

    /**
     * OBLATIX type with baseCode 0. ErrorManager picks a mapper by this type, so no other registered
     * source should report OBLATIX or this table is shadowed by an earlier one.
     */
    private OblatixErrorSource() {
        errorType = ErrorType.OBLATIX;
        // Table keys in initErrors are the code constants exactly as written, such as 120007 for
        // DEVICE_OFFLINE.
        baseCode = 0;
    }

    /**
     * Package-private, so only code in this package, such as ErrorManager.init, can obtain the
     * mapper.
     */
    static OblatixErrorSource getInstance() {
        if (instance == null) {
            // The class lock is taken only while instance is still null; the inner check stops two
            // racing threads from both constructing.
            synchronized (OblatixErrorSource.class) {
                if (instance == null) {
                    instance = new OblatixErrorSource();
                }
            }
        }

        return instance;
    }

    /**
     * Each entry pairs one code constant with what getResString returns for a resource id; every
     * key here is distinct, so the order of the puts has no effect on the result.
     */
    @Override
    protected void initErrors() {
        // The 1100xx block: request-level failures such as appkey, signature, timestamp and
        // third-party permission problems.
        errorTable.put(PARAM_ERROR, getResString(ResourceIds.StringRes.kOblatixErrorParam));
        // USER_NOT_EXIST uses the shared kErrorUserNotExist text rather than a kOblatix string.
        errorTable.put(USER_NOT_EXIST, getResString(ResourceIds.StringRes.kErrorUserNotExist));
        errorTable.put(APPKEY_ERROR, getResString(ResourceIds.StringRes.kOblatixErrorAppkey));
        errorTable.put(IP_ERROR, getResString(ResourceIds.StringRes.kOblatixErrorIp));
        errorTable.put(API_MAX_ERROR, getResString(ResourceIds.StringRes.kOblatixErrorAPIMax));
        errorTable.put(CODE_SIGN_ERROR, getResString(ResourceIds.StringRes.kOblatixErrorCodeSign));
        errorTable.put(CODE_SIGN_PARAM_ERROR, getResString(ResourceIds.StringRes.kOblatixErrorCodeSignParam));
        errorTable.put(CODE_SIGN_TIMEOUT, getResString(ResourceIds.StringRes.kOblatixErrorCodeSignTimeOut));
        errorTable.put(CLOUD_SERVE_ERROR, getResString(ResourceIds.StringRes.kOblatixErrorCloudServe));
        errorTable.put(BIND_BY_THIRD_PART, getResString(ResourceIds.StringRes.kOblatixErrorBindByThirdPart));
        // NO_PERMISSION 110013 and PASS_PERMISSION 110024 keep separate strings though both
        // concern access rights.
        errorTable.put(NO_PERMISSION, getResString(ResourceIds.StringRes.kOblatixErrorNoPermission));
        errorTable.put(APPKEY_NOT_BIND, getResString(ResourceIds.StringRes.kOblatixErrorAppkeyNotBind));
        errorTable.put(APPKEY_NOT_EXIST, getResString(ResourceIds.StringRes.kOblatixErrorAppkeyNotExist));
        errorTable.put(TOKEN_ERROR_WITH_APPKEY, getResString(ResourceIds.StringRes.kOblatixErrorTokenErrorWithAppKey));
        errorTable.put(PASSWORD_ERROR, getResString(ResourceIds.StringRes.kOblatixErrorPassword));
        errorTable.put(EMPTY_METHOD, getResString(ResourceIds.StringRes.kOblatixErrorEmptyMehtod));
        errorTable.put(TICKET_ERROR, getResString(ResourceIds.StringRes.kOblatixErrorTicket));
        errorTable.put(PASS_AIM, getResString(ResourceIds.StringRes.kOblatixErrorPassAim));
        errorTable.put(PASS_PERMISSION, getResString(ResourceIds.StringRes.kOblatixErrorPassPermission));
        errorTable.put(PASS_STOP_APPKEY, getResString(ResourceIds.StringRes.kOblatixErrorPassStopAppkey));
        errorTable.put(PASS_PAUSE_APPKEY, getResString(ResourceIds.StringRes.kOblatixErrorPassPauseAppkey));
        errorTable.put(PASS_FAIL, getResString(ResourceIds.StringRes.kOblatixErrorPassFail));
        errorTable.put(PARSE_CALLBACK_ERROR, getResString(ResourceIds.StringRes.kOblatixErrorParseCallback));
        // The 1200xx block starts here, covering channel and device state codes.
        errorTable.put(NO_CHANNEL, getResString(ResourceIds.StringRes.kOblatixErrorNoChannel));
        // DEVICE_NOT_EXIST and DEVICE_OFFLINE below reuse generic kError strings;
        // StreamErrorSource maps its own DEVICE_OFFLINE code 25404 to the same kErrorDeviceOffline
        // text.
        errorTable.put(DEVICE_NOT_EXIST, getResString(ResourceIds.StringRes.kErrorDeviceNotExist));
        errorTable.put(LOW_SDK_VERSION, getResString(ResourceIds.StringRes.kOblatixErrorLowSDK));
        // LOW_SDK_VERSION 120003 and LOW_SDK_VERSION_120004 share kOblatixErrorLowSDK, so both
        // codes return identical text.
        errorTable.put(LOW_SDK_VERSION_120004, getResString(ResourceIds.StringRes.kOblatixErrorLowSDK));
        errorTable.put(SDK_SECURITY, getResString(ResourceIds.StringRes.kOblatixErrorSDKSecurity));
        // NET_ERROR_400031 further down maps to this same kOblatixErrorNet string.
        errorTable.put(NET_ERROR, getResString(ResourceIds.StringRes.kOblatixErrorNet));
        errorTable.put(DEVICE_OFFLINE, getResString(ResourceIds.StringRes.kErrorDeviceOffline));
        errorTable.put(DEVICE_TIMEOUT, getResString(ResourceIds.StringRes.kOblatixErrorDeviceTimeout));
        errorTable.put(SUB_ACCOUNT_ADD, getResString(ResourceIds.StringRes.kOblatixErrorSubAccountAdd));
        errorTable.put(DEVICE_CODE, getResString(ResourceIds.StringRes.kOblatixErrorDeviceCode));
        // DEVICE_ADD 120012 is entered here, while 120013 comes later with the shared strings.
        errorTable.put(DEVICE_ADD, getResString(ResourceIds.StringRes.kOblatixErrorDeviceAdd));
        errorTable.put(SERIAL_NO, getResString(ResourceIds.StringRes.kOblatixErrorSerialNo));
        errorTable.put(NO_SUPPORT, getResString(ResourceIds.StringRes.kOblatixErrorNoSupport));
        errorTable.put(FORMATING, getResString(ResourceIds.StringRes.kOblatixErrorFormating));
        // UNOWNED through OFFLINE_ADDED describe ownership and online status; codes 120020 to
        // 120024 each get their own string.
        errorTable.put(UNOWNED, getResString(ResourceIds.StringRes.kOblatixErrorUnOwned));
        errorTable.put(NO_CLOUD, getResString(ResourceIds.StringRes.kOblatixErrorNoClound));
        errorTable.put(ONLINE_ADD_BY_SELF, getResString(ResourceIds.StringRes.kOblatixErrorOnlineAddBySelf));
        errorTable.put(ONLINE_UNADDED, getResString(ResourceIds.StringRes.kOblatixErrorOnlineUnAdded));
        errorTable.put(ONLINE_ADDED, getResString(ResourceIds.StringRes.kOblatixErrorOnlineAdded));
        errorTable.put(OFFLINE_UNADDED, getResString(ResourceIds.StringRes.kOblatixErrorOfflineUnAdded));
        errorTable.put(OFFLINE_ADDED, getResString(ResourceIds.StringRes.kOblatixErrorOfflineAdded));
        errorTable.put(SHARE, getResString(ResourceIds.StringRes.kOblatixErrorShare));
        errorTable.put(NO_VIDEO, getResString(ResourceIds.StringRes.kOblatixErrorNoVideo));
        // 120026 is followed directly by 120029; no codes 120027 or 120028 are mapped.
        errorTable.put(OFFLINE_ADD_BY_SELF, getResString(ResourceIds.StringRes.kOblatixErrorOfflineAddBySelf));
        errorTable.put(USER_NOT_OWN_VIDEO, getResString(ResourceIds.StringRes.kOblatixErrorUserNotOwnVideo));
        errorTable.put(FEATURE_CODE, getResString(ResourceIds.StringRes.kOblatixErrorFeatureCode));
        errorTable.put(CHANNEL_NO_EXIST, getResString(ResourceIds.StringRes.kOblatixErrorChannelNoExist));
        // The 1201xx sharing codes and 1202xx message codes follow.
        errorTable.put(SHARE_TO_SELF, getResString(ResourceIds.StringRes.kOblatixErrorShareToSelf));
        errorTable.put(NO_INVITED, getResString(ResourceIds.StringRes.kOblatixErrorNoInvited));
        errorTable.put(ALARM_MSG, getResString(ResourceIds.StringRes.kOblatixErrorAlarmMsg));
        errorTable.put(LEAVE_MSG, getResString(ResourceIds.StringRes.kOblatixErrorLeaveMsg));
        errorTable.put(DATA_ERROR, getResString(ResourceIds.StringRes.kOblatixErrorData));
        // 149999 and 150000 get separate data and server strings, both outside the 1100xx and
        // 1200xx blocks.
        errorTable.put(SERVER_ERROR, getResString(ResourceIds.StringRes.kOblatixErrorServer));
        errorTable.put(MULTIPLE_TALK, getResString(ResourceIds.StringRes.kOblatixErrorMultipleTalkAtSameTime));
        // CAMERA_OFFLINE 380121 has its own string, distinct from DEVICE_OFFLINE 120007 above.
        errorTable.put(CAMERA_OFFLINE, getResString(ResourceIds.StringRes.kOblatixErrorCameraOffline));
        // These entries reuse generic strings shared with other sources instead of OBLATIX-specific
        // ones.
        errorTable.put(DEVICE_ALREADY_ADDED, getResString(ResourceIds.StringRes.kErrorDeviceAlreadyAdded));
        // ACCESS_TOKEN_ERROR and ACCESS_TOKEN_ERROR_400902 both resolve kErrorAccessTokenError,
        // the string StreamErrorSource uses for its token codes 7, 8 and 25406.
        errorTable.put(ACCESS_TOKEN_ERROR, getResString(ResourceIds.StringRes.kErrorAccessTokenError));
        // TOKEN_TIMEOUT 110003 and FREQUENT_REQUEST 110029 belong numerically to the 1100xx block
        // but are entered here.
        errorTable.put(TOKEN_TIMEOUT, getResString(ResourceIds.StringRes.kOblatixErrorTokenTimeout));
        errorTable.put(FREQUENT_REQUEST, getResString(ResourceIds.StringRes.kOblatixErrorFrequentRequest));
        // DEVICE_EXIST 120017 is keyed here rather than among the other 1200xx entries; its
        // position has no effect since the keys are distinct.
        errorTable.put(DEVICE_EXIST, getResString(ResourceIds.StringRes.kErrorDeviceExist));
        // 400031 maps to the same text as NET_ERROR 120006, matching the note on its constant that
        // it counts as a network error.
        errorTable.put(NET_ERROR_400031, getResString(ResourceIds.StringRes.kOblatixErrorNet));
        errorTable.put(ACCESS_TOKEN_ERROR_400902, getResString(ResourceIds.StringRes.kErrorAccessTokenError));

        // The 1600xx block holds pan-tilt control results, each with its own string; LEFT_LIMIT to
        // FLOOR_LIMIT are entered after the others, which makes no difference to lookups.
        errorTable.put(UNSUPPORT_PTZ, getResString(ResourceIds.StringRes.kOblatixErrorUnsupportPtz));
        errorTable.put(PTZ_NO_PERMISSION, getResString(ResourceIds.StringRes.kOblatixErrorPtzNoPermission));
        errorTable.put(PTZ_FAIL, getResString(ResourceIds.StringRes.kOblatixErrorPtzFail));
        errorTable.put(PTZ_RESETTING, getResString(ResourceIds.StringRes.kOblatixErrorPtzResetting));
        errorTable.put(PTZ_COMMAND_NOT_SUPPORT, getResString(ResourceIds.StringRes.kOblatixErrorPtzCommodNotSupport));
        errorTable.put(LEFT_LIMIT, getResString(ResourceIds.StringRes.kOblatixErrorLeftLimit));
        errorTable.put(RIGHT_LIMIT, getResString(ResourceIds.StringRes.kOblatixErrorRightLimit));
        errorTable.put(UPPER_LIMIT, getResString(ResourceIds.StringRes.kOblatixErrorUpperLimit));
        errorTable.put(FLOOR_LIMIT, getResString(ResourceIds.StringRes.kOblatixErrorFloorLimit));
    }
}
