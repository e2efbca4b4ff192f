/*
 * The name can be changed later, but the alarm number is fixed and serves as the pop-up adapter's
 * item id.
 */
package com.elvoro.view.contents.play.toolbar.pop.alarm;

import com.elvoro.view.outInter.base.UIBaseInfo;
import com.elvoro.view.outInter.enumeration.CHECK_BOX_TYPE;

/**
 * One alarm output of a device as the alarm pop-up lists it; the selected state is whether the
 * output is on.
 */
public class UIAlarmOutInfo extends UIBaseInfo {

    private String mAlarmOutName;
    private final int mAlarmNo;

    public UIAlarmOutInfo(String alarmOutName, int alarmNo, CHECK_BOX_TYPE selected) {
        mAlarmOutName = alarmOutName;
        mAlarmNo = alarmNo;
        // The first state is passed as a CHECK_BOX_TYPE through UIBaseInfo, while taps in the
        // pop-up later set it with a boolean.
        setIsSelected(selected);
    }

    public String getAlarmOutName() {
        return mAlarmOutName;
    }

    public void setAlarmOutName(String alarmOutName) {
        mAlarmOutName = alarmOutName;
    }

    public int getAlarmNo() {
        return mAlarmNo;
    }
}
