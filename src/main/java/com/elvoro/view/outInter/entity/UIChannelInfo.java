/*
 * Holds one device channel for display: device and channel identifiers, names, picture URI, bound
 * window number and online state. Two channels are equal when device type, device ID and channel
 * number match, and hashCode combines the same three fields, so names, serial, picture and window
 * never affect identity in sets or maps. clone gives a shallow copy that keeps the base-class ID
 * and flags.
 */
package com.elvoro.view.outInter.entity;

import android.net.Uri;
import android.support.annotation.DrawableRes;

import com.elvoro.core.utils.Z;
import com.elvoro.view.R;
import com.elvoro.view.outInter.base.UIBaseInfo;

/**
 * 通道信息对象
 */
public class UIChannelInfo  extends UIBaseInfo implements Cloneable {
    /**
     * 通道名称
     */
    private String mChannelName = "";
    /**
     * 通道所属的设备名称
     */
    private String mDeviceName = "";
    /**
     * 设备类型
     */
    private int mDeviceType;
    /**
     * 设备标识
     */
    private String mDeviceSerial = "";
    /**
     * 设备ID
     */
    private long   mDeviceID;
    /**
     * 通道类型
     */
    private int    mChannelType;
    /**
     * 通道序号
     */
    private int    mChannelNo = -1;
    /**
     * 通道图片地址
     */
    private Uri    mChannelPictureUri = Uri.EMPTY;
    /**
     * 当前通道绑定的窗口序号
     */
    private int    mWindowSerial = -1;

    /**
     * Fills every field except the picture URI and window serial, which keep Uri.EMPTY and -1.
     */
    public UIChannelInfo(final String deviceName, final int deviceType, final String deviceSerial, final long deviceID, final int chanelType , final int channelNo , final String channelName , final boolean IsOnline) {
        this.mDeviceType   = deviceType;
        this.mDeviceSerial = deviceSerial;
        this.mDeviceID     = deviceID;
        this.mChannelType  = chanelType;
        this.mChannelNo    = channelNo;
        this.mChannelName  = channelName;
        this.mDeviceName   = deviceName;
        this.mIsOnLine     = IsOnline;
    }

    /**
     * Channel and device names stay empty strings and the online flag stays false.
     */
    public UIChannelInfo(final int deviceType, final String deviceSerial, final long deviceID, final int chanelType , final int channelNo)
    {
        this.mDeviceType   = deviceType;
        this.mDeviceSerial = deviceSerial;
        this.mDeviceID     = deviceID;
        this.mChannelType  = chanelType;
        this.mChannelNo    = channelNo;
    }

    /**
     * Device type, device ID and channel type stay 0, so among channels built this way equality
     * rests on the channel number alone.
     */
    public UIChannelInfo(final int channelNo , final String channelName , final String deviceName)
    {
        this.mChannelNo   = channelNo;
        this.mChannelName = channelName;
        this.mDeviceName  = deviceName;
    }
    /**
     * @return 通道名称
     */
    public String getChannelName() {
        return mChannelName;
    }

    /**
     * 设置通道名称
     *
     * @param channelName   待设置的通道名称
     */
    public void setChannelName(final String channelName) {
        this.mChannelName = channelName;
    }

    /**
     * @return 设备类型
     */
    public int getDeviceType() {
        return mDeviceType;
    }

    /**
     * 设置设备类型
     *
     * @param deviceType   待设置的设备类型
     */
    public void setDeviceType(final int deviceType) {
        this.mDeviceType = deviceType;
    }

    /**
     * @return 通道所属的设备名称
     */
    public String getDeviceName() {
        return mDeviceName;
    }

    /**
     * 设置通道所属的设备名称
     *
     * @param deviceName   待设置的设备名称
     */
    public void setDeviceName(final String deviceName) {
        this.mDeviceName = deviceName;
    }

    /**
     * @return 通道所属的设备标识
     */
    public String getDeviceSerial() {
        return mDeviceSerial;
    }

    /**
     * 设置通道所属的设备标识
     *
     * @param deviceSerial   待设置的设备标识
     */
    public void setDeviceSerial(final String deviceSerial) {
        this.mDeviceSerial = deviceSerial;
    }

    /**
     * @return  通道所属设备的ID
     */
    public long getDeviceID() {
        return mDeviceID;
    }
    /**
     * 设置通道所属的设备ID
     *
     * @param deviceID   待设置的设备ID
     */
    public void setDeviceID(final long deviceID) {
        this.mDeviceID = deviceID;
    }

    /**
     * @return 通道类型
     */
    public int getChannelType() {
        return mChannelType;
    }

    /**
     * 设置通道类型
     *
     * @param channelType   待设置的通道类型
     */
    public void setChannelType(final int channelType) {
        this.mChannelType = channelType;
    }

    /**
     * @return    通道序号
     */
    public int getChannelNo() {
        return mChannelNo;
    }

    /**
     * 设置通道序号
     *
     * @param channelNo   待设置的通道序号
     */
    public void setChannelNo(final int channelNo) {
        this.mChannelNo = channelNo;
    }

    /**
     * @return 通道的默认图片
     */
    public Uri getChannelPictureUri() {
        return mChannelPictureUri;
    }

    /**
     * 设置通道的默认图片
     *
     * @param pictureUrl   待设置的图片地址
     */
    public void setChannelPictureUri(final Uri pictureUrl) {
        this.mChannelPictureUri = pictureUrl;
    }

    public int getWindowSerial() {
        return mWindowSerial;
    }

    /**
     * 设置通道所属的窗口序号
     *
     * @param windowSerial   待设置的窗口序号
     */
    public void setWindowSerial(final int windowSerial) {
        this.mWindowSerial = windowSerial;
    }

    /**
     * 判断两个通道对象是否相等
     *
     * @param other 待比较的通道对象
     * @return 是否相等
     */
    public boolean equals(UIChannelInfo other) {
        // Throws NullPointerException for null; equals(Object) below filters out null and other
        // types with instanceof first.
        return (mDeviceType == other.getDeviceType()
                && mDeviceID == other.getDeviceID()
                && mChannelNo == other.getChannelNo());
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof UIChannelInfo && equals((UIChannelInfo) obj);
    }

    @Override
    public int hashCode() {
        int result = mDeviceType;
        // Folds the 64-bit ID into 32 bits by XOR of its halves. Example: type 1, ID 5, channel 2
        // give 1, then 31 * 1 + 5 = 36, then 31 * 36 + 2 = 1118.
        result = 31 * result + (int) (mDeviceID ^ (mDeviceID >>> 32));
        result = 31 * result + mChannelNo;
        return result;
    }

    @DrawableRes
    public int getChannelInfoIcon() {
        // Chooses the normal or dimmed list icon by online state alone.
        if (this.isOnLine()) {
            return R.mipmap.icon_list_channel;
        }
        return R.mipmap.icon_list_channel_dis;
    }

    @Override
    public Object clone() {
        Object object = null;
        try {
            // Object.clone copies every field, including mID, so the copy shares the source's ID
            // and the same Uri instance.
            object = super.clone();
        } catch (CloneNotSupportedException e) {
            Z.log().e(this.getClass().getSimpleName(), e.getMessage(), e);
            // This path copies only the eight constructor fields; picture URI, window serial,
            // expand and selection take their defaults and the copy gets a fresh ID.
            object = new UIChannelInfo(mDeviceName, mDeviceType, mDeviceSerial, mDeviceID,
                    mChannelType, mChannelNo, mChannelName, mIsOnLine);
        }
        return object;
    }
}
