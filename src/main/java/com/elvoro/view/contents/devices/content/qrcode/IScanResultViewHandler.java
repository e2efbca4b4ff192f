/*
 * Defines the contract for an activity view that shows scanned devices and a waiting dialog. Its
 * listener receives either the devices to add or a call to gotoTwoDimensionCapture.
 */
package com.elvoro.view.contents.devices.content.qrcode;

import com.elvoro.core.base.view.IBaseActivityViewHandler;
import com.elvoro.view.contents.image.activity.Callback;
import com.elvoro.view.outInter.entity.UIDeviceInfo;

import java.util.List;

public interface IScanResultViewHandler extends IBaseActivityViewHandler {

	void setOnGoBackClickListener(Callback.OnGoBackClickListener listener);

	void setOnScanResultListener(OnScanResultListener onScanResultListener);

	void setScanResultList(List<UIDeviceInfo> scanResultList);

	void showWaitingDialog();

	void dismissWaitingDialog();

	public interface OnScanResultListener{
		void addScanResultDevices(List<UIDeviceInfo> scanResultList);
		void gotoTwoDimensionCapture();
	}
}
