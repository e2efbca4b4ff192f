package com.elvoro.iVMSHD.contents.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.app.CustomApplication;
import com.elvoro.iVMSHD.app.base.BaseTitleFragment;
import com.elvoro.iVMSHD.app.init.OBLATIXInitControl;
import com.elvoro.iVMSHD.contents.MenuHost;
import com.elvoro.module.business.api.AccountManager;
import com.elvoro.module.business.ddns.DdnsManager;
import com.elvoro.module.business.oblatix.OblatixAccountBusiness;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import simulation.SimulatedCloud;

import com.elvoro.core.constants.DeviceConstant;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;
import com.elvoro.module.business.alarmout.LocalDeviceBusiness;
import com.elvoro.module.entity.MemoryChannel;
import com.elvoro.module.channel.MemoryChannelManager;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.channel.LocalChannel;
import com.elvoro.module.localdevice.LocalDeviceManager;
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

    @Before
    public void setUp() throws Exception {
        Field instance = SimulatedCloud.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        DdnsManager.getInstance().setChannelNo(1);
        DdnsManager.getInstance().setPort(1);
        new OBLATIXInitControl().init();
        OblatixAccountBusiness.getInstance().login();
        waitFor("the cloud login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return OblatixAccountBusiness.getInstance().getLoginState() == AccountManager.AccountState.OBLATIX_LOGIN;
            }
        });
    }

    @After
    public void tearDown() {
        OblatixAccountBusiness.getInstance().setAutoLogin(true);
        BaseTitleFragment.mCurrFragment = null;
    }

    private void openMenu() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        fragment = new AlarmManagerFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(container.getId(), fragment, "MENU_ALARM").commitNow();
        BaseTitleFragment.mCurrFragment = fragment;
        fragment.onInitEnter(new Intent());
        waitFor("the alarm list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows() == 4;
            }
        });
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private RecyclerView recycler() {
        return ((PullLoadMoreRecyclerView) activity.findViewById(R.id.alarm_list)).getRecyclerView();
    }

    private int rows() {
        RecyclerView.Adapter adapter = recycler().getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    private View row(int position) {
        RecyclerView list = recycler();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int unread() {
        SimulatedCloud c = SimulatedCloud.get();
        return c.unreadAlarms(c.clientToken(), "");
    }

    @Test
    public void al1_listsTheAlarmsAndRefreshesOnPull() throws Exception {
        openMenu();
        assertEquals(View.GONE, activity.findViewById(R.id.hint_img_row).getVisibility());
        // pull down, as the swipe gesture does
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) recycler().getParent();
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
        assertEquals(4, rows());
    }

    @Test
    public void al2_al5_tappingAnUnreadAlarmMarksItReadAndTheBadgesFollow() throws Exception {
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
        java.util.Observer titleBar = new java.util.Observer() {
            @Override
            public void update(java.util.Observable o, Object arg) {
                if (arg instanceof com.elvoro.iVMSHD.titlebar.TitleMessage
                        && ((com.elvoro.iVMSHD.titlebar.TitleMessage) arg).getCenterText() != null) {
                    title.add(((com.elvoro.iVMSHD.titlebar.TitleMessage) arg).getCenterText());
                }
            }
        };
        com.elvoro.iVMSHD.menu.MenuViewPresenterObserver.getInstance().addObserver(menu);
        com.elvoro.iVMSHD.titlebar.TitleBarPresenterObserver.getInstance().addObserver(titleBar);
        try {
            openMenu();
            assertEquals(3, unread());
            waitFor("the title badge to show 3", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return title.contains("3");
                }
            });
            row(0).performClick();
            waitFor("the menu and title badges to show 2", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return badge.get() == 2 && title.contains("2");
                }
            });
        } finally {
            com.elvoro.iVMSHD.menu.MenuViewPresenterObserver.getInstance().deleteObserver(menu);
            com.elvoro.iVMSHD.titlebar.TitleBarPresenterObserver.getInstance().deleteObserver(titleBar);
        }
        assertEquals(2, unread());
    }

    @Test
    public void al3_deleteOneAndDeleteAll() throws Exception {
        openMenu();
        row(0).performLongClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
        waitFor("one alarm less", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows() == 3;
            }
        });
        assertEquals(2, unread());
        fragment.getView();
        ((com.elvoro.view.contents.alarm.IAlarmManagerFragmentViewHandler) getViewHandler()).showConfirmDeleteAllDialog();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
        waitFor("an empty list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows() == 0 && activity.findViewById(R.id.hint_img_row).getVisibility() == View.VISIBLE;
            }
        });
        // delete all clears the list on the phone only; the cloud keeps its alarms
        assertEquals(2, unread());
    }

    private Object getViewHandler() throws Exception {
        Class<?> c = fragment.getClass();
        while (c != null) {
            try {
                Field f = c.getDeclaredField("mViewHandler");
                f.setAccessible(true);
                return f.get(fragment);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        throw new NoSuchFieldException("mViewHandler");
    }

    @Test
    public void al4_liveViewFromALocalDeviceAlarmOpensItsChannel() throws Exception {
        LocalDevice device = new LocalDevice("Office NVR", "", 1, "admin", "Office2025",
                DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN);
        device.setDomainName("127.0.0.1");
        device.setLocalPort(8000);
        assertTrue(LocalDeviceManager.getInstance().addDevice(device));
        assertTrue(LocalDeviceBusiness.getInstance().checkSupport(device));
        final LocalChannel channel = device.findChannelById(1);
        assertTrue(channel != null);
        final java.util.concurrent.atomic.AtomicReference<Object> target = new java.util.concurrent.atomic.AtomicReference<Object>();
        java.util.Observer menu = new java.util.Observer() {
            @Override
            public void update(java.util.Observable o, Object arg) {
                if (arg instanceof Intent || arg instanceof MENU_ITEM_TYPE) {
                    target.set(arg);
                }
            }
        };
        com.elvoro.iVMSHD.menu.MenuViewPresenterObserver.getInstance().addObserver(menu);
        try {
            openMenu();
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
            Field live = dialog.getClass().getDeclaredField("mLiveviewTextView");
            live.setAccessible(true);
            ((View) live.get(dialog)).performClick();
            idle();
        } finally {
            com.elvoro.iVMSHD.menu.MenuViewPresenterObserver.getInstance().deleteObserver(menu);
        }
        assertEquals(1, MemoryChannelManager.getInstance().getCount());
        MemoryChannel saved = MemoryChannelManager.getInstance().getChannelById(0);
        assertEquals(channel.getChannelId(), saved.getDuration());
        assertEquals(channel.getIndex(), saved.getQuality());
        assertTrue(target.get() instanceof Intent);
        Intent intent = (Intent) target.get();
        assertEquals(MENU_ITEM_TYPE.MENU_LIVE_VIEW.ordinal(), intent.getIntExtra("switch_to_fragment", -1));
        assertTrue(intent.getBooleanExtra("need_open_live", false));
    }

    /** Taps the link icon of a row, then a button of the linkage dialog; returns where the menu was sent. */
    private Object linkage(int position, String button) throws Exception {
        // the account's devices, as the app loads them after the login
        assertTrue(com.elvoro.module.business.oblatix.DeviceListBusiness.getInstance().setAutoProbe(false));
        final java.util.concurrent.atomic.AtomicReference<Object> target = new java.util.concurrent.atomic.AtomicReference<Object>();
        java.util.Observer menu = new java.util.Observer() {
            @Override
            public void update(java.util.Observable o, Object arg) {
                if (arg instanceof Intent || arg instanceof MENU_ITEM_TYPE) {
                    target.set(arg);
                }
            }
        };
        com.elvoro.iVMSHD.menu.MenuViewPresenterObserver.getInstance().addObserver(menu);
        try {
            openMenu();
            row(position).findViewById(R.id.alarm_link_imageview).performClick();
            idle();
            IAlarmMsgLinkageDlgViewHandler dialog = ((com.elvoro.view.contents.alarm.IAlarmManagerFragmentViewHandler) getViewHandler())
                    .getLinkageDialogViewHandler();
            assertTrue(MenuHost.<View>field(dialog, button).isShown());
            MenuHost.<View>field(dialog, button).performClick();
            idle();
        } finally {
            com.elvoro.iVMSHD.menu.MenuViewPresenterObserver.getInstance().deleteObserver(menu);
        }
        return target.get();
    }

    @Test
    public void al4_liveViewFromACloudDeviceAlarmOpensItsChannel() throws Exception {
        // row 2: the read alarm of the "Shop recorder" E35162748, channel 2
        Object target = linkage(2, "mLiveviewTextView");
        assertEquals(1, MemoryChannelManager.getInstance().getCount());
        MemoryChannel saved = MemoryChannelManager.getInstance().getChannelById(0);
        assertEquals(1, saved.getChannelIndex());
        assertEquals("E35162748", saved.getName());
        assertEquals(2, saved.getQuality());
        assertTrue(target instanceof Intent);
        assertEquals(MENU_ITEM_TYPE.MENU_LIVE_VIEW.ordinal(), ((Intent) target).getIntExtra("switch_to_fragment", -1));
        assertTrue(((Intent) target).getBooleanExtra("need_open_live", false));
    }

    @Test
    public void al4_playbackFromAnAlarmFillsThePlaybackMenu() throws Exception {
        Object target = linkage(2, "mPlaybackTextView");
        assertEquals(MENU_ITEM_TYPE.MENU_PLAYBACK, target);
        java.util.List<com.elvoro.module.entity.PlayBackMemoryChannel> channels =
                com.elvoro.module.channel.PlayBackChannelManager.getInstance().takeChannels();
        assertEquals(1, channels.size());
        assertEquals("E35162748", channels.get(0).getDeviceSerial());
        assertEquals(2, channels.get(0).getChannelNo());
        // from 10 s before the alarm to 150 s after it
        assertEquals(160000, channels.get(0).getEndTime() - channels.get(0).getStartTime());
    }
}
