package com.elvoro.module.entity;

/**
 * Capability flags of a device: whether its capability XML was fetched, and whether it supports
 * login timing (time sync); both start off.
 */
public class StateFlags {

    private boolean mCapabilityLoaded = false;
    private boolean mLoginTimingSupported = false;

    public void setCapabilityLoaded(boolean loaded) {
        this.mCapabilityLoaded = loaded;
    }

    public boolean isCapabilityLoaded() {
        return mCapabilityLoaded;
    }

    public void setLoginTimingSupported(boolean supported) {
        this.mLoginTimingSupported = supported;
    }

    public boolean isLoginTimingSupported() {
        return mLoginTimingSupported;
    }


}
