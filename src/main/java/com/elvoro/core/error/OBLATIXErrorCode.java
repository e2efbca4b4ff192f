package com.elvoro.core.error;

/**
 * 萤石云错误码
 */
public interface OBLATIXErrorCode {
    //------------------------------------------公共错误码--------------------------------//
    /**
     * 萤石云错误码基值
     */
    public final int ERROR_OBLATIX_BASE_ERROR = 100000;
    /**
     * 接口参数错误
     */
    public final int ERROR_OBLATIX_PARAMS_ERROR = ERROR_OBLATIX_BASE_ERROR + 1;
    /**
     * token 错误
     */
    public final int ERROR_OBLATIX_TOKEN_ERROR = ERROR_OBLATIX_BASE_ERROR + 2;
    /**
     * token过期
     */
    public final int ERROR_OBLATIX_TOKEN_OVERDUE = ERROR_OBLATIX_BASE_ERROR + 3;
    /**
     * 用户不存在
     */
    public final int ERROR_OBLATIX_USER_NOT_EXIST = ERROR_OBLATIX_BASE_ERROR + 4;
    /**
     * AppKey错误
     */
    public final int ERROR_OBLATIX_APP_KEY_ERROR = ERROR_OBLATIX_BASE_ERROR + 5;
    /**
     * IP限制
     */
    public final int ERROR_OBLATIX_IP_LIMITED = ERROR_OBLATIX_BASE_ERROR + 6;
    /**
     * API调用次数上限
     */
    public final int ERROR_OBLATIX_API_INVOKE_COUNT_MAX = ERROR_OBLATIX_BASE_ERROR + 7;
    /**
     * 签名错误
     */
    public final int ERROR_OBLATIX_SIGNATURE_ERROR = ERROR_OBLATIX_BASE_ERROR + 8;
    /**
     * 签名参数错误
     */
    public final int ERROR_OBLATIX_SIGNATURE_PARAMS_ERROR = ERROR_OBLATIX_BASE_ERROR + 9;
    /**
     * 签名超时
     */
    public final int ERROR_OBLATIX_SIGNATURE_TIMEOUT = ERROR_OBLATIX_BASE_ERROR + 10;
    /**
     * 未开通萤石云服务
     */
    public final int ERROR_OBLATIX_CLOUD_SERVICE_NOT_OPEN = ERROR_OBLATIX_BASE_ERROR + 11;
    /**
     * 用户无该权限
     */
    public final int ERROR_OBLATIX_NO_PERMISSION = ERROR_OBLATIX_BASE_ERROR + 13;
    /**
     * 该设备已经被三方绑定
     */
    public final int ERROR_OBLATIX_ALREADY_BIND_BY_THIRD_PART = ERROR_OBLATIX_BASE_ERROR + 12;
    /**
     * AppKey 不能为空
     */
    public final int ERROR_OBLATIX_APP_KEY_NOT_BIND = ERROR_OBLATIX_BASE_ERROR + 14;
    /**
     * AppKey 不存在
     */
    public final int ERROR_OBLATIX_APP_KEY_NOT_EXIST = ERROR_OBLATIX_BASE_ERROR + 17;
    /**
     * Token与AppKey不匹配
     */
    public final int ERROR_OBLATIX_TOKEN_NOT_MATCH_APP_KEY = ERROR_OBLATIX_BASE_ERROR + 18;
    /**
     * 密码错误
     */
    public final int ERROR_OBLATIX_PASSWORD_ERROR = ERROR_OBLATIX_BASE_ERROR + 19;
    /**
     * 方法为空
     */
    public final int ERROR_OBLATIX_EMPTY_METHOD = ERROR_OBLATIX_BASE_ERROR + 20;
    /**
     * 透传票据验证失败
     */
    public final int ERROR_OBLATIX_TICKET_CHECK_ERROR = ERROR_OBLATIX_BASE_ERROR + 21;
    /**
     * 透传目的地错误
     */
    public final int ERROR_OBLATIX_ILLEGAL_TRANSPARENT_DESTINATION = ERROR_OBLATIX_BASE_ERROR + 22;
    /**
     * 透传无权限
     */
    public final int ERROR_OBLATIX_ILLEGAL_TRANSPARENT_PERMISSION = ERROR_OBLATIX_BASE_ERROR + 24;
    /**
     * 禁止AppKey透传
     */
    public final int ERROR_OBLATIX_FORBID_TRANSPARENT_WITH_APP_KEY = ERROR_OBLATIX_BASE_ERROR + 25;
    /**
     * AppKey暂停透传
     */
    public final int ERROR_OBLATIX_SUSPENDED_TRANSPARENT_WITH_APP_KEY = ERROR_OBLATIX_BASE_ERROR + 26;
    /**
     * 透传方法错误次数达到一定限制
     */
    public final int ERROR_OBLATIX_TRANSPARENT_ERROR_THREE_TIMES = ERROR_OBLATIX_BASE_ERROR + 27;
    /**
     * 透传回调解析错误
     */
    public final int ERROR_OBLATIX_PARSE_CALLBACK_ERROR = ERROR_OBLATIX_BASE_ERROR + 28;
    /**
     * 请求过于频繁
     */
    public final int ERROR_OBLATIX_FREQUENT_REQUEST = ERROR_OBLATIX_BASE_ERROR + 29;
    /**
     * 数据不存在
     */
    public final int ERROR_OBLATIX_DATA_ERROR = ERROR_OBLATIX_BASE_ERROR + 49999;
    /**
     * 服务器错误
     */
    public final int ERROR_OBLATIX_SERVER_ERROR = 150000;

