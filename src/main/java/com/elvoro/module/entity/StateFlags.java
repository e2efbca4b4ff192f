package com.elvoro.module.entity;

/**
 * Audio and video flags for playback; both start off.
 */
public class StateFlags {

    private boolean mCapabilityLoaded = false;
    private boolean mLoginTimingSupported = false;

    public void setCapabilityLoaded(boolean audioOn) {
        this.mCapabilityLoaded = audioOn;
    }

    public boolean isCapabilityLoaded() {
        return mCapabilityLoaded;
    }

    public void setLoginTimingSupported(boolean videoOn) {
        this.mLoginTimingSupported = videoOn;
    }

    public boolean isLoginTimingSupported() {
        return mLoginTimingSupported;
    }


}
