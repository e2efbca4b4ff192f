/*
 * Exercises live view against SimulatedDevices. setUp resets the database, the remembered channels
 * and external storage. Each test adds the office NVR, enters LiveViewFragment through MenuHost,
 * and starts channels by calling PlayMediator directly, as the right-hand menu's start button
 * does. Private fields of the fragment and mediator are read by name through MenuHost.field, so
 * renaming them breaks these tests. Logins, starts and stops finish on other threads, so results
 * are polled with waitFor and a timeout instead of being asserted at once. tearDown exits the
 * fragment, waits for the windows to go idle and logs every device out, so no session carries into
 * the next test.
 */
package com.elvoro.iVMSHD.contents.live;

import com.elvoro.iVMSHD.contents.MenuHost;
import com.elvoro.iVMSHD.contents.SimulatedWorld;
import static com.elvoro.iVMSHD.contents.MenuHost.field;
import static com.elvoro.iVMSHD.contents.MenuHost.newest;
import static com.elvoro.iVMSHD.contents.MenuHost.waitFor;
import static com.elvoro.iVMSHD.contents.SimulatedWorld.addOfficeNvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.elvoro.iVMSHD.app.CustomApplication;
import com.elvoro.iVMSHD.app.base.BaseTitleFragment;
import com.elvoro.module.business.alarmout.LocalDeviceBusiness;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.localdevice.LocalDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.menu.MenuViewPresenterObserver;
import com.elvoro.view.contents.play.toolbar.IToolBarViewHandler;
import com.elvoro.view.contents.play.group.window.WINDOW_MODE_ENUM;
import com.elvoro.view.contents.play.toolbar.pop.screen.IScreenCountPopViewHandler;
import com.elvoro.view.contents.play.toolbar.widget.TOOLBAR_ACTION_ENUM;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;
import java.io.File;
import com.elvoro.view.contents.play.group.OnWindowViewHandlerCallback;
import com.elvoro.iVMSHD.contents.live.play.PlayControl;
import com.elvoro.iVMSHD.contents.live.play.PlayMediator;
import com.elvoro.iVMSHD.contents.live.play.PlayWindow;
import com.elvoro.view.outInter.enumeration.WINDOW_STATUS;
import com.elvoro.view.outInter.entity.UIChannelInfo;
import com.elvoro.view.outInter.entity.UIDeviceInfo;
import java.util.ArrayList;
import java.util.List;
import simulation.SimulatedDevices;

