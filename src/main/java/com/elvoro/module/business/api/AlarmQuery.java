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
     * Returns one page (15 entries) of cloud alarms. page is the page index.
     */
    List<EZAlarmInfo> getAlarmList(int page);
}
