/*
 * Robolectric tests of the alarm menu. Each test starts logged in to a fresh simulated cloud,
 * opens AlarmManagerFragment through MenuHost.enter and waits for four rows. It then drives rows,
 * dialogs and the refresh listener, and checks the list, the cloud's own unread count and what the
 * app publishes. Observers on the menu and title-bar presenter observers record badges, title text
 * and menu switches. tearDown removes menuWatcher, logs out and clears the current fragment, so
 * the singletons start clean for the next test. linkage is the shared path through the linkage
 * dialog of a cloud device's alarm.
 */
package com.elvoro.iVMSHD.contents.alarm;

import static com.elvoro.iVMSHD.contents.MenuHost.idle;
import static com.elvoro.iVMSHD.contents.MenuHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.app.CustomApplication;
import com.elvoro.iVMSHD.app.base.BaseTitleFragment;
import com.elvoro.iVMSHD.contents.MenuHost;
import com.elvoro.iVMSHD.contents.SimulatedWorld;
import com.elvoro.module.business.oblatix.OblatixAccountBusiness;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import simulation.SimulatedCloud;

import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;
import com.elvoro.module.business.alarmout.LocalDeviceBusiness;
import com.elvoro.module.entity.MemoryChannel;
import com.elvoro.module.channel.MemoryChannelManager;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.channel.LocalChannel;
import com.elvoro.view.contents.alarm.IAlarmMsgLinkageDlgViewHandler;
import com.elvoro.view.outInter.entity.UICloudMessage;

