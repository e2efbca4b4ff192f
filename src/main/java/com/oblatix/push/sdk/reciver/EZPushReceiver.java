/*
 * Restarts the SDK's own push connection after boot or on the daemon wake-up broadcast, unless the
 * app uses GCM. Both actions lead to one shared check: app key and secret are stored and push is
 * started. Only when that passes does the receiver call OblatixPushUtils.actionCreate.
 */
package com.oblatix.push.sdk.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.oblatix.push.sdk.utils.OblatixPushUtils;
import com.oblatix.push.sdk.utils.Logger;

public class EZPushReceiver extends BroadcastReceiver{
	private static final String TAG = Logger.makeLogTag(EZPushReceiver.class);
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
        if(TextUtils.isEmpty(action)){
        	return;
        }
        
        // In GCM mode GCMSDKIntentService handles delivery, so the receiver ignores every action.
        if(OblatixPushUtils.isUseGCM(context)){
        	Logger.d(TAG, "use GCM");
        	return;
        }
		
		// Any other action is ignored.
		if(action.equals("android.intent.action.BOOT_COMPLETED")){
	        if(!TextUtils.isEmpty(OblatixPushUtils.getAppKey(context)) && !TextUtils.isEmpty(OblatixPushUtils.getAppSecret(context)) && OblatixPushUtils.getStartPush(context)){          
	           OblatixPushUtils.actionCreate(context);
	        }
		}
		else if(action.equals("com.oblatix.push.sdk.daemon.WAKE_UP_ACTION")){
			if(!TextUtils.isEmpty(OblatixPushUtils.getAppKey(context)) && !TextUtils.isEmpty(OblatixPushUtils.getAppSecret(context)) && OblatixPushUtils.getStartPush(context)){          
		           OblatixPushUtils.actionCreate(context);
		    }
		}
	}
}
