/*
 * Contract between the QR scan screen and its view handler: the screen registers listeners for the
 * header buttons, a verified scan result and camera start and stop, and calls the show and dismiss
 * methods to drive the waiting, error, hint and password dialogs.
 */
package com.elvoro.iVMSHD.contents.devices;

import com.elvoro.core.base.view.IBaseActivityViewHandler;
import com.elvoro.view.contents.image.activity.Callback;
import com.zijunlin.Zxing.Demo.view.ViewfinderView;

public interface ICaptureViewHandler extends IBaseActivityViewHandler {
	public static interface OnButtonClickListener {
		public void onLeftBtnClick();

		public void onRightBtnClick();

		/**
		 * Receives the password once it has matched the scanned code.
		 */
		public void gotoScanResult(String str);
	}

	public static interface OnOpenOrCloseCameraListener {
		public void startCamera();

		public void stopCamera();
	}

	public void dismissWaitingDialog();
	
	public ViewfinderView getViewfinderView();

	public void setOnButtonClickListener(OnButtonClickListener listener);

	public void setOnGoBackClickListener(Callback.OnGoBackClickListener listener);
	
	public void setOnOpenOrCloseCameraListener(OnOpenOrCloseCameraListener listener);

	public void showErrorDialog(String str);

	public void showHintDialog();

	public void showVerifyDialog(String qrCodeInfo);

	public void showWaitingDialog();
}
