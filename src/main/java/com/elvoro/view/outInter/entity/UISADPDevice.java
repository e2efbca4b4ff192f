/*
 * Carries the network and activation details of one discovered device as a Serializable bean:
 * type, serial number, IPv4 and IPv6 addressing, MAC, firmware version, ports, DHCP state and
 * connection-service flags. Each field has a plain getter and setter with no checking or derived
 * state, so values, including null strings, are stored exactly as given. No constructor is
 * declared, so the default no-argument one is used and fields keep their defaults until a setter
 * runs.
 */
package com.elvoro.view.outInter.entity;

import java.io.Serializable;

public class UISADPDevice implements Serializable
{
    /**
     * String fields start null, so their getters return null for any field never set.
     */
    private String mDeviceType = null;
    
    private String mSerialNo = null;
    
    /**
     * Read through isActivated but written through setActived.
     */
    private boolean mIsActivated = false;
    
    private String mIPV4Address = null;
    
    private String mIPV4GateWay = null;
    
    private String mIPV4SubnetMask = null;
    
    private String mIPV6Address = null;
    
    /**
     * The prefix length is kept as an int and is 0 until set.
     */
    private int mIPV6MaskLen = 0;
    
    private String mIPV6GateWay = null;
    
    private String mMacAddress = null;
    
    private String mSoftwareVersion = null;
    
    /**
     * Starts at 8000, unlike mHttpPort, which starts at 0, so an unset device port still reads
     * 8000.
     */
    private int mPort = 8000;
    
    private int mHttpPort = 0;
    
    /**
     * Stored as an int rather than a boolean; the class puts no limit on its values, and it is 0
     * until set.
     */
    private int mDHCPEnable = 0;
    
    private boolean mIsSupportHikConnect = false;
    
    private boolean mIsHikConnectOpen = false;
    
    /**
     * All three connection-related flags start false and change only through their setters.
     */
    private boolean mIsNeedSetVerificationCode = false;
    
    public int getDHCPEnable()
    {
        return this.mDHCPEnable;
    }
    
    public String getDeviceType()
    {
        return this.mDeviceType;
    }
    
    public int getHttpPort()
    {
        return this.mHttpPort;
    }
    
    public String getIPV4Address()
    {
        return this.mIPV4Address;
    }
    
    public String getIPV4GateWay()
    {
        return this.mIPV4GateWay;
    }
    
    public String getIPV4SubnetMask()
    {
        return this.mIPV4SubnetMask;
    }
    
    public String getIPV6Address()
    {
        return this.mIPV6Address;
    }
    
    public String getIPV6GateWay()
    {
        return this.mIPV6GateWay;
    }
    
    public int getIPV6MaskLen()
    {
        return this.mIPV6MaskLen;
    }
    
    public String getMacAddress()
    {
        return this.mMacAddress;
    }
    
    public int getPort()
    {
        return this.mPort;
    }
    
    public String getSerialNo()
    {
        return this.mSerialNo;
    }
    
    public String getSoftwareVersion()
    {
        return this.mSoftwareVersion;
    }
    
    public boolean isActivated()
    {
        return this.mIsActivated;
    }
    
    public boolean isHikConnectOpen()
    {
        return this.mIsHikConnectOpen;
    }
    
    public boolean isNeedSetVerificationCode()
    {
        return this.mIsNeedSetVerificationCode;
    }
    
    public boolean isSupportHikConnect()
    {
        return this.mIsSupportHikConnect;
    }
    
    public void setActived(final boolean activated)
    {
        this.mIsActivated = activated;
    }
    
    /**
     * The parameter shares the field's name, so the this prefix is what makes the assignment reach
     * the field; the same holds for setDeviceType and setHttpPort.
     */
    public void setDHCPEnable(final int mDHCPEnable)
    {
        this.mDHCPEnable = mDHCPEnable;
    }
    
    public void setDeviceType(final String mDeviceType)
    {
        this.mDeviceType = mDeviceType;
    }
    
    public void setHikConnectOpen(final boolean isHikConnectOpen)
    {
        this.mIsHikConnectOpen = isHikConnectOpen;
    }
    
    public void setHttpPort(final int mHttpPort)
    {
        this.mHttpPort = mHttpPort;
    }
    
    public void setIPV4Address(final String iPV4Address)
    {
        this.mIPV4Address = iPV4Address;
    }
    
    public void setIPV4GateWay(final String iPV4GateWay)
    {
        this.mIPV4GateWay = iPV4GateWay;
    }
    
    public void setIPV4SubnetMask(final String iPV4SubnetMask)
    {
        this.mIPV4SubnetMask = iPV4SubnetMask;
    }
    
    public void setIPV6Address(final String iPV6Address)
    {
        this.mIPV6Address = iPV6Address;
    }
    
    public void setIPV6GateWay(final String iPV6GateWay)
    {
        this.mIPV6GateWay = iPV6GateWay;
    }
    
    public void setIPV6MaskLen(final int iPV6MaskLen)
    {
        this.mIPV6MaskLen = iPV6MaskLen;
    }
    
    /**
     * Stores the string as given, with no check on the address format.
     */
    public void setMacAddress(final String macAdress)
    {
        this.mMacAddress = macAdress;
    }
    
    public void setNeedSetVerificationCode(final boolean isNeedSetVerificationCode)
    {
        this.mIsNeedSetVerificationCode = isNeedSetVerificationCode;
    }
    
    public void setPort(final int port)
    {
        this.mPort = port;
    }
    
    public void setSerialNo(final String serialNo)
    {
        this.mSerialNo = serialNo;
    }
    
    public void setSoftwareVersion(final String softwareVersion)
    {
        this.mSoftwareVersion = softwareVersion;
    }
    
    public void setSupportHikConnect(final boolean isSupportHikConnect)
    {
        this.mIsSupportHikConnect = isSupportHikConnect;
    }
    
}
