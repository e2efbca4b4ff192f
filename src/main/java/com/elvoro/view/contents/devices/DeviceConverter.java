/*
 * Converts device data between the storage entities (LocalDevice, DeviceProfile, SADPDevice) and
 * the UI entities (UIDeviceInfo, UIChannelInfo, UISADPDevice) through static field-by-field
 * copies. Profiles and local devices each become a UIDeviceInfo that holds one UIChannelInfo per
 * channel, and convertDeviceLocalTypeToUIType maps the integer device type to DEVICE_TYPE.
 * copyUIDeviceInfo writes UI edits back into an existing LocalDevice, getCloneUIDeviceInfo copies
 * a UIDeviceInfo, and getSADPDeviceFromUI builds a new SADPDevice. The methods keep no state of
 * their own.
 */
package com.elvoro.view.contents.devices;

import com.elvoro.module.entity.DeviceProfile;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.SADPDevice;
import com.elvoro.module.entity.channel.LocalChannel;
import com.elvoro.module.entity.channel.RemoteChannel;
import com.elvoro.view.outInter.entity.UIChannelInfo;
import com.elvoro.view.outInter.entity.UIDeviceInfo;
import com.elvoro.view.outInter.entity.UISADPDevice;
import com.elvoro.view.outInter.enumeration.DEVICE_TYPE;

import java.util.ArrayList;

/**
 * 设备转化工类
 */
public class DeviceConverter {

    private static String TAG = "DeviceConverter";

    /**
     * 设备信息类型转化
     *
     * @param type 转化前类型
     * @return 转化后类型
     */
    public static DEVICE_TYPE convertDeviceLocalTypeToUIType(int type) {
        // Starting from DEVICE_LOCAL means codes without a case of their own need no handling, and
        // case 0 only sets the same value again.
        DEVICE_TYPE uiDeviceType = DEVICE_TYPE.DEVICE_LOCAL;
        switch (type) {
            case 0:
                uiDeviceType = DEVICE_TYPE.DEVICE_LOCAL;
                break;
            // Case 1 runs on into default, which only breaks, so the DEVICE_CLOUD set here is the
            // value returned.
            case 1:
                uiDeviceType = DEVICE_TYPE.DEVICE_CLOUD;
            default:

                break;
        }
        return uiDeviceType;
    }

    /**
     * 界面设备信息复制到本地设备
     *
     * @param uiDeviceInfo   界面设备信息
     * @param localiDeviceInfo 本地设备
     */
    public static void copyUIDeviceInfo(UIDeviceInfo uiDeviceInfo, LocalDevice localiDeviceInfo) {
        // Overwrites these eight fields of the given LocalDevice in place and leaves its other
        // fields as they were. Both arguments must be non-null, because each is dereferenced
        // without a check.
        localiDeviceInfo.setName(uiDeviceInfo.getDeviceName());
        localiDeviceInfo.setRegMode(uiDeviceInfo.getRegMode());//IP/域名
        // The UI IP address field is stored as the local domain name, and
        // createShowDeviceDataFromLocal reads it back the same way, so the two directions match.
        localiDeviceInfo.setDomainName(uiDeviceInfo.getIPAddress());//IP地址：
        localiDeviceInfo.setServerAddress(uiDeviceInfo.getServerAddress());
        localiDeviceInfo.setDeviceMarker(uiDeviceInfo.getDeviceMarker());//序列号：
        localiDeviceInfo.setLocalPort(uiDeviceInfo.getDevicePort());
        localiDeviceInfo.setUsername(uiDeviceInfo.getUserName());//用户名：
        localiDeviceInfo.setPassword(uiDeviceInfo.getPassword());//密码：
    }

    /**
     * 返回UI显示设备信息
     *
     * @param deviceProfile 设备配置
     * @return 界面显示设备信息
     */
    public static UIDeviceInfo createShowDeviceDataFromOBLATIX(DeviceProfile deviceProfile) {
        // Builds one UIChannelInfo per entry of getItems(), and each one repeats the profile's
        // name, raw integer type, address, id and enabled flag. A profile with no items gets an
        // empty channel list.
        ArrayList<UIChannelInfo> channelInfos = new ArrayList<UIChannelInfo>();
        for (RemoteChannel remoteChannel : deviceProfile.getItems()) {
            UIChannelInfo uiChannelInfo = new UIChannelInfo(deviceProfile.getName(), deviceProfile.getDeviceType(), deviceProfile.getAddress(), deviceProfile.getId(), remoteChannel.getChannelType(),
                    remoteChannel.getIndex(), remoteChannel.getName(), deviceProfile.isEnabled());
            channelInfos.add(uiChannelInfo);
        }
        // 1 (cloud) becomes DEVICE_CLOUD and any other value DEVICE_LOCAL.
        UIDeviceInfo uiDeviceInfo = new UIDeviceInfo(deviceProfile.getName(), deviceProfile.getAddress(), deviceProfile.getId(), convertDeviceLocalTypeToUIType(deviceProfile.getDeviceType()),
                channelInfos, deviceProfile.isEnabled());
        // Only the password is set on top of the constructor values; registration mode, port,
        // server address, marker and user name are not set here.
        uiDeviceInfo.setPassword(deviceProfile.getPassword());
        return uiDeviceInfo;
    }

