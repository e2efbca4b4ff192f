/*
 * Lazily created singleton that finishes startup. It filters online channels, calls loginInit on
 * the app's GCM control when a DDNS type is in use, then opens RootActivity and finishes the
 * calling activity. The notification flag chooses whether the alarm or the live view fragment is
 * shown first.
 */
package com.elvoro.iVMSHD.loading;

import android.app.Activity;
import android.content.Intent;

import com.elvoro.core.constants.HikOnlineConstant;
import com.elvoro.core.custom.ModuleConstant;
import com.elvoro.iVMSHD.RootActivity;
import com.elvoro.iVMSHD.app.CustomApplication;
import com.elvoro.module.business.channelfilter.OnlineChannelFilter;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;

public class LoginAppControl {
	private static LoginAppControl mLoginAppControl = null; 
	
	private LoginAppControl() {
	
	}
	
	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized LoginAppControl getInstance(){
		if(mLoginAppControl == null){
			mLoginAppControl = new LoginAppControl();
		}
		
		return mLoginAppControl;
	}

	private void gotoRootActivity(Activity activity, boolean isFromNotification) {
		Intent intent = new Intent();
		intent.setClass(activity, RootActivity.class);
		//如果是从通知进入，则跳到报警页面
		if(isFromNotification) {
			// The extra holds the menu item's ordinal, so the receiver has to map it back through
			// the same enum order.
			intent.putExtra("switch_to_fragment",
					MENU_ITEM_TYPE.MENU_ALARM.ordinal());
		} else {
			intent.putExtra("switch_to_fragment",
					MENU_ITEM_TYPE.MENU_LIVE_VIEW.ordinal());
		}
		
		activity.startActivity(intent);
		activity.finish();
	}

	public void loginApp(Activity activity,boolean isFromNotification) {
		OnlineChannelFilter.getInstance().filterOnlineChannels();
		
		if (ModuleConstant.DDNS_TYPE != HikOnlineConstant.DDNS_TYPE_ENUM.NO_DDNS) {
			CustomApplication.getInstance().getAppGCMControl().loginInit();
		}
		// 跳转主界面
		gotoRootActivity(activity,isFromNotification);
	}

}
