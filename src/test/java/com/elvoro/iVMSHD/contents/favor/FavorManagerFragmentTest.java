/*
 * Tests the favourites and bookmarks menu against a database reopened for each test. setUp closes
 * and reopens the DatabaseManager instance, drops the cached device and bookmark managers, and
 * stores one device "Yard" with one channel "Camera 01". Each test opens the menu through
 * MenuHost.enter, clicks title buttons and idles, then lays lists out before searching their rows
 * for text. Results are checked both on screen and in storage through BookmarkChannelSource,
 * BookmarkManager and DatabaseManager. tearDown resets the static online flag and
 * BaseTitleFragment.mCurrFragment, which would otherwise carry into the next test.
 */
package com.elvoro.iVMSHD.contents.favor;

import static com.elvoro.iVMSHD.contents.MenuHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elvoro.core.CoreApplication;
import com.elvoro.core.constants.DeviceConstant;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.app.base.BaseTitleFragment;
import com.elvoro.iVMSHD.contents.MenuHost;
import com.elvoro.iVMSHD.contents.SimulatedWorld;
import com.elvoro.module.business.oblatix.DeviceListBusiness;
import com.elvoro.iVMSHD.menu.MenuViewPresenterObserver;
import com.elvoro.module.bookmark.BookmarkChannelSource;
import com.elvoro.module.bookmark.BookmarkManager;
import com.elvoro.module.entity.Channel;
import com.elvoro.module.entity.ChannelGroup;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.channel.LocalChannel;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.elvoro.settings.AppSettings;
import com.elvoro.storage.DatabaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The favourites menu (MENU_FAVOR) as the left menu opens it: the fragment is added to the
 * content container and entered the way FragmentControl.switchFragment does, on a device and a
 * bookmark stored through the app's own managers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class FavorManagerFragmentTest {
    private Context context;
    private FragmentActivity activity;
    private FavorManagerFragment fragment;
    /**
     * Built in setUp. The tests read its id back to fetch stored channels and to tie bookmarks to
     * this device.
     */
    private LocalDevice device;
    private LocalChannel channel;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Closes whatever the shared instance held from an earlier test before opening it again
        // for this one.
        DatabaseManager.getInstance().close();
        // Forgetting the managers makes the next getInstance calls build them again instead of
        // reusing ones from an earlier test.
        SimulatedWorld.forgetInstance(LocalDeviceManager.class);
        SimulatedWorld.forgetInstance(BookmarkManager.class);
        AppSettings.getInstance().init(context);
        assertTrue(DatabaseManager.getInstance().open(context));

        device = new LocalDevice("Yard", null, 0, "admin", "pw-12345", DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN);
        device.setDomainName("127.0.0.1");
        device.setLocalPort(8000);
        channel = new LocalChannel(0, "Camera 01", 0, 1, true);
        device.addChannel(channel);
        // Must succeed. The device is stored with its one channel, so
        // getLocalChannels(device.getId()).get(0) is that channel.
        assertTrue(LocalDeviceManager.getInstance().addDevice(device));
    }

    @After
    public void tearDown() {
        // The online flag lives on a shared observer, so a cloud test would leave every later test
        // online unless it is reset here.
        MenuViewPresenterObserver.getInstance().setCouldOnline(false);
        BaseTitleFragment.mCurrFragment = null;
    }

    /** Hosts the fragment and enters it as FragmentControl does for MENU_FAVOR. */
    private void openMenu() {
        fragment = new FavorManagerFragment();
        activity = MenuHost.enter(fragment, "MENU_FAVOR", null);
    }

    private View favoritePanel() {
        return activity.findViewById(R.id.favor_manager_content_favorite);
    }

    private View bookmarkPanel() {
        return activity.findViewById(R.id.favor_manager_content_bookmark);
    }

    /**
     * Searches depth-first. A TextView with matching text counts only if isShown(), so a hidden
     * match does not stop the search through its siblings.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rows of an AdapterView exist only after a layout pass, so every row search or getChildAt
     * call comes after a call here.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void tickingAChannelOfALocalDeviceMakesItAFavouriteAndUntickingRemovesIt() {
        assertTrue(BookmarkChannelSource.getInstance().listFavoriteItems(false).isEmpty());
        openMenu();
        View panel = favoritePanel();
        assertFalse(showsText(panel, "Camera 01"));

        // The edit button of the favourite title shows the channels of the local devices.
        panel.findViewById(R.id.favor_title_right_btn).performClick();
        idle();
        ExpandableListView devices = (ExpandableListView) panel.findViewById(R.id.favor_content_device_list);
        assertEquals(View.VISIBLE, devices.getVisibility());
        layout(devices);
        assertTrue(showsText(devices, "Camera 01"));
        // Group 0 is the device, flat position 1 its first channel.
        devices.performItemClick(devices.getChildAt(1), 1, 0);
        idle();
        assertEquals(1, BookmarkChannelSource.getInstance().listFavoriteItems(false).size());
        // Reading the stored channel checks that the favourite flag reached the database, not only
        // the in-memory source.
        assertTrue(DatabaseManager.getInstance().getLocalChannels(device.getId()).get(0).isFavorited());

        // Back to the favourite list, which now names the channel.
        panel.findViewById(R.id.favor_title_left_btn).performClick();
        idle();
        ExpandableListView favourites = (ExpandableListView) panel.findViewById(R.id.favor_content_favorite_list);
        assertEquals(View.VISIBLE, favourites.getVisibility());
        layout(favourites);
        assertTrue(showsText(favourites, "Camera 01"));

        // Unticking removes it again.
        panel.findViewById(R.id.favor_title_right_btn).performClick();
        idle();
        // The device list is laid out again because it was shown anew when edit mode came back.
        layout(devices);
        devices.performItemClick(devices.getChildAt(1), 1, 0);
        idle();
        assertTrue(BookmarkChannelSource.getInstance().listFavoriteItems(false).isEmpty());
        assertFalse(DatabaseManager.getInstance().getLocalChannels(device.getId()).get(0).isFavorited());
    }

    /**
     * Each bookmark holds one window on the setUp device, so two bookmarks made here point to the
     * same channel.
     */
    private ChannelGroup addBookmark(String name) {
        ArrayList<Channel> channels = new ArrayList<>();
        Channel item = new Channel();
        item.setDeviceId(device.getId());
        // As the live view stores a window: channel number 1, channel type 0, stream type 0 (see
        // Channel.toChannelRecord).
        item.setChannelNo(1);
        item.setChannelType(0);
        item.setStreamType(0);
        channels.add(item);
        ChannelGroup bookmark = new ChannelGroup(name, 0, 1, channels);
        assertTrue(BookmarkManager.getInstance().addBookmark(bookmark));
        return bookmark;
    }

    private static boolean hasBookmark(String name) {
        for (ChannelGroup group : BookmarkManager.getInstance().getBookmarks()) {
            if (name.equals(group.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aBookmarkIsRenamedAndDeleted() {
        addBookmark("Yard view");
        // a second bookmark of the same device keeps its stored channel when the first goes
        ChannelGroup kept = addBookmark("Door view");
        openMenu();
        activity.findViewById(R.id.favormanager_nav_view).performClick();
        idle();
        View panel = bookmarkPanel();
        assertTrue(panel.isShown());
        ExpandableListView list = (ExpandableListView) panel.findViewById(R.id.favor_content_bookmark_list);
        layout(list);

        // Edit, type a new name, finish.
        panel.findViewById(R.id.favor_title_right_btn).performClick();
        idle();
        layout(list);
        // findViewById returns the first name field, which belongs to the first bookmark, "Yard
        // view".
        EditText name = (EditText) list.findViewById(R.id.ce_name);
        assertNotNull(name);
        assertEquals("Yard view", name.getText().toString());
        name.setText("Gate view");
        // The second touch on the same button ends editing and commits the typed name.
        panel.findViewById(R.id.favor_title_right_btn).performClick();
        idle();
        assertTrue(hasBookmark("Gate view"));
        assertFalse(hasBookmark("Yard view"));
        layout(list);
        assertTrue(showsText(list, "Gate view"));

        // Delete: the row's delete icon opens the delete button, which removes it.
        panel.findViewById(R.id.favor_title_right_btn).performClick();
        idle();
        layout(list);
        // The first delete icon in the list is on the renamed "Gate view" row.
        list.findViewById(R.id.iv_delete).performClick();
        idle();
        layout(list);
        list.findViewById(R.id.tv_delete).performClick();
        idle();
        assertFalse(hasBookmark("Gate view"));
        assertTrue(hasBookmark("Door view"));
        // "Door view" still has its single stored item, so deleting one bookmark removes only that
        // bookmark's items.
        assertEquals(1, DatabaseManager.getInstance().getBookmarkItems(kept.getGroupId()).size());
    }

    @Test
    public void aChannelOfACloudDeviceIsTickedAndGoesWhenTheCloudAccountGoesOffline() throws Exception {
        // The local channel is marked as a favourite before the cloud one, which is why two
        // favourites are counted after the cloud tick.
        assertTrue(BookmarkChannelSource.getInstance().setFavorite(channel));
        // The cloud account logs in and the cloud screen fetches its devices.
        SimulatedWorld.cloudLoggedIn();
        DeviceListBusiness.getInstance().refreshDeviceList(false);
        // Login, device fetch and online flag are all set before the menu opens, so the edit list
        // is built with the cloud channels.
        MenuViewPresenterObserver.getInstance().setCouldOnline(true);
        openMenu();
        View panel = favoritePanel();

        // The edit list shows the cloud devices' channels too; one is ticked.
        panel.findViewById(R.id.favor_title_right_btn).performClick();
        idle();
        ExpandableListView devices = (ExpandableListView) panel.findViewById(R.id.favor_content_device_list);
        layout(devices);
        int row = rowShowing(devices, "Living room");
        assertTrue("the cloud channel is listed", row >= 0);
        // The child index is used as the flat position, which holds as long as the list shows from
        // its top.
        devices.performItemClick(devices.getChildAt(row), row, 0);
        idle();
        // Called here with true, the list counts two: the local favourite set at the start and the
        // newly ticked cloud channel.
        assertEquals(2, BookmarkChannelSource.getInstance().listFavoriteItems(true).size());

        // The favourite list names it with the local one.
        panel.findViewById(R.id.favor_title_left_btn).performClick();
        idle();
        ExpandableListView favourites = (ExpandableListView) panel.findViewById(R.id.favor_content_favorite_list);
        layout(favourites);
        assertTrue(showsText(favourites, "Living room"));
        assertTrue(showsText(favourites, "Camera 01"));

        // It goes offline: the cloud favourite goes, the local one stays.
        MenuViewPresenterObserver.getInstance().setCouldOnline(false);
        // The online change reaches the list only after the main looper idles.
        idle();
        layout(favourites);
        assertFalse(showsText(favourites, "Living room"));
        assertTrue(showsText(favourites, "Camera 01"));
    }

    /** The flat position of the last row of the list showing the text, or -1. */
    private static int rowShowing(ExpandableListView list, String text) {
        int found = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (showsText(list.getChildAt(i), text)) {
                found = i;
            }
        }
        return found;
    }
}
