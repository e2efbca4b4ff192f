/*
 * A lazily created singleton answers alarm queries by calling the video SDK: it fetches a page of
 * alarms, marks one device's alarms read, and counts unread alarm messages. Each method first
 * refuses to run on the Android main thread. In that case it records ERROR_CONSECUTION_ERROR in
 * LastErrorHolder and returns its default of null, false or 0. SDK failures arrive as
 * BaseException, and their error code is stored in the same holder, so a caller that gets a
 * default result reads LastErrorHolder to learn the cause.
 */
package com.elvoro.module.business.oblatix;

import android.os.Looper;

import com.elvoro.core.error.AppErrorCode;
import com.elvoro.core.utils.Z;
import com.elvoro.module.business.api.AccountManager;
import com.elvoro.module.business.api.AlarmQuery;
import com.elvoro.module.entity.Device;
import com.elvoro.module.error.LastErrorHolder;
import com.dalsabex.cmp.function.oblatix.sdk.VideoSdkApi;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.bean.EZAlarmInfo;

import java.util.ArrayList;
import java.util.List;

public class CloudMessageBusiness implements AlarmQuery {
    private CloudMessageBusiness() {
    }

    private static final String TAG = "OBLATIXCloudMessageBusiness";
    private static CloudMessageBusiness instance;

    /**
     * Synchronized so that threads racing on the first call still create only one instance.
     */
    public synchronized static CloudMessageBusiness getInstance() {
        if (instance == null) {
            instance = new CloudMessageBusiness();
        }
        return instance;
    }

    @Override
    public List<EZAlarmInfo> getAlarmList(int page) {
        // Stays null both on the main thread and when the SDK throws, so null means no request
        // succeeded; the cause is in LastErrorHolder.
        List<EZAlarmInfo> alarms = null;
        // The current thread is compared with the main looper's thread to detect the UI thread,
        // where this blocking SDK call is refused.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
        } else {
            try {
                alarms = VideoSdkApi.getApi().getAlarmList("", page, 15, null, null);
            } catch (BaseException e1) {
                Z.log().e("获取报警消息失败:" + e1.getErrorCode());
                LastErrorHolder.getInstance().setCode(e1.getErrorCode());
                e1.printStackTrace();
            }
        }
        return alarms;
    }

    @Override
    public boolean markAlarmRead(Device device) {
        boolean success = false;
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
        } else if (device == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
        } else if (device.getType() == Device.DeviceType.LOCALDEVICE) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
        } else {
            // The SDK takes a list of IDs; only this device's unique ID is put in it, so each call
            // marks a single ID read.
            List<String> ids = new ArrayList<>();
            ids.add(device.getUniqueId());
            try {
                success = VideoSdkApi.getApi().setAlarmStatus(ids,
                        EZConstants.EZAlarmStatus.EZAlarmStatusRead /* 表示将报警列表中状态从未读标记为已读 */);
            } catch (BaseException e1) {
                e1.printStackTrace();
                LastErrorHolder.getInstance().setCode(e1.getErrorCode());
            }
        }
        return success;
    }

    @Override
    public int getAlarmCount() {
        // A result of 0 is returned for the main thread, for any login state other than OBLATIX,
        // for an SDK failure and for no unread alarms alike, so 0 alone does not show which case
        // happened.
        int unReadMessageNumber = 0;
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
        } else {
            AccountManager.AccountState state = OblatixAccountBusiness.getInstance().getLoginState();
            // Only an OBLATIX login queries the server; other states return 0 without recording an
            // error.
            if (state.equals(AccountManager.AccountState.OBLATIX_LOGIN)) {
                try {
                    if (false) {
                        throw (BaseException) null;
                    }
                    unReadMessageNumber = VideoSdkApi.getApi().getUnreadMessageCount(
                            "",
                            EZConstants.EZMessageType.EZMessageTypeAlarm /* 获取通过萤石云平台触发的报警消息的未读数 */);
                } catch (BaseException e1) {
                    e1.printStackTrace();
                    LastErrorHolder.getInstance().setCode(e1.getErrorCode());
                    Z.log().e(TAG, "获取萤石未读消息数量失败");
                }
            }

        }
        return unReadMessageNumber;
    }

}
