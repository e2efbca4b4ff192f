/*
 * Singleton that registers two runtime broadcast receivers, for screen on/off and connectivity
 * changes, and fans each event out to its own listener list. init(Context) must run before any
 * event can arrive, and destroy() unregisters both receivers through the same stored context. Each
 * listener list is guarded by synchronizing on the list itself, both when adding or removing and
 * when dispatching from the screen receiver and the main network path. Listeners can therefore be
 * added or removed from other threads.
 */
package com.elvoro.iVMSHD.app.init;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class BroadcastReceiverManager {
    private static final String TAG = BroadcastReceiverManager.class
            .getSimpleName();
    private BroadcastReceiver mScreenBroadcastReceiver;
    private final ArrayList<IScreenStatusListener> mScreenListeners = new ArrayList<BroadcastReceiverManager.IScreenStatusListener>();
    private BroadcastReceiver mNetworkInfoConnectionReceiver;
    private final ArrayList<INetworkInfoListener> mNetworkInfoListeners = new ArrayList<BroadcastReceiverManager.INetworkInfoListener>();
    private Context mContext;
    /**
     * Status codes handed to INetworkInfoListener; they are distinct constants, and NetWorkStatus
     * limits annotated ints to these three.
     */
    public static final int NOT_NET = 0x1000;
    public static final int MOBILE = 0x1001;
    public static final int WIFI = 0x1002;

    /**
     * SOURCE retention means lint can flag other ints passed where NetWorkStatus is annotated, but
     * nothing of this is kept at runtime.
     */
    @IntDef({NOT_NET, MOBILE, WIFI})
    @Retention(RetentionPolicy.SOURCE)
    public @interface NetWorkStatus {
    }

    private BroadcastReceiverManager() {

    }

    private static BroadcastReceiverManager mInstance = null;

    /**
     * Lazily creates the instance; synchronizing on the class makes concurrent first calls share
     * one object, which has no context until init is called.
     */
    public synchronized static BroadcastReceiverManager getInstance() {
        if (mInstance == null) {
            mInstance = new BroadcastReceiverManager();
        }
        return mInstance;
    }

    /**
     * The context kept here is used later both to look up ConnectivityManager and to unregister in
     * destroy, so registration and unregistration go through the same context.
     */
    public void init(Context context) {
        mContext = context;
        registerScreenBroadcastReceiver();
        registerNetworkInfoBroadcastReceiver();
    }

    private void registerNetworkInfoBroadcastReceiver() {
        mNetworkInfoConnectionReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Looks the service up through the stored context, not the callback's context
                // argument.
                ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // Without a ConnectivityManager every listener is told NOT_NET and the
                // mobile/Wi-Fi checks are skipped.
                if (connectivityManager == null) {
                    for (INetworkInfoListener networkInfoListener : mNetworkInfoListeners) {
                        networkInfoListener.onNetworkInfo(NOT_NET);
                    }
                    return;
                }
                NetworkInfo mobNetInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Mobile wins over Wi-Fi: if both report connected, every listener gets MOBILE;
                // the same decision is recomputed per listener from the two snapshots taken above.
                synchronized (mNetworkInfoListeners) {
                    for (INetworkInfoListener networkInfoListener : mNetworkInfoListeners) {
                        if (mobNetInfo != null && mobNetInfo.isConnected()) {
                            networkInfoListener.onNetworkInfo(MOBILE);
                        } else if (wifiNetInfo != null
                                && wifiNetInfo.isConnected()) {
                            networkInfoListener.onNetworkInfo(WIFI);
                        } else {
                            networkInfoListener.onNetworkInfo(NOT_NET);
                        }
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(mNetworkInfoConnectionReceiver,
                intentFilter);
    }

    private void registerScreenBroadcastReceiver() {
        mScreenBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the two screen actions are registered, so any action other than
                // ACTION_SCREEN_ON is reported as off.
                boolean isScreenOn = Intent.ACTION_SCREEN_ON
                        .equals(intent.getAction());
                synchronized (mScreenListeners) {
                    for (IScreenStatusListener screenStatusListener : mScreenListeners) {
                        screenStatusListener.onScreenStatus(isScreenOn);
                    }
                }
            }
        };
        // Screen on/off broadcasts are delivered only to receivers registered in code like this,
        // not to manifest-declared ones.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mContext.registerReceiver(mScreenBroadcastReceiver, intentFilter);
    }

    private void unregisterNetworkInfoBroadcastReceiver() {
        // The null check lets destroy run even when init never did; the field is not cleared
        // afterwards.
        if (mNetworkInfoConnectionReceiver != null) {
            mContext.unregisterReceiver(mNetworkInfoConnectionReceiver);
        }
    }

    private void unregisterScreenBroadcastReceiver() {
        if (mScreenBroadcastReceiver != null) {
            mContext.unregisterReceiver(mScreenBroadcastReceiver);
        }
    }

    /**
     * Null listeners are ignored; the same listener added twice is called twice per event.
     */
    public void addNetworkInfoListener(INetworkInfoListener networkInfoListener) {
        if (networkInfoListener != null) {
            synchronized (mNetworkInfoListeners) {
                mNetworkInfoListeners.add(networkInfoListener);
            }
        }
    }

    public void addScreenStatusListener(IScreenStatusListener screenStatusListener) {
        if (screenStatusListener != null) {
            synchronized (mScreenListeners) {
                mScreenListeners.add(screenStatusListener);
            }
        }
    }

    /**
     * ArrayList.remove drops only the first matching entry, so a listener added twice must be
     * removed twice.
     */
    public void removeNetworkInfoListener(INetworkInfoListener networkInfoListener) {
        if (networkInfoListener != null) {
            synchronized (mNetworkInfoListeners) {
                mNetworkInfoListeners.remove(networkInfoListener);
            }
        }
    }

    public void removeScreenStatusListener(IScreenStatusListener screenStatusListener) {
        if (screenStatusListener != null) {
            synchronized (mScreenListeners) {
                mScreenListeners.remove(screenStatusListener);
            }
        }
    }

    /**
     * Only the receivers are unregistered; both listener lists keep their entries, so listeners
     * added earlier still get events after a later init.
     */
    public void destroy() {
        unregisterScreenBroadcastReceiver();
        unregisterNetworkInfoBroadcastReceiver();
    }

    /**
     * Called once per connectivity broadcast with NOT_NET, MOBILE or WIFI, on the thread the
     * receiver runs on, which for registerReceiver without a handler is the main thread.
     */
    public interface INetworkInfoListener {
        void onNetworkInfo(@NetWorkStatus int netWorkStatus);

    }

    /**
     * on is true only for ACTION_SCREEN_ON and false for ACTION_SCREEN_OFF.
     */
    public interface IScreenStatusListener {
        void onScreenStatus(boolean on);

    }
}
