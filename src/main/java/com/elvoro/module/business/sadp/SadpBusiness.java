/*
 * Drives LAN device discovery and configuration through the SADP library. start sets a filter,
 * registers deviceFindCallBack and sets the probe interval. Each callback turns the native device
 * struct into an SADPDevice, applies it to DeviceCache according to iResult, and notifies the
 * single update listener. The configuration methods copy passwords and other strings into the
 * struct's fixed-size byte fields, truncating them to the shorter length, then call the library.
 * On failure they store SADP_GetLastError in LastErrorHolder. The synchronized start, stop and
 * isStarted share the initialized flag.
 */
package com.elvoro.module.business.sadp;

import com.hikvision.sadp.DeviceFindCallBack;
import com.hikvision.sadp.SADP_DEVICE_INFO;
import com.hikvision.sadp.SADP_DEV_LOCK_INFO;
import com.hikvision.sadp.SADP_DEV_NET_PARAM;
import com.hikvision.sadp.SADP_HCPLATFORM_STATUS_INFO;
import com.hikvision.sadp.SADP_VERIFICATION_CODE_INFO;
import com.hikvision.sadp.Sadp;
import com.elvoro.core.utils.Z;
import com.elvoro.module.device.cache.DeviceCache;
import com.elvoro.module.entity.SADPDevice;
import com.elvoro.module.error.LastErrorHolder;

/**
 * 功能：SADP业务功能集合
 */
public class SadpBusiness implements SadpApi {
	private static final String TAG = "SADPBusiness";
	private static SadpBusiness instance = null;
	/**
	 * Set only after a fully successful start and cleared only after a successful stop. It is read
	 * and written under the instance lock.
	 */
	private boolean initialized = false;
	/**
	 * A single listener. setUpdateListener replaces any earlier one, and null turns notifications
	 * off.
	 */
	private SadpUpdateListener updateListener;

	private SadpBusiness() {
		// 构造函数是私有的，外部需要访问该类，必须使用单例方式，即通过getInstance()获取
	}

	/**
	 * 功能：设备上下线监听接口回调类
	 */
	private DeviceFindCallBack deviceFindCallBack = new DeviceFindCallBack() {// 创建SADP搜索回调，主要功能是监听处理设备上下线

		@Override
		public void fDeviceFindCallBack(SADP_DEVICE_INFO lpDeviceInfo) {
			SADPDevice device = toSadpDevice(lpDeviceInfo);

			if (device != null) {
				// iResult picks the cache operation. notifyDeviceUpdate then fires for every
				// callback, including iResult values that saveDevice ignores.
				saveDevice(lpDeviceInfo.iResult, device);
				notifyDeviceUpdate();
			}
		}
	};

	/**
	 * 功能：获取2个数组中最短一个数组的数组长度
	 * @param srcByte	需要比较数组1
	 * @param destByte	需要比较数组2
	 * @return 较短数组长度
	 */
	private int minLength(byte[] srcByte, byte[] destByte) {
		// Used as the copy length so that System.arraycopy never reads past the source or writes
		// past the fixed field. For example, a 20-byte password into a 16-byte field copies 16
		// bytes, and the rest is silently dropped.
		int minLength;  // 最小值
		// 判断数组最小长度
		if (srcByte.length < destByte.length) {
			minLength = srcByte.length;
		} else {
			minLength = destByte.length;
		}
		return minLength; // 返回获取的最小长度
	}

