/*
 * Reports the device's network state through the Android connectivity service. getConnectionType
 * classifies the active network as WIFI, CMNET, CMWAP or NO_NETWORK. The three boolean checks read
 * connection state through SystemManager, which must have been given a context by its init first.
 */
package com.elvoro.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetStatusUtil {

	@SuppressWarnings("unused")
	private static final String TAG = "NetStatusUtil";

	/**
	 * 当前没有网络连接
	 */
	public static final int NO_NETWORK = -1;

	/**
	 * 当前网络连接为CMNET
	 */
	public static final int CMNET = 1;

	/**
	 * 当前网络连接为CMWAP
	 */
	public static final int CMWAP = 2;

	/**
	 * 当前网络连接为WIFI
	 */
	public static final int WIFI = 3;

	/**
	 * 获取当前网络连接类型
	 * @return 网络连接类型
	 */
	public static int getConnectionType(){
		int netType = NO_NETWORK;
		Context context = Z.app().getApplicationContext();
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service or no active network leaves the result at NO_NETWORK.
		if(connectMgr != null && connectMgr.getActiveNetworkInfo() != null){
			NetworkInfo info = connectMgr.getActiveNetworkInfo();
			int type = info.getType();
			if(type == ConnectivityManager.TYPE_MOBILE){	// 如果是手机连接
				if(info.getExtraInfo() != null){
					// Only extra info equal to cmnet, in any letter case, gives CMNET, and any
					// other value gives CMWAP. Null extra info, or a type other than mobile or
					// Wi-Fi, stays NO_NETWORK.
					netType = info.getExtraInfo().toLowerCase().equals("cmnet") ? CMNET : CMWAP ;
				}
			} else if(type == ConnectivityManager.TYPE_WIFI){
				netType = WIFI;
			}
		}
		return netType;
	}

	public static boolean isMobileConnect() {
		SystemManager systemMgr = SystemManager.getInstance();
		// Looks up the mobile network by type even when it is not the active one; only the
		// CONNECTED state counts.
		NetworkInfo networkInfo = systemMgr.getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if(networkInfo != null){
			NetworkInfo.State state = networkInfo.getState();
			if (NetworkInfo.State.CONNECTED == state) {
				return true;
			}
		}
		return false;
	}

	public static boolean isWifiConnect() {
		SystemManager systemMgr = SystemManager.getInstance();
		NetworkInfo networkInfo = systemMgr.getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(networkInfo != null){
			NetworkInfo.State state = networkInfo.getState();
			if (NetworkInfo.State.CONNECTED == state) {
				return true;
			}
		}
		return false;
	}

	public static boolean isNetConnectivity() {
		SystemManager systemMgr = SystemManager.getInstance();
		// Unlike the two checks above, this looks only at the active network.
		NetworkInfo networkInfo = systemMgr.getConnectivityManager().getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnected());
	}
}
