/*
 * Base for the per-feature playback controls: each holds one PlayViewHolder, a result callback and
 * the shared parameter object, and can queue work on a background thread or on the main thread.
 * setParam stores the parameter and then calls the initListeners hook, where subclasses build
 * their runnables, so a control must be given a parameter before it posts any of them.
 */
package com.elvoro.iVMSHD.contents.playback.control;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.elvoro.core.utils.Z;
import com.elvoro.module.business.play.task.PlayViewHolder;

abstract class PlayBackBaseControl
{
	private static final String THREAD_TAG = "PlayBackBaseControl";
	private static final Handler mPlayBackControlManagerBGHandler;
	private static final Handler mPlayBackControlManagerUIHandler;
	/**
	 * Both handlers are static, so every control of every manager shares one background thread and
	 * its posted work runs one item at a time, in post order.
	 */
	static
	{
		HandlerThread handlerThread = new HandlerThread(THREAD_TAG);
		handlerThread.start();
		mPlayBackControlManagerBGHandler = new Handler(handlerThread.getLooper());
		mPlayBackControlManagerUIHandler = new Handler(Looper.getMainLooper());
	}
	
	protected final String TAG = getClass().getSimpleName();
	
	protected final PlayViewHolder mPlayView;
	protected OnPlayBackControlCallback mOnPlayBackControlCallback;
	protected PlayBackControlParam mParam;
	
	public PlayBackBaseControl(PlayViewHolder playView)
	{
		mPlayView = playView;
	}
	
	protected final boolean hasStoragePermission()
	{
		return Z.utils().sdCard().hasStoragePermission();
	}
	
	public void setOnPlayBackControlCallback(OnPlayBackControlCallback onPlayBackControlCallback)
	{
		mOnPlayBackControlCallback = onPlayBackControlCallback;
	}
	
	public void setParam(PlayBackControlParam param)
	{
		mParam = param;
		initListeners();
	}
	
	public void clearParam()
	{
		mParam = null;
	}
	
	public boolean isParamError()
	{
		return mParam == null;
	}
	
	protected void initListeners()
	{}
	
	protected void postBG(Runnable r)
	{
		mPlayBackControlManagerBGHandler.post(r);
	}
	
	protected void postUI(Runnable r)
	{
		mPlayBackControlManagerUIHandler.post(r);
	}
	
}
