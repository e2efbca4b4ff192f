/*
 * Turns device, channel and bookmark entities into the UI info objects that the channel lists
 * show. Device conversions build one UIChannelInfo per channel and ask ChannelSelectedUtil whether
 * it is in the live selection (MemoryChannelManager) or the playback one. They then derive the
 * device check box from the selected count. The list builders wrap these for each local device
 * with enabled channels and set which device is expanded. Bookmark conversion resolves each saved
 * channel through LocalDeviceManager or FavoriteManager into a paged UIPortInfo, and the update
 * helpers patch existing UI entries in place.
 */
package com.elvoro.iVMSHD.contents.channel.util;

import android.net.Uri;

import com.elvoro.core.utils.Z;
import com.elvoro.module.channel.MemoryChannelManager;
import com.elvoro.module.entity.BaseDeviceInfo;
import com.elvoro.module.entity.Channel;
import com.elvoro.module.entity.ChannelGroup;
import com.elvoro.module.entity.DeviceProfile;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.channel.BaseChannel;
import com.elvoro.module.entity.channel.ChannelParams;
import com.elvoro.module.entity.channel.LocalChannel;
import com.elvoro.module.entity.channel.RemoteChannel;
import com.elvoro.module.favorite.FavoriteManager;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.elvoro.view.contents.play.group.window.WINDOW_MODE_ENUM;
import com.elvoro.view.outInter.entity.UIChannelInfo;
import com.elvoro.view.outInter.entity.UIDeviceInfo;
import com.elvoro.view.outInter.entity.UIPortInfo;
import com.elvoro.view.outInter.enumeration.CHECK_BOX_TYPE;
import com.elvoro.view.outInter.enumeration.DEVICE_TYPE;

import java.util.ArrayList;

public class ConvertToUIInfoUtil {


	/**
	 * Type 0 maps to DEVICE_LOCAL and 1 to DEVICE_CLOUD; any other value keeps the initial
	 * DEVICE_LOCAL.
	 */
	private static DEVICE_TYPE convertDeviceLocalTypeToUIType(int type) {
		DEVICE_TYPE deviceType = DEVICE_TYPE.DEVICE_LOCAL;
		switch (type) {
			case 0:
				deviceType = DEVICE_TYPE.DEVICE_LOCAL;
				break;
			case 1:
				deviceType = DEVICE_TYPE.DEVICE_CLOUD;
				break;
		}
		return deviceType;
	}


	/***
	 * convert remotechannel to UIChannelInfo
	 */
	public static UIDeviceInfo createShowDeviceData4500(DeviceProfile deviceProfile, boolean isLive, UIDeviceInfo selectUiDeviceInfo) {
		// Builds one UI channel per remote channel of the profile, copying the profile's name,
		// type, address, id and enabled flag into each, and counts how many are already selected.
		ArrayList<UIChannelInfo> items = new ArrayList<>();
		int selectedNum = 0;
		for (RemoteChannel remoteChannel : deviceProfile.getItems()) {
			UIChannelInfo uiChannelInfo = new UIChannelInfo(deviceProfile.getName(), deviceProfile.getDeviceType(),
					deviceProfile.getAddress(), deviceProfile.getId(),
					remoteChannel.getChannelType(), remoteChannel.getIndex(), remoteChannel.getName(),
					deviceProfile.isEnabled());
			Z.log().i("UIchannel pic URl" + remoteChannel.getPicturePath());
			// The picture URI is built by prefixing the file scheme to the path without checking
			// the path first, unlike the favorite conversion, which skips empty paths.
			uiChannelInfo.setChannelPictureUri(Uri.parse("file://" + remoteChannel.getPicturePath()));

			//添加此channel是否为已选状态
			if (isLive) {
				// isLive picks the selection store: live mode checks the channels held by
				// MemoryChannelManager, and playback mode checks the PlayBackChannelManager
				// selection.
				boolean isChannelSelected = ChannelSelectedUtil.checkChannelSelected(uiChannelInfo,
						MemoryChannelManager.getInstance().getChannels());
				uiChannelInfo.setIsSelected(isChannelSelected);
				if (isChannelSelected)
					selectedNum++;
			} else {
				boolean isChannelSelected = ChannelSelectedUtil.checkChannelSelectedPlayBack(uiChannelInfo);
				uiChannelInfo.setIsSelected(isChannelSelected);
				if (isChannelSelected)
					selectedNum++;
			}
			items.add(uiChannelInfo);
		}
		UIDeviceInfo uiDeviceInfo = new UIDeviceInfo(deviceProfile.getName(), deviceProfile.getAddress(),
				deviceProfile.getId(), convertDeviceLocalTypeToUIType(deviceProfile.getDeviceType())
				, items, deviceProfile.isEnabled());
		// The device check box follows the selected count. With 4 channels, 0 selected gives NO, 4
		// gives ALL and 2 gives SOME. A profile with no channels gives NO.
		if (selectedNum == 0)
			uiDeviceInfo.setIsSelected(CHECK_BOX_TYPE.NO);
		else if (selectedNum == items.size())
			uiDeviceInfo.setIsSelected(CHECK_BOX_TYPE.ALL);
		else uiDeviceInfo.setIsSelected(CHECK_BOX_TYPE.SOME);

		// Expanded only when the previously selected device has this id and a cloud type, so a
		// local device that shares the id does not expand this profile.
		if (selectUiDeviceInfo != null && selectUiDeviceInfo.getDeviceID() == deviceProfile.getId()
				&& (selectUiDeviceInfo.getDeviceType() == DEVICE_TYPE.DEVICE_CLOUD || selectUiDeviceInfo.getDeviceType() == DEVICE_TYPE.DEVICE_CLOUD_SINGLE_CHANNEL))
			uiDeviceInfo.setIsExpand(true);
		else uiDeviceInfo.setIsExpand(false);
		return uiDeviceInfo;
	}


