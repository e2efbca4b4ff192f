/*
 * Stand-in for the voice-talk codec engine, written from the app's calls: codec parameters
 * (nCodecType 1 = G.711 A-law, 2 = G.711 mu-law; sample rate in Hz, bit width in bytes, channel count).
 */
package com.hikvision.audio;

public class AudioCodecParam {
    public int nCodecType;
    public int nSampleRate;
    public int nBitRate;
    public int nBitWidth;
    public int nChannel;
}
