/*
 * Turns a device's platform-connect feature on or off on the AsyncTask thread pool. Each request
 * calls onPreRequest before the work, runs the SadpBusiness calls in the background, and then
 * passes success, an error code and the device to onAfterRequest. The error code stays -1 on
 * success; on failure it is read from LastErrorHolder right after the failing call. The device's
 * local flags change only after the device call succeeds.
 */
package com.elvoro.view.contents.devices.content.sadp.hikconnect;

import android.os.AsyncTask;

import com.elvoro.module.business.sadp.SadpBusiness;
import com.elvoro.module.entity.SADPDevice;
import com.elvoro.module.error.LastErrorHolder;

/**
 * @Description: 开启/关闭设备的平台互联功能
 */
public class EnableHikConnectControl {


    /**
     * Both callbacks are made from onPreExecute and onPostExecute, so they run on the main thread.
     */
    public interface OnHikConnectListener{
        void onPreRequest(SADPDevice device);
        void onAfterRequest(boolean isSuccess, int errorCode, SADPDevice device);
    }

    /**
     * 关闭设备的平台互联功能
     * @param password 设备密码
     */
    public boolean closeHikConnect(final SADPDevice device, final String password, final OnHikConnectListener onAfterListener){
        new AsyncTask<SADPDevice, Boolean, Boolean>() {
            // -1 means no error was recorded. It is written only in doInBackground and read in
            // onPostExecute, which AsyncTask runs afterwards.
            int mErrorCode = -1;
            @Override
            protected void onPreExecute() {
                onAfterListener.onPreRequest(device);
            }
            @Override
            protected Boolean doInBackground(SADPDevice... SADPDevices) {
                SADPDevice device = SADPDevices[0];
                // The local open flag is cleared only after the device accepts the change, so a
                // failed request leaves the device object as it was.
                if (!SadpBusiness.getInstance().setHcPlatformEnabled(device, false, password)) {
                    mErrorCode = LastErrorHolder.getInstance().getCode();
                    return false;
                }

                device.setHikConnectOpen(false);
                return true;
            }
            @Override
            protected void onPostExecute(Boolean bool) {
                onAfterListener.onAfterRequest(bool, mErrorCode, device);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, device);
        return false;
    }

    public void openHikConnect(final SADPDevice device, final String oldPassword, final String newPassword, final OnHikConnectListener onAfterListener){
        // The three values travel as one array and are cast back by index in doInBackground, so
        // the order device, old password, new password must match those reads.
        Object[] requestParams = {device, oldPassword, newPassword};
        new AsyncTask<Object[], Boolean, Boolean>() {
            int mErrorCode = -1;
            @Override
            protected Boolean doInBackground(Object[]... params) {

                SADPDevice device = (SADPDevice) params[0][0];
                String oldPassword = (String) params[0][1];
                String newPassword = (String) params[0][2];

                // The verification code is changed only when the device asks for it, and if that
                // fails, enabling is never attempted. Enabling always uses newPassword, so the
                // caller must pass the password to use there even when no change is needed.
                if (device.isNeedSetVerificationCode() && !SadpBusiness.getInstance().changeVerificationCode(device, oldPassword, newPassword)) {
                    mErrorCode = LastErrorHolder.getInstance().getCode();
                    return false;
                }

                if (!SadpBusiness.getInstance().setHcPlatformEnabled(device, true, newPassword)) {
                    mErrorCode = LastErrorHolder.getInstance().getCode();
                    return false;
                }

                device.setHikConnectOpen(true);
                // The flag is cleared after a full success, so a later open request skips the
                // verification-code step.
                if (device.isNeedSetVerificationCode()) {
                    device.setNeedSetVerificationCode(false);
                }

                return true;
            }

            @Override
            protected void onPostExecute(Boolean bool) {
                onAfterListener.onAfterRequest(bool, mErrorCode, device);
            }

            @Override
            protected void onPreExecute() {
                onAfterListener.onPreRequest(device);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[][]{requestParams});
    }
}
