/*
 * Receives AlarmOutputControl's built alarm output list, possibly null, and a redraw request after
 * a refused change.
 */
package com.elvoro.iVMSHD.contents.live.alarmOutput;

import com.elvoro.view.contents.play.toolbar.pop.alarm.UIAlarmOutInfo;

import java.util.ArrayList;

public interface OnAlarmOutputControlListener
{
	public void setOutputAlarmList(ArrayList<UIAlarmOutInfo> outputConfigs);

	public void updateOSD(String str);

	public void NotifyOutAlarmList();
}
