/*
 * Stand-in for the cloud-messaging client library's registrar (com.google.android.gcm), written from its
 * callers (GcmHelper, com.oblatix.push.sdk.GCMSDKIntentService). The registration id is made once on this
 * device, kept in the app's shared preferences and handed to the app's GCMBaseIntentService subclasses
 * (from the manifest) as a registration intent; nothing leaves the device.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.util.Base64;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String KEY_REGISTRATION_ID = "regId";
	private static final String KEY_ON_SERVER = "onServer";

	private static final SecureRandom RANDOM = new SecureRandom();

	private GCMRegistrar() {
	}

	/**
	 * @throws UnsupportedOperationException when the platform is too old for cloud messaging
	 */
	public static void checkDevice(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
		// The library also throws IllegalStateException when the Google services framework package
		// is not installed; this stub checks only the SDK level.
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("cloud messaging needs SDK 8, this is " + Build.VERSION.SDK_INT);
		}
	}

	/**
	 * @throws IllegalStateException when the app's manifest declares no GCMBaseIntentService
	 */
	public static void checkManifest(Context context) {
		// The library checks the manifest for the C2D_MESSAGE permission and the broadcast
		// receivers; this stub looks only for GCMBaseIntentService subclasses among the declared
		// services.
		if (findServices(context).isEmpty()) {
			throw new IllegalStateException("No GCMBaseIntentService subclass declared in the manifest of "
					+ context.getPackageName());
		}
	}

	/**
	 * The kept registration id; the first call makes it and sends it to the app's services.
	 */
	public static synchronized String getRegistrationId(Context context) {
		SharedPreferences preferences = preferences(context);
		String registrationId = preferences.getString(KEY_REGISTRATION_ID, "");
		// In the library this stays an empty string until a register call has been answered; here
		// the first call makes a random id itself.
		if (registrationId.isEmpty()) {
			byte[] token = new byte[48];
			RANDOM.nextBytes(token);
			registrationId = Base64.encodeToString(token, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
			preferences.edit().putString(KEY_REGISTRATION_ID, registrationId).putBoolean(KEY_ON_SERVER, false).commit();
			Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
			intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, registrationId);
			sendToServices(context, intent);
		}
		return registrationId;
	}

	public static boolean isRegistered(Context context) {
		return !preferences(context).getString(KEY_REGISTRATION_ID, "").isEmpty();
	}

	/**
	 * True once the kept id has been handed to the app's service (onRegistered).
	 */
	public static boolean isRegisteredOnServer(Context context) {
		return isRegistered(context) && preferences(context).getBoolean(KEY_ON_SERVER, false);
	}

	/**
	 * The library makes this public and leaves it to the app; here deliverRegistered sets it right
	 * after onRegistered.
	 */
	static void setRegisteredOnServer(Context context, boolean onServer) {
		preferences(context).edit().putBoolean(KEY_ON_SERVER, onServer).commit();
	}

	/**
	 * Drops the kept id and tells the app's services (onUnregistered); the next getRegistrationId
	 * makes a new one.
	 */
	public static synchronized void unregister(Context context) {
		SharedPreferences preferences = preferences(context);
		String registrationId = preferences.getString(KEY_REGISTRATION_ID, "");
		if (registrationId.isEmpty()) {
			return;
		}
		preferences.edit().remove(KEY_REGISTRATION_ID).remove(KEY_ON_SERVER).commit();
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.putExtra(GCMBaseIntentService.EXTRA_UNREGISTERED, registrationId);
		sendToServices(context, intent);
	}

	/**
	 * Called when the caller is done with the registrar; the kept id stays.
	 */
	public static void onDestroy(Context context) {
	}

	private static SharedPreferences preferences(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	private static void sendToServices(Context context, Intent intent) {
		for (String service : findServices(context)) {
			Intent copy = new Intent(intent);
			copy.setClassName(context.getPackageName(), service);
			context.startService(copy);
		}
	}

	private static List<String> findServices(Context context) {
		List<String> services = new ArrayList<String>();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SERVICES);
			if (info.services == null) {
				return services;
			}
			for (ServiceInfo service : info.services) {
				try {
					Class<?> type = Class.forName(service.name, false, context.getClassLoader());
					if (GCMBaseIntentService.class.isAssignableFrom(type)) {
						services.add(service.name);
					}
				} catch (ClassNotFoundException e) {
					// declared but not built into this app
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// no package info: no services
		}
		return services;
	}
}
