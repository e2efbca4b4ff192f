/*
 * Turns digital zoom on or off for the playback view through PreviewManager. openEnlarge copies
 * the two caller rectangles into regions owned by this control and passes those on; closeEnlarge
 * passes null regions to switch zoom off.
 */
package com.elvoro.iVMSHD.contents.playback.control;

import android.graphics.RectF;

import com.elvoro.module.business.display.ZoomRegion;
import com.elvoro.module.business.display.manager.PreviewManager;
import com.elvoro.module.business.play.task.PlayViewHolder;
import com.elvoro.module.entity.channel.BaseChannel;

/**
 * Enlarge is allowed only on a channel that is not hard decoding (isHardDecoding false); otherwise
 * onError reports HARD_DECODE_ERROR.
 */
final class PlayBackEnlargeControl extends PlayBackBaseControl
{
	/**
	 * Reused for every open call, so the caller's RectF objects are never handed on, only their
	 * edge values.
	 */
	private ZoomRegion mEnlargeOriginalRect = new ZoomRegion();
	private ZoomRegion mEnlargeCurrentRect = new ZoomRegion();
	
	public PlayBackEnlargeControl(PlayViewHolder playView)
	{
		super(playView);
	}
	
	private boolean isSupportEnlargeZoom()
	{	
		boolean isSupportEnlargeZoom = false;
		if(!isParamError())
		{
			BaseChannel channel = mParam.getChannel();	
			if(channel != null)
			{
				if(!channel.isHardDecoding())
				{
					isSupportEnlargeZoom = true;
				}
			}			
		}
		return isSupportEnlargeZoom;
	}
	
	/** 开启放大  **/
	public boolean openEnlarge(RectF originalRect, RectF currentRect)
	{
		// With no parameter this returns false without any callback.
		boolean result = false;
		if(!isParamError())
		{
			if (!isSupportEnlargeZoom())
			{
				if (mOnPlayBackControlCallback != null)
				{
					mOnPlayBackControlCallback.onError(OnPlayBackControlCallback.HARD_DECODE_ERROR);
				}
			}
			else
			{
				// Both rectangles must be non-null here, as their fields are read directly.
				mEnlargeOriginalRect.set(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
				mEnlargeCurrentRect.set(currentRect.left, currentRect.top, currentRect.right, currentRect.bottom);
				result = PreviewManager.getInstance().setEnlarge(mPlayView, true, mEnlargeOriginalRect, mEnlargeCurrentRect);
			}
		}
		
		return result;		
	}
	
	/** 关闭放大  **/
	public boolean closeEnlarge()
	{
		boolean result = false;
		// Unlike openEnlarge, an unsupported channel here gives false with no callback.
		if(!isParamError() && isSupportEnlargeZoom())
		{
			result =  PreviewManager.getInstance().setEnlarge(mPlayView, false, null, null);
		}
		
		return result;
	}
}