	public static UIDeviceInfo createShowDeviceData4500(LocalDevice localDevice, boolean isLive) {
		ArrayList<UIChannelInfo> items = new ArrayList<>();
		int selectedNum = 0;
		// Only enabled channels become UI rows; selection and the check box are worked out as in
		// the remote version.
		for (LocalChannel localChannel : localDevice.getEnabledChannels()) {
			UIChannelInfo uiChannelInfo = new UIChannelInfo(localDevice.getName(), localDevice.getDeviceType(),
					localDevice.getAddress(), localDevice.getId(),
					localChannel.getChannelType(), localChannel.getIndex(), localChannel.getName(),
					localDevice.isEnabled());
			uiChannelInfo.setChannelPictureUri(Uri.parse("file://" + localChannel.getPicturePath()));

			//添加此channel是否为已选状态
			if (isLive) {
				boolean isChannelSelected = ChannelSelectedUtil.checkChannelSelected(uiChannelInfo,
						MemoryChannelManager.getInstance().getChannels());
				uiChannelInfo.setIsSelected(isChannelSelected);
				if (isChannelSelected)
					selectedNum++;

			} else {
				boolean isChannelSelected = ChannelSelectedUtil.checkChannelSelectedPlayBack(uiChannelInfo);
				uiChannelInfo.setIsSelected(isChannelSelected);
				if (isChannelSelected)
					selectedNum++;
			}
			// channel type 2 (zero channel) is left out of the playback list
			if (isLive || (!isLive && localChannel.getChannelType() != 2)) {
				items.add(uiChannelInfo);
			}
		}

		// The expand flag is not set here; createUIDeviceList sets it after this returns.
		UIDeviceInfo uiDeviceInfo = new UIDeviceInfo(localDevice.getName(), localDevice.getAddress(), localDevice.getId(), convertDeviceLocalTypeToUIType(localDevice.getDeviceType()), items, localDevice.isEnabled());
		if (selectedNum == 0)
			uiDeviceInfo.setIsSelected(CHECK_BOX_TYPE.NO);
		else if (selectedNum == items.size())
			uiDeviceInfo.setIsSelected(CHECK_BOX_TYPE.ALL);
		else uiDeviceInfo.setIsSelected(CHECK_BOX_TYPE.SOME);

		return uiDeviceInfo;
	}

