/*
 * Connects the process-wide menu observable to the menu view. initData registers this presenter
 * with the MenuViewPresenterObserver singleton, and update turns each broadcast payload, chosen by
 * its runtime type, into a call on the view handler. Every view call is skipped while the view
 * handler is null. doExit unregisters the singleton's observers before the base exit runs.
 */
package com.elvoro.iVMSHD.menu;

import android.content.Intent;
import android.support.annotation.Nullable;

import com.elvoro.core.base.presenter.BaseActivityPresenter;
import com.elvoro.view.menu.IMenuViewHandler;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;

import java.util.Observable;
import java.util.Observer;

public class MenuPresenter extends BaseActivityPresenter<IMenuViewHandler> implements IMenuPresenterObserver, Observer {
	
	public MenuPresenter(@Nullable IMenuViewHandler viewHandler) {
		super(viewHandler);
	}

	@Override
	protected void initData() {
		MenuViewPresenterObserver.getInstance().addObserver(this);
	}

	@Override
	protected void initListener() {
		
	}
	
	@Override
	protected void doExit() {
		// Removes every observer of the shared singleton, not only this presenter, so any other
		// registered observer also stops receiving menu updates.
		MenuViewPresenterObserver.getInstance().deleteObservers();
		super.doExit();
	}

	@Override
	public void update(Observable observable, Object data) {
		if(observable instanceof MenuViewPresenterObserver){
			//刷新云用户名
			if(data instanceof String){
				setCloudUsername((String)data);
			}
			//刷新云状态
			else if(data instanceof Boolean){
				setCouldOnline((Boolean)data);
			}
			//设置消息提示
			else if(data instanceof Long){
				setAlarmMessageNum((Long)data);
			}
			//切换Fragment
			else if(data instanceof MENU_ITEM_TYPE){
				gotoFragment((MENU_ITEM_TYPE)data);
			}
			//切换Fragment And Setting intent
			else if(data instanceof Intent){
				Intent intent = (Intent) data;
		        // The target comes back as an ordinal. The observable stores MENU_LIVE_VIEW's
		        // ordinal for a live-view switch, so that same constant is recovered here, and an
		        // Intent without the extra falls back to the live-view ordinal.
		        int fragment = intent.getIntExtra("switch_to_fragment", MENU_ITEM_TYPE.MENU_LIVE_VIEW.ordinal());
		        MENU_ITEM_TYPE[] types = MENU_ITEM_TYPE.values();
		        // An ordinal at or past the enum size falls back to live view, and the Intent is
		        // still passed on.
		        if(fragment < types.length){
		        	gotoFragment(types[fragment],intent);
		        }else {
					gotoFragment(MENU_ITEM_TYPE.MENU_LIVE_VIEW,(Intent)data);
				}
			}
		}
	}
	
	
	@Override
	public void gotoFragment(MENU_ITEM_TYPE type) {
		if(mViewHandler != null){
			mViewHandler.switchItemType(type, null);
		}
	}
	
	@Override
	public void gotoFragment(MENU_ITEM_TYPE type,Intent intent) {
		if(mViewHandler != null){
			mViewHandler.switchItemType(type, intent);
		}
	}
	

	@Override
	public void setCloudUsername(String username) {
		if(mViewHandler != null){
			mViewHandler.setCloudUsername(username);
		}

	}

	@Override
	public void setCouldOnline(boolean online) {
		if(mViewHandler != null){
			mViewHandler.setCouldOnline(online);
		}
	}

	@Override
	public boolean getCouldOnlineState() {
        // Reports offline when no view handler is attached.
        return mViewHandler == null ? false : mViewHandler.getCouldOnlineState();
	}

	@Override
	public void addOnCouldOnlineChangedListener(OnCouldOnlineListener listener) {

    }

    @Override
	public void removeOnCouldOnlineChangedListener(OnCouldOnlineListener listener) {

    }

	@Override
	public void setAlarmMessageNum(long num) {
		if(mViewHandler!=null){
			mViewHandler.setAlarmMessageNum(num);
		}
	}

}
