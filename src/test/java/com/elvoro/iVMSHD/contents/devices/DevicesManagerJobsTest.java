package com.elvoro.iVMSHD.contents.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.elvoro.core.constants.DeviceConstant;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.app.CustomApplication;
import com.elvoro.iVMSHD.app.base.BaseTitleFragment;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.elvoro.view.outInter.entity.UIDeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * The devices menu (MENU_DEVICES) as the left menu opens it: the fragment is added to the content
 * container and entered the way FragmentControl does, on local devices that point at the
 * simulated devices of simulation.json.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class)
public class DevicesManagerJobsTest {
    private Context context;
    private FragmentActivity activity;
    private DevicesManagerFragment fragment;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // the device list of an earlier test must not leak into this one
        Field instance = LocalDeviceManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        BaseTitleFragment.mCurrFragment = null;
    }

    private static LocalDevice store(String name, int port, String password) {
        LocalDevice device = new LocalDevice(name, null, 0, "admin", password,
                DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN);
        device.setDomainName("127.0.0.1");
        device.setLocalPort(port);
        assertTrue(LocalDeviceManager.getInstance().addDevice(device));
        return device;
    }

    private void openMenu() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        fragment = new DevicesManagerFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(container.getId(), fragment, "MENU_DEVICES").commitNow();
        BaseTitleFragment.mCurrFragment = fragment;
        fragment.onInitEnter(null);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private ListView deviceList() {
        return (ListView) activity.findViewById(R.id.devicemanager_device_listview);
    }

    private UIDeviceInfo row(String name) {
        ListView list = deviceList();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            UIDeviceInfo info = (UIDeviceInfo) list.getAdapter().getItem(i);
            if (name.equals(info.getDeviceName())) {
                return info;
            }
        }
        return null;
    }

    private int indexOf(String name) {
        ListView list = deviceList();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((UIDeviceInfo) list.getAdapter().getItem(i)).getDeviceName())) {
                return i;
            }
        }
        return -1;
    }

    /** Pulls the device list down, as the swipe gesture does. */
    private void pullToRefresh() throws Exception {
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.oblatix_device_list_swip_refresh);
        swipe.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor("the refresh to end", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !swipe.isRefreshing();
            }
        });
    }

    @Test
    public void pullToRefreshLogsTheDevicesInAndShowsWhichAreOnline() throws Exception {
        store("Office NVR", 8000, "Office2025");
        store("Gate camera", 8001, "Gate2025x");
        openMenu();
        assertNotNull(row("Office NVR"));
        assertNotNull(row("Gate camera"));

        pullToRefresh();

        assertTrue(row("Office NVR").isOnLine());
        assertFalse(row("Gate camera").isOnLine());
    }

    @Test
    public void aLongPressDeletesTheDeviceAfterConfirmation() throws Exception {
        store("Office NVR", 8000, "Office2025");
        final LocalDevice yard = store("Yard", 8001, "Gate2025x");
        openMenu();
        ListView list = deviceList();
        int index = indexOf("Yard");
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(index, null, list), index, index);
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.dialog_positive_btn).performClick();

        waitFor("the device to leave the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row("Yard") == null;
            }
        });
        assertNotNull(row("Office NVR"));
        assertNull(LocalDeviceManager.getInstance().getDeviceById(yard.getId()));
    }
}
