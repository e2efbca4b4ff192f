package com.elvoro.module.entity;

/**
 * Index and focus state of a single play window.
 */
public class WindowState {
    
    private int mWindowIndex;
    private boolean mFocused;
    
    public int getId() {
        return mWindowIndex;
    }
    
    public void setId(int mIndex) {
        this.mWindowIndex = mIndex;
    }
    
    public void setInUse(boolean focused) {
        this.mFocused = focused;
    }
    
    public boolean isInUse() {
        return mFocused;
    }
    
}
