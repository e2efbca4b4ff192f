/*
 * Supplies the device name, channel name and window handler that the OSD text is built for.
 */
package com.elvoro.iVMSHD.contents.playback.utils;

import com.elvoro.view.contents.play.group.IWindowStructViewHandler;

/**
 * 播放OSD显示帮助者
 * 备注：
 *      通道信息与窗口必须关联，遂一个窗口，必须含有通道信息。
 */
public interface IOSDHelper {

    String getDeviceName();

    String getChannelName();

    IWindowStructViewHandler getWindowStructViewHandler();
}
