/*
 * Declares what a full-screen image pager screen offers its controller: it takes the list to show,
 * the selected index and timer resets, and reports user actions back through the Callback
 * listeners.
 */
package com.elvoro.view.contents.image.activity;

import com.elvoro.core.base.view.IBaseActivityViewHandler;
import com.elvoro.view.contents.image.entity.UIImageChildInfo;

import java.util.List;

public interface IImageDisplayViewHandler extends IBaseActivityViewHandler{
	
	public void addDisplayImageList(List<UIImageChildInfo> entityList);
	
	/**
	 * In ImageDisplayViewHandler this restarts the countdown after which the bars hide.
	 */
	public void resetStartViewTime();
	
	public void setCurrSelectedIndex(int mCurrentPosition);
	
	public void setOnDeleteClickListener(Callback.OnDeleteClickListener onDeleteClickListener);
	
	public void setOnGoBackClickListener(Callback.OnGoBackClickListener onGoBackClickListener);
	
	public void setOnPlayLocalClickListener(Callback.OnPlayLocalClickListener onPlayLocalClickListener);
	
	public void setOnShareClickListener(Callback.OnShareClickListener onShareClickListener);
}
