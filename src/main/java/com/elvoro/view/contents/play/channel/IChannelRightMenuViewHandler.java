/*
 * Declares the contract for the right-hand side menu, which lists devices, favourites and
 * viewports with their channels and lets the user pick channels and a date. Picks, expansions,
 * show and dismiss, and add-device taps come back through listener callbacks. The int constants
 * name menu types, display modes, play kinds and selection caps that callers and implementations
 * share.
 */
package com.elvoro.view.contents.play.channel;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;
import com.elvoro.view.outInter.base.UIBaseInfo;
import com.elvoro.view.outInter.entity.UIChannelInfo;
import com.elvoro.view.outInter.entity.UIDeviceInfo;
import com.elvoro.view.outInter.entity.UIFavouriteInfo;
import com.elvoro.view.outInter.entity.UIPortInfo;
import com.elvoro.view.outInter.entity.UIViewportInfo;

import java.util.Date;
import java.util.List;

/**
 * <p>Description: 右边侧边栏视图控制器接口</p>
 */
public interface IChannelRightMenuViewHandler extends IOutBaseUIViewHandler {

	/**
	 * Menu type values. DEVICE_MODE and LIVE_VIEW are both 1, so constants from different groups
	 * cannot be told apart by value.
	 */
	public static final int DEVICE_MODE = 1;
	public static final int FAVOURITE_MODE = 2;
	public static final int VIEWPORT_MODE = 3;
	/**
	 * Display mode values, set apart from the menu type range 1 to 3.
	 */
	public static final int LIST_MODE = 17;
	public static final int PICTURE_MODE = 18;
	public static final int LIVE_VIEW = 1;
	public static final int PLAY_BACK = 2;
	/**
	 * Selection caps: up to 32 channels for live view and 4 for playback.
	 */
	public static final int LIVE_VIEW_MAX_SELECTED_COUNT = 32;
	public static final int PLAY_BACK_MAX_SELECTED_COUNT = 4;

	public static interface OnAddDeviceClickListener{
		public void onAddDeviceClick();
	}

	public static interface OnStartPlayOnClickListener<T>{
		/**
		 * Gets the chosen date and the picked items. Per the setters below, T is UIChannelInfo for
		 * the device and favourite menus and UIPortInfo for viewports.
		 */
		public void onStartSelected(Date chosenDate, List<T> channelInfoList);
	}

	public static interface OnShowOrDismissCallbackListener{
		public void onShowOrDismiss(boolean isShow);
		public void onScrollFinish(boolean isFinish);
	}

	/**
	 * T is bounded by UIBaseInfo so one callback shape serves device, favourite and viewport
	 * groups.
	 */
	public static interface OnUpdateExpandListener<T extends UIBaseInfo>{
		public void onUpdateExpand(boolean isExpand, T info);
	}

	public int getCurrMenuType();

	public void notifyChangeData();

	public void setStartBtnEnabled(boolean enable);

	public void addFavouriteChannelData(List<UIFavouriteInfo> favoriteInfoList);

	public void addViewportChannelData(List<UIViewportInfo> viewPortInfoList);

	public void addDeviceChannelData(List<UIDeviceInfo> deviceInfoList);

	public void clearData();

	public void unregisterAdapterDataObservers();

	public void setOnShowOrDismissCallbackListener(OnShowOrDismissCallbackListener listener);

	public void setOnAddDeviceClickListener(OnAddDeviceClickListener listener);

	public void setStartPlayDeviceOnClickListener(OnStartPlayOnClickListener<UIChannelInfo> listener);

	public void setStartPlayFavouriteOnClickListener(OnStartPlayOnClickListener<UIChannelInfo> listener);

	public void setStartPlayViewPortOnClickListener(OnStartPlayOnClickListener<UIPortInfo> listener);

	public void setUpdateDeviceOnExpandListener(OnUpdateExpandListener<UIDeviceInfo> listener);

	public void setUpdateFavouriteOnExpandListener(OnUpdateExpandListener<UIFavouriteInfo> listener);

	public void setUpdateViewportOnExpandListener(OnUpdateExpandListener<UIViewportInfo> listener);

}
