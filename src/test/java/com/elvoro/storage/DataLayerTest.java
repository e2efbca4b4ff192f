/*
 * Exercises persistence through LocalDeviceManager, BookmarkChannelSource, BookmarkManager and
 * DatabaseManager. Results are checked by reading rows through DatabaseManager after reopen has
 * closed and opened the database again. The tests cover device add, update and delete; refusal of
 * nameless or duplicate devices; a favourite channel with a bookmark; the app password; and the
 * account kept across a schema upgrade. setUp must close the old database, forget the cached
 * managers, init AppSettings and open the database, in that order, before any test writes.
 */
package com.elvoro.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvoro.core.CoreApplication;
import com.elvoro.core.constants.DeviceConstant;
import com.elvoro.dao.model.DeviceRef;
import com.elvoro.dao.model.DeviceStatus;
import com.elvoro.dao.model.PlayParams;
import com.elvoro.dao.model.PlayWindowInfo;
import com.elvoro.dao.model.StreamSettings;
import com.elvoro.module.bookmark.BookmarkChannelSource;
import com.elvoro.module.bookmark.BookmarkManager;
import com.elvoro.module.entity.Channel;
import com.elvoro.module.entity.ChannelGroup;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.channel.LocalChannel;
import com.elvoro.module.error.LastErrorHolder;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.elvoro.settings.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.elvoro.iVMSHD.contents.SimulatedWorld;
import java.util.ArrayList;