	/**
	 * 功能：把SADP返回的设备信息转成SADP设备对象
	 * @param deviceInfo	SADP设备信息
	 * @return SADP设备对象
	 */
	private SADPDevice toSadpDevice(SADP_DEVICE_INFO deviceInfo) {

		// 1，从SADP对象中获取数据转换成字节数组，便于后面从字节数组转换成字符串
		byte[] serial = Z.utils().byteArray().getValidByte(deviceInfo.szSerialNO); // 设备序列号
		// These six fields pass through getValidByte first. The IPv6 and version fields below go
		// to bytesToString as they are.
		byte[] ipAddress = Z.utils().byteArray().getValidByte(deviceInfo.szIPv4Address);	        // 设备IPv4地址
		byte[] getWay = Z.utils().byteArray().getValidByte(deviceInfo.szIPv4Gateway);				// 设备IPv4网关地址
		byte[] subnetMask = Z.utils().byteArray().getValidByte(deviceInfo.szIPv4SubnetMask);		// 设备IPv4子网掩码
		byte[] mac = Z.utils().byteArray().getValidByte(deviceInfo.szMAC);				            //设备MAC地址
		byte[] devDesc = Z.utils().byteArray().getValidByte(deviceInfo.szDevDesc);		            //设备描述信息

		// A zero byActivated maps to activated = true, and any other value maps to false.
		boolean activated = deviceInfo.byActivated == 0; // 设备激活状态
		byte[] deviceSoftwareVersion = deviceInfo.szDeviceSoftwareVersion;                    // 设备软件版本
		byte[] iPv6Address = deviceInfo.szIPv6Address;                                        // IPv6地址
		byte[] iPv6Gateway = deviceInfo.szIPv6Gateway;                                        // IPv6网关
		byte iPv6MaskLen = deviceInfo.byIPv6MaskLen;                                        // IPv6子网位数
		byte dhcpEnabled = deviceInfo.byDhcpEnabled;                                        // DHCP是否启用（0-未启用，1-启用）
		short httpPort = deviceInfo.wHttpPort;                                            // 设备http端口
		int commandPort = deviceInfo.dwPort;                                              // 设备默认命令端口
		// For these three flags only the value 1 counts as true, so any other byte gives false.
		boolean hcPlatform = deviceInfo.byHCPlatform == 1;                                // 是否支持海微视云平台接入（1-支持）
		boolean enableHCPlatform = deviceInfo.byEnableHCPlatform == 1;                    // 是否启用海微视云平台接入（1-启用）
		boolean modifyVerificationCode = deviceInfo.byModifyVerificationCode == 1;        // 是否支持修改验证码（1-支持）

		// 2,把获取的byte数组转换成String字符串保存到新建的SADPDevice对象中
		SADPDevice sadpDevice = new SADPDevice();                   // 创建SADP设备对象，专用于设备信息存储
		sadpDevice.setSerialNumber(bytesToString(serial));              // 设备序列号
		sadpDevice.setIpAddress(bytesToString(ipAddress));        // 设备IP地址
		sadpDevice.setSdkPort(commandPort);                     // 设备端口
		sadpDevice.setSubnetMask(bytesToString(subnetMask));    // 子网掩码
		sadpDevice.setGateway(bytesToString(getWay));           //网关
		sadpDevice.setMacAddress(bytesToString(mac));               // 设备mac地址
		sadpDevice.setActivated(activated);                         // 激活状态
		sadpDevice.setSoftwareVersion(bytesToString(deviceSoftwareVersion)); // 设备软件版本
		sadpDevice.setIpv6Address(bytesToString(iPv6Address));      // ipv6地址
		sadpDevice.setIpv6Gateway(bytesToString(iPv6Gateway));      // ipv6网关
		sadpDevice.setIpv6MaskLen(iPv6MaskLen);                     // ipv6子网位数
		sadpDevice.setDhcpEnable(dhcpEnabled);                     // DHCP是否启用
		sadpDevice.setHttpPort(httpPort);                           // http端口
		sadpDevice.setDeviceType(bytesToString(devDesc));          // 设备描述信息
		sadpDevice.setSupportHikConnect(hcPlatform);              // 是否支持海微视云平台接入
		sadpDevice.setHikConnectOpen(enableHCPlatform);           // 是否启用海微视云平台接入
		sadpDevice.setNeedSetVerificationCode(modifyVerificationCode); // 是否支持修改验证码

		return sadpDevice; // 返回获取到的设备信息对象
	}


	/**
	 * 功能：参数转换，字节数组--->字符串
	 * @param src	参数字节数组
	 * @return 转换后的字符串
	 */
	private String bytesToString(byte[] src) {

		// 检测传入值是否有效，无效直接返回空
		if (src == null) {
			return "";
		} else {
			// Decodes with the platform default charset, and null becomes an empty string rather
			// than null.
			return new String(src); // 转换成字符串返回
		}
	}

