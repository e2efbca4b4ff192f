/*
 * Base activity that links screen and network broadcasts to an app-lock password dialog. onCreate
 * registers listeners with BroadcastReceiverManager and builds the dialog, and onDestroy removes
 * the listeners and dismisses the dialog. onResume loads the stored password into the dialog. The
 * dialog is shown when the screen turns on while this activity is on top, when restoring state
 * saved while it was current, or when it stops with the app out of the foreground, each time only
 * if a password is set. Subclasses can override isNeedPwd, onNetworkInfoChange and initPassDialog.
 */
package com.elvoro.iVMSHD.app.base;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;

import com.elvoro.core.base.presenter.BaseActivity;
import com.elvoro.core.base.view.IBaseActivityViewHandler;
import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.app.CustomApplication;
import com.elvoro.iVMSHD.app.init.BroadcastReceiverManager;
import com.elvoro.iVMSHD.contents.setting.PasswordDialog;
import com.elvoro.storage.DatabaseManager;

import java.util.List;

public abstract class BaseBroadcastActivity<ViewHandler extends IBaseActivityViewHandler>
        extends BaseActivity<ViewHandler> {

    public static final String TOP_ACTIVITY = "top_activity";

    protected static final int NET_NOT = 0X1000;
    protected static final int NET_MOBILE = 0X1001;
    protected static final int NET_WIFI = 0X1002;

    /**
     * Set true in onResume, and set false in onStop when the app has left the foreground.
     */
    private boolean mIsActive = false;
    private boolean mIsTopActivity = false;
    private BroadcastReceiverManager.IScreenStatusListener mScreenStatusListener;
    private BroadcastReceiverManager.INetworkInfoListener mNetworkInfoListener;
    protected PasswordDialog mPasswordDialog;

    /**
     * Listeners are kept in fields so that onDestroy can remove the same instances. Otherwise the
     * manager would keep calling into a destroyed activity.
     */
    private void initBroadcast() {
        mNetworkInfoListener = new BroadcastReceiverManager.INetworkInfoListener() {
            @Override
            public void onNetworkInfo(int type) {
                onNetworkInfoChange(type);
            }
        };

        BroadcastReceiverManager.getInstance().addNetworkInfoListener(
                mNetworkInfoListener);

        mScreenStatusListener = new BroadcastReceiverManager.IScreenStatusListener() {
            @Override
            public void onScreenStatus(boolean isEnable) {
                onScreenStatusChange(isEnable);
            }
        };

        BroadcastReceiverManager.getInstance().addScreenStatusListener(
                mScreenStatusListener);
    }

    /**
     * Returns true only if a running process named after the package has foreground importance. A
     * null process list counts as background.
     */
    private boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

    /**
     * getRunningTasks(1) returns at most the front task. The check is a substring match of TAG in
     * the top activity's class name, so any class whose name contains TAG counts as on top.
     */
    private boolean isTopActivity() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first task is read; an empty task list counts as not on top.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (runningTaskInfos.isEmpty()) {
            return false;
        }

        return runningTaskInfos.get(0).topActivity.getClassName().contains(TAG);
    }

    /**
     * Subclasses return false to skip the password check in onStop.
     */
    protected boolean isNeedPwd() {
        return true;
    }

    /**
     * Only a screen-on event while this activity is on top and a password is set shows the dialog.
     * A screen-off event does nothing here.
     */
    protected void onScreenStatusChange(boolean isEnable) {
        if (isEnable && isTopActivity()) {
            if (CustomApplication.getInstance().getAppInfoControl()
                    .isSetPassword()) {
                mPasswordDialog.show();
            }
        }
    }

    protected void onNetworkInfoChange(int type) {

    }

    /**
     * Subclasses may override this, but they must still set mPasswordDialog, because show,
     * setAppPassword and dismiss are later called on it without a null check.
     */
    protected void initPassDialog() {
        mPasswordDialog = new PasswordDialog(BaseBroadcastActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBroadcast();
        initPassDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Z.log().d(TAG, "onResume");
        // Reloads the password on every resume so the dialog checks against the currently stored
        // value.
        readDBConfigPassword();

        if (!mIsActive) {
            mIsActive = true;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The dialog is shown only if the saved flag is true and a password is set. The
        // non-short-circuit & evaluates isSetPassword even when the flag is false. This runs after
        // onCreate, so mPasswordDialog already exists.
        mIsTopActivity = savedInstanceState.getBoolean(TOP_ACTIVITY);
        boolean ret = mIsTopActivity
                & CustomApplication.getInstance().getAppInfoControl()
                .isSetPassword();
        if (ret) {
            mPasswordDialog.show();
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Compares the current activity's simple name with TAG exactly, unlike the substring test
        // in isTopActivity.
        mIsTopActivity = (Z.activityCtrl().currentActivity()
                .getClass().getSimpleName().equals(TAG)) ? true : false;
        outState.putBoolean(TOP_ACTIVITY, mIsTopActivity);
        super.onSaveInstanceState(outState);
    }

    /**
     * Copies the password only when one is set and a local config exists. Otherwise the dialog
     * keeps whatever value it had before.
     */
    private void readDBConfigPassword() {
        if (CustomApplication.getInstance().getAppInfoControl()
                .isSetPassword()
                && DatabaseManager.getInstance().getLocalConfig() != null) {
            String password = DatabaseManager.getInstance().getLocalConfig().getPassword();
            mPasswordDialog.setAppPassword(password);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Z.log().d(TAG, "onStop");
        //   判断APP是否处于前台
        if (isNeedPwd() && !isAppOnForeground()) {
            mIsActive = false;
            if (CustomApplication.getInstance().getAppInfoControl()
                    .isSetPassword()) {
                mPasswordDialog.show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        BroadcastReceiverManager.getInstance().removeNetworkInfoListener(
                mNetworkInfoListener);
        BroadcastReceiverManager.getInstance().removeScreenStatusListener(
                mScreenStatusListener);
        // Dismissed before super.onDestroy so the dialog's window is not left attached to the
        // finishing activity.
        mPasswordDialog.dismiss();
        super.onDestroy();
    }

    public PasswordDialog getPasswordDialog() {
        return mPasswordDialog;
    }
}
