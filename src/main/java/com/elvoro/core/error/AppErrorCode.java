package com.elvoro.core.error;

/**
 * APP错误码
 */
public interface AppErrorCode {
    /**
     * App错误码，Base值
     */
    public final int ERROR_APP_BASE_ERROR = 5000;
    /**
     * 设备名重复
     */
    public final int ERROR_DEVICE_NAME_EXIST = ERROR_APP_BASE_ERROR + 100;
    /**
     * IP地址/DDNS域名重复
     */
    public final int ERROR_DEVICE_ADDR_EXIST = ERROR_APP_BASE_ERROR + 101;
    /**
     * DDNS标识符重复
     */
    public final int ERROR_DDNS_IDENTITY_EXIST = ERROR_APP_BASE_ERROR + 102;
    /**
     * 设备列表已达到上限
     */
    public final int ERROR_DEVICE_NUM_FULL = ERROR_APP_BASE_ERROR + 103;
    /**
     * 设备收藏列表已达到上限
     */
    public final int ERROR_BOOKMARK_NUM_FULL = ERROR_APP_BASE_ERROR + 104;
    /**
     * 收藏点名称重复
     */
    public final int ERROR_BOOKMARK_NAME_EXIST = ERROR_APP_BASE_ERROR + 105;
    /**
     * 收藏点名称重复
     */
    public final int ERROR_FAVORITE_NAME_EXIST = ERROR_APP_BASE_ERROR + 107;
    /**
     * 设备名为空
     */
    public final int ERROR_DEVICE_NAME_NULL = ERROR_APP_BASE_ERROR + 108;
    /**
     * IP地址/DDNS域名为空
     */
    public final int ERROR_DEVICE_ADDR_NULL = ERROR_APP_BASE_ERROR + 109;
    /**
     * 端口为空
     */
    public final int ERROR_DEVICE_PORT_NULL = ERROR_APP_BASE_ERROR + 110;
    /**
     * DDNS服务器地址为空
     */
    public final int ERROR_DDNS_ADDR_NULL = ERROR_APP_BASE_ERROR + 111;
    /**
     * DDNS标识符为空
     */
    public final int ERROR_DDNS_IDENTITY_NULL = ERROR_APP_BASE_ERROR + 112;
    /**
     * 用户名为空
     */
    public final int ERROR_DEVICE_USER_NAME_NULL = ERROR_APP_BASE_ERROR + 113;
    /**
     * 设备密码为空
     */
    public final int ERROR_DEVICE_PASSWORD_NULL = ERROR_APP_BASE_ERROR + 114;
    /**
     * 收藏点名称为空
     */
    public final int ERROR_BOOKMARK_NAME_NULL = ERROR_APP_BASE_ERROR + 115;
    /**
     * APP密码 错误
     */
    public final int ERROR_APPLICATION_PASSWORD_WRONG = ERROR_APP_BASE_ERROR + 602;
    /**
     * APP密码 修改时  新密码和旧密码一致
     */
    public final int ERROR_APPLICATION_PASSWORD_NOT_MATCH = ERROR_APP_BASE_ERROR + 603;
    /**
     * 当前网络不可达
     */
    public final int ERROR_NETWORK_NOT_REACHABLE = ERROR_APP_BASE_ERROR + 600;
    /**
     * 报文格式错误
     */
    public final int ERROR_PROTOCOL_FORMAT_ERROR = ERROR_APP_BASE_ERROR + 601;
    /**
     * 系统错误
     */
    public final int ERROR_OS_ERROR = ERROR_APP_BASE_ERROR + 604;
    /**
     * 分配内存错误
     */
    public final int ERROR_MALLOC_ERROR = ERROR_APP_BASE_ERROR + 605;
    /**
     * 参数错误
     */
    public final int ERROR_PARAMETER_ERROR = ERROR_APP_BASE_ERROR + 606;
    /**
     * 操作连续处理
     */
    public final int ERROR_CONSECUTION_ERROR = ERROR_APP_BASE_ERROR + 607;
    /**
     * 不支持的类型
     */
    public final int ERROR_UNSUPPORT_CODE = ERROR_APP_BASE_ERROR + 608;
    /**
     * 取流停止
     */
    public final int ERROR_LIVEVIEWSTOPED = ERROR_APP_BASE_ERROR + 609;
    /**
     * App不支持萤石设备的云台控制
     */
    public final int ERROR_APP_NOT_SUPPORT_OBLATIX_PTZ = ERROR_APP_BASE_ERROR + 610;
    /**
     * 开始录像
     */
    public final int ERROR_RECORD_START = ERROR_APP_BASE_ERROR + 500;
    /**
     * 录像完毕
     */
    public final int ERROR_RECORD_FULL = ERROR_APP_BASE_ERROR + 501;
    /**
     * 录像转换
     */
    public final int ERROR_RECORD_SYSTEMTRANSFORM = ERROR_APP_BASE_ERROR + 502;
    /**
     * 抓图错误
     */
    public final int ERROR_CAPTURE_EXCEPTION = ERROR_APP_BASE_ERROR + 503;
    /**
     * 无录像文件
     */
    public final int ERROR_NO_RECORD_FILE = ERROR_APP_BASE_ERROR + 300;
    /**
     * 回放异常
     */
    public final int ERROR_PLAYBACK_EXCEPTION = ERROR_APP_BASE_ERROR + 301;
    /**
     * 回放时间错误
     */
    public final int ERROR_PLAYBACK_TIME_LIMIT = ERROR_APP_BASE_ERROR + 302;
    /**
     * 对讲异常
     */
    public final int ERROR_INTERCOM_EXCEPTION = ERROR_APP_BASE_ERROR + 200;
    /**
     * 对讲被占用异常
     */
    public final int ERROR_INTERCOM_OCCUPY = ERROR_APP_BASE_ERROR + 201;
    /**
     * 对讲启动失败
     */
    public final int ERROR_INTERCOM_START_FAIL = ERROR_APP_BASE_ERROR + 202;
    /**
     * 对讲支持的音频格式异常，不支持语音对讲
     */
    public final int ERROR_INTERCOM_AUDIO_NOT_SUPPORT = ERROR_APP_BASE_ERROR + 204;
    /**
     * 数据库创建表格错误
     */
    public final int ERROR_DB_CREATE_TABLE_FAIL = ERROR_APP_BASE_ERROR + 0;
    /**
     * 数据库插入错误
     */
    public final int ERROR_DB_INSERT_FAIL = ERROR_APP_BASE_ERROR + 1;
    /**
     * 数据库删除错误
     */
    public final int ERROR_DB_DELETE_FAIL = ERROR_APP_BASE_ERROR + 2;
    /**
     * 数据库更新错误
     */
    public final int ERROR_DB_UPDATE_FAIL = ERROR_APP_BASE_ERROR + 3;
    /**
     * 数据库查询错误
     */
    public final int ERROR_DB_SELECT_FAIL = ERROR_APP_BASE_ERROR + 4;
    /**
     * 推送服务获取Token错误
     */
    public final int ERROR_NOTIFICATION_GET_TOKEN = ERROR_APP_BASE_ERROR + 400;
    /**
     * 推送服务获取推送服务地址错误
     */
    public final int ERROR_NOTIFICATION_GET_PUSH_SERVER_ADDRESS = ERROR_APP_BASE_ERROR + 401;
    /**
     * 推送服务注册Token错误
     */
    public final int ERROR_NOTIFICATION_PUSH_SERVER_REG_TOKEN = ERROR_APP_BASE_ERROR + 402;
    /**
     * 删除注册Token错误
     */
    public final int ERROR_NOTIFICATION_PUSH_SERVER_UNREG_TOKEN = ERROR_APP_BASE_ERROR + 403;
    /**
     * 推送服务重置推送角标错误
     */
    public final int ERROR_NOTIFICATION_PUSH_SERVER_RESET_BADGE = ERROR_APP_BASE_ERROR + 404;
    /**
     * 注册DDNS服务器错误
     */
    public final int ERROR_NOTIFICATION_DDNS_SERVER_REG_DEVICE = ERROR_APP_BASE_ERROR + 405;
    /**
     * 删除DDNS服务器错误
     */
    public final int ERROR_NOTIFICATION_DDNS_SERVER_UNREG_DEVICE = ERROR_APP_BASE_ERROR + 406;
    /**
     * 不支持该推送服务
     */
    public final int ERROR_NOTIFICATION_PHONE_NOT_SUPPORT = ERROR_APP_BASE_ERROR + 407;

    /**
     * EZVIZ外接错误码基值
     */
    public final int ERROR_OBLATIX_HTTP_START = 1000000;

    /**
     * 无设备错误
     */
    public final int ERROR_OBLATIX_HTTP_NO_DEVICE = ERROR_OBLATIX_HTTP_START + 1;
    /**
     * 请求错误
     */
    public final int ERROR_OBLATIX_HTTP_API_ERROR = ERROR_OBLATIX_HTTP_START + 2;

    /**
     * 无效的时间错误码基值
     */
    public final int ERROR_EZVIZTIME_ERROR = 5901;

    /**
     * 视频加密错误
     */
    public final int ERROR_VIDEO_ENCRYPT_ERROR = 5902;

}