	/**
	 * for single channel device
	 */
	public static UIDeviceInfo createShowDeviceData4500SingleChannel(DeviceProfile deviceProfile) {
		// Single-channel rows get no picture URI, selection state or expand flag; they only copy
		// the profile and channel fields.
		ArrayList<UIChannelInfo> items = new ArrayList<>();
		for (RemoteChannel remoteChannel : deviceProfile.getItems()) {
			UIChannelInfo uiChannelInfo = new UIChannelInfo(deviceProfile.getName(), deviceProfile.getDeviceType(), deviceProfile.getAddress(),
					deviceProfile.getId(),
					remoteChannel.getChannelType(), remoteChannel.getIndex(), remoteChannel.getName(), deviceProfile.isEnabled());
			items.add(uiChannelInfo);
		}
		return new UIDeviceInfo(deviceProfile.getName(), deviceProfile.getAddress(),
				deviceProfile.getId(), convertDeviceLocalTypeToUIType(deviceProfile.getDeviceType()), items, deviceProfile.isEnabled());
	}


	public static UIDeviceInfo createShowDeviceData4500SingleChannel(LocalDevice localDevice,
																	 boolean isLive) {
		ArrayList<UIChannelInfo> items = new ArrayList<>();
		// Enabled channels only, as in createShowDeviceData4500, and no selection lookup is made.
		for (LocalChannel localChannel : localDevice.getEnabledChannels()) {
			UIChannelInfo uiChannelInfo = new UIChannelInfo(localDevice.getName(), localDevice.getDeviceType(), localDevice.getAddress(),
					localDevice.getId(),
					localChannel.getChannelType(), localChannel.getIndex(), localChannel.getName(), localDevice.isEnabled());
			// Same playback rule as above: channel type 2 (zero channel) is left out.
			if (isLive || (!isLive && localChannel.getChannelType() != 2)) {
				items.add(uiChannelInfo);
			}
		}
		return new UIDeviceInfo(localDevice.getName(), localDevice.getAddress(), localDevice.getId(), convertDeviceLocalTypeToUIType(localDevice.getDeviceType()), items, localDevice.isEnabled());
	}

	public static void createUIDeviceList(ArrayList<LocalDevice> localDevices,
										  ArrayList<UIDeviceInfo> uiDeviceList, boolean isLive, UIDeviceInfo selectUiDeviceInfo) {


		// Appends to the caller's list without clearing it and skips devices with no enabled
		// channels. The expand check matches the selected device's id with a local type, mirroring
		// the cloud check in the profile version.
		for (LocalDevice localDevice : localDevices) {
			if(localDevice.getEnabledChannelCount() > 0) {
				boolean isExpand = false;
				if (selectUiDeviceInfo != null &&
						selectUiDeviceInfo.getDeviceID() == localDevice.getId() &&
						(selectUiDeviceInfo.getDeviceType() == DEVICE_TYPE.DEVICE_LOCAL || selectUiDeviceInfo.getDeviceType() == DEVICE_TYPE.DEVICE_LOCAL_SINGLE_CHANNEL))
					isExpand = true;

				UIDeviceInfo uiDevice = createShowDeviceData4500(localDevice, isLive);
				uiDevice.setIsExpand(isExpand);
				uiDeviceList.add(uiDevice);
			}
		}
	}

	public static void createUIDeviceListSingleChannel(ArrayList<LocalDevice> localDevices,
													   ArrayList<UIDeviceInfo> uiDeviceList,
													   boolean isLive) {
		// Same filter as createUIDeviceList, but these rows get no expand flag and no selection
		// state here.
		for (LocalDevice baseDevice : localDevices) {
			if (baseDevice.getEnabledChannelCount() > 0) {
				UIDeviceInfo uiDeviceInfo = createShowDeviceData4500SingleChannel(baseDevice, isLive);
				uiDeviceList.add(uiDeviceInfo);
			}
		}
	}

	public static UIChannelInfo favoriteChannel2UIChannel(ChannelParams channel) {
		// A null channel gives null. The device serial fills the UI channel's address slot, and no
		// picture or selection is set.
		if (channel == null) {
			return null;
		}
		return new UIChannelInfo(channel.getDeviceName(), channel.getDeviceType(), channel.getDeviceSerial(), channel.getDeviceId(), channel.getChannelType(), channel.getChannelNo(), channel.getChannelName(), channel.isEnabled());
	}