    /**
     * 返回UI显示设备信息
     *
     * @param localDevice 本地设备
     * @return 界面显示设备信息
     */
    public static UIDeviceInfo createShowDeviceDataFromLocal(LocalDevice localDevice) {
        ArrayList<UIChannelInfo> channelInfos = new ArrayList<UIChannelInfo>();
        // Only channels returned by getEnabledChannels become UIChannelInfo entries. For example,
        // a device with three channels of which one is enabled shows one channel.
        for (LocalChannel localChannel : localDevice.getEnabledChannels()) {
            UIChannelInfo uiChannelInfo = new UIChannelInfo(localDevice.getName(), localDevice.getDeviceType(), localDevice.getAddress(), localDevice.getId(), localChannel.getChannelType(),
                    localChannel.getIndex(), localChannel.getName(), localDevice.isEnabled());
            channelInfos.add(uiChannelInfo);
        }
        // The device type is derived from getDeviceType() the same way as for profiles: 1 means
        // cloud, anything else means local.
        UIDeviceInfo uiDeviceInfo = new UIDeviceInfo(localDevice.getName(), localDevice.getAddress(), localDevice.getId(), convertDeviceLocalTypeToUIType(localDevice.getDeviceType()),
                channelInfos,localDevice.isEnabled());
        uiDeviceInfo.setRegMode(localDevice.getRegMode());//IP地址/域名
        uiDeviceInfo.setIPAddress(localDevice.getDomainName());//IP地址：
        uiDeviceInfo.setDevicePort(localDevice.getLocalPort());//端口：
        uiDeviceInfo.setServerAddress(localDevice.getServerAddress());
        uiDeviceInfo.setDeviceMarker(localDevice.getDeviceMarker());//序列号：
        uiDeviceInfo.setUserName(localDevice.getUsername());//用户名：
        uiDeviceInfo.setPassword(localDevice.getPassword());//密码：
        // The message push flag and the activate status are passed through as is. Neither value
        // is converted.
        uiDeviceInfo.setMsgPushRcvFlag(localDevice.getMsgPushFlag());
        uiDeviceInfo.setActivateStatus(localDevice.getActivateStatus());
        uiDeviceInfo.setVideoEncryStatus(localDevice.getVideoEncryptStatus());
        return uiDeviceInfo;
    }

    /**
     * Copies a UIDeviceInfo into a new instance. The channel list is a new ArrayList, so adding or
     * removing entries on the copy leaves the original list alone, but both lists share the same
     * UIChannelInfo objects. Besides the constructor values, it copies the connection fields,
     * credentials, selection state, push flag, encryption status and activate status.
     */
    public static UIDeviceInfo getCloneUIDeviceInfo(UIDeviceInfo info) {
        ArrayList<UIChannelInfo> tempList = new ArrayList<UIChannelInfo>();
        tempList.addAll(info.getChannelList());

        UIDeviceInfo ret = new UIDeviceInfo(info.getDeviceName(),
                info.getDeviceSerial(), info.getDeviceID(),
                info.getDeviceType(), tempList, info.isOnLine());

        ret.setRegMode(info.getRegMode());
        ret.setIPAddress(info.getIPAddress());
        ret.setDevicePort(info.getDevicePort());
        ret.setServerAddress(info.getServerAddress());
        ret.setDeviceMarker(info.getDeviceMarker());
        ret.setUserName(info.getUserName());
        ret.setPassword(info.getPassword());
        ret.setIsSelected(info.isSelected());
        ret.setMsgPushRcvFlag(info.getMsgPushRcvFlag());
        ret.setVideoEncryStatus(info.getVideoEncryStatus());
        ret.setActivateStatus(info.getActivateStatus());

        return ret;
    }

    /**
     * 将界面SADP设备转本地SADP设备
     *
     * @param uiDevice 界面SADP设备
     * @return 本地SADP设备
     */
    public static SADPDevice getSADPDeviceFromUI(UISADPDevice uiDevice) {
        // Returns a new SADPDevice on each call and leaves the UI object unchanged.
        SADPDevice sadpDevice = new SADPDevice();
        sadpDevice.setSerialNumber(uiDevice.getSerialNo());
        sadpDevice.setIpAddress(uiDevice.getIPV4Address());
        // The UI port goes to the SDK port, and the HTTP port is copied separately further down.
        sadpDevice.setSdkPort(uiDevice.getPort());
        sadpDevice.setSubnetMask(uiDevice.getIPV4SubnetMask());
        sadpDevice.setGateway(uiDevice.getIPV4GateWay());
        sadpDevice.setMacAddress(uiDevice.getMacAddress());
        sadpDevice.setActivated(uiDevice.isActivated());
        sadpDevice.setSoftwareVersion(uiDevice.getSoftwareVersion());
        sadpDevice.setIpv6Address(uiDevice.getIPV6Address());
        sadpDevice.setIpv6Gateway(uiDevice.getIPV6GateWay());
        sadpDevice.setIpv6MaskLen(uiDevice.getIPV6MaskLen());
        sadpDevice.setDhcpEnable(uiDevice.getDHCPEnable());
        sadpDevice.setHttpPort(uiDevice.getHttpPort());
        sadpDevice.setDeviceType(uiDevice.getDeviceType());
        sadpDevice.setSupportHikConnect(uiDevice.isSupportHikConnect());
        sadpDevice.setHikConnectOpen(uiDevice.isHikConnectOpen());
        sadpDevice.setNeedSetVerificationCode(uiDevice.isNeedSetVerificationCode());
        return sadpDevice;
    }
}
