/*
 * Reads and sets a device's alarm outputs through the HCNetSDK singleton. Each public method first
 * checks network reachability, then logs in through LocalDeviceBusiness, makes its SDK calls with
 * the device's login handle, stores any SDK error code in LastErrorHolder and, on most paths,
 * releases the login. loadAlarmOutputs builds one entry per output from a single status read, then
 * fetches each output's name before replacing the device's entries. setAlarmOutput switches one
 * output on or off from the entry's valid flag.
 */
package com.elvoro.module.business.alarmout;

import com.elvoro.core.error.AppErrorCode;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_ALARMOUTCFG_V30;
import com.hikvision.netsdk.NET_DVR_ALARMOUTSTATUS_V30;
import com.elvoro.core.utils.NetStatusUtil;
import com.elvoro.core.utils.Z;
import com.elvoro.module.business.api.DeviceChecker;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.error.LastErrorHolder;

import java.util.ArrayList;

/**
 * 描述 报警输出业务类
 *
 */
public class OutputAlarmBusiness implements DeviceChecker {

	private static final String TAG = "OutputAlarmBusiness";

	private static OutputAlarmBusiness instance;

	private OutputAlarmBusiness() {// 私有化构造方法
		// no op
	}

	public static DeviceChecker getInstance() {// 线程不安全的单例类
		if (null == instance) {
			instance = new OutputAlarmBusiness();
		}

		return instance;
	}

	@Override
	public boolean loadAlarmOutputs(LocalDevice device) {
		// Stays false when the network is unreachable, when login fails or when the status read
		// fails; only the network case sets an error code here.
		boolean result = false;

		if (!NetStatusUtil.isNetConnectivity()) {
			LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_NETWORK_NOT_REACHABLE);// 网络不可用
		} else if (LocalDeviceBusiness.getInstance().login(device)) {

			NET_DVR_ALARMOUTSTATUS_V30 outputStatus = new NET_DVR_ALARMOUTSTATUS_V30();
			// One status read covers every output, and its Output array is indexed by output
			// number.
			boolean isGetSuccess = HCNetSDK.getInstance()
					.NET_DVR_GetAlarmOut_V30(device.getLoginHandle(), outputStatus);
			if (!isGetSuccess) {
				int errorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
				LastErrorHolder.getInstance().setCode(errorCode);

				// The login is also released after a failed status read, so releaseLogin runs on
				// both success and failure.
				LocalDeviceBusiness.getInstance().releaseLogin(device);
			} else {

				// With zero or fewer outputs the load succeeds, but entries are not rebuilt and the
				// login is not released.
				if (device.getAlarmOutputCount() <= 0) {

					result = true;
				} else {
					int totalCount = device.getAlarmOutputCount();

					ArrayList<LocalDevice.DeviceEntry> entryList = new ArrayList<>();
					// Entry i is marked on when Output[i] is positive, and its name starts empty;
					// for example, Output values 0 and 3 give entry 0 off and entry 1 on. Output
					// must hold at least totalCount values.
					for (int i = 0; i < totalCount; i++) {
						entryList.add(new LocalDevice.DeviceEntry(i, true,
								outputStatus.Output[i] > 0 ? true : false, ""));
					}

					for (LocalDevice.DeviceEntry entry : entryList) {
						NET_DVR_ALARMOUTCFG_V30 data = new NET_DVR_ALARMOUTCFG_V30();
						// A failed configuration read is skipped, so that entry keeps its empty
						// name and the load still succeeds.
						if (HCNetSDK.getInstance().NET_DVR_GetDVRConfig(
								device.getLoginHandle(),
								1026,
								entry.getIndex(), data)) {
							// Each raw byte of the name buffer gets its own log line.
							for (int i = 0; i < data.sAlarmOutName.length; ++i) {
								Z.log().i(TAG,
										"OutputAlarmBusiness byte: "
												+ data.sAlarmOutName[i]);
							}
							// The name is replaced only when the conversion returns non-null, and
							// it is converted a second time for the assignment.
							if (Z.utils().byteArray()
									.convertNetSDKByteToString(
											data.sAlarmOutName) != null) {
								entry.setZoneName(Z.utils().byteArray()
										.convertNetSDKByteToString(
												data.sAlarmOutName));
							}

						}
					}

					// Entries are replaced in one step after all names are fetched, so the device
					// never holds a partly built list.
					device.setEntries(entryList);

					LocalDeviceBusiness.getInstance().releaseLogin(device);

					result = true;
				}
			}
		}

		return result;
	}

	@Override
	public boolean setAlarmOutput(LocalDevice device,
			LocalDevice.DeviceEntry entry) {
		boolean result = false;

		if (!NetStatusUtil.isNetConnectivity()) {
			LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_NETWORK_NOT_REACHABLE);// 网络不可用
		} else if (LocalDeviceBusiness.getInstance().login(device)) {

			// The entry's valid flag is the requested state: true sends 1 and false sends 0 for
			// that output index.
			result = HCNetSDK.getInstance().NET_DVR_SetAlarmOut(
					device.getLoginHandle(), entry.getIndex(),
					entry.isValid() ? 1 : 0);
			if (!result) {
				// On failure the flag is inverted, so a caller that flipped it before calling gets
				// the previous value back.
				entry.setValid(!entry.isValid());
				LastErrorHolder.getInstance().setCode(
						HCNetSDK.getInstance().NET_DVR_GetLastError());
			}
			// The login is released whether the set succeeded or not.
			LocalDeviceBusiness.getInstance().releaseLogin(device);

		}

		return result;
	}
}
