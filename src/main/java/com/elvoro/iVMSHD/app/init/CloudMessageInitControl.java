/*
 * Sets up push messaging for devices after login. The constructor checks GCM support once, and
 * loginInit starts a background thread that connects DDNS and, outside CHINA_AREA_CODE, prepares
 * GCM sender ids. With push-enabled devices it either binds them through GCM or starts the XMPP
 * service. With none it unbinds every device on the DDNS server. Every run ends by setting the
 * alarm setting flag to true.
 */
package com.elvoro.iVMSHD.app.init;

import android.content.Context;

import com.elvoro.core.constants.HikOnlineConstant;
import com.elvoro.core.custom.ModuleConstant;
import com.elvoro.core.utils.Z;
import com.elvoro.settings.AppSettings;
import com.elvoro.module.business.alarmout.LocalDeviceBusiness;
import com.elvoro.module.business.cloudmessage.CloudMessageManager;
import com.elvoro.module.business.cloudmessage.registration.GcmHelper;
import com.elvoro.module.business.cloudmessage.xmpp.XMPPIntentService;
import com.elvoro.module.business.ddns.DdnsManager;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.elvoro.module.entity.LocalDevice;

public class CloudMessageInitControl {

	private boolean mIsSupportGCM = false;
	private Context mContext;

	public CloudMessageInitControl(Context context) {
		super();
		mContext = context;
		// Checked once here; isSupportGCM only returns this cached result.
		mIsSupportGCM = GcmHelper.checkGcmSupport(context);
	}

	/**
	 * Re-adds every device whose push flag is 1; a device that fails gets flag 0 saved through
	 * updateDevice, so it is skipped on the next run.
	 */
	private void reopenAllOpenedGCMDevice() {
		for (LocalDevice device : LocalDeviceManager.getInstance()
				.getDevices()) {
			// message push flag 1: push enabled; falls back to 0 when re-adding fails
			if (device.getMsgPushFlag() == 1) {
				if (!CloudMessageManager.getInstance().addDevice(device)) {
					device.setMsgPushFlag(0);
					LocalDeviceManager.getInstance()
							.updateDevice(device, false);
				}
			}
		}
	}

	public boolean isSupportGCM() {
		return mIsSupportGCM;
	}

	public void loginInit() {
		// Each call starts a new raw thread, so two calls run the whole sequence concurrently.
		new Thread(new CloudMessageInitRunnable()).start();
	}

	private class CloudMessageInitRunnable implements Runnable {

		@Override
		public void run() {

			int countryValue;
			
			// The result of this first connect is ignored; later branches call connect() again and
			// act on its return value.
			DdnsManager.getInstance().connect();
			countryValue = AppSettings.getInstance().getCountryValue();
			// country value 248 uses the XMPP push service instead of GCM
			if (countryValue != HikOnlineConstant.CHINA_AREA_CODE) {
				GcmHelper.prepareSenderIds();
			}
			// Without active devices, all device bindings on the region DDNS server (or the center
			// DDNS server when the connect fails) are cleared.
			if (LocalDeviceManager.getInstance().hasPushEnabledDevice()) {

				if (countryValue != HikOnlineConstant.CHINA_AREA_CODE) {
					// Because the flag is set true at the end of every run, the false branch only
					// runs when it has not yet been set. That branch clears bindings on the center
					// server and then re-adds devices after a fresh DDNS connect.
					if (AppSettings.getInstance()
							.isCorrentAlarmSetAboutHikOnline()) {
						AppSettings.getInstance().setGcmRegisterId(
								GcmHelper.fetchRegistrationId());
						CloudMessageManager.getInstance().enableAlarmHosts();
						CloudMessageManager.getInstance().bindPushDevices();
					} else {
						CloudMessageManager.getInstance().unbindAllDevices(
								ModuleConstant.DDNS_TYPE.getCenterDDNSServer());
						boolean init = DdnsManager.getInstance().connect();
						if (init) {
							reopenAllOpenedGCMDevice();
						} else {
							// If the reconnect fails, devices are not re-added; alarm hosts are
							// cleared and the local device business is refreshed instead.
							CloudMessageManager.getInstance().clearAlarmHosts();
							LocalDeviceBusiness.getInstance().refresh();
						}
					}
				} else {
					Z.task().autoPost(new Runnable() {
						public void run() {
							Z.app().startService(
									XMPPIntentService.createIntent());
						}
					});
				}
			} else {
				// Starts from the center server address, replaced by the region address only when
				// connect() returns true, e.g. a failed connect unbinds on the center server.
				String address = ModuleConstant.DDNS_TYPE
						.getCenterDDNSServer();
				if (DdnsManager.getInstance().connect()) {
					address = DdnsManager.getInstance().getAddress();
				}
				CloudMessageManager.getInstance()
						.unbindAllDevices(address);
			}
			// Reached in every branch, including the unbind path for no push-enabled devices.
			AppSettings.getInstance().setCorrentAlarmSetAboutHikOnline(true);
		}

	}

}
