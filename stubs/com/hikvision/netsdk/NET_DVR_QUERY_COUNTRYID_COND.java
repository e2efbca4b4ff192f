/*
 * Stand-in for the device SDK (network SDK of the DVR/NVR/IP cameras), written from the app's calls:
 * DDNS query: region servers of a country, asked from the center server
 */
package com.hikvision.netsdk;

public class NET_DVR_QUERY_COUNTRYID_COND {
    public short wCountryID;
    public byte[] szSvrAddr = new byte[128];
    public byte[] szClientVersion = new byte[32];
}
