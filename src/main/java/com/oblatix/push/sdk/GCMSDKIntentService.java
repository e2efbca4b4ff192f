/*
 * Handles the SDK's GCM callbacks and turns each incoming GCM message into a local broadcast.
 * onMessage reads the "message" and "ext" extras and checks local and server registration state.
 * When push is started, it rebroadcasts ext under an action that only receivers holding a
 * permission derived from the package name can get. onRegistered resets the stored client ID and
 * calls OblatixPushUtils.actionCreate. Lost registration triggers unregister or
 * GCMRegistrar.onDestroy, and errors and deleted-message notices are only logged.
 */
package com.oblatix.push.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.oblatix.push.sdk.utils.OblatixPushUtils;
import com.oblatix.push.sdk.utils.Logger;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

public class GCMSDKIntentService extends GCMBaseIntentService {
	
	private final static String TAG = "GCMSDKIntentService";
	
	public GCMSDKIntentService() {
		// The base service receives the sender ID held in OblatixPushUtils.GCM_SEND_ID.
		super(OblatixPushUtils.GCM_SEND_ID);
		Logger.d(TAG, "GCMSDKIntentService constructe function sendid = "+OblatixPushUtils.GCM_SEND_ID);
	}
	
	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate... ");
		super.onCreate();
 	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.d(TAG, "Received deleted messages notification");
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.d(TAG, "Received error: " + errorId);
	}

	@Override
	public void onMessage(Context context, Intent intent) {
		String message = intent.getExtras().getString("message");
		String ext = intent.getExtras().getString("ext");
		
		// A message must carry both extras, so one missing either is dropped after a log line and
		// ext is non-empty from here on.
		if(TextUtils.isEmpty(message)){
			Logger.d(TAG,"message is null");
			return;
		}
		
		if(TextUtils.isEmpty(ext)){
			Logger.d(TAG,"ext is null");
			return;
		}
		
		Log.d(TAG, "Received message : message = " + message + ",ext = "+ext);
		
		String regId = GCMRegistrar.getRegistrationId(context);
		
		// There are three outcomes: registered locally and on the server leads to forwarding,
		// registered with an empty ID or no server registration leads to unregistering, and not
		// registered at all leads to GCMRegistrar.onDestroy.
		if (GCMRegistrar.isRegistered(context)) { 
			if (!TextUtils.isEmpty(regId) && GCMRegistrar.isRegisteredOnServer(getApplicationContext())) {
				if(OblatixPushSDK.isStartPush(context)){
					// Forwarding also needs stored last-connect info from OblatixPushUtils, and
					// without it the message is dropped with no log.
					if(!TextUtils.isEmpty(ext) && OblatixPushSDK.isStartPush(context) && OblatixPushUtils.hasLastConnectInfo(context)){
						Intent dataIntent = new Intent();
						dataIntent.putExtra("message_extra", ext);
						String packageName= OblatixPushUtils.getPackageName(context);
						// If no package name can be resolved, no broadcast is sent, because the
						// permission name is built from it.
						if(!TextUtils.isEmpty(packageName)){
							// The action is set on dataIntent, which carries message_extra, and
							// that intent is broadcast.
							dataIntent.setAction("com.oblatix.push.sdk.android.intent.action.MESSAGE");
							Logger.i("MqttService", " push action = com.oblatix.push.sdk.android.intent.action.MESSAGE");
							Logger.i("MqttService", " push permission = "+packageName+".push.sdk.permission.OBLATIX_MESSAGE");
							// Only receivers holding the
							// "<package>.push.sdk.permission.OBLATIX_MESSAGE" permission get this
							// broadcast.
							sendBroadcast(dataIntent,packageName+".push.sdk.permission.OBLATIX_MESSAGE");
						}
					}
				}
			} else {
				GCMRegistrar.unregister(context);
			}
		} else {
			GCMRegistrar.onDestroy(context);
		}
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.d(TAG, "Received recoverable error: " + errorId);
		// The base class decides whether GCM retries after this error, and this override only adds
		// logging.
		return super.onRecoverableError(context, errorId);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {

		Log.d(TAG, "Device registered: regId = " + registrationId);
		// An empty registration ID only gets logged.
		if (!TextUtils.isEmpty(registrationId)) {

			// The stored client ID is reset before actionCreate runs.
			OblatixPushUtils.setClientId(context, "");
			Log.v(TAG, "Already registered regId = " + registrationId);
			OblatixPushUtils.actionCreate(context);
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.d(TAG, "Device unregistered: regId = " + registrationId);
		GCMRegistrar.onDestroy(context);
	}

	
}
