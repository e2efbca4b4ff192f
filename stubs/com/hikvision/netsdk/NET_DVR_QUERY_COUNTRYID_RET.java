/*
 * Stand-in for the device SDK (network SDK of the DVR/NVR/IP cameras), written from the app's calls:
 * DDNS answer: region DDNS and alarm server addresses
 */
package com.hikvision.netsdk;

public class NET_DVR_QUERY_COUNTRYID_RET {
    public byte[] szResolveSvrAddr = new byte[128];
    public byte[] szAlarmSvrAddr = new byte[128];
}
