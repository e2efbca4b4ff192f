/*
 * Starts, pauses, resumes and stops playback of the request in the shared parameter, and keeps the
 * file list used to clamp a chosen time. start validates the parameter, may replace the end time
 * with the channel's last time slot, and calls a remote or local PreviewManager method by device
 * type. start, stop and both checkCurrTime overloads share the instance lock, so stop clearing the
 * list cannot interleave with a clamp.
 */
package com.elvoro.iVMSHD.contents.playback.control;

import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.contents.playback.constants.PlayBackConstant;
import com.elvoro.module.business.display.manager.PreviewManager;
import com.elvoro.module.business.play.task.PlayViewHolder;
import com.elvoro.module.entity.BaseDeviceInfo;
import com.elvoro.module.entity.DeviceProfile;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.TimeRange;
import com.elvoro.module.entity.channel.BaseChannel;
import com.elvoro.module.entity.channel.LocalChannel;
import com.elvoro.module.entity.channel.RemoteChannel;

import java.util.Calendar;
import java.util.LinkedList;

final class PlayBackPlayControl extends PlayBackBaseControl
{
	/**
	 * Shared with the caller: it is stored by reference, and stop(true) clears that same list.
	 */
	private LinkedList<TimeRange> mFileInfoList;
	
	public PlayBackPlayControl(PlayViewHolder playView)
	{
		super(playView);
	}
	
	public void setFileInfoList(LinkedList<TimeRange> fileInfoList)
	{	
		mFileInfoList = fileInfoList;
	}
	public boolean isFileInfoListExist()
	{
		// Null and empty lists both count as absent, so the clamps below never call getFirst on an
		// empty list.
		return mFileInfoList != null && !mFileInfoList.isEmpty();
	}
	public LinkedList<TimeRange> getFileInfoList()
	{
		return mFileInfoList;
	}
	
	/**
	 * 启动播放
	 */
	public synchronized boolean start()
	{
		if(isParamError())
		{
			return false;
		}

		BaseDeviceInfo device = mParam.getDevice();
		BaseChannel channel = mParam.getChannel();
		long startTime = mParam.getStartTime();
		long endTime = mParam.getEndTime();
		
		if (device == null || channel == null)
		{
			Z.log().e(TAG, "[ERROR] device or channel is null...");
			return false;
		}
		if (startTime < 0 || endTime < 0)
		{
			Z.log().e(TAG, "[ERROR] startTime or endTime is null...");
			return false;
		}
		
		boolean isTimeZoneEmpty = true;
		LinkedList<TimeRange> timeZones = channel.getTimeSlots();
		if (timeZones != null)
		{
			isTimeZoneEmpty = timeZones.isEmpty();
			if (!isTimeZoneEmpty)
			{
				// When the channel has time slots, the end of the last slot replaces the requested
				// end time, and the empty flag passed on below is false.
				endTime = timeZones.getLast().getEndMillis();
			}
		}

		Calendar startTimeCalendar = Calendar.getInstance();
		startTimeCalendar.setTimeInMillis(startTime);
		Calendar endTimeCalendar = Calendar.getInstance();
		endTimeCalendar.setTimeInMillis(endTime);
	
		/* 远程回放 */
		if (device instanceof DeviceProfile)
		{
			// A DeviceProfile device is played as remote, so its channel must be a RemoteChannel;
			// any other device must be a LocalDevice with a LocalChannel, or the cast throws.
			PreviewManager.getInstance().startPlaybackInRange(mPlayView, (DeviceProfile)device, (RemoteChannel)channel, startTimeCalendar, endTimeCalendar, isTimeZoneEmpty);
		}
		/* 本地回放 */
		else
		{
			PreviewManager.getInstance().startPlaybackForDeviceInRange(mPlayView, (LocalDevice)device, (LocalChannel)channel, startTimeCalendar, endTimeCalendar, isTimeZoneEmpty);
		}
		
		// True once a PreviewManager start method has been called; no result of it is read here.
		return true;
	}
	/**
	 * 暂停
	 */
	public boolean pause()
	{
		return PreviewManager.getInstance().pause(mPlayView);
	}
	/**
	 * 继续
	 */
	public boolean resume()
	{
		return PreviewManager.getInstance().resume(mPlayView);
	}
	/**
	 * 停止播放
	 */
	public synchronized void stop(final boolean isDownload)
	{
		PreviewManager.getInstance().stopPreview(mPlayView, isDownload);

		// Only a download stop drops the file list; a plain stop keeps it for later clamping.
		if(isDownload && mFileInfoList != null)
		{
			mFileInfoList.clear();
			mFileInfoList = null;
		}
	}
	
	/**
	 * 确定准确时间
	 */
	public synchronized long checkCurrTime(final long time)
	{	
		long temp = time;
		if(isFileInfoListExist())
		{
			long firstTime = mFileInfoList.getFirst().getStartMillis();
			long lastTime = mFileInfoList.getLast().getEndMillis();
			// Example: with files from 1000 to 60000 ms, 500 becomes 1000, 60000 or more becomes
			// 50000 (10 s back), and 30000 is kept.
			if(temp < firstTime)
			{
				temp = firstTime;
			}
			else if(temp >= lastTime)
			{
				temp = lastTime - PlayBackConstant.PLAYBACK_MOVE_BACK_TIME;
			}
		}
		return temp;
	}
	
	/**
	 * 确定准确时间
	 */
	public synchronized void checkCurrTime(Calendar beginTime)
	{
		// Same clamp as above, applied in place to the caller's Calendar.
		if(isFileInfoListExist())
		{
			long firstTime = mFileInfoList.getFirst().getStartMillis();
			long lastTime = mFileInfoList.getLast().getEndMillis();
			long currentTime = beginTime.getTimeInMillis();
			if(currentTime < firstTime)
			{
				beginTime.setTimeInMillis(firstTime);
			}
			else if(currentTime >= lastTime)
			{
				beginTime.setTimeInMillis(lastTime - PlayBackConstant.PLAYBACK_MOVE_BACK_TIME);
			}
		}
	}
}
