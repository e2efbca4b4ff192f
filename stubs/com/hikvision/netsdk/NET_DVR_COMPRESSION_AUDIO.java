/*
 * Stand-in for the device SDK (network SDK of the DVR/NVR/IP cameras), written from the app's calls:
 * audio encoding of the device's voice talk
 */
package com.hikvision.netsdk;

public class NET_DVR_COMPRESSION_AUDIO {
    public byte byAudioEncType;
    public byte byAudioSamplingRate;
    public byte byAudioBitRate;
}
