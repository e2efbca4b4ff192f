/*
 * Drives the playback menu under Robolectric. Each test adds the device through SimulatedWorld,
 * hosts PlayBackFragment with MenuHost and starts windows through the presenter's
 * PlayBackWindowGroupHelper. It then polls the current window's PLAYBACK_WIN_STATUS with waitFor.
 * Private members are read by reflection through MenuHost.field: the presenter, the helpers, the
 * toolbar and time bar views, and Player's sound port. Tests cover a day with and without
 * recordings, pause and speed, time picks, screen and network changes, and toolbar actions.
 * tearDown exits the fragment and waits for the windows to stop before logging every local device
 * out.
 */
package com.elvoro.iVMSHD.contents.playback;

import com.elvoro.iVMSHD.contents.MenuHost;
import com.elvoro.iVMSHD.contents.SimulatedWorld;
import static com.elvoro.iVMSHD.contents.MenuHost.field;
import static com.elvoro.iVMSHD.contents.MenuHost.waitFor;
import static com.elvoro.iVMSHD.contents.SimulatedWorld.addOfficeNvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.contents.image.ImageFragment;
import com.elvoro.iVMSHD.contents.playback.control.PlayBackControlManager;
import com.elvoro.view.contents.play.group.IWindowStructDisplayIconViewHandler.ICON_LEFT_TYPE;
import com.elvoro.view.contents.play.group.IWindowStructDisplayIconViewHandler;
import com.elvoro.view.contents.play.toolbar.IToolBarViewHandler;
import com.elvoro.view.contents.play.toolbar.widget.TOOLBAR_ACTION_ENUM;
import com.elvoro.view.contents.play.toolbar.widget.ToolBarView;
import com.elvoro.view.contents.play.toolbar.widget.ToolBarView.ActionImageButton;
import com.elvoro.view.contents.play.playback.timebar.widget.TimeBarView;
import org.MediaPlayer.PlayM4.Player;
import org.robolectric.shadows.ShadowDialog;
import java.io.File;
import com.elvoro.iVMSHD.app.CustomApplication;
import com.elvoro.iVMSHD.app.base.BaseTitleFragment;
import com.elvoro.iVMSHD.contents.live.ShadowLiveSurfaceView;
import com.elvoro.iVMSHD.contents.playback.channel.PlayBackChannelListPresenter;
import com.elvoro.iVMSHD.contents.playback.constants.PLAYBACK_WIN_STATUS;
import com.elvoro.iVMSHD.contents.playback.helper.IPlayBackWindowHelper;
import com.elvoro.iVMSHD.contents.playback.helper.PlayBackWindowGroupHelper;
import com.elvoro.module.business.alarmout.LocalDeviceBusiness;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.elvoro.view.outInter.entity.UIChannelInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The playback menu (MENU_PLAYBACK) as the left menu opens it, on the simulated "Office NVR" of
 * stubs/simulation.json (channel 1 has a recording 2026-12-13 08:00 - 09:30).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class, shadows = ShadowLiveSurfaceView.class)
public class PlayBackFragmentTest {
    private FragmentActivity activity;
    /**
     * Null until openMenu runs; tearDown skips the exit when it is null.
     */
    private PlayBackFragment fragment;

    @Before
    public void setUp() throws Exception {
        SimulatedWorld.freshDatabase();
        SimulatedWorld.mountedStorage();
    }

    @After
    public void tearDown() throws Exception {
        if (fragment != null) {
            fragment.onReplacedExit();
            // Waits up to 10 s for no window to play; an exception while reading the helper counts
            // as stopped.
            waitFor(() -> { try { return !group().isHavePlayingWindow(); } catch (Exception e) { return true; } }, 10000);
        }
        for (LocalDevice device : LocalDeviceManager.getInstance().getDevices()) {
            LocalDeviceBusiness.getInstance().logoutImmediately(device);
        }
        BaseTitleFragment.mCurrFragment = null;
    }

