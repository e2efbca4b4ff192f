/*
 * Immutable holder for one playback request: device, channel, and start and end times in
 * milliseconds, shared by every control of a manager.
 */
package com.elvoro.iVMSHD.contents.playback.control;

import com.elvoro.module.entity.BaseDeviceInfo;
import com.elvoro.module.entity.channel.BaseChannel;

final class PlayBackControlParam 
{
	/** 设备信息  **/
	private final BaseDeviceInfo mDevice;
	/** 通道 **/
	private final BaseChannel mChannel;
	/** 开始时间  **/
	private final long mStartTime;	
	/** 结束时间  **/
	private final long mEndTime;
	
	/**
	 * No checks here; the manager rejects a null device or channel, and start rejects negative
	 * times.
	 */
	public PlayBackControlParam(final BaseDeviceInfo device, 
			final BaseChannel channel, 
			final long startTime, 
			final long endTime)
	{
		mDevice = device;
		mChannel = channel;
		mStartTime = startTime;
		mEndTime = endTime;
	}
	
	/** 设备信息  **/
	public BaseDeviceInfo getDevice() 
	{
		return mDevice;
	}
	/** 获取通道信息  **/
	public BaseChannel getChannel()
	{
		return mChannel;
	}
	/** 获取开始时间 **/
	public long getStartTime()
	{
		return mStartTime;
	}
	/** 获取结束时间 **/
	public long getEndTime()
	{
		return mEndTime;
	}
}
