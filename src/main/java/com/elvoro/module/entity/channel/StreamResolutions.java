/*
 * Stores the resolution options for a channel's main and sub streams, plus flags for sub stream
 * support, custom resolution, and whether this ability data has been loaded. Each array has its
 * own lock, and readers get a clone, so a caller can edit the returned array without changing the
 * stored one; the Resolution elements are still shared. The setters store the array they are given
 * without copying it. The boolean flags are plain fields with no locking.
 */
package com.elvoro.module.entity.channel;

import com.mobile.streamconfig.Resolution;

public class StreamResolutions {
    private Resolution[] mainResolutions = null;
    private final Object mainLock = new Object();
    private Resolution[] subResolutions = null;
    private final Object subLock = new Object();
    private boolean subStreamSupported = true;

    private boolean customResolution = false;
    private boolean abilityLoaded = false;

    public StreamResolutions() {
    }

    public void setSubStreamSupported(boolean subStreamSupported) {
        this.subStreamSupported = subStreamSupported;
    }

    public void setMainResolutions(Resolution[] mainResolutions) {
        synchronized (mainLock) {
            this.mainResolutions = mainResolutions;
        }
    }

    public Resolution[] getMainResolutions() {
        synchronized (mainLock) {
            // Returns null when no list has been set. StreamSelection.loadStreamPara iterates
            // these results directly, so the lists must be set before it runs.
            return mainResolutions == null ? null : mainResolutions.clone();
        }
    }

    public void setCustomResolution(boolean customResolution) {
        this.customResolution = customResolution;
    }

    public void setSubResolutions(Resolution[] subResolutions) {
        synchronized (subLock) {
            this.subResolutions = subResolutions;
        }
    }

    public Resolution[] getSubResolutions() {
        synchronized (subLock) {
            return subResolutions == null ? null : subResolutions.clone();
        }
    }

    public boolean isSubStreamSupported() {
        return subStreamSupported;
    }

    public boolean isCustomResolution() {
        return customResolution;
    }

    /**
     * Set once the channel's compression ability has been read from the device.
     */
    public void setAbilityLoaded(boolean abilityLoaded) {
        this.abilityLoaded = abilityLoaded;
    }

    public boolean isAbilityLoaded() {
        return abilityLoaded;
    }
}
