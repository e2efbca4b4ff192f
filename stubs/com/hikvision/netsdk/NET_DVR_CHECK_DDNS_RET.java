/*
 * Stand-in for the device SDK (network SDK of the DVR/NVR/IP cameras), written from the app's calls:
 * DDNS answer: device state on the region server (0 normal, 1 not registered, 2 offline, 3 other region)
 */
package com.hikvision.netsdk;

public class NET_DVR_CHECK_DDNS_RET {
    public byte byDevStatus;
    public int wRegionID;
}
