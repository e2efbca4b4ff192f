/*
 * Drives the main screen through a real launch. setUp presets the country values, launches the
 * launcher activity and follows it to RootActivity, and tearDown destroys everything through the
 * driver. shown finds the single visible menu fragment by its enum-name tag, and tapMenu uses the
 * left menu as a user would. The tests switch to every menu entry and back, restart from a
 * notification intent, press back, and play a channel of a simulated device.
 */
package com.elvoro.iVMSHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvoro.iVMSHD.loading.LoadingActivity;
import com.elvoro.settings.AppSettings;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.elvoro.iVMSHD.contents.MenuHost;
import com.elvoro.iVMSHD.contents.SimulatedWorld;
import com.elvoro.iVMSHD.contents.channel.LiveViewChannelPresenter;
import com.elvoro.iVMSHD.contents.live.ShadowLiveSurfaceView;
import com.elvoro.iVMSHD.contents.live.play.PlayMediator;
import org.robolectric.annotation.Config;
import com.elvoro.iVMSHD.contents.live.play.PlayWindow;
import com.elvoro.view.outInter.entity.UIChannelInfo;
import com.elvoro.view.outInter.entity.UIDeviceInfo;
import com.elvoro.view.outInter.enumeration.WINDOW_STATUS;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen reached from the launcher: the left menu switches to every entry it shows and
 * back, and back asks before leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class RootActivityTest {
    private LaunchDriver mDriver;
    private RootActivity mRoot;

    @Before
    public void setUp() {
        mDriver = new LaunchDriver();
        // Both country values are set before launching, and setUp then expects the launcher's next
        // activity to be RootActivity.
        AppSettings.getInstance().setCountryValue(248);
        AppSettings.getInstance().setOblatixCountryValue(248);
        mRoot = (RootActivity) mDriver.follow(mDriver.launch());
    }

    @After
    public void tearDown() {
        mDriver.finishAll();
    }

    /**
     * Menu fragments are tagged with their MENU_ITEM_TYPE name. Returns the only visible one, null
     * when none is visible, and fails when two are visible at once.
     */
    private Fragment shown() {
        FragmentManager fm = mRoot.getSupportFragmentManager();
        Fragment visible = null;
        for (MENU_ITEM_TYPE type : MENU_ITEM_TYPE.values()) {
            Fragment f = fm.findFragmentByTag(type.name());
            if (f != null && f.isVisible()) {
                assertTrue("two screens shown", visible == null);
                visible = f;
            }
        }
        return visible;
    }

    /** Opens the left menu with the title button and taps the row of the entry. */
    private void tapMenu(MENU_ITEM_TYPE type) {
        mRoot.findViewById(R.id.title_left_row_fl).performClick();
        LaunchDriver.idle();
        RecyclerView menu = (RecyclerView) mRoot.findViewById(R.id.menu_left_recycler_view);
        // The adapter row is the number of shown entries that come before the entry in enum order,
        // since hidden entries have no row: if the second entry is hidden, the fourth entry is row
        // 2.
        int row = 0;
        for (MENU_ITEM_TYPE t : MENU_ITEM_TYPE.values()) {
            if (t == type) {
                break;
            }
            if (t.isShow()) {
                row++;
            }
        }
        // Scrolls first because the RecyclerView binds holders only for rows on screen;
        // findViewHolderForAdapterPosition would otherwise return null for the row.
        menu.scrollToPosition(row);
        LaunchDriver.idle();
        View item = menu.findViewHolderForAdapterPosition(row).itemView;
        String name = ((TextView) item.findViewById(R.id.text)).getText().toString();
        // A bound row has a non-empty name; an empty one would mean the row was not bound.
        assertFalse(name.isEmpty());
        assertTrue(item.findViewById(R.id.list_item).performClick());
        LaunchDriver.idle();
    }

    @Test
    public void leftMenuSwitchesToEveryEntryAndBack() {
        // The fragment shown right after launch is kept, because going back to live view must show
        // this same instance and not a new one.
        Fragment live = shown();
        assertNotNull(live);
        for (MENU_ITEM_TYPE type : MENU_ITEM_TYPE.values()) {
            if (!type.isShow()) {
                continue;
            }
            tapMenu(type);
            Fragment f = shown();
            // The shown fragment must be exactly the one tagged with the tapped entry's name.
            assertTrue(type.name(), f == mRoot.getSupportFragmentManager().findFragmentByTag(type.name()));
            // the title bar's bin shows only while a window is dragged
            assertFalse(type.name(), mRoot.findViewById(R.id.delete_row_fl).isShown());
        }
        tapMenu(MENU_ITEM_TYPE.MENU_LIVE_VIEW);
        assertTrue(shown() == live);
    }

    /** A tapped alarm notification starts the app (Notifier's intent) on the alarm menu alone. */
    @Test
    public void aTappedAlarmNotificationShowsOnlyTheAlarmScreen() {
        // Ends the first launch and builds a new driver, which resets static state as a new
        // process would, before starting from the notification intent.
        mDriver.finishAll();
        mDriver = new LaunchDriver(); // the app's process had ended
        // mRoot, though destroyed by finishAll, still serves as the Context for building the
        // intent.
        Intent tapped = new Intent(mRoot, LoadingActivity.class).putExtra("is_from_notification", true);
        mRoot = (RootActivity) mDriver.follow(mDriver.start(tapped));
        assertTrue(shown() == mRoot.getSupportFragmentManager().findFragmentByTag(MENU_ITEM_TYPE.MENU_ALARM.name()));
    }

    @Test
    public void backAsksBeforeLeaving() {
        mRoot.onBackPressed();
        LaunchDriver.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(mRoot.isFinishing());
        // the dialog keeps its layout's 300dp, so the message and the button words fit on one line
        View panel = (View) dialog.findViewById(R.id.dialog_button_layout).getParent();
        // Compared in pixels: 300 dp times the display density.
        assertTrue(panel.getWidth() >= 300 * mRoot.getResources().getDisplayMetrics().density);
        assertEquals(1, ((TextView) dialog.findViewById(R.id.dialog_negative_btn)).getLineCount());
    }

    /** Live view and playback share the player: the screen entered last gets its reports. */
    @Test
    @Config(shadows = ShadowLiveSurfaceView.class)
    public void liveViewEnteredAfterPlaybackGetsThePlayerReports() throws Exception {
        // Adds the simulated recorder that the channel list later lists as "Office NVR".
        SimulatedWorld.addOfficeNvr("Office2025");
        Fragment live = shown();
        // Going to playback and back makes live view the screen entered last, which is the case
        // under test.
        tapMenu(MENU_ITEM_TYPE.MENU_PLAYBACK);
        tapMenu(MENU_ITEM_TYPE.MENU_LIVE_VIEW);
        // Private fields are read by name through MenuHost.field.
        LiveViewChannelPresenter presenter = MenuHost.field(live, "mLiveViewChannelPresenter");
        presenter.initListData();
        // The device list the presenter fills; the condition below checks it under its lock.
        final List<UIDeviceInfo> devices = MenuHost.field(presenter, "mUIDeviceInfos");
        final List<UIChannelInfo> picked = new ArrayList<>();
        assertTrue(MenuHost.waitFor(() -> {
            // Holds the list's lock so the scan does not run while the list is being filled.
            synchronized (devices) {
                for (UIDeviceInfo d : devices) {
                    if ("Office NVR".equals(d.getDeviceName()) && !d.getChannelList().isEmpty()) {
                        picked.add(d.getChannelList().get(0));
                        return true;
                    }
                }
                return false;
            }
        }, 10000));
        PlayMediator mediator = MenuHost.field(live, "mPlayMediator");
        // Plays the first channel of the found device; the test passes once the first window
        // reports PLAYING within 30 s.
        mediator.startPlayFromChannelList(picked);
        final List<PlayWindow> windows = MenuHost.field(mediator, "mPlayWindowList");
        assertTrue("the window shows the channel playing", MenuHost.waitFor(
                () -> windows.get(0).getViewHandler().getCurrWindowStatus() == WINDOW_STATUS.PLAYING, 30000));
    }
}
