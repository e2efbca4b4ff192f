/*
 * Decides whether a device profile may be opened by comparing the device's stored password digest
 * with a double MD5 of the profile's password. When they differ, the registered PasswordCallback
 * is asked for a new password. setPasswordCallback must be called first, because
 * checkAuthorization refuses to run without a callback or on the main thread and records the
 * reason in LastErrorHolder. The check copies the encryption flag and label from the device info
 * into the profile, and an unencrypted device passes at once.
 */
package com.elvoro.module.business.oblatix;

import android.os.Looper;

import com.elvoro.core.error.AppErrorCode;
import com.oblatix.stream.MD5Util;
import com.elvoro.module.business.api.DeviceAuthenticator;
import com.elvoro.module.entity.DeviceProfile;
import com.elvoro.module.error.LastErrorHolder;
import com.videogo.device.DeviceInfoEx;

public class DevicePwdVerifier implements DeviceAuthenticator {

    private DevicePwdVerifier() {
    }

    private DeviceAuthenticator.PasswordCallback callback;

    private static DeviceAuthenticator instance;

    public static synchronized DeviceAuthenticator getInstance() {
        if (instance == null) {
            instance = new DevicePwdVerifier();
        }
        return instance;
    }

    private Object lock = new Object();

    @Override
    public void setPasswordCallback(PasswordCallback callback) {
        this.callback = callback;
    }

    @Override
    public void cancelAuthorization(DeviceProfile games) {
        if (callback != null && games != null) {
            callback.abort(games);
        }
    }

    @Override
    public boolean checkAuthorization(DeviceProfile games, DeviceInfoEx mDeviceInfoEx) {
        boolean result = false;
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
        } else if (callback == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
        } else if (games == null || mDeviceInfoEx == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
        } else {
            games.setEncrypted(mDeviceInfoEx.getIsEncrypt() == 1);
            games.setLabel(mDeviceInfoEx.getEncryptPwd());
            if (!games.isEncrypted()) {
                result = true;
            } else {
                // Locking on the profile's own lock serializes checks of the same profile, so only
                // one thread at a time can prompt for its password.
                synchronized (games.getLock()) {
                    String deviceMd5Encrypted = mDeviceInfoEx.getEncryptPwd();
                    String accountMd5Encrypted = MD5Util.getMD5String(games.getPassword());
                    // The digest is MD5 applied twice to the password, and the device's value must
                    // equal this double hash.
                    accountMd5Encrypted = MD5Util.getMD5String(accountMd5Encrypted);
                    result = deviceMd5Encrypted.equals(accountMd5Encrypted);
                    if (!result) {
                        result = false;
                        if (System.currentTimeMillis()
                                - games.getLastRefreshTime() < 500/* 两次请求之间的时间Gap小于500毫秒 */) {
                            result = false;
                        } else {
                            // The callback returns the password synchronously; it is checked the
                            // same double-hash way, and this method does not write it to the
                            // profile.
                            String devicePassword = callback.requestPwd(games);
                            accountMd5Encrypted = MD5Util.getMD5String(devicePassword);
                            accountMd5Encrypted = MD5Util.getMD5String(accountMd5Encrypted);
                            result = deviceMd5Encrypted.equals(accountMd5Encrypted);
                        }
                    }
                }
            }
        }

        return result;

    }

}
