/*
 * A mutable reply holder. status starts at 0 and message and ticket at null, so a reply with no
 * ticket reads as null.
 */
package com.oblatix.open.push.inner.http.response;

/**
 * Reply of the push server ticket request.
 */
public class GetTickeResult {
	private int status;

	private String message;

	private String ticket;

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

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}
}
