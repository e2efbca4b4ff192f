/*
 * Converts between the UI channel description and the playback memory channel record, and matches
 * records back to existing UI channels. An alarm message becomes a record by looking up its serial
 * among local devices or favourite profiles. When both the device and the channel are found, a
 * play window is set around the message's device time. Matching compares device ID, channel
 * number, channel type and device serial, but not device type.
 */
package com.elvoro.iVMSHD.contents.playback.utils;

import com.elvoro.module.entity.DeviceProfile;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.PlayBackMemoryChannel;
import com.elvoro.module.entity.channel.LocalChannel;
import com.elvoro.module.entity.channel.RemoteChannel;
import com.elvoro.module.favorite.FavoriteManager;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.elvoro.view.outInter.entity.UIChannelInfo;
import com.elvoro.view.outInter.entity.UICloudMessage;

import java.util.ArrayList;
import java.util.List;

public final class PlayBackConvertUtil {

    /**
     * Copies the five identifying fields and passes no start or end time, unlike the alarm-message
     * conversion.
     */
    public static PlayBackMemoryChannel convertPlayBackMemoryChannel(UIChannelInfo uiChannelInfo) {
        long deviceID = uiChannelInfo.getDeviceID();
        int channelNo = uiChannelInfo.getChannelNo();
        int channelType = uiChannelInfo.getChannelType();
        String deviceSerial = uiChannelInfo.getDeviceSerial();
        int deviceType = uiChannelInfo.getDeviceType();
        return new PlayBackMemoryChannel(deviceType, deviceID, channelType, channelNo, deviceSerial);
    }

    /**
     * Returns null when the serial or channel number finds no device or channel, so callers must
     * check the result.
     */
    public static PlayBackMemoryChannel convertPlayBackMemoryChannel(UICloudMessage uiCloudMessage) {
        PlayBackMemoryChannel playBackMemoryChannel = null;
        // equals is called on the message's own type, so a null alarm device type throws here.
        if (uiCloudMessage.getUIAlarmDeviceType().equals(UICloudMessage.UIAlarmDeviceType.LOCALDEVICE))   //是否为本地设备
        {
            LocalDevice localDevice = LocalDeviceManager.getInstance().findDeviceBySerial(uiCloudMessage.getDeviceSerialNo());
            if (localDevice != null) {
                LocalChannel localChannel = localDevice.findChannelById(uiCloudMessage.getChannelNo());
                if (localChannel != null) {
                    long planStartTime = uiCloudMessage.getMsgDeviceTime();
                    // For local devices, device time T gives a window from T - 30000 to T +
                    // 150000.
                    long planEndTime = planStartTime + 150 * 1000l;
                    // 设备类型 0：本地设备
                    playBackMemoryChannel = new PlayBackMemoryChannel(0,
                            localDevice.getId(), localChannel.getChannelType(), localChannel.getIndex(),
                            localDevice.getAddress(), planStartTime - 30 * 1000, planEndTime);
                }
            }
        } else {
            DeviceProfile deviceProfile = FavoriteManager.getInstance().findGame(uiCloudMessage.getDeviceSerialNo());
            if (deviceProfile != null) {
                RemoteChannel channel = deviceProfile.findItemById(uiCloudMessage.getChannelNo());
                if (channel != null) {
                    long planStartTime = uiCloudMessage.getMsgDeviceTime();
                    // Cloud devices use a shorter lead: T - 10000 to T + 150000, so T = 1,000,000
                    // gives 990,000 to 1,150,000.
                    long planEndTime = planStartTime + 150 * 1000l;
                    // 设备类型 1：云设备
                    playBackMemoryChannel = new PlayBackMemoryChannel(1,
                            deviceProfile.getId(), channel.getChannelType(), channel.getIndex(),
                            deviceProfile.getAddress(), planStartTime - 10 * 1000, planEndTime);
                }
            }

        }

        return playBackMemoryChannel;
    }

