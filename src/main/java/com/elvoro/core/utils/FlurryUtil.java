/*
 * Wraps the Flurry analytics agent behind a lazily created singleton that turns app actions into
 * named events. Callers run init once with a context and listener, then call the log methods. Each
 * log method either sends a bare event name or builds a string-to-string parameter map and passes
 * it with a fixed event name to the agent. Durations are not sent as raw numbers but as coarse
 * interval labels produced by getTimeInterval.
 */
package com.elvoro.core.utils;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.elvoro.core.constants.DebugConstant;

import java.util.HashMap;
import java.util.Map;

public class FlurryUtil {
	/**
	 * Created on the first getInstance call and reused afterwards; the private constructor keeps
	 * other code from making more instances.
	 */
	private static FlurryUtil mSingleton = null;
	/**
	 * Maps a duration in milliseconds to a bucket label using integer division. For example, 15000
	 * gives 15 s and "3sec-20sec", 90000 gives 1 min and "1min-5min", 3601000 gives 60 min and
	 * still "30min-1h", and 7200000 gives 2 h and "2h-4h". Anything under 20 seconds, including
	 * zero or a negative value, gets the first label.
	 */
	private String getTimeInterval(long nTime) {
		String str = "";

		long nSec = nTime / 1000;
		if (nSec <= 60) {
			if (nSec < 20) {
				str = "3sec-20sec";
			} else {
				str = "20sec-1min";
			}
		} else {
			long nMin = nSec / 60;
			if (nMin <= 60) {
				if (nMin < 5) {
					str = "1min-5min";
				} else if (nMin < 10) {
					str = "5min-10min";
				} else if (nMin < 20) {
					str = "10min-20min";
				} else if (nMin < 30) {
					str = "20min-30min";
				} else {
					str = "30min-1h";
				}
			} else {
				long nHour = nMin / 60;
				if (nHour < 2) {
					str = "1h-2h";
				} else if (nHour < 4) {
					str = "2h-4h";
				} else {
					str = "4h+";
				}
			}
		}
		return str;
	}

	/**
	 * Log event without parameter
	 * @param event
	 */
	private void logEvent(String event) {
		FlurryAgent.logEvent(event);
	}

	/**
	 * Log event with parameter
	 * @param event
	 * @param params
	 */
	private void logEvent(String event, Map<String, String> params) {
		FlurryAgent.logEvent(event, params);
	}

	public static FlurryUtil getInstance() {
		if (null == mSingleton) {
			mSingleton = new FlurryUtil();
		}
		return mSingleton;
	}

	private FlurryUtil(){

	}

	/**
	 * Sets agent logging from the debug flag, initializes the agent with the context and key, then
	 * attaches the listener. Call this before any log method.
	 */
	public void init(Context context, FlurryAgentListener listener) {
		FlurryAgent.setLogEnabled(DebugConstant.DEBUG.FLURRY_LOG.is());
		FlurryAgent.init(context, "YOUR_FLURRY_API_KEY");
		FlurryAgent.setFlurryAgentListener(listener);
	}

	public void logActivateDevice() {
		logEvent("Activate Device");
	}

	public void logBookmark() {
		logEvent("Live View From Collection View");
	}

	public void logDeviceNumber(int iLocalDeviceNumber, int iOBLATIXDeviceNumber) {
		Map<String, String> mapParam = new HashMap<String, String>();
		// Counts are sent as decimal strings because the parameter map holds only strings.
		mapParam.put("Local Device Number", String.valueOf(iLocalDeviceNumber));
		mapParam.put("OBLATIX Device Number", String.valueOf(iOBLATIXDeviceNumber));
		logEvent("Total Device Number", mapParam);
	}

	public void logOBLATIXAccount(boolean bLogIn) {
		Map<String, String> mapParam = new HashMap<String, String>();
		if (bLogIn) {
			mapParam.put("Cloud P2P", "YES");
		} else {
			mapParam.put("Cloud P2P", "NO");
		}
		logEvent("Cloud P2P", mapParam);
	}

	public void logOBLATIXDeviceLiveViewTime(long nTime) {
		Map<String, String> mapParam = new HashMap<String, String>();
		// Only the bucket label is sent, never the raw time, so the bucket edges decide what the
		// reports can tell apart.
		mapParam.put("Playing Time", getTimeInterval(nTime));
		logEvent("Live View OBLATIX Device Play Time", mapParam);
	}

	public void logOBLATIXDevicePlayBackTime(long nTime) {
		Map<String, String> mapParam = new HashMap<String, String>();
		mapParam.put("Playing Time", getTimeInterval(nTime));
		logEvent("Remote Playback OBLATIX Device Play Time", mapParam);
	}

	public void logHardDecode(boolean bHardDecode) {
		Map<String, String> mapParam = new HashMap<String, String>();
		if (bHardDecode) {
			mapParam.put("Hard-Decoding", "YES");
		} else {
			mapParam.put("Hard-Decoding", "NO");
		}
		logEvent("Hard-Decoding", mapParam);
	}

	public void logLiveViewPlayingNum(int iPlayingNum) {
		Map<String, String> mapParam = new HashMap<String, String>();
		mapParam.put("Playing Number", String.valueOf(iPlayingNum));
		logEvent("Live View Playing Number", mapParam);
	}

	public void logLocalDeviceLiveViewTime(long nTime) {
		Map<String, String> mapParam = new HashMap<String, String>();
		mapParam.put("Playing Time", getTimeInterval(nTime));
		logEvent("Live View Local Device Play Time", mapParam);
	}

	public void logLocalDevicePlayBackTime(long nTime) {
		Map<String, String> mapParam = new HashMap<String, String>();
		mapParam.put("Playing Time", getTimeInterval(nTime));
		logEvent("Remote Playback Local Device Play Time", mapParam);
	}

	public void logNetworkType() {
		Map<String, String> mapParam = new HashMap<String, String>();
		// Any result other than mobile is logged as WiFi.
		mapParam.put("Network", Z.utils().net().isMobile() ? "Mobile" : "WiFi");
		logEvent("Network", mapParam);
	}

	public void logPlayBackPlayingNum(int iPlayingNum) {
		Map<String, String> mapParam = new HashMap<String, String>();
		mapParam.put("Playing Number", String.valueOf(iPlayingNum));
		logEvent("Remote PlayBack Playing Number", mapParam);
	}

	public void logQRCode( boolean bEncrypt, boolean bSavePic) {
		Map<String, String> mapParam = new HashMap<String, String>();
		// Each flag becomes a YES or NO value, so both options travel as separate parameters of
		// one event.
		mapParam.put("Encryption", bEncrypt ? "YES" : "NO");
		mapParam.put("Save To Album", bSavePic ? "YES" : "NO");
		logEvent("Generate QR Code", mapParam);
	}

	public void logSplitMode(int nSplitLine) {
		Map mapParam = new HashMap();
		// Logs the cell count rather than the line count: a split of 3 is sent as "9".
		mapParam.put("Split Mode", nSplitLine * nSplitLine + "");
		logEvent("Split Mode", mapParam);
	}

	public void logToolBarFunc( String strFunc) {
		Map<String, String> mapParam = new HashMap<String, String>();
		mapParam.put("Tool Bar", strFunc);
		logEvent("Tool Bar", mapParam);
	}

	public void logTrafficStatistics() {
		logEvent("Traffic Statistics");
	}
}
