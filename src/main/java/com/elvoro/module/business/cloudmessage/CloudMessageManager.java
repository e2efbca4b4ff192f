/*
 * Singleton that turns push alarms on or off for a local device by coordinating three helpers: an
 * alarm-host operator, a device-binding operator and a push-token registrar. addDevice and
 * removeDevice run their remote steps in a fixed order and undo earlier steps when a later one
 * fails, restoring the first failure's error code in LastErrorHolder. Whether a token is
 * registered, or the XMPP service runs for the area code, depends on whether any local device
 * still has its push flag set. Failures are reported as false plus a LastErrorHolder code, and the
 * batch methods act on each device whose push flag is 1.
 */
package com.elvoro.module.business.cloudmessage;

import android.text.TextUtils;

import com.elvoro.core.constants.HikOnlineConstant;
import com.elvoro.core.error.AppErrorCode;
import com.elvoro.core.utils.NetStatusUtil;
import com.elvoro.core.utils.Z;
import com.elvoro.module.business.api.DeviceListManager;
import com.elvoro.module.business.cloudmessage.registration.GcmHelper;
import com.elvoro.module.business.cloudmessage.registration.ServerRegistrar;
import com.elvoro.module.business.cloudmessage.xmpp.XMPPIntentService;
import com.elvoro.module.business.support.ErrorCodes;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.error.LastErrorHolder;
import com.elvoro.settings.AppSettings;

import java.util.List;

public class CloudMessageManager implements DeviceListManager {
    private static CloudMessageManager instance = null;

    /**
     * Registers and unregisters push tokens.
     */
    private ServerRegistrar cloudClient = null;
    /**
     * Enables or clears alarm delivery for each device; also used to undo steps.
     */
    private AlarmHostOperator registry = null;
    /**
     * Adds and removes device bindings; also used to undo steps.
     */
    private DdnsDeviceOperator bindingRegistry = null;

    /**
     * The three helpers are created once and shared by every call on the single instance.
     */
    private CloudMessageManager() {
        cloudClient = new ServerRegistrar();
        registry = new AlarmHostOperator();
        bindingRegistry = new DdnsDeviceOperator();
    }

    public static synchronized DeviceListManager getInstance() {
        if (instance == null) {
            instance = new CloudMessageManager();
        }
        return instance;
    }