/**
 * The alarm menu (MENU_ALARM) as the left menu opens it, logged in to the simulated cloud account
 * of simulation.json (4 alarms, 3 unread): jobs AL1 to AL5.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class)
public class AlarmJobsTest {
    private FragmentActivity activity;
    private AlarmManagerFragment fragment;
    /** Where the menu was sent (an Intent or a menu) while menuWatcher is registered. */
    private final java.util.concurrent.atomic.AtomicReference<Object> menuTarget = new java.util.concurrent.atomic.AtomicReference<Object>();
    /**
     * Only Intents and MENU_ITEM_TYPE values are kept, so other notifications such as Long badge
     * counts are ignored; each one overwrites the last, so menuTarget holds the latest.
     */
    private final java.util.Observer menuWatcher = new java.util.Observer() {
        @Override
        public void update(java.util.Observable o, Object arg) {
            if (arg instanceof Intent || arg instanceof MENU_ITEM_TYPE) {
                menuTarget.set(arg);
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        // Every test starts here; if the login does not end within 30 s, setUp fails before the
        // test runs.
        SimulatedWorld.cloudLoggedIn();
    }

    @After
    public void tearDown() {
        // Observable.deleteObserver ignores an observer that was never added, so tests that did
        // not register menuWatcher are also covered.
        com.elvoro.iVMSHD.menu.MenuViewPresenterObserver.getInstance().deleteObserver(menuWatcher);
        OblatixAccountBusiness.getInstance().logout(true);
        // Cleared so the next test does not find this test's fragment as the current one.
        BaseTitleFragment.mCurrFragment = null;
    }

    private void openMenu() throws Exception {
        fragment = new AlarmManagerFragment();
        activity = MenuHost.enter(fragment, "MENU_ALARM", new Intent());
        // Waits up to 30 s; rows() gives -1 while no adapter is attached, so the check stays false
        // until the list exists.
        waitFor("the alarm list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows() == 4;
            }
        });
    }

    private RecyclerView recycler() {
        return ((PullLoadMoreRecyclerView) activity.findViewById(R.id.alarm_list)).getRecyclerView();
    }

    private int rows() {
        RecyclerView.Adapter adapter = recycler().getAdapter();
        // -1 keeps "no adapter yet" apart from an empty list, so a wait for 0 rows is not met
        // before the adapter is attached.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    private View row(int position) {
        RecyclerView list = recycler();
        // A RecyclerView creates view holders only during layout, so the list is measured at
        // 720x1280 and laid out first; a position outside the laid-out area has no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int unread() {
        SimulatedCloud c = SimulatedCloud.get();
        // Reads the count from the simulated cloud, not from the screen, so the asserts check what
        // the server side recorded.
        return c.unreadAlarms(c.clientToken(), "");
    }

    @Test
    public void al1_listsTheAlarmsAndRefreshesOnPull() throws Exception {
        openMenu();
        assertEquals(View.GONE, activity.findViewById(R.id.hint_img_row).getVisibility());
        // pull down, as the swipe gesture does
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) recycler().getParent();
        // SwipeRefreshLayout keeps its refresh listener in the private field mListener; calling
        // onRefresh on it takes the path a pull gesture takes, without any touch events.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor("the refresh to end", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                SwipeRefreshLayout s = (SwipeRefreshLayout) recycler().getParent();
                return !s.isRefreshing();
            }
        });
        // After the refresh there are still 4 rows, not 8, so the refresh reloads the list rather
        // than appending to it.
        assertEquals(4, rows());
    }

    @Test
    public void al2_al5_tappingAnUnreadAlarmMarksItReadAndTheBadgesFollow() throws Exception {
        // -1 marks "no badge seen yet", so the later check for 2 cannot pass before a Long has
        // arrived.
        final java.util.concurrent.atomic.AtomicLong badge = new java.util.concurrent.atomic.AtomicLong(-1);
        java.util.Observer menu = new java.util.Observer() {
            @Override
            public void update(java.util.Observable o, Object arg) {
                if (arg instanceof Long) {
                    badge.set((Long) arg);
                }
            }
        };
        // the title bar's left button text, as the title-bar presenter is asked for it
        final java.util.Set<String> title = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());
        // Every non-null centre text is kept in a set, so the waits below test that a value was
        // published at some point, not that it is still shown.
        java.util.Observer titleBar = new java.util.Observer() {
            @Override
            public void update(java.util.Observable o, Object arg) {
                if (arg instanceof com.elvoro.iVMSHD.titlebar.TitleMessage
                        && ((com.elvoro.iVMSHD.titlebar.TitleMessage) arg).getCenterText() != null) {
                    title.add(((com.elvoro.iVMSHD.titlebar.TitleMessage) arg).getCenterText());
                }
            }
        };
        // Both observers are registered before the menu opens, so the first badge and title
        // updates are not missed.
        com.elvoro.iVMSHD.menu.MenuViewPresenterObserver.getInstance().addObserver(menu);
        com.elvoro.iVMSHD.titlebar.TitleBarPresenterObserver.getInstance().addObserver(titleBar);
        try {
            openMenu();
            // Before any tap the cloud itself still counts three unread alarms.
            assertEquals(3, unread());
            waitFor("the title badge to show 3", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return title.contains("3");
                }
            });
            // Row 0 is an unread alarm; tapping it should take both badges from 3 to 2.
            row(0).performClick();
            waitFor("the menu and title badges to show 2", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return badge.get() == 2 && title.contains("2");
                }
            });
        } finally {
            // Removed in finally, so a timed-out wait does not leave observers on these singletons
            // for later tests.
            com.elvoro.iVMSHD.menu.MenuViewPresenterObserver.getInstance().deleteObserver(menu);
            com.elvoro.iVMSHD.titlebar.TitleBarPresenterObserver.getInstance().deleteObserver(titleBar);
        }
        // The cloud now counts 2, so the read mark reached the server and did not only change the
        // badges.
        assertEquals(2, unread());
    }

    @Test
    public void al3_deleteOneAndDeleteAll() throws Exception {
        openMenu();
        // A long click opens the delete confirmation; idling shows it, and its positive button
        // confirms.
        row(0).performLongClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
        waitFor("one alarm less", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows() == 3;
            }
        });
        // Row 0 was the unread alarm that al2 taps, so deleting it takes the cloud's unread count
        // from 3 to 2.
        assertEquals(2, unread());
        fragment.getView();
        ((com.elvoro.view.contents.alarm.IAlarmManagerFragmentViewHandler) getViewHandler()).showConfirmDeleteAllDialog();
        idle();
        // The delete-all confirmation is opened through the view handler, then confirmed the same
        // way as the single delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
        waitFor("an empty list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both an empty adapter and a visible hint image are required, the reverse of the
                // state al1 checks with a filled list.
                return rows() == 0 && activity.findViewById(R.id.hint_img_row).getVisibility() == View.VISIBLE;
            }
        });
        // delete all clears the list on the phone only; the cloud keeps its alarms
        assertEquals(2, unread());
    }

    private Object getViewHandler() throws Exception {
        // The handler is the fragment's private mViewHandler, found on the fragment's class or a
        // superclass.
        return MenuHost.field(fragment, "mViewHandler");
    }

    @Test
    public void al4_liveViewFromALocalDeviceAlarmOpensItsChannel() throws Exception {
        // The device is logged in directly rather than through addOfficeNvr, so it stays logged in
        // and its channel 1 exists for the alarm to open.
        LocalDevice device = SimulatedWorld.storeOfficeNvr("Office2025");
        assertTrue(LocalDeviceBusiness.getInstance().login(device));
        final LocalChannel channel = device.findChannelById(1);
        assertTrue(channel != null);
        // Registered before the menu opens, so the menu switch the live-view button sends is
        // captured.
        com.elvoro.iVMSHD.menu.MenuViewPresenterObserver.getInstance().addObserver(menuWatcher);
        openMenu();
        // A local-device alarm is built by hand and given to the linkage dialog, without going
        // through a list row.
        UICloudMessage message = new UICloudMessage();
        message.setUIAlarmDeviceType(UICloudMessage.UIAlarmDeviceType.LOCALDEVICE);
        message.setDeviceSerialNo("NVR0820240101CCRR000000001");
        message.setDeviceName("Office NVR");
        message.setChannelNo(1);
        message.setChannelName("Camera 01");
        message.setMsgTypeName("VMD");
        IAlarmMsgLinkageDlgViewHandler dialog = ((com.elvoro.view.contents.alarm.IAlarmManagerFragmentViewHandler) getViewHandler())
                .getLinkageDialogViewHandler();
        dialog.setMessageContent(message);
        // The live-view button is the dialog's private mLiveviewTextView, clicked as a tap would.
        MenuHost.<View>field(dialog, "mLiveviewTextView").performClick();
        idle();
        // Live view is prepared by saving exactly one memory channel in window 0, matching the
        // stored device's id and channel index.
        assertEquals(1, MemoryChannelManager.getInstance().getCount());
        MemoryChannel saved = MemoryChannelManager.getInstance().getChannelByWindowIndex(0);
        assertEquals(channel.getDeviceId(), saved.getDeviceId());
        assertEquals(channel.getIndex(), saved.getChannelNo());
        assertTrue(menuTarget.get() instanceof Intent);
        Intent intent = (Intent) menuTarget.get();
        // The Intent carries the MENU_LIVE_VIEW ordinal under switch_to_fragment and asks for live
        // video to open.
        assertEquals(MENU_ITEM_TYPE.MENU_LIVE_VIEW.ordinal(), intent.getIntExtra("switch_to_fragment", -1));
        assertTrue(intent.getBooleanExtra("need_open_live", false));
    }

    /** Taps the link icon of a row, then a button of the linkage dialog; returns where the menu was sent. */
    private Object linkage(int position, String button) throws Exception {
        // the account's devices, as the app loads them after the login
        assertTrue(com.elvoro.module.business.oblatix.DeviceListBusiness.getInstance().refreshDeviceList(false));
        // The account's device list must load first; then the watcher is added before the menu
        // opens, so the switch made by the dialog is captured.
        com.elvoro.iVMSHD.menu.MenuViewPresenterObserver.getInstance().addObserver(menuWatcher);
        openMenu();
        // row() lays the list out first; the link icon must be shown, or the row offers no
        // linkage.
        View link = row(position).findViewById(R.id.alarm_link_imageview);
        assertTrue("the row shows its link icon", link.isShown());
        link.performClick();
        idle();
        IAlarmMsgLinkageDlgViewHandler dialog = ((com.elvoro.view.contents.alarm.IAlarmManagerFragmentViewHandler) getViewHandler())
                .getLinkageDialogViewHandler();
        // The button must be visible before it is clicked, so a hidden button fails here and is
        // never clicked.
        assertTrue(MenuHost.<View>field(dialog, button).isShown());
        MenuHost.<View>field(dialog, button).performClick();
        idle();
        // Gives the last Intent or menu sent, or null if the button sent nothing.
        return menuTarget.get();
    }

    @Test
    public void al4_liveViewFromACloudDeviceAlarmOpensItsChannel() throws Exception {
        // row 2: the read alarm of the "Shop recorder" E35162748, channel 2
        Object target = linkage(2, "mLiveviewTextView");
        // The cloud device's channel is saved the same way as a local one, identified by serial
        // and channel number.
        assertEquals(1, MemoryChannelManager.getInstance().getCount());
        MemoryChannel saved = MemoryChannelManager.getInstance().getChannelByWindowIndex(0);
        assertEquals(1, saved.getDeviceType());
        assertEquals("E35162748", saved.getDeviceSerial());
        assertEquals(2, saved.getChannelNo());
        assertTrue(target instanceof Intent);
        assertEquals(MENU_ITEM_TYPE.MENU_LIVE_VIEW.ordinal(), ((Intent) target).getIntExtra("switch_to_fragment", -1));
        assertTrue(((Intent) target).getBooleanExtra("need_open_live", false));
    }

    @Test
    public void al4_playbackFromAnAlarmFillsThePlaybackMenu() throws Exception {
        // Playback is a direct switch to MENU_PLAYBACK, with no Intent, and its channels go to
        // PlayBackChannelManager.
        Object target = linkage(2, "mPlaybackTextView");
        assertEquals(MENU_ITEM_TYPE.MENU_PLAYBACK, target);
        java.util.List<com.elvoro.module.entity.PlayBackMemoryChannel> channels =
                com.elvoro.module.channel.PlayBackChannelManager.getInstance().takeChannels();
        // Exactly one channel is handed over, for the alarm's device and channel 2; its window is
        // 10,000 ms before plus 150,000 ms after, 160,000 ms in all.
        assertEquals(1, channels.size());
        assertEquals("E35162748", channels.get(0).getDeviceSerial());
        assertEquals(2, channels.get(0).getChannelNo());
        // from 10 s before the alarm to 150 s after it
        assertEquals(160000, channels.get(0).getEndTime() - channels.get(0).getStartTime());
    }
}
