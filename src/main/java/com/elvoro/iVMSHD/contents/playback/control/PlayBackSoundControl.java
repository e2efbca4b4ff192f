/*
 * Turns sound on or off for the playback view through PreviewManager; neither method checks the
 * parameter and both rely on the manager to gate the calls.
 */
package com.elvoro.iVMSHD.contents.playback.control;

import com.elvoro.module.business.display.manager.PreviewManager;
import com.elvoro.module.business.play.task.PlayViewHolder;

/**
 * 声音操作
 */
class PlayBackSoundControl extends PlayBackBaseControl
{
	public PlayBackSoundControl(PlayViewHolder playView)
	{
		super(playView);
	}
	/**
	 * 开启声音
	 */
	public boolean openSound()
	{
		return PreviewManager.getInstance().openSound(mPlayView);
	}
	/** 关闭声音  **/
	public boolean closeSound()
	{
		return PreviewManager.getInstance().closeSound(mPlayView);
	}
}