    //-----------------------------------------设备直连错误码---------------------------//
    /**
     * 设备不支持
     */
    public final int ERROR_OBLATIX_DEVICE_NOT_SUPPORT = 102030;

    //-----------------------------------------设备直连错误码---------------------------//
    /**
     * 设备不在线
     */
    public final int ERROR_OBLATIX_DIVICE_OFFLINE_2 = 102003;

    //-----------------------------------------设备直连错误码---------------------------//
    /**
     * NVR、IPC不支持使用云存储服务
     */
    public final int ERROR_OBLATIX_CLOUD_SAVE_NOT_SUPPORT = 120019;


    //------------------------------------------云台控制错误码--------------------------//
    /**
     * 该设备无云台权限
     */
    public final int ERROR_OBLATIX_NOT_SUPPORT_PTZ = 160000;
    /**
     * 无权限操作
     */
    public final int ERROR_OBLATIX_PTZ_NO_PERMISSION = 160001;
    /**
     * 到达上限
     */
    public final int ERROR_OBLATIX_PTZ_UPPER_LIMIT = 160002;
    /**
     * 到达下限
     */
    public final int ERROR_OBLATIX_PTZ_FLOOR_LIMIT = 160003;
    /**
     * 到达左限
     */
    public final int ERROR_OBLATIX_PTZ_LEFT_LIMIT = 160004;
    /**
     * 到达右限
     */
    public final int ERROR_OBLATIX_PTZ_RIGHT_LIMIT = 160005;
    /**
     * 云台控制失败
     */
    public final int ERROR_OBLATIX_PTZ_FAILED = 160006;
    /**
     * 云台复位
     */
    public final int ERROR_OBLATIX_PTZ_RESET = 160009;
    /**
     * 该设备不支持该指令
     */
    public final int ERROR_OBLATIX_PTZ_COMMOD_NOT_SUPPORT = 160020;


    //------------------------------------------终端错误码--------------------------//
    /**
     * 终端开启了设备校验
     */
    public final int ERROR_OBLATIX_TERMINAL_VERIFY_OPEN = 106002;

    //------------------------------------------设备错误码--------------------------//
    /**
     * 设备已存在
     */
    public final int ERROR_OBLATIX_DEVICE_EXIST = 120017;

