/*
 * Startup screen that decides where the app goes first. When the process is not yet marked
 * running, it starts the presenter's loading task, behind a password dialog if a password is set,
 * and marks the process running. On a later launch it either logs in straight away for a
 * notification or closes. The presenter answers through three callbacks: the new-feature screen,
 * country selection, or login, where a missing OBLATIX country is first derived in a background
 * task. The notification flag is worked out in onPrepareCreateViewHandler and passed to every
 * screen this activity opens.
 */
package com.elvoro.iVMSHD.loading;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.elvoro.core.utils.SystemManager;
import com.elvoro.iVMSHD.app.CustomApplication;
import com.elvoro.iVMSHD.app.base.BaseBroadcastActivity;
import com.elvoro.iVMSHD.contents.setting.PasswordDialog;
import com.elvoro.iVMSHD.contents.setting.RegionSelectPresenter;
import com.elvoro.iVMSHD.loading.country.SelectCountryActivity;
import com.elvoro.module.business.cloudmessage.CloudMessageParser;
import com.elvoro.module.business.ddns.DdnsManager;
import com.elvoro.view.loading.ILoadingViewHandler;
import com.elvoro.view.loading.LoadingViewHandler;
import com.elvoro.view.outInter.entity.UIHikContinent;
import com.elvoro.view.outInter.entity.UIHikCountry;

public class LoadingActivity extends BaseBroadcastActivity<ILoadingViewHandler> {
	private static final String TAG = "LoadingActivity";
	
	/**
	 * Created in initPresenter; initDefaultData and initListener both dereference it, so that call
	 * has to have run first.
	 */
	private LoadingPresenter mLoadingPresenter;
	
	/**
	 * Taken from the intent extra, forced to false for a launch from history, and passed to every
	 * screen or login started from here.
	 */
	private boolean mIsFromNotification = false;

	@Override
	protected void initDefaultData() {
		// 检查进程是否已经在运行
		if (!CustomApplication.getInstance().getAppInfoControl().isPorcessRunning()) {
			// With a password set, loading starts only from the dialog's onOk, so nothing loads
			// and the process is not marked running until the user confirms.
			if(CustomApplication.getInstance().getAppInfoControl().isSetPassword()) {//设置了密码时先进行密码验证
				mPasswordDialog.setPasswordOk(new PasswordDialog.Callback(){
					@Override
					public void onOk() {
						// Releases the presenter's semaphore if one exists, before the new task
						// starts.
						mLoadingPresenter.setSemaphoreRelease();
						mLoadingPresenter.newLoadingTask();
						CustomApplication.getInstance().getAppInfoControl().setProcessRunning(true);
					}});
				mPasswordDialog.show();
			} else {
				mLoadingPresenter.newLoadingTask();
				CustomApplication.getInstance().getAppInfoControl().setProcessRunning(true);
			} 
		} else {//重新进入APP
			if(mIsFromNotification) {
				// A notification that relaunches a running process skips loading and the country
				// checks and logs in directly.
				LoginAppControl.getInstance().loginApp(LoadingActivity.this, mIsFromNotification);
			} else {
				try{
					// Any other relaunch of a running process only prints a stack trace and closes
					// this screen.
					throw new Exception("ERROR: LOADING FROM OTHER APPLICATION OR HOME SHELL!");
				}catch (Exception e) { 
					e.printStackTrace();
					finish();
				}
			}
		}

	}
	@Override
	protected void initListener() {
		mLoadingPresenter.setListener(new OnLoadingPresenterListener() {

			@Override
			public void onInstallOrUpdate() {
				gotoNewFeatureActivity(mIsFromNotification);
			}

			@Override
			public void onSelectCountry() {
				gotoSelectCountryActivity(mIsFromNotification);
			}

			@Override
			public void onCountrySelected() {
				// When no OBLATIX country is selected yet, it is derived from the stored country
				// code in the background first; otherwise login goes ahead directly.
				if (!DdnsManager.getInstance().isOblatixCountrySelected()) {
					// Runs on the shared thread pool; its onPostExecute then logs in or goes to
					// country selection.
					new SaveOblatixCountryCodeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					LoginAppControl.getInstance().loginApp(LoadingActivity.this, mIsFromNotification);
				}
			}
		});
	}
	@Override
	protected void initPresenter(Bundle savedInstanceState) {
		mLoadingPresenter = new LoadingPresenter(this);
	}

