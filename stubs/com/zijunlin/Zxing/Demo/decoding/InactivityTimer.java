/*
 * Stand-in for the QR-scanner inactivity helper (com.zijunlin.Zxing.Demo.decoding), written from its
 * caller CaptureActivity: finishes the scanning activity when nothing was scanned for INACTIVITY_MS.
 * onActivity() starts the wait again; shutdown() ends it for good.
 */
package com.zijunlin.Zxing.Demo.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class InactivityTimer {

	private static final long INACTIVITY_MS = 5 * 60 * 1000L;

	private final Activity mActivity;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mShutdown = false;

	private final Runnable mFinish = new Runnable() {
		@Override
		public void run() {
			if (!mActivity.isFinishing()) {
				mActivity.finish();
			}
		}
	};

	public InactivityTimer(Activity activity) {
		mActivity = activity;
		onActivity();
	}

	public synchronized void onActivity() {
		mHandler.removeCallbacks(mFinish);
		if (!mShutdown) {
			mHandler.postDelayed(mFinish, INACTIVITY_MS);
		}
	}

	public synchronized void shutdown() {
		mShutdown = true;
		mHandler.removeCallbacks(mFinish);
	}
}
