/*
 * Supplies localized strings to StringProvider. init stores a context and registers this singleton
 * as the provider, after which getString maps the CAMERA and CHANNELZERO keys to string resources.
 */
package com.elvoro.iVMSHD.app.init;

import android.content.Context;
import android.support.annotation.StringRes;

import com.elvoro.iVMSHD.R;
import com.elvoro.module.common.StringProvider;

public class InitBusinessStringManager implements StringProvider.StringSource{
	
	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private volatile static InitBusinessStringManager mInstance = null;
	
	private Context mContext  = null;
	
	private InitBusinessStringManager(){
		
	}
	
	private String get(@StringRes int resId){
		if(null == mContext){
			// Reading resources before init would have no context, so this fails with an explicit
			// message rather than a NullPointerException.
			throw new RuntimeException("init is error...");
		}
		return mContext.getResources().getString(resId);
	}
	
	public void init(Context context){
		mContext = context;
		StringProvider.getInstance().setProvider(this);
	}

	public static InitBusinessStringManager getInstance() {
		if (mInstance == null) {
			synchronized (InitBusinessStringManager.class) {
				if (mInstance == null) {
					mInstance = new InitBusinessStringManager();
				}
			}
		}

		return mInstance;
	}

	@Override
	public String getString(StringProvider.StringKey key) {
		String result = null;
		switch (key) {
		case CAMERA:
			result = get(R.string.kCamera);
			break;
		case CHANNELZERO:
			result = get(R.string.kZeroChannel);
			break;
		// Any other key yields null, so callers must handle a missing string.
		default:
			break;
		}
		return result;
	}
	
}
