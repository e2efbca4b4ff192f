/*
 * Maps the codes of the EZSTREAM error type, which covers streaming failures, to localized strings
 * through the same singleton and initErrors pattern as the other mappers registered in
 * ErrorManager.init, where it is added last. Several codes collapse onto one message.
 */
package com.dalsabex.cmp.function.error;

import com.dalsabex.cmp.function.error.base.ErrorMapper;
import com.dalsabex.cmp.function.error.base.ErrorType;

/**
 * note：串流模块异常信息
 * fileName:StreamErrorSource
 */

public class StreamErrorSource extends ErrorMapper {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile StreamErrorSource instance = null;

    public static final int TOKEN_ERROR_SHORT = 7;//token非法（如已过期）
    public static final int TOKEN_ERROR_25406 = 25406;//token非法（如已过期）
    public static final int TOKEN_ERROR_LONG = 8;//token非法（如已过期）
    public static final int VOICE_OPENED = 10077;//设备当前语音对讲中
    public static final int VOICE_OPENED_30010 = 30010;//设备当前语音对讲中
    public static final int DEVICE_OFFLINE = 25404;//设备不在线
    public static final int OVER_MAX_LINK = 25546;//子账号连接数达到最大
    public static final int SESSION_NOT_EXIST = 25454;//串流session不存在
    public static final int NO_RECORD_FILE = 25402;//无录像
    public static final int GET_STREAM_TIMEOUT = 25405;//获取串流超时
    public static final int OVER_MAX_LINK_10 = 25410;//子账号连接数达到最大
    public static final int TOKEN_NO_PERMISSION = 25411;//token无此权限
    public static final int OVER_MAX_LINK_25544 = 25544;

    /**
     * EZSTREAM type with baseCode 1000000; OblatixErrorSource uses 0.
     */
    private StreamErrorSource() {
        errorType = ErrorType.EZSTREAM;
        baseCode = 1000000;
    }

    /**
     * Package-private; ErrorManager.init fetches and initialises it before adding it to the source
     * list.
     */
    static StreamErrorSource getInstance() {
        if (instance == null) {
            synchronized (StreamErrorSource.class) {
                if (instance == null) {
                    instance = new StreamErrorSource();
                }
            }
        }

        return instance;
    }

    @Override
    protected void initErrors() {
        // Three token codes, 7, 25406 and 8, all return kErrorAccessTokenError, the same text
        // OblatixErrorSource gives its token codes.
        errorTable.put(TOKEN_ERROR_SHORT, getResString(ResourceIds.StringRes.kErrorAccessTokenError));
        errorTable.put(TOKEN_ERROR_25406, getResString(ResourceIds.StringRes.kErrorAccessTokenError));
        errorTable.put(TOKEN_ERROR_LONG, getResString(ResourceIds.StringRes.kErrorAccessTokenError));
        // 10077 and 30010 both map to the voice-talk-in-progress string taken from the kNetDvr
        // set.
        errorTable.put(VOICE_OPENED, getResString(ResourceIds.StringRes.kNetDvrErrorDvrVoiceOpened));
        errorTable.put(VOICE_OPENED_30010, getResString(ResourceIds.StringRes.kNetDvrErrorDvrVoiceOpened));
        // Same kErrorDeviceOffline text as OblatixErrorSource's DEVICE_OFFLINE, though the codes
        // differ (25404 here, 120007 there) and lookups are kept apart by type.
        errorTable.put(DEVICE_OFFLINE, getResString(ResourceIds.StringRes.kErrorDeviceOffline));
        errorTable.put(OVER_MAX_LINK, getResString(ResourceIds.StringRes.kStreamErrorOverMaxLink));
        errorTable.put(SESSION_NOT_EXIST, getResString(ResourceIds.StringRes.kStreamErrorSessionNotExist));
        errorTable.put(GET_STREAM_TIMEOUT, getResString(ResourceIds.StringRes.kErrorGetStreamTimeout));
        errorTable.put(NO_RECORD_FILE, getResString(ResourceIds.StringRes.kStreamErrorNoRecordFile));
        // 25410 shares kStreamErrorOverMaxLink with OVER_MAX_LINK 25546, so both over-limit codes
        // read the same.
        errorTable.put(OVER_MAX_LINK_10, getResString(ResourceIds.StringRes.kStreamErrorOverMaxLink));
        errorTable.put(TOKEN_NO_PERMISSION, getResString(ResourceIds.StringRes.kStreamErrorTokenNoPermission));
    }
}
