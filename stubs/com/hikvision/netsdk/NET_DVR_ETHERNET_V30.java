/*
 * Stand-in for the device SDK (network SDK of the DVR/NVR/IP cameras), written from the app's calls:
 * one network interface of the device
 */
package com.hikvision.netsdk;

public class NET_DVR_ETHERNET_V30 {
    public NET_DVR_IPADDR struDVRIP = new NET_DVR_IPADDR();
    public NET_DVR_IPADDR struDVRIPMask = new NET_DVR_IPADDR();
    public int wDVRPort;
    public byte[] byMACAddr = new byte[6];
}
