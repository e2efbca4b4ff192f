/*
 * Holds one device for display: identity, local or cloud type, registration mode, address, port,
 * user name, password, status values and its channels. Channels added through setChannelList or
 * addChannelInfo take this device's name at that moment, and setChannelList turns a local or cloud
 * type into its single-channel form when exactly one channel is given. The icon and the
 * local/cloud checks read that possibly changed type, so the type should be set before the channel
 * list.
 */
package com.elvoro.view.outInter.entity;

import android.support.annotation.DrawableRes;

import com.elvoro.core.constants.DeviceConstant;
import com.elvoro.view.R;
import com.elvoro.view.outInter.base.UIBaseInfo;
import com.elvoro.view.outInter.enumeration.DEVICE_TYPE;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备信息对象
 */
public class UIDeviceInfo extends UIBaseInfo {
    /**
     * 设备名称
     */
    private String                     mDeviceName       = "";
    /**
     * 序列号
     */
    private String                     mDeviceSerial     = "";
    /**
     * 设备ID
     */
    private long                       mDeviceID         = -1;
    /**
     * 设备类型
     */
    private DEVICE_TYPE                mDeviceType       = DEVICE_TYPE.DEVICE_LOCAL;
    /**
     * 注册方式
     */
    private DeviceConstant.REG_MODE_TYPE_ENUM mRegMode   = DeviceConstant.REG_MODE_TYPE_ENUM.DDNS;
    /**
     * 设备地址
     */
    private String                     mIPAddress        = "";
    /**
     * 物理域名地址
     */
    private String                     mServerAddress    = "";
    /**
     * 服务端口号
     */
    private int                        mDevicePort       = 8000;
    /**
     * 设备标识符
     */
    private String                     mDeviceMarker     = "";
    /**
     * 用户名
     */
    private String                     mUserName         = "";
    /**
     * 通道列表
     */
    private final ArrayList<UIChannelInfo> mChannelList = new ArrayList<>();
    /**
     * 消息推送接收标识
     */
    private int                        mMsgPushRcvFlag   = 0;

    private String                     mPassword         = null;

    private int                        mActivateStatus   = -1;

    private int                      mVideoEncryStatus           = 0;

    /**
     * Type and name are assigned before setChannelList, so a one-channel list converts the given
     * type and each channel takes deviceName. The channels are copied into this object's own list.
     */
    public UIDeviceInfo(final String deviceName, final String deviceSerial, final long deviceID, final DEVICE_TYPE deviceType, final ArrayList<UIChannelInfo> channelList, final boolean IsOnline) {
        this.mDeviceName        = deviceName;
        this.mDeviceSerial      = deviceSerial;
        this.mDeviceID          = deviceID;
        this.mDeviceType        = deviceType;
        this.mIsOnLine          = IsOnline;
        this.setChannelList(channelList);
    }

    /**
     * Everything but the name keeps its default: ID -1, DEVICE_LOCAL, DDNS mode, port 8000 and no
     * channels.
     */
    public UIDeviceInfo(String deviceName) {
        mDeviceName = deviceName;
    }

    public UIDeviceInfo() {
    }

    /**
     * @return 设备名称
     */
    public String getDeviceName() {
        return mDeviceName;
    }

    /**
     * 设置设备名称
     *
     * @param DeviceName 待设置的设备名称
     */
    public void setDeviceName(final String DeviceName) {
        // Channels already held keep the old name; only channels added later take the new one.
        this.mDeviceName = DeviceName;
    }

    /**
     * @return 设备序列号
     */
    public String getDeviceSerial() {
        return mDeviceSerial;
    }

    /**
     * 设置设备序列号
     *
     * @param DeviceSerial 待设置的设备序列号
     */
    public void setDeviceSerial(final String DeviceSerial) {
        this.mDeviceSerial = DeviceSerial;
    }

    /**
     * @return 设备ID
     */
    public long getDeviceID() {
        return mDeviceID;
    }

