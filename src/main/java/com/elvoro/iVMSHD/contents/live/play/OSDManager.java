/*
 * Shows each play window's text overlay as device name, channel name and an extra message, and
 * clears temporary messages after five seconds. One process-wide instance, created on the first
 * getInstance, keeps a timer object for each window registered through init. windowOSD and
 * windowOSDErrorCode compose the text. When a temporary message is present they start that
 * window's timer, which on the main thread clears the message and calls windowOSD again, leaving
 * the appended text if there is any. Windows must be registered with init before a temporary
 * message is shown on them, because the timer is looked up in that list.
 */
package com.elvoro.iVMSHD.contents.live.play;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elvoro.module.entity.BaseDeviceInfo;
import com.elvoro.module.entity.channel.BaseChannel;

import java.util.ArrayList;

public class OSDManager
{
	/**
	 * Five seconds, in milliseconds.
	 */
	private static final long OSD_TIME_OUT = 5 * 1000;

	private static OSDManager mInstance = null;

	private final ArrayList<PlayWindow> mPlayWindowList;
	private final ArrayList<OSDHandler> mOSDHandlerList;

	/**
	 * Clears a window's temporary OSD text once it has been shown for the timeout.
	 */
	private class OSDHandler implements Runnable
	{
		private final Handler mHandler;
		private final PlayWindow mPlayWindow;
		/**
		 * Wall-clock time of the latest post; earlier pending runs compare against it and do
		 * nothing.
		 */
		private long mLastPostTime = 0;

		public OSDHandler(PlayWindow playWindow)
		{
			mPlayWindow = playWindow;
			mHandler = new Handler(Looper.getMainLooper());
		}

		/**
		 * Each call adds another delayed run without removing earlier ones, and the time check in
		 * run lets only the newest one act.
		 */
		public boolean postAtTime()
		{
			mLastPostTime = System.currentTimeMillis();
			return mHandler.postDelayed(this, OSD_TIME_OUT);
		}

		@Override
		public void run()
		{
			// For example, a window posted at 0 and again at 3000 ms gets a first run at 5000 that
			// sees 2000 elapsed, below 4900, and skips, and a second run at 8000 that sees 5000
			// and clears the message. The 100 ms margin lets the newest run pass despite small
			// timing differences.
			if ((System.currentTimeMillis() - mLastPostTime) >= OSD_TIME_OUT - 100)
			{
				mPlayWindow.setOSDTempStr(null);
				windowOSD(mPlayWindow);
			}
		}
	}

	public static synchronized OSDManager getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new OSDManager();
		}
		return mInstance;
	}

	private OSDManager()
	{
		mPlayWindowList = new ArrayList<PlayWindow>();
		mOSDHandlerList = new ArrayList<OSDManager.OSDHandler>();
	}

	/**
	 * Matches by identity and returns null for a window that was not passed to init.
	 */
	private OSDHandler queryOSDHandler(PlayWindow playWindow)
	{
		OSDHandler temp = null;
		for (OSDHandler handler : mOSDHandlerList)
		{
			if (playWindow == handler.mPlayWindow)
			{
				temp = handler;
				break;
			}
		}

		return temp;
	}

	private void startRevertOSD(PlayWindow playWindow)
	{
		queryOSDHandler(playWindow).postAtTime();
	}

	/**
	 * Replaces all windows and timers; pending runs of the old timers still fire on their own
	 * windows.
	 */
	public void init(ArrayList<PlayWindow> windows)
	{
		mPlayWindowList.clear();
		mPlayWindowList.addAll(windows);

		mOSDHandlerList.clear();
		for (PlayWindow playWindow : mPlayWindowList)
		{
			OSDHandler temp = new OSDHandler(playWindow);
			mOSDHandlerList.add(temp);
		}
	}

	/**
	 * Builds "deviceName-channelName " and then the temporary text, or the appended text if there
	 * is no temporary text. Temporary text starts the revert timer. Without a device or channel the
	 * OSD is left as it is.
	 */
	public void windowOSD(PlayWindow playWindow)
	{
		if (!playWindow.isShowOSD())// 不显示osd
		{
			playWindow.getViewHandler().setCurrWindowOSDText("");// 设置空osd
		}
		else
		{
			String osdTemp = playWindow.getOSDTempStr();
			String osdDura = playWindow.getOSDAppendStr();
			BaseDeviceInfo deviceInfo = playWindow.getDevice();
			BaseChannel channel = playWindow.getChannel();
			String channelName = "";
			String deviceName = "";
			if (deviceInfo == null || channel == null)
			{
				return;
			}
			else
			{
				channelName = channel.getName();
				deviceName = deviceInfo.getName();
			}

			StringBuilder stringBiulder = new StringBuilder();
			stringBiulder.append(deviceName).append("-").append(channelName).append(" ");
			// A non-empty temporary message takes priority over the appended text and restarts the
			// timer on every call.
			if (!TextUtils.isEmpty(osdTemp))
			{
				stringBiulder.append(osdTemp);
				startRevertOSD(playWindow);
			}
			else if (!TextUtils.isEmpty(osdDura))
			{
				stringBiulder.append(osdDura);
			}
			playWindow.getViewHandler().setCurrWindowOSDText(stringBiulder.toString());
		}
	}

	/**
	 * Works like windowOSD but puts the temporary text in brackets without a leading space, for
	 * example "deviceName-channelName [error]".
	 */
	public void windowOSDErrorCode(PlayWindow playWindow)
	{
		if (!playWindow.isShowOSD())// 不显示osd
		{
			playWindow.getViewHandler().setCurrWindowOSDText("");// 设置空osd
		}
		else
		{
			String osdTemp = playWindow.getOSDTempStr();
			String osdDura = playWindow.getOSDAppendStr();
			BaseDeviceInfo deviceInfo = playWindow.getDevice();
			BaseChannel channel = playWindow.getChannel();
			String channelName = "";
			String deviceName = "";
			if (deviceInfo == null || channel == null)
			{
				return;
			}
			else
			{
				channelName = channel.getName();
				deviceName = deviceInfo.getName();
			}

			StringBuilder stringBiulder = new StringBuilder();
			stringBiulder.append(deviceName).append("-").append(channelName);
			if (!TextUtils.isEmpty(osdTemp))
			{
				stringBiulder.append(" [").append(osdTemp).append("]");
				// When the timer fires, the text is rebuilt by windowOSD, so the bracketed form
				// turns back into the plain one.
				startRevertOSD(playWindow);
			}
			else if (!TextUtils.isEmpty(osdDura))
			{
				// Here the appended text follows the channel name with no space.
				stringBiulder.append(osdDura);
			}
			playWindow.getViewHandler().setCurrWindowOSDText(stringBiulder.toString());
		}
	}
}
