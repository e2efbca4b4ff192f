/*
 * Carries the three credentials the SDK requires and rejects a missing one during construction, so
 * each constructed instance holds three non-empty strings. The class has no setters.
 */
package com.oblatix.open.push.inner.config;

import com.oblatix.open.push.inner.domain.EzvizpushBaseObj;
import com.oblatix.open.push.inner.enums.OblatixPushExceptionEnum;
import com.oblatix.open.push.inner.exception.OblatixPushException;

/**
 * 初始化SDK必需要的参数
 * 
 */
public class SdkConfig implements EzvizpushBaseObj {
	private static final long serialVersionUID = 3718860023793474783L;
	private String appKey;
	private String appSecret;
	private String pushSecret;
	
	
	public SdkConfig(String appKey, String appSecret, String pushSecret)  throws OblatixPushException {
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.pushSecret = pushSecret;
		checkParams();
	}
	
	/**
	 * Throws ParamsIllegalException if any of the three values is null or has length zero. A
	 * string made only of spaces passes the check.
	 */
	public void checkParams() throws OblatixPushException {
		
		if (appKey == null || appKey.length() == 0 || appSecret == null
				|| appSecret.length() == 0 || pushSecret == null || pushSecret.length() == 0) {
			throw new OblatixPushException(OblatixPushExceptionEnum.ParamsIllegalException);
		}
	}

	public String getAppKey() {
		return appKey;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public String getPushSecret() {
		return pushSecret;
	}
}
