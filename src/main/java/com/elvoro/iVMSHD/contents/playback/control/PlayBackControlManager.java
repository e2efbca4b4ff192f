/*
 * Single entry point for one playback view's controls: it builds seven feature controls over the
 * same PlayViewHolder, hands each the same PlayBackControlParam, and forwards calls to them.
 * setParam must be called first; until then, and after clearParam, most operations return false or
 * do nothing without reaching a control. isSupportSpeedRegulation, the file-list setter and
 * getter, and stop are forwarded regardless, and checkCurrTime returns its input unchanged. Result
 * callbacks can be set only for capture, record and enlarge.
 */
package com.elvoro.iVMSHD.contents.playback.control;

import android.graphics.RectF;

import com.elvoro.core.utils.Z;
import com.elvoro.module.business.play.task.PlayViewHolder;
import com.elvoro.module.entity.BaseDeviceInfo;
import com.elvoro.module.entity.TimeRange;
import com.elvoro.module.entity.channel.BaseChannel;

import java.util.LinkedList;

public final class PlayBackControlManager 
{
	private static final String TAG = "PlayBackControlManager";
	
	private final PlayBackCaptureControl mPlayBackCaptureControl;
	private final PlayBackRecordControl mPlayBackRecordControl;
	private final PlayBackEnlargeControl mPlayBackEnlargeControl;
	private final PlayBackSoundControl mPlayBackSoundControl;
	private final PlayBackSpeedControl mPlayBackSpeedControl;
	private final PlayBackPlayControl mPlayBackPlayControl;
	private final PlayBackOthersControl mPlayBackOthersControl;
	
	/**
	 * All controls share the one view, so every PreviewManager call made through this manager is
	 * for the same view.
	 */
	public PlayBackControlManager(PlayViewHolder playView)
	{
		mPlayBackCaptureControl = new PlayBackCaptureControl(playView);
		mPlayBackRecordControl = new PlayBackRecordControl(playView);
		mPlayBackEnlargeControl = new PlayBackEnlargeControl(playView);
		mPlayBackSoundControl = new PlayBackSoundControl(playView);	
		mPlayBackSpeedControl = new PlayBackSpeedControl(playView);	
		mPlayBackPlayControl = new PlayBackPlayControl(playView);	
		mPlayBackOthersControl = new PlayBackOthersControl(playView);	
	}
	
	/** 参数信息  **/
	private PlayBackControlParam mPlayBackControlParam = null;
	/** 是否存在参数  **/
	public boolean isParamExist()
	{
		return mPlayBackControlParam != null;
	}
	public void setParam(BaseDeviceInfo device, 
			BaseChannel channel, 
			long startTime, 
			long endTime)
	{
		// A null device or channel leaves any earlier parameter and all controls unchanged; the
		// call is only logged.
		if(device == null || channel == null)
		{
			Z.log().e(TAG, "[ERROR] device or channel is null...");
			return;
		}		
		
		// One parameter object is shared by all seven controls; each setParam call also re-runs
		// that control's initListeners, rebuilding the capture and record runnables.
		mPlayBackControlParam = new PlayBackControlParam(device, 
				channel, 
				startTime, 
				endTime);
		mPlayBackCaptureControl.setParam(mPlayBackControlParam);
		mPlayBackRecordControl.setParam(mPlayBackControlParam);
		mPlayBackEnlargeControl.setParam(mPlayBackControlParam);
		mPlayBackSoundControl.setParam(mPlayBackControlParam);
		mPlayBackSpeedControl.setParam(mPlayBackControlParam);
		mPlayBackPlayControl.setParam(mPlayBackControlParam);
		mPlayBackOthersControl.setParam(mPlayBackControlParam);
	}
	public void clearParam()
	{
		mPlayBackCaptureControl.clearParam();
		mPlayBackRecordControl.clearParam();
		mPlayBackEnlargeControl.clearParam();
		mPlayBackSoundControl.clearParam();
		mPlayBackSpeedControl.clearParam();
		mPlayBackPlayControl.clearParam();
		mPlayBackOthersControl.clearParam();
		
		// Once this is null, isParamExist turns false and every gated method below returns early.
		mPlayBackControlParam = null;
	}
		
	// ----------------------------------------Capture----------------------------------------
	/** 抓图  **/
	public void capture()
	{
		// The capture result is not returned; failures reach only the capture callback or the log.
		if(isParamExist())
		{
			mPlayBackCaptureControl.capture();
		}		
	}
	
