package com.elvoro.module.business.api;

import com.videogo.openapi.bean.EZAlarmInfo;
import com.elvoro.module.entity.Device;

import java.util.List;

/**
 * 告警查询
 */
public interface AlarmQuery {
    int getAlarmCount();

    boolean markAlarmRead(Device device);

    /**
     * Looks up alarms by channel number.
     */
    List<EZAlarmInfo> getAlarmList(int channelNo);
}
