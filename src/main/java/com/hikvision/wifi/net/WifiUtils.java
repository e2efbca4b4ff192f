/*
 * Static Wi-Fi helpers: they turn the DHCP gateway into dotted text, read the current SSID, and
 * encode a string into pairs of integers.
 */
package com.hikvision.wifi.net;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class WifiUtils {
	public static String longToIp(long ipaddress) {
		int[] ip = new int[4];
		ip[0] = (int) ((ipaddress >> 24) & 0xff);
		ip[1] = (int) ((ipaddress >> 16) & 0xff);
		ip[2] = (int) ((ipaddress >> 8) & 0xff);
		ip[3] = (int) (ipaddress & 0xff);

		StringBuilder builder = new StringBuilder();
		builder.append(Integer.toString(ip[3]));
		builder.append(".");
		builder.append(Integer.toString(ip[2]));
		builder.append(".");
		builder.append(Integer.toString(ip[1]));
		builder.append(".");
		builder.append(Integer.toString(ip[0]));
		return builder.toString();
	}

	public static String getGatewayIp(Context context) {
		WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcpinfo = wifimanager.getDhcpInfo();

		return longToIp((long) dhcpinfo.gateway);
	}
	
	/**
	 * Returns null for a null or empty string. Otherwise each character yields two values built
	 * from the high and low nibble of its low byte plus a running position. The offset is pT1 for
	 * the first 16 characters and pT2 after that. Example: "A" (0x41) at index 0 gives 4+pT1 and
	 * then 81+pT1.
	 */
	public static List<Integer> buildPayload(String pstrPwd, int pT1, int pT2) {
		if (pstrPwd == null || pstrPwd.length() == 0) return null;
		
		List<Integer> pAlist = new ArrayList<Integer>();
		int lnPwdLen = pstrPwd.length();
		int lnTag = 0; // running position, kept below 16
		int lBGmT3 = 0; // low nibble of the previous character
		int lSGmT4 = 0; // position used for the second value of a character
		
	
		for(int i = 0; i < lnPwdLen; i++) {
			int lanT2 = i < 16?pT1:pT2;
			int lcBM = pstrPwd.charAt(i);
			int bT3 = (lcBM & 0xf0)/16;
			int bT4 = (lcBM & 0x0f);
			// The previous character's low nibble is XORed with the position into the upper
			// nibble, which chains each pair to the one before it.
			int aT2 = (lBGmT3 ^ lnTag)*0x10 + bT3 + lanT2;
			lnTag++;
			lSGmT4 = lnTag % 16;
			pAlist.add(aT2);
			
			int aT3 = (lSGmT4 ^ bT3)*0x10 + bT4 + lanT2;
			pAlist.add(aT3);
			// Each character moves the position on by two, wrapping at 16.
			lnTag = (lSGmT4 + 1) % 16;
			lBGmT3 = bT4;
		}
		
		return pAlist;
	}
	
	public static  String getSsid(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
		WifiInfo info = wifi.getConnectionInfo();
		String ssid = info.getSSID();
		//Android 4.2+ 上去掉 SSID 两侧的引号
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (ssid.startsWith("\"") && ssid.endsWith("\"")){
				ssid = ssid.substring(1, ssid.length() -1);
			}
		}
		return ssid;
	}
}
