/*
 * Stand-in for the device SDK (network SDK of the DVR/NVR/IP cameras), written from the app's calls:
 * one IP channel entry of the IP channel configuration
 */
package com.hikvision.netsdk;

public class NET_DVR_IPCHANINFO {
    public byte byEnable;
    public byte byIPID;
}
