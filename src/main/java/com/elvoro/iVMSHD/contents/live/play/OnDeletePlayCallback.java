/*
 * Callbacks for the pre, ready and done stages of deleting playback.
 */
package com.elvoro.iVMSHD.contents.live.play;

public interface OnDeletePlayCallback
{
	public void deletePlayPre();

	public void deletePlayReady();

	public void deletePlayDone();
}
