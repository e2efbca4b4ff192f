/*
 * Runs live view jobs end to end under Robolectric. Each test hosts LiveViewFragment through
 * MenuHost and starts a channel through the fragment's PlayMediator. It then checks the result on
 * the HCNetSDK side, by reading that singleton's private streams and voices maps and the
 * SimulatedDevices records. Private members are reached by reflection with MenuHost.field. Work
 * that finishes later is polled with waitFor and a timeout, and the main looper is idled where the
 * UI posts work. setUp resets the database, the in-memory channels and the storage. tearDown exits
 * the fragment, waits for the playing windows to drop to zero, then logs every local device out.
 */
package com.elvoro.iVMSHD.contents.live;

import static com.elvoro.iVMSHD.contents.MenuHost.field;
import static com.elvoro.iVMSHD.contents.MenuHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elvoro.iVMSHD.RootActivity;
import com.elvoro.iVMSHD.app.CustomApplication;
import com.elvoro.iVMSHD.app.base.BaseTitleFragment;
import com.elvoro.iVMSHD.contents.MenuHost;
import com.elvoro.iVMSHD.contents.SimulatedWorld;
import com.elvoro.iVMSHD.contents.channel.LiveViewChannelPresenter;
import com.elvoro.iVMSHD.contents.live.play.PlayMediator;
import com.elvoro.iVMSHD.contents.live.play.PlayWindow;
import com.elvoro.module.business.alarmout.LocalDeviceBusiness;
import com.elvoro.module.business.oblatix.DeviceListBusiness;
import com.elvoro.module.channel.MemoryChannelManager;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.favorite.FavoriteManager;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.elvoro.view.R;
import com.elvoro.view.contents.play.group.IWindowStructDisplayIconViewHandler.ICON_LEFT_TYPE;
import com.elvoro.view.contents.play.toolbar.IToolBarViewHandler;
import com.elvoro.view.contents.play.toolbar.dialog.entity.UIQualityChildInfo;
import com.elvoro.view.contents.play.toolbar.pop.quality.PicQualityPopViewHandler;
import com.elvoro.view.contents.play.toolbar.widget.TOOLBAR_ACTION_ENUM;
import com.elvoro.view.outInter.entity.UIChannelInfo;
import com.elvoro.view.outInter.entity.UIDeviceInfo;
import com.elvoro.view.outInter.enumeration.WINDOW_STATUS;
import com.hikvision.netsdk.HCNetSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import simulation.SimulatedDevices;