    /** Hosts the fragment and enters it as FragmentControl does for MENU_PLAYBACK. */
    private void openMenu() {
        fragment = new PlayBackFragment();
        activity = MenuHost.enter(fragment, "MENU_PLAYBACK", null);
    }

    private PlayBackWindowGroupHelper group() throws Exception {
        // Two reflective hops: the fragment's presenter, then that presenter's window group
        // helper.
        return field(field(fragment, "mPlayBackPresenter"), "mPlayBackWindowGroupHelper");
    }

    private IPlayBackWindowHelper window0() throws Exception {
        // Returns the group's current window helper; status treats null as not there yet and keeps
        // polling.
        return group().getCurrPlayBackWindowHelper();
    }

    /** The channels of the right-hand channel menu, filled as when it opens. */
    private List<UIChannelInfo> channels() throws Exception {
        PlayBackChannelListPresenter listPresenter = field(field(fragment, "mPlayBackPresenter"), "mPlayBackChannelListPresenter");
        // Copies the first device's channel list, so callers can take sub lists without touching
        // the presenter's own list.
        return new ArrayList<>(MenuHost.channelMenuDevices(field(listPresenter, "mPlayBackChannelPresenter")).get(0).getChannelList());
    }

    /** What the start button of the channel menu does for a picked date: the whole day from then. */
    private void playDay(int day) throws Exception {
        // Only the first channel is picked.
        List<UIChannelInfo> picked = new ArrayList<>(channels().subList(0, 1));
        // Start is midnight of the given day in the default time zone and the end is one day
        // later; day 13 gives 13 00:00 to 14 00:00.
        Calendar start = new GregorianCalendar(2026, Calendar.DECEMBER, day, 0, 0, 0);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DATE, 1);
        group().startPlayBackAllWindows(start, end, picked);
    }

    private boolean status(final PLAYBACK_WIN_STATUS s) throws InterruptedException {
        // Polls up to 20 s for the current window to exist and reach status s; other statuses seen
        // along the way do not fail it.
        return waitFor(() -> { try { return window0() != null && window0().getCurrWindowStatus() == s; } catch (Exception e) { return false; } }, 20000);
    }

    @Test
    public void PB1_theChosenChannelPlaysBackTheChosenDay() throws Exception {
        addOfficeNvr("Office2025");
        openMenu();
        playDay(13);
        assertTrue("playing", status(PLAYBACK_WIN_STATUS.PLAYING));
        assertEquals(1, group().getPlayingWindowCount());
    }

    @Test
    public void PB1_aDayWithoutRecordingsFails() throws Exception {
        addOfficeNvr("Office2025");
        openMenu();
        playDay(10);
        // Day 10 has no recording on channel 1, so the window must end in PLAY_FAIL instead of
        // playing.
        assertTrue("play fail", status(PLAYBACK_WIN_STATUS.PLAY_FAIL));
    }

    @Test
    public void PB4_pauseResumeSlowFast() throws Exception {
        addOfficeNvr("Office2025");
        openMenu();
        playDay(13);
        assertTrue(status(PLAYBACK_WIN_STATUS.PLAYING));
        // pauseOrResume toggles, so two calls go from PLAYING to PAUSE and back to PLAYING.
        window0().pauseOrResume();
        assertTrue("paused", status(PLAYBACK_WIN_STATUS.PAUSE));
        window0().pauseOrResume();
        assertTrue("resumed", status(PLAYBACK_WIN_STATUS.PLAYING));
        // a local device's playback takes both speed buttons of the toolbar
        ActionImageButton fast = speedButton(TOOLBAR_ACTION_ENUM.PLAY_SPEED_FAST);
        ActionImageButton slow = speedButton(TOOLBAR_ACTION_ENUM.PLAY_SPEED_SLOW);
        // The buttons may be enabled only some time after playing starts, so both are polled for
        // up to 5 s.
        assertTrue("speed buttons enabled", waitFor(() -> fast.isEnabled() && slow.isEnabled(), 5000));
        fast.performClick();
        // One fast tap from normal speed gives 2X, measured over 4 s of wall time.
        double fastRate = pictureRate(4000);
        slow.performClick();
        slow.performClick();
        // Two slow taps take 2X down to 1/2X, measured over a longer 6 s so the slower bar still
        // changes twice. The check below asks for more than 3 times the rate, below the ideal 4:
        // 2.0 against 0.5 passes, 1.2 against 0.5 fails.
        double slowRate = pictureRate(6000);
        assertTrue(status(PLAYBACK_WIN_STATUS.PLAYING));
        // 2X against 1/2X: the time bar's picture time runs about four times as fast
        assertTrue("2X " + fastRate + " against 1/2X " + slowRate, fastRate > 3 * slowRate);
    }

    /** Picture seconds a second on the time bar, between its first and last change seen within wallMs. */
    private double pictureRate(long wallMs) throws Exception {
        TimeBarView bar = field(field(group(), "mTimeBarViewHandler"), "mRootView");
        // Loops on wall time. Each pass idles the main looper so the time bar updates posted to it
        // are applied, then sleeps 20 ms.
        long end = System.currentTimeMillis() + wallMs;
        long seen = bar.getCurrentTime();
        long firstPicture = -1, firstWall = 0, lastPicture = 0, lastWall = 0;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The first change sets the starting point, so a tick only partly seen before the loop
            // does not count; each later change moves the end point.
            if (bar.getCurrentTime() != seen) {
                seen = bar.getCurrentTime();
                if (firstPicture < 0) {
                    firstPicture = seen;
                    firstWall = System.currentTimeMillis();
                } else {
                    lastPicture = seen;
                    lastWall = System.currentTimeMillis();
                }
            }
            Thread.sleep(20);
        }
        // At least two changes are needed within wallMs, or the divisor below would be zero.
        assertTrue("the time bar moved twice", lastWall > firstWall);
        // Picture time over wall time; a bar advancing 8000 over 4000 ms of wall time gives 2.0.
        return (lastPicture - firstPicture) / (double) (lastWall - firstWall);
    }

    private ActionImageButton speedButton(TOOLBAR_ACTION_ENUM action) throws Exception {
        // Gets the toolbar view from the group's toolbar handler and asks it for this action's
        // button.
        return MenuHost.<ToolBarView>field(field(group(), "mToolBarViewHandler"), "mRootView").getActionImageButton(action);
    }

    @Test
    public void PB3_aTimePickedNearTheEndOfTheLastRecordingPlaysToTheFinish() throws Exception {
        addOfficeNvr("Office2025");
        openMenu();
        playDay(13);
        assertTrue(status(PLAYBACK_WIN_STATUS.PLAYING));
        // Picks a time near the end of the last recording of the day; the window must play again
        // and then reach PLAY_FINISH.
        window0().onTimePicked(new GregorianCalendar(2026, Calendar.DECEMBER, 13, 14, 59, 52));
        assertTrue(status(PLAYBACK_WIN_STATUS.PLAYING));
        assertTrue("finished", status(PLAYBACK_WIN_STATUS.PLAY_FINISH));
    }

    @Test
    public void PB3_aTimePickedOnTheTimeBarPlaysFromThere() throws Exception {
        addOfficeNvr("Office2025");
        openMenu();
        playDay(13);
        assertTrue(status(PLAYBACK_WIN_STATUS.PLAYING));
        Calendar pick = new GregorianCalendar(2026, Calendar.DECEMBER, 13, 8, 45, 0);
        // what the time bar's pick callback does for the current window
        window0().onTimePicked(pick);
        assertTrue(status(PLAYBACK_WIN_STATUS.PLAYING));
        // The window's private mLastStartTime must equal the picked time in milliseconds, which
        // shows playback restarted from the pick.
        assertEquals(pick.getTimeInMillis(), (long) (Long) field(window0(), "mLastStartTime"));
    }

    @Test
    public void PB2_theSingleChannelPopPlaysInTheCurrentWindow() throws Exception {
        addOfficeNvr("Office2025");
        openMenu();
        UIChannelInfo channel = channels().get(0);
        Calendar start = new GregorianCalendar(2026, Calendar.DECEMBER, 13, 0, 0, 0);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DATE, 1);
        // what the pop's start button does
        group().startPlayBackCurrWindow(start, end, channel);
        assertTrue(status(PLAYBACK_WIN_STATUS.PLAYING));
    }

    @Test
    public void PB6_aChannelLeftByAnAlarmMessagePlaysWhenTheMenuOpens() throws Exception {
        addOfficeNvr("Office2025");
        openMenu();
        UIChannelInfo ui = channels().get(0);
        Calendar start = new GregorianCalendar(2026, Calendar.DECEMBER, 13, 8, 0, 0);
        Calendar end = new GregorianCalendar(2026, Calendar.DECEMBER, 13, 9, 30, 0);
        // as an alarm message leaves it before switching to the playback menu
        com.elvoro.module.channel.PlayBackChannelManager.getInstance().setChannels(java.util.Collections.singletonList(
                new com.elvoro.module.entity.PlayBackMemoryChannel(ui.getDeviceType(), ui.getDeviceID(),
                        ui.getChannelType(), ui.getChannelNo(), ui.getDeviceSerial(),
                        start.getTimeInMillis(), end.getTimeInMillis())));
        // Entering the menu again with no argument makes the fragment pick up the channel left in
        // PlayBackChannelManager.
        fragment.onInitEnter(null);
        assertTrue(status(PLAYBACK_WIN_STATUS.PLAYING));
        // The channel is consumed once it plays, so the manager holds none afterwards.
        assertTrue(!com.elvoro.module.channel.PlayBackChannelManager.getInstance().hasChannels());
    }

    @Test
    public void PB7_pauseOnBackgroundAndStopAll() throws Exception {
        addOfficeNvr("Office2025");
        openMenu();
        playDay(13);
        assertTrue(status(PLAYBACK_WIN_STATUS.PLAYING));
        // screen off stops the windows but keeps their channels, screen on starts them again
        fragment.onScreenStatusChange(false);
        assertTrue("stopped", waitFor(() -> { try { return !group().isHavePlayingWindow(); } catch (Exception e) { return false; } }, 10000));
        fragment.onScreenStatusChange(true);
        // the resume is posted 500 ms later; the test clock moves only when told to
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertTrue("resumed", status(PLAYBACK_WIN_STATUS.PLAYING));
        // Leaving the menu must stop every window.
        fragment.onReplacedExit();
        assertTrue("stopped", waitFor(() -> { try { return !group().isHavePlayingWindow(); } catch (Exception e) { return false; } }, 10000));
    }

    private int soundPort() throws Exception {
        // Player's private soundPort, which the test expects to be -1 while sound is off.
        return (Integer) field(Player.getInstance(), "soundPort");
    }

    @Test
    public void PB5_soundCaptureClipZoomAndRefreshDuringPlayback() throws Exception {
        addOfficeNvr("Office2025");
        openMenu();
        playDay(13);
        assertTrue(status(PLAYBACK_WIN_STATUS.PLAYING));
        IToolBarViewHandler.OnItemClickListener toolbar = field(field(group(), "mToolBarViewHandler"), "mOnItemClickListener");
        IWindowStructDisplayIconViewHandler icons = field(window0(), "mIconDisplayViewHandler");
        // the selected window plays with sound; the sound button turns it off and on again
        assertTrue("sound on", waitFor(() -> { try { return soundPort() != -1; } catch (Exception e) { return false; } }, 5000));
        toolbar.onItemClick(TOOLBAR_ACTION_ENUM.SOUND);
        // The listener is called directly and sound off is checked without waiting, so the change
        // must happen on the same call.
        assertEquals(-1, soundPort());
        toolbar.onItemClick(TOOLBAR_ACTION_ENUM.SOUND);
        assertTrue(soundPort() != -1);
        // a picture, then a clip while the record icon shows
        toolbar.onItemClick(TOOLBAR_ACTION_ENUM.CAPTURE_PIC);
        // Folder of capture files, taken as the parent of the path a capture named x would get;
        // exactly one picture must appear there.
        File pictures = new File(Z.utils().localFile().getCaptureFileFullPath("x", false)).getParentFile();
        assertTrue("picture", waitFor(() -> pictures.list() != null && pictures.list().length == 1, 10000));
        toolbar.onItemClick(TOOLBAR_ACTION_ENUM.RECORD);
        assertTrue("recording", waitFor(() -> icons.isShownIconOnLeft(ICON_LEFT_TYPE.RECORD), 10000));
        // Today's record folder must hold exactly one clip, the one just started.
        File[] clips = new File(Z.utils().localFile().getRecordFolderPathToday()).listFiles();
        assertEquals(1, clips.length);
        // The clip must already contain frames while recording goes on, measured by
        // PlaybackPlayer's file duration.
        assertTrue("clip has frames", waitFor(() -> com.elvoro.module.business.playback.PlaybackPlayer.getInstance().getFileDuration(clips[0].getPath()) > 0, 10000));
        toolbar.onItemClick(TOOLBAR_ACTION_ENUM.RECORD);
        assertTrue("stopped", waitFor(() -> !icons.isShownIconOnLeft(ICON_LEFT_TYPE.RECORD), 5000));
        // a pinch on the window zooms in, closing it zooms out
        window0().enlarge(new RectF(0, 0, 100, 100), new RectF(-50, -50, 150, 150), 2f);
        assertTrue("zoomed", waitFor(() -> icons.isShownIconOnLeft(ICON_LEFT_TYPE.ENLARGE), 5000));
        window0().enlarge(null, null, -1f);
        assertTrue("zoomed out", waitFor(() -> !icons.isShownIconOnLeft(ICON_LEFT_TYPE.ENLARGE), 5000));
        // refresh shows the current picture again (nothing on the screen calls the window's refreshPlay)
        PlayBackControlManager control = field(window0(), "mPlayBackControlManager");
        // Called on the control manager directly, because no screen control calls the window's
        // refreshPlay; true means the refresh succeeded.
        assertTrue("refreshed", control.refreshPlay());
        // the picture and the clip are listed in the image menu: one day title and two items
        FragmentActivity images = MenuHost.enter(new ImageFragment(), "MENU_IMAGE", null);
        RecyclerView list = (RecyclerView) images.findViewById(R.id.image_list_recycler_view);
        // Three adapter items: one day title, the picture and the clip.
        assertTrue("image menu", waitFor(() -> list.getAdapter().getItemCount() == 3, 10000));
    }

    @Test
    public void PB7_losingTheNetworkPausesAndAsksToCheckIt() throws Exception {
        addOfficeNvr("Office2025");
        openMenu();
        playDay(13);
        assertTrue(status(PLAYBACK_WIN_STATUS.PLAYING));
        Context app = RuntimeEnvironment.getApplication();
        // The shadow connectivity service's active network, whose state the test then flips.
        NetworkInfo network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // the app's receiver hears the connection go
        shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        // Broadcasting the connectivity action lets the app's registered receiver read the new
        // state.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The hint dialog must be up right after the looper idles.
        assertTrue("hint shown", dialog != null && dialog.isShowing());
        assertTrue("paused", waitFor(() -> { try { return !group().isHavePlayingWindow(); } catch (Exception e) { return false; } }, 10000));
        // back on the network, Confirm plays the windows again
        shadowOf(network).setConnectionStatus(NetworkInfo.State.CONNECTED);
        // The connection is restored before Confirm, so the resume runs with a network.
        dialog.findViewById(R.id.dialog_positive_btn).performClick();
        // As with screen on, the test clock moves 600 ms, so work posted to the main looper up to
        // that far ahead runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertTrue("resumed", status(PLAYBACK_WIN_STATUS.PLAYING));
    }
}
