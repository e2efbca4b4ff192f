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
     * Maps the cloud alarm type code (10100-10116) held in the device's message type index to its
     * type index, stored as the port. Returns false for a null device or type -1.
     */
    boolean mapAlarmType(Device device);

    Device parseDeviceFromIntent(Context context, Intent data);

    long parseTimestamp(String timestamp);

    Intent createIntent(String errorMessage);

    void handleNotificationIntent(Intent intent);
}
