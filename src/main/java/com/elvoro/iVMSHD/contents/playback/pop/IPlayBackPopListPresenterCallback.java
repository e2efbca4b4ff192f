/*
 * Receives the start and end calendars of a chosen playback range with its channel.
 */
package com.elvoro.iVMSHD.contents.playback.pop;

import com.elvoro.view.outInter.entity.UIChannelInfo;

import java.util.Calendar;

public interface IPlayBackPopListPresenterCallback {
    void onStartSelected(Calendar begin, Calendar end, UIChannelInfo info);
}