    /**
     * 设置设备ID
     *
     * @param DeviceID 待设置的设备ID
     */
    public void setDeviceID(final long DeviceID) {
        this.mDeviceID = DeviceID;
    }

    /**
     * 获取注册方式
     * @return  注册方式
     */
    public DeviceConstant.REG_MODE_TYPE_ENUM getRegMode() {
        return mRegMode;
    }
    /**
     * @return 获取设备类型
     */
    public DEVICE_TYPE getDeviceType() {
        return mDeviceType;
    }

    /**
     * 设置设备类别
     *
     * @param type  待设置的设备类别
     */
    public void setDeviceType(final DEVICE_TYPE type) {
        this.mDeviceType = type;
    }

    /**
     * 设置设备注册方式
     * @param regMode 注册方式
     */
    public void setRegMode(DeviceConstant.REG_MODE_TYPE_ENUM regMode) {
        this.mRegMode = regMode;
    }

    /**
     * 获取设备地址
     *
     * @return  设备地址
     */
    public String getIPAddress() {
        return mIPAddress;
    }

    /**
     * 设置设备地址
     *
     * @param IPAddress 设备地址
     */
    public void setIPAddress(final String IPAddress) {
        this.mIPAddress = IPAddress;
    }

    /**
     * 获取物理域名地址
     *
     * @return  物理域名地址
     */
    public String getServerAddress() {
        return mServerAddress;
    }

    /**
     * 设置物理域名地址
     *
     * @param serverAddress 物理域名地址
     */
    public void setServerAddress(final String serverAddress) {
        this.mServerAddress = serverAddress;
    }

    /**
     * 获取服务端口号
     *
     * @return  服务端口号
     */
    public int getDevicePort() {
        return mDevicePort;
    }

    /**
     * 设置服务端口号
     *
     * @param devicePort 服务端口号
     */
    public void setDevicePort(final int devicePort) {
        this.mDevicePort = devicePort;
    }

    /**
     * 获取设备标识符
     *
     * @return  设备标识符
     */
    public String getDeviceMarker() {
        return mDeviceMarker;
    }

    /**
     * 设置设备标识符
     *
     * @param deviceMarker   待设置的设备标识符
     */
    public void setDeviceMarker(final String deviceMarker) {
        this.mDeviceMarker = deviceMarker;
    }

    /**
     * 获取用户名
     *
     * @return  用户名
     */
    public String getUserName() {
        return mUserName;
    }

    /**
     * 设置用户名
     *
     * @param userName  用户名
     */
    public void setUserName(final String userName) {
        this.mUserName = userName;
    }

    /**
     * 设备是否是本地设备
     *
     * @return 设备是否是本地设备
     */
    public boolean isLocalDevice() {
        // Counts both the multi-channel and single-channel local types; isCloudDevice does the
        // same for the cloud types.
        return mDeviceType.equals(DEVICE_TYPE.DEVICE_LOCAL)
                || mDeviceType.equals(DEVICE_TYPE.DEVICE_LOCAL_SINGLE_CHANNEL);
    }

    /**
     * 设备是否是云设备
     *
     * @return 设备是否是云设备
     */
    public boolean isCloudDevice() {
        return mDeviceType.equals(DEVICE_TYPE.DEVICE_CLOUD)
                || mDeviceType.equals(DEVICE_TYPE.DEVICE_CLOUD_SINGLE_CHANNEL);
    }

