/*
 * Receives cloud messaging callbacks and passes them on inside the app as broadcasts. onMessage
 * routes each message by its from extra. Messages from the app's own sender become a
 * CloudMessageReceiver broadcast with message and ext. Messages from the OBLATIX push sender
 * become an OBLATIX MESSAGE broadcast with only ext. Errors become a broadcast built by
 * CloudMessageParser, and registration changes hand the id to CloudMessageManager to register or
 * unregister the push token.
 */
package com.elvoro.iVMSHD;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.oblatix.push.sdk.utils.OblatixPushUtils;
import com.google.android.gcm.GCMBaseIntentService;
import com.elvoro.core.constants.CloudMessageConstant;
import com.elvoro.core.utils.Z;
import com.elvoro.module.business.cloudmessage.CloudMessageManager;
import com.elvoro.module.business.cloudmessage.CloudMessageParser;

public class GCMIntentService extends GCMBaseIntentService {
	private static final String TAG=GCMIntentService.class.getSimpleName();
	/**
	 * Passed to the base constructor as the sender to register with, and compared with the from
	 * extra in onMessage to recognise the app's own messages.
	 */
	private static final String SENDER_ID="YOUR_GCM_SENDER_ID";
	public GCMIntentService() {
		super(SENDER_ID);
	}
	
	@Override
	public void onCreate() {
		Z.log().i(TAG, "GCMIntentService onCreate");
		super.onCreate();
	}
	
	@Override
	protected void onDeletedMessages(Context context, int total) {
		Z.log().i(TAG, "onDeletedMessages: "+total);
        super.onDeletedMessages(context, total);
	}

	@Override
	protected void onError(Context context, String errorId) {
		Z.log().i(TAG, "onError: "+errorId);
		// CloudMessageParser turns the error id into the intent that is broadcast.
		Intent intentError = CloudMessageParser.getInstance().createIntent(errorId);
		context.sendBroadcast(intentError);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Z.log().i(TAG, " onMessage: " + intent + " 消息类型: " + intent.getStringExtra(CloudMessageConstant.KEY_MESSAGE) +
				" ext: " + intent.getStringExtra(CloudMessageConstant.KEY_EXT) +
				" from: " + intent.getStringExtra(CloudMessageConstant.KEY_FROM) +
				" COLLAPSE_KEY: " + intent.getStringExtra(CloudMessageConstant.KEY_COLLAPSE_KEY) +
				" action: " + intent.getAction());

		String from = intent.getStringExtra(CloudMessageConstant.KEY_FROM);

		// Messages without a sender are dropped; only the app sender and the OBLATIX push sender are
		// forwarded.
		if(!TextUtils.isEmpty(from)) {
			// The app sender is checked first, so a sender id equal to both constants would always
			// take this branch.
			if (from.equals(SENDER_ID)){
				String msg = intent.getStringExtra(CloudMessageConstant.KEY_MESSAGE);
				String ext = intent.getStringExtra(CloudMessageConstant.KEY_EXT);

				Z.log().i(TAG, "接收到本地消息GCMext:" + ext);

				Intent broadcast = new Intent();
				// The action names the app's receiver, and setPackage on the next line limits
				// delivery to one package.
				broadcast.setAction("com.elvoro.iVMSHD.app.receiver.CloudMessageReceiver");
				broadcast.setPackage(Z.app().getPackageName());
				// msg and ext are passed on as they are, including null when an extra is missing.
				broadcast.putExtra(CloudMessageConstant.KEY_MESSAGE, msg);
				broadcast.putExtra(CloudMessageConstant.KEY_EXT, ext);
				context.sendBroadcast(broadcast);
			} else if (from.equals(OblatixPushUtils.GCM_SEND_ID)){
				String	mExtra = intent.getStringExtra(CloudMessageConstant.KEY_EXT);
				if (mExtra != null) {
					// The OBLATIX path forwards only a non-empty ext payload and tags it as an OBLATIX
					// message for the receiver.
					if(	!mExtra.equals("")) {
						Intent broadcast = new Intent(
							"com.oblatix.push.sdk.android.intent.action.MESSAGE");
						broadcast.setPackage(Z.app().getPackageName());
						broadcast.putExtra(CloudMessageConstant.KEY_EXT, mExtra);
						broadcast.putExtra(CloudMessageConstant.MESSAGE_FROM,
							CloudMessageConstant.OBLATIX_MESSAGE);
						context.sendBroadcast(broadcast);
					}
				}
			}
		}
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Z.log().i(TAG, "onRecoverableError: "+errorId);
		// The base class result decides whether the error counts as recoverable.
		return super.onRecoverableError(context, errorId);
	}

	@Override
	protected void onRegistered(Context context, String registeredId) {
		Z.log().i("4500_CLOUD_MESSAGE",	"4500_CLOUD_MESSAGE"+"onRegistered: "+registeredId);
		// The registration id is registered as the push token.
		CloudMessageManager.getInstance().registerPushToken(registeredId);
	}

	@Override
	protected void onUnregistered(Context context, String unregisteredId) {
		Z.log().i(TAG, "onUnregistered: "+unregisteredId);
		// The id given back on unregistration is passed on so the same push token is dropped.
		CloudMessageManager.getInstance().unregisterPushToken(unregisteredId);
	}
}
