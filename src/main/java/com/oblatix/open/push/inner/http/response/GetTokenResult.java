/*
 * Holds only the token string, which is null until setAccess_token is called.
 */
package com.oblatix.open.push.inner.http.response;

/**
 * Reply of the open platform access token request.
 */
public class GetTokenResult {
	private String access_token;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
}
