/*
 * Stand-in for the voice-talk codec engine, written from the app's calls: its callbacks.
 */
package com.hikvision.audio;

public interface AudioEngineCallBack {
    /** encoded microphone audio, one frame per call */
    interface RecordDataCallBack {
        void onRecordDataCallBack(byte[] data, int size);
    }
}
