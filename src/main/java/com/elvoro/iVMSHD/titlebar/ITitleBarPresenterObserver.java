package com.elvoro.iVMSHD.titlebar;

/**
 * Title-bar commands; TitleBarPresenter finds its implementations by method name, so names and
 * parameter types here must match exactly on both sides.
 */
interface ITitleBarPresenterObserver{
	//====中间Title BEGIN=====
	/**
	 * 设置中间Title文字
	 * @param text
	 */
	public void setTitleCenterText(String text);
	
	
	//=====左侧Title BEGIN=====
	/**
	 * 显示左侧Title图标及文字
	 */
	public void showTitleLeftBtn();
	/**
	 * 隐藏左侧Title图标及文字
	 */
	public void hideTitleLeftBtn();
	/**
	 * 显示左侧Title文字
	 */
	public void showTitleLeftBtnText();
	/**
	 * 隐藏左侧Title文字
	 */
	public void hideTitleLeftBtnText();
	/**
	 * 显示左侧关闭图标
	 */
	public void showLeftIconClose();
	/**
	 * 显示左侧返回图标
	 */
	public void showLeftIconGoBack();
	/**
	 * 设置左侧文字
	 */
	public void setTitleLeftBtnText(String text);
	
	//=====右侧Title BEGIN=====
	/**
	 * 显示右侧Title图标
	 */
	public void showTitleRightBtn();
	/**
	 * 隐藏右侧Title图标
	 */
	public void hideTitleRightBtn();
	/**
	 * 选中右侧Title图标
	 */
	public void setTitleRightBtnSelected(boolean isSelected);
	/**
	 * 显示右侧保存图标
	 */
	public void showRightIconSave();
	/**
	 * 显示右侧删除图标
	 */
	public void showRightIconDelete();
	/**
	 * 显示右侧取消图标
	 */
	public void showRightIconCancel();
	/**
	 * 显示右侧编辑图标
	 */
	public void showRightIconEdit();
	/**
	 * 显示右侧通道图标
	 */
	public void showRightIconChannel();
	
	//====Delete Selected Image Title BEGIN====
	/**
	 * 显示删除图标 透明度0.1
	 */
	public void showTitleDeleteImage();
	/**
	 * 隐藏删除图标 透明度0
	 */
	public void hideTitleDeleteImage();
	
	/**
	 * 选中删除图标 透明度不变
	 */
	public void setTitleDeleteImageSelected(boolean isSelected);
}
