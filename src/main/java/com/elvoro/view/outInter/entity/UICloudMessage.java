/*
 * Plain holder for one message from a device: source device and channel, alarm output number,
 * message type name and value, device and app times, read state, and whether the device is local
 * or from the cloud. Every accessor only reads or writes its field, with no checks or conversion.
 */
package com.elvoro.view.outInter.entity;

import com.elvoro.view.outInter.base.UIBaseInfo;

public class UICloudMessage extends UIBaseInfo {
    /**
     * Source kind of the message's device; new messages start as LOCALDEVICE.
     */
    public enum UIAlarmDeviceType {
        LOCALDEVICE,
        EZVIZDEVICE
    }
    /**
     * Text fields start null and numbers and times start at -1 until a setter runs, so callers can
     * read those values as not set.
     */
    private String mVersion = null;//消息版本;
    private String mDeviceSN = null;//设备序列号
    private String mDeviceName = null;//设备名称
    private int mChannelNo = -1;//通道号
    private int mAlarmOutPutNo = -1;//报警输出号
    private String mChannelName = null;//设备通道名
    private String mMsgTypeName = null;//消息类型名
    private int mMsgTypeIndex = -1;//消息类型的值
    private long mMsgDeviceTime = -1;//消息设备时间
    private long mMsgAppTime = -1;//消息应用上显示的时间
    private boolean mIsRead = false;
    private boolean mIsLinking = false; //是否联动
    private UIAlarmDeviceType mUIAlarmDeviceType = UIAlarmDeviceType.LOCALDEVICE; //标示设备类型


    public int getAlarmOutPutNo() {
        return mAlarmOutPutNo;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public int getChannelNo() {
        return mChannelNo;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    /**
     * The serial getter and setDeviceSerialNo both use mDeviceSN.
     */
    public String getDeviceSerialNo() {
        return mDeviceSN;
    }

    public UIAlarmDeviceType getUIAlarmDeviceType() {
        return mUIAlarmDeviceType;
    }

    public long getMsgAppTime() {
        return mMsgAppTime;
    }

    public long getMsgDeviceTime() {
        return mMsgDeviceTime;
    }

    public int getMsgTypeIndex() {
        return mMsgTypeIndex;
    }

    public String getMsgTypeName() {
        return mMsgTypeName;
    }

    public String getVersion() {
        return mVersion;
    }

    public boolean isRead() {
        return mIsRead;
    }



    public void setAlarmOutPutNo(int alarmOutPutNo) {
        mAlarmOutPutNo = alarmOutPutNo;
    }

    public void setChannelName(String channelName) {
        mChannelName = channelName;
    }

    public void setChannelNo(int channelNo) {
        mChannelNo = channelNo;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public void setDeviceSerialNo(String deviceSeriealNo) {
        mDeviceSN = deviceSeriealNo;
    }


    public void setMsgAppTime(long msgAppTime) {
        mMsgAppTime = msgAppTime;
    }

    /**
     * Pairs with getMsgDeviceTime despite the different spelling of the name.
     */
    public void setMsgDevicTime(long msgDeviceTime) {
        mMsgDeviceTime = msgDeviceTime;
    }

    public void setMsgTypeIndex(int msgTypeIndex) {
        mMsgTypeIndex = msgTypeIndex;
    }

    public void setMsgTypeName(String msgTypeName) {
        mMsgTypeName = msgTypeName;
    }

    public void setRead(boolean isRead) {
        mIsRead = isRead;
    }

    public void setUIAlarmDeviceType(UIAlarmDeviceType alarmDeviceType) {
        mUIAlarmDeviceType = alarmDeviceType;
    }

    public void setVersion(String version) {
        mVersion = version;
    }
}
