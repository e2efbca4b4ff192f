/*
 * Static set-up steps that put the app's singletons and Robolectric shadows into a known state
 * before each screen test. freshDatabase reopens the database and drops LocalDeviceManager's
 * cached instance. The device helpers then store a device that points at the loopback address in
 * that database. freshCloud resets SimulatedCloud and the country values before running the cloud
 * init, and cloudLogin polls through MenuHost.waitFor. The order matters: devices go into
 * whichever database is open, and cloudLogin compares the token against the cloud that freshCloud
 * created.
 */
package com.elvoro.iVMSHD.contents;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.elvoro.core.constants.DeviceConstant;
import com.elvoro.core.utils.Z;
import com.dalsabex.cmp.function.oblatix.sdk.VideoSdkApi;
import com.elvoro.iVMSHD.app.init.OBLATIXInitControl;
import com.elvoro.module.business.alarmout.LocalDeviceBusiness;
import com.elvoro.module.business.api.AccountManager;
import com.elvoro.module.business.ddns.DdnsManager;
import com.elvoro.module.business.oblatix.OblatixAccountBusiness;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.elvoro.storage.DatabaseManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import simulation.SimulatedCloud;

/** The simulated world of stubs/simulation.json as the screen tests set it up: database, storage, devices, cloud, Wi-Fi. */
public final class SimulatedWorld {
    private SimulatedWorld() {
    }

    /** Reopens the database with no device list left from an earlier test. */
    public static void freshDatabase() throws Exception {
        // The database is closed before the manager's instance is dropped and before it is
        // reopened, so no device list read from the old connection survives. A false result from
        // open fails the test.
        DatabaseManager.getInstance().close();
        forgetInstance(LocalDeviceManager.class);
        assertTrue(DatabaseManager.getInstance().open(RuntimeEnvironment.getApplication()));
    }

    /** Drops a singleton's instance, as a new process of the app starts without it. */
    public static void forgetInstance(Class<?> singleton) throws Exception {
        // The class must declare a static field named exactly "instance", otherwise
        // NoSuchFieldException is thrown. Setting it with a null owner works only for a static
        // field.
        Field field = singleton.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** A mounted external storage with free space, for pictures and recordings. */
    public static void mountedStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The stats are 1,000,000 blocks in all, 500,000 free and 500,000 available, so half of
        // the storage reports as free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
    }

    /** Stores the Office NVR in the device list with the password. */
    public static LocalDevice storeOfficeNvr(String password) {
        LocalDevice device = new LocalDevice("Office NVR", "", 1, "admin", password,
                DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN);
        device.setDomainName("127.0.0.1");
        device.setLocalPort(8000);
        // If the device list refuses the device, the test fails here, before anything relies on
        // it.
        assertTrue(LocalDeviceManager.getInstance().addDevice(device));
        return device;
    }

    /** Adds the Office NVR as the devices screen's save (SaveDeviceAsyncTask) does. */
    public static LocalDevice addOfficeNvr(String password) {
        LocalDevice device = storeOfficeNvr(password);
        // The login is released only when it succeeded. A failed login still leaves the device
        // stored, and the method does not report the result.
        if (LocalDeviceBusiness.getInstance().login(device)) {
            LocalDeviceBusiness.getInstance().releaseLogin(device);
        }
        return device;
    }

    /** A fresh cloud account, the country picked at first start (not 248: the global cloud) and the cloud init as the app runs it. */
    public static void freshCloud() throws Exception {
        // SimulatedCloud keeps its singleton in the static field sInstance; clearing it means the
        // next SimulatedCloud.get() does not hand back an earlier test's cloud.
        Field instance = SimulatedCloud.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Both the DDNS and the cloud country values are set before the init runs, so the init
        // sees a country already chosen.
        DdnsManager.getInstance().setCountryValue(1);
        DdnsManager.getInstance().setOblatixCountryValue(1);
        new OBLATIXInitControl().init();
    }

    /**
     * Logs in through the cloud login page; whether the login ended within 30 s. The state may still say logged in
     * from an earlier test of the class, so the SDK's token must also be the session of the current cloud.
     */
    public static boolean cloudLogin() throws InterruptedException {
        // The result of the login is not returned here; it is found by polling the state below.
        OblatixAccountBusiness.getInstance().login();
        // All three checks must hold in the same poll. The token is null-checked before it is
        // dereferenced, and the method gives false after 30,000 ms.
        return MenuHost.waitFor(() -> OblatixAccountBusiness.getInstance().getLoginState() == AccountManager.AccountState.OBLATIX_LOGIN
                && VideoSdkApi.getApi().getAccessToken() != null
                && SimulatedCloud.get().isSession(VideoSdkApi.getApi().getAccessToken().getAccessToken()), 30000);
    }

    /** A fresh cloud account, logged in. */
    public static void cloudLoggedIn() throws Exception {
        // The cloud is reset before the login, so the token check in cloudLogin compares against
        // the new cloud's sessions.
        freshCloud();
        assertTrue("the cloud login", cloudLogin());
    }

    /** The phone on a connected Wi-Fi network, as the LAN search needs it; returns the network. */
    public static NetworkInfo onWifi() {
        // The network is built connected, of type TYPE_WIFI, with subtype 0 and marked available.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the per-type entry and the active network are set, so code that asks either
        // getNetworkInfo(TYPE_WIFI) or getActiveNetworkInfo sees Wi-Fi.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        return wifi;
    }

    /** Waits until the tasks queued on the app's task queue so far (the LAN search starts and stops) have run. */
    public static void queuedTasksRun() throws InterruptedException {
        // A marker task counts the latch down when the queue reaches it; with first-in-first-out
        // order, it comes after everything queued earlier.
        final CountDownLatch queued = new CountDownLatch(1);
        Z.task().runFIFO(new Runnable() {
            @Override
            public void run() {
                queued.countDown();
            }
        });
        // If the marker has not run within 10 s, await returns false and the test fails.
        assertTrue(queued.await(10, TimeUnit.SECONDS));
    }
}
