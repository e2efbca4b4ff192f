/*
 * Converts between the stored favourite and bookmark model (ChannelGroup, Channel, LocalDevice,
 * DeviceProfile, ChannelParams) and the view-layer entities (UIChannelInfo, UIDeviceInfo,
 * UIPortInfo, UIViewportInfo, UIFavouriteInfo). Device type 0 is resolved through
 * LocalDeviceManager and other types through FavoriteManager by device serial. When given a
 * non-null source list, the list builders clear the caller's target list and refill it. A
 * cloud-online flag decides whether DeviceProfile devices and type 1 channels are included. Window
 * layouts map both ways between seat counts 1, 4, 9 and 16 and WINDOW_MODE_ENUM, with four as the
 * fallback in both directions.
 */
package com.elvoro.iVMSHD.contents.favor;

import com.elvoro.module.entity.BaseDeviceInfo;
import com.elvoro.module.entity.ChannelGroup;
import com.elvoro.module.entity.Channel;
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
import com.elvoro.view.outInter.entity.UIFavouriteInfo;
import com.elvoro.view.outInter.entity.UIPortInfo;
import com.elvoro.view.outInter.entity.UIViewportInfo;
import com.elvoro.view.outInter.enumeration.DEVICE_TYPE;

import java.util.ArrayList;
import java.util.List;

public class FavorConvertUtil {
    /**
     * Maps the stored device type to DEVICE_TYPE: 1 gives DEVICE_CLOUD, and 0 or any other value
     * gives DEVICE_LOCAL (e.g. 7 yields DEVICE_LOCAL).
     */
    public static DEVICE_TYPE convertDeviceLocalTypeToUIType(int type) {
        DEVICE_TYPE uiType = DEVICE_TYPE.DEVICE_LOCAL;
        switch (type) {
            case 0:
                uiType = DEVICE_TYPE.DEVICE_LOCAL;
                break;
            case 1:
                uiType = DEVICE_TYPE.DEVICE_CLOUD;
                break;
            default:
                uiType = DEVICE_TYPE.DEVICE_LOCAL;
                break;
        }
        return uiType;
    }

    /**
     * Builds a ChannelGroup carrying the port's name, current page and port ID as group id. The
     * seat count is the reverse of createUIPortInfo's mapping (WINDOW_MODE_NINE gives 9), and any
     * unlisted mode keeps 4. The channel list is sized to match the port's channel count, one
     * Channel per UI channel.
     */
    public static ChannelGroup createBookmark(UIPortInfo portInfo) {
        int seat = 4;
        switch (portInfo.getPortModeType()) {
            case WINDOW_MODE_ONE:
                seat = 1;
                break;
            case WINDOW_MODE_FOUR:
                seat = 4;
                break;
            case WINDOW_MODE_NINE:
                seat = 9;
                break;
            case WINDOW_MODE_SIXTEEN:
                seat = 16;
                break;
            default:
                break;
        }
        List<UIChannelInfo> uiChannelInfoList = portInfo.getChannelList();
        ArrayList<Channel> channels = new ArrayList<>();
        for (int i = 0; i < uiChannelInfoList.size(); i++) {
            channels.add(new Channel());
        }
        ChannelGroup ChannelGroup = new ChannelGroup(portInfo.getPortName(), portInfo.getCurrPage(), seat, channels);
        ChannelGroup.setGroupId(portInfo.getPortID());

        return ChannelGroup;
    }

    /**
     * Returns null for a null input, or for a non-local channel whose serial has no DeviceProfile.
     * Type 0 builds a new LocalChannel from the UI fields with the final flag true. Other types
     * return the channel already held by the profile, looked up by channel number.
     */
    public static BaseChannel createFavoriteChannel(UIChannelInfo uiChannelInfo) {
        BaseChannel item = null;
        if (null == uiChannelInfo) {
            return item;
        }

        if (uiChannelInfo.getDeviceType() == 0) {
            item = new LocalChannel(uiChannelInfo.getDeviceID(), uiChannelInfo.getChannelName(), uiChannelInfo.getChannelType(),
                    uiChannelInfo.getChannelNo(), true);
        } else {
            DeviceProfile deviceProfile = FavoriteManager.getInstance().findGame(uiChannelInfo.getDeviceSerial());
            if (null != deviceProfile) {
                item = deviceProfile.findItemById(uiChannelInfo.getChannelNo());
            }
        }
        return item;
    }

    public static UIChannelInfo createUIChannelInfo(ChannelParams channelParams) {
        // Maps channel number, channel name and device name into the UI constructor, then sets the
        // device type.
        UIChannelInfo uiChannelInfo = new UIChannelInfo(channelParams.getChannelNo(), channelParams.getChannelName(), channelParams.getDeviceName());

        uiChannelInfo.setDeviceType(channelParams.getDeviceType());
        // The params' enabled flag is used as the channel's online state.
        uiChannelInfo.setIsOnLine(channelParams.isEnabled());
        return uiChannelInfo;
    }

