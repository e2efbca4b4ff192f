/*
 * Takes a snapshot of the playback view without blocking the caller. capture checks the parameter,
 * storage permission and software decoding in that order, and reports the last two failures
 * through the callback at once on the calling thread. It then marks a capture as running and posts
 * the runnable built in initListeners to the shared background thread. That runnable calls
 * PreviewManager.capture and posts the outcome to the main thread, where the callback fires and
 * the running flag is reset.
 */
package com.elvoro.iVMSHD.contents.playback.control;

import com.elvoro.core.utils.Z;
import com.elvoro.module.business.display.manager.PreviewManager;
import com.elvoro.module.business.play.task.PlayViewHolder;
import com.elvoro.module.entity.channel.BaseChannel;
import com.elvoro.module.error.LastErrorHolder;

final class PlayBackCaptureControl extends PlayBackBaseControl
{	
	private Runnable mPlayBackCaptureControlRunnable = null;
	/**
	 * False from the moment a capture is posted until its result has been delivered on the main
	 * thread, so only one capture per control can be in flight.
	 */
	private volatile boolean mIsCaptureFinish = true;
	
	public PlayBackCaptureControl(PlayViewHolder playView)
	{
		super(playView);
	}
	
	private boolean isSupportCapture()
	{
		boolean isSupportCapture = false;
		if(!isParamError())
		{
			BaseChannel channel = mParam.getChannel();	
			if(channel != null)
			{
				if(!channel.isHardDecoding())
				{
					isSupportCapture = true;
				}
			}			
		}
		return isSupportCapture;
	}
	
	public boolean capture()
	{
		boolean result = false;
		if(!isParamError())
		{
			if (!hasStoragePermission())
			{
				if (mOnPlayBackControlCallback != null)
				{
					mOnPlayBackControlCallback.onError(OnPlayBackControlCallback.NOT_PERMISSION);
				}
				return false;
			}
			else if (!isSupportCapture())
			{
				if (mOnPlayBackControlCallback != null)
				{
					mOnPlayBackControlCallback.onError(OnPlayBackControlCallback.HARD_DECODE_ERROR);
				}
				return false;
			}
			else
			{
				// onSuccess is delivered on the main thread once the posted capture has succeeded.
				if (!mIsCaptureFinish)
				{
					// A capture requested while another is still running is dropped with only this
					// log entry and no callback.
					Z.log().e(TAG, "mPlayBackCaptureControl capture（）--> abandon...");
					return false;
				}
				result = true;
				
				mIsCaptureFinish = false;
				postBG(mPlayBackCaptureControlRunnable);
			}
		}
		
		return result;
	}
	
	@Override
	protected void initListeners()
	{
		mPlayBackCaptureControlRunnable = new Runnable()
		{
			@Override
			public void run() 
			{
				if(!PreviewManager.getInstance().capture(mPlayView))
				{
					// The code is read here on the background thread and kept in a final local so
					// the main-thread callback can report it.
					final int lastError = LastErrorHolder.getInstance().getCode();
					Z.log().e(TAG, "mPlayBackCaptureControl --> capture is error... " + lastError);
					
					postUI(new Runnable() 
					{
						@Override
						public void run() 
						{
							if(mOnPlayBackControlCallback != null)
							{
								mOnPlayBackControlCallback.onError(lastError);
							}
							
							mIsCaptureFinish = true;						
						}
					});	
				}
				else
				{
					postUI(new Runnable() 
					{
						@Override
						public void run() 
						{
							if(mOnPlayBackControlCallback != null)
							{
								mOnPlayBackControlCallback.onSuccess();
							}
							
							mIsCaptureFinish = true;
						}
					});
				}	
			}
		};
	}
}
