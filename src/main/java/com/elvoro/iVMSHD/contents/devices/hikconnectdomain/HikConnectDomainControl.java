/*
 * Looks up a device's IP off the UI thread and reports the outcome to a listener. The listener's
 * onPreExecute runs before the background lookup, and its onPostExecute receives the same ui
 * object, a success flag and an error code.
 */
package com.elvoro.iVMSHD.contents.devices.hikconnectdomain;

import android.os.AsyncTask;

import com.elvoro.module.b.c.a_2;
import com.elvoro.module.business.e.g;
import com.elvoro.module.entity.e;
import com.elvoro.module.entity.n;
import com.elvoro.view.contents.devices.content.hikconnectdomain.UIHIKConnectDomainInfo;

//查询注册域名类型设备  IP的控制类
public class HikConnectDomainControl {

    /**
     * 请求ip
     */
    public void requestDeviceIp(final UIHIKConnectDomainInfo ui, final RequestIpInterface listener) {
        // Running on THREAD_POOL_EXECUTOR lets several IP requests run at once instead of queuing
        // behind other tasks on the default serial executor.
        new AsyncTask<UIHIKConnectDomainInfo, Object, Boolean>() {
            // Set on the background thread and read in onPostExecute; it stays 0 when the lookup
            // succeeds.
            private int mErrorCode;

            @Override
            protected void onPreExecute() {
                listener.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(UIHIKConnectDomainInfo... params) {
                e deviceEntity = a_2.a().b(ui.getDeviceSerial());
                n deviceIpInfo = g.a().a(deviceEntity);
                if (!g.a().a(deviceEntity, deviceIpInfo)) {
                    boolean result = false;
                    // The error code is fetched only when the check fails, so the listener sees a
                    // non-default code only alongside a false result.
                    mErrorCode = com.elvoro.module.a.a_2.a().b();
                    return result;
                }

                boolean result = true;
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                listener.onPostExecute(ui, result, mErrorCode);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ui);
    }

    /**
     * 请求Ip的接口
     */
    public interface RequestIpInterface {
        /**
         *  准备执行
         */
        void onPreExecute();

        /**
         * 任务执行完毕
         *
         * @param result true:成功 false:失败
         * @param error  错误类型
         */
        void onPostExecute(UIHIKConnectDomainInfo ui, boolean result, int error);
    }
}