/**
 * Devices, favourite channels, bookmarks and the app password go through the app's own managers
 * into database.hik and are read back after the database has been closed and opened again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class DataLayerTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Each test runs on a fresh application with an empty data folder, while the singletons
        // of the previous test are still loaded: they are dropped so they load from this one.
        DatabaseManager.getInstance().close();
        SimulatedWorld.forgetInstance(LocalDeviceManager.class);
        SimulatedWorld.forgetInstance(BookmarkManager.class);
        AppSettings.getInstance().init(context);
        assertTrue(DatabaseManager.getInstance().open(context));
    }

    /**
     * A successful open after close shows the file can be read again. Reads made after this call
     * go to the reopened database.
     */
    private static void reopen(Context context) {
        DatabaseManager.getInstance().close();
        assertTrue(DatabaseManager.getInstance().open(context));
    }

    /**
     * Every device shares the same user name and password, so tests tell them apart only by name,
     * address and port.
     */
    private static LocalDevice newDevice(String name, String address, int port) {
        LocalDevice device = new LocalDevice(name, null, 0, "admin", "pw-12345",
                DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN);
        device.setDomainName(address);
        device.setLocalPort(port);
        return device;
    }

    /**
     * The stored rows, turned into devices the way LocalDeviceManager loads them.
     */
    private static ArrayList<LocalDevice> storedDevices() {
        ArrayList<LocalDevice> devices = new ArrayList<>();
        // A null result is treated as no rows. The list then stays empty and storedDevice returns
        // null.
        ArrayList<PlayParams> rows = DatabaseManager.getInstance().getLocalDevices();
        if (rows != null) {
            for (PlayParams row : rows) {
                LocalDevice device = new LocalDevice();
                device.fromProtocolInfo(row);
                devices.add(device);
            }
        }
        return devices;
    }

    /**
     * A linear search by id that returns null when no row matches; the delete check relies on that
     * null.
     */
    private static LocalDevice storedDevice(long id) {
        for (LocalDevice device : storedDevices()) {
            if (device.getId() == id) {
                return device;
            }
        }
        return null;
    }

    @Test
    public void deviceAddedEditedAndDeletedSurvivesReopen() {
        LocalDevice device = newDevice("Office", "127.0.0.1", 8000);
        assertTrue(LocalDeviceManager.getInstance().addDevice(device));
        // addDevice assigns the id, so a positive value shows that a row was written.
        long id = device.getId();
        assertTrue(id > 0);

        reopen(context);
        LocalDevice stored = storedDevice(id);
        assertNotNull(stored);
        assertEquals("Office", stored.getName());
        assertEquals("127.0.0.1", stored.getDomainName());
        assertEquals(8000, stored.getLocalPort());
        assertEquals("admin", stored.getUsername());
        assertEquals("pw-12345", stored.getPassword());
        assertEquals(DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN, stored.getRegMode());

        device.setName("Office 2");
        device.setLocalPort(8001);
        device.setPassword("pw-67890");
        // updateDevice must write the new name, port and password, which are checked after the
        // next reopen.
        assertTrue(LocalDeviceManager.getInstance().updateDevice(device, false));

        reopen(context);
        stored = storedDevice(id);
        assertNotNull(stored);
        assertEquals("Office 2", stored.getName());
        assertEquals(8001, stored.getLocalPort());
        assertEquals("pw-67890", stored.getPassword());

        // The deletion is checked twice: once in the manager's own lookup, and again in the stored
        // rows after a reopen.
        assertTrue(LocalDeviceManager.getInstance().deleteDevice(id));
        assertNull(LocalDeviceManager.getInstance().getDeviceById(id));
        reopen(context);
        assertNull(storedDevice(id));
    }

    @Test
    public void duplicateOrNamelessDeviceIsRefused() {
        assertTrue(LocalDeviceManager.getInstance().addDevice(newDevice("Gate", "127.0.0.1", 8100)));
        // The count is taken after the first, accepted add, so the end of the test can show that
        // the three refused adds stored nothing.
        int count = LocalDeviceManager.getInstance().getDeviceCount();

        // Each refusal leaves its own code in LastErrorHolder, read straight after the call. Here
        // an empty name gives 5108.
        assertFalse(LocalDeviceManager.getInstance().addDevice(newDevice("", "127.0.0.1", 8101)));
        assertEquals(5108, LastErrorHolder.getInstance().getCode());

        // Same name "Gate" on another port (8102) gives 5100.
        assertFalse(LocalDeviceManager.getInstance().addDevice(newDevice("Gate", "127.0.0.1", 8102)));
        assertEquals(5100, LastErrorHolder.getInstance().getCode());

        assertFalse(LocalDeviceManager.getInstance().addDevice(newDevice("Gate B", "127.0.0.1", 8100)));
        assertEquals(5101, LastErrorHolder.getInstance().getCode());

        assertEquals(count, LocalDeviceManager.getInstance().getDeviceCount());
    }

    @Test
    public void favouriteChannelAndBookmarkAreReadBack() {
        LocalDevice device = newDevice("Yard", "127.0.0.1", 8200);
        LocalChannel channel = new LocalChannel(0, "Camera 01", 0, 1, true);
        // The channel is attached before addDevice, and after reopen exactly one channel row with
        // channel number 1 is found for the device.
        device.addChannel(channel);
        assertTrue(LocalDeviceManager.getInstance().addDevice(device));
        long id = device.getId();

        // setFavorite runs after the device and its channel are stored; the favourite flag is read
        // back from that channel row below.
        assertTrue(BookmarkChannelSource.getInstance().setFavorite(channel));

        ArrayList<Channel> channels = new ArrayList<>();
        // As PlayControl.doFavoriteView fills it: device type 0 (local), the device id, channel
        // number 1, channel type 0.
        Channel item = new Channel();
        item.setId(-1);
        item.setDeviceType(0);
        item.setDeviceId(id);
        item.setChannelNo(1);
        item.setChannelType(0);
        item.setWindowIndex(0);
        channels.add(item);
        ChannelGroup bookmark = new ChannelGroup("Yard view", 0, 1, channels);
        assertTrue(BookmarkManager.getInstance().addBookmark(bookmark));

        reopen(context);
        ArrayList<StreamSettings> settings = DatabaseManager.getInstance().getLocalChannels(id);
        assertNotNull(settings);
        assertEquals(1, settings.size());
        assertEquals(1, settings.get(0).getChannelNo());
        assertTrue(settings.get(0).isFavorited());

        PlayWindowInfo stored = null;
        // The new bookmark's id is not taken from the ChannelGroup, so the stored bookmark is
        // found by its name; if several share the name, the last one wins.
        for (PlayWindowInfo info : DatabaseManager.getInstance().getBookmarks()) {
            if ("Yard view".equals(info.getName())) {
                stored = info;
            }
        }
        assertNotNull(stored);
        ArrayList<DeviceStatus> items = DatabaseManager.getInstance().getBookmarkItems(stored.getId());
        assertNotNull(items);
        assertEquals(1, items.size());
        // The group is rebuilt from the stored bookmark and its item rows, and each field is
        // compared with what was set on the item before saving.
        ChannelGroup readBack = new ChannelGroup(stored, items);
        assertEquals("Yard view", readBack.getName());
        Channel readItem = readBack.getChannels().get(0);
        assertEquals(0, readItem.getDeviceType());
        assertEquals(id, readItem.getDeviceId());
        assertEquals(1, readItem.getChannelNo());
        assertEquals(0, readItem.getWindowIndex());
    }

    @Test
    public void appPasswordIsSetCheckedAndRemoved() {
        // A fresh data folder has no local config, so the read gives null.
        assertNull(DatabaseManager.getInstance().getLocalConfig());

        DeviceRef ref = new DeviceRef();
        ref.setPassword("4711");
        ref.setOpenProtect(0);
        assertTrue(DatabaseManager.getInstance().addLocalConfig(ref));

        reopen(context);
        DeviceRef stored = DatabaseManager.getInstance().getLocalConfig();
        assertNotNull(stored);
        assertEquals("4711", stored.getPassword());

        // The password is not kept in clear in the file.
        SQLiteDatabase raw = SQLiteDatabase.openDatabase(context.getDatabasePath("database.hik").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = raw.rawQuery("SELECT chPassword FROM localconfigure", null);
        assertTrue(cursor.moveToFirst());
        String onDisk = cursor.getString(0);
        cursor.close();
        raw.close();
        assertNotNull(onDisk);
        // Only inequality with the clear text is checked; the stored form is not compared with
        // anything.
        assertNotEquals("4711", onDisk);

        assertTrue(DatabaseManager.getInstance().deleteLocalConfig());
        reopen(context);
        assertNull(DatabaseManager.getInstance().getLocalConfig());
    }

    @Test
    public void cloudAccountNameSurvivesUpgradeFromVersion4() {
        // The database holds a device and a saved account before its version number is lowered.
        assertTrue(LocalDeviceManager.getInstance().addDevice(newDevice("Office", "127.0.0.1", 8000)));
        AppSettings.getInstance().saveAccount("alice", "pw-12345");
        // DatabaseManager is closed first, so the raw connection is the only one writing to the
        // file.
        DatabaseManager.getInstance().close();
        // the file as the version-4 app left it: opening it runs the upgrade
        SQLiteDatabase raw = SQLiteDatabase.openDatabase(context.getDatabasePath("database.hik").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
        // Only the SQLite user_version in the file header is changed; the next open then sees
        // version 4.
        raw.setVersion(4);
        raw.close();
        assertTrue(DatabaseManager.getInstance().open(context));

        // Both the account name and the password must still be readable after the upgrade.
        assertEquals("alice", AppSettings.getInstance().getAccountUsername());
        assertEquals("pw-12345", AppSettings.getInstance().getAccountPassword());
    }
}
