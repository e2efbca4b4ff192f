/*
 * Filled once per list, then redrawn after the owner changes a flag.
 */
package com.elvoro.view.contents.play.toolbar.pop.alarm;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;

import java.util.List;

/**
 * Pop-up that lists the alarm outputs of the current channel's device and switches them.
 */
public interface IAlarmOutPopViewHandler extends IOutBaseUIViewHandler {

    void initAlarmOutInfoList(List<UIAlarmOutInfo> list);

    void notifyChangeData();

    void setOnChangeAlarmOutListener(OnChangeAlarmOutListener listener);

    interface OnChangeAlarmOutListener {
        /**
         * isOpen is the output's selected state after the tap has flipped it.
         */
        void onChangeAlarmOut(UIAlarmOutInfo alarmOutInfo, boolean isOpen);
    }
}
