/*
 * Process-wide Observable singleton that lets callers drive the title bar without holding a
 * TitleBarPresenter. Each method sets the changed flag and broadcasts its own method name, read
 * from the current stack trace. The name goes out alone or wrapped in a TitleMessage with a text,
 * a boolean, or a state and callback. TitleBarPresenter.update then reflectively calls the
 * presenter method of that name, and the callback methods use states to say which click callback
 * to store.
 */
package com.elvoro.iVMSHD.titlebar;

import java.util.Observable;

public class TitleBarPresenterObserver extends Observable  implements ITitleBarPresenterObserver{
	/**
	 * Created lazily by the first getInstance call and kept for the life of the process.
	 */
	private static TitleBarPresenterObserver mObservable;
	// The Android runtime puts getThreadStackTrace and getStackTrace before the current method,
	// a Java VM (the Robolectric host) only getStackTrace.
	private static final int METHOD_FRAME = System.getProperty("java.vm.name", "").contains("Dalvik") ? 2 : 1;
	
	private TitleBarPresenterObserver(){
	}

	public static TitleBarPresenterObserver getInstance(){
		if(mObservable == null){
			mObservable = new TitleBarPresenterObserver();
		}
		return mObservable;
	}
	
	
	//====中间Title BEGIN=====
	/**
	 * 设置中间Title文字
	 * @param text
	 */
	@Override
	public void setTitleCenterText(String text){
		setChanged();
		// The message carries the name setTitleCenterText with the text, so the presenter calls
		// its own setTitleCenterText(String).
		notifyObservers(new TitleMessage(Thread.currentThread().getStackTrace()[METHOD_FRAME].getMethodName(), text));
	}
	
	//=====左侧Title BEGIN=====
	/**
	 * 显示左侧Title图标及文字
	 */
	@Override
	public void showTitleLeftBtn(){
		setChanged();
		// Broadcasts the plain String showTitleLeftBtn, which the presenter invokes as a
		// no-argument method. Renaming this method without renaming the presenter's makes the
		// lookup fail, and the command is dropped.
		notifyObservers(Thread.currentThread().getStackTrace()[METHOD_FRAME].getMethodName());
	}
	
	/**
	 * 隐藏左侧Title图标及文字
	 */
	@Override
	public void hideTitleLeftBtn(){
		setChanged();
		notifyObservers(Thread.currentThread().getStackTrace()[METHOD_FRAME].getMethodName());
	}
	
	/**
	 * 显示左侧Title文字
	 */
	@Override
	public void showTitleLeftBtnText(){
		setChanged();
		notifyObservers(Thread.currentThread().getStackTrace()[METHOD_FRAME].getMethodName());
	}
	
	/**
	 * 隐藏左侧Title文字
	 */
	@Override
	public void hideTitleLeftBtnText(){
		setChanged();
		notifyObservers(Thread.currentThread().getStackTrace()[METHOD_FRAME].getMethodName());
	}
	
	/**
	 * 显示左侧关闭图标
	 */
	@Override
	public void showLeftIconClose(){
		setChanged();
		notifyObservers(Thread.currentThread().getStackTrace()[METHOD_FRAME].getMethodName());
	}
	
	/**
	 * 显示左侧返回图标
	 */
	@Override
	public void showLeftIconGoBack(){
		setChanged();
		notifyObservers(Thread.currentThread().getStackTrace()[METHOD_FRAME].getMethodName());
	}
	
	/**
	 * 设置文字
	 */
	@Override
	public void setTitleLeftBtnText(String text){
		setChanged();
		notifyObservers(new TitleMessage(Thread.currentThread().getStackTrace()[METHOD_FRAME].getMethodName(), text));
	}
	
	//=====右侧Title BEGIN=====
	/**
	 * 显示右侧Title图标
	 */
	@Override
	public void showTitleRightBtn(){
		setChanged();
		notifyObservers(Thread.currentThread().getStackTrace()[METHOD_FRAME].getMethodName());
	}
	
	/**
	 * 隐藏右侧Title图标
	 */
	@Override
	public void hideTitleRightBtn(){
		setChanged();
		notifyObservers(Thread.currentThread().getStackTrace()[METHOD_FRAME].getMethodName());
	}
	