/**
 * The live view menu (MENU_LIVE_VIEW) as the left menu opens it: the fragment is added to the
 * content container and entered the way FragmentControl.switchFragment does, on the simulated
 * "Office NVR" of stubs/simulation.json stored through the app's own LocalDeviceManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class, shadows = ShadowLiveSurfaceView.class)
public class LiveViewFragmentTest {
    /**
     * Both are replaced whenever openMenu runs again, so tearDown always exits the most recently
     * entered fragment.
     */
    private FragmentActivity activity;
    private LiveViewFragment fragment;

    @Before
    public void setUp() throws Exception {
        // Each test starts from an empty database, so only the devices it adds itself are listed.
        SimulatedWorld.freshDatabase();
        // a first start: no channels remembered from an earlier run
        com.elvoro.module.channel.MemoryChannelManager.getInstance().clearAll();
        // The capture and record tests write their files to this storage.
        SimulatedWorld.mountedStorage();
    }

    @After
    public void tearDown() throws Exception {
        // leaving the app: the windows stop and the device sessions close
        if (fragment != null) {
            fragment.onReplacedExit();
            // until every stop has been reported back to the windows
            waitFor(() -> { try { return playControl().isAllWinIdle(); } catch (Exception e) { return true; } }, 15000);
        }
        for (LocalDevice device : LocalDeviceManager.getInstance().getDevices()) {
            // Drops each device's session at once, so the next test's first start has to log in
            // again.
            LocalDeviceBusiness.getInstance().logoutImmediately(device);
        }
        BaseTitleFragment.mCurrFragment = null;
    }

    private void openMenu() {
        openMenu(null);
    }

    /** Hosts the fragment and enters it as FragmentControl does for MENU_LIVE_VIEW. */
    private void openMenu(android.content.Intent intent) {
        fragment = new LiveViewFragment();
        activity = MenuHost.enter(fragment, "MENU_LIVE_VIEW", intent);
    }

    /** The Office NVR added, the menu opened and its first channels playing. */
    private void officeNvrPlaying(int count) throws Exception {
        // Adds the NVR with the password the simulated device accepts, then starts the first count
        // channels and waits until that many windows play.
        addOfficeNvr("Office2025");
        openMenu();
        startChannels(count);
        assertTrue(windowsPlaying(count));
    }

    /** The Office NVR's first channel started after its password turned wrong; returns the device. */
    private LocalDevice startWithAWrongPassword() throws Exception {
        addOfficeNvr("Office2025");
        LocalDevice device = LocalDeviceManager.getInstance().getDevices().get(0);
        openMenu();
        // Read before the password changes, so the menu already holds the device's channels.
        List<UIDeviceInfo> devices = deviceList();
        device.setPassword("wrong-password");
        // Without logging out, the existing session would be reused and the wrong password never
        // tried.
        LocalDeviceBusiness.getInstance().logoutImmediately(device);
        // subList is copied into a new list because it is only a view of the menu's channel list.
        mediator().startPlayFromChannelList(new ArrayList<>(devices.get(0).getChannelList().subList(0, 1)));
        return device;
    }

    private PlayMediator mediator() throws Exception {
        // Reads the private field by name, so these helpers follow the fragment's and mediator's
        // field names exactly.
        return field(fragment, "mPlayMediator");
    }

    private List<PlayWindow> windows() throws Exception {
        return field(mediator(), "mPlayWindowList");
    }

    private PlayControl playControl() throws Exception {
        return field(mediator(), "mPlayControl");
    }

    /** The device list the right-hand channel menu is filled with when it opens. */
    private List<UIDeviceInfo> deviceList() throws Exception {
        return MenuHost.channelMenuDevices(field(fragment, "mLiveViewChannelPresenter"));
    }

    private int playingWindows() throws Exception {
        int n = 0;
        for (PlayWindow w : windows()) {
            // Counts only windows in PLAYING; windows that are failed, idle or still starting are
            // left out.
            if (w.getViewHandler().getCurrWindowStatus() == WINDOW_STATUS.PLAYING) {
                n++;
            }
        }
        return n;
    }

    private void startChannels(int count) throws Exception {
        List<UIDeviceInfo> devices = deviceList();
        assertEquals(1, devices.size());
        // Takes the device's first count channels; a count larger than its channel list throws
        // here.
        List<UIChannelInfo> picked = new ArrayList<>(devices.get(0).getChannelList().subList(0, count));
        // what the start button of the right-hand menu does for the devices tab
        mediator().startPlayFromChannelList(picked);
    }

    @Test
    public void channelsPickedInTheListPlayInTheWindows() throws Exception {
        officeNvrPlaying(2);
    }

    @Test
    public void aRefusedLoginShowsItsErrorInTheWindow() throws Exception {
        startWithAWrongPassword();
        // The expected text comes from the view module's resources, so the test follows whatever
        // that string holds.
        final String expected = RuntimeEnvironment.getApplication().getString(com.elvoro.view.R.string.kNetDvrErrorPasswordError);
        // The window has to reach PLAY_FAIL and show exactly that text as its OSD, within 30
        // seconds.
        assertTrue("error in the window", waitFor(() -> { try { PlayWindow w = windows().get(0);
            return w.getViewHandler().getCurrWindowStatus() == WINDOW_STATUS.PLAY_FAIL && expected.equals(w.getOSDAppendStr()); } catch (Exception e) { return false; } }, 30000));
    }

    @Test
    public void stopAllPausesAndResumesEveryWindow() throws Exception {
        officeNvrPlaying(2);
        // The manual toggle pauses every window and records the pause as manual.
        mediator().pauseOrResumeFromManual();
        assertEquals(PlayControl.PLAY_STATUS_ENUM.PLAY_STATUS_MANUAL_PAUSE, playControl().getPlayStatus());
        assertTrue("all stopped", windowsPlaying(0));
        // screen on or back to the screen does not undo a manual pause
        mediator().resumeFromScreenOn();
        assertEquals(PlayControl.PLAY_STATUS_ENUM.PLAY_STATUS_MANUAL_PAUSE, playControl().getPlayStatus());
        mediator().pauseOrResumeFromManual();
        assertTrue("all playing again", windowsPlaying(2));
        // screen off pauses, screen on resumes
        fragment.onScreenStatusChange(false);
        assertTrue(windowsPlaying(0));
        fragment.onScreenStatusChange(true);
        assertTrue(windowsPlaying(2));
    }

    private boolean windowsPlaying(final int n) throws InterruptedException {
        // Polls up to 30 seconds; a field that cannot be read counts as not yet matched.
        return waitFor(() -> { try { return playingWindows() == n; } catch (Exception e) { return false; } }, 30000);
    }

    private void toolbar(TOOLBAR_ACTION_ENUM item) throws Exception {
        // Calls the mediator's toolbar listener with the item, as a tap on that toolbar button
        // would, then runs the work posted to the main looper.
        IToolBarViewHandler.OnItemClickListener listener = field(mediator(), "mOnItemClickListener");
        listener.onItemClick(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theLastLayoutReopensOnEntry() throws Exception {
        officeNvrPlaying(3);
        // leaving the menu, then coming back to live view
        fragment.onReplacedExit();
        assertTrue(windowsPlaying(0));
        android.content.Intent intent = new android.content.Intent();
        // With this extra, the newly entered fragment reopens the layout remembered from the last
        // exit.
        intent.putExtra(LiveViewFragment.NEED_OPEN_LIVE, true);
        openMenu(intent);
        assertTrue("the remembered channels play again", windowsPlaying(3));
    }

    @Test
    public void splitScreenChangesTheWindowCount() throws Exception {
        officeNvrPlaying(4);
        IScreenCountPopViewHandler.OnChangeScreenModeListener listener = field(mediator(), "mOnChangeScreenModeListener");
        // The layout memory records the mode as a window count, 1 here and 4 below. After the
        // return to four windows, all four channels play again.
        listener.onChangeScreenMode(WINDOW_MODE_ENUM.WINDOW_MODE_ONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, com.elvoro.settings.LiveViewMemory.getInstance().getWindowMode());
        listener.onChangeScreenMode(WINDOW_MODE_ENUM.WINDOW_MODE_FOUR);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, com.elvoro.settings.LiveViewMemory.getInstance().getWindowMode());
        assertTrue(windowsPlaying(4));
    }

    @Test
    public void captureWritesAPictureForTheImageMenu() throws Exception {
        officeNvrPlaying(1);
        // The capture folder is the parent of a capture path for a throwaway name. The newest .jpg
        // before the capture may be null when the folder holds none.
        File folder = new File(Z.utils().localFile().getCaptureFileFullPath("x", false)).getParentFile();
        File before = newest(folder, ".jpg");
        toolbar(TOOLBAR_ACTION_ENUM.CAPTURE_PIC);
        // Passes only when a different, non-empty file has become the newest .jpg.
        assertTrue("a new picture", waitFor(() -> { File f = newest(folder, ".jpg"); return f != null && !f.equals(before) && f.length() > 0; }, 10000));
    }

    @Test
    public void recordWritesAVideoThatPlays() throws Exception {
        officeNvrPlaying(1);
        toolbar(TOOLBAR_ACTION_ENUM.RECORD);
        // Recording runs for about three seconds between the two toggles.
        Thread.sleep(3000);
        toolbar(TOOLBAR_ACTION_ENUM.RECORD);
        File record = newest(new File(Z.utils().localFile().getRecordFolderPathToday()), ".mp4");
        assertNotNull(record);
        assertTrue(record.length() > 0);
        // A positive duration read back by the playback player shows that the written .mp4 can be
        // played.
        assertTrue(com.elvoro.module.business.playback.PlaybackPlayer.getInstance().getFileDuration(record.getAbsolutePath()) > 0);
    }

    @Test
    public void anEmptyChannelListOffersToAddADevice() throws Exception {
        openMenu();
        // A one-element array lets the lambda hand the observed argument back to the test.
        final Object[] sent = new Object[1];
        java.util.Observer observer = (o, arg) -> sent[0] = arg;
        MenuViewPresenterObserver.getInstance().addObserver(observer);
        try {
            activity.findViewById(com.elvoro.view.R.id.menu_right_add_row).performClick();
        } finally {
            // Removed in finally, so the observer does not outlive the test even when the click
            // throws.
            MenuViewPresenterObserver.getInstance().deleteObserver(observer);
        }
        assertTrue(sent[0] instanceof android.content.Intent);
        android.content.Intent intent = (android.content.Intent) sent[0];
        assertTrue(intent.getBooleanExtra("need_add_device", false));
        // The intent asks the host to switch to the devices menu by ordinal, with the add-device
        // flag set.
        assertEquals(MENU_ITEM_TYPE.MENU_DEVICES.ordinal(), intent.getIntExtra("switch_to_fragment", -1));
    }

    @Test
    public void oneChannelGoesIntoTheSelectedWindow() throws Exception {
        officeNvrPlaying(1);
        // The third channel differs from the one already playing, so the window's channel visibly
        // changes.
        UIChannelInfo other = deviceList().get(0).getChannelList().get(2);
        mediator().startPlayFromSingleChannel(other);
        assertTrue("the picked channel plays in the window", waitFor(() -> { try {
            PlayWindow w = windows().get(0);
            // The window's channel index is compared with the picked channel's number.
            return w.getViewHandler().getCurrWindowStatus() == WINDOW_STATUS.PLAYING && w.getChannel() != null
                    && w.getChannel().getIndex() == other.getChannelNo(); } catch (Exception e) { return false; } }, 30000));
    }

    @Test
    public void soundTurnsOnAndOff() throws Exception {
        officeNvrPlaying(1);
        com.elvoro.iVMSHD.contents.live.sound.SoundControl sound = field(mediator(), "mSoundControl");
        // Two toggles have to flip the state and then bring it back to where it started.
        boolean before = sound.isCurWindowSoundOpening();
        toolbar(TOOLBAR_ACTION_ENUM.SOUND);
        assertEquals(!before, sound.isCurWindowSoundOpening());
        toolbar(TOOLBAR_ACTION_ENUM.SOUND);
        assertEquals(before, sound.isCurWindowSoundOpening());
    }

    @Test
    public void theChannelsAreSavedAsAFavouriteAndTheLayoutAsABookmark() throws Exception {
        officeNvrPlaying(2);
        com.elvoro.view.contents.play.toolbar.pop.favor.ICollectFavouritePopViewHandler.OnClickFavouriteTypeListener type =
                field(mediator(), "mOnClickFavouriteTypeListener");
        type.onClickFavouriteType(com.elvoro.view.contents.play.toolbar.pop.favor.COLLECT_TYPE.FAVOURITE);
        // the channel of the selected window
        assertEquals(1, com.elvoro.module.bookmark.BookmarkChannelSource.getInstance().listFavoriteItems(false).size());

        com.elvoro.view.contents.play.toolbar.pop.favor.ICollectFavouritePopViewHandler.OnChangeEditTextDialogListener name =
                field(mediator(), "mOnChangeEditTextDialogListener");
        // Starts as "none", so the null check below also proves the callback ran and reported no
        // error.
        final String[] error = {"none"};
        name.onEditTextChange("Front rooms", result -> error[0] = result);
        assertEquals(null, error[0]);
        boolean found = false;
        for (com.elvoro.module.entity.ChannelGroup group : com.elvoro.module.bookmark.BookmarkManager.getInstance().getBookmarks()) {
            found |= "Front rooms".equals(group.getName());
        }
        assertTrue("bookmark saved", found);
    }

    @Test
    public void aFailedWindowIsRefreshed() throws Exception {
        LocalDevice device = startWithAWrongPassword();
        assertTrue(waitFor(() -> { try { return windows().get(0).getViewHandler().getCurrWindowStatus() == WINDOW_STATUS.PLAY_FAIL; } catch (Exception e) { return false; } }, 30000));
        // The correct password is restored before the refresh, so the new login can succeed.
        device.setPassword("Office2025");
        OnWindowViewHandlerCallback.OnWindowBtnClickListener refresh = field(mediator(), "mOnWindowRefreshBtnClickListener");
        // Fires the window's refresh-button listener with the failed window's handler.
        refresh.onWindowBtnClick(windows().get(0).getViewHandler());
        assertTrue("playing after refresh", windowsPlaying(1));
    }

    /** Pan, tilt, zoom, running command, its start, preset 1, focus and iris of a camera of the simulated Office NVR. */
    private static long[] camera(int channel) {
        SimulatedDevices.Device d = SimulatedDevices.find("127.0.0.1", 8000);
        synchronized (d) {
            SimulatedDevices.Channel c = d.channel(channel);
            return new long[]{c.pan, c.tilt, c.zoom, c.moveCommand, c.moveStart, System.identityHashCode(c.presets.get(1)), c.focus, c.iris};
        }
    }

    /** Opens a PTZ button's pop and holds its "+" until the camera runs the command, then lets go. */
    private void holdPlus(int ptzButton, Object pop, int command) throws Exception {
        activity.findViewById(ptzButton).performClick();
        // The pop's "+" view is found inside the pop handler's own root view, not in the activity.
        View plus = ((com.elvoro.core.base.view.BaseViewHandler<?>) pop).getRootView().findViewById(com.elvoro.view.R.id.ptz_pop_add);
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The button is held until the camera reports the expected command as running.
        assertTrue(waitFor(() -> camera(33)[3] == command, 10000));
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // After release, the test reads a negative command as stopped.
        assertTrue(waitFor(() -> camera(33)[3] < 0, 10000));
    }

    @Test
    public void ptzTurnsZoomsFocusesAndReturnsToAPreset() throws Exception {
        addOfficeNvr("Office2025");
        openMenu();
        for (UIChannelInfo c : deviceList().get(0).getChannelList()) {
            if (c.getChannelNo() == 33) { // the PTZ camera
                mediator().startPlayFromChannelList(new ArrayList<>(java.util.Collections.singletonList(c)));
            }
        }
        assertTrue(windowsPlaying(1));
        long[] start = camera(33);
        toolbar(TOOLBAR_ACTION_ENUM.PTZ);
        com.elvoro.view.contents.play.ICenterGroupViewHandler center = field(mediator(), "mCenterGroupViewHandler");
        assertTrue(center.getWindowGroupPtzControlViewHandler().isShown());
        com.elvoro.view.contents.play.live.ptz.IPtzBtnGroupViewHandler buttons = center.getWindowGroupPtzControlViewHandler().getPtzBtnGroupViewHandler();
        // store the position as preset 1
        activity.findViewById(com.elvoro.view.R.id.ptz_preset_point).performClick();
        View preset = ((com.elvoro.core.base.view.BaseViewHandler<?>) buttons.getPresetPopViewHandler()).getRootView();
        preset.findViewById(com.elvoro.view.R.id.ptz_preset_set).performClick();
        // Preset 1 counts as stored once its object differs from the one at the start.
        assertTrue(waitFor(() -> camera(33)[5] != start[5], 10000));
        // hold the joystick to the right, then let go
        com.elvoro.view.contents.play.group.window.NavigationPtzControllerView.OnChangeNavArrowOrientationListener stick =
                field(mediator(), "mChangeNavArrowOrientationListener");
        stick.onChangeOrientation(com.elvoro.view.contents.play.group.window.ARROW_ORIENTATION.RIGHT, 1f);
        // The button is held until command 24 has run for at least 300 ms, so the pan has changed
        // before release.
        assertTrue(waitFor(() -> { long[] c = camera(33); return c[3] == 24 && System.currentTimeMillis() - c[4] >= 300; }, 10000));
        stick.onChangeFinish();
        assertTrue("turned right", waitFor(() -> camera(33)[3] < 0 && camera(33)[0] != start[0], 10000));
        holdPlus(com.elvoro.view.R.id.ptz_focal_length, buttons.getFocalPopViewHandler(), 11);
        holdPlus(com.elvoro.view.R.id.ptz_focus, buttons.getFocusPopViewHandler(), 13);
        holdPlus(com.elvoro.view.R.id.ptz_aperture, buttons.getAperturePopViewHandler(), 15);
        long[] now = camera(33);
        // Zoom has to rise, focus fall and iris rise, one for each held "+" above.
        assertTrue("zoomed in, focused near, iris opened", now[2] > start[2] && now[6] < start[6] && now[7] > start[7]);
        // back to preset 1
        activity.findViewById(com.elvoro.view.R.id.ptz_preset_point).performClick();
        preset.findViewById(com.elvoro.view.R.id.ptz_preset_call).performClick();
        // Only pan and zoom are compared with the starting snapshot.
        assertTrue("back at the preset", waitFor(() -> camera(33)[0] == start[0] && camera(33)[2] == start[2], 10000));
    }

    @Test
    public void anAlarmOutputIsSwitchedOnAndOff() throws Exception {
        officeNvrPlaying(1);
        toolbar(TOOLBAR_ACTION_ENUM.ALARM);
        IToolBarViewHandler bar = field(mediator(), "mToolBarViewHandler");
        android.widget.ListView list = ((com.elvoro.view.contents.play.toolbar.pop.alarm.AlarmOutPopViewHandler)
                bar.getAlarmOutPopViewHandler()).getRootView();
        assertTrue(bar.getAlarmOutPopViewHandler().isShown());
        // The device has two alarm outputs, and row 1 is the one named "Door lock".
        assertEquals(2, list.getAdapter().getCount());
        android.widget.CheckedTextView row = (android.widget.CheckedTextView) list.getAdapter().getView(1, null, list);
        assertEquals("Door lock", row.getText().toString());
        assertFalse(row.isChecked());
        // The device's output array is read directly; the lambdas below watch it change.
        byte[] outputs = SimulatedDevices.find("127.0.0.1", 8000).alarmOutputState;
        list.performItemClick(row, 1, 1);
        assertTrue("output on", waitFor(() -> outputs[1] == 1, 10000));
        // Switching output 1 leaves output 0 off.
        assertEquals(0, outputs[0]);
        list.performItemClick(row, 1, 1);
        assertTrue("output off", waitFor(() -> outputs[1] == 0, 10000));
    }

    @Test
    public void expandingADeviceShowsItsChannelPictures() throws Exception {
        addOfficeNvr("Office2025");
        openMenu();
        // Called to fill the right-hand menu; the returned list is not needed.
        deviceList();
        android.support.v7.widget.RecyclerView list = activity.findViewById(com.elvoro.view.R.id.menu_right_recycler_view);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 10000));
        android.support.v7.widget.RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is created and bound by hand, so the row exists without a layout pass.
        android.support.v7.widget.RecyclerView.ViewHolder device = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(device, 0);
        device.itemView.performClick(); // opens the device's channels, which fetches their pictures
        List<UIDeviceInfo> shown = field(field(fragment, "mLiveViewChannelPresenter"), "mUIDeviceInfosForList");
        UIChannelInfo first = shown.get(0).getChannelList().get(0);
        // String.valueOf turns a missing path into a file that does not exist, whose length is 0,
        // so polling simply continues.
        assertTrue("picture taken", waitFor(() -> new File(String.valueOf(first.getChannelPictureUri().getPath())).length() > 0, 20000));
        assertTrue(first.getChannelPictureUri().getPath().startsWith(Z.utils().localFile().getChannelPictureFolderPath()));
        android.support.v7.widget.RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(1));
        // The second adapter row is the device's first channel, shown once the device is expanded.
        adapter.bindViewHolder(row, 1);
        assertNotNull("thumbnail in the row", ((android.widget.ImageView) row.itemView.findViewById(com.elvoro.view.R.id.picture_thumbnail)).getDrawable());
    }

    /** Two fingers on the window's centre, spread from one spacing to the other, then lifted. */
    private void pinch(View window, float from, float to) {
        int[] at = new int[2];
        window.getLocationInWindow(at);
        // Shifting 1 by 8 sets Android's pointer index to 1, so the second finger goes down and
        // lifts while the first stays.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_POINTER_UP | (1 << 8), MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // The first and last events carry one pointer and the other three carry two.
            int n = i == 0 || i == 4 ? 1 : 2;
            MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
            for (int k = 0; k < n; k++) {
                props[k] = new MotionEvent.PointerProperties();
                props[k].id = k;
                coords[k] = new MotionEvent.PointerCoords();
                // Fingers sit on either side of the centre, half the spacing each way. The first
                // two events use from and the rest use to, so 20 then 140 puts them at ±10 and
                // then ±70 pixels.
                coords[k].x = at[0] + window.getWidth() / 2f + (k == 0 ? -1 : 1) * (i < 2 ? from : to) / 2;
                coords[k].y = at[1] + window.getHeight() / 2f;
            }
            // Sent to the decor view so the touch reaches the window through normal dispatch.
            // Event times are 20 ms apart.
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, i * 20, actions[i], n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Whether the player stand-in shows only a region of a picture. */
    private static boolean playerShowsARegion() throws Exception {
        // Scans the player singleton's ports; any port with a non-null region means only part of
        // the picture is shown.
        Object[] ports = field(org.MediaPlayer.PlayM4.Player.getInstance(), "ports");
        for (Object port : ports) {
            if (port != null && field(port, "region") != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pinchingAWindowZoomsIntoThePicture() throws Exception {
        officeNvrPlaying(1);
        com.elvoro.view.contents.play.group.IWindowStructViewHandler window = windows().get(0).getViewHandler();
        View view = ((com.elvoro.view.contents.play.group.WindowStructViewHandler) window).getRootView();
        pinch(view, 20, 140);
        assertTrue("zoomed", window.isOpenEnlarge() && playerShowsARegion());
        assertTrue(waitFor(() -> window.getIconDisplayViewHandler().isShownIconOnLeft(
                com.elvoro.view.contents.play.group.IWindowStructDisplayIconViewHandler.ICON_LEFT_TYPE.ENLARGE), 5000));
        // Pinching from 140 down to 10 narrows the fingers, which has to undo the zoom and clear
        // every port's region.
        pinch(view, 140, 10);
        assertFalse("whole picture again", window.isOpenEnlarge() || playerShowsARegion());
    }
}
