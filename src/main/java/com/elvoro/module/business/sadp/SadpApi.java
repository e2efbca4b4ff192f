package com.elvoro.module.business.sadp;

import com.elvoro.module.entity.SADPDevice;

/**
 * Contract for the device-discovery service: start and stop the search thread, push configuration
 * to one discovered device, and report list changes through a single listener.
 */
public interface SadpApi {
	/**
	 * 设备上下线变化监听接口
	 *
	 */
	interface SadpUpdateListener {
		/**
		 * 设备上下线变化回调
		 */
		void sadpDeviceDoUpdate();
	}

	/**
	 * 设置设备上下线变化监听接口
	 * @param listener
	 */
	void setUpdateListener(SadpUpdateListener listener);

	/**
	 * 检测SADP业务是否在运行阶段
	 * @return 如果SADP模块是运行状态，返回true
	 */
	boolean isStarted();

	/**
	 * 打开SADP业务,开启搜索线程
	 * @param nIntervalMs 搜索设备的时间间隔
	 */
	boolean start(int nIntervalMs);

	/**
	 * 修改设备验证码
	 * @param device	设备信息
	 * @param code	新验证码
	 * @param password	用户密码
	 */
	boolean changeVerificationCode(SADPDevice device, String code, String password);

	/**
	 * 开启或关闭海微视平台
	 * @param device	设备信息
	 * @param openOrClose true开启，false关闭
	 * @param password	用户密码
	 */
	boolean setHcPlatformEnabled(SADPDevice device, boolean openOrClose, String password);

	/**
	 * 激活设备密码
	 * @param devicePassword	新密码
	 * @param sadpDevice		待激活设备
	 */
	boolean activateDevice(String devicePassword, SADPDevice sadpDevice);

	/**
	 * 关闭SADP业务，关闭搜索线程
	 */
	boolean stop();

	/**
	 * 修改网络参数
	 * @param loginPassword	设备密码
	 * @param device		设备信息
	 */
	boolean modifyNetParam(String loginPassword, SADPDevice device);

	/**
	 * SADP模块通知刷新设备列表
	 */
	void notifyDeviceUpdate();

}