	/**
	 * 功能：保存管理设备信息
	 * @param iResult	SADP设备状态
	 * @param sadpDevice	新设备信息
	 */
	private void saveDevice(int iResult, SADPDevice sadpDevice) {
		// The four handled iResult values map to cache add, update, remove and restart. Any other
		// value leaves the cache untouched.
		switch (iResult) {
			case 1: {//  收到设备增加信息
				Z.log().i(TAG, "sadp add");   // 调试信息打印
				DeviceCache.getInstance().addDevice(sadpDevice); // 保存设备信息到设备列表中
			}
			break;
			case 2: {//收到设备更新消息
				Z.log().i(TAG, "sadp update");
				DeviceCache.getInstance().updateDevice(sadpDevice);
			}
			break;
			case 3: {//收到设备减少信息
				Z.log().i(TAG, "sadp dec");  // 调试信息打印
				DeviceCache.getInstance().removeDevice(sadpDevice);
			}
			break;
			case 4: {// 设备重启（上线）
				Z.log().i(TAG, "sadp restart"); // 调试信息打印

				// A restart works as an upsert: a device already in the cache is updated, and an
				// unknown one is added.
				if (DeviceCache.getInstance().containsDevice(sadpDevice)){
					DeviceCache.getInstance().updateDevice(sadpDevice);
				}else {
					DeviceCache.getInstance().addDevice(sadpDevice);
				}
			}
			break;
		}

	}

	/**
	 * 功能：SADP业务类单例方式获取
	 * @return
	 */
	public static SadpApi getInstance() {
		// Created lazily on the first call and returned on every later call.
		if (instance == null) {
			instance = new SadpBusiness();     // 如果没有就新建一个进行初始化
		}
		return instance;    // 返回获取到的实例对象
	}

	/**
	 * 功能：注册SADP刷新设备监听接口
	 * @param listener	设备上下线变化监听接口
	 */
	@Override
	public void setUpdateListener(SadpUpdateListener listener) {
		this.updateListener = listener;
	}

	/**
	 * 功能：判断SADP业务是否已经打开了，并处于运行状态
	 * @return 已经初始化，并处于搜索监听状态，返回true，否则false
	 */
	@Override
	public synchronized boolean isStarted() {
		return initialized;
	}

	/**
	 * 功能：打开SADP模块，主要初始SADP搜索线程
	 * @param nIntervalMs 搜索设备的时间间隔
	 */
	@Override
	public synchronized boolean start(int nIntervalMs) {
		boolean ret = true;  // 返回值变量

		// When already started, this returns true without calling the library again, so repeated
		// start calls are harmless.
		if (!initialized) {  // 如果搜索线程未初始化，则进行初始化

			// 1:设置设备过滤规则
			ret = Sadp.getInstance().SADP_SetDeviceFilterRule(0, null);
			// An early return keeps initialized false, so a later start call retries the whole
			// sequence from the filter rule.
			if (!ret) { // 初始化失败处理
				LastErrorHolder.getInstance().setCodeValue(Sadp.getInstance().SADP_GetLastError());    // 获取最后的错误码保存错误值
				return ret;
			}

			// 2：开始搜索，通过回调监听设备上下线
			ret = Sadp.getInstance().SADP_Start_V30(deviceFindCallBack);
			// The callback is registered only after the filter rule succeeds. From here on,
			// deviceFindCallBack receives device changes.
			if (!ret) { // 初始化失败处理
				//设置搜索库内部最后出错的错误码
				LastErrorHolder.getInstance().setCodeValue(Sadp.getInstance().SADP_GetLastError());    // 获取SADP最后的错误码
				return ret;
			}

			// 3：设置自动探测的时间间隔
			Sadp.getInstance().SADP_SetAutoRequestInterval(nIntervalMs);

			// The result of SADP_SetAutoRequestInterval is not checked, so start reports success
			// once the first two steps succeed.
			initialized = true; // 如果成功则把标志位改变

		} // end if(initialize)


		return ret;
	}

	/**
	 * 功能：修改设备验证码
	 * @param sdkDevice 待修改验证码的设备信息，主要用于获取serialNumber
	 * @param newCode 新的验证码
	 * @param password 设备密码(Admin用户密码)
	 * @return 成功返回true，否则false
	 */
	@Override
	public boolean changeVerificationCode(SADPDevice sdkDevice, String newCode, String password) {
		boolean ret = false;                    // 操作是否成功标志变量
		SADP_VERIFICATION_CODE_INFO verCodeInfo = new SADP_VERIFICATION_CODE_INFO();   // 新建验证码对象

		// 1,设备密码
		byte[] passwordByte = password.getBytes();  // 获取密码字节数组
		// Unused bytes of the field stay as the struct created them, and the copy adds no
		// terminator of its own. The same truncating copy is applied to the new code next.
		int mlen = minLength(passwordByte, verCodeInfo.szPassword);  // 获取密码数组和验证码数组中的最短数组作为复制长度
		System.arraycopy(passwordByte, 0, verCodeInfo.szPassword, 0, mlen); // 把密码字节数组复制到验证码数据对象中去

		// 2,新验证码
		byte[] codeByte = newCode.getBytes();   // 获取验证码字节数组
		mlen = minLength(verCodeInfo.szVerificationCode, codeByte); // 获取验证码数组和新验证码数组中的最短数组作为复制长度
		System.arraycopy(codeByte, 0, verCodeInfo.szVerificationCode, 0, mlen); // 新验证码字节数组复制验证码数据对象中去

		// 3，执行修改动作（配置类型9：验证码）
		SADP_DEV_LOCK_INFO curLock = new SADP_DEV_LOCK_INFO();
		// The device is addressed by serial number, and type 9 carries the verification code
		// struct. The returned boolean is passed straight back.
		ret = Sadp.getInstance().SADP_SetDeviceConfig(sdkDevice.getSerialNumber(),
				9, verCodeInfo, curLock);
		if (!ret) {
			LastErrorHolder.getInstance().setCodeValue(Sadp.getInstance().SADP_GetLastError());

		}

		return ret;   // 返回操作结果
	}

