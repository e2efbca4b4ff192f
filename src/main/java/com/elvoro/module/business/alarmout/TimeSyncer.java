/*
 * Sets a logged-in device's clock to the phone's local time through the network SDK. It does so
 * only when the device supports login timing and the last successful sync was at least 10 minutes
 * ago. The support flag comes from AbilityChecker, which caches it in the device's flags after the
 * first fetch. LocalDeviceBusiness.login calls this after each successful login.
 */
package com.elvoro.module.business.alarmout;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_TIME;
import com.elvoro.core.utils.Z;
import com.elvoro.module.entity.LocalDevice;

import java.util.Calendar;

public class TimeSyncer {
    private static TimeSyncer instance = null;

    private TimeSyncer() {
    	
    }

    static synchronized TimeSyncer getInstance() {
        if (instance == null) {
            instance = new TimeSyncer();
        }

    	return instance;
    }

    /**
     * 设备支持登录校时且距上次校时超过10分钟时，同步设备时间
     * @param device
     */
    void syncTimeIfNeeded(LocalDevice device) {
        // A null device or one without a login handle is skipped silently.
        if (device == null) {
            return;
        }
        // This is the same device monitor that AbilityChecker.fetchCapability takes, so the nested
        // lock is reentrant.
        synchronized (device) {
            if (device.getLoginHandle() < 0) {
                return;
            }

            if (!AbilityChecker.getInstance().fetchCapability(device)) {
                return;
            }

            if (!device.getCapabilityFlags().isLoginTimingSupported()) {
                return;
            }
            // The window is 600000 ms. For example, a login 9 minutes after the last success is
            // skipped and one at 11 minutes syncs. Failed attempts never update the last time, so
            // they are retried on the next login.
            if (System.currentTimeMillis() - device.getLastTime() < 1000 * 10 * 60) {
                return;
            }

            Calendar calendar = Calendar.getInstance();
            NET_DVR_TIME currtime = new NET_DVR_TIME();
            currtime.dwYear = calendar.get(Calendar.YEAR);
            // Calendar months start at 0, so January, 0, is sent as 1.
            currtime.dwMonth = calendar.get(Calendar.MONTH) + 1;
            currtime.dwDay = calendar.get(Calendar.DAY_OF_MONTH);
            currtime.dwHour = calendar.get(Calendar.HOUR_OF_DAY);
            currtime.dwMinute = calendar.get(Calendar.MINUTE);
            currtime.dwSecond = calendar.get(Calendar.SECOND);

            // On failure the SDK error code is logged and the last sync time stays unchanged.
            if (!HCNetSDK.getInstance().NET_DVR_SetDVRConfig(device.getLoginHandle(), 119, 0xFFFFFFFF, currtime)) {
                Z.log().i("", "校时失败， 错误码：" + HCNetSDK.getInstance().NET_DVR_GetLastError());
                return;
            }

            device.setLastTime(System.currentTimeMillis());
            Z.log().i("", "校时成功,  月份： " + currtime.dwMonth);
        }
    }
}