    @Override
    public synchronized boolean addDevice(LocalDevice device) {
        boolean result = false;

        if (device == null) {
            LastErrorHolder.getInstance().setCode(ErrorCodes.CODE_PARAMETER_ERROR);
        }
        else if (NetStatusUtil.isNetConnectivity() == false) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_NETWORK_NOT_REACHABLE);
        }
        else {
            String registrationId = null;
            // Read once and reused below, so the token fetch and the later registration branch
            // agree.
            int version = AppSettings.getInstance().getCountryValue();
            // value 248 uses the XMPP service instead of a registration id
            if (version != HikOnlineConstant.CHINA_AREA_CODE) {
                registrationId = GcmHelper.fetchRegistrationId();
                if (TextUtils.isEmpty(registrationId)) {
                    LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_NOTIFICATION_GET_TOKEN);
                    // Nothing remote has changed yet, so no rollback is needed.
                    return result;
                }
            }

            result = registry.enableAlarmHost(device);
            if (result) {
                result = bindingRegistry.addDevice(device);
                if (result == false) {
                    // The code is saved first because the rollback call may overwrite the last
                    // error; restoring it lets the caller see why the binding failed.
                    int code = LastErrorHolder.getInstance().getCode();
                    registry.clearAlarmHost(device);
                    LastErrorHolder.getInstance().setCode(code);
                } else {
                    // This is checked before this device's flag is set to 1 below, so only the
                    // first push-enabled device registers the token or starts the XMPP service.
                    if (!LocalDeviceManager.getInstance().hasPushEnabledDevice()) {
                        if (version != HikOnlineConstant.CHINA_AREA_CODE) {
                            result = cloudClient.register(registrationId);
                            if (result == false) {
                                // On registration failure both earlier steps are undone in reverse
                                // order and the registration error is kept.
                                int code = LastErrorHolder.getInstance().getCode();
                                bindingRegistry.removeDevice(device);
                                registry.clearAlarmHost(device);
                                LastErrorHolder.getInstance().setCode(code);
                                return result;
                            }
                        } else {
                            Z.app().startService(XMPPIntentService.createIntent());
                        }
                    }

                    device.setMsgPushFlag(1);
                    LocalDeviceManager.getInstance().updateDevice(device, false);

                    result = true;
                }
            }
        }

        return result;
    }

    @Override
    public synchronized boolean registerPushToken(String token) {
        boolean result = false;

        if (TextUtils.isEmpty(token)) {
            LastErrorHolder.getInstance().setCode(ErrorCodes.CODE_PARAMETER_ERROR);
        }
        else if (NetStatusUtil.isNetConnectivity() == false) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_NETWORK_NOT_REACHABLE);
        }
        else {
            result = cloudClient.register(token);
        }

        return result;
    }

    @Override
    public synchronized void enableAlarmHosts() {
        if (NetStatusUtil.isNetConnectivity() == false) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_NETWORK_NOT_REACHABLE);
        }
        else {
            // Only push-enabled devices (message push flag 1) are touched. Individual results are
            // ignored, and no error is set on failure.
            List<LocalDevice> devices = LocalDeviceManager.getInstance().getDevices();
            for (LocalDevice device : devices) {
                if (device.getMsgPushFlag() == 1) {
                    registry.enableAlarmHost(device);
                }
            }
        }
    }

    @Override
    public synchronized boolean removeDevice(LocalDevice device) {
        boolean result = false;

        if (device == null) {
            LastErrorHolder.getInstance().setCode(ErrorCodes.CODE_PARAMETER_ERROR);
        }
        else if (NetStatusUtil.isNetConnectivity() == false) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_NETWORK_NOT_REACHABLE);
        }
        else {
            String registrationId = null;
            int version = AppSettings.getInstance().getCountryValue();
            // value 248 uses the XMPP service instead of a registration id
            if (version != HikOnlineConstant.CHINA_AREA_CODE) {
                registrationId = GcmHelper.fetchRegistrationId();
                if (TextUtils.isEmpty(registrationId)) {
                    LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_NOTIFICATION_GET_TOKEN);
                    return result;
                }
            }

            result = registry.clearAlarmHost(device);
            if (result) {
                result = bindingRegistry.removeDevice(device);
                if (result == false) {
                    // Same save and restore of the error code as in addDevice, here re-enabling
                    // the alarm host.
                    int code = LastErrorHolder.getInstance().getCode();
                    registry.enableAlarmHost(device);
                    LastErrorHolder.getInstance().setCode(code);
                } else {
                    // The push flag is cleared and saved before the unregister attempt, and it is
                    // not restored if the unregister fails.
                    device.setMsgPushFlag(0);
                    LocalDeviceManager.getInstance().updateDevice(device, false);

                    // This is checked after this device's flag was cleared, so the token is
                    // dropped only when the last push-enabled device is removed.
                    if (!LocalDeviceManager.getInstance().hasPushEnabledDevice()) {
                        if (version != HikOnlineConstant.CHINA_AREA_CODE) {
                            result = cloudClient.unregister(registrationId);
                            if (result == false) {
                                int code = LastErrorHolder.getInstance().getCode();
                                bindingRegistry.addDevice(device);
                                registry.enableAlarmHost(device);
                                LastErrorHolder.getInstance().setCode(code);
                                return result;
                            }
                        } else {
                            Z.app().stopService(XMPPIntentService.createIntent());
                        }
                    }

                    result = true;
                }
            }
        }

        return result;
    }

    @Override
    public synchronized boolean unregisterPushToken(String token) {
        boolean result = false;
        if (TextUtils.isEmpty(token)) {
            LastErrorHolder.getInstance().setCode(ErrorCodes.CODE_PARAMETER_ERROR);
        }
        else if (NetStatusUtil.isNetConnectivity() == false) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_NETWORK_NOT_REACHABLE);
        }
        else {
            result = cloudClient.unregister(token);
        }

        return result;
    }

    @Override
    public synchronized void clearAlarmHosts() {
        if (NetStatusUtil.isNetConnectivity() == false) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_NETWORK_NOT_REACHABLE);
        }
        else {
            List<LocalDevice> devices = LocalDeviceManager.getInstance().getDevices();
            for (LocalDevice device : devices) {
                if (device.getMsgPushFlag() == 1) {
                    registry.clearAlarmHost(device);
                }
            }
        }
    }

    @Override
    public synchronized boolean unbindDevice(LocalDevice device) {
        return bindingRegistry.removeDevice(device);
    }

    @Override
    public synchronized boolean unbindAllDevices(String ddnsAddress) {
        return bindingRegistry.clearDevices(ddnsAddress);
    }

    @Override
    public void bindPushDevices() {
        if (NetStatusUtil.isNetConnectivity() == false) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_NETWORK_NOT_REACHABLE);
        }
        else {
            List<LocalDevice> devices = LocalDeviceManager.getInstance().getDevices();
            for (LocalDevice device : devices) {
                if (device.getMsgPushFlag() == 1) {
                    bindingRegistry.addDevice(device);
                }
            }
        }
    }
}
