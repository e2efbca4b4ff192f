/*
 * Calls the device SDK's init as soon as the object is built, so creating it is the whole job. A
 * failure is only logged with the SDK's last error code; nothing is retried or thrown.
 */
package com.elvoro.iVMSHD.app.init;

import android.content.Context;

import com.elvoro.core.utils.Z;
import com.hikvision.netsdk.HCNetSDK;

/**
 * Sets the device SDK going once at application start, before any device is logged in.
 */
public class NetSDKInitControl {
	private final static String TAG = "NetSDKInitControl";

	private Context mContext = null;

	public NetSDKInitControl(Context context) {
		mContext = context;
		init();
	}

	private void init() {
		if (!HCNetSDK.getInstance().NET_DVR_Init()) {
			Z.log().e(TAG, "NET_DVR_Init failed: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
		}
	}
}
