/*
 * Carries an open platform user's name and id as a serializable bean through the base object
 * interface it implements, with plain accessors only.
 */
package com.oblatix.open.push.inner.http.response;

import com.oblatix.open.push.inner.domain.EzvizpushBaseObj;

/**
 * Open platform user, the data of GetUserInfoResult; cached per appKey.
 */
public class UserInfo implements EzvizpushBaseObj {
	/**
	 * Fixed serialization version, kept while the stored form of the fields stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String username;

	private String userId;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