    /**
     * Wraps the single conversion, so the list holds one record, or is empty when no device or
     * channel matched.
     */
    public static List<PlayBackMemoryChannel> convertPlayBackMemoryChannelList(UICloudMessage uiCloudMessage) {
        List<PlayBackMemoryChannel> playBackMemoryChannelList = new ArrayList<PlayBackMemoryChannel>();
        PlayBackMemoryChannel playBackMemoryChannel = convertPlayBackMemoryChannel(uiCloudMessage);
        if (playBackMemoryChannel != null) {
            playBackMemoryChannelList.add(playBackMemoryChannel);
        }

        return playBackMemoryChannelList;
    }

    /**
     * Passes only the five identifying fields to the UI channel constructor.
     */
    public static UIChannelInfo convertUIChannelInfo(PlayBackMemoryChannel playBackMemoryChannel) {
        long deviceID = playBackMemoryChannel.getDeviceId();
        int channelNo = playBackMemoryChannel.getChannelNo();
        int channelType = playBackMemoryChannel.getChannelType();
        String deviceSerial = playBackMemoryChannel.getDeviceSerial();
        int deviceType = playBackMemoryChannel.getDeviceType();
        return new UIChannelInfo(deviceType, deviceSerial, deviceID, channelType, channelNo);
    }

    /**
     * Returns the first UI channel whose ID, number, type and serial all equal the record's, or
     * null if none does. A UI channel with a null serial reached in the scan throws.
     */
    public static UIChannelInfo findUIChannelInfo(List<UIChannelInfo> uiChannelInfoList, PlayBackMemoryChannel playBackMemoryChannel) {
        UIChannelInfo ui = null;

        //UI信息
        long deviceID = playBackMemoryChannel.getDeviceId();
        int channelNo = playBackMemoryChannel.getChannelNo();
        int channelType = playBackMemoryChannel.getChannelType();
        String deviceSerial = playBackMemoryChannel.getDeviceSerial();
        for (UIChannelInfo uiChannelInfo : uiChannelInfoList) {
            if (uiChannelInfo.getDeviceID() == deviceID && uiChannelInfo.getChannelNo() == channelNo &&
                    uiChannelInfo.getChannelType() == channelType && uiChannelInfo.getDeviceSerial().equals(deviceSerial)) {
                ui = uiChannelInfo;
                break;
            }
        }

        return ui;
    }

    /**
     * Produces one UI channel per record, in the same order; an empty input gives an empty list.
     */
    public static List<UIChannelInfo> convertUIChannelInfo(List<PlayBackMemoryChannel> playBackMemoryChannelList) {
        List<UIChannelInfo> uiChannelInfoList = new ArrayList<UIChannelInfo>();
        for (PlayBackMemoryChannel playBackMemoryChannel : playBackMemoryChannelList) {
            uiChannelInfoList.add(convertUIChannelInfo(playBackMemoryChannel));
        }

        return uiChannelInfoList;
    }

    /**
     * Keeps the UI list's order and checks each UI channel against every record. A UI channel is
     * added once per matching record, so duplicate records yield duplicate entries, and records
     * with no UI match are dropped.
     */
    public static List<UIChannelInfo> findUIChannelInfo(List<UIChannelInfo> uiChannelInfoList, List<PlayBackMemoryChannel> playBackMemoryChannelList) {
        List<UIChannelInfo> ui = new ArrayList<UIChannelInfo>();
        for (UIChannelInfo uiChannelInfo : uiChannelInfoList) {
            for (PlayBackMemoryChannel playBackMemoryChannel : playBackMemoryChannelList) {
                //UI信息
                long deviceID = playBackMemoryChannel.getDeviceId();
                int channelNo = playBackMemoryChannel.getChannelNo();
                int channelType = playBackMemoryChannel.getChannelType();
                String deviceSerial = playBackMemoryChannel.getDeviceSerial();
                if (uiChannelInfo.getDeviceID() == deviceID && uiChannelInfo.getChannelNo() == channelNo &&
                        uiChannelInfo.getChannelType() == channelType && uiChannelInfo.getDeviceSerial().equals(deviceSerial)) {
                    ui.add(uiChannelInfo);
                }
            }
        }
        return ui;
    }


}