    /**
     * Device type 0 resolves through the local device list, any other type through the favourite
     * profiles by device serial. Returns null when the device or channel is not found, so callers
     * must check for null.
     */
    public static UIChannelInfo createUIChannelInfo(Channel channel) {
        UIChannelInfo uiChannelInfo = null;
        if (channel.getDeviceType() == 0) {
            LocalDevice device = LocalDeviceManager.getInstance().getDeviceById(channel.getDeviceId());
            if (null != device) {
                final LocalChannel localChannel = device.findChannel(channel.getChannelType(), channel.getChannelNo());
                if (null != localChannel) {
                    // The UI entry takes the channel's index, its name and the owning device's
                    // name, in the same argument order as the ChannelParams overload.
                    uiChannelInfo = new UIChannelInfo(localChannel.getIndex(), localChannel.getName(), device.getName());
                }
            }
        } else {
            DeviceProfile deviceProfile = FavoriteManager.getInstance().findGame(channel.getDeviceSerial());
            if (null != deviceProfile) {
                {
                    final RemoteChannel remoteChannel = deviceProfile.findItemById(channel.getChannelNo());
                    if (null != remoteChannel) {
                        uiChannelInfo = new UIChannelInfo(remoteChannel.getIndex(), remoteChannel.getName(), deviceProfile.getName());
                    }
                }
            }
        }
        return uiChannelInfo;
    }

    /**
     * Produces one UIChannelInfo per channel, copying the device's name, type, address and id into
     * each, and marks it selected when the stored channel is selected. A LocalDevice contributes
     * only its enabled channels, while a DeviceProfile contributes all its items. Any input that
     * is not a LocalDevice is cast to DeviceProfile, so callers must pass one of these two types
     * and never null.
     */
    public static UIDeviceInfo createUIDeviceInfo(BaseDeviceInfo baseDeviceInfo) {
        UIDeviceInfo uiDeviceInfo = null;
        ArrayList<UIChannelInfo> uiChannelList = new ArrayList<>();
        if (baseDeviceInfo instanceof LocalDevice) {
            LocalDevice localDevice = (LocalDevice) baseDeviceInfo;
            List<LocalChannel> channelList = localDevice.getEnabledChannels();
            for (LocalChannel channel : channelList) {
                final UIChannelInfo uiChannelInfo = new UIChannelInfo(baseDeviceInfo.getName(), baseDeviceInfo.getDeviceType(),
                        baseDeviceInfo.getAddress(), baseDeviceInfo.getId(), channel.getChannelType(), channel.getIndex(), channel.getName(), true);
                if (channel.isSelected()) {
                    uiChannelInfo.setIsSelected(true);
                }
                uiChannelList.add(uiChannelInfo);
            }

            uiDeviceInfo = new UIDeviceInfo(baseDeviceInfo.getName(), baseDeviceInfo.getAddress(), baseDeviceInfo.getId(),
                    convertDeviceLocalTypeToUIType(baseDeviceInfo.getDeviceType()), uiChannelList, true);
        } else {
            DeviceProfile profile = (DeviceProfile) baseDeviceInfo;
            List<RemoteChannel> channelList = profile.getItems();
            for (RemoteChannel channel : channelList) {
                final UIChannelInfo uiChannelInfo = new UIChannelInfo(baseDeviceInfo.getName(), baseDeviceInfo.getDeviceType(),
                        baseDeviceInfo.getAddress(), baseDeviceInfo.getId(), channel.getChannelType(), channel.getIndex(), channel.getName(), true);
                if (channel.isSelected()) {
                    uiChannelInfo.setIsSelected(true);
                }
                uiChannelList.add(uiChannelInfo);
            }
            uiDeviceInfo = new UIDeviceInfo(baseDeviceInfo.getName(), baseDeviceInfo.getAddress(), baseDeviceInfo.getId(),
                    convertDeviceLocalTypeToUIType(baseDeviceInfo.getDeviceType()), uiChannelList, true);
        }
        return uiDeviceInfo;
    }

    /**
     * Local devices with at least one enabled channel come first. Then, only when cloud-online,
     * every DeviceProfile with at least one channel is appended. A null localDeviceList leaves the
     * target list untouched, even when cloud-online.
     */
    public static void createUIDeviceList(List<LocalDevice> localDeviceList, List<UIDeviceInfo> uiDeviceInfoList, boolean isCouldOnline) {
        if (null != localDeviceList) {
            if (null == uiDeviceInfoList) {
                uiDeviceInfoList = new ArrayList<>();
            }
            uiDeviceInfoList.clear();
            UIDeviceInfo uiDeviceInfo;
            for (LocalDevice localDevice : localDeviceList) {
                // Devices without enabled channels are skipped, so no empty device group reaches
                // the view.
                if (localDevice.getEnabledChannelCount() > 0) {
                    uiDeviceInfo = createUIDeviceInfo(localDevice);
                    uiDeviceInfoList.add(uiDeviceInfo);
                }
            }

            if (isCouldOnline) {
                List<DeviceProfile> profileList = FavoriteManager.getInstance().getGames();
                for (DeviceProfile deviceProfile : profileList) {
                    if (deviceProfile.getChannelCount() > 0) {
                        uiDeviceInfo = createUIDeviceInfo(deviceProfile);
                        uiDeviceInfoList.add(uiDeviceInfo);
                    }
                }
            }
        }
    }

