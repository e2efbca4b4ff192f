package com.elvoro.view.contents.devices.content.manual;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;
import com.elvoro.view.outInter.entity.UIDeviceInfo;

public interface IManualAddViewHandler extends IOutBaseUIViewHandler{

	public void setOnManualAddListener(OnManualAddListener listener);
	
	public void setOnVideoVericationListener(OnSetVideoVericationListener listener);

	//set the listener of PushAlarm;
	public void setDeviceAlarmPushClickListener(OnDeviceAlarmPushClickListener listener);

	/**
	 * Refreshes the view from the given device; position is the caller's index for it.
	 */
	public void updateViewDeviceComponents(UIDeviceInfo device, int position);

	public void setOnStartLiveviewListener(OnStartLiveviewListener listener);
	
	public void setOnDomainLayoutClickListener(OnDomainLayoutClickListener listener);

	//update switch button's status;
	public void updateAlarmPushSwitchState(boolean isOpen);

	public void showCheckDeviceUI();

	//callback listener
	public interface OnDeviceAlarmPushClickListener{
		void closePushAlarm();
		void openPushAlarm();
	}
	
	public interface OnManualAddListener {
		void goBack();
		/**
		 * offLine is passed with the device being updated.
		 */
		void updateDevice(UIDeviceInfo v, boolean offLine);
	}

	public interface OnSetVideoVericationListener {
		void onClick(UIDeviceInfo deviceInfo, String verification);
	}
	
	public interface OnStartLiveviewListener {
		void onStartLiveview(UIDeviceInfo deviceInfo);

		/**
		 * handler is a number that identifies the device to activate.
		 */
		void onActivateDevice(long handler);
	}

	public interface OnDomainLayoutClickListener {
		/**
		 * isGetDetail is passed together with the domain that was clicked.
		 */
		void onClick(String domain, boolean isGetDetail);
	}

}
