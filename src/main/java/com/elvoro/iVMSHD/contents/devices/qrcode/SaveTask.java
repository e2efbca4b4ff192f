/*
 * Adds a batch of local devices on a background thread and reports one success flag with an error
 * code. doInBackground stores the devices through LocalDeviceManager and submits one
 * login-and-logout runnable per stored device to the shared pool. It then blocks on a semaphore
 * that the last runnable to finish releases. The result is true only when every requested device
 * was stored; login outcomes do not change it, and onPostExecute hands the flag and mErrorCode to
 * the listener.
 */
package com.elvoro.iVMSHD.contents.devices.qrcode;

import android.os.AsyncTask;

import com.elvoro.core.utils.Z;
import com.elvoro.core.utils.common.CommonUtil;
import com.elvoro.module.business.alarmout.LocalDeviceBusiness;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.error.LastErrorHolder;
import com.elvoro.module.localdevice.LocalDeviceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Semaphore;

public class SaveTask extends AsyncTask<ArrayList<LocalDevice>, Integer, Boolean> {
    /**
     * Number of runnables still running; written under mLock and set before any runnable is
     * submitted.
     */
    private int mCount;
    private ArrayList<LocalDevice> mDeviceList;
    private int mErrorCode;
    private OnSaveResultListener mListener;
    private Object mLock = new Object();
    /**
     * Starts with no permits, so acquire blocks until the last runnable releases one.
     */
    private Semaphore mSemaphore = new Semaphore(0);

    public interface OnSaveResultListener {
        void onSaveResult(boolean isSuccess, int errorCode);
    }

    private class SaveRunnable implements Runnable {
        private LocalDevice mDevice;

        public SaveRunnable(LocalDevice device) {
            this.mDevice = device;
        }

        @Override
        public void run() {
            // A successful login is released straight away; a failed one is ignored.
            if (LocalDeviceBusiness.getInstance().login(this.mDevice)) {
                LocalDeviceBusiness.getInstance().releaseLogin(this.mDevice);
            }
            synchronized (SaveTask.this.mLock) {
                SaveTask.this.mCount = SaveTask.this.mCount - 1;
                // Only the runnable that brings the count to zero releases the permit.
                if (SaveTask.this.mCount <= 0) {
                    SaveTask.this.mSemaphore.release();
                }
            }
        }
    }

    @Override
    protected Boolean doInBackground(ArrayList<LocalDevice>... params) {
        CommonUtil.checkNotNull(params);
        // An empty argument array or an empty device list throws IllegalArgumentException.
        if (params.length <= 0) {
            throw new IllegalArgumentException("设备参数有误");
        } else if (params[0].size() <= 0) {
            throw new IllegalArgumentException("设备个数不能小于0");
        } else {
            this.mDeviceList = params[0];
            int successCount = 0;
            ArrayList<LocalDevice> addList = LocalDeviceManager.getInstance().addDevices(this.mDeviceList);
            // When nothing could be stored, the error code comes from LastErrorHolder and no
            // runnable starts.
            if (addList == null || addList.size() == 0) {
                this.mErrorCode = LastErrorHolder.getInstance().getCode();
                return false;
            }
            // The count must be set before submitting, or an early finisher could see zero and
            // release the semaphore too soon.
            this.mCount = addList.size();
            Iterator it = addList.iterator();
            while (it.hasNext()) {
                Z.task().multiSubmit(new SaveRunnable((LocalDevice) it.next()));
            }
            // wait until every SaveRunnable has finished
            try {
                this.mSemaphore.acquire();
            } catch (InterruptedException e) {
                // If interrupted, the task goes on without waiting for the remaining runnables.
                e.printStackTrace();
            }
            // Storing fewer devices than requested, for example 3 of 4, counts as failure.
            if (addList.size() < this.mDeviceList.size()) {
                successCount = 0;
            } else {
                successCount = 1;
            }
            if (successCount != 0) {
                return true;
            }
            this.mErrorCode = LastErrorHolder.getInstance().getCode();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Runs on the main thread; a listener cleared by the activity's finish suppresses the
        // callback.
        if (this.mListener != null) {
            this.mListener.onSaveResult(result.booleanValue(), this.mErrorCode);
        }
    }

    public void setOnSaveResultListener(OnSaveResultListener listener) {
        this.mListener = listener;
    }
}
