/*
 * Lists a play window's device alarm outputs and switches them on or off. getAlarmOutputList loads
 * the outputs on the calling thread, turns each device entry into a UI item and hands the list to
 * the listener, or writes a message to the window OSD when loading fails or there are no outputs.
 * setOutputAlarm sends one item's change on a background thread and, if the device refuses it,
 * flips the item back in the shared list and asks the listener to redraw. setCurrentWindow picks
 * the window later calls act on, and setOnAlarmOutputListener must be called before loading or
 * setting, since both call the listener directly.
 */
package com.elvoro.iVMSHD.contents.live.alarmOutput;

import android.os.AsyncTask;

import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.contents.live.play.OSDManager;
import com.elvoro.iVMSHD.contents.live.play.PlayWindow;
import com.elvoro.module.business.alarmout.OutputAlarmBusiness;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.channel.RemoteChannel;
import com.elvoro.module.error.LastErrorHolder;
import com.elvoro.view.common.CustomToast;
import com.elvoro.view.contents.play.toolbar.pop.alarm.UIAlarmOutInfo;
import com.elvoro.view.outInter.enumeration.CHECK_BOX_TYPE;
import com.elvoro.view.outInter.enumeration.WINDOW_STATUS;
import com.elvoro.view.string.ErrorStrManager;

import java.util.ArrayList;
import java.util.Objects;

public class AlarmOutputControl
{
	private PlayWindow mPlayWindow;
	/**
	 * Entries from the last successful load that had at least one output; each such load replaces
	 * them rather than merging.
	 */
	private ArrayList<LocalDevice.DeviceEntry> mOutputAlarmConfigs;
	/**
	 * The list handed to the listener; transferToUIAlarmOutInfo rebuilds it in place, so the
	 * listener and the failure path in setOutputAlarm share one instance.
	 */
	private ArrayList<UIAlarmOutInfo> mUIAlarmOutInfoList;
	private OnAlarmOutputControlListener mListener;

	public AlarmOutputControl(PlayWindow playWindow)
	{
		mOutputAlarmConfigs = new ArrayList<LocalDevice.DeviceEntry>();
		mUIAlarmOutInfoList = new ArrayList<UIAlarmOutInfo>();

		mPlayWindow = playWindow;
	}

	/**
	 * The entry sent to the device is always enabled, is keyed by the alarm number and carries the
	 * checkbox selection as its lock flag.
	 */
	private LocalDevice.DeviceEntry transferToOutputAlarmConfig(UIAlarmOutInfo info)
	{
		int index = info.getAlarmNo();
		String name = info.getAlarmOutName();
		boolean isEnable = true;
		boolean isLock = info.isSelected();
		return new LocalDevice.DeviceEntry(index, isEnable, isLock, name);
	}

	/**
	 * Returns null for null input; otherwise clears and refills the shared list, so any reference
	 * returned earlier sees the new contents. A valid entry becomes a fully checked item (ALL), an
	 * invalid one an unchecked item (NO).
	 */
	private ArrayList<UIAlarmOutInfo> transferToUIAlarmOutInfo(ArrayList<LocalDevice.DeviceEntry> configs)
	{
		if (configs == null)
		{
			return null;
		}
		mUIAlarmOutInfoList.clear();
		for (LocalDevice.DeviceEntry config : configs)
		{
			boolean isSelected = config.isValid();
			String name = config.getZoneName();
			UIAlarmOutInfo info = new UIAlarmOutInfo(name, config.getIndex(), isSelected ? CHECK_BOX_TYPE.ALL : CHECK_BOX_TYPE.NO);
			if (config.getZoneName().equals(""))
			{
				// Unnamed outputs get a default name with a two-digit number, e.g. 01
				int temp = config.getIndex() + 1;
				info.setAlarmOutName(temp < 10 ? Z.app().getResources().getString(R.string.kAlarmOutput) + " 0" + temp
						: Z.app().getResources().getString(R.string.kAlarmOutput) + " " + temp);
			}
			mUIAlarmOutInfoList.add(info);
		}
		return mUIAlarmOutInfoList;
	}

