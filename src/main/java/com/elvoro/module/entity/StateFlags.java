package com.elvoro.module.entity;

/**
 * Audio and video flags for playback; both start off.
 */
public class StateFlags {

    private boolean mIsAudioOn = false;
    private boolean mIsVideoOn = false;

    public void setAudioOn(boolean audioOn) {
        this.mIsAudioOn = audioOn;
    }

    public boolean isAudioOn() {
        return mIsAudioOn;
    }

    public void setVideoOn(boolean videoOn) {
        this.mIsVideoOn = videoOn;
    }

    public boolean isVideoOn() {
        return mIsVideoOn;
    }


}
