/*
 * Builds a device-list QR picture from UIDeviceInfo entries with QRCodeConfigBusiness, writes it
 * as a PNG in a temporary folder, and serves that file through a test ContentProvider registered
 * under the MediaStore authority, so the scanner's gallery button picks it. pickCode drives
 * CaptureActivity up to the returned pick. The plain test then waits for the scanner to start
 * ScanResultActivity, while the locked test first answers the password prompt. addListed then runs
 * the result screen to save every listed device, and the saved devices are read back from
 * LocalDeviceManager by name, on a database that setUp resets.
 */
package com.elvoro.iVMSHD.contents.devices;

import static com.elvoro.iVMSHD.contents.MenuHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvoro.core.constants.DeviceConstant;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.app.CustomApplication;
import com.elvoro.iVMSHD.contents.SimulatedWorld;
import com.elvoro.iVMSHD.contents.devices.qrcode.QRCodeConfigBusiness;
import com.elvoro.iVMSHD.contents.devices.qrcode.ScanResultActivity;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.elvoro.view.outInter.entity.UIDeviceInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Adding devices by scanning (D10): a device-list QR picture picked from the gallery in the
 * scanner screen (plain, or locked and unlocked in the password prompt), saved from the scan result
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureJobsTest {
    /**
     * Gives each test a new folder, so the fixed file name in pickCode never clashes with an
     * earlier test's picture.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;
    /**
     * Static because Robolectric creates the Gallery provider itself and it has no reference to
     * the test; pickCode sets it before the pick and Gallery.query reads it.
     */
    private static String sPicturePath;

    /** The gallery: one picture, whose file path is its data column. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the uri, projection and selection: every query yields exactly one row whose DATA
         * column is sPicturePath, so any image uri resolves to the picture written last.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            cursor.addRow(new Object[] { sPicturePath });
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The gallery is read-only here: insert stores nothing and returns null, and delete
            // and update change no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Kept for tests that need the application context, such as reading string resources.
        context = RuntimeEnvironment.getApplication();
        // Resets the stored devices, so stored finds only the devices this test saved.
        SimulatedWorld.freshDatabase();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // the scanner's beep sound
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    private static UIDeviceInfo device(String name, int port, String password) {
        UIDeviceInfo info = new UIDeviceInfo(name);
        info.setRegMode(DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN);
        info.setIPAddress("127.0.0.1");
        info.setDevicePort(port);
        info.setDeviceMarker("");
        info.setUserName("admin");
        info.setPassword(password);
        return info;
    }

    /**
     * Linear scan of the stored devices: returns the first one with this exact name, or null if
     * none matches.
     */
    private static LocalDevice stored(String name) {
        for (LocalDevice d : LocalDeviceManager.getInstance().getDevices()) {
            if (name.equals(d.getName())) {
                return d;
            }
        }
        return null;
    }

    /** Writes the device-list code as a gallery picture and picks it in a new scanner screen. */
    private CaptureActivity pickCode(List<UIDeviceInfo> shared, String password) throws Exception {
        // The code text is built from the entries and the password; an empty password gives the
        // plain picture, any other locks it.
        String code = QRCodeConfigBusiness.getInstance().getQRCodeInfoStrFromJNI(shared, password);
        Bitmap picture = QRCodeConfigBusiness.getInstance().createImage(code, 600, 600, false);
        // TemporaryFolder.newFile fails if the file already exists, so pickCode can run only once
        // per test.
        File file = folder.newFile("shared.png");
        FileOutputStream out = new FileOutputStream(file);
        // compress must report success; otherwise the gallery would point at an empty or partial
        // file.
        assertTrue(picture.compress(Bitmap.CompressFormat.PNG, 100, out));
        out.close();
        // Set before the pick below, since Gallery.query hands this path to the scanner.
        sPicturePath = file.getAbsolutePath();

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // The right-hand title button starts the gallery pick; getNextStartedActivity takes that
        // intent off the queue of started activities.
        capture.findViewById(R.id.capture_right_button).performClick();
        Intent pick = shadowOf(capture).getNextStartedActivity();
        assertNotNull(pick);
        // Answers the pick with RESULT_OK and a media uri; the row id at its end has no effect
        // because Gallery returns the same row for any uri.
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + MediaStore.AUTHORITY + "/external/images/media/1")));
        return capture;
    }

    /** Opens the scan result screen the scanner started, ticks and adds all listed devices. */
    private static void addListed(Intent result, int count) throws Exception {
        assertNotNull(result);
        // The scanner must have started the scan result screen, not some other activity.
        assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
        final ScanResultActivity list = Robolectric.buildActivity(ScanResultActivity.class, result).setup().get();
        // There must be one list row per device put into the code, e.g. two for the locked test's
        // two entries.
        assertEquals(count, ((ListView) list.findViewById(R.id.scan_result_list)).getAdapter().getCount());
        // nothing is ticked at first: the header button ticks all
        list.findViewById(R.id.device_title_right_btn).performClick();
        list.findViewById(R.id.scan_result_add_btn).performClick();
        // Saving runs in the background; the screen finishing marks that the save has ended.
        waitFor("the devices to be saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.isFinishing();
            }
        });
        assertEquals(6, shadowOf(list).getResultCode());
    }

    @Test
    public void aPlainDeviceListPictureFromTheGalleryAddsItsDevices() throws Exception {
        List<UIDeviceInfo> shared = new ArrayList<UIDeviceInfo>();
        shared.add(device("Lobby camera", 8002, "Lobby2025"));
        // With an empty password no prompt appears, and the scanner goes straight to the scan
        // result screen.
        final CaptureActivity capture = pickCode(shared, "");
        waitFor("the scan result screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity
                // below can still take it.
                return shadowOf(capture).peekNextStartedActivity() != null;
            }
        });
        addListed(shadowOf(capture).getNextStartedActivity(), 1);
        // The port and password checked here come back out of the decoded picture, so they show
        // the code carried them.
        assertEquals(8002, stored("Lobby camera").getLocalPort());
        assertEquals("Lobby2025", stored("Lobby camera").getPassword());
    }

    @Test
    public void aLockedDeviceListPictureFromTheGalleryAddsItsDevicesOnceUnlocked() throws Exception {
        List<UIDeviceInfo> shared = new ArrayList<UIDeviceInfo>();
        shared.add(device("Office NVR", 8000, "Office2025"));
        shared.add(device("Gate camera", 8001, "Gate2025x"));
        CaptureActivity capture = pickCode(shared, "share1");
        waitFor("the password prompt", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // The prompt is recognised by its edit_text field, so a dialog without one does
                // not end the wait.
                return d != null && d.isShowing() && d.findViewById(R.id.edit_text) != null;
            }
        });
        Dialog prompt = ShadowDialog.getLatestDialog();
        EditText field = (EditText) prompt.findViewById(R.id.edit_text);
        // A password other than the one the code was locked with: the prompt stays open and shows
        // kPasswordIllegal, and nothing is started.
        field.setText("share2");
        prompt.findViewById(R.id.dialog_positive_btn).performClick();
        // Runs the work the click posted to the main looper before the hint is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.kPasswordIllegal),
                ((TextView) prompt.findViewById(R.id.text_view_hint)).getText().toString());
        assertNull(shadowOf(capture).getNextStartedActivity());

        // The same prompt and field are reused, since the wrong password left the dialog open.
        field.setText("share1");
        prompt.findViewById(R.id.dialog_positive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        addListed(shadowOf(capture).getNextStartedActivity(), 2);
        // One value from each device is checked, so both entries of the unlocked code are shown to
        // have been saved.
        assertEquals(8001, stored("Gate camera").getLocalPort());
        assertEquals("Office2025", stored("Office NVR").getPassword());
    }
}