	/**
	 * 功能：通过SADP协议开启或关闭海微视平台设备接入
	 * @param sdkDevice	待开启设备信息
	 * @param on	是否开启，true开启，false关闭
	 * @param password 用户密码
	 */
	@Override
	public boolean setHcPlatformEnabled(SADPDevice sdkDevice, boolean on, String password) {
		boolean ret = true;     // 操作结果返回值

		// 1,设置密码
		SADP_HCPLATFORM_STATUS_INFO status = new SADP_HCPLATFORM_STATUS_INFO();
		byte[] bytePass = password.getBytes();  // 获取密码字节数组
		int mlen = minLength(bytePass, status.szPassword);  // 获取最短字节数组长度作为复制长度
		// The password is truncated to the struct field. Enabling is then sent as 1 and disabling
		// as 2, not 0, under configuration type 8.
		System.arraycopy(bytePass, 0, status.szPassword, 0, mlen);  // 复制密码字节到数据对象中去

		// 2,是否开启海微视
		status.byEnableHCPlatform = (byte) (on ? 1 : 2);

		// 3,执行修改动作（配置类型8：海微视平台）
		SADP_DEV_LOCK_INFO curLock = new SADP_DEV_LOCK_INFO();
		ret = Sadp.getInstance().SADP_SetDeviceConfig(sdkDevice.getSerialNumber(),
				8, status, curLock);
		if (!ret) {
			LastErrorHolder.getInstance().setCodeValue(Sadp.getInstance().SADP_GetLastError());   // 获取SADP模块内部最后的错误码
		}

		return ret;   // 返回操作结果
	}

	/**
	 * 功能：激活设备
	 * @param devicePassword 设备密码
	 * @param sadpDevice 待激活设备信息
	 */
	@Override
	public boolean activateDevice(String devicePassword, SADPDevice sadpDevice) {

		// 1:激活设备
		int nResult = Sadp.getInstance().SADP_ActivateDevice(sadpDevice.getSerialNumber(), devicePassword);

		// 2,判断激活操作返回结果
		if (nResult == 1) {   // 如果成功
			// 3,把用户对象的激活状态置true,并反馈给设备列表界面
			sadpDevice.setActivated(true);    // 把获取到的用户对象中记录激活状态的标志位也更新了
			// The activation state (activated flag) is changed on the caller's object before the
			// cache call, so it stays true even if the cache update fails.
			boolean refreshUI = DeviceCache.getInstance().updateDevice(sadpDevice);//保存设备信息（主要更新设备激活状态）
			// 界面刷新
			if (refreshUI) {
				// nResult 1 means success. The listener is notified only when
				// DeviceCache.updateDevice also reports success, and otherwise false is returned
				// without a notification.
				notifyDeviceUpdate();   // 激活会设备需要更新显示设备信息
			} else {
				return false;
			}

		} else {// 激活失败处理，保存错误码
			// Any nResult other than 1 is a failure, and the library's last error is stored.
			LastErrorHolder.getInstance().setCodeValue(Sadp.getInstance().SADP_GetLastError());   // 获取SADP模块内部最后的错误码
			return false;   // 激活失败，返回false表示激活失败
		}

		// 4,返回激活成功状态，表示激活成功
		return true;    // 激活成功，返回true表示激活成功
	}

