/*
 * Stand-in for the device SDK (network SDK of the DVR/NVR/IP cameras), written from the app's calls:
 * DDNS answer: address and ports of the device
 */
package com.hikvision.netsdk;

public class NET_DVR_QUERY_DDNS_RET {
    public byte[] szDevIP = new byte[128];
    public int wCmdPort;
    public int wHttpPort;
}
