/*
 * Stand-in for the device SDK (network SDK of the DVR/NVR/IP cameras), written from the app's calls:
 * one recording found by the recording search
 */
package com.hikvision.netsdk;

public class NET_DVR_FINDDATA_V30 {
    public byte[] sFileName = new byte[100];
    public NET_DVR_TIME struStartTime = new NET_DVR_TIME();
    public NET_DVR_TIME struStopTime = new NET_DVR_TIME();
    public int dwFileSize;
    public byte byLocked;
}
