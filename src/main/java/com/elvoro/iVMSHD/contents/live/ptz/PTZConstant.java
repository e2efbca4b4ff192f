/*
 * Fixed PTZ speed, timing and preset-limit values shared by the PTZ control code.
 */
package com.elvoro.iVMSHD.contents.live.ptz;

public class PTZConstant {
	public static final int DEFAULT_PTZ_SPEED = 3;
	public static final int ACTION_ZOOM_TIME = 300;
	public static final int PTZ_DELAY_SPACE = 300;

	public static long SOBREBARRER_TIME = 200;
	public static int MAX_PRESET_COUNT = 256;// 预置点总数
}
