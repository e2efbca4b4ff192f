/*
 * Decides whether a UI channel is already in a selection, so list builders can show it checked.
 * checkChannelSelected searches a given live memory-channel list, and checkChannelSelectedPlayBack
 * searches the selection held by PlayBackChannelManager. Both match on the same keys.
 */
package com.elvoro.iVMSHD.contents.channel.util;

import com.elvoro.module.channel.PlayBackChannelManager;
import com.elvoro.module.entity.MemoryChannel;
import com.elvoro.module.entity.PlayBackMemoryChannel;
import com.elvoro.view.outInter.entity.UIChannelInfo;

import java.util.ArrayList;

public class ChannelSelectedUtil {

	/**
	 * 判断此channel是否在已选列表中存在，若已存在。则回显到列表中
	 */
	public static boolean checkChannelSelected(UIChannelInfo uiChannelInfo,
			ArrayList<MemoryChannel> memoryChannels) {
		// An empty list gives false. Local channels (type 0) match on device id, channel type and
		// channel number. Cloud channels (type 1) match on device serial and channel number, and
		// channel type is ignored.
		for (MemoryChannel memoryChannel : memoryChannels) {

			if (uiChannelInfo.getDeviceType() == 0) {
				// The MemoryChannel fields are compared with the UI channel's fields of the same
				// name.
				if (uiChannelInfo.getDeviceType() == memoryChannel.getDeviceType() &&
						//局部
						uiChannelInfo.getDeviceID() == memoryChannel.getDeviceId()
						&& uiChannelInfo.getChannelType() == memoryChannel.getChannelType()
						&& uiChannelInfo.getChannelNo() == memoryChannel.getChannelNo()) {
					return true;
				} else continue;
			} else if (uiChannelInfo.getDeviceType() == 1) {
				if (uiChannelInfo.getDeviceType() == memoryChannel.getDeviceType() &&
						uiChannelInfo.getDeviceSerial().equals(memoryChannel.getDeviceSerial())
						&& uiChannelInfo.getChannelNo() == memoryChannel.getChannelNo()) {
					return true;
				} else continue;
			}
			// Reached only when the UI channel's type is neither 0 nor 1, so the search ends at
			// the first entry with false.
			return false;
		}
		return false;
	}

	/**
	 * 判断此channel是否在已选列表中存在，若已存在。则回显到列表中
	 */
	public static boolean checkChannelSelectedPlayBack(UIChannelInfo uiChannelInfo) {
		// Same matching as checkChannelSelected, but against the playback selection. For example,
		// a cloud channel with serial S and number 2 matches a selected entry of type 1, serial S
		// and number 2, whatever its channel type.
		for (PlayBackMemoryChannel memoryChannel : PlayBackChannelManager.getInstance().getSelected()) {

			if (uiChannelInfo.getDeviceType() == 0) {
				if (uiChannelInfo.getDeviceType() == memoryChannel.getDeviceType() &&
						uiChannelInfo.getDeviceID() == memoryChannel.getDeviceId()
						&& uiChannelInfo.getChannelType() == memoryChannel.getChannelType()
						&& uiChannelInfo.getChannelNo() == memoryChannel.getChannelNo()) {
					return true;
				} else continue;
			} else if (uiChannelInfo.getDeviceType() == 1) {
				if (uiChannelInfo.getDeviceType() == memoryChannel.getDeviceType() &&
						uiChannelInfo.getDeviceSerial().equals(memoryChannel.getDeviceSerial())
						&& uiChannelInfo.getChannelNo() == memoryChannel.getChannelNo()) {
					return true;
				} else continue;
			}
			return false;
		}
		return false;
	}
}
