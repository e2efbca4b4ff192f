/*
 * Turns DNS-SD service announcements, from Android NSD or from JmDNS, into DeviceInfo records, and
 * leaves starting and stopping discovery to subclasses. Both parsers read device fields from the
 * service name split on "&". The second part becomes the type, the third the serial and the fourth
 * the connection state, while the whole name is kept as the device name. For NSD the address comes
 * straight from the service host. For JmDNS, fillAddresses picks one address from the several
 * lists a ServiceInfo offers.
 */
package com.hikvision.wifi.net;

import android.annotation.SuppressLint;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;

import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;

@SuppressLint("NewApi") 
public abstract class BonjourBase {

	private static final String TAG = "BonjorBase"; 

	abstract boolean start();
	abstract boolean stop();
	/**
	 * 判断当前系统是否支持NSD
	 * */
	protected boolean isNsdSupported(){
		// NSD counts as available from API 16 (Jelly Bean) onward; below that BonjourManager falls
		// back to JmDNS.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			return true;
		}
		return false;
	}


	/**
	 * Matching ignores case. "ALARMREPORT" maps to REPORT, and any unrecognised text yields NOTH,
	 * the same as the explicit "NOTH".
	 */
	private DeviceInfo.ConnectionState parseState(String state){
		DeviceInfo.ConnectionState connectionState = DeviceInfo.ConnectionState.NOTH;
		if (state.equalsIgnoreCase("NOTH")){
			connectionState = DeviceInfo.ConnectionState.NOTH;
		} else if (state.equalsIgnoreCase("WIFI")) {
			connectionState = DeviceInfo.ConnectionState.WIFI;
		} else if (state.equalsIgnoreCase("PLAT")){
			connectionState = DeviceInfo.ConnectionState.PLAT;
		} else if(state.equalsIgnoreCase("ALARMREPORT")){
			connectionState = DeviceInfo.ConnectionState.REPORT;
		}
		return connectionState;
	}
	/**
	 *
	 * 解析NsdServiceInfo的属性
	 *
	 * @param serviceInfo 包含服务具体信息的结构
	 *
	 *                    解析后保存在DeviceInfo实例中，服务名为空时返回null
	 * */
	protected DeviceInfo parseNsdServiceInfo(android.net.nsd.NsdServiceInfo serviceInfo){
		Log.d(TAG, "parseServiceEvent NsdServiceInfo:" + serviceInfo.toString());
		DeviceInfo deviceInfo = null;
		// TextUtils.isEmpty also treats a null name as empty, so a nameless service produces null
		// rather than a DeviceInfo.
		if(!TextUtils.isEmpty(serviceInfo.getServiceName())){
			deviceInfo = new DeviceInfo();
			deviceInfo.setName(serviceInfo.getServiceName());
			deviceInfo.setPort(serviceInfo.getPort());
			// The host is filled in only once NSD has resolved the service; for a freshly found
			// service it can be null, and then the IP stays unset.
			InetAddress inetAddress = serviceInfo.getHost();
			if(inetAddress != null){
				deviceInfo.setIp(inetAddress.getHostAddress());
				Log.d(TAG, "parseServiceEvent setIp:" + inetAddress.getHostAddress());
			}
			
			// Example: the name "cam&T1&S123&WIFI" splits into four parts, giving type T1, serial
			// S123 and state WIFI. A name without "&" sets none of these three fields.
			String [] strInfos = serviceInfo.getServiceName().split("&");
			if(strInfos.length >= 2){
				deviceInfo.setType(strInfos[1]);
			}
			if(strInfos.length >= 3){
				deviceInfo.setSerial(strInfos[2]);
			}
			if(strInfos.length >= 4){
				deviceInfo.setState(parseState(strInfos[3]));
			}
			
		}
		return deviceInfo;
	}

	/**
	 * Unlike the NSD parser, this never returns null: a new DeviceInfo is built for every event,
	 * so callers pass it on to listeners without a null check.
	 */
	protected DeviceInfo parseServiceEvent(ServiceEvent event) {
		ServiceInfo serviceInfo = event.getInfo();
		Log.i(TAG, "bonjour find" + event.getName() + "\n" + serviceInfo.getApplication() + "\n" + serviceInfo.getDomain() + "\n"
		+ serviceInfo.getNiceTextString() + "\n" + serviceInfo.getPort() + "\n" + serviceInfo.getPriority() + 
		"\n" + serviceInfo.getProtocol() + "\n" + serviceInfo.getQualifiedName() + "\n" + new String(serviceInfo.getTextBytes()) + "\n");

		DeviceInfo deviceInfo =  new DeviceInfo();
		deviceInfo.setName(event.getName());
		
		fillAddresses(serviceInfo, deviceInfo);

		String [] strInfos = event.getName().split("&");
		if(strInfos.length >= 2)
			deviceInfo.setType(strInfos[1]);
		if(strInfos.length >= 3)
			deviceInfo.setSerial(strInfos[2]);
		if(strInfos.length >= 4)
			deviceInfo.setState(parseState(strInfos[3]));
		return deviceInfo;
	}

	/**
	 * Does nothing when either argument is null. Otherwise the port is copied first. The IP then
	 * comes from the first non-empty source in this order: IPv4 list, IPv6 list, combined address
	 * list, getInetAddress, getAddress. If all are empty, the IP keeps whatever value it had.
	 */
	protected void fillAddresses(ServiceInfo serviceInfo, DeviceInfo deviceInfo) {
		InetAddress inetAddress;
		InetAddress firstInet4Address = null;

		if (serviceInfo == null || deviceInfo == null) {
			return ;
		}
		
		deviceInfo.setPort(serviceInfo.getPort());

		firstInet4Address = serviceInfo.getAddress();
		inetAddress = serviceInfo.getInetAddress();
		InetAddress[] inetAddressList = serviceInfo.getInetAddresses();
		Inet4Address[] inet4AddressList = serviceInfo.getInet4Addresses();
		Inet6Address[] inet6AddressList = serviceInfo.getInet6Addresses();

		if(inet4AddressList != null && inet4AddressList.length > 0) {
			deviceInfo.setIp(inet4AddressList[0].getHostAddress());
			Log.i(TAG, "inet4Address:" + inet4AddressList[0].getHostAddress());
		} else if(inet6AddressList != null && inet6AddressList.length > 0) {
			deviceInfo.setIp(inet6AddressList[0].getHostAddress());			
			Log.i(TAG, "inet6Address:" + inet6AddressList[0].getHostAddress());
		} else if(inetAddressList!= null && inetAddressList.length > 0) {
			deviceInfo.setIp(inetAddressList[0].getHostAddress());
			Log.i(TAG, "inetAddresses:" + inetAddressList[0].getHostAddress());
		} else if(inetAddress != null) {
			deviceInfo.setIp(inetAddress.getHostAddress());
			Log.i(TAG, "inetAddress:" + inetAddress.getHostAddress());
		} else if(firstInet4Address != null) {
			deviceInfo.setIp(firstInet4Address.getHostAddress());
			Log.i(TAG, "address:" + firstInet4Address.getHostAddress());
		}
	}
}
