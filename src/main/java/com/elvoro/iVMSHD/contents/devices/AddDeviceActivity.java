/*
 * Creates a local device from a form, which is filled in beforehand when a UIDeviceInfo is passed
 * under "obj", and hands the outcome back to the caller. The add callback copies the form into a
 * new LocalDevice and checks LocalDeviceManager.isDeviceAddable on the UI thread. Only an addable
 * device goes to SaveDeviceAsyncTask, which stores it and tries a login off the UI thread. The
 * task ends through gotoSADPDeviceInfoActivity, which returns RESULT_OK with the status in
 * "device_add_status" and closes the screen. The activity registers with SadpActivityUtil when it
 * is created and unregisters in onStop.
 */
package com.elvoro.iVMSHD.contents.devices;

import com.elvoro.view.contents.devices.DeviceConverter;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.elvoro.core.constants.DeviceConstant;
import com.elvoro.iVMSHD.app.base.BaseBroadcastActivity;
import com.elvoro.iVMSHD.contents.devices.util.SadpActivityUtil;
import com.elvoro.module.business.alarmout.LocalDeviceBusiness;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.error.LastErrorHolder;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.elvoro.view.common.CustomToast;
import com.elvoro.view.contents.devices.content.sadp.AddDeviceViewHandler;
import com.elvoro.view.contents.devices.content.sadp.IAddDeviceViewHandler;
import com.elvoro.view.contents.image.activity.Callback.OnGoBackClickListener;
import com.elvoro.view.outInter.entity.UIDeviceInfo;
import com.elvoro.view.string.ErrorStrManager;

/**
 * 手动创建设备页面，传递进来的参数为UIDeviceInfo时，预先显示该设备信息
 */
public class AddDeviceActivity extends BaseBroadcastActivity<IAddDeviceViewHandler> {
	/**
	 * Null when the screen is opened without a device; initDefaultData then leaves the form empty.
	 */
	private UIDeviceInfo mUIDeviceInfo;

	@Override
	protected void onPrepareCreateViewHandler(Bundle savedInstanceState) {
		if (null != getIntent()) {
			// 从相关的入口跳转过来时，应该有相关的设备信息
			mUIDeviceInfo = (UIDeviceInfo) getIntent().getSerializableExtra(
					"obj");
		}
		SadpActivityUtil.registerActivity(this);
	}

	@Override
	protected IAddDeviceViewHandler newViewHandler() {
		return new AddDeviceViewHandler();
	}

	@Override
	protected void initPresenter(Bundle savedInstanceState) {
	  
	}

	@Override
	protected void initListener() {
		mViewHandler.setOnAddDeviceListener(new IAddDeviceViewHandler.AddDeviceListener() {

			/**
			 * 添加设备到本地
			 */
			@Override
			public void addLocalDevice(UIDeviceInfo info) {
				LocalDevice newDevice = new LocalDevice();
				DeviceConverter.copyUIDeviceInfo(info, newDevice);
				// The check is called with true as its second argument. When it fails, the reason
				// comes from LastErrorHolder and the screen stays open so the user can correct the
				// form, unlike a failure inside the task, which closes it.
				if (LocalDeviceManager.getInstance().isDeviceAddable(newDevice,
						true)) {
					new SaveDeviceAsyncTask(newDevice).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					CustomToast.showShort(ErrorStrManager.getErrorString(LastErrorHolder
							.getInstance().getCode()));
				}
			}
		});
		// 初始化返回键
		mViewHandler.setOnGoBackClickListener(new OnGoBackClickListener() {

			@Override
			public void goBack() {
				finish();
			}

		});
	}

	@Override
	protected void initDefaultData() {
		if (null != mUIDeviceInfo) {
			// The form is filled in only when a device was passed in.
			mViewHandler.setDeviceInfo(mUIDeviceInfo);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		SadpActivityUtil.unregisterActivity(this);
		SadpActivityUtil.ifBackgroundStopSadp(this);
	}

	/**
	 * 保存设备到本地，异步执行
	 */
	class SaveDeviceAsyncTask extends AsyncTask<Void, Void, Boolean> {
		private LocalDevice device;
		/**
		 * Read from LastErrorHolder on the worker thread right after the last business call, so
		 * the toast shows the error of the step that failed.
		 */
		private int errorCode;

		SaveDeviceAsyncTask(LocalDevice device) {
			this.device = device;
		}

		@Override
		protected void onPreExecute() {
			mViewHandler.showWaitingDialog();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// 添加一条设备信息
			boolean isDeviceAdded = LocalDeviceManager.getInstance().addDevice(device);
			// Order matters: the new record is first logged out, then logged in, and only if the
			// login succeeds is it released and the channel names refreshed. A device that fails
			// the login stays added.
			if (isDeviceAdded) {
				// 1、关闭设备
				LocalDeviceBusiness.getInstance().logoutImmediately(device);
				// 2、login
				boolean isSupport = LocalDeviceBusiness.getInstance().login(device);
				if (isSupport) {
					// 添加成功，打开设备，并刷新设备
					LocalDeviceBusiness.getInstance().releaseLogin(device);
					LocalDeviceBusiness.getInstance().refreshChannelNamesAsync(device);
				}
				// Captured even when the login succeeded; onPostExecute only uses it when the
				// result is false.
				errorCode = LastErrorHolder.getInstance().getCode();
				return isSupport;
			} else {
				errorCode = LastErrorHolder.getInstance().getCode();
				return false;
			}
		}

		/**
		 * The caller gets status 0 only when the device was added and logged in; otherwise the
		 * error is shown and the status is 1.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			mViewHandler.dismissWaitingDialog();
			if (!result) {
				CustomToast.showShort(ErrorStrManager.getErrorString(errorCode));
			}
			// Both branches reach this call, so the screen closes even after a failed save or
			// login.
			gotoSADPDeviceInfoActivity(result ? DeviceConstant.DEVICE_ADD_STATUS_SUCC : DeviceConstant.DEVICE_ADD_STATUS_FAIL);
		}
	}

	/**
	 * Sets RESULT_OK in every case; the caller must read the "device_add_status" extra to tell
	 * success from failure.
	 */
	private void gotoSADPDeviceInfoActivity(int deviceAddedStatus) {
		Intent intent = new Intent();
		intent.putExtra("device_add_status", deviceAddedStatus);
		setResult(RESULT_OK, intent);
		finish();
	}


}
