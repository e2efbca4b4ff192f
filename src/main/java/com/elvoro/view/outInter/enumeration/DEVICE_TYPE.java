package com.elvoro.view.outInter.enumeration;

/**
 * 设备类型
 * 
 */
public enum DEVICE_TYPE
{
    /**
     * 本地设备
     */
    DEVICE_LOCAL,
    /**
     * 云设备
     */
    DEVICE_CLOUD,
    /**
     * 本地单通道设备
     */
    DEVICE_LOCAL_SINGLE_CHANNEL,
    /**
     * 云单通道设备
     */
    DEVICE_CLOUD_SINGLE_CHANNEL;
}
