/*
 * Stand-in for the device SDK (network SDK of the DVR/NVR/IP cameras), written from the app's calls:
 * zero-channel (mosaic channel) configuration
 */
package com.hikvision.netsdk;

public class NET_DVR_ZEROCHANCFG {
    public byte byEnable;
    public int dwVideoFrameRate;
}