	public void getAlarmOutputList()
	{
		if (mPlayWindow == null)
		{
			return;
		}
		// The window's device is cast to LocalDevice, and the load below blocks the calling
		// thread.
		LocalDevice localDevice = (LocalDevice) mPlayWindow.getDevice();
		if (OutputAlarmBusiness.getInstance().loadAlarmOutputs(localDevice))
		{
			// An alarm output count of zero or less is shown on the window OSD as having no alarm
			// outputs instead of listing entries.
			if (localDevice.getAlarmOutputCount() > 0)
			{
				mOutputAlarmConfigs = localDevice.getEntries();
				mListener.setOutputAlarmList(transferToUIAlarmOutInfo(mOutputAlarmConfigs));
			}
			else
			{
				mPlayWindow.setOSDTempStr(Z.app().getResources().getString(R.string.kZeroAlarmOutput));
				OSDManager.getInstance().windowOSD(mPlayWindow);
			}
		}
		else
		{
			// The message comes from the error code left behind by the failed load.
			String errorStr = ErrorStrManager.getErrorString(LastErrorHolder.getInstance().getCode());
			mPlayWindow.setOSDTempStr(errorStr);
			OSDManager.getInstance().windowOSD(mPlayWindow);
		}
	}

	/**
	 * The window is kept only if it is playing and its channel is not a RemoteChannel; otherwise
	 * mPlayWindow ends up null. A null argument leaves mPlayWindow null.
	 */
	public void setCurrentWindow(PlayWindow currPlayWindow)
	{
		mPlayWindow = currPlayWindow;
		if (mPlayWindow != null && mPlayWindow.getViewHandler().getCurrWindowStatus().equals(WINDOW_STATUS.PLAYING))
		{
			updateStreamTypeUI();
		}
		// Cleared before the checks so that a window failing them does not leave the previous
		// window in place.
		mPlayWindow = null;
		if (currPlayWindow == null || !currPlayWindow.getViewHandler().getCurrWindowStatus().equals(WINDOW_STATUS.PLAYING)
				|| currPlayWindow.getChannel() instanceof RemoteChannel)
		{
			return;
		}
		mPlayWindow = currPlayWindow;
	}

	private void updateStreamTypeUI()
	{

	}

	public void setOnAlarmOutputListener(OnAlarmOutputControlListener listener)
	{
		mListener = listener;
	}

	/**
	 * Converts the item on the calling thread, then sends it on the thread pool; mPlayWindow is
	 * read only when the background step runs, so it must still be set at that point. A successful
	 * send changes nothing further here.
	 */
	public void setOutputAlarm(final UIAlarmOutInfo uiAlarmOutInfo)
	{
		final LocalDevice.DeviceEntry alarmConfig = transferToOutputAlarmConfig(uiAlarmOutInfo);
		new AsyncTask<Object, Objects, Boolean>()
		{
			@Override
			protected Boolean doInBackground(Object... params)
			{
				return OutputAlarmBusiness.getInstance().setAlarmOutput((LocalDevice) mPlayWindow.getDevice(), alarmConfig);
			}

			@Override
			protected void onPostExecute(Boolean success)
			{
				// onPostExecute runs on the main thread, so the list, listener and toast are
				// touched on the UI thread.
				if (!success)
				{
					// Revert the selection when the device rejected the change
					boolean isSelect = uiAlarmOutInfo.getIsSelected().equals(CHECK_BOX_TYPE.ALL) ? false : true;
					uiAlarmOutInfo.setIsSelected(isSelect);
					for (int i = 0; i < mUIAlarmOutInfoList.size(); i++)
					{
						// Every entry with the same alarm number is replaced by the reverted item.
						if (mUIAlarmOutInfoList.get(i).getAlarmNo() == uiAlarmOutInfo.getAlarmNo())
						{
							mUIAlarmOutInfoList.set(i, uiAlarmOutInfo);
						}
					}
					mListener.NotifyOutAlarmList();
					CustomToast.showShort(ErrorStrManager.getErrorString(LastErrorHolder.getInstance().getCode()));
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

}
