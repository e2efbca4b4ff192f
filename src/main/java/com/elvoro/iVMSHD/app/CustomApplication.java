/*
 * Sets up the app's global state when the process starts and exposes the application object
 * through a static getter. attachBaseContext installs MultiDex first. onCreate stores the
 * instance, initializes settings and opens the database, then runs the remaining managers and init
 * controls in a fixed order. It keeps the app-info and cloud-message controls in fields for later
 * retrieval. Flurry starts last, with a listener that logs account, decoding and device-count
 * figures when a session starts.
 */
package com.elvoro.iVMSHD.app;

import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.util.TypedValue;

import com.flurry.android.FlurryAgentListener;
import com.elvoro.core.CoreApplication;
import com.elvoro.core.utils.FlurryUtil;
import com.elvoro.core.utils.SystemManager;
import com.elvoro.core.utils.Z;
import com.elvoro.core.utils.common.CrashUtil;
import com.elvoro.iVMSHD.app.init.AppInfoInitControl;
import com.elvoro.iVMSHD.app.init.BroadcastReceiverManager;
import com.elvoro.iVMSHD.app.init.CloudMessageInitControl;
import com.elvoro.iVMSHD.app.init.OBLATIXInitControl;
import com.elvoro.iVMSHD.app.init.InitBusinessStringManager;
import com.elvoro.iVMSHD.app.init.NetSDKInitControl;
import com.elvoro.iVMSHD.app.init.uicomponent.UIComponentInitControl;
import com.elvoro.iVMSHD.loading.LoadingActivity;
import com.elvoro.module.business.alarmout.LocalDeviceBusiness;
import com.elvoro.module.favorite.FavoriteManager;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.elvoro.settings.AppSettings;
import com.elvoro.settings.LiveViewMemory;
import com.elvoro.storage.DatabaseManager;

public class CustomApplication extends CoreApplication {
    private final static String TAG = "CustomApplication";
    /**
     * Assigned in onCreate, so getInstance returns null for any caller that runs before the
     * application has been created.
     */
    private static CustomApplication singleton;


    private UIComponentInitControl mAppUIInitControl = null;
    /**
     * Both fields are null until onCreate assigns them, and the getters below return them
     * unchanged.
     */
    private CloudMessageInitControl mAppGCMInitControl = null;
    private AppInfoInitControl mAppInfoInitControl = null;

    public static CustomApplication getInstance() {
        return singleton;
    }

    /**
     * Registers a crash callback that logs the crash and relaunches LoadingActivity.
     * FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context rather
     * than an activity. CLEAR_TOP removes any activities above an existing LoadingActivity in its
     * task.
     */
    private void initUncaughtException() {
        Z.utils().crash().setUncaughtExceptionCallback(new CrashUtil.UncaughtExceptionCallback() {
            @Override
            public void callback() {
                Z.log().e(TAG, "【ERROR】程序崩溃了... 正在重启启动...");
                Intent mStartActivity = new Intent(CustomApplication.this.getApplicationContext(), LoadingActivity.class);
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                CustomApplication.this.startActivity(mStartActivity);
            }
        });
    }

    /**
     * Logs a 32dp and a 36sp size converted to pixels with the current display metrics, plus the
     * screen width, screen height and status bar height. For example, at density 2.0, 32dp gives
     * 64px.
     */
    private void testUI() {
        float dimension = 32;
        // dp转px
        float px1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dimension, getResources().getDisplayMetrics());

        float dimension2 = 36;
        // sp转px
        float px2 = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, dimension2,
                getResources().getDisplayMetrics());

        Z.log().e(TAG, "36sp: " + px2);
        Z.log().e(TAG, "32dp: " + px1);
        Z.log().e(TAG, "SW: " + Z.utils().density().getScreenWidth());
        Z.log().e(TAG, "SH: " + Z.utils().density().getScreenHeight());
        Z.log().e(TAG, "SBH: " + Z.utils().density().getStatusBarHeight());
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install has to run here, before onCreate, so that classes in secondary dex
        // files can load during the rest of start-up.
        super.attachBaseContext(base);

        // 分包
        MultiDex.install(this);
    }

    public CloudMessageInitControl getAppGCMControl() {
        return mAppGCMInitControl;
    }

    public AppInfoInitControl getAppInfoControl() {
        return mAppInfoInitControl;
    }

    /**
     * Skips logging on first launch. Otherwise it records the auto-login and hardware-decode
     * settings and the number of local devices and favorites.
     */
    private FlurryAgentListener mFlurryAgentListener = new FlurryAgentListener() {
        @Override
        public void onSessionStarted() {
            if (AppSettings.getInstance().isFirstLaunch()) {
                return;
            }
            FlurryUtil.getInstance().logOBLATIXAccount(
                    AppSettings.getInstance().isSp7AccountAutoLogin());
            FlurryUtil.getInstance().logHardDecode(
                    AppSettings.getInstance().isHardDecode());
            int locDeviceCount = LocalDeviceManager.getInstance().getDevices().size();
            int favoritesDeviceCount = FavoriteManager.getInstance().getGames().size();
            FlurryUtil.getInstance().logDeviceNumber(locDeviceCount, favoritesDeviceCount);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any initialization so that code reached through the calls below can
        // already use getInstance.
        singleton = this;

        // init app setting
        AppSettings.getInstance().init(this);
        // init app db
        DatabaseManager.getInstance().open(this);
        InitBusinessStringManager.getInstance().init(this);
        // init SystemManager
        SystemManager.getInstance().init(this);
        // init LiveViewMemory
        LiveViewMemory.getInstance().init(this);
        LocalDeviceBusiness.getInstance().attachContext(this);
        // init NetSDKInitControl
        new NetSDKInitControl(this);
        // init receivers
        BroadcastReceiverManager.getInstance().init(this);
        mAppUIInitControl = new UIComponentInitControl();
        // init app info control
        mAppInfoInitControl = new AppInfoInitControl(this);
        mAppGCMInitControl = new CloudMessageInitControl(this);
        new OBLATIXInitControl().init();


        // Flurry is started after AppSettings is initialized because its session listener reads
        // AppSettings.
        FlurryUtil.getInstance().init(this, this.mFlurryAgentListener);
    }
}
