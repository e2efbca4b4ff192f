/*
 * Turns a background password request into a blocking wait on a main-thread verify dialog. The
 * constructor registers a verify listener with OBLATIXVerifyDialogBuilder and a PasswordCallback
 * with DevicePwdVerifier. requestPwd posts dialog creation to the main looper, then waits on a
 * zero-permit semaphore. The listener releases a permit on a valid code, on cancel, or for each
 * open dialog when setEnabled is called. The device's password is then returned, which a valid
 * code has just updated. abort cancels a device's open dialog on the main thread.
 */
package com.elvoro.iVMSHD.app.init.uicomponent;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.RootActivity;
import com.elvoro.module.business.api.DeviceAuthenticator;
import com.elvoro.module.business.oblatix.DevicePwdVerifier;
import com.elvoro.module.entity.DeviceProfile;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

/**
 * 初始化UI组建
 */
public class UIComponentInitControl {
    private Handler mHandler = null;
    /**
     * Holds open dialogs keyed by device. It is filled and emptied on the main thread, while
     * setEnabled reads its size.
     */
    private final Map<DeviceProfile, Dialog> mDialogMap = Collections.synchronizedMap(new HashMap<DeviceProfile, Dialog>());
    /**
     * It is volatile because setEnabled writes it while requestPwd reads it on the requesting
     * thread.
     */
    private volatile boolean mDialogIsEnabled = false;
    private DeviceAuthenticator.PasswordCallback mPwdListener;
    /**
     * Starting with zero permits makes each acquire block until a listener callback releases one.
     */
    private Semaphore mSemaphore = new Semaphore(0);

    public UIComponentInitControl() {
        // Binding to the main looper means posted dialog work runs on the UI thread, whichever
        // thread requests a password.
        mHandler = new Handler(Looper.getMainLooper());
        initListeners();
        initOBLATIXPwdDialog();
    }

    private void initListeners() {
        OBLATIXVerifyDialogBuilder.setOnVerifyListener(new OBLATIXVerifyDialogBuilder.OnVerifyListener() {
            @Override
            public void onValidPassword(DeviceProfile device) {
                mDialogMap.remove(device);
                mSemaphore.release();
            }

            @Override
            public void onCancel(DeviceProfile device) {
                // On cancel, the device is marked refreshed and its password is left unchanged, so
                // the waiting request returns the old value.
                device.markRefreshed();
                mDialogMap.remove(device);
                mSemaphore.release();
            }

            @Override
            public void setEnabled(boolean enable) {
                mDialogIsEnabled = enable;
                // Releases one permit per open dialog so that blocked requests can return. For
                // example, two entries in the map give two releases. The entries themselves stay
                // in the map.
                for (int i = 0; i < mDialogMap.size(); i++) {
                    mSemaphore.release();
                }
            }
        });
    }

    public void initOBLATIXPwdDialog() {
        mPwdListener = new DeviceAuthenticator.PasswordCallback() {
            @Override
            public synchronized String requestPwd(final DeviceProfile device) {
                // When dialogs are disabled, no prompt appears and the stored password is returned
                // immediately.
                if (!mDialogIsEnabled) {
                    return device.getPassword();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        OBLATIXVerifyDialogBuilder.setOBLATIXDevice(device);
                        Dialog dialog = OBLATIXVerifyDialogBuilder.createOBLATIXVerifyDialog(
                                Z.activityCtrl().getActivity(RootActivity.class));
                        if (null != dialog) {
                            dialog.show();
                            mDialogMap.put(device, dialog);
                        }
                    }
                });
                // Wait until the dialog is answered or dialogs get disabled
                try {
                    // This must not run on the main thread: blocking there would stop the posted
                    // dialog from ever being shown, so no release would come.
                    mSemaphore.acquire();
                } catch (InterruptedException e) {
                    // If the wait is interrupted, the method falls through and returns whatever
                    // password the device holds.
                    e.printStackTrace();
                }
                return device.getPassword();
            }

            @Override
            public void abort(final DeviceProfile device) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Removing the entry before cancelling means a later setEnabled no longer
                        // counts this dialog.
                        Dialog dialog = mDialogMap.remove(device);
                        if (null != dialog) {
                            dialog.cancel();
                        }
                    }
                });
            }
        };
        DevicePwdVerifier.getInstance().setPasswordCallback(mPwdListener);
    }
}
