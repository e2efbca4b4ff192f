/*
 * Shows the user license through a view handler and hands it the device locale each time the
 * activity starts. The on-screen back button calls webViewGoBack first and closes the activity
 * only when that returns false. The hardware back key closes the activity at once.
 */
package com.elvoro.iVMSHD.contents.setting.userLicense;

import android.os.Bundle;
import android.view.KeyEvent;

import com.elvoro.iVMSHD.app.base.BaseBroadcastActivity;
import com.elvoro.view.contents.image.activity.Callback.OnGoBackClickListener;
import com.elvoro.view.contents.setting.userLicense.IUserLicenseViewHandler;
import com.elvoro.view.contents.setting.userLicense.UserLicenseViewHandler;

import java.util.Locale;

public class UserLicenseActivity extends BaseBroadcastActivity<IUserLicenseViewHandler> {

	@Override
	protected void initDefaultData() {

	}

	@Override
	protected void initListener() {
		mViewHandler.setOnGoBackClickListener(new OnGoBackClickListener(){
			@Override
			public void goBack() {
				if(!mViewHandler.webViewGoBack()){
					finish();
				}
			}
		});
	}

	@Override
	protected void initPresenter(Bundle savedInstanceState) {

	}
	@Override
	protected IUserLicenseViewHandler newViewHandler() {
		return new UserLicenseViewHandler();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Read on every onStart, so a locale change made while the activity was stopped still
		// reaches the view handler.
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		String countryCode = locale.getCountry();
		mViewHandler.setLanguage(language, countryCode);
	}
}
