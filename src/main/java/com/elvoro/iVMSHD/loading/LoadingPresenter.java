/*
 * Runs the startup work behind the loading screen and reports the result through one listener.
 * Each newLoadingTask starts an AsyncTask that first checks on the UI thread whether the stored
 * version code differs from the installed one. In the background it upgrades demo devices, sets up
 * DDNS and polling, waits for an automatic account login when that is enabled, and keeps the
 * screen up for at least two seconds. It then picks one of the three callbacks. setListener has to
 * be called before a task finishes, because onPostExecute uses mListener without a null check.
 */
package com.elvoro.iVMSHD.loading;

import android.content.Context;
import android.os.AsyncTask;

import com.elvoro.core.base.presenter.BaseActivityPresenter;
import com.elvoro.core.constants.HikOnlineConstant;
import com.elvoro.core.custom.ModuleConstant;
import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.app.CustomApplication;
import com.elvoro.module.business.alarmout.LocalDeviceBusiness;
import com.elvoro.module.business.api.AccountManager;
import com.elvoro.module.business.ddns.DdnsManager;
import com.elvoro.module.business.oblatix.OblatixAccountBusiness;
import com.elvoro.settings.AppSettings;

import java.util.concurrent.Semaphore;

public class LoadingPresenter extends BaseActivityPresenter {
	
	private Context mContext;
	/**
	 * Created in each task's onPreExecute and dropped by setSemaphoreRelease after one release.
	 */
	private Semaphore mSemaphore;// 信号量
	
	private OnLoadingPresenterListener mListener;
		
	public LoadingPresenter(Context context) {
		mContext  = context;
		initData();
	}

	public void setSemaphoreRelease() // 释放信号量
	{
		// Calls made before any task has started, or after the first release, do nothing.
		if (mSemaphore != null) {
			mSemaphore.release();
			mSemaphore = null;
		}
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	public void doExit() {
		
	}
	
	private class LoadingTask extends AsyncTask<Object, Object, Object> {
		private int curVersionCode;
		private int lastVersionCode;
		private boolean isUpdate;
		
		@Override
		protected void onPreExecute() {
			mSemaphore = new Semaphore(0);
			// 检测版本号变化
			isUpdate = CustomApplication.getInstance().getAppInfoControl().isUpdate();
			// An update is flagged either by the app info control or by a changed version code;
			// for example stored 5 and installed 6 saves 6 and sets isUpdate.
			lastVersionCode = AppSettings.getInstance().getCurrentVersionCode();
			Z.log().i("", "onCreate---lastVersionCode：" + lastVersionCode);
			curVersionCode = Z.appInfo().getCurVersionCode();
			if (lastVersionCode != curVersionCode) {
				AppSettings.getInstance().setCurrentVersionCode(curVersionCode);
				isUpdate = true;
				Z.log().i("", "onCreate---curVersionCode：" + curVersionCode);
				
			} 
			
		}

		@Override
		protected Object doInBackground(Object... params) {
			long timeBegin = System.currentTimeMillis();
			// Gets both codes captured in onPreExecute, so the old code is the one stored before
			// this start.
			LocalDeviceBusiness.getInstance().upgradeDemoDevice(curVersionCode, lastVersionCode);
			if(ModuleConstant.DDNS_TYPE == HikOnlineConstant.DDNS_TYPE_ENUM.CUSTOM_DDNS) {
				// For a custom DDNS build the default country is stored before the saved servers
				// are loaded and isCountrySelected is checked.
				DdnsManager.getInstance().setCountryValue(ModuleConstant.DDNS_TYPE.getDefaultSelectedCountry());
			}
			
			LocalDeviceBusiness.getInstance().startIpPolling();
			if (ModuleConstant.DDNS_TYPE != HikOnlineConstant.DDNS_TYPE_ENUM.NO_DDNS) {
				DdnsManager.getInstance().loadSavedServers();
				if (DdnsManager.getInstance().isCountrySelected()) {
					// DDNS polling starts only when a country is already selected.
					LocalDeviceBusiness.getInstance().startDdnsPolling();
				}
			}
			
			// Polls every 500 ms until the Oblatix state reaches OBLATIX_LOGIN or 10 s have passed
			// since the task began, counting the setup time above.
			if (AppSettings.getInstance().isSp7AccountAutoLogin()) {
				Z.task().runSingle(new Runnable() {
					
					@Override
					public void run() {
					}
				});
				long loginCostTime = System.currentTimeMillis() - timeBegin;
				final int LOGIN_TIMEOUT = 10000;
				while (AccountManager.AccountState.OBLATIX_LOGIN != OblatixAccountBusiness.getInstance().getLoginState()
						&& loginCostTime < LOGIN_TIMEOUT){
					// 等待登录结束，超时则不再等待
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					loginCostTime = System.currentTimeMillis() - timeBegin;
				}
			}

			long timeEnd = System.currentTimeMillis();
			// For example, setup taking 600 ms sleeps a further 1400 ms, while a login wait that
			// reached 10 s adds no sleep.
			long timeTmp = timeEnd - timeBegin;
			
			if (timeTmp < 2000) {//最少显示2秒画面
				try {
					Thread.sleep(2000 - timeTmp);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// An install or update shows the new features first; otherwise the flow goes to the
			// country checks.
			if(isUpdate) {
				mListener.onInstallOrUpdate();
			}else {
				if(DdnsManager.getInstance().isCountrySelected()) {
					mListener.onCountrySelected();
				} else {
					// Reached only when no country is selected. Any DDNS type other than
					// HIK_ONLINE_DDNS or NO_DDNS throws here on the UI thread.
					switch (ModuleConstant.DDNS_TYPE) {
					case HIK_ONLINE_DDNS:
						mListener.onSelectCountry();
						break;
					case NO_DDNS:
						mListener.onCountrySelected();
						break;
						default:
							throw new RuntimeException("选择国家流程不正确");
					}
				}
			}
			
		}
	} 
	
	/**
	 * Each call starts a separate task on the shared thread pool, and that task replaces
	 * mSemaphore.
	 */
	public void newLoadingTask() {
		new LoadingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void setListener(OnLoadingPresenterListener listener) {
		mListener = listener;
	}
}
