package com.elvoro.iVMSHD.contents.constants;

import com.elvoro.view.contents.play.group.PLAY_VIEW_TYPE;

/**
 * 播放时所需要的一些参数控制参数
 */
public interface ControlConstants {

	/**
	 * 当前视频显示的类型
	 */
	PLAY_VIEW_TYPE PLAY_VIEW = PLAY_VIEW_TYPE.SurfaceView;
}
