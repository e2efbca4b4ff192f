/*
 * Starts and stops recording of the playback view and reports a full disk. startRecord checks
 * storage permission, then posts the runnable built in initListeners to the background thread,
 * which calls PreviewManager.startRecording and sends the outcome to the main thread. A flag
 * blocks another start, and any stop, until that outcome arrives. For a full disk, one listener
 * registered with PreviewManager at class load fans out to a static list that each control joins
 * on setParam.
 */
package com.elvoro.iVMSHD.contents.playback.control;

import com.elvoro.core.utils.Z;
import com.elvoro.module.business.display.manager.PreviewManager;
import com.elvoro.module.business.play.task.BasePlayer;
import com.elvoro.module.business.play.task.PlayViewHolder;
import com.elvoro.module.error.LastErrorHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class PlayBackRecordControl extends PlayBackBaseControl
{
	/**
	 * Shared by the record controls of every manager; its own monitor guards compound steps and
	 * iteration.
	 */
	private static final List<OnRecordExceptionListener> mOnRecordExceptionListenerList;
	static
	{
		mOnRecordExceptionListenerList = Collections.synchronizedList(new ArrayList<OnRecordExceptionListener>());
		PreviewManager.getInstance().setNoSpaceListener(new BasePlayer.NoSpaceListener() 
		{
			@Override
			public void onNoSpaceUI(BasePlayer mBasePlayer) 
			{
				if(mBasePlayer != null)
				{
					PlayViewHolder playView =mBasePlayer.getDisplayView();
					if(playView != null)
					{
						// The list is locked for the whole loop, as iterating a synchronized list
						// needs its monitor; an exception from one listener is printed and ends
						// the loop.
						synchronized(mOnRecordExceptionListenerList)
			    		{
			    			Z.log().e("PlayBackRecordControl", "mPlayBackRecordControl --> onNoSpaceUI is error... 存储空间已满！");
			    			try
							{
								Iterator<OnRecordExceptionListener> iter = mOnRecordExceptionListenerList.iterator();
								OnRecordExceptionListener listener;  
					            while(iter.hasNext()) 
					            {  
					            	listener = iter.next();
					            	listener.onNoSpaceUI(playView);
					            } 
				    		}
				    		catch(Exception e)
				    		{
				    			e.printStackTrace();
				    		} 
			    		}
					}
				}		
			}
		});	
	}
	private Runnable mPlayBackRecordControlStartRunnable = null;
	private OnRecordExceptionListener mOnRecordExceptionListener = null;
	/**
	 * False from posting a start until its result has been handled on the main thread.
	 */
	private volatile boolean mIsRecordStartFinish = true;
	
	public PlayBackRecordControl(PlayViewHolder playView)
	{
		super(playView);
	}
	
	private static interface OnRecordExceptionListener
	{
		public void onNoSpaceUI(final PlayViewHolder playView);
	}
	
	private void addOnRecordExceptionListener(OnRecordExceptionListener onRecordExceptionListener)
	{
		if(onRecordExceptionListener != null)
		{
			synchronized(mOnRecordExceptionListenerList)
    		{
				// The whole remove-then-add runs under the list lock, so the notifier never sees
				// this listener missing or listed twice.
				while (mOnRecordExceptionListenerList.contains(onRecordExceptionListener))
				{
					mOnRecordExceptionListenerList.remove(onRecordExceptionListener);
				}
				
				mOnRecordExceptionListenerList.add(onRecordExceptionListener);
    		}
		}
	}
	
	@Override
	protected void initListeners()
	{
		mPlayBackRecordControlStartRunnable = new Runnable()
		{
			@Override
			public void run() 
			{
				if(!PreviewManager.getInstance().startRecording(mPlayView))
				{		
					// Read on the background thread and kept in a final local for the main-thread
					// callback.
					final int lastError = LastErrorHolder.getInstance().getCode();
					Z.log().e(TAG, "mPlayBackRecordControl --> startRecord is error... " + lastError);
					
					postUI(new Runnable() 
					{
						@Override
						public void run() 
						{
							if(mOnPlayBackControlCallback != null)
							{
								mOnPlayBackControlCallback.onError(lastError);
							}
							
							mIsRecordStartFinish = true;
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
							
							mIsRecordStartFinish = true;
						}
					});
				}	
			}
		};
		
		// One listener is kept per control and re-added on each setParam; the add drops any
		// equal entry first, so the shared static list holds it only once.
		if(mOnRecordExceptionListener == null)
		{
			mOnRecordExceptionListener = new OnRecordExceptionListener() 
			{
				@Override
				public void onNoSpaceUI(PlayViewHolder playView) 
				{
					// Every registered listener hears every full-disk event, so each acts only on
					// the event for its own view.
					if(playView != null && playView.equals(mPlayView))
					{
						if(mOnPlayBackControlCallback != null)
						{
							mOnPlayBackControlCallback.onError(OnPlayBackControlCallback.NOT_SPACE);
						}
					}
				}
			};
		}
		addOnRecordExceptionListener(mOnRecordExceptionListener);
	}
	
	/**
	 * 开始录像
	 */
	public boolean startRecord()
	{	
		// No parameter check here; the manager gates this call, and a missing permission is
		// reported at once on the calling thread.
		if (!hasStoragePermission())
		{
			if(mOnPlayBackControlCallback != null)
			{
				mOnPlayBackControlCallback.onError(OnPlayBackControlCallback.NOT_PERMISSION);
			}
			return false;
		}
		else if(!mIsRecordStartFinish)
		{
			Z.log().e(TAG, "mPlayBackRecordControl startRecord（）--> abandon...");
			return false;
		}
		
		mIsRecordStartFinish = false;
		postBG(mPlayBackRecordControlStartRunnable);
		return true;
	}
	/**
	 * 停止录像
	 */
	public boolean stopRecord()
	{
		// While a start is pending, a stop is refused with false and no callback.
		if(!mIsRecordStartFinish)
		{
			Z.log().e(TAG, "mPlayBackRecordControl stopRecord（）--> abandon...");
			return false;
		}
		
		return PreviewManager.getInstance().stopRecording(mPlayView);
	}
}
