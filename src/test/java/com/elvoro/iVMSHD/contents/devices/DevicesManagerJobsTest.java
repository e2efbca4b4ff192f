package com.elvoro.iVMSHD.contents.devices;

import static com.elvoro.iVMSHD.contents.MenuHost.idle;
import static com.elvoro.iVMSHD.contents.MenuHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.elvoro.core.constants.DeviceConstant;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.app.CustomApplication;
import com.elvoro.iVMSHD.app.base.BaseTitleFragment;
import com.elvoro.iVMSHD.contents.MenuHost;
import com.elvoro.iVMSHD.contents.SimulatedWorld;
import com.elvoro.iVMSHD.contents.devices.qrcode.QRCodeConfigBusiness;
import com.google.zxing.Result;
import com.elvoro.iVMSHD.menu.MenuViewPresenterObserver;
import com.elvoro.module.business.ddns.DdnsManager;
import com.elvoro.module.favorite.FavoriteManager;
import simulation.SimulatedAlarmPush;
import com.elvoro.module.channel.MemoryChannelManager;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;
import com.elvoro.module.error.LastErrorHolder;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.elvoro.storage.DatabaseManager;
import com.elvoro.view.string.ErrorStrManager;
import com.elvoro.view.outInter.entity.UIDeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Observable;
import java.util.Observer;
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
        SimulatedWorld.freshDatabase();
        // Proves the reset worked before any test seeds its own devices.
        assertTrue(LocalDeviceManager.getInstance().getDevices().isEmpty());
    }

    @After
    public void tearDown() {
        // mCurrFragment is static, so without this it would keep pointing at this test's fragment.
        BaseTitleFragment.mCurrFragment = null;
    }

    private static LocalDevice store(String name, int port, String password) {
        LocalDevice device = new LocalDevice(name, null, 0, "admin", password,
                DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN);
        device.setDomainName("127.0.0.1");
        device.setLocalPort(port);
        assertTrue("error " + LastErrorHolder.getInstance().getCode(), LocalDeviceManager.getInstance().addDevice(device));
        return device;
    }

    /**
     * Unlike the account menu, this menu is entered with a null intent.
     */
    private void openMenu() {
        fragment = new DevicesManagerFragment();
        activity = MenuHost.enter(fragment, "MENU_DEVICES", null);
    }

    private ListView deviceList() {
        return (ListView) activity.findViewById(R.id.devicemanager_device_listview);
    }

    /**
     * Reads the live adapter on every call, so after a refresh it returns the refreshed row; null
     * when no row has this name.
     */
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

    /**
     * Position of the first row with this name in the adapter, or -1 when there is none.
     */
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
        // Set before calling the listener, so the wait below sees this refresh end rather than a
        // list that was never refreshing.
        swipe.setRefreshing(true);
        // mListener is private in SwipeRefreshLayout, so reflection reaches the listener the
        // fragment registered; calling its onRefresh is what the swipe gesture triggers.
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

        // The two devices are stored alike apart from name, port and password, and only the
        // simulated devices' answers set one online and the other offline.
        assertTrue(row("Office NVR").isOnLine());
        assertFalse(row("Gate camera").isOnLine());
    }

    @Test
    public void aLongPressAfterARefreshDeletesTheDeviceAfterConfirmation() throws Exception {
        store("Office NVR", 8000, "Office2025");
        final LocalDevice yard = store("Yard", 8001, "Gate2025x");
        openMenu();
        pullToRefresh(); // the refresh keeps the selected row, which the delete moves from
        ListView list = deviceList();
        int index = indexOf("Yard");
        // Calls the list's long-click listener directly with a row view built from the adapter,
        // passing the index as both position and id.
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
        // The device must be gone from the store as well as from the list.
        assertNull(LocalDeviceManager.getInstance().getDeviceById(yard.getId()));
    }

    /** The view with this id that is on screen (the right-hand panels reuse ids). */
    private View shown(int id) {
        // The search starts at the decor view, so the whole window is searched, dialogs excepted.
        View v = shown(activity.getWindow().getDecorView(), id);
        assertNotNull("no visible view " + context.getResources().getResourceEntryName(id), v);
        return v;
    }

    /**
     * Depth-first search in child order; a view counts only if isShown is true, meaning it and all
     * its ancestors are visible, so hidden panels that reuse the id are skipped and the first
     * shown match wins.
     */
    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Fails the test if no view of this id is on screen, and throws ClassCastException if that
     * view is not an EditText.
     */
    private void type(int id, String text) {
        ((EditText) shown(id)).setText(text);
    }

    /**
     * Same linear scan as row, but over the stored devices rather than the list, so it shows what
     * was saved even when the list lags behind.
     */
    private LocalDevice stored(String name) {
        for (LocalDevice d : LocalDeviceManager.getInstance().getDevices()) {
            if (name.equals(d.getName())) {
                return d;
            }
        }
        return null;
    }

    /** Fills the IP/domain form and presses save; waits for the toast the save ends in. */
    private String saveManualForm(String name, String address, String port, String user, String password) throws Exception {
        fillManualForm(name, address, port, user, password);
        // Cleared so that a count above zero can only mean a toast from this save.
        ShadowToast.reset();
        shown(R.id.device_title_right_btn).performClick();
        waitFor("the save to end", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > 0;
            }
        });
        // After the first toast, waits a further 300 ms and runs the main looper, and returns
        // whichever toast is latest by then.
        Thread.sleep(300);
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Add device, then the IP/domain type: the manual form. */
    private void openManualForm() {
        // Add device first opens the choice of device types; the IP/domain type then shows the
        // manual form on the right.
        activity.findViewById(R.id.devicemanager_adddevice_layout).performClick();
        idle();
        shown(R.id.device_type_ipdomain).performClick();
        idle();
    }

    private void fillManualForm(String name, String address, String port, String user, String password) {
        type(R.id.deviceedit_devicename_edittext, name);
        type(R.id.deviceedit_server_address_edittext, address);
        type(R.id.deviceedit_ipdomain_port_edittext, port);
        type(R.id.deviceedit_username_edittext, user);
        type(R.id.deviceedit_password_edittext, password);
    }

    @Test
    public void aDeviceIsAddedByAddressAndEachFaultEndsInTheCodesMessage() throws Exception {
        openMenu();
        openManualForm();

        // an empty address is refused before anything is stored
        String empty = saveManualForm("Office NVR", "", "8000", "admin", "Office2025");
        // An empty address is turned down with the text for whatever error code LastErrorHolder
        // holds, and that text must not be empty.
        assertEquals(ErrorStrManager.getErrorString(LastErrorHolder.getInstance().getCode()), empty);
        assertFalse(empty.isEmpty());
        assertNull(stored("Office NVR"));

        // a wrong password: the device is kept, the login fails with the device's password error
        String wrong = saveManualForm("Office NVR", "127.0.0.1", "8000", "admin", "Wrong2025");
        assertEquals(ErrorStrManager.getErrorString(1), wrong);
        assertNotNull(stored("Office NVR"));
        // The device is stored after the failed login, but isEnabled reports false for it.
        assertFalse(stored("Office NVR").isEnabled());
    }

    @Test
    public void anUnreachableAddressEndsInTheConnectionMessageAndTheRightPasswordLogsIn() throws Exception {
        openMenu();
        openManualForm();
        String unreachable = saveManualForm("Spare", "127.0.0.1", "8009", "admin", "Office2025");
        // The save of an unreachable port still stores the device with that port, 8009, even
        // though its login fails.
        assertEquals(ErrorStrManager.getErrorString(7), unreachable);
        assertEquals(8009, stored("Spare").getLocalPort());

        // The form is opened again for a second device; this save is awaited on the row going
        // online, not on a toast.
        openManualForm();
        fillManualForm("Office NVR", "127.0.0.1", "8000", "admin", "Office2025");
        shown(R.id.device_title_right_btn).performClick();
        waitFor("the device to log in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row("Office NVR") != null && row("Office NVR").isOnLine();
            }
        });
        final LocalDevice nvr = stored("Office NVR");
        assertNotNull(nvr);
        assertEquals("127.0.0.1", nvr.getDomainName());
        assertEquals("Office2025", nvr.getPassword());
        assertTrue(row("Office NVR").isOnLine());
    }

    @Test
    public void aPortTooLongForANumberIsPutBackAndTheDeviceIsSaved() throws Exception {
        openMenu();
        openManualForm();
        fillManualForm("Office NVR", "127.0.0.1", "99999999999", "admin", "Office2025"); // too long: the port field keeps 8000
        shown(R.id.device_title_right_btn).performClick();
        // The device is stored whatever happened to the over-long port, so the wait is on the
        // stored record.
        waitFor("the device to be stored", () -> stored("Office NVR") != null);
        assertEquals(8000, stored("Office NVR").getLocalPort());
    }

    /** Clicks the view and returns the intent the menu was switched with. */
    private static Intent menuSwitchOnClick(View view) {
        // A one-element array, because the anonymous observer may only capture effectively final
        // locals; only Intent arguments are kept, and the last one wins.
        final Intent[] switched = new Intent[1];
        Observer menu = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (arg instanceof Intent) {
                    switched[0] = (Intent) arg;
                }
            }
        };
        MenuViewPresenterObserver.getInstance().addObserver(menu);
        try {
            view.performClick();
            idle();
        } finally {
            // Removed in finally, so a failing click never leaves this observer on the singleton
            // for later tests.
            MenuViewPresenterObserver.getInstance().deleteObserver(menu);
        }
        assertNotNull(switched[0]);
        return switched[0];
    }

    @Test
    public void startLiveOpensLiveViewWithAllChannelsOfTheDevice() throws Exception {
        store("Office NVR", 8000, "Office2025");
        openMenu();
        pullToRefresh();
        assertTrue(row("Office NVR").isOnLine());
        Intent switched = menuSwitchOnClick(shown(R.id.deviceedit_startlive_button));
        // The switch intent carries the target menu as the enum's ordinal under
        // switch_to_fragment, with -1 read back when the extra is absent.
        assertEquals(MENU_ITEM_TYPE.MENU_LIVE_VIEW.ordinal(), switched.getIntExtra("switch_to_fragment", -1));
        assertTrue(switched.getBooleanExtra("need_open_live", false));
        LocalDevice nvr = stored("Office NVR");
        assertTrue(nvr.getChannels().size() > 0);
        // Live view gets one memory channel per channel of the device, and each is found among the
        // device's channels by type and number.
        assertEquals(nvr.getChannels().size(), MemoryChannelManager.getInstance().getCount());
        for (com.elvoro.module.entity.MemoryChannel c : MemoryChannelManager.getInstance().getChannels()) {
            assertNotNull(nvr.findChannel(c.getChannelType(), c.getChannelNo())); // live view finds each channel
        }
    }

    /** The phone's picture gallery: keeps each inserted picture at the file path of its row. */
    public static class Gallery extends android.content.ContentProvider {
        /**
         * Maps each inserted row's uri string to the file path given in its _data value.
         */
        private final java.util.Map<String, String> paths = new java.util.HashMap<String, String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            // Row ids are the count of earlier inserts plus one: the first insert on a collection
            // uri returns that uri ending in /1, the second in /2.
            android.net.Uri row = android.content.ContentUris.withAppendedId(uri, paths.size() + 1);
            paths.put(row.toString(), values.getAsString("_data"));
            return row;
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode) throws java.io.FileNotFoundException {
            // Opens the file at the path stored for this uri, creating its parent folders first,
            // in the mode parsed from the mode string, such as "w" for writing.
            java.io.File file = new java.io.File(paths.get(uri.toString()));
            file.getParentFile().mkdirs();
            return android.os.ParcelFileDescriptor.open(file, android.os.ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            // Reports one updated row for a uri that was inserted here, and zero for any other.
            return paths.containsKey(uri.toString()) ? 1 : 0;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPasswordLockedQrCodeOfTheLocalDevicesIsSavedAsAnImage() throws Exception {
        // Must be registered before saving, so the image save reaches this provider.
        Robolectric.setupContentProvider(Gallery.class, android.provider.MediaStore.AUTHORITY);
        store("Office NVR", 8000, "Office2025");
        store("Gate camera", 8001, "Gate2025x");
        openMenu();
        activity.findViewById(R.id.devicemanager_qrcode_layout).performClick();
        idle();
        shown(R.id.device_title_right_btn).performClick(); // select all
        shown(R.id.generate_qr_btn).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.qrcode_password_edittext)).setText("share1");
        android.widget.Button positive = (android.widget.Button) dialog.findViewById(R.id.dialog_positive_btn);
        // The same positive button has two steps: it is labelled kNext after the password is
        // typed, then kSave once it is pressed.
        assertEquals(context.getString(R.string.kNext), positive.getText().toString());
        positive.performClick();
        idle();
        assertEquals(context.getString(R.string.kSave), positive.getText().toString());
        // Cleared so the latest toast below comes from the save.
        ShadowToast.reset();
        positive.performClick();
        idle();

        String toast = ShadowToast.getTextOfLatestToast();
        String prefix = context.getString(R.string.kSaveSucess);
        assertTrue(toast, toast.startsWith(prefix));
        // The success toast is kSaveSucess followed directly by the saved file's path, so cutting
        // off the prefix leaves the path.
        String path = toast.substring(prefix.length());
        assertTrue(path, new java.io.File(path).isFile());
        // Reads the saved picture back as a QR code; it must accept the password it was locked
        // with and refuse any other.
        Result scanned = QRCodeConfigBusiness.getInstance().scanningImage(path);
        assertNotNull(scanned);
        assertTrue(QRCodeConfigBusiness.getInstance().checkQRCodePwd(scanned.getText(), "share1"));
        assertFalse(QRCodeConfigBusiness.getInstance().checkQRCodePwd(scanned.getText(), "share2"));
    }

    @Test
    public void aScannedCloudDeviceWithoutCloudLoginOffersTheLogin() throws Exception {
        // Marks the menu as not logged in to the cloud before the scan result arrives.
        MenuViewPresenterObserver.getInstance().setCouldOnline(false);
        openMenu();
        final Object[] switched = new Object[1];
        Observer menu = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                switched[0] = arg;
            }
        };
        Intent scan = new Intent();
        scan.putExtra("OBLATIX", "F60718293");
        scan.putExtra("OBLATIX_VERIFY_CODE", "ZXCVBN");
        // Hands the fragment a scan result directly, with the serial and verification code in the
        // OBLATIX extras the scanner would return.
        fragment.onActivityResult(4, 3, scan);
        idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Added only around the click, so the value captured is the one the positive button sends:
        // the MENU_ACCOUNT item itself, not an Intent.
        MenuViewPresenterObserver.getInstance().addObserver(menu);
        try {
            prompt.findViewById(R.id.dialog_positive_btn).performClick();
            idle();
        } finally {
            MenuViewPresenterObserver.getInstance().deleteObserver(menu);
        }
        assertEquals(MENU_ITEM_TYPE.MENU_ACCOUNT, switched[0]);
    }

    /** Logs in to the simulated cloud account (the cloud screen then marks the menu online) and opens the menu. */
    private void cloudLogin() throws Exception {
        SimulatedWorld.cloudLoggedIn();
        // Marks the menu online, as the cloud screen does after a login; the login alone does not
        // set it here.
        MenuViewPresenterObserver.getInstance().setCouldOnline(true);
        openMenu();
        pullToRefresh(); // fetches the cloud devices
    }

    @Test
    public void aCloudDeviceIsAddedBySerialAndVerificationCode() throws Exception {
        cloudLogin();
        activity.findViewById(R.id.devicemanager_adddevice_layout).performClick();
        idle();
        shown(R.id.device_type_cloud_device).performClick();
        idle();
        type(R.id.deviceedit_serialno_edittext, "F60718293");
        type(R.id.deviceedit_verification_Code_edittext, "ZXCVBN");
        ShadowToast.reset();
        shown(R.id.device_title_right_btn).performClick();
        waitFor("the added cloud device in the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The simulated cloud lists this serial under the name Garage once it is added.
                return row("Garage") != null;
            }
        });
        assertEquals(context.getString(R.string.kAddSucceed), ShadowToast.getTextOfLatestToast());
        // The toast checked above is read once the row shows, and the row must carry the serial
        // that was typed.
        assertEquals("F60718293", row("Garage").getDeviceSerial());
    }

    @Test
    public void startLiveOfACloudDeviceOpensLiveViewWithItsChannels() throws Exception {
        cloudLogin();
        ListView list = deviceList();
        int index = indexOf("Shop recorder");
        // Clicking the row selects the cloud device, so its panel with the start-live button is
        // shown.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        idle();
        Intent switched = menuSwitchOnClick(shown(R.id.cloud_device_start_liveview_btn));
        assertEquals(MENU_ITEM_TYPE.MENU_LIVE_VIEW.ordinal(), switched.getIntExtra("switch_to_fragment", -1));
        assertTrue(switched.getBooleanExtra("need_open_live", false));
        // The cloud device's four channels become four memory channels, each found by number in
        // FavoriteManager under the device's serial.
        assertEquals(4, MemoryChannelManager.getInstance().getCount());
        for (com.elvoro.module.entity.MemoryChannel c : MemoryChannelManager.getInstance().getChannels()) {
            assertNotNull(FavoriteManager.getInstance().findGame("E35162748").findItemById(c.getChannelNo()));
        }
    }

    @Test
    public void theVerificationCodeOfADeviceWithEncryptedVideoIsStored() throws Exception {
        final LocalDevice gate = store("Gate camera", 8001, "Gate2025x");
        gate.setVideoEncryptStatus(1); // as live view marks a device whose stream came encrypted
        // Saved back so the menu reads the encrypted status when it opens.
        LocalDeviceManager.getInstance().updateDevice(gate, false);
        openMenu();
        shown(R.id.device_video_encrypt_setting_icon).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.verication_edit_text)).setText("GateStreamKey123");
        dialog.findViewById(R.id.dialog_positive_btn).performClick();
        waitFor("the stored code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reads the stored rows straight from DatabaseManager and matches the device id
                // and the typed code, so the code is shown to be stored for this device.
                for (com.elvoro.dao.model.PlayParams row : DatabaseManager.getInstance().getLocalDevices()) {
                    if (row.getDeviceId() == gate.getId() && "GateStreamKey123".equals(row.getVerificationCode())) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void aDomainDevicePickedFromThePlatformListFillsTheManualForm() throws Exception {
        cloudLogin();
        activity.findViewById(R.id.devicemanager_adddevice_layout).performClick();
        idle();
        shown(R.id.device_type_hikconnect).performClick();
        idle();
        // Opens the account's domain list; the wait below ends once it lists two entries, and the
        // second is picked.
        shown(R.id.deviceedit_domain_layout2).performClick();
        waitFor("the account's domain list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View list = shown(activity.getWindow().getDecorView(), R.id.domain_listview);
                return list != null && ((ListView) list).getAdapter().getCount() == 2;
            }
        });
        ListView domains = (ListView) shown(R.id.domain_listview);
        domains.performItemClick(domains.getAdapter().getView(1, null, domains), 1, 1);
        idle();
        View form = shown(R.id.deviceedit_domain_edittext2);
        // The picked domain is shown in the form's domain field.
        assertEquals("e35162748", ((android.widget.TextView) form).getText().toString());
        // Climbs from the domain field to the nearest ancestor that also holds the address field,
        // so the address and port checked are those of this form.
        while (form.findViewById(R.id.deviceedit_server_address_edittext) == null) {
            form = (View) form.getParent(); // the address and port the domain resolves to are kept hidden
        }
        assertEquals("127.0.0.1", ((EditText) form.findViewById(R.id.deviceedit_server_address_edittext)).getText().toString());
        assertEquals("9011", ((EditText) form.findViewById(R.id.deviceedit_ipdomain_port_edittext)).getText().toString());
    }

    @Test
    public void alarmPushIsTurnedOnAndOffAtTheDeviceAndThePushServers() throws Exception {
        DdnsManager.getInstance().setCountryValue(1); // the country chosen at first start
        store("Office NVR", 8000, "Office2025");
        openMenu();
        // The serial the simulated push service knows this device by.
        String serial = "NVR0820240101CCRR000000001";
        // The push registration id of this install, under which the push servers register the
        // phone.
        String phone = com.google.android.gcm.GCMRegistrar.getRegistrationId(context);
        // The same button toggles push: the first pass turns it on and the second off, and each
        // waits until both the stored flag and the row's receive flag equal the pass's value.
        for (final int on : new int[]{1, 0}) {
            shown(R.id.device_alarm_push_btn).performClick();
            waitFor("push " + on, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return stored("Office NVR").getMsgPushFlag() == on && row("Office NVR").getMsgPushRcvFlag() == on;
                }
            });
            assertEquals(on == 1, SimulatedAlarmPush.isBound(serial));
            assertEquals(on == 1, SimulatedAlarmPush.isRegistered(phone));
            String[] host = SimulatedAlarmPush.notificationHost(serial);
            assertEquals(on == 1 ? "127.0.0.1:7200" : null, host == null ? null : host[0] + ":" + host[1]);
        }
    }
}
