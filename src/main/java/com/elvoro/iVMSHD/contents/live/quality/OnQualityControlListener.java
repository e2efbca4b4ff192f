/*
 * Callbacks through which QualityControl drives the live-view quality controls: it enables and
 * selects the main, sub and custom stream buttons, and reports when a save or a stream switch
 * finishes for a play window.
 */
package com.elvoro.iVMSHD.contents.live.quality;

import com.elvoro.iVMSHD.contents.live.play.PlayWindow;

public interface OnQualityControlListener {
	/**
	 * 设置主码流按钮可选或者不可选
	 * @param isEnable
	 */
	public void setMainStreamButtonEnabled(boolean isEnable);
	
	/**
	 * 设置副码流按钮可选或者不可选
	 * @param isEnable
	 */
	public void setSubStreamButtonEnabled(boolean isEnable);
	
	public void setCustomStreamButtonEnabled(boolean isEnable);
	
	/**
	 * 设置主码流按钮为选中状态(其他为非选中)
	 */
	public void setMainStreamButtonSelected();
	
	/**
	 * 设置副码流按钮为选中状态(其他为非选中)
	 */
	public void setSubStreamButtonSelected();
	
	/**
	 * 码流切换完成通知。
	 * @param win 所选中的窗口
	 */
	public void onStreamTypeChanged(PlayWindow win);
	
	
	/**
	 * QualityControl calls this after a stream parameter save succeeds, before any
	 * onStreamTypeChanged call for the same window.
	 */
	public void onCloseEnlarge(PlayWindow win);

}
