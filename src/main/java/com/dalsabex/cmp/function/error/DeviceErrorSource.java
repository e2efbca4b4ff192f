/*
 * Single shared error table for the codes that device players report when a play operation fails.
 * The constructor tags the mapper as PLAYER type with base code NONE. initErrors maps each of the
 * three constants to a message from the string resources. getInstance is package-private and
 * builds the instance lazily the first time it is called.
 */
package com.dalsabex.cmp.function.error;

import com.dalsabex.cmp.function.error.base.ErrorCodes;
import com.dalsabex.cmp.function.error.base.ErrorMapper;
import com.dalsabex.cmp.function.error.base.ErrorType;

/**
 * Maps the codes that the device players set on a failed play operation (PLAYER type).
 */
public class DeviceErrorSource extends ErrorMapper {
    public static final int INTERCOM_EXCEPTION = 5200;//对讲异常
    public static final int PLAYBACK_EXCEPTION = 5301;//回放异常
    public static final int NOT_PLAY_STATUS = 5607;//当前播放状态不允许该操作

    /**
     * volatile, so the fully built mapper is visible to threads that read it without taking the
     * lock.
     */
    private static volatile DeviceErrorSource instance = null;

    private DeviceErrorSource() {
        errorType = ErrorType.PLAYER;
        baseCode = ErrorCodes.NONE;
    }

    static DeviceErrorSource getInstance() {
        // Checked again inside the lock, so two threads racing on first use still end up with one
        // instance.
        if (instance == null) {
            synchronized (DeviceErrorSource.class) {
                if (instance == null) {
                    instance = new DeviceErrorSource();
                }
            }
        }

        return instance;
    }

    @Override
    protected void initErrors() {
        errorTable.put(INTERCOM_EXCEPTION, getResString(ResourceIds.StringRes.kErrorIntercomException));
        errorTable.put(PLAYBACK_EXCEPTION, getResString(ResourceIds.StringRes.kErrorPlaybackException));
        errorTable.put(NOT_PLAY_STATUS, getResString(ResourceIds.StringRes.kErrorNotPlayStatus));
    }
}
