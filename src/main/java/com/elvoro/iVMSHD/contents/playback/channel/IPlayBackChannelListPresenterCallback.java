/*
 * Lets the channel side list report a start request: a start time, an end time and every selected
 * channel.
 */
package com.elvoro.iVMSHD.contents.playback.channel;

import com.elvoro.view.outInter.entity.UIChannelInfo;

import java.util.Calendar;
import java.util.List;

public interface IPlayBackChannelListPresenterCallback {

    void onStartSelected(Calendar startCalendar, Calendar endCalendar, List<UIChannelInfo> channelInfo);
}
