/*
 * Activates a device with a password typed by the user and reports the outcome to the calling
 * screen. The intent picks the target: with "from_sadp_key" true it carries a discovered device
 * under "obj", otherwise the id of a stored local device under "device_id". The activate callback
 * from the view handler starts an ActivateTask on the thread pool, which runs the activation off
 * the UI thread and finishes with a result intent carrying "activate_status". The activity
 * registers with SadpActivityUtil before its view is built and unregisters in onStop.
 */
package com.elvoro.iVMSHD.contents.devices;

import com.elvoro.view.contents.devices.DeviceConverter;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.elvoro.core.utils.FlurryUtil;
import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.app.base.BaseBroadcastActivity;
import com.elvoro.iVMSHD.contents.devices.util.SadpActivityUtil;
import com.elvoro.module.business.alarmout.LocalDeviceBusiness;
import com.elvoro.module.business.sadp.SadpBusiness;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.error.LastErrorHolder;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.elvoro.view.common.CustomToast;
import com.elvoro.view.contents.devices.content.sadp.ActivateDeviceViewHandler;
import com.elvoro.view.contents.devices.content.sadp.IActivateDeviceViewHandler;
import com.elvoro.view.contents.image.activity.Callback.OnGoBackClickListener;
import com.elvoro.view.outInter.entity.UISADPDevice;
import com.elvoro.view.string.ErrorStrManager;

public class ActivateDeviceActivity extends BaseBroadcastActivity<IActivateDeviceViewHandler> {

	/**
	 * Read from the intent before the view exists; it decides which business call ActivateTask
	 * makes and whether the stored device is updated afterwards.
	 */
	private boolean mIsSADPDevice;

	private UISADPDevice mUISADPDevice;
	/**
	 * Stays 0 when there is no intent, and becomes -1 when the intent has no id extra.
	 */
	private long mDeviceID;

	@Override
	protected void onPrepareCreateViewHandler(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null) {
			mIsSADPDevice = intent.getBooleanExtra("from_sadp_key", false);
			if (mIsSADPDevice) {
				mUISADPDevice = (UISADPDevice) intent.getSerializableExtra("obj");
			} else {
				mDeviceID = intent.getLongExtra("device_id", -1L);
			}
		}
		SadpActivityUtil.registerActivity(this);
	}

	@Override
	protected IActivateDeviceViewHandler newViewHandler() {
		return new ActivateDeviceViewHandler();
	}

	@Override
	protected void initPresenter(Bundle savedInstanceState) {
	    
	}

	@Override
	protected void initListener() {
		mViewHandler.setActivateDeviceListener(new IActivateDeviceViewHandler.ActivateDeviceListener() {

			@Override
			public void activateDevice(String pwd) {
				new ActivateTask(pwd).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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
	   
	}

	@Override
	public void onStop() {
		super.onStop();
		SadpActivityUtil.unregisterActivity(this);
		SadpActivityUtil.ifBackgroundStopSadp(this);
	}

	private class ActivateTask extends AsyncTask<Object, Object, Boolean> {

		private String mPassword;

		private LocalDevice mLocalDevice;

		/**
		 * Stays -1 on success; on failure it holds the LastErrorHolder code read right after the
		 * failing call, before a later call can replace it.
		 */
		private int mErrorCode = -1;

		public ActivateTask(String pwd) {
			mPassword = pwd;
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			boolean result;
			if (mIsSADPDevice) {
				result = SadpBusiness.getInstance().activateDevice(
						mPassword, DeviceConverter.getSADPDeviceFromUI(mUISADPDevice));
				if (!result) {
					mErrorCode = LastErrorHolder.getInstance().getCode();
				}
			} else {
				// The device is looked up on the worker thread and kept so that onPostExecute can
				// store the new credentials on the same object.
				mLocalDevice = LocalDeviceManager.getInstance().getDeviceById(mDeviceID);
				result = LocalDeviceBusiness.getInstance().activateDevice(
						mLocalDevice, mPassword);
				if (!result) {
					mErrorCode = LastErrorHolder.getInstance().getCode();
				}
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			mViewHandler.showWaitingDialog();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mViewHandler.dismissWaitingDialog();
			if (result) {
				if (!mIsSADPDevice) { // 自定义设备，需要更新密码
					// Only a stored device is updated: after activation its login becomes "admin"
					// with the new password, saved through updateDevice with false as the second
					// argument.
					mLocalDevice.setUsername("admin");
					mLocalDevice.setPassword(mPassword);
					LocalDeviceManager.getInstance().updateDevice(mLocalDevice, false);
				}
				Intent intent = new Intent();
				intent.putExtra("activate_status", 0);
				setResult(RESULT_OK, intent);
				ActivateDeviceActivity.this.finish();
			} else {
				Z.log().i(TAG, TAG + "activate device:" + mErrorCode);
				// Error 252 is not shown as a toast; like success it finishes with RESULT_OK, but
				// with status 1 so the caller can tell the two apart. Any other code shows its
				// message and keeps the screen open for another try.
				if (252 == mErrorCode) {
					Intent intent = new Intent();
					intent.putExtra("activate_status", 1);
					setResult(RESULT_OK, intent);
					ActivateDeviceActivity.this.finish();
				} else {
					CustomToast.showShort(ErrorStrManager.getErrorString(mErrorCode));
				}
			}
			// Logged after every attempt, whether it succeeded or failed.
			FlurryUtil.getInstance().logActivateDevice();
		}

	}
}
