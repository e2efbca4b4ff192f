/*
 * Keeps a shared set of activities that can be finished as a group, and stops the SADP search when
 * the app is not in the foreground. Loading the class registers a network listener that finishes
 * and forgets every registered activity. unregisterActivity does the same when the app is judged
 * to be in the background. isAppForeground first checks running processes for this package at
 * foreground importance, then falls back to the top running task. Every read and write of the set
 * is synchronized on the set itself.
 */
package com.elvoro.iVMSHD.contents.devices.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.app.init.BroadcastReceiverManager;
import com.elvoro.module.business.sadp.SadpBusiness;

import java.util.HashSet;
import java.util.List;

public class SadpActivityUtil {
    /**
     * Holds strong references to each registered activity until it is unregistered or the whole
     * set is cleared.
     */
    private static final HashSet<Activity> ACTIVITY_SET = new HashSet<>();
    static {
        // Runs once, when the class is first initialized, so no network listener exists until some
        // static member here has been used.
        BroadcastReceiverManager.getInstance().addNetworkInfoListener(new BroadcastReceiverManager.INetworkInfoListener() {
            @Override
            public void onNetworkInfo(int what) {
                // every network change except type 4098 closes the registered screens
                if (what != 4098) {
                    clearActivityTask();
                }
            }
        });
    }

    private static <T> T checkNotNull(T reference) {
        if (null == reference) {
            throw new NullPointerException();
        }
        return reference;
    }

    private static void clearActivityTask() {
        synchronized (ACTIVITY_SET) {
            if (!ACTIVITY_SET.isEmpty()) {
                // Iterates over a clone so the live set is not walked while finish() runs. The set
                // is emptied only after every activity has been asked to finish.
                for (Activity activity : (HashSet<Activity>) ACTIVITY_SET.clone()) {
                    activity.finish();
                }
                ACTIVITY_SET.clear();
            }
        }
    }


    public static void ifBackgroundStopSadp(Context context) {
        checkNotNull(context);
        // Nothing happens in the foreground; in the background a StopSADPSearchRunnable is passed
        // to runFIFO.
        boolean isBackground = !isAppForeground(context);
        if (isBackground) {
            Z.task().runFIFO(new StopSADPSearchRunnable());
        }
    }

    @UiThread
    private static boolean isAppForeground(Context context) {
        checkNotNull(context);
        boolean isForeground = false;
        ActivityManager activityMgr = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityMgr.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : processInfoList) {
            if (runningAppProcessInfo.processName.equals(context.getPackageName())
                    && runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        // Falls back to the top running task; an empty task list counts as background.
        List<ActivityManager.RunningTaskInfo> runningTaskList = activityMgr.getRunningTasks(1);
        if (runningTaskList.isEmpty()) {
            return false;
        }
        ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskList.get(0);
        // A non-empty top-activity package decides the result by equality with this app's package;
        // an empty one leaves the default false.
        String packageName = runningTaskInfo.topActivity.getPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            isForeground = packageName.equals(context.getPackageName());
        }
        return isForeground;
    }

    /**
     * Clears the SadpBusiness update listener by passing null, and only then calls stop().
     */
    public static class StopSADPSearchRunnable implements Runnable {
        @Override
        public void run() {
            SadpBusiness.getInstance().setUpdateListener(null);
            SadpBusiness.getInstance().stop();
        }
    }

    @UiThread
    public static void registerActivity(Activity activity) {
        synchronized (ACTIVITY_SET) {
            checkNotNull(activity);
            // Registering the same activity twice is a no-op, because the set holds each element
            // once.
            ACTIVITY_SET.add(activity);
        }
    }

    @UiThread
    public static void unregisterActivity(Activity activity) {
        synchronized (ACTIVITY_SET) {
            checkNotNull(activity);
            // In the foreground the activity leaves the set only once it is finishing or, from API
            // 17, destroyed. In the background every registered activity is finished and the set
            // emptied; clearActivityTask re-enters the monitor already held here, which Java locks
            // allow.
            if (isAppForeground(activity.getApplication())) {
                if (activity.isFinishing()) {
                    ACTIVITY_SET.remove(activity);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (activity.isDestroyed()) {
                        ACTIVITY_SET.remove(activity);
                    }
                }
            } else {
                clearActivityTask();
            }
        }
    }
}
