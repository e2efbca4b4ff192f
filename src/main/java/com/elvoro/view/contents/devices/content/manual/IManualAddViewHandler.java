package com.elvoro.view.contents.devices.content.manual;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;
import com.elvoro.view.outInter.entity.UIDeviceInfo;

public interface IManualAddViewHandler extends IOutBaseUIViewHandler{

	public void setOnManualAddListener(OnManualAddListener listener);
	
	public void setOnVideoVericationListener(OnSetVideoVericationListener listener);

	//set the listener of PushAlarm;
	public void setDeviceAlarmPushClickListener(OnDeviceAlarmPushClickListener listener);

	/**
	 * Shows the device in the given mode: 0 add, 1 view, 2 edit.
	 */
	public void updateViewDeviceComponents(UIDeviceInfo device, int actionType);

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
		 * isNewDevice is true when the device has no id yet and is being added.
		 */
		void updateDevice(UIDeviceInfo deviceInfo, boolean isNewDevice);
	}

	public interface OnSetVideoVericationListener {
		void onClick(UIDeviceInfo deviceInfo, String verification);
	}
	
	public interface OnStartLiveviewListener {
		void onStartLiveview(UIDeviceInfo deviceInfo);

		/**
		 * deviceId is the id of the device to activate.
		 */
		void onActivateDevice(long deviceId);
	}

	public interface OnDomainLayoutClickListener {
		/**
		 * isGetDetail is passed together with the domain that was clicked.
		 */
		void onClick(String domain, boolean isGetDetail);
	}

}
