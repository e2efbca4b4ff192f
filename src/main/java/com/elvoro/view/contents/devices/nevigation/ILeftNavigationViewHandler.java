/*
 * Declares the left navigation that holds the add-device entry and the device list. Callers
 * register listeners for an add-type choice, for item click or long click and for pull-to-refresh,
 * push a new list with a selected index, and read back the selected device or which nav item is
 * active.
 */
package com.elvoro.view.contents.devices.nevigation;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;
import com.elvoro.view.outInter.entity.UIDeviceInfo;
import com.elvoro.view.outInter.enumeration.DEVICE_NEV_ITEM_TYPE;

import java.util.List;

/**
 * 左侧导航(设备列表)
 */
public interface ILeftNavigationViewHandler extends IOutBaseUIViewHandler {

	/**
	 * Unlike the add-type screen's listener of the same name, this one carries only the nav item
	 * type and no registration mode.
	 */
	public interface OnAddDeviceTypeChangedListener {
		/**
		 * 用户点击某项设备添加类型
		 */
		void onAddTypeChanged(DEVICE_NEV_ITEM_TYPE devNevType);
	}

	public interface OnDeviceListClickListener {
		/**
		 * 用户点击了设备列表的某个设备
		 * 
		 * @param clickPos
		 *            点击的设备在列表中的位置
		 * @param deviceBean
		 *            点击的设备
		 */
		void onDeviceItemClick(int clickPos, UIDeviceInfo deviceBean);

		/**
		 * 用户长按设备列表的某个设备
		 * 
		 * @param clickPos
		 *            点击的设备在列表中的位置
		 * @param deviceBean
		 *            点击的设备
		 */
		boolean onDeviceItemLongClick(int clickPos, UIDeviceInfo deviceBean);
	}

	public interface OnDeviceListPullToRefreshListener {
		/**
		 * 下拉刷新
		 */
		void onDeviceListPullToRefresh();
	}

	/**
	 * 获取设备列表中选中的设备
	 * 
	 * @return 选中的设备
	 */
	UIDeviceInfo getSelectedDevice();

	/**
	 * 设置导航中添加设备按钮为选中状态
	 */
	void setAddDeviceSelectedState();

	void setOnAddDeviceTypeChangedListener(OnAddDeviceTypeChangedListener listener);

	void setOnDeviceListClickListener(OnDeviceListClickListener listener);

	void setOnDeviceListPullToRefreshListener(OnDeviceListPullToRefreshListener listener);

	/**
	 * 更新设备列表
	 * 
	 * @param listDevice
	 *            新的设备列表
	 * @param selectIndex
	 *            用户选择的设备
	 */
	void updateDeviceList(List<UIDeviceInfo> listDevice, int selectIndex);

	/**
	 * Sets whether the list shows its refreshing state, the counterpart to
	 * OnDeviceListPullToRefreshListener.
	 */
	void setDeviceListRefreshing(boolean isRefresh);

	/**
	 * 获取左侧导航当前选中是添加设备还是设备列表
	 * 
	 * @return 当前选中是添加设备还是设备列表
	 */
	DEVICE_NEV_ITEM_TYPE getDeviceNevType();

	void notifyChangeData();
}