	public static UIChannelInfo favoriteChannel2UIChannel(ChannelParams channel, boolean isLive) {
		if (channel == null) {
			return null;
		}

		// Same fields as the one-argument version; this one also adds the picture and the
		// selection flag.
		UIChannelInfo uiChannelInfo = new UIChannelInfo(channel.getDeviceName(), channel.getDeviceType(),
				channel.getDeviceSerial(), channel.getDeviceId(),
				channel.getChannelType(), channel.getChannelNo(), channel.getChannelName(), channel.isEnabled());
		// Picture URI is set only when the picture path is non-empty; otherwise it keeps the default.
		if (channel.getPicturePath() != null && !channel.getPicturePath().equals(""))
			uiChannelInfo.setChannelPictureUri(Uri.parse("file://" + channel.getPicturePath()));

		//添加此channel是否为已选状态
		if (isLive) {
			// Selection is looked up for this one channel only, with no device-level count.
			boolean isChannelSelected = ChannelSelectedUtil.checkChannelSelected(uiChannelInfo,
					MemoryChannelManager.getInstance().getChannels());
			uiChannelInfo.setIsSelected(isChannelSelected);

		} else {
			boolean isChannelSelected = ChannelSelectedUtil.checkChannelSelectedPlayBack(uiChannelInfo);
			uiChannelInfo.setIsSelected(isChannelSelected);
		}
		return uiChannelInfo;
	}

	public static UIChannelInfo getUIChannleInfoFromBaseChannel(BaseChannel channel) {
		// Local channels take their device data from LocalDeviceManager by device id; all other
		// channels are looked up in FavoriteManager by device serial. The device must be found,
		// since the lookup result is dereferenced directly.
		if (channel instanceof LocalChannel) {
			LocalDevice device = LocalDeviceManager.getInstance().getDeviceById(channel.getDeviceId());
			return new UIChannelInfo(device.getName(), device.getDeviceType(), device.getAddress(), device.getId(), channel.getChannelType(),
					channel.getIndex(), channel.getName(), device.isEnabled());
		} else {
			DeviceProfile deviceProfile = FavoriteManager.getInstance().findGame(channel.getDeviceSerial());
			return new UIChannelInfo(deviceProfile.getName(), deviceProfile.getDeviceType(), deviceProfile.getAddress(), deviceProfile.getId(), channel.getChannelType(),
					channel.getIndex(), channel.getName(), deviceProfile.isEnabled());
		}
	}

	/**
	 * Returns null when the device or channel cannot be found, which the bookmark loader relies on
	 * to skip entries. Device type 0 means local; anything else is looked up as a remote profile
	 * by device serial.
	 */
	public static UIChannelInfo transferBookMarkItemToUIChannel(Channel channel) {
		UIChannelInfo uiChannelInfo = null;
		if (channel.getDeviceType() == 0) {
			LocalDevice device = LocalDeviceManager.getInstance().getDeviceById(channel.getDeviceId());
			if (device != null) {
				// Local entries are resolved by channel type and number; remote entries below are
				// resolved by channel number alone through findItemById.
				LocalChannel localChannel = device.findChannel(channel.getChannelType(), channel.getChannelNo());
				if (localChannel != null) {
					// Names come from the current device and channel. Ids, type, number and window
					// index come from the bookmark entry, and the window index is stored as the
					// window serial.
					uiChannelInfo = new UIChannelInfo(localChannel.getIndex(), localChannel.getName(), device.getName());
					uiChannelInfo.setDeviceType(channel.getDeviceType());
					uiChannelInfo.setDeviceSerial(channel.getDeviceSerial());
					uiChannelInfo.setDeviceID(channel.getDeviceId());
					uiChannelInfo.setDeviceName(device.getName());
					uiChannelInfo.setChannelType(channel.getChannelType());
					uiChannelInfo.setChannelName(localChannel.getName());
					uiChannelInfo.setChannelNo(channel.getChannelNo());
					uiChannelInfo.setWindowSerial(channel.getWindowIndex());
					uiChannelInfo.setIsOnLine(device.isEnabled());
				}
			}

		} else {
			DeviceProfile deviceProfile = FavoriteManager.getInstance().findGame(channel.getDeviceSerial());
			if (deviceProfile != null) {
				RemoteChannel remoteChannel = deviceProfile.findItemById(channel.getChannelNo());
				if (remoteChannel != null) {
					uiChannelInfo = new UIChannelInfo(remoteChannel.getIndex(), remoteChannel.getName(), deviceProfile.getName());
					uiChannelInfo.setDeviceType(channel.getDeviceType());
					uiChannelInfo.setDeviceSerial(channel.getDeviceSerial());
					uiChannelInfo.setDeviceID(channel.getDeviceId());
					uiChannelInfo.setDeviceName(deviceProfile.getName());
					uiChannelInfo.setChannelType(channel.getChannelType());
					uiChannelInfo.setChannelName(remoteChannel.getName());
					uiChannelInfo.setChannelNo(channel.getChannelNo());
					uiChannelInfo.setWindowSerial(channel.getWindowIndex());
					uiChannelInfo.setIsOnLine(deviceProfile.isEnabled());
				}
			}

		}
		return uiChannelInfo;
	}