    /**
     * Wraps every converted favourite into a single UIFavouriteInfo titled Favorite. After a call
     * with a non-null source, the target therefore holds exactly one entry, even for an empty
     * source, where that entry has no channels.
     */
    public static void createUIFavoriteList(List<ChannelParams> favoriteInfoList, List<UIFavouriteInfo> uiFavouriteInfoList) {
        if (null != favoriteInfoList) {
            if (null == uiFavouriteInfoList) {
                uiFavouriteInfoList = new ArrayList<>();
            }
            uiFavouriteInfoList.clear();
            List<UIChannelInfo> uiChannelInfoList = new ArrayList<>();
            UIChannelInfo uiChannelInfo;
            for (ChannelParams channelParams : favoriteInfoList) {
                // The ChannelParams overload never returns null, so every favourite yields an
                // entry without lookups.
                uiChannelInfo = createUIChannelInfo(channelParams);
                uiChannelInfoList.add(uiChannelInfo);
            }

            final UIFavouriteInfo uiFavouriteInfo = new UIFavouriteInfo("Favorite");
            uiFavouriteInfo.setChannelList(uiChannelInfoList);
            uiFavouriteInfoList.add(uiFavouriteInfo);
        }
    }

    /**
     * Reverse of createBookmark's seat mapping: a layout of 1, 4, 9 or 16 picks the matching
     * window mode, and any other value (e.g. 6) falls back to WINDOW_MODE_FOUR.
     */
    public static UIPortInfo createUIPortInfo(ChannelGroup bookmark, boolean isCouldOnline) {
        WINDOW_MODE_ENUM windowMode = WINDOW_MODE_ENUM.WINDOW_MODE_FOUR;
        switch (bookmark.getLayout()) {
            case 1:
                windowMode = WINDOW_MODE_ENUM.WINDOW_MODE_ONE;
                break;
            case 4:
                windowMode = WINDOW_MODE_ENUM.WINDOW_MODE_FOUR;
                break;
            case 9:
                windowMode = WINDOW_MODE_ENUM.WINDOW_MODE_NINE;
                break;
            case 16:
                windowMode = WINDOW_MODE_ENUM.WINDOW_MODE_SIXTEEN;
                break;
            default:

                break;
        }

        final UIPortInfo tempUIPortInfo = new UIPortInfo(bookmark.getGroupId(), bookmark.getName());
        tempUIPortInfo.setPortModeType(windowMode);
        // The group's screen index becomes the port's current page, the inverse of createBookmark.
        tempUIPortInfo.setCurrPage(bookmark.getScreenIndex());
        List<Channel> channels = bookmark.getChannels();
        for (Channel channel : channels) {
            // While offline, cloud channels (device type 1) are skipped; channels that can no
            // longer be resolved are dropped too.
            if (!isCouldOnline && channel.getDeviceType() == 1) {
                continue;
            }
            final UIChannelInfo channelInfo = createUIChannelInfo(channel);
            if (null != channelInfo) {
                tempUIPortInfo.addChannelInfo(channelInfo);
            }
        }
        return tempUIPortInfo;
    }

    /**
     * Builds a single UIViewportInfo titled BookMark holding one port per bookmark, leaving out
     * ports that end up with no channels. For example, while offline, three bookmarks of which one
     * holds only cloud channels yield a viewport with two ports. A null bookmark list leaves the
     * target list untouched.
     */
    public static void createUIViewportList(List<ChannelGroup> bookmarkList, List<UIViewportInfo> uiViewPortList, boolean isCouldOnline) {
        if (null != bookmarkList) {
            if (null == uiViewPortList) {
                uiViewPortList = new ArrayList<>();
            }

            uiViewPortList.clear();
            UIPortInfo tempUIPortInfo = null;
            List<UIPortInfo> uiPortInfoList = new ArrayList<>();
            for (ChannelGroup bookmark : bookmarkList) {
                tempUIPortInfo = createUIPortInfo(bookmark, isCouldOnline);
                // Emptiness is judged after createUIPortInfo has dropped offline cloud channels
                // and unresolvable ones.
                if (tempUIPortInfo.getChannelList().size() > 0) {
                    uiPortInfoList.add(tempUIPortInfo);
                }
            }

            final UIViewportInfo bookmark = new UIViewportInfo("BookMark");
            for (UIPortInfo uiPortInfo : uiPortInfoList) {
                bookmark.addPortInfo(uiPortInfo);
            }
            uiViewPortList.add(bookmark);
        }
    }
}