	/**
	 * 选中右侧Title图标
	 */
	@Override
	public void setTitleRightBtnSelected(boolean isSelected){
		setChanged();
		// The boolean constructor leaves the state at -1, which steers the presenter to its
		// boolean-parameter branch.
		notifyObservers(new TitleMessage(Thread.currentThread().getStackTrace()[METHOD_FRAME].getMethodName(), isSelected));
	}
	/**
	 * 显示右侧保存图标
	 */
	@Override
	public void showRightIconSave(){
		setChanged();
		notifyObservers(Thread.currentThread().getStackTrace()[METHOD_FRAME].getMethodName());
	}
	/**
	 * 显示右侧删除图标
	 */
	@Override
	public void showRightIconDelete(){
		setChanged();
		notifyObservers(Thread.currentThread().getStackTrace()[METHOD_FRAME].getMethodName());
	}
	/**
	 * 显示右侧取消图标
	 */
	@Override
	public void showRightIconCancel(){
		setChanged();
		notifyObservers(Thread.currentThread().getStackTrace()[METHOD_FRAME].getMethodName());
	}
	/**
	 * 显示右侧编辑图标
	 */
	@Override
	public void showRightIconEdit(){
		setChanged();
		notifyObservers(Thread.currentThread().getStackTrace()[METHOD_FRAME].getMethodName());
	}
	/**
	 * 显示右侧通道图标
	 */
	@Override
	public void showRightIconChannel(){
		setChanged();
		notifyObservers(Thread.currentThread().getStackTrace()[METHOD_FRAME].getMethodName());
	}
	
	//====Delete Selected Image Title BEGIN====
	/**
	 * 显示删除图标 透明度0.1
	 */
	@Override
	public void showTitleDeleteImage(){
		setChanged();
		notifyObservers(Thread.currentThread().getStackTrace()[METHOD_FRAME].getMethodName());
	}
	
	/**
	 * 隐藏删除图标 透明度0
	 */
	@Override
	public void hideTitleDeleteImage(){
		setChanged();
		notifyObservers(Thread.currentThread().getStackTrace()[METHOD_FRAME].getMethodName());
	}
	
	/**
	 * 选中删除图标 透明度不变
	 */
	@Override
	public void setTitleDeleteImageSelected(boolean isSelected){
		setChanged();
		notifyObservers(new TitleMessage(Thread.currentThread().getStackTrace()[METHOD_FRAME].getMethodName(), isSelected));
	}
	
	
	//=====Init Title=====
	public void initTitle(ITitleBarCallback onTitleBtnClickCallback){
		setChanged();
		// State INIT makes the presenter call its initTitle() and then store this callback as the
		// right button's click callback.
		notifyObservers(new TitleMessage(Thread.currentThread().getStackTrace()[METHOD_FRAME].getMethodName(), TitleMessage.INIT,onTitleBtnClickCallback));
	}
	/**
	 * 设置左侧标题的点击事件
	 */
	public void setOnTitleLeftBtnClickListener(ITitleBarCallback onTitleBtnClickCallback) {
		setChanged();
		// State LEFT only stores the callback as the left one; no title method is invoked.
		notifyObservers(new TitleMessage(Thread.currentThread().getStackTrace()[METHOD_FRAME].getMethodName(), TitleMessage.LEFT,onTitleBtnClickCallback));
	}
	
	/**
	 * 设置右侧标题的点击事件
	 */
	public void setOnTitleRightBtnClickListener(ITitleBarCallback onTitleBtnClickCallback) {
		setChanged();
		notifyObservers(new TitleMessage(Thread.currentThread().getStackTrace()[METHOD_FRAME].getMethodName(), TitleMessage.RIGHT,onTitleBtnClickCallback));
	}
	
	/**
	 * Sends any state, but only INIT, LEFT and RIGHT have an effect. INIT here would look up a
	 * public no-argument method named update on the presenter.
	 */
	public void update(int state, ITitleBarCallback onTitleBtnClickCallback) {
		setChanged();
		notifyObservers(new TitleMessage(Thread.currentThread().getStackTrace()[METHOD_FRAME].getMethodName(), state,onTitleBtnClickCallback));
	}
}
