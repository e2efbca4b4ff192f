/*
 * Holds one device entry that MobileUtility reads from or writes into QR strings. It is filled
 * once through its constructor and read through getters, with no setters.
 */
package com.dalsabex.mobileutility;

public class QrDeviceInfo {
	/**
	 * The constructor overwrites every one of these defaults, so they never show; null arguments
	 * stay null.
	 */
	private String mDeviceName = "";
	private int mRegType = 0;
	private String mAddress = "";
	private int mPort = 0;
	private String mDomainName = "";
	private String mUserName = "";
	private String mPassword = "";

	/**
	 * The constructor accepts any int for regType, not only these values.
	 */
	public final static int QR_IPADDRESS_MODE = 0;
	public final static int QR_IPSERVER_MODE = 2;
	public final static int QR_HIDDNS_MODE = 3;
	public final static int QR_HIKCONNECT_DOMAIN = 4;
	
	public QrDeviceInfo(String deviceName, int regType, String address, int port, String domainName, String username, String passwd)
	{
		mDeviceName = deviceName;
		mRegType = regType;
		mAddress = address;
		mPort = port;
		mDomainName = domainName;
		mUserName = username;
		mPassword = passwd;
	}
	
	public String getDeviceName() {
		return mDeviceName;
	}
	
	public String getDomainName() {
		return mDomainName;
	}
	
	public String getPassword() {
		return mPassword;
	}

	public int getRegType() {
		return mRegType;
	}
	public String getUserName() {
		return mUserName;
	}
	public String getaddress() {
		return mAddress;
	}
	public int getport() {
		return mPort;
	}
}
