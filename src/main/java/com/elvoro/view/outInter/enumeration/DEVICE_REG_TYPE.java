package com.elvoro.view.outInter.enumeration;

/**
 * 设备注册类型（注册方式）
 * 
 */
public enum DEVICE_REG_TYPE
{
    
    /**
     * HIDDNS注册设备
     */
    HIDDNS,
    /**
     * 域名注册设备
     */
    IP_DOMAIN,
    /**
     * IP注册设备
     */
    IP_SERVER,
    /**
     * 默认类型
     */
    DEFAULT;
    
}
