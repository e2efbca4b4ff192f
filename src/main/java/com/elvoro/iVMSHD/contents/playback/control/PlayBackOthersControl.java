/*
 * Asks PreviewManager to refresh playback on this view, returning false when no parameter is set
 * and otherwise its result.
 */
package com.elvoro.iVMSHD.contents.playback.control;

import com.elvoro.module.business.display.manager.PreviewManager;
import com.elvoro.module.business.play.task.PlayViewHolder;

final class PlayBackOthersControl extends PlayBackBaseControl
{
	public PlayBackOthersControl(PlayViewHolder playView)
	{
		super(playView);
	}
	/** 刷新播放  **/
	public boolean refreshPlay()
	{
		if(isParamError())
		{
			return false;
		}
		
		return PreviewManager.getInstance().refreshPlay(mPlayView);
	}
}
