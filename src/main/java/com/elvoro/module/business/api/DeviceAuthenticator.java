/*
 * Declares authorization of a device profile against its DeviceInfoEx, with a PasswordCallback
 * that asks for a profile's password or aborts the request.
 */
package com.elvoro.module.business.api;

import com.videogo.device.DeviceInfoEx;
import com.elvoro.module.entity.DeviceProfile;

/**
 * 设备授权
 */
public interface DeviceAuthenticator {

    boolean checkAuthorization(DeviceProfile profile, DeviceInfoEx info);

    void cancelAuthorization(DeviceProfile profile);

    void setPasswordCallback(PasswordCallback callback);

    interface PasswordCallback {

        String requestPwd(DeviceProfile profile);

        void abort(DeviceProfile profile);
    }
}