/**
 * Live view jobs LV10 (stream quality), LV11 (voice talk) and LV17 (verification code of an encrypted cloud
 * channel), with the menu hosted as in LiveViewFragmentTest, on the devices and cloud of stubs/simulation.json.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class, shadows = ShadowLiveSurfaceView.class)
public class LiveViewStreamJobsTest {
    /**
     * Null until a test enters live view; tearDown skips the exit and the wait when it is null.
     */
    private LiveViewFragment fragment;

    @Before
    public void setUp() throws Exception {
        SimulatedWorld.freshDatabase();
        // MemoryChannelManager is reached through getInstance, so its channels outlive one test
        // unless cleared here.
        MemoryChannelManager.getInstance().clearAll();
        SimulatedWorld.mountedStorage();
    }

    @After
    public void tearDown() throws Exception {
        if (fragment != null) {
            fragment.onReplacedExit();
            // Waits up to 15 s for every window to stop. An exception while reading the windows
            // counts as done, and the waitFor result is ignored, so teardown goes on to the
            // logouts either way.
            waitFor(() -> { try { return playingWindows() == 0; } catch (Exception e) { return true; } }, 15000);
        }
        // Logouts run only after the windows have been given time to stop, for every device still
        // in LocalDeviceManager.
        for (LocalDevice device : LocalDeviceManager.getInstance().getDevices()) {
            LocalDeviceBusiness.getInstance().logoutImmediately(device);
        }
        // Resets the static current-fragment pointer so the next test starts without this test's
        // fragment.
        BaseTitleFragment.mCurrFragment = null;
    }

    /** The Office NVR added as the devices screen does, live view entered and its first channel started. */
    private PlayWindow playOfficeNvr() throws Exception {
        SimulatedWorld.addOfficeNvr("Office2025");
        fragment = new LiveViewFragment();
        MenuHost.enter(fragment, "MENU_LIVE_VIEW", null);
        List<UIChannelInfo> picked = new ArrayList<>();
        // Takes channel 0 of device 0 from the channel menu, built as when the menu opens, and
        // wraps it in a one-element list for the mediator.
        picked.add(MenuHost.channelMenuDevices(field(fragment, "mLiveViewChannelPresenter")).get(0).getChannelList().get(0));
        mediator().startPlayFromChannelList(picked);
        // Playback starts asynchronously: this waits up to 30 s for exactly one window to report
        // PLAYING, then returns the first window of the list.
        assertTrue(waitFor(() -> { try { return playingWindows() == 1; } catch (Exception e) { return false; } }, 30000));
        return windows().get(0);
    }

    private PlayMediator mediator() throws Exception {
        return field(fragment, "mPlayMediator");
    }

    private List<PlayWindow> windows() throws Exception {
        return field(mediator(), "mPlayWindowList");
    }

    /**
     * Counts the windows whose view handler reports PLAYING; two windows, one playing and one
     * idle, give 1.
     */
    private int playingWindows() throws Exception {
        int n = 0;
        for (PlayWindow w : windows()) {
            n += w.getViewHandler().getCurrWindowStatus() == WINDOW_STATUS.PLAYING ? 1 : 0;
        }
        return n;
    }

    /**
     * Calls the mediator's toolbar listener directly, as a tap would, then idles the main looper
     * so the work the click posts has run before the caller asserts.
     */
    private void toolbar(TOOLBAR_ACTION_ENUM item) throws Exception {
        IToolBarViewHandler.OnItemClickListener listener = field(mediator(), "mOnItemClickListener");
        listener.onItemClick(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The live streams the device stand-in is sending: true for a sub stream. */
    private List<Boolean> liveStreams() throws Exception {
        List<Boolean> subs = new ArrayList<>();
        // The SDK's private streams map is read by reflection. Entries whose playback flag is true
        // are dropped, so a result of [true] means exactly one live stream, on the sub stream.
        Map<Integer, Object> streams = field(HCNetSDK.getInstance(), "streams");
        // Walks the map while holding the SDK instance's monitor.
        synchronized (HCNetSDK.getInstance()) {
            for (Object s : streams.values()) {
                if (!(Boolean) field(s, "playback")) {
                    subs.add((Boolean) field(s, "sub"));
                }
            }
        }
        return subs;
    }

    private boolean onStream(boolean sub) throws InterruptedException {
        // True once, within 30 s, one window plays and the live streams are exactly the one wanted
        // kind. A main and a sub stream together, or no stream, keep it false.
        return waitFor(() -> { try { return playingWindows() == 1 && liveStreams().equals(Collections.singletonList(sub)); } catch (Exception e) { return false; } }, 30000);
    }

    /** Taps the toolbar's quality button and returns the pop that opens (one_tv clear, two_tv fluent, three_tv custom). */
    private PicQualityPopViewHandler qualityPop() throws Exception {
        IToolBarViewHandler bar = field(mediator(), "mToolBarViewHandler");
        toolbar(TOOLBAR_ACTION_ENUM.QUALITY);
        // Fails at once if the tap did not open the pop, instead of clicking views of a hidden
        // pop.
        assertTrue(bar.getPicQualityPopViewHandler().isShown());
        return (PicQualityPopViewHandler) bar.getPicQualityPopViewHandler();
    }

    @Test
    public void clearFluentAndCustomQualityReachTheDevice() throws Exception {
        playOfficeNvr();
        // a new channel starts on the sub stream, and the pop shows it as "fluent"
        assertTrue(onStream(true));
        PicQualityPopViewHandler pop = qualityPop();
        assertTrue(pop.findViewById(R.id.two_tv).isSelected());
        // Clear must leave only the main stream. onStream needs the list to be exactly [false], so
        // the old sub stream must also be gone.
        pop.findViewById(R.id.one_tv).performClick();
        assertTrue("clear: main stream", onStream(false));
        qualityPop().findViewById(R.id.two_tv).performClick();
        assertTrue("fluent: sub stream", onStream(true));

        // custom: the dialog lists the channel's choices read from the device; pick other values and confirm
        qualityPop().findViewById(R.id.three_tv).performClick();
        // Takes the latest dialog Robolectric recorded as the custom quality dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ExpandableListView list = dialog.findViewById(R.id.custom_quality_list);
        // The four groups appear only after the choices are read from the device, so the adapter
        // is polled instead of read at once.
        assertTrue(waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 4, 30000));
        // For each group, expand it, click its last child and keep that child's value index. Only
        // indexes 1 to 3 are compared with the device below.
        int[] chosen = new int[4];
        for (int g = 0; g < 4; g++) {
            list.expandGroup(g);
            shadowOf(Looper.getMainLooper()).idle();
            // Index of the last child; five children give 4.
            int last = list.getExpandableListAdapter().getChildrenCount(g) - 1;
            UIQualityChildInfo child = (UIQualityChildInfo) list.getExpandableListAdapter().getChild(g, last);
            chosen[g] = child.getValueIndex();
            // The flat position counts the children of expanded groups, so it is computed after
            // expandGroup and the looper idle.
            list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, last)), 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        dialog.findViewById(R.id.dialog_positive_btn).performClick();
        SimulatedDevices.StreamSettings sub = SimulatedDevices.find("127.0.0.1", 8000).channel(1).sub;
        // Groups 1, 2 and 3 are matched to the sub stream's resolution, frame rate and bitrate.
        assertTrue("written to the device", waitFor(() -> sub.resolution == chosen[1] && sub.frameRate == chosen[2] && sub.bitrate == chosen[3], 30000));
        // After the write, the channel must still play on the sub stream alone.
        assertTrue(onStream(true));
    }

    @Test
    public void voiceTalkSendsTheMicrophoneToTheDeviceUntilClosed() throws Exception {
        // The permission to record audio is granted on the shadow application before anything
        // plays.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PlayWindow window = playOfficeNvr();
        SimulatedDevices.Device nvr = SimulatedDevices.find("127.0.0.1", 8000);
        // Bytes already received, so the check below looks only for growth after talk starts.
        long before = nvr.voiceBytesReceived;
        toolbar(TOOLBAR_ACTION_ENUM.VOICE_TALK);
        assertTrue(window.getViewHandler().getIconDisplayViewHandler().isShownIconOnLeft(ICON_LEFT_TYPE.VOICE_TALK));
        assertTrue("the device hears the microphone", waitFor(() -> nvr.voiceBytesReceived > before, 10000));
        // The same toolbar item toggles talk off; the icon must go at once, with no wait.
        toolbar(TOOLBAR_ACTION_ENUM.VOICE_TALK);
        assertFalse(window.getViewHandler().getIconDisplayViewHandler().isShownIconOnLeft(ICON_LEFT_TYPE.VOICE_TALK));
        assertTrue("the talk is closed on the device", ((Map<?, ?>) field(HCNetSDK.getInstance(), "voices")).isEmpty());
    }

    /** The verification code typed into the code dialog on the main screen, confirmed; returns the dialog. */
    private Dialog enterCode(String code) throws InterruptedException {
        assertTrue("the code dialog", waitFor(() -> { Dialog d = ShadowDialog.getLatestDialog();
            // Waits for a showing dialog that holds the code field, so another dialog that is
            // latest does not count.
            return d != null && d.isShowing() && d.findViewById(com.elvoro.iVMSHD.R.id.sp7_device_verifycode_et) != null; }, 30000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(com.elvoro.iVMSHD.R.id.sp7_device_verifycode_et)).setText(code);
        // Confirms, then idles the looper so the code check and any dialog it opens have run
        // before the dialog is returned.
        dialog.findViewById(R.id.dialog_positive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void anEncryptedCloudChannelPlaysOnceItsCodeIsEntered() throws Exception {
        // Logs into the cloud first, so the device list refresh below has an account to load from.
        SimulatedWorld.cloudLoggedIn();
        // the account's devices, as the app loads them after the login; the main screen the code dialog opens on
        assertTrue(DeviceListBusiness.getInstance().refreshDeviceList(false));
        Robolectric.buildActivity(RootActivity.class).setup();
        fragment = new LiveViewFragment();
        MenuHost.enter(fragment, "MENU_LIVE_VIEW", null);
        LiveViewChannelPresenter presenter = field(fragment, "mLiveViewChannelPresenter");
        // Fills the channel menu's device list. The test then polls for two devices, reading the
        // size under the list's lock.
        presenter.initListData();
        final List<UIDeviceInfo> list = field(presenter, "mUIDeviceInfos");
        assertTrue(waitFor(() -> { synchronized (list) { return list.size() == 2; } }, 10000));
        List<UIChannelInfo> shop = new ArrayList<>();
        synchronized (list) {
            for (UIDeviceInfo d : list) {
                // Keeps channel 0 of the device with this serial only; any other device is
                // skipped.
                if ("E35162748".equals(d.getDeviceSerial())) {
                    shop.add(d.getChannelList().get(0));
                }
            }
        }
        mediator().startPlayFromChannelList(shop);
        Dialog first = enterCode("QWERTY");
        // a wrong code is refused and asked for again
        Dialog refused = ShadowDialog.getLatestDialog();
        // A different dialog must now be showing, and its message must be the verify-code error
        // string.
        assertTrue(refused != first && refused.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(com.elvoro.iVMSHD.R.string.kVerifyCodeError),
                ((TextView) refused.findViewById(R.id.dialog_message)).getText().toString());
        // Dismissing the error leads to the code dialog again, which enterCode waits for.
        refused.findViewById(R.id.dialog_positive_btn).performClick();
        enterCode("HJKLMN");
        assertTrue("playing with the code", waitFor(() -> { try { return playingWindows() == 1; } catch (Exception e) { return false; } }, 30000));
        // The accepted code is stored as the password of that serial's entry in FavoriteManager.
        assertEquals("HJKLMN", FavoriteManager.getInstance().findGame("E35162748").getPassword());
    }
}
