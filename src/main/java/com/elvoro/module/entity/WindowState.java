package com.elvoro.module.entity;

/**
 * One notification-id slot of IdPool: the id and whether it is in use. The field names stay as
 * they are because IdPool stores the slots as JSON (Gson) in the preferences.
 */
public class WindowState {
    
    private int mWindowIndex;
    private boolean mFocused;
    
    public int getId() {
        return mWindowIndex;
    }
    
    public void setId(int id) {
        this.mWindowIndex = id;
    }
    
    public void setInUse(boolean inUse) {
        this.mFocused = inUse;
    }
    
    public boolean isInUse() {
        return mFocused;
    }
    
}
