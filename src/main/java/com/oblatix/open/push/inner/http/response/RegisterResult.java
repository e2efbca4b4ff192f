/*
 * Holds the parsed reply of a client registration: an int status, a message text, and the
 * registered client as a ClientInfo, with plain accessors and no checks.
 */
package com.oblatix.open.push.inner.http.response;

/**
 * Reply of the push server registration; data is the registered client.
 */
public class RegisterResult {
	private int status;

	private String message;

	private ClientInfo data;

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

	public ClientInfo getData() {
		return data;
	}

	public void setData(ClientInfo data) {
		this.data = data;
	}
}
