/*
 * Gathers stream-fetching error codes as interface constants so callers can compare returned codes
 * against them. Most are offsets added to the shared base of 20000; for example, device offline is
 * 20000 + 5404 = 25404.
 */
package com.elvoro.core.error;

/**
 * 取流相关错误码
 * 
 */
public interface StreamLoaderCode {
	 /** 基础包域错误码 */
    int ERROR_EZSTREAM_BASECODE  = 20000;
    int ERROR_EZSTREAM_DEVICE_OFFLINE  = ERROR_EZSTREAM_BASECODE + 5404;//设备不在线
    int ERROR_EZSTREAM_INVAILD_TOKEN2 = ERROR_EZSTREAM_BASECODE + 5406;//无效的会话ID
    int ERROR_EZSTREAM_OVER_MAX_LINK = ERROR_EZSTREAM_BASECODE + 5410;//取流链接数已达上限
    int ERROR_EZSTREAM_SHARE_TIME_LIMITTED_A  = ERROR_EZSTREAM_BASECODE + 5545;//对不起，您的访问请求已超过分享者设置的分享开始时间或结束时间，无法访问该分享视频；请联系您的好友让其重新分享或者修改分享时间；如需帮助，请联系客服
    int ERROR_EZSTREAM_VTDU_OVER_MAX_LINK = ERROR_EZSTREAM_BASECODE + 5546;//取流链接数已达上限
    int ERROR_EZSTREAM_SHARE_TIME_LIMITTED_B  = ERROR_EZSTREAM_BASECODE + 5600;
    int ERROR_EZSTREAM_STREAM_SESSION_NOT_EXIST = ERROR_EZSTREAM_BASECODE + 5454;// streamSession不存在
    int ERROR_EZSTREAM_STREAM_TYPE_DEVICE_NOT_SUPPORT = ERROR_EZSTREAM_BASECODE + 5451;// 标识流媒体不支持对应设备的开启
    /**
     * Fixed at 30010 rather than offset from the base, so changing the base leaves this value
     * unchanged.
     */
    int ERROR_EZSTREAM_VOICE_OPENED2 = 30010;//语音对讲占用
}
