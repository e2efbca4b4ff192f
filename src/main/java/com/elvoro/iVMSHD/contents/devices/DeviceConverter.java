/*
 * Static helpers that move device data between the stored entity types and the UI entity types.
 * Two builders turn a DeviceProfile or a LocalDevice into a UIDeviceInfo with one UIChannelInfo
 * per channel, and each channel repeats its parent's name, type, address, id and enabled flag.
 * copyUIDeviceInfo goes the other way, writing into an existing LocalDevice; getCloneUIDeviceInfo
 * copies a UI object; and getSADPDeviceFromUI builds a SADPDevice from a UISADPDevice. The int
 * device type becomes a DEVICE_TYPE through convertDeviceLocalTypeToUIType.
 */
package com.elvoro.iVMSHD.contents.devices;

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

public class DeviceConverter {
    private static String TAG = "DeviceConverter";

    /**
     * Maps 1 to DEVICE_CLOUD and every other value, 0 included, to DEVICE_LOCAL, so 1 gives cloud
     * while 2 or -1 give local; both builders here pass a device type value.
     */
    public static DEVICE_TYPE convertDeviceLocalTypeToUIType(int port) {
        DEVICE_TYPE ret = DEVICE_TYPE.DEVICE_LOCAL;
        switch (port) {
        case 1:
            ret = DEVICE_TYPE.DEVICE_CLOUD;
            break;
        case 0:
        default:
            ret = DEVICE_TYPE.DEVICE_LOCAL;
            break;
        }
        return ret;
    }

    /**
     * Copies the editable fields from the UI object into an existing device, changing it in place.
     * The IP address field is written into the domain name.
     */
    public static void copyUIDeviceInfo(UIDeviceInfo deviceInfo,
            LocalDevice device) {
        // Only the name, registration mode, domain name, server address, marker, port, user name
        // and password are written; the device's id, channels and other fields keep their values.
        device.setName(deviceInfo.getDeviceName());

        device.setRegMode(deviceInfo.getRegMode());
        device.setDomainName(deviceInfo.getIPAddress());
        device.setServerAddress(deviceInfo.getServerAddress());
        device.setDeviceMarker(deviceInfo.getDeviceMarker());
        // The UI device port goes into the local port, the inverse of
        // createShowDeviceDataFromLocal, which reads the local port back into the device port.
        device.setLocalPort(deviceInfo.getDevicePort());
        device.setUsername(deviceInfo.getUserName());
        device.setPassword(deviceInfo.getPassword());
    }

    /**
     * 将萤石系列的设备列表数据转换为展示设备列表数据
     */
    public static UIDeviceInfo createShowDeviceDataFromOBLATIX(DeviceProfile list) {
        // Each remote channel becomes one UI channel; an empty item list yields a device with an
        // empty channel list.
        ArrayList<UIChannelInfo> tempList = new ArrayList<UIChannelInfo>();

        for (RemoteChannel channel : list.getItems()) {
            UIChannelInfo channelInfo = new UIChannelInfo(list.getName(),
                    list.getDeviceType(), list.getAddress(), list.getId(),
                    channel.getChannelType(), channel.getIndex(), channel.getName(),
                    list.isEnabled());
            tempList.add(channelInfo);
        }

        // Beyond the constructor arguments, only the password is set, so registration mode, IP,
        // port, server, marker, user name and the status flags keep whatever values UIDeviceInfo
        // starts with.
        UIDeviceInfo info = new UIDeviceInfo(list.getName(), list.getAddress(),
                list.getId(), convertDeviceLocalTypeToUIType(list.getDeviceType()),
                tempList, list.isEnabled());
        info.setPassword(list.getPassword());

        return info;
    }

    /**
     * 把默认的设备对象转换成 ui对象
     */
    public static UIDeviceInfo createShowDeviceDataFromLocal(LocalDevice list) {

        ArrayList<UIChannelInfo> tempList = new ArrayList<UIChannelInfo>();

        // Channels come from getEnabledChannels rather than from a full channel list.
        for (LocalChannel channel : list.getEnabledChannels()) {
            UIChannelInfo channelInfo = new UIChannelInfo(list.getName(),
                    list.getDeviceType(), list.getAddress(), list.getId(),
                    channel.getChannelType(), channel.getIndex(), channel.getName(),
                    list.isEnabled());
            tempList.add(channelInfo);
        }

        UIDeviceInfo info = new UIDeviceInfo(list.getName(), list.getAddress(),
                list.getId(), convertDeviceLocalTypeToUIType(list.getDeviceType()),
                tempList, list.isEnabled());

        info.setRegMode(list.getRegMode());
        // The domain name fills the UI IP address field, the inverse of copyUIDeviceInfo.
        info.setIPAddress(list.getDomainName());
        info.setDevicePort(list.getLocalPort());
        info.setServerAddress(list.getServerAddress());
        info.setDeviceMarker(list.getDeviceMarker());
        info.setUserName(list.getUsername());
        info.setPassword(list.getPassword());
        // The UI's message push, activate and video encryption flags map to the device's fields of
        // the same name; keep this pairing the same in both directions.
        info.setMsgPushRcvFlag(list.getMsgPushFlag());
        info.setActivateStatus(list.getActivateStatus());
        info.setVideoEncryStatus(list.getVideoEncryptStatus());

        return info;
    }

    public static UIDeviceInfo getCloneUIDeviceInfo(UIDeviceInfo info) {
        // The clone gets its own list, so adding or removing channels on one object does not
        // change the other's list; the channel elements themselves are not copied here.
        ArrayList<UIChannelInfo> tempList = new ArrayList<UIChannelInfo>();
        tempList.addAll(info.getChannelList());

        // The second argument is the device serial, in the slot that the builders above fill from
        // getAddress(); the online flag goes in the slot they fill from isEnabled().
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
        // Unlike the builders, the clone also carries the selection flag.
        ret.setIsSelected(info.isSelected());
        ret.setMsgPushRcvFlag(info.getMsgPushRcvFlag());
        ret.setVideoEncryStatus(info.getVideoEncryStatus());
        ret.setActivateStatus(info.getActivateStatus());

        return ret;
    }

    /**
     * 从页面数据中获取SADP设备对象
     */
    public static SADPDevice getSADPDeviceFromUI(UISADPDevice device) {
        // Each field is copied one to one; the reverse mapping is built in OnlineDeviceActivity's
        // update listener, so a field added here needs adding there too.
        SADPDevice retDevice = new SADPDevice();

        retDevice.setSerialNumber(device.getSerialNo());
        retDevice.setIpAddress(device.getIPV4Address());
        retDevice.setSdkPort(device.getPort());
        retDevice.setSubnetMask(device.getIPV4SubnetMask());

        retDevice.setGateway(device.getIPV4GateWay());
        retDevice.setMacAddress(device.getMacAddress());
        retDevice.setActivated(device.isActivated());
        retDevice.setSoftwareVersion(device.getSoftwareVersion());

        retDevice.setIpv6Address(device.getIPV6Address());
        retDevice.setIpv6Gateway(device.getIPV6GateWay());
        retDevice.setIpv6MaskLen(device.getIPV6MaskLen());
        retDevice.setDhcpEnable(device.getDHCPEnable());

        retDevice.setHttpPort(device.getHttpPort());
        retDevice.setDeviceType(device.getDeviceType());
        retDevice.setHikConnectOpen(device.isHikConnectOpen());
        retDevice.setSupportHikConnect(device.isSupportHikConnect());
        retDevice.setNeedSetVerificationCode(device.isNeedSetVerificationCode());
        return retDevice;
    }

}
