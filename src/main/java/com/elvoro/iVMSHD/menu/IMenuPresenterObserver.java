/*
 * Declares the menu commands shared by the menu observable and the menu presenter: switching
 * fragments, pushing cloud user name, online state and alarm count, and managing cloud-online
 * listeners.
 */
package com.elvoro.iVMSHD.menu;

import android.content.Intent;

import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;

public interface IMenuPresenterObserver {
	public void gotoFragment(MENU_ITEM_TYPE type);

	public void gotoFragment(MENU_ITEM_TYPE type,Intent intent);
	
	public void setCloudUsername(String username);
	
	public void setCouldOnline(boolean online);
	
	public void setAlarmMessageNum(long num);
	
	public boolean getCouldOnlineState();

	public void addOnCouldOnlineChangedListener(OnCouldOnlineListener listener);
	
	public void removeOnCouldOnlineChangedListener(OnCouldOnlineListener listener);

    /**
     * Called with the new cloud-online value when it changes.
     */
    public interface OnCouldOnlineListener {
        public void onCouldOnlineChanged(boolean isCouldOnline);
    }
}
