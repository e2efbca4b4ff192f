/*
 * Result callback for playback controls; onError gets one of these codes (DEFAULT_ERROR -256, then
 * -257, -258, -259) or a code read from LastErrorHolder.
 */
package com.elvoro.iVMSHD.contents.playback.control;

public interface OnPlayBackControlCallback
{
	/*** 没有权限  ***/
	final static int NOT_PERMISSION = -256 - 1;
	/*** 硬解错误，一般是设备不支持  ***/
	final static int HARD_DECODE_ERROR = NOT_PERMISSION - 1;
	/*** 存储空间不足  ***/
	final static int NOT_SPACE = HARD_DECODE_ERROR - 1;
	/*** 默认错误  ***/
	final static int DEFAULT_ERROR = -256;	
	
	public void onSuccess();
	public void onError(final int errorCode);
}
