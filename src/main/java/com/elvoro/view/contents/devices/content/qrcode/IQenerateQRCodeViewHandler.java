/*
 * Defines the contract between a device-list view that makes QR codes and the listener that builds
 * the bitmap, saves it and logs whether it was saved.
 */
package com.elvoro.view.contents.devices.content.qrcode;

import android.graphics.Bitmap;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;
import com.elvoro.view.outInter.entity.UIDeviceInfo;

import java.util.List;

public interface IQenerateQRCodeViewHandler extends IOutBaseUIViewHandler{
	
	void setQenerateQRCodeSucessedListener(OnQenerateQRCodeSucessedListener listener);
	
	void initLocalDeviceList(List<UIDeviceInfo> deviceList);
	
	public interface OnQenerateQRCodeSucessedListener {
		/**
		 * The view treats a null return as a failure.
		 */
		Bitmap getQRCodeBitmap(List<UIDeviceInfo> deviceList, String pwd);
		String getQRCodePath();
		void logEvent(boolean canSave);
	}
}
