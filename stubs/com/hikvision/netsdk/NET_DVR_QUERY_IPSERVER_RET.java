/*
 * Stand-in for the device SDK (network SDK of the DVR/NVR/IP cameras), written from the app's calls:
 * IP-server answer: address and command port of the device
 */
package com.hikvision.netsdk;

public class NET_DVR_QUERY_IPSERVER_RET {
    public byte[] szDevIP = new byte[128];
    public int wCmdPort;
}
