package com.elvoro.module.business.api;

import android.content.Context;
import android.content.Intent;

import com.elvoro.module.entity.Device;

/**
 * 设备参数工具类
 */
public interface IntentHelper {

    Device resolveDeviceFromIntent(Context context, Intent data);

    /**
     * Checks a device resolved from an intent before it is used.
     */
    boolean mapAlarmType(Device device);

    Device parseDeviceFromIntent(Context context, Intent data);

    long parseTimestamp(String timestamp);

    Intent createIntent(String deviceInfo);

    void handleNotificationIntent(Intent intent);
}