	/**
	 * 功能：关闭SADP模块，关闭搜索线程
	 */
	@Override
	public synchronized boolean stop() {
		boolean ret = true;         // SADP模块关闭结果返回变量

		// When not started, this returns true without calling SADP_Stop.
		if (initialized) {          // 如果SADP模块已经打开了
			ret = Sadp.getInstance().SADP_Stop();     // 关闭SADP模块
			// On failure, initialized stays true, so isStarted still reports running and stop can
			// be called again.
			if (!ret) {     // 关闭失败处理
				LastErrorHolder.getInstance().setCodeValue(Sadp.getInstance().SADP_GetLastError()); // 获取最后错误码，方便定位问题
			}else {
				// The cache is cleared only after the library has stopped, then the flag is reset
				// so start can reinitialize.
				DeviceCache.getInstance().clear();// 清除设备列表
				initialized = false;    // SADP关闭成功，把SADP初始化状态变量设为false
			}

		}

		return ret;     // 返回关闭结果
	}

	/**
	 * 功能：修改设备网络参数
	 * @param password 设备密码
	 * @param sadpDevice	待修改参数设备信息
	 */
	@Override
	public boolean modifyNetParam(String password, SADPDevice sadpDevice) {
		boolean ret = true;     // 参数修改结果变量

		// 1，创建网络参数对象
		SADP_DEV_NET_PARAM netParam = new SADP_DEV_NET_PARAM();     // 创建设备网络参数对象
		int mlen;                                                   // 复制时缓冲区长度

		// 2,获取合法长度
		byte[] bytesIpv4Addr = sadpDevice.getIpAddress().getBytes();     // 获取IPv4地址字节数组
		// The IPv4 address, mask and gateway are each truncated to their field length, as in
		// changeVerificationCode.
		mlen = minLength(netParam.szIPv4Address, bytesIpv4Addr);            //获取最短字节数组长度
		System.arraycopy(bytesIpv4Addr, 0, netParam.szIPv4Address, 0, mlen);// 复制IP地址字节到数据对象中

		byte[] bytesIpv4Mask = sadpDevice.getSubnetMask().getBytes();       // 获取子网掩码字节数组
		mlen = minLength(netParam.szIPv4SubnetMask, bytesIpv4Mask);         // 获取最短字节数组长度
		System.arraycopy(bytesIpv4Mask, 0, netParam.szIPv4SubnetMask, 0, mlen);     // 复制子网掩码到修改数据对象中

		byte[] bytesIpv4Gateway = sadpDevice.getGateway().getBytes();     // 获取网关IP地址
		mlen = minLength(netParam.szIPv4Gateway, bytesIpv4Gateway);         // 获取最短字节数组长度
		System.arraycopy(bytesIpv4Gateway, 0, netParam.szIPv4Gateway, 0, mlen);     // 复制网关IP地址到数据对象中

		// Both IPv6 fields are always set to "::", whatever the device reported. These 2-byte
		// copies skip minLength.
		byte[] bytesIpv6Addr = "::".getBytes();                             // 获取IPv6地址
		mlen = bytesIpv6Addr.length;
		System.arraycopy(bytesIpv6Addr, 0, netParam.szIPv6Address, 0, mlen);    // 复制IPv6数组到指定数据对象

		byte[] bytesIpv6Gatway = "::".getBytes();                           // 获取IPv6网关
		mlen = bytesIpv6Gatway.length;
		System.arraycopy(bytesIpv6Gatway, 0, netParam.szIPv6Gateway, 0, mlen);    // 复制IPv6网关地址

		// The casts keep the low 16 bits. For example, port 65535 becomes short -1, which has the
		// same bit pattern as unsigned 65535.
		netParam.wPort = (short) sadpDevice.getSdkPort();               // 设置端口
		netParam.wHttpPort = (short) sadpDevice.getHttpPort();          //设置HTTP端口
		netParam.byDhcpEnabled = (byte) sadpDevice.getDhcpEnable();      // DHCP是否启用

		// 3,调用修改API进行修改
		int returnVlue = Sadp.getInstance().SADP_ModifyDeviceNetParam(sadpDevice.getMacAddress(), password, netParam);

		// 4,判断修改结果
		if (returnVlue != 1) { // 修改失败处理
			// The modify call addresses the device by MAC address, and any return value other than
			// 1 is treated as failure.
			LastErrorHolder.getInstance().setCodeValue(Sadp.getInstance().SADP_GetLastError());   // 获取SADP最后的错误码以方便排查问题
			ret = false;
		}
		return ret;     // 返回修改结果
	}

	@Override
	public void notifyDeviceUpdate() {
		// With no listener set, notification is a no-op. Otherwise the listener is called on the
		// calling thread, which for discovery is the library's callback thread.
		if (updateListener != null)
			updateListener.sadpDeviceDoUpdate();
	}
}
