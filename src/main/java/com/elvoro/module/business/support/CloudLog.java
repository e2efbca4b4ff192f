/*
 * Android log wrappers that write only when a debug flag, read once at class load, is on;
 * otherwise each call does nothing.
 */
package com.elvoro.module.business.support;

import android.util.Log;

import com.elvoro.core.constants.DebugConstant;

public class CloudLog {
	public static final String TAG = "4500_CLOUD_MESSAGE";
	private static final boolean enabled = DebugConstant.DEBUG.PC_CUSTOM_LOG.is();
	
	public static void warn(String TAG2, String msg) {
		if (enabled == true) {
			Log.w(TAG2, msg);
		}
	}
	
	public static void warn(String tag, String msg, Throwable tr) {
		if (enabled == true) {
			Log.w(tag, msg, tr);
		}
	}
	
	public static void warn(Throwable tr) {
		if (enabled == true) {
			// This overload ignores TAG and always logs under the fixed tag 4500 with a fixed
			// message.
			Log.w("4500", "Play Component", tr);
		}
	}
	
	public static void info(String TAG2, String msg) {
		if (enabled == true) {
			Log.i(TAG2, msg);
		}
	}
	
	public static void debug(String TAG2, String msg) {
		if (enabled == true) {
			Log.d(TAG2, msg);
		}
	}
	
	public static void verbose(String TAG2, String msg) {
		if (enabled == true) {
			Log.v(TAG2, msg);
		}
	}

}
