/*
 * Stand-in for the device SDK (network SDK of the DVR/NVR/IP cameras), written from the app's calls:
 * DDNS query: address of a server of the given type
 */
package com.hikvision.netsdk;

public class NET_DVR_QUERY_SERVERTYPE_COND {
    public short wSvrType;
    public byte[] szSvrAddr = new byte[128];
    public byte[] szClientVersion = new byte[32];
}
