/*
 * Unlike the string code of the user info reply, status here is an int. It is 0 until set.
 */
package com.oblatix.open.push.inner.http.response;

/**
 * Reply of the push server logout request.
 */
public class LogoutResult {
	private int status;

	private String message;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
