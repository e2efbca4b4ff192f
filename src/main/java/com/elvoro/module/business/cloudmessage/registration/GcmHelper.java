/*
 * Static helpers around the GCM client library. fetchRegistrationId saves any non-empty id that
 * GCMRegistrar reports into AppSettings and then returns the value AppSettings gives back.
 * checkGcmSupport turns the library's checks into a boolean.
 */
package com.elvoro.module.business.cloudmessage.registration;

import android.content.Context;
import android.text.TextUtils;

import com.oblatix.push.sdk.utils.OblatixPushUtils;
import com.google.android.gcm.GCMRegistrar;
import com.elvoro.core.utils.Z;
import com.elvoro.settings.AppSettings;

/**
 * Android gcm的一些辅助实现方法
 *
 */
public class GcmHelper {
	/**
	 * 获取gcm的registration id
	 *
	 * @return 已保存的registration id，出错时为null
	 */
	public static String fetchRegistrationId() {
		String gcmToken = null;
		try {
			String newRegId = GCMRegistrar.getRegistrationId(Z.app().getApplicationContext());

			// 取到新的id时先保存
			if (!TextUtils.isEmpty(newRegId)) {
				AppSettings.getInstance().setGcmRegisterId(newRegId);
			}
			// An empty id from the registrar leaves the saved value untouched, so the previously
			// stored id is still returned; any exception yields null.
			gcmToken = AppSettings.getInstance().getLoggedGcmRegisterId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gcmToken;
	}

	/**
	 * 设备是否支持 GCM
	 */
	public static boolean checkGcmSupport(Context context) {
		try {
			// Both checks report failure by throwing, so reaching the return means the device and
			// the manifest both passed.
			GCMRegistrar.checkDevice(context);
			GCMRegistrar.checkManifest(context);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	public static void prepareSenderIds() {
		try {
			Z.app().getApplicationContext();
			String[] senderIds = new String[]{"YOUR_GCM_SENDER_ID", OblatixPushUtils.GCM_SEND_ID};
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
