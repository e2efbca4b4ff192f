/*
 * Registers or unregisters this phone's push token with the push server through a form-encoded
 * HTTP POST. An in-memory flag lets repeated register calls skip the network. Both public calls
 * first ask DdnsManager to fetch the push server, then let sendRequest build the body. sendRequest
 * treats only the exact reply "1" as success and otherwise records an error code in
 * LastErrorHolder.
 */
package com.elvoro.module.business.cloudmessage.registration;

import android.text.TextUtils;

import com.elvoro.core.error.AppErrorCode;
import com.elvoro.core.utils.Z;
import com.elvoro.module.business.cloudmessage.CloudMsgUtil;
import com.elvoro.module.business.ddns.DdnsManager;
import com.elvoro.module.error.LastErrorHolder;
import com.elvoro.settings.AppSettings;

import java.util.Locale;

public class ServerRegistrar {
	/** 标识手机是否向服务器完成注册. 注册成功后为true；注销成功后为false. */
	private boolean registered = false;

	/**
	 * 向推送服务器发送请求：注册/注销手机标识.
	 * @param register true=向服务器注册手机标识；false=向服务器注销手机标识.
	 * @return 发送请求是否成功.
	 */
	private boolean sendRequest(boolean register, String token) {
		// A null or empty token sends nothing: the token error is recorded and control falls
		// through to the final return false.
		if (TextUtils.isEmpty(token)) {
			LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_NOTIFICATION_GET_TOKEN);
		} else {
			String username = AppSettings.getInstance().getHardwareCode();
			String appVersion = Z.appInfo().getAppVersion();			// APP版本号
			StringBuffer buffer = new StringBuffer();
			if (register) {
				buffer.append("action=register");
			} else {
				buffer.append("action=logout");
			}
			buffer.append("&").append("username=").append(username);
			// type is fixed at 4 and sim is always empty. The token goes under token= when
			// registering and under deviceid= when logging out, e.g.
			// action=register&username=H&type=4&sim=&token=T&ver=V&app=A.
			buffer.append("&").append("type=4").append("&").append("sim=").append("");
			if (register) {
				buffer.append("&").append("token=");
			} else {
				buffer.append("&").append("deviceid=");
			}
			buffer.append(token);
			buffer.append("&").append("ver=").append(appVersion).append("&").append("app=").append(Z.appInfo().getAppName());
	
			// 向推送服务器发送注册/注销请求
			String pushServer = DdnsManager.getInstance().getPushServer();
			int pushServerPort = DdnsManager.getInstance().getPushPort();
			String requestUrl = String.format(Locale.getDefault(), "http://%s:%s/client_api.do", pushServer, pushServerPort);
			
			String response = CloudMsgUtil.sendRequest(requestUrl, "POST",
					new String[][]{{"Content-type", "application/x-www-form-urlencoded"}}, buffer.toString()).getBody();
			
			Z.log().i("4500_CLOUD_MESSAGE", "4500_CLOUD_MESSAGE" + (register ? "  向推送服务器注册手机    " : " 向推送服务器注销手机 ") +"(" + pushServer
					+ ") " + "返回值：" + response + "  (“1”表示成功)");
			
			// A missing body and any reply other than "1" are handled alike: the register or
			// unregister error code, chosen by the flag, is set and false is returned.
			if (response == null) {
				if (register) {
					LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_NOTIFICATION_PUSH_SERVER_REG_TOKEN);
				} else {
					LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_NOTIFICATION_PUSH_SERVER_UNREG_TOKEN);
				}
				return false;
			} else if ("1".equals(response)) {
				return true;
			} else {
				if (register) {
					LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_NOTIFICATION_PUSH_SERVER_REG_TOKEN);
				} else {
					LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_NOTIFICATION_PUSH_SERVER_UNREG_TOKEN);
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * @return 是否已经向服务器注册了令牌.
	 */
	public boolean register(String token) {
		// After one successful registration, later calls return true without contacting the
		// server, even with a different token, until an unregister succeeds.
		if (registered) {
			return true;
		}
		if (!DdnsManager.getInstance().fetchPushServer()) {
			return false;
		}
		if (sendRequest(true, token)) {
			registered = true;
		} else {
			return false;
		}
		return true;
	}

	/**
	 * @return 是否已经向服务器注销.
	 */
	public boolean unregister(String token) {
		boolean b;
		// Unregistering always contacts the server whatever the flag says. The flag is cleared
		// only when the server answers "1"; on any failure it stays as it was.
		if (DdnsManager.getInstance().fetchPushServer()) {
			if (sendRequest(false, token)) {
				registered = false;
				b = true;
			} else {
				b = false;
			}
		} else {
			b = false;
		}
		
		return b;
	}
}
