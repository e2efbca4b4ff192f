/*
 * Calls the push platform's HTTP endpoints to get an access token, get user info, get and cancel a
 * login ticket, and register a client, and caches each successful result in DefaultCacheClient.
 * Endpoint URLs, client type and version come from the internal config in InternalConfigBuilder.
 * The ticket, logout and register calls also send the Basic header from buildHeader, while the
 * token and user calls send none. Each reply is parsed with fastjson and its status compared to
 * 200, and each method's catch-all rewraps every failure, including its own, under that method's
 * enum code.
 */
package com.oblatix.open.push.inner.http;

import com.alibaba.fastjson.JSON;
import com.oblatix.open.push.inner.cache.DefaultCacheClient;
import com.oblatix.open.push.inner.config.InternalConfigBuilder;
import com.oblatix.open.push.inner.config.SdkConfig;
import com.oblatix.open.push.inner.enums.OblatixPushExceptionEnum;
import com.oblatix.open.push.inner.exception.OblatixPushException;
import com.oblatix.open.push.inner.http.response.ClientInfo;
import com.oblatix.open.push.inner.http.response.GetTickeResult;
import com.oblatix.open.push.inner.http.response.GetTokenResult;
import com.oblatix.open.push.inner.http.response.GetUserInfoResult;
import com.oblatix.open.push.inner.http.response.LogoutResult;
import com.oblatix.open.push.inner.http.response.RegisterResult;
import com.oblatix.open.push.inner.http.response.UserInfo;
import com.oblatix.open.push.inner.utils.Base64;
import com.oblatix.open.push.inner.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class HttpExecutor {

	/**
	 * Compared as an int with status in the ticket, logout and register replies, and as the string
	 * "200" with code in the user-info reply.
	 */
	private static final int API_SUCCESS_STATUS = 200;

	/**
	 * 构建HTTP请求头信息,采用basic方式，格式： Authorization: Basic
	 * {Base64(AppKey:PushSecret)}，并附带推送注册服务的Host
	 * 
	 * @param sdkConfig
	 * @return
	 */
	public static Map<String, String> buildHeader(SdkConfig sdkConfig) {
		Map<String, String> headMap = new HashMap<>();
		// The credential text is appKey and pushSecret joined by a colon, so key "k" and secret
		// "s" encode "k:s", converted with the platform default charset before Base64.
		headMap.put("Authorization", "Basic "
				+ String.valueOf(Base64.encode((sdkConfig.getAppKey() + ":" + sdkConfig.getPushSecret()).getBytes())));
		// Host is built from the configured register host and port, so host h and port 80 give
		// "h:80".
		headMap.put("Host", InternalConfigBuilder.getInternalConfig().getPushRegisterHost() + ":"
				+ InternalConfigBuilder.getInternalConfig().getPushRegisterPort());
		return headMap;
	}

	/**
	 * Get Ticket from OpenAPI
	 * 
	 * @param sdkConfig
	 * @param clientId
	 * @param sessionId
	 * @param userInfo
	 * @return
	 * @throws OblatixPushException
	 */
	public static String getTicket(SdkConfig sdkConfig, String clientId, String sessionId, UserInfo userInfo)
			throws OblatixPushException {
		try {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("appKey", sdkConfig.getAppKey());
			paramsMap.put("clientId", clientId);
			paramsMap.put("clientType", InternalConfigBuilder.getInternalConfig().getPushClientType());
			paramsMap.put("sessionId", sessionId);
			paramsMap.put("username", userInfo.getUsername());
			paramsMap.put("userid", userInfo.getUserId());
			// clientId is sent a second time, as the token parameter.
			paramsMap.put("token", clientId);
			String result = HttpUtils.doPost(InternalConfigBuilder.getInternalConfig().getPushGetticketUrl(), paramsMap,
					buildHeader(sdkConfig));

			if (result != null) {
				GetTickeResult r = JSON.parseObject(result, GetTickeResult.class);
				// Only status 200 caches the ticket under appKey and returns it; any other status
				// is raised with that status as its code.
				if (r.getStatus() == API_SUCCESS_STATUS) {
					// 存储ticket
					DefaultCacheClient.setTicket(sdkConfig.getAppKey(), r.getTicket());
					return r.getTicket();
				} else {
					throw new OblatixPushException(String.valueOf(r.getStatus()), r.getMessage());
				}
			}
			throw new OblatixPushException(OblatixPushExceptionEnum.GetTicketError.code,
					OblatixPushExceptionEnum.GetTicketError.msg);
		} catch (Exception e) {
			// The catch-all also catches the exceptions thrown above, so callers always get
			// GetTicketError's code; a reply with status 401 and message m ends up as
			// GetTicketError.msg followed by ":401:m".
			throw new OblatixPushException(OblatixPushExceptionEnum.GetTicketError.code,
					OblatixPushExceptionEnum.GetTicketError.msg + ":" + e.getMessage());
		}
	}

	/**
	 * Get Access Token from OpenAPI, for pushing.
	 * 
	 * @param appKey
	 * @param appSecret
	 * @return
	 * @throws OblatixPushException
	 */
	public static String getToken(String appKey, String appSecret) throws OblatixPushException {
		try {
			Map<String, String> paramsMap = new HashMap<String, String>();
			// Client-credentials grant sent as GET query parameters, so the key and secret travel
			// in the request URL.
			paramsMap.put("grant_type", "client_credentials");
			paramsMap.put("client_id", appKey);
			paramsMap.put("client_secret", appSecret);
			String result = HttpUtils.doGet(InternalConfigBuilder.getInternalConfig().getPushGettokenUrl(), paramsMap);

			if (result != null) {
				// No status check is made; any non-null access_token that parses is cached and
				// returned.
				GetTokenResult r = JSON.parseObject(result, GetTokenResult.class);
				// A reply without access_token, such as a JSON error object, is rejected before
				// anything is cached.
				if (r.getAccess_token() == null) {
					throw new OblatixPushException(OblatixPushExceptionEnum.GetOpenAccessTokenError);
				}

				// 存储token
				DefaultCacheClient.setAccessToken(appKey, r.getAccess_token());

				return r.getAccess_token();
			}
			throw new OblatixPushException(OblatixPushExceptionEnum.GetOpenAccessTokenError);
		} catch (Exception e) {
			throw new OblatixPushException(OblatixPushExceptionEnum.GetOpenAccessTokenError.code,
					OblatixPushExceptionEnum.GetOpenAccessTokenError.msg + ":" + e.getMessage());
		}
	}

	/**
	 * 从OpenAPI获取用户信息
	 * 
	 * @param appKey
	 * @param accessToken
	 * @return
	 * @throws OblatixPushException
	 */
	public static UserInfo getUserName(String appKey, String accessToken) throws OblatixPushException {
		try {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("accessToken", accessToken);
			// Null headers mean no Authorization or Host header is added; the access token is the
			// only credential sent.
			String result = HttpUtils.doPost(InternalConfigBuilder.getInternalConfig().getPushGetuserUrl(), paramsMap,
					null);

			if (result != null) {
				GetUserInfoResult r = JSON.parseObject(result, GetUserInfoResult.class);
				// This reply carries a string code; a missing code throws NullPointerException
				// here, which the catch below turns into GetOpenUserNameError.
				if (r.getCode().equals(String.valueOf(API_SUCCESS_STATUS))) {
					// 存储userInfo
					DefaultCacheClient.setUser(appKey, r.getData());
					return r.getData();
				} else {
					throw new OblatixPushException(r.getCode(), r.getMsg());
				}
			}
			throw new OblatixPushException(OblatixPushExceptionEnum.GetOpenUserNameError.code,
					OblatixPushExceptionEnum.GetOpenUserNameError.msg);
		} catch (Exception e) {
			throw new OblatixPushException(OblatixPushExceptionEnum.GetOpenUserNameError.code,
					OblatixPushExceptionEnum.GetOpenUserNameError.msg + ":" + e.getMessage());
		}
	}

	/**
	 * 注销ticket，OpenAPI
	 * 
	 * @param sdkConfig
	 * @param clientId
	 * @param sessionId
	 * @param userInfo
	 * @return
	 * @throws OblatixPushException
	 */
	public static String loginout(SdkConfig sdkConfig, String clientId, String sessionId, UserInfo userInfo)
			throws OblatixPushException {
		try {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("appKey", sdkConfig.getAppKey());
			paramsMap.put("clientId", clientId);
			paramsMap.put("clientType", InternalConfigBuilder.getInternalConfig().getPushClientType());
			paramsMap.put("sessionId", sessionId);
			paramsMap.put("username", userInfo.getUsername());
			paramsMap.put("userid", userInfo.getUserId());

			String result = HttpUtils.doPost(InternalConfigBuilder.getInternalConfig().getPushLoginoutUrl(), paramsMap,
					buildHeader(sdkConfig));

			if (result != null) {
				LogoutResult r = JSON.parseObject(result, LogoutResult.class);
				// On success the value removeTicket returns for appKey is cast to String and
				// returned; a ClassCastException would end up as LogoutError.
				if (r.getStatus() == API_SUCCESS_STATUS) {
					// 删除ticket
					return (String) DefaultCacheClient.removeTicket(sdkConfig.getAppKey());
				} else {
					throw new OblatixPushException(String.valueOf(r.getStatus()), r.getMessage());
				}
			}
			throw new OblatixPushException(OblatixPushExceptionEnum.LogoutError.code,
					OblatixPushExceptionEnum.LogoutError.msg);
		} catch (Exception e) {
			throw new OblatixPushException(OblatixPushExceptionEnum.LogoutError.code,
					OblatixPushExceptionEnum.LogoutError.msg + ":" + e.getMessage());
		}
	}

	/**
	 * 向推送服务器注册
	 * 
	 * @param sdkConfig
	 * @param token
	 * @param clientKey
	 * @return
	 * @throws OblatixPushException
	 */
	public static ClientInfo register2PushServer(SdkConfig sdkConfig, String token, String clientKey)
			throws OblatixPushException {
		try {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("appKey", sdkConfig.getAppKey());
			// clientKey is sent as the mac parameter and also forms part of the cache key below.
			paramsMap.put("mac", clientKey);
			paramsMap.put("token", token);
			paramsMap.put("clientType", InternalConfigBuilder.getInternalConfig().getPushClientType());
			paramsMap.put("version", InternalConfigBuilder.getInternalConfig().getPushClientVersion());
			String result = HttpUtils.doPost(InternalConfigBuilder.getInternalConfig().getPushRegisterUrl(), paramsMap,
					buildHeader(sdkConfig));

			if (result != null) {
				RegisterResult r = JSON.parseObject(result, RegisterResult.class);
				if (r.getStatus() == API_SUCCESS_STATUS) {
					// 注册返回成功，存储客户端信息
					DefaultCacheClient.setClient(sdkConfig.getAppKey() + ":" + clientKey, r.getData());
					return r.getData();
				} else {
					throw new OblatixPushException(String.valueOf(r.getStatus()), r.getMessage());
				}
			}
			throw new OblatixPushException(OblatixPushExceptionEnum.GetClientIdError.code,
					OblatixPushExceptionEnum.GetClientIdError.msg);
		} catch (Exception e) {
			throw new OblatixPushException(OblatixPushExceptionEnum.GetClientIdError.code,
					OblatixPushExceptionEnum.GetClientIdError.msg + ":" + e.getMessage());
		}
	}
}