    /**
     * 设置设备的通道列表
     *
     * @param channelList   待设置通道列表
     */
    public void setChannelList(final List<UIChannelInfo> channelList) {
        // Clears first, so passing the list returned by getChannelList empties it before the copy
        // and leaves no channels. A null list throws NullPointerException after the clear.
        clearChannelList();
        mChannelList.addAll(channelList);
        for (final UIChannelInfo channelInfo : channelList) {
            // Changes the caller's channel objects, which are the same objects now held here.
            channelInfo.setDeviceName(mDeviceName);
        }
        // Conversion happens only for exactly one channel and only from DEVICE_LOCAL or
        // DEVICE_CLOUD. Example: DEVICE_CLOUD with one channel becomes
        // DEVICE_CLOUD_SINGLE_CHANNEL, while with two it stays DEVICE_CLOUD. A later list of
        // another size never turns a single-channel type back.
        if (channelList.size() == 1) {
            switch (mDeviceType) {
                case DEVICE_LOCAL:
                    mDeviceType = DEVICE_TYPE.DEVICE_LOCAL_SINGLE_CHANNEL;
                    break;
                case DEVICE_CLOUD:
                    mDeviceType = DEVICE_TYPE.DEVICE_CLOUD_SINGLE_CHANNEL;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * @return  设备的通道列表
     */
    public List<UIChannelInfo> getChannelList() {
        // Returns the live internal list, not a copy; channels added through it skip the
        // device-name stamping.
        return mChannelList;
    }

    /**
     * @return  设备通道列表的大小
     */
    public int getChannelListSize() {
        return mChannelList.size();
    }

    /**
     * 说明见{@link #mMsgPushRcvFlag}
     * @param msgPushRcvFlag 消息推送接收标示
     */
    public void setMsgPushRcvFlag(int msgPushRcvFlag) {
        mMsgPushRcvFlag = msgPushRcvFlag;
    }

    /**
     * 说明见{@link #mMsgPushRcvFlag}
     * @return 消息推送接收标示
     */
    public int getMsgPushRcvFlag() {
        return mMsgPushRcvFlag;
    }

    /**
     * 清空通道信息对象列表
     */
    public void clearChannelList() {
        mChannelList.clear();
    }

    /**
     * 添加通道信息对象
     *
     * @param channelInfo   待添加的通道信息对象
     */
    public void addChannelInfo(final UIChannelInfo channelInfo) {
        // Unlike setChannelList this never changes the device type, even for the first channel.
        channelInfo.setDeviceName(mDeviceName);
        this.mChannelList.add(channelInfo);
    }

    /**
     * 设置设备密码
     * @param password 设备密码
     */
    public void setPassword(String password) {
        mPassword = password;
    }

    /**
     * 获取设备密码
     * @return 返回设备密码
     */
    public String getPassword() {
        return mPassword;
    }

    public void setActivateStatus(int activateStatus) {
        mActivateStatus = activateStatus;
    }

    public int getActivateStatus() {
        return mActivateStatus;
    }

    @DrawableRes
    public int getDeviceTypeIcon() {
        int drawableResId;
        // Each of the four known types picks a normal or dimmed icon by online state; any other
        // type gets the online local-device icon whatever the online state.
        switch (mDeviceType) {
            case DEVICE_CLOUD:
                if (this.isOnLine()) {
                    drawableResId = R.mipmap.icon_list_network_equipment;
                } else {
                    drawableResId = R.mipmap.icon_list_network_equipment_dis;
                }
                break;
            case DEVICE_CLOUD_SINGLE_CHANNEL:
                if (this.isOnLine()) {
                    drawableResId = R.mipmap.icon_list_network_equipment_channel;
                } else {
                    drawableResId = R.mipmap.icon_list_network_equipment_channel_dis;
                }
                break;
            case DEVICE_LOCAL:
                if (this.isOnLine()) {
                    drawableResId = R.mipmap.icon_list_equipment;
                } else {
                    drawableResId = R.mipmap.icon_list_equipment_dis;
                }
                break;
            case DEVICE_LOCAL_SINGLE_CHANNEL:
                if (this.isOnLine()) {
                    drawableResId = R.mipmap.icon_list_equipment_channel;
                } else {
                    drawableResId = R.mipmap.icon_list_equipment_channel_dis;
                }
                break;
            default:
                drawableResId = R.mipmap.icon_list_equipment;
                break;
        }
        return drawableResId;
    }

    public int getVideoEncryStatus() {
        return mVideoEncryStatus;
    }

    public void setVideoEncryStatus(int encryStatus) {
        mVideoEncryStatus = encryStatus;
    }
}
