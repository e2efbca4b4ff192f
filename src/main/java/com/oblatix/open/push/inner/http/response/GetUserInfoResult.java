/*
 * code is a String, so success is tested with "200" as text. data stays null until it is set.
 */
package com.oblatix.open.push.inner.http.response;

/**
 * Reply of the open platform user info request; code "200" means success.
 */
public class GetUserInfoResult {
	private String code;

	private String msg;

	private UserInfo data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public UserInfo getData() {
		return data;
	}

	public void setData(UserInfo data) {
		this.data = data;
	}
}
