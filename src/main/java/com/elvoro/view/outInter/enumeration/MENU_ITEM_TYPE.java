/*
 * Each menu entry carries a visibility flag fixed at construction and read through isShow; the two
 * test entries are false and all others are true.
 */
package com.elvoro.view.outInter.enumeration;

public enum MENU_ITEM_TYPE
{
    
    MENU_ACCOUNT(true),
    
    MENU_LIVE_VIEW(true),
    
    MENU_PLAYBACK(true),
    
    MENU_DEVICES(true),
    
    MENU_ALARM(true),
    
    MENU_IMAGE(true),
    
    MENU_FAVOR(true),
    
    MENU_SETTING(true),
    
    /**
     * Entries built with false report isShow as false.
     */
    MENU_TEST_LIVE_VIEW(false),
    
    MENU_TEST_PLAY_BACK(false);
    
    private final boolean mIsShow;
    
    MENU_ITEM_TYPE(final boolean isShow)
    {
        this.mIsShow = isShow;
    }
    
    public boolean isShow()
    {
        return this.mIsShow;
    }
    
}
