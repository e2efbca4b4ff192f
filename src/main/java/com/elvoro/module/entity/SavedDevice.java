/*
 * Serializable record of a device's name, registration type, address, port, domain name and
 * credentials, plus a selection flag. It is built from a QrDeviceInfo or a LocalDevice. The static
 * helpers convert whole lists to and from QrDeviceInfo arrays, so saved devices can move in and
 * out of the QR form.
 */
package com.elvoro.module.entity;

import com.dalsabex.mobileutility.QrDeviceInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SavedDevice implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int TYPE_IP_DOMAIN = 0;
	public static final int TYPE_IPSERVER = 2;//IP服务器
	public static final int TYPE_DDNS = 3;//DDNS

	private String mDeviceName = "";
	/**
	 * The type starts as TYPE_IP_DOMAIN. It stays that way for a LocalDevice whose mode the
	 * constructor does not map.
	 */
	private int mRegType = TYPE_IP_DOMAIN;
	private String mAddress = "";
	private int mPort = 0;
	private String mDomainName = "";
	private String mUserName = "";
	private String mPassword = "";
	/**
	 * The selection flag is left out of toQrDeviceInfo, so it does not survive a round trip
	 * through the QR form.
	 */
	private boolean mSelected = false;

	public SavedDevice(QrDeviceInfo deviceInfo) {
		// The name must not be null, since its length is read. An empty name is replaced by the
		// address, so the entry still has a label.
		if (deviceInfo.getDeviceName().length() > 0) {
			mDeviceName = deviceInfo.getDeviceName();
		} else {
			mDeviceName = deviceInfo.getaddress();
		}
		mRegType = deviceInfo.getRegType();
		mAddress = deviceInfo.getaddress();
		mPort = deviceInfo.getport();
		mDomainName = deviceInfo.getDomainName();
		mUserName = deviceInfo.getUserName();
		mPassword = deviceInfo.getPassword();
	}

	public SavedDevice(LocalDevice device) {
		mDeviceName = device.getName();
		// IP_DOMAIN copies the domain name and local port. DDNS and IPSERVER copy the server
		// address and server port, with the device marker placed in mDomainName. Any other mode,
		// such as HIK_CONNECT, leaves the type 0, an empty address and port 0; only the name and
		// credentials are copied.
		switch (device.getRegMode()) {
		case IP_DOMAIN:
			mRegType = TYPE_IP_DOMAIN;
			mAddress = device.getDomainName();
			mPort = device.getLocalPort();
			break;
		case DDNS:
			mRegType = TYPE_DDNS;
			mAddress = device.getServerAddress();
			mPort = device.getServerPort();
			mDomainName = device.getDeviceMarker();
			break;
		case IPSERVER:
			mRegType = TYPE_IPSERVER;
			mAddress = device.getServerAddress();
			mPort = device.getServerPort();
			mDomainName = device.getDeviceMarker();
			break;
		default:
			break;
		}
		mUserName = device.getUserName();
		mPassword = device.getPassword();
	}

	public static List<SavedDevice> fromQrDeviceInfos(QrDeviceInfo[] arySaveDeviceInfo) {
		List<SavedDevice> listTempDeviceData = new ArrayList<SavedDevice>();
		// A null or empty array gives an empty list, never null.
		if (arySaveDeviceInfo != null && arySaveDeviceInfo.length > 0) {
			for (QrDeviceInfo tempDeviceInfo : arySaveDeviceInfo) {
				SavedDevice tempDeviceData = new SavedDevice(tempDeviceInfo);
				listTempDeviceData.add(tempDeviceData);
			}
		}
		return listTempDeviceData;
	}

	public static QrDeviceInfo[] toQrDeviceInfos(List<SavedDevice> listTempDeviceData) {
		QrDeviceInfo[] aryTempDeviceInfo = null;
		// Unlike fromQrDeviceInfos, a null or empty list gives null, not an empty array. Callers
		// must check for null.
		if (listTempDeviceData != null && !listTempDeviceData.isEmpty()) {
			aryTempDeviceInfo = new QrDeviceInfo[listTempDeviceData.size()];
			int count = listTempDeviceData.size();
			for (int i = 0; i < count; i++) {
				aryTempDeviceInfo[i] = listTempDeviceData.get(i).toQrDeviceInfo();
			}
		}
		return aryTempDeviceInfo;
	}

	private QrDeviceInfo toQrDeviceInfo() {
		// The constructor arguments follow the field order name, type, address, port, domain name,
		// user name, password; the selection flag is not passed.
		QrDeviceInfo tempDeviceInfo = new QrDeviceInfo(mDeviceName, mRegType, mAddress, mPort, mDomainName, mUserName,
				mPassword);
		return tempDeviceInfo;
	}

	public String getDeviceName() {
		return mDeviceName;
	}

	public void setRegType(int regType) {
		this.mRegType = regType;
	}

	public void setDeviceName(String account) {
		this.mDeviceName = account;
	}

	public void setSelected(boolean selected) {
		this.mSelected = selected;
	}

	public int getRegType() {
		return mRegType;
	}

	public void setPort(int port) {
		this.mPort = port;
	}

	public void setAddress(String address) {
		this.mAddress = address;
	}

	public String getAddress() {
		return mAddress;
	}

	public void setDomainName(String domainName) {
		this.mDomainName = domainName;
	}

	public int getPort() {
		return mPort;
	}

	public void setUserName(String userName) {
		this.mUserName = userName;
	}

	public String getDomainName() {
		return mDomainName;
	}

	public void setPassword(String password) {
		this.mPassword = password;
	}

	public String getUserName() {
		return mUserName;
	}

	public String getPassword() {
		return mPassword;
	}

	public boolean isSelected() {
		return mSelected;
	}

}
