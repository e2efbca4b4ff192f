/*
 * Applies title bar commands to the title view. It registers with the TitleBarPresenterObserver
 * singleton, and update turns each broadcast into a reflective call of the same-named public
 * method on this presenter; the broadcast is either a bare method name or a TitleMessage. Each of
 * those methods forwards to the view handler. The presenter also keeps click callbacks delivered
 * through TitleMessage states and runs the right one when the view reports a right button click.
 * Because dispatch goes by name, each method here must keep the exact name and parameter type of
 * its counterpart in the observer.
 */
package com.elvoro.iVMSHD.titlebar;

import android.support.annotation.Nullable;

import com.elvoro.core.base.presenter.BaseActivityPresenter;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;
import com.elvoro.view.title.ITitleBarViewHandler;

import java.lang.reflect.Method;
import java.util.Observable;
import java.util.Observer;

public class TitleBarPresenter extends BaseActivityPresenter<ITitleBarViewHandler> implements ITitleBarPresenterObserver, Observer{
	private ITitleBarCallback mOnTitleRightBtnClickCallback = null;
	private ITitleBarCallback mOnTitleLeftBtnClickCallback = null;
	
	public TitleBarPresenter(@Nullable ITitleBarViewHandler viewHandler) {
		super(viewHandler);
	}

	@Override
	protected void initData() {
		TitleBarPresenterObserver.getInstance().addObserver(this);
	}

	@Override
	protected void initListener() {
		// The view handler is used without a null check here and in every forwarding method, so
		// this presenter needs a non-null view handler.
		mViewHandler.setOnTitleRightBtnClickListener(new ITitleBarViewHandler.OnTitleBtnClickListener() {
            @Override
            public void onTitleBtnClick(MENU_ITEM_TYPE targetItemType) {
                // Reads the field at click time, so a callback replaced later by an INIT or RIGHT
                // message takes effect on the next click.
                if(mOnTitleRightBtnClickCallback != null){
                    mOnTitleRightBtnClickCallback.update();
                }
            }
        });	
	}
	
	@Override
	protected void doExit() {
		super.doExit();
		// Only this presenter is removed; other observers of the singleton stay registered.
		TitleBarPresenterObserver.getInstance().deleteObserver(this);
	}
	
	public void initTitle(){
		mViewHandler.updateTitleStateType();
	}
	
