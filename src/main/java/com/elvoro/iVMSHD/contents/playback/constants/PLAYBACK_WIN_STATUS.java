/*
 * Playback window states, each constant carrying an error code; since an enum constant is one
 * shared instance, a code set anywhere is seen by every holder of it.
 */
package com.elvoro.iVMSHD.contents.playback.constants;

public enum PLAYBACK_WIN_STATUS 
{	
	PLAY_FINISH,
	REQUEST_PLAY,
	PLAYING,
	REQUEST_STOP,
	PLAY_FAIL,
	
	IDLE,
	PAUSE,
	PLAY_EXCEPTION,
	OPERATION_FAIL;
	
	private volatile int mLastErrorCode;

	public int getLastErrorCode()
	{
		return mLastErrorCode;
	}

	public PLAYBACK_WIN_STATUS setLastErrorCode(int lastErrorCode)
	{
		this.mLastErrorCode = lastErrorCode;
		return this;
	}
}