	public static UIPortInfo
	transferBookMarkToUIPortInfo(ChannelGroup bookmark, boolean isOblatixLogin) {
		// Layouts other than 1, 4, 9 or 16 show four windows, and the page count below uses the
		// chosen mode's windows per page, so four for them as well.
		WINDOW_MODE_ENUM windowModeEnum = WINDOW_MODE_ENUM.WINDOW_MODE_FOUR;
		switch (bookmark.getLayout()) {
			case 1:
				windowModeEnum = WINDOW_MODE_ENUM.WINDOW_MODE_ONE;
				break;
			case 4:
				windowModeEnum = WINDOW_MODE_ENUM.WINDOW_MODE_FOUR;
				break;
			case 9:
				windowModeEnum = WINDOW_MODE_ENUM.WINDOW_MODE_NINE;
				break;
			case 16:
				windowModeEnum = WINDOW_MODE_ENUM.WINDOW_MODE_SIXTEEN;
				break;
		}
		// The port takes the bookmark's group id and name, and its current page is the saved
		// screen index.
		UIPortInfo portInfo = new UIPortInfo(bookmark.getGroupId(), bookmark.getName());
		portInfo.setCurrPage(bookmark.getScreenIndex());
		portInfo.setPortModeType(windowModeEnum);
		// Page count is the ceiling of (highest window index + 1) / windows per page. Index 9 with layout 4
		// gives 10 slots and 3 pages; with no channels it gives 0 pages.
		int maxIndex = -1;
		for (Channel channel : bookmark.getChannels()) {
			maxIndex = channel.getWindowIndex() > maxIndex ? channel.getWindowIndex() : maxIndex;
		}
		maxIndex++;
		int windowsPerPage = windowModeEnum.getScreenNum();
		portInfo.setAllPage(maxIndex % windowsPerPage == 0 ? maxIndex / windowsPerPage : maxIndex /
				windowsPerPage + 1);
		// The page count above already includes every entry, so entries skipped here still count
		// toward pages. Cloud entries (type 1) are skipped unless isOblatixLogin is true. Entries
		// whose device or channel no longer resolves give null and are dropped.
		for (Channel channel : bookmark.getChannels()) {
			if (!isOblatixLogin && channel.getDeviceType() == 1) {
				continue;
			} else {
				UIChannelInfo info = transferBookMarkItemToUIChannel(channel);
				if (info != null) {
					portInfo.addChannelInfo(info);
				}
			}
		}
		return portInfo;
	}

    public static boolean updateDeviceName(ArrayList<UIDeviceInfo> localDevicesUI, BaseDeviceInfo localDevice) {
        // Stops at the first entry with the same id whose name or online flag differs, copies both
        // fields from the device and returns true. False means no matching entry needed a change.
        // Only the id is compared, not the device type.
        for (UIDeviceInfo uiDeviceInfo : localDevicesUI) {
            if (localDevice.getId() == uiDeviceInfo.getDeviceID() && (!localDevice.getName().equals(uiDeviceInfo.getDeviceName())||localDevice.isEnabled()!=uiDeviceInfo.isOnLine())) {
                uiDeviceInfo.setDeviceName(localDevice.getName());
				uiDeviceInfo.setIsOnLine(localDevice.isEnabled());
                return true;
            }
        }

        return false;
    }