	@Override
	protected ILoadingViewHandler newViewHandler() {
		return new LoadingViewHandler();
	}

	/**
	 * These five codes skip the continent and country lookup and set their OBLATIX country value
	 * directly.
	 */
	private boolean isSelectedOther(int countryValue) {
		return countryValue == 143 || countryValue == 249 || countryValue == 324
				|| countryValue == 452 || countryValue == 511;
	}
	
	/**
	 * Called only for codes accepted by isSelectedOther; any other value matches no case and sets
	 * nothing.
	 */
	private void updateOblatixOthers(int countryValue) {
		switch (countryValue) {
		case 143:
			DdnsManager.getInstance().setOblatixCountryValue(143);
			break;
		case 249:
			DdnsManager.getInstance().setOblatixCountryValue(249);
			break;
		case 324:
			// The only mapping where the value differs from the code: 324 sets 350.
			DdnsManager.getInstance().setOblatixCountryValue(350);
			break;
		case 452:
			DdnsManager.getInstance().setOblatixCountryValue(452);
			break;
		case 511:
			DdnsManager.getInstance().setOblatixCountryValue(511);
			break;
		}
	}

    /**
     * @param isFromNotification From notification.
     */
    private void gotoSelectCountryActivity(boolean isFromNotification) {
        Intent intent = new Intent();
        intent.setClass(LoadingActivity.this, SelectCountryActivity.class);
        // Uses the same key that isFromNotify reads.
        intent.putExtra("is_from_notification", isFromNotification);
        startActivity(intent);
        finish();
    }

	private boolean isFromNotify(Intent intent) {
		// Stays false for a null intent or when the extra is absent.
		boolean bRet = false;
		
		if (null != intent) {
			bRet = intent.getBooleanExtra("is_from_notification",
					false);
		}
		
		return bRet;
	}
	
    public void gotoNewFeatureActivity(boolean isFromNotification) {
    	Intent intent = new Intent();
        intent.setClass(LoadingActivity.this, NewFeatureActivity.class);
        // Marks the start as coming from this screen, alongside the notification flag.
        intent.putExtra("IS_FROM_LOADING_ACTIVITY", true );
        intent.putExtra("is_from_notification", isFromNotification);
        startActivity(intent);
        finish();
    }
    
	@Override
    protected void onPrepareCreateViewHandler(Bundle savedInstanceState) {
		mIsFromNotification = isFromNotify(getIntent());
		// When SystemManager reports the intent as from history, the notification extra is ignored
		// and no notification is handled.
		if (SystemManager.getInstance().isFromHistory(getIntent())) {
			mIsFromNotification = false;
		}
		
		if (mIsFromNotification) {
			// Handed to the parser only for a fresh notification launch, before the view handler
			// is created.
			CloudMessageParser.getInstance().handleNotificationIntent(getIntent());
		}
	}

	/**
	 * Derives the OBLATIX country from the stored country value and then either logs in or returns
	 * to country selection.
	 */
	private class SaveOblatixCountryCodeTask
			extends AsyncTask<Object, Object, Boolean> {

		@Override
		protected Boolean doInBackground(Object... params) {
			// Becomes false when the continent or the country lookup returns null; for example a
			// stored 324 skips both lookups and sets 350.
			boolean result = true;
			// The country code is read from getCountryValue, the value used by all the lookups
			// below.
			int countryValue = DdnsManager.getInstance().getCountryValue();
			if (isSelectedOther(countryValue)) {
				updateOblatixOthers(countryValue);
			} else {
				UIHikContinent hikContinent = RegionSelectPresenter.getInstance()
						.queryContinent(countryValue);
				if (hikContinent == null) {
					result = false;
				} else {
					UIHikCountry hikCountry = RegionSelectPresenter.getInstance().queryCountry(hikContinent,
							countryValue);

					if (hikCountry == null) {
						result = false;
					} else {
						DdnsManager.getInstance().setOblatixCountryValue(hikCountry.getOblatixCode());
					}
				}

			}

			return result;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			// False sends the user to country selection instead of logging in.
			if (result) {
				LoginAppControl.getInstance().loginApp(LoadingActivity.this, mIsFromNotification);
			} else {
				gotoSelectCountryActivity(mIsFromNotification);
			}
		}

	}
}
