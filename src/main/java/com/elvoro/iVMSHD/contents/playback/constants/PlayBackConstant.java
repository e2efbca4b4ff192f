/*
 * Playback constants; PLAYBACK_MOVE_BACK_TIME is 10,000 ms, the step back from a file list's end.
 */
package com.elvoro.iVMSHD.contents.playback.constants;

public interface PlayBackConstant
{
	final int NULL = -100;
	final long PLAYBACK_RESUME_DELAYED_TIME = 500;
	final int PLAYBACK_MOVE_BACK_TIME = 10 * 1000;
	
}