    /**
     * 通道不存在
     */
    public final int ERROR_OBLATIX_CHANNEL_NOT_EXIST = 120001;
    /**
     * 设备不存在
     */
    public final int ERROR_OBLATIX_DEVICE_NOT_EXIST = 120002;
    /**
     * 设备版本过低
     */
    public final int ERROR_OBLATIX_LOW_SDK = 120003;
    /**
     * 设备版本过低
     */
    public final int ERROR_OBLATIX_LOW_SDK_2 = 120004;
    /**
     * 通道安全认证失败请检查设备是否离线，或公网端口映射是否关闭
     * 返回的设备验证码错误
     */
    public final int ERROR_OBLATIX_SECURITY_IDENTIFY_FAIL = 120005;
    /**
     * 设备出错,请检查网络是否正常
     */
    public final int ERROR_OBLATIX_NET_ERROR = 120006;
    /**
     * 萤石服务器没有该设备
     */
    public final int ERROR_OBLATIX_DEVICE_OFFLINE = 120007;
    /**
     * 请求超时
     */
    public final int ERROR_OBLATIX_DEVICE_RESPONSE_TIMEOUT = 120008;
    /**
     * 子账号不能添加设备
     */
    public final int ERROR_OBLATIX_SUB_ACCOUNT_CANT_ADD_DEVICE = 120009;
    /**
     * 设备安全码错误
     */
    public final int ERROR_OBLATIX_DEVICE_VERIFY_CODE_ERROR = 120010;
    /**
     * 该设备已经被添加
     */
    public final int ERROR_OBLATIX_DEVICE_ADDED = 120013;
    /**
     * 设备添加失败
     */
    public final int ERROR_OBLATIX_DEVICE_ADD_FAIL = 120012;
    /**
     * 设备序列号输入错误
     */
    public final int ERROR_OBLATIX_DEVICE_SERIAL_NO_ERROR = 120014;
    /**
     * 不支持的功能
     */
    public final int ERROR_OBLATIX_UNSUPPORTED_FUNCTION = 120015;
    /**
     * 当前设备正在格式化
     */
    public final int ERROR_OBLATIX_DEVICE_FORMATTING = 120016;
    /**
     * 该用户并不拥有该设备
     */
    public final int ERROR_OBLATIX_USER_NOT_OWN_DEVICE = 120018;

    /**
     * 设备在线，此设备没有添加
     */
    public final int ERROR_OBLATIX_DEVICE_ONLINE_NONE_ADDED = 120021;
    /**
     * 设备在线，被人添加
     */
    public final int ERROR_OBLATIX_DEVICE_ONLINE_OTHER_ADDED = 120022;
    /**
     * 设备上线，自己添加
     */
    public final int ERROR_OBLATIX_DEVICE_ONLINE_SELF_ADDED = 120020;
    /**
     * 设备离线，没有添加
     */
    public final int ERROR_OBLATIX_DEVICE_OFFLINE_NONE_ADDED = 120023;
    /**
     * 设备离线，被人添加
     */
    public final int ERROR_OBLATIX_DEVICE_OFFLINE_OTHER_ADDED = 120024;
    /**
     * 设备离线，自己添加
     */
    public final int ERROR_OBLATIX_DEVICE_OFFLINE_SELF_ADDED = 120029;

    /**
     * 共享重复
     */
    public final int ERROR_OBLATIX_SHARE_DUPLICATED = 120025;
    /**
     * 广场视频不存在
     */
    public final int ERROR_OBLATIX_NO_VIDEO_IN_SQUARE = 120026;

    /**
     * 该用户未拥有此路视频，没有权限修改，删除,加入/退出广场
     */
    public final int ERROR_OBLATIX_USER_NOT_OWN_VIDEO = 120030;

    /**
     * 校验功能码失败
     */
    public final int ERROR_OBLATIX_CHECK_FEATURE_CODE_FAIL = 120031;

    /**
     * 用户没有此通道
     */
    public final int ERROR_OBLATIX_USER_CHANNEL_NOT_EXIST = 120032;
    /**
     * 不能分享给自己
     */
    public final int ERROR_OBLATIX_SHARE_TO_SELF = 120101;
    /**
     * 没有邀请信息
     */
    public final int ERROR_OBLATIX_NO_INVITED_INFO = 120102;

    /**
     * 网络错误，请稍后重试
     */
    public final int ERROR_OBLATIX_NET_ERROR_2 = 400031;

    /**
     * 语音对讲多次请求
     */
    public final int ERROR_OBLATIX_MULTIPLE_TALK_AT_SAME_TIME = 400077;

    /**
     * accessToken异常
     */
    public final int ERROR_OBLATIX_TRANSF_ACCESSTOKEN_ERROR = 400902;

    /**
     * 该设备云存储服务过期
     */
    public final int ERROR_OBLATIX_CAMERA_OFFLINE = 380121;


    //------------------------------------------留言（过滤）--------------------------//
    /**
     * 留言（过滤）操作失败
     */
    public final int ERROR_OBLATIX_LEAVE_MSG_OPERATION_FAIL = 120202;

    //-----------------------------------------告警-----------------------------------//
    /**
     * 告警（过滤）操作失败
     */
    public final int ERROR_OBLATIX_ALARM_MSG_OPERATION_FAIL = 120201;
}
