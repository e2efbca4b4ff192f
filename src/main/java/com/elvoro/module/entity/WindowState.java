package com.elvoro.module.entity;

/**
 * Index and focus state of a single play window.
 */
public class WindowState {
    
    private int mWindowIndex;
    private boolean mFocused;
    
    public int getWindowIndex() {
        return mWindowIndex;
    }
    
    public void setWindowIndex(int mIndex) {
        this.mWindowIndex = mIndex;
    }
    
    public void setFocused(boolean focused) {
        this.mFocused = focused;
    }
    
    public boolean isFocused() {
        return mFocused;
    }
    
}
