/*
 * Reports a player's start result with its error code, its stop, and the end of its playback.
 */
package com.elvoro.iVMSHD.contents.live.play;

import com.elvoro.module.business.play.task.BasePlayer;

public interface IPlayControlListener
{
	public void onStartFinishUI(boolean success, int errCode, final BasePlayer player);

	public void onStopFinishUI(BasePlayer player);

	public void onPlayFinishedUI(BasePlayer player);
}
