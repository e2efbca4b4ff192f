/*
 * Drives the LAN search list and the detail, add, activate and platform screens with Robolectric.
 * searchScreen builds the search activity and polls until both simulated devices are listed.
 * openFoundDevice taps a row and builds the activity the tap started through startNext, and later
 * steps chain further screens the same way. Edits are saved through touchSave, and admin prompts
 * are answered through answerAdminDialog. Each test checks the UI through toasts, labels and
 * result intents, and checks the device side through simulated() or the stored LocalDevice. The
 * static device state of SimulatedDevices and the SadpBusiness search are shared across tests, so
 * setUp and tearDown reset them.
 */
package com.elvoro.iVMSHD.contents.devices;

import static com.elvoro.iVMSHD.contents.MenuHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.app.CustomApplication;
import com.elvoro.iVMSHD.contents.SimulatedWorld;
import com.elvoro.iVMSHD.contents.devices.hikconnect.EnableHikConnectActivity;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.elvoro.module.business.sadp.SadpBusiness;
import com.elvoro.module.device.cache.DeviceCache;
import com.elvoro.view.outInter.entity.UISADPDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import simulation.SimulatedDevices;

/**
 * The LAN search screen (D12) and the screens it opens for a found device (D13 to D16), against
 * the simulated devices of simulation.json answering the LAN-discovery stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class)
public class OnlineDeviceJobsTest {
    /**
     * The application context resolves string resources, which are compared with toast text and
     * row labels.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // every test starts from the devices as simulation.json describes them, none added yet
        Field devices = SimulatedDevices.class.getDeclaredField("sDevices");
        devices.setAccessible(true);
        // The field is static, so it is set with a null receiver; a non-static field would throw
        // here instead.
        devices.set(null, null);
        SimulatedWorld.freshDatabase();
        SimulatedWorld.onWifi();
    }

    @After
    public void tearDown() throws Exception {
        // let the search starts and stops the screens queued run first, then end the search
        SimulatedWorld.queuedTasksRun();
        SadpBusiness.getInstance().stop();
        // The field is cleared again after the test, so device changes made here, such as a new
        // subnet mask or an activation, do not reach the next test.
        Field devices = SimulatedDevices.class.getDeclaredField("sDevices");
        devices.setAccessible(true);
        devices.set(null, null);
    }

    /**
     * setup() carries the activity through create, start and resume. Its rows come from discovery
     * answering later, so callers get the screen only once the adapter holds exactly two rows.
     */
    private OnlineDeviceActivity searchScreen() throws Exception {
        ActivityController<OnlineDeviceActivity> controller = Robolectric.buildActivity(OnlineDeviceActivity.class).setup();
        final OnlineDeviceActivity activity = controller.get();
        final ListView list = (ListView) activity.findViewById(R.id.sadp_device_listview);
        waitFor("both simulated devices in the list", new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        return activity;
    }

    /**
     * Scans the adapter for a matching serial and returns null when none matches. The serial
     * argument must be non-null because equals is called on it.
     */
    private static UISADPDevice rowOf(ListView list, String serial) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            UISADPDevice device = (UISADPDevice) list.getAdapter().getItem(i);
            if (serial.equals(device.getSerialNo())) {
                return device;
            }
        }
        return null;
    }

    @Test
    public void searchListsTheDevicesOnTheLanWithTheirActivationState() throws Exception {
        OnlineDeviceActivity activity = searchScreen();
        ListView list = (ListView) activity.findViewById(R.id.sadp_device_listview);
        assertEquals(View.VISIBLE, list.getVisibility());

        UISADPDevice nvr = rowOf(list, "NVR0820240101CCRR000000001");
        UISADPDevice gate = rowOf(list, "CAM0120240101CCRR000000002");
        assertNotNull(nvr);
        assertNotNull(gate);
        assertEquals("127.0.0.1", nvr.getIPV4Address());
        assertEquals(8000, nvr.getPort());
        // The two devices differ in activation, which is why the NVR is the one that gets added
        // and the camera is the one that gets activated in the tests below.
        assertTrue(nvr.isActivated());
        assertFalse(gate.isActivated());

        // The list is given an exact 1080x1920 size before a row is inflated with it as parent.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // indexOf compares by identity, so it needs the very object the adapter returned, which
        // rowOf provides.
        View gateRow = list.getAdapter().getView(indexOf(list, gate), null, list);
        assertEquals(context.getString(R.string.kNonactivated),
                ((TextView) gateRow.findViewById(R.id.devicemanager_activate_state)).getText().toString());
        // Both found devices are also kept in DeviceCache, not only in the list adapter.
        assertEquals(2, DeviceCache.getInstance().getDevices().size());
    }

    /**
     * Compares with ==, not equals, and returns -1 when the object is not in the adapter.
     */
    private static int indexOf(ListView list, UISADPDevice device) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == device) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads the simulated device's own state, which the screens change through the discovery
     * calls. An unknown serial throws AssertionError carrying that serial, so a typo fails the
     * test at the lookup.
     */
    private static SimulatedDevices.Device simulated(String serial) {
        for (SimulatedDevices.Device d : SimulatedDevices.all()) {
            if (d.serial.equals(serial)) {
                return d;
            }
        }
        throw new AssertionError(serial);
    }

    /** Picks a found device in the search list and opens the detail screen that tap starts. */
    private Activity openFoundDevice(String serial) throws Exception {
        OnlineDeviceActivity search = searchScreen();
        ListView list = (ListView) search.findViewById(R.id.sadp_device_listview);
        int index = indexOf(list, rowOf(list, serial));
        // performItemClick gets the row view, its position and an id equal to the position, as the
        // list's own click would pass them.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        return startNext(search, OnlineDeviceInfoActivity.class);
    }

    /**
     * getNextStartedActivity takes the next queued intent from the shadow, so each started screen
     * can be taken only once. The intent is handed to the new activity so that its extras arrive
     * as the real start would deliver them.
     */
    private static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The title bar's right icon reacts on touch-down (edit / save). */
    private static void touchSave(Activity activity) {
        View save = activity.findViewById(R.id.title_right_iv);
        // The event is touch-down only, with times 0 at point (1, 1). No up event follows, since
        // the icon acts on the down. Idling the main looper then runs whatever the touch posted.
        save.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Names the found device on the add screen, saves it with the password and waits for the close. */
    private static void saveNewDevice(final Activity add, String password) throws Exception {
        type(add, R.id.deviceedit_devicename_edittext, "Office NVR");
        type(add, R.id.deviceedit_username_edittext, "admin");
        type(add, R.id.deviceedit_password_edittext, password);
        touchSave(add);
        waitFor("the add screen to close", new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return add.isFinishing();
            }
        });
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Walks the view tree depth-first and returns the first EditText it meets, or null if the tree
     * has none.
     */
    private static EditText editIn(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText e = editIn(((ViewGroup) view).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /** Types the admin password into the dialog on screen and confirms it. */
    private static void answerAdminDialog(String password) {
        // The latest dialog is the admin prompt that the preceding touchSave opened, so this must
        // run right after that touch.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The password field is found by walking the dialog's whole view tree rather than by an
        // id.
        editIn(dialog.getWindow().getDecorView()).setText(password);
        dialog.findViewById(R.id.dialog_positive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The result comes back asynchronously, so the helper polls until the latest toast equals the
     * resolved string for resId.
     */
    private void waitForToast(final int resId) throws Exception {
        waitFor("toast " + context.getString(resId), new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return context.getString(resId).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void networkParametersAreChangedOnlyWithTheAdminPassword() throws Exception {
        Activity info = openFoundDevice("NVR0820240101CCRR000000001");
        assertEquals("127.0.0.1", ((EditText) info.findViewById(R.id.sadp_deviceedit_ipaddress_editview)).getText().toString());
        assertEquals("255.0.0.0", ((EditText) info.findViewById(R.id.sadp_deviceedit_subnetmask_editview)).getText().toString());
        assertEquals("8000", ((EditText) info.findViewById(R.id.sadp_deviceedit_port_editview)).getText().toString());

        // The first touch switches the fields to editable. The second touch saves, which opens the
        // admin password prompt.
        touchSave(info); // edit
        type(info, R.id.sadp_deviceedit_subnetmask_editview, "255.255.255.0");
        touchSave(info); // save: asks for the admin password
        answerAdminDialog("Wrong2025");
        // A rejected password leaves the device's mask at its old value of 255.0.0.0.
        waitForToast(R.string.kModifyFail);
        assertEquals("255.0.0.0", simulated("NVR0820240101CCRR000000001").subnetMask);

        // After the failure, a single touch brings the prompt back for the still-edited mask, with
        // no new edit touch in between.
        touchSave(info);
        answerAdminDialog("Office2025");
        waitForToast(R.string.kModifySucc);
        assertEquals("255.255.255.0", simulated("NVR0820240101CCRR000000001").subnetMask);
    }

    @Test
    public void activationRefusesAWeakPasswordAndActivatesWithAStrongOne() throws Exception {
        Activity info = openFoundDevice("CAM0120240101CCRR000000002");
        TextView button = (TextView) info.findViewById(R.id.sadp_device_add_activate_button);
        assertEquals(context.getString(R.string.kActivate), button.getText().toString());
        button.performClick();
        Activity activate = startNext(info, ActivateDeviceActivity.class);

        // The password 12345678 shows the invalid-password label, and saving with it leaves the
        // screen open and the device not activated.
        type(activate, R.id.sadp_deviceedit_password_edittext, "12345678");
        type(activate, R.id.sadp_deviceedit_confirm_password_edittext, "12345678");
        assertEquals(View.VISIBLE, activate.findViewById(R.id.password_invalid_textview).getVisibility());
        touchSave(activate);
        // The short sleep followed by an idle gives any work the save started time to run, so that
        // isFinishing staying false is meaningful.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activate.isFinishing());
        assertFalse(simulated("CAM0120240101CCRR000000002").activated);

        type(activate, R.id.sadp_deviceedit_password_edittext, "Gate2026xY");
        type(activate, R.id.sadp_deviceedit_confirm_password_edittext, "Gate2026xY");
        assertEquals(View.GONE, activate.findViewById(R.id.password_invalid_textview).getVisibility());
        touchSave(activate);
        final Activity screen = activate;
        waitFor("activation to finish", new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        // The strong password both activates the simulated device and becomes its stored password.
        assertTrue(simulated("CAM0120240101CCRR000000002").activated);
        assertEquals("Gate2026xY", simulated("CAM0120240101CCRR000000002").password);

        // The activate screen's result intent is delivered to the detail screen as RESULT_OK, so
        // that its result handling runs. That handling shows the success toast and turns the
        // button from Activate into Add.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity() == null
                ? new Intent(info, ActivateDeviceActivity.class) : null,
                Activity.RESULT_OK, shadowOf(activate).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.kActivateSuccessful), ShadowToast.getTextOfLatestToast());
        assertEquals(context.getString(R.string.kAdd), button.getText().toString());
    }

    @Test
    public void aFoundDeviceIsAddedToTheLocalList() throws Exception {
        Activity info = openFoundDevice("NVR0820240101CCRR000000001");
        TextView button = (TextView) info.findViewById(R.id.sadp_device_add_activate_button);
        assertEquals(context.getString(R.string.kAdd), button.getText().toString());
        button.performClick();
        final Activity add = startNext(info, AddDeviceActivity.class);
        // The add screen starts filled with the found device's address and port.
        assertEquals("127.0.0.1", ((EditText) add.findViewById(R.id.deviceedit_server_address_edittext)).getText().toString());
        assertEquals("8000", ((EditText) add.findViewById(R.id.deviceedit_ipdomain_port_edittext)).getText().toString());
        saveNewDevice(add, "Office2025");
        // The default of 1 means a missing extra would fail this check, so the screen must report
        // status 0 on success.
        assertEquals(0, shadowOf(add).getResultIntent().getIntExtra("device_add_status", 1));
        LocalDevice stored = addedOfficeNvr();
        assertNotNull(stored);
        assertEquals("127.0.0.1", stored.getDomainName());
        assertEquals(8000, stored.getLocalPort());
        assertEquals("admin", stored.getUsername());
        assertEquals("Office2025", stored.getPassword());
    }

    /** The device saveNewDevice stored, or null. */
    private static LocalDevice addedOfficeNvr() {
        LocalDevice stored = null;
        for (LocalDevice d : LocalDeviceManager.getInstance().getDevices()) {
            if ("Office NVR".equals(d.getName())) {
                stored = d;
            }
        }
        return stored;
    }

    /** The add screen of the Office NVR as its Add button opens it. */
    private Activity openAddScreen() throws Exception {
        Activity info = openFoundDevice("NVR0820240101CCRR000000001");
        info.findViewById(R.id.sadp_device_add_activate_button).performClick();
        return startNext(info, AddDeviceActivity.class);
    }

    @Test
    public void aFoundDeviceRefusingTheLoginIsNotReportedAsAdded() throws Exception {
        final Activity add = openAddScreen();
        saveNewDevice(add, "Office2024");
        // Here the default is 0, so the extra must be present and equal to 1 when the device
        // refuses the login.
        assertEquals(1, shadowOf(add).getResultIntent().getIntExtra("device_add_status", 0));
        assertEquals(context.getString(R.string.kNetDvrErrorPasswordError), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEditedPortIsTheOneSaved() throws Exception {
        final Activity add = openAddScreen();
        // The edited port 8001 replaces the prefilled 8000, and the stored device keeps the edited
        // value.
        type(add, R.id.deviceedit_ipdomain_port_edittext, "8001");
        saveNewDevice(add, "Office2025");
        LocalDevice stored = addedOfficeNvr();
        assertNotNull(stored);
        assertEquals(8001, stored.getLocalPort());
    }

    @Test
    public void platformAccessIsEnabledWithANewVerificationCode() throws Exception {
        Activity info = openFoundDevice("NVR0820240101CCRR000000001");
        info.findViewById(R.id.open_cloudp2p_image).performClick();
        final Activity enable = startNext(info, EnableHikConnectActivity.class);

        type(enable, R.id.cloud_p2p_verification_edittext, "ABC123");
        type(enable, R.id.cloud_p2p_verification_confirm_edittext, "ABC124");
        touchSave(enable);
        // Mismatched codes are refused with a toast before any admin prompt appears, which is why
        // the toast is checked right after the touch with no wait.
        assertEquals(context.getString(R.string.kVerficaitonCodeNotMatch), ShadowToast.getTextOfLatestToast());

        type(enable, R.id.cloud_p2p_verification_confirm_edittext, "ABC123");
        touchSave(enable);
        answerAdminDialog("Office2025");
        waitFor("the platform screen to close", new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return enable.isFinishing();
            }
        });
        // After the screen closes, the device-side flag is set and the confirmed code ABC123 is
        // stored on the device.
        assertEquals(context.getString(R.string.kModifySucc), ShadowToast.getTextOfLatestToast());
        assertTrue(simulated("NVR0820240101CCRR000000001").hcPlatformEnabled);
        assertEquals("ABC123", simulated("NVR0820240101CCRR000000001").verificationCode);
    }
}
