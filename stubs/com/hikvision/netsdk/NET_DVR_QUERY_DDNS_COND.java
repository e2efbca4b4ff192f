/*
 * Stand-in for the device SDK (network SDK of the DVR/NVR/IP cameras), written from the app's calls:
 * DDNS query about one device (by nick name / serial)
 */
package com.hikvision.netsdk;

public class NET_DVR_QUERY_DDNS_COND {
    public byte[] szResolveSvrAddr = new byte[128];
    public byte[] szDevNickName = new byte[64];
    public byte[] szDevSerial = new byte[48];
    public byte[] szClientVersion = new byte[32];
}
