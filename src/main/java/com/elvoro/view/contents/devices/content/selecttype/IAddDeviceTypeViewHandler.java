/*
 * Declares the add-device-type screen: callers register three listeners, for the scan button, for
 * the online-device row, and for a chosen nav item type with its registration mode, and they
 * switch the cloud row on or off through initCloudDeviceView.
 */
package com.elvoro.view.contents.devices.content.selecttype;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;
import com.elvoro.core.constants.DeviceConstant;
import com.elvoro.view.outInter.enumeration.DEVICE_NEV_ITEM_TYPE;

public interface IAddDeviceTypeViewHandler extends IOutBaseUIViewHandler {

	public interface OnSADPBtnClickListener{
		public void onSADPBtnClick();
	}
	
	public interface OnScanBtnClickListener{
		public void onScanBtnClick();
	}
	
	public interface OnAddDeviceTypeChangedListener{
		void onAddTypeChanged(DEVICE_NEV_ITEM_TYPE devNevType,DeviceConstant.REG_MODE_TYPE_ENUM regModeType);
	}
	
	void setOnSADPBtnClickListener(OnSADPBtnClickListener listener);
	
	void setOnScanBtnClickListener(OnScanBtnClickListener listener);
	
	void setOnAddDeviceTypeChangedListener(OnAddDeviceTypeChangedListener listener);
	
	void initCloudDeviceView(boolean isCloudDevice);
	
}
