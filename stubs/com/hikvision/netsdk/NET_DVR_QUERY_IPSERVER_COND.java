/*
 * Stand-in for the device SDK (network SDK of the DVR/NVR/IP cameras), written from the app's calls:
 * IP-server query about one device
 */
package com.hikvision.netsdk;

public class NET_DVR_QUERY_IPSERVER_COND {
    public byte[] szResolveSvrAddr = new byte[128];
    public int wResolveSvrPort;
    public byte[] szDevNickName = new byte[64];
    public byte[] szDevSerial = new byte[48];
}
