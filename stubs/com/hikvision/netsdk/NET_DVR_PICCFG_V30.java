/*
 * Stand-in for the device SDK (network SDK of the DVR/NVR/IP cameras), written from the app's calls:
 * picture (OSD) configuration of a channel; the channel name
 */
package com.hikvision.netsdk;

public class NET_DVR_PICCFG_V30 {
    public byte[] sChanName = new byte[32];
}
