/*
 * Declares what the image grid screen offers its caller: loading grouped image data, refreshing,
 * switching edit mode on or off, syncing the selection, and reaching the toolbar shown while
 * editing.
 */
package com.elvoro.view.contents.image;

import com.elvoro.core.base.view.IBaseFragmentViewHandler;
import com.elvoro.view.contents.image.display.OnItemClickListener;
import com.elvoro.view.contents.image.entity.UIImageGroupInfo;
import com.elvoro.view.contents.image.toolbar.IImageManagerToolbarViewHandler;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;

import java.util.List;

public interface IImageFragmentViewHandler extends IBaseFragmentViewHandler {
	/**
	 * 添加数据
	 * 
	 * @param imageGroupInfos
	 */
	void addImageGroupData(List<UIImageGroupInfo> imageGroupInfos);

	MENU_ITEM_TYPE getCurrMenuItemType();

	IImageManagerToolbarViewHandler getImageManagerToolbarViewHandler();

	/**
	 * 刷新
	 */
	void notifyChanged();

	/**
	 * 设置点击事件
	 * 
	 * @param onItemClickListener
	 */
	void setOnItemClickListener(OnItemClickListener onItemClickListener);

	/**
	 * When true, the implementation shows the edit toolbar and offsets the sticky header
	 * decoration by its height; when false it hides both.
	 */
	void setOpenEditable(boolean isOpenEditable);

	void updateSelectedItem();
}