	@Override
	public void update(Observable observable, Object data) {
		if(observable instanceof TitleBarPresenterObserver ){
			if(data instanceof String){
				try {
					// A bare String is the name of a public no-argument method, such as
					// showTitleLeftBtn. getMethod finds only public methods, and any lookup or
					// invocation failure is printed and dropped.
					Method method = getClass().getMethod((String) data);
					method.setAccessible(true);
					method.invoke(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(data instanceof TitleMessage){
				TitleMessage message = (TitleMessage)data;
				String methodName = message.getMethodName();
				String centerText = message.getCenterText();
				boolean bool = message.isBool();
				int state = message.getState();
				ITitleBarCallback callback = message.getCallback();
				// Messages without a method name are ignored.
				if(methodName != null){
					try {
						// Branch order decides the target signature. Non-null text means a String
						// parameter; otherwise a state of zero or more selects callback handling,
						// and the default state of -1 means a boolean parameter. For example,
						// setTitleRightBtnSelected(true) arrives with null text and state -1 and
						// takes the boolean branch, while a String message with null text also
						// lands there and its lookup fails.
						if(centerText!= null){
							Method method = getClass().getMethod(methodName,String.class);
							method.setAccessible(true);
							method.invoke(this,centerText);
						}else if(state >= 0){
							// Only INIT (0), LEFT (16) and RIGHT (32) are acted on. Any other
							// state, such as RIGHT_SHOW (33), matches no case and changes nothing.
							switch (state) {
							case TitleMessage.INIT:
								// For an initTitle message this resolves to the no-argument
								// initTitle below, which refreshes the view's title state.
								Method method1 = getClass().getMethod(methodName);
								method1.setAccessible(true);
								method1.invoke(this);
								// 初始化时传入的回调作为右侧按钮的点击回调
								mOnTitleRightBtnClickCallback = callback;
								break;
							case TitleMessage.LEFT:
								mOnTitleLeftBtnClickCallback = callback;
								break;
							case TitleMessage.RIGHT:
								mOnTitleRightBtnClickCallback = callback;
								break;
							}
						}else {
							Method method = getClass().getMethod(methodName,boolean.class);
							method.setAccessible(true);
							method.invoke(this,bool);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**

	 * 设置中间title的文字

	 */

	@Override

	public void setTitleCenterText(String data) {

		mViewHandler.setTitleCenterText(data);

	}

	//==============左侧Title Begin===================================

	/**

	 * 显示左侧的文字和图片

	 */

	@Override

	public void showTitleLeftBtn() {

		mViewHandler.setTitleLeftBtnShowOrHide(true);

	}

	/**

	 * 隐藏左侧title的文字和图片

	 */

	@Override

	public void hideTitleLeftBtn() {

		mViewHandler.setTitleLeftBtnShowOrHide(false);

	}

	/**

	 * 显示左侧文字

	 */

	@Override

	public void showTitleLeftBtnText() {

		mViewHandler.setTitleLeftBtnTextShowOrHide(true);

	}



	@Override

	public void hideTitleLeftBtnText() {

		mViewHandler.setTitleLeftBtnTextShowOrHide(false);

	}

	/**

	 * 显示左侧关闭图标

	 */

	@Override

	public void showLeftIconClose() {

		mViewHandler.showLeftIconClose();

	}

	/**

	 * 显示左侧title的返回头像

	 */

	@Override

	public void showLeftIconGoBack() {

		mViewHandler.showLeftIconGoBack();

	}

	/**

	 * 设置左侧标题的文字描述

	 */

	@Override

	public void setTitleLeftBtnText(String text) {

		mViewHandler.setTitleLeftBtnText(text);

	}

	//==============右侧Title Begin===================================

	/**

	 * 显示右侧title图标

	 */

	@Override

	public void showTitleRightBtn() {

		mViewHandler.setTitleRightBtnShowOrHide(true);

	}

	/**

	 * 隐藏右侧title图标

	 */

	@Override

	public void hideTitleRightBtn() {

		mViewHandler.setTitleRightBtnShowOrHide(false);

	}

	/**

	 * 选中右侧Title图标

	 */

	@Override

	public void setTitleRightBtnSelected(boolean isSelected){

		mViewHandler.setTitleRightBtnSelected(isSelected);

	}

	/**

	 * 显示右侧保存图标

	 */

	@Override

	public void showRightIconSave() {

		mViewHandler.showRightIconSave();

	}

	/**

	 * 显示右侧删除图标

	 */

	@Override

	public void showRightIconDelete() {

		mViewHandler.showRightIconDelete();

	}

	/**

	 * 显示右侧取消头像

	 */

	@Override

	public void showRightIconCancel() {

		mViewHandler.showRightIconCancel();

	}

	/**

	 * 显示右侧编辑图标

	 */

	@Override

	public void showRightIconEdit() {

		mViewHandler.showRightIconEdit();

	}

	/**

	 * 显示通道头像

	 */

	@Override

	public void showRightIconChannel() {

		mViewHandler.showRightIconChannel();

	}
	
	/**
	 * 显示删除图标 透明度0.1
	 */
	public void showTitleDeleteImage(){
		mViewHandler.setTitleDeleteImageShowOrHide(true);
	}
	
	/**
	 * 隐藏删除图标 透明度0
	 */
	public void hideTitleDeleteImage(){
		mViewHandler.setTitleDeleteImageShowOrHide(false);
	}
	
	/**
	 * 选中删除图标 透明度不变
	 */
	public void setTitleDeleteImageSelected(boolean isSelected){
		mViewHandler.setTitleDeleteImageSelected(isSelected);
	}
}
