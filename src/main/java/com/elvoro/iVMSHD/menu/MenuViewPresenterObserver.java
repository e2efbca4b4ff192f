/*
 * Process-wide Observable singleton that any component uses to send menu commands. Each method
 * sets the changed flag and broadcasts its argument, and MenuPresenter.update dispatches on the
 * payload's runtime type. The cloud-online flag is also kept here and pushed to a separate
 * listener list, which is guarded by its own lock.
 */
package com.elvoro.iVMSHD.menu;

import android.content.Intent;

import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class MenuViewPresenterObserver extends Observable implements IMenuPresenterObserver {
	private static MenuViewPresenterObserver mObservable = null;
	
	private final List<OnCouldOnlineListener> mOnCouldOnlineListenerList = new ArrayList<OnCouldOnlineListener>();
    private volatile boolean mIsCouldOnline = false;

	
	public static MenuViewPresenterObserver getInstance(){
		if(mObservable == null){
			synchronized (MenuViewPresenterObserver.class) {
				if(mObservable == null){
					mObservable = new MenuViewPresenterObserver();
				}
			}
		}
		return mObservable;
	}
	
	private MenuViewPresenterObserver(){
		
	}
	
	@Override
	public void gotoFragment(MENU_ITEM_TYPE type) {
		// setChanged must come first, because notifyObservers does nothing unless the changed flag
		// is set, and it clears the flag afterwards.
		setChanged();
		notifyObservers(type);
	}

	@Override
	public void gotoFragment(MENU_ITEM_TYPE type, Intent data) {
		setChanged();
		if(data == null){
		    notifyObservers(type);
		}else {
		    // Stores the target's ordinal under the key MenuPresenter reads, so the type travels
		    // inside the Intent.
		    data.putExtra("switch_to_fragment", type.ordinal());
		    notifyObservers(data);
		}
	}

	@Override
	public void setCloudUsername(String username) {
		setChanged();
		notifyObservers(username);
	}

	@Override
	public void setCouldOnline(boolean isCouldOnline) {
		setChanged();
		notifyObservers(isCouldOnline);
		// Assigned after the broadcast, so an observer that calls getCouldOnlineState during
		// notification still reads the previous value.
		mIsCouldOnline = isCouldOnline;
		
		synchronized (mOnCouldOnlineListenerList) {
			// Listeners run while the lock is held and the list is being iterated, so a listener
			// must not add or remove listeners from inside its callback.
			for(OnCouldOnlineListener listener : mOnCouldOnlineListenerList){
				listener.onCouldOnlineChanged(isCouldOnline);
			}
		}
	}

	@Override
	public boolean getCouldOnlineState() {
		return mIsCouldOnline;
	}

	@Override
	public void addOnCouldOnlineChangedListener(OnCouldOnlineListener listener) {
		synchronized (mOnCouldOnlineListenerList) {
			mOnCouldOnlineListenerList.add(listener);
		}
	}
	
	@Override
	public void removeOnCouldOnlineChangedListener(OnCouldOnlineListener listener) {
		synchronized (mOnCouldOnlineListenerList) {
			mOnCouldOnlineListenerList.remove(listener);
		}
	}

	@Override
	public void setAlarmMessageNum(long num) {
		setChanged();
		notifyObservers(num);
		
	}
}