	// ----------------------------------------Record----------------------------------------
	/** 开始录像  **/
	public void startRecord()
	{
		if(isParamExist())
		{
			// As with capture, the start result is dropped; outcomes arrive through the record
			// callback.
			mPlayBackRecordControl.startRecord();
		}		
	}
	/** 停止录像  **/
	public boolean stopRecord()
	{
		// Without a parameter this returns false; the control itself also refuses while a record
		// start is still in progress.
		return !isParamExist() ? false : mPlayBackRecordControl.stopRecord();
	}
	
	// ----------------------------------------Enlarge----------------------------------------
	/** 开启放大  **/
	public boolean openEnlarge(final RectF originalRect, final RectF currentRect)
	{
		return !isParamExist() ? false : mPlayBackEnlargeControl.openEnlarge(originalRect, currentRect);
	}
	/** 关闭放大  **/
	public boolean closeEnlarge()
	{
		return !isParamExist() ? false : mPlayBackEnlargeControl.closeEnlarge();
	}
	
	// ----------------------------------------Sound----------------------------------------
	/** 开启声音  **/
	public boolean openSound()
	{
		return !isParamExist() ? false : mPlayBackSoundControl.openSound();
	}
	/** 关闭声音  **/
	public boolean closeSound()
	{
		return !isParamExist() ? false : mPlayBackSoundControl.closeSound();
	}
	
	// ----------------------------------------Speed----------------------------------------
	/** 倍速播放  **/
	public boolean isSupportSpeedRegulation()
	{
		// Forwarded without the parameter check that the other speed calls use.
		return mPlayBackSpeedControl.isSupportSpeedRegulation();
	}
	/** 慢速 **/
	public boolean speedSlow()
	{
		return !isParamExist() ? false : mPlayBackSpeedControl.speedSlow();
	}	
	/** 快速 **/
	public boolean speedFast()
	{
		return !isParamExist() ? false : mPlayBackSpeedControl.speedFast();
	}
	/** 慢速只播放I帧 **/
	public boolean speedSlowOnlyI()
	{
		return !isParamExist() ? false : mPlayBackSpeedControl.speedSlowOnlyI();
	}	
	/** 快速只播放I帧 **/
	public boolean speedFastOnlyI()
	{
		return !isParamExist() ? false : mPlayBackSpeedControl.speedFastOnlyI();
	}
		
	// ----------------------------------------Play----------------------------------------
	public void setFileInfoList(LinkedList<TimeRange> infoList)
	{
		// Stored by reference and not gated; a later stop with isDownload true clears this same
		// list in place.
		mPlayBackPlayControl.setFileInfoList(infoList);
	}
	public boolean isFileInfoListExist()
	{
		return !isParamExist() ? false : mPlayBackPlayControl.isFileInfoListExist();
	}
	public LinkedList<TimeRange> getFileInfoList()
	{
		return mPlayBackPlayControl.getFileInfoList();
	}
	public boolean start()
	{
		return !isParamExist() ? false : mPlayBackPlayControl.start();
	}
	public boolean pause()
	{
		return !isParamExist() ? false : mPlayBackPlayControl.pause();
	}
	public boolean resume()
	{
		return !isParamExist() ? false : mPlayBackPlayControl.resume();
	}
	public void stop(final boolean isDownload)
	{
		// Forwarded even with no parameter, so playback can still be stopped after clearParam.
		mPlayBackPlayControl.stop(isDownload);
	}
	public long checkCurrTime(final long currTime)
	{
		// With no parameter the time is returned as given; otherwise it is clamped to the file
		// list by PlayBackPlayControl.
		return isParamExist() ? mPlayBackPlayControl.checkCurrTime(currTime) : currTime;
	}
	
	// ----------------------------------------Others----------------------------------------
	public boolean refreshPlay()
	{
		return !isParamExist() ? false : mPlayBackOthersControl.refreshPlay();
	}
	
	// ----------------------------------------Callback----------------------------------------
	public void setCaptureCallback(OnPlayBackControlCallback onPlayBackControlCallback)
	{
		// Only capture, record and enlarge report through callbacks; the sound, speed, play and
		// other controls are given none here.
		mPlayBackCaptureControl.setOnPlayBackControlCallback(onPlayBackControlCallback);
	}
	public void setRecordCallback(OnPlayBackControlCallback onPlayBackControlCallback)
	{
		mPlayBackRecordControl.setOnPlayBackControlCallback(onPlayBackControlCallback);
	}
	public void setEnlargeCallback(OnPlayBackControlCallback onPlayBackControlCallback)
	{
		mPlayBackEnlargeControl.setOnPlayBackControlCallback(onPlayBackControlCallback);
	}
}
