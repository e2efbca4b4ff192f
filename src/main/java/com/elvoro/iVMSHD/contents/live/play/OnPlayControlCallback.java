/*
 * Adds per-window hooks before starting and stopping to the player start result, stop and
 * playback-finished callbacks also found in IPlayControlListener.
 */
package com.elvoro.iVMSHD.contents.live.play;

import com.elvoro.module.business.play.task.BasePlayer;

public interface OnPlayControlCallback
{
	public void onStartPrepare(PlayWindow playWindow);

	public void onStopPrepareUI(PlayWindow playWindow);

	public void onStartFinishUI(boolean success, int errCode, final BasePlayer player);

	public void onStopFinishUI(BasePlayer player);

	public void onPlayFinishedUI(BasePlayer player);
}
