/*
 * Logs in every stored local device on its own thread and, when the cloud account is logged in,
 * refreshes the cloud device list, then reports one result to a listener. doInBackground starts
 * the threads, runs the cloud refresh on the task thread, and then polls a shared finished flag
 * every 200 ms. Each LoginThread decrements a shared counter under a lock and sets the flag when
 * the counter reaches zero. onPostExecute passes the message, which reports success unless the
 * cloud refresh failed, to the listener.
 */
package com.elvoro.iVMSHD.contents.devices;

import android.os.AsyncTask;

import com.elvoro.core.error.APPCommenMessage;
import com.elvoro.module.business.api.AccountManager;
import com.elvoro.module.business.alarmout.LocalDeviceBusiness;
import com.elvoro.module.business.oblatix.DeviceListBusiness;
import com.elvoro.module.business.oblatix.OblatixAccountBusiness;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.error.LastErrorHolder;

/**
 * 进行本地设备的登录处理
 */
public class LoginDeviceAsyncTask extends AsyncTask<Object, Object, APPCommenMessage> {

    private boolean mIsFinishLogin = false;// 是否完成
    private LoginDevicesFinishListener mLoginFinishedListener;
    /**
     * Set from the device count before any thread starts, then decremented once per finished
     * thread under mLock.
     */
    private int mLoginIndex = 0;// 待登录的设备数量
    private Object mLock = new Object();

    /**
     * 外部只要实现一个回调接口来处理完成之后的回调函数
     */
    public LoginDeviceAsyncTask(LoginDevicesFinishListener loginFinishedListener) {
        mLoginFinishedListener = loginFinishedListener;
    }

    @Override
    protected APPCommenMessage doInBackground(Object... arg0) {

        // 默认登录正常
        APPCommenMessage commenMsg = new APPCommenMessage();
        commenMsg.setResult(true);

        // With no local devices and the cloud account logged out there is nothing to wait for, so
        // the wait loop below ends at once.
        if (LocalDeviceManager.getInstance().getDevices().size() <= 0
                && OblatixAccountBusiness.getInstance().getLoginState()
                        .equals(AccountManager.AccountState.OBLATIX_LOGOUT)) {
            mIsFinishLogin = true;
        } else {
            // The count is taken before any thread starts, so no thread can decrement it first;
            // with zero devices the flag is set here, since no thread will set it.
            mLoginIndex = LocalDeviceManager.getInstance().getDevices().size();
            if (mLoginIndex == 0) {
                mIsFinishLogin = true;
            }

            for (LocalDevice dev : LocalDeviceManager.getInstance().getDevices()) {
                Thread tmpThread = new LoginThread(dev);
                tmpThread.start();
            }
        }
        if (OblatixAccountBusiness.getInstance().getLoginState()
                .equals(AccountManager.AccountState.OBLATIX_LOGIN)) {
            // A failed cloud device-list refresh marks the result as failed, but the task still
            // waits for the local logins.
            if (!(DeviceListBusiness.getInstance().refreshDeviceList(false))) {
                commenMsg.setErrorCode(LastErrorHolder.getInstance().getCode());
                commenMsg.setResult(false);
            }
        }

        // 等待
        while (!mIsFinishLogin) {
            try {
                // Polls every 200 ms; an interrupt is printed and the loop keeps waiting.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return commenMsg;
    }

    @Override
    protected void onPostExecute(APPCommenMessage commenMessage) {
        if (mLoginFinishedListener != null) {
            mLoginFinishedListener.onLoginFinishedUI(commenMessage);
        }
    };

    /**
     * 登录完成时回调
     */
    public interface LoginDevicesFinishListener {
        public void onLoginFinishedUI(APPCommenMessage commenMessage);

    };

    private class LoginThread extends Thread {

        private LocalDevice mDevice;

        public LoginThread(LocalDevice dev) {
            mDevice = dev;
        }

        @Override
        public void run() {
            // Waits while the login handle is non-negative, at most 99 rounds of 100 ms, about
            // 9.9 s, then logs in anyway.
            if (mDevice.getLoginHandle() >= 0) {
                int index = 0;
                int INDEX_MAX = 100;
                int SLEEP_TIME = 100;
                do {
                    index++;
                    if (index >= INDEX_MAX) {
                        break;
                    }

                    try {
                        Thread.sleep(SLEEP_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } while (mDevice.getLoginHandle() >= 0);
            }

            // A successful login is followed at once by releaseLogin; whether the login succeeds
            // or fails, the thread still counts itself as done below.
            if (LocalDeviceBusiness.getInstance().login(mDevice)) {
                LocalDeviceBusiness.getInstance().releaseLogin(mDevice);
            }
            // The decrement and the check share mLock, so two threads finishing together cannot
            // both read the same count; with 3 devices, the third decrement takes the count from 1
            // to 0 and sets the flag.
            synchronized (mLock) {
                mLoginIndex--;
                if (mLoginIndex <= 0) {
                    mIsFinishLogin = true;
                }
            }
        }

    }
}