    // Rebuilds a local device's channel list, keeping channels that were selected before
    public static void updateUIDeviceInfo(BaseDeviceInfo baseDeviceInfo, UIDeviceInfo uiDeviceInfo) {
        if (baseDeviceInfo instanceof LocalDevice) {
            // Remembers the rows currently checked (ALL) so that the rebuilt rows can keep their
            // check.
            ArrayList<UIChannelInfo> selectedUIChannels = new ArrayList<>();
            for (UIChannelInfo uiChannelInfo : uiDeviceInfo.getChannelList()) {
                if (uiChannelInfo.getIsSelected() == CHECK_BOX_TYPE.ALL)
                    selectedUIChannels.add(uiChannelInfo);
            }


			for (UIChannelInfo selectedUIChannel : selectedUIChannels) {
				Z.log().i("UIchannelInfo:" + selectedUIChannel.getChannelNo() + " " + selectedUIChannel.getChannelType());

			}
            ArrayList<UIChannelInfo> channels = new ArrayList<>();
            // Iterates all channels of the device, not only enabled ones, and writes device type 0
            // with the channel's serial in the address slot.
            for (LocalChannel channel : ((LocalDevice) baseDeviceInfo).getChannels()) {
				UIChannelInfo uiChannelInfo = new UIChannelInfo(baseDeviceInfo.getName(), 0, channel.getDeviceSerial(),
						channel.getDeviceId(), channel.getChannelType(), channel.getIndex(), channel.getName(), baseDeviceInfo.isEnabled());
				boolean isExistInSelected = false;
				// Matching is by index, with channel type checked too only for type 2. A selected
				// entry therefore marks every non-type-2 channel with the same index.
				if (selectedUIChannels.size() > 0)
					for (UIChannelInfo selectedUiChannelInfo : selectedUIChannels) {
						// for channel type 2 the channel type has to match as well
						if (channel.getChannelType() == 2 ?
								(selectedUiChannelInfo.getChannelNo() == channel.getIndex() &&
										selectedUiChannelInfo.getChannelType() == channel.getChannelType()) :
								selectedUiChannelInfo.getChannelNo() == channel.getIndex()) {
                            // For example, a checked row with number 3 and type 0 also checks a
                            // rebuilt channel with index 3 and type 1. A type-2 channel with index
                            // 3 is checked only by a type-2 row.
                            isExistInSelected = true;

                        }
                    }
                // Rows with no match keep the default check state of UIChannelInfo.
                if (isExistInSelected)
                    uiChannelInfo.setIsSelected(CHECK_BOX_TYPE.ALL);
                channels.add(uiChannelInfo);

            }
            // The old list object is emptied before it is replaced, so anything still holding the
            // old list sees it empty.
            uiDeviceInfo.getChannelList().clear();
            uiDeviceInfo.setChannelList(channels);
        }
    }


	/**
	 * Instance method, unlike the rest of this class. Local channels get type 0 and non-local
	 * channels type 1. The device name is looked up with the target's current device id or serial
	 * before those are overwritten from the channel below, so the target must already carry the
	 * right id or serial.
	 */
	public void BaseChannel2UIChannelInfo(BaseChannel favotiteChannel, UIChannelInfo channelFavouriteInfo) {

		if (favotiteChannel instanceof LocalChannel) {
			channelFavouriteInfo.setDeviceType(0);
			channelFavouriteInfo.setDeviceName(LocalDeviceManager.getInstance().
					getDeviceById(channelFavouriteInfo.getDeviceID()).getName());


		} else {
			channelFavouriteInfo.setDeviceType(1);
			channelFavouriteInfo.setDeviceName(FavoriteManager.getInstance().findGame(channelFavouriteInfo.getDeviceSerial()).getName());

		}
		channelFavouriteInfo.setDeviceID(favotiteChannel.getDeviceId());

		channelFavouriteInfo.setChannelType(favotiteChannel.getChannelType());
		channelFavouriteInfo.setChannelNo(favotiteChannel.getIndex());
		channelFavouriteInfo.setChannelName(favotiteChannel.getName());
		channelFavouriteInfo.setDeviceSerial(favotiteChannel.getDeviceSerial());
	}
}
