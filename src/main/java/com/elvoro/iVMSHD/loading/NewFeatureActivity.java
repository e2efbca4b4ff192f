/*
 * Reads two flags from the starting intent before its view handler is made, then sends both a tap
 * on the root view and the back key through one exit path. leave picks the next screen from those
 * flags and the stored country choice, and passes the notification flag on to the next screen.
 */
package com.elvoro.iVMSHD.loading;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elvoro.iVMSHD.app.base.BaseBroadcastActivity;
import com.elvoro.iVMSHD.loading.country.SelectCountryActivity;
import com.elvoro.module.business.ddns.DdnsManager;
import com.elvoro.view.loading.INewFeatureHandler;
import com.elvoro.view.loading.NewFeatureHandler;

/**
 * Screen of the new features after an install or update. A tap or back leaves it: opened from the
 * loading screen it goes on as the loading screen would (country selection, or the main screen
 * when a country is stored); opened from elsewhere it only closes.
 */
public class NewFeatureActivity extends BaseBroadcastActivity<INewFeatureHandler> {

	/**
	 * True only when the starting intent set IS_FROM_LOADING_ACTIVITY; leave uses it to decide
	 * whether to just close or to move on.
	 */
	private boolean mIsFromLoading = false;

	private boolean mIsFromNotification = false;

	@Override
	protected void onPrepareCreateViewHandler(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// A missing intent keeps both flags false, so leave only finishes.
		if (null != intent) {
			mIsFromLoading = intent.getBooleanExtra("IS_FROM_LOADING_ACTIVITY", false);
			mIsFromNotification = intent.getBooleanExtra("is_from_notification", false);
		}
	}

	@Override
	protected INewFeatureHandler newViewHandler() {
		return new NewFeatureHandler();
	}

	@Override
	protected void initPresenter(Bundle savedInstanceState) {
	}

	@Override
	protected void initListener() {
		((NewFeatureHandler) mViewHandler).getRootView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leave();
			}
		});
	}

	@Override
	protected void initDefaultData() {
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back never runs the default finish; it always goes through
		// leave.
		leave();
	}

	private void leave() {
		if (!mIsFromLoading) {
			finish();
		} else if (DdnsManager.getInstance().isCountrySelected()) {
			LoginAppControl.getInstance().loginApp(NewFeatureActivity.this, mIsFromNotification);
		} else {
			Intent intent = new Intent();
			intent.setClass(NewFeatureActivity.this, SelectCountryActivity.class);
			intent.putExtra("is_from_notification", mIsFromNotification);
			startActivity(intent);
			// Finishing after startActivity keeps this screen from being returned to with back.
			finish();
		}
	}
}
