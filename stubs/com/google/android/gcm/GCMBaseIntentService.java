/*
 * Stand-in for the cloud-messaging client library's base service (com.google.android.gcm), written from
 * the app's two subclasses (com.elvoro.iVMSHD.GCMIntentService, com.oblatix.push.sdk.GCMSDKIntentService).
 * An intent started at a subclass is handled on the service's worker thread: ACTION_MESSAGE reaches
 * onMessage (or onDeletedMessages), ACTION_REGISTRATION reaches onRegistered / onUnregistered / onError.
 * GCMRegistrar sends the registration intents; a local sender builds message intents the same way.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	/**
	 * The library's message and registration intents use the actions
	 * com.google.android.c2dm.intent.RECEIVE and com.google.android.c2dm.intent.REGISTRATION, so
	 * these action names reach only this stub's own senders.
	 */
	public static final String ACTION_MESSAGE = "com.google.android.gcm.intent.MESSAGE";
	public static final String ACTION_REGISTRATION = "com.google.android.gcm.intent.REGISTRATION";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_UNREGISTERED = "unregistered";
	public static final String EXTRA_ERROR = "error";
	/** With EXTRA_ERROR: the error may go away if the registration is tried again. */
	public static final String EXTRA_RECOVERABLE = "recoverable";
	public static final String EXTRA_MESSAGE_TYPE = "message_type";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String EXTRA_TOTAL_DELETED = "total_deleted";

	private final String mSenderId;

	protected GCMBaseIntentService(String senderId) {
		super("GCMIntentService-" + senderId);
		mSenderId = senderId;
	}

	public String getSenderId() {
		return mSenderId;
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (ACTION_MESSAGE.equals(action)) {
			if (MESSAGE_TYPE_DELETED.equals(intent.getStringExtra(EXTRA_MESSAGE_TYPE))) {
				onDeletedMessages(context, intent.getIntExtra(EXTRA_TOTAL_DELETED, 0));
			} else {
				onMessage(context, intent);
			}
		} else if (ACTION_REGISTRATION.equals(action)) {
			String error = intent.getStringExtra(EXTRA_ERROR);
			String unregistered = intent.getStringExtra(EXTRA_UNREGISTERED);
			String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
			if (error != null) {
				// In the library only the SERVICE_NOT_AVAILABLE error counts as recoverable, and a
				// retry is then scheduled with back-off; here any error flagged recoverable
				// re-delivers the kept id at once.
				if (intent.getBooleanExtra(EXTRA_RECOVERABLE, false) && onRecoverableError(context, error)) {
					// try again: the registrar hands out the kept id, or makes one
					deliverRegistered(context, GCMRegistrar.getRegistrationId(context));
				} else {
					onError(context, error);
				}
			} else if (unregistered != null) {
				onUnregistered(context, unregistered);
			} else if (registrationId != null) {
				deliverRegistered(context, registrationId);
			}
		}
	}

	private void deliverRegistered(Context context, String registrationId) {
		if (registrationId == null || registrationId.isEmpty()
				|| !registrationId.equals(GCMRegistrar.getRegistrationId(context))) {
			// stale: the id was dropped (unregister) after this intent was sent
			return;
		}
		onRegistered(context, registrationId);
		GCMRegistrar.setRegisteredOnServer(context, true);
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected void onDeletedMessages(Context context, int total) {
	}

	/**
	 * @return true to try the registration again, false to give up and get onError
	 */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}
}
