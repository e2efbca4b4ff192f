/*
 * Stand-in for the device SDK (network SDK of the DVR/NVR/IP cameras), written from the app's calls:
 * voice-talk channel selector
 */
package com.hikvision.netsdk;

public class NET_DVR_AUDIO_CHANNEL {
    public int dwChannelNum;
}
