/*
 * Each constant pairs a string code with a message. Codes are grouped by their first digit: 1xxx
 * for parameters and set-up, 2xxx for requests to the open platform and push server, and 3xxx for
 * the mqtt client. The values are fixed when the class loads, and a code has to be compared as a
 * string.
 */
package com.oblatix.open.push.inner.enums;

/**
 * Error codes and messages of the push client; OblatixPushException carries them as errCode/errMsg.
 */
public enum OblatixPushExceptionEnum {
	ParamsIllegalException("1001", "appKey, appSecret and pushSecret must not be empty"),
	ConfigurationInitException("1002", "push client configuration is not initialized"),
	NON_STARTED_CLIENT("1003", "push client is not initialized or not started"),
	GetOpenAccessTokenError("2001", "failed to get the open platform access token"),
	GetOpenUserNameError("2002", "failed to get the open platform user info"),
	GetClientIdError("2003", "failed to register the client with the push server"),
	GetTicketError("2004", "failed to get the push server ticket"),
	LogoutError("2005", "failed to log out from the push server"),
	PushClientInitError("3001", "failed to initialize the mqtt client"),
	PushClientConnectError("3002", "failed to connect the mqtt client"),
	SubscribeError("3003", "failed to subscribe"),
	CancelSubscribeError("3004", "failed to cancel the subscription");

	/**
	 * Public and final, so it is read directly and there are no getters.
	 */
	public final String code;

	public final String msg;

	OblatixPushExceptionEnum(String code, String msg) {
		this.code = code;
		this.msg = msg;
	}
}
