/*
 * Declares the local playback screen's view contract: it exposes its seek bar, title bar, toolbar
 * and window group sub-handlers, shows or hides the playback area, and restarts its view timer. It
 * reports window button clicks and go-back through listeners.
 */
package com.elvoro.view.contents.image.activity;

import com.elvoro.core.base.view.IBaseActivityViewHandler;
import com.elvoro.view.contents.image.activity.seekbar.ISeekBarViewHandler;
import com.elvoro.view.contents.play.group.IWindowGroupViewHandler;
import com.elvoro.view.contents.play.group.OnWindowViewHandlerCallback;
import com.elvoro.view.contents.play.toolbar.IToolBarViewHandler;
import com.elvoro.view.title.ITitleBarViewHandler;

public interface IImageLocalPlayViewHandler extends IBaseActivityViewHandler{
	
	public ISeekBarViewHandler getSeekBarViewHandler();
	
	public ITitleBarViewHandler getTitleBarViewHandler();
	
	public IToolBarViewHandler getToolBarViewHandler();
	
	public IWindowGroupViewHandler getWindowGroupViewHandler();
	
	public void resetStartViewTime();
	
	public void setLocalPlayShowOrHide(boolean isShow);
	
	public void setOnLocalPlayWindowListener(OnWindowViewHandlerCallback.OnWindowBtnClickListener onWindowBtnClickListener);
	
	public void setOnGoBackClickListener(Callback.OnGoBackClickListener onGoBackClickListener);
	
	/**
	 * Takes the current position and a maximum for the title; how they are formatted is left to
	 * the implementation.
	 */
	public void updateTitleText(int curPosition, int max);

}
