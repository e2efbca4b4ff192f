/*
 * Stand-in for the device SDK (network SDK of the DVR/NVR/IP cameras), written from the app's calls:
 * DDNS answer: server address and port
 */
package com.hikvision.netsdk;

public class NET_DVR_QUERY_SERVERTYPE_RET {
    public byte[] szSvrAddr = new byte[128];
    public int wSvrPort;
}
