/*
 * Stand-in for the device SDK (network SDK of the DVR/NVR/IP cameras), written from the app's calls:
 * an IP address as text
 */
package com.hikvision.netsdk;

public class NET_DVR_IPADDR {
    public byte[] sIpV4 = new byte[16];
}
