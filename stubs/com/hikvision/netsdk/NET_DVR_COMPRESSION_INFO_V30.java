/*
 * Stand-in for the device SDK (network SDK of the DVR/NVR/IP cameras), written from the app's calls:
 * encoding settings of one stream: resolution index, frame rate (fps), bit rate (kbps)
 */
package com.hikvision.netsdk;

public class NET_DVR_COMPRESSION_INFO_V30 {
    public int byResolution;
    public int dwVideoFrameRate;
    public int dwVideoBitrate;
    public int byBitrateType;
    public int byPicQuality;
}
