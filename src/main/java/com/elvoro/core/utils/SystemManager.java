/*
 * Keeps one process-wide instance that lazily fetches and caches the connectivity and package
 * managers from a context set by init. init must run before either getter, because each getter
 * reads that context the first time it is called.
 */
package com.elvoro.core.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

/**
 * 管理系统服务和硬件设备
 *
 */
public class SystemManager {
	private static SystemManager mSingleton = null;
	private Context mContext = null;
	private PackageManager mPackageManager;
	private ConnectivityManager mConnectivityManager;

	public synchronized static SystemManager getInstance() {
		if (mSingleton == null) {
			mSingleton = new SystemManager();
		}
		return mSingleton;
	}

	/**
	 * Synchronized on the instance, so the null check and the fetch happen together and concurrent
	 * first calls share one cached manager.
	 */
	public synchronized ConnectivityManager getConnectivityManager() {
		if (mConnectivityManager == null) {
			mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		return mConnectivityManager;
	}



	public synchronized PackageManager getPackageManager() {
		if (mPackageManager == null) {
			mPackageManager = mContext.getPackageManager();
		}
		return mPackageManager;
	}

	public void init(Context context) {
		this.mContext = context;
	}

	/**
	 * 判断Activity是否从历史记录（最近任务）中打开
	 *
	 * @param intent
	 *            Activity的intent
	 * @return 如果Activity从历史记录中打开则返回true,否则返回false。
	 */
	public boolean isFromHistory(Intent intent) {
		if (intent != null) {
			// A non-zero masked value means the launched-from-history flag is set; a null intent
			// counts as not from history.
			return (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) > 0;
		}
		return false;
	}
}
