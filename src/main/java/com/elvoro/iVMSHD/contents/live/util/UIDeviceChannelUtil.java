/*
 * Resolves stored channel records to live device and channel objects, and rebuilds
 * MemoryChannelManager from the UI channel list. Device type 0 looks up LocalDeviceManager by id
 * and then a channel by type and number. Device type 1 looks up FavoriteManager by serial and then
 * an item by channel number. Both queryDevice overloads return null unless a device and a channel
 * are found. reValuedMemoryChannel clears the manager and then adds back only the infos that
 * resolve.
 */
package com.elvoro.iVMSHD.contents.live.util;

import com.elvoro.core.utils.AppUtils;
import com.elvoro.module.channel.MemoryChannelManager;
import com.elvoro.module.favorite.FavoriteManager;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.elvoro.module.entity.BaseDeviceInfo;
import com.elvoro.module.entity.DeviceProfile;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.MemoryChannel;
import com.elvoro.module.entity.channel.BaseChannel;
import com.elvoro.view.outInter.entity.UIChannelInfo;

import java.util.List;

public class UIDeviceChannelUtil {
	/**
	 * A plain pair returned by queryDevice; when returned, both fields are non-null.
	 */
	public static class DeviceAndChannel {
		public BaseDeviceInfo device = null;
		public BaseChannel channel = null;
	}
	
	public static DeviceAndChannel queryDevice(UIChannelInfo info) {
		DeviceAndChannel result = new DeviceAndChannel();
		// Any type other than 0 or 1 leaves both fields null, so the method returns null.
		if (info.getDeviceType() == 0) {
			result.device = LocalDeviceManager.getInstance().getDeviceById(info.getDeviceID());
			result.channel = result.device == null ? null : ((LocalDevice)result.device).findChannel(info.getChannelType(), info.getChannelNo());
		} else if (info.getDeviceType() == 1) {
			result.device = FavoriteManager.getInstance().findGame(info.getDeviceSerial());
			result.channel = result.device == null ? null : ((DeviceProfile)result.device).findItemById(info.getChannelNo());
		}
		
		// A missing device or a missing channel yields null instead of a half-filled pair.
		if (result.device == null || result.channel == null) {
			result = null;
		}
		
		return result;
		
	}
	
	public static DeviceAndChannel queryDevice(MemoryChannel info) {
		DeviceAndChannel result = new DeviceAndChannel();
		// Reads back the fields uiChannel2MemoryChannel wrote: device type, device id, device serial
		// and channel number.
		if (info.getDeviceType() == 0) {
			// Same lookup as the UIChannelInfo overload, reading the id through getDeviceId.
			result.device = LocalDeviceManager.getInstance().getDeviceById(info.getDeviceId());
			result.channel = result.device == null ? null : ((LocalDevice)result.device).findChannel(info.getChannelType(), info.getChannelNo());
		} else if (info.getDeviceType() == 1) {
			result.device = FavoriteManager.getInstance().findGame(info.getDeviceSerial());
			result.channel = result.device == null ? null : ((DeviceProfile)result.device).findItemById(info.getChannelNo());
		}
		
		if (result.device == null || result.channel == null) {
			result = null;
		}
		
		return result;
		
	}
	
	public static void reValuedMemoryChannel(List<UIChannelInfo> liveChannelList) {
		// Clearing first means an info that no longer resolves is dropped rather than kept from
		// before; an empty list leaves the manager empty.
		MemoryChannelManager.getInstance().clearAll();
		for (UIChannelInfo info : liveChannelList) {
			MemoryChannel memoryChannel = uiChannel2MemoryChannel(info);
			if (memoryChannel != null) {
				MemoryChannelManager.getInstance().addChannel(memoryChannel);
			}
		}
	}
	
	/**
	 * Returns null when queryDevice finds no device or channel; otherwise returns a new record
	 * built from the resolved objects.
	 */
	public static MemoryChannel uiChannel2MemoryChannel(UIChannelInfo channelInfo) {
		MemoryChannel result = null;
		DeviceAndChannel temp = queryDevice(channelInfo);
		if (temp == null) {
			AppUtils.log().i("uiChannel2MemoryChannel ", "uiChannel2MemoryChannelA ");
		} else {
			AppUtils.log().i("uiChannel2MemoryChannel ", "uiChannel2MemoryChannelB "
					+ " type: " + temp.channel.getChannelType() + " no: " + temp.channel.getIndex());
			BaseDeviceInfo d = temp.device;
			BaseChannel c = temp.channel;
			result = new MemoryChannel();
			// The stored type comes from the device, and queryDevice(MemoryChannel) branches on
			// it, so only types 0 and 1 read back.
			result.setDeviceType(d.getDeviceType());
			result.setDeviceId(d.getId());
			// The address is stored as the serial; the type 1 branch of queryDevice(MemoryChannel)
			// passes it to findGame, so both must use the same value.
			result.setDeviceSerial(d.getAddress());
			result.setChannelType(c.getChannelType());
			result.setChannelNo(c.getIndex());
			// The stream type taken from the channel quality is replaced by 0 on the next line, so
			// the stored stream type is always 0.
			result.setStreamType(c.getQuality());
			result.setStreamType(0);
			// windowIndex holds the window serial; exchangeWindow swaps it when two windows trade
			// places.
			result.setWindowIndex(channelInfo.getWindowSerial());
			
		}
		return result;
	}
}
