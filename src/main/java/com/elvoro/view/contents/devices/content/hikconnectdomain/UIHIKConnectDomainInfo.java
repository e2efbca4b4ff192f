/*
 * Holds one domain entry: its domain, device name, IP address, server port, serial and whether it
 * is selected. The adapter shows the domain and the name, and draws the check box from the
 * selection flag.
 */
package com.elvoro.view.contents.devices.content.hikconnectdomain;

public class UIHIKConnectDomainInfo {
    private String mDeviceDomain;
    private String mDeviceName;
    private String mIpAddress;
    /**
     * Zero until setServerPort is called.
     */
    private int mServerPort;
    private String mDeviceSerial;
    /**
     * Starts unselected, so a new entry draws check box type 3 until setSelected(true) is called.
     */
    private boolean mIsSelected = false;

    public UIHIKConnectDomainInfo() {}

    public String getDeviceDomain() {
        return mDeviceDomain;
    }

    public void setDeviceDomain(String deviceDomain) {
        mDeviceDomain = deviceDomain;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public String getIpAddress() {
        return mIpAddress;
    }

    public void setIpAddress(String ipAddress) {
        mIpAddress = ipAddress;
    }

    public int getServerPort() {
        return mServerPort;
    }

    public void setServerPort(int serverPort) {
        mServerPort = serverPort;
    }

    public String getDeviceSerial() {
        return mDeviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        mDeviceSerial = deviceSerial;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }
}
