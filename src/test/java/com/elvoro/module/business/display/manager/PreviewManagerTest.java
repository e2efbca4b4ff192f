/*
 * Exercises PreviewManager against a simulated NVR. A test logs in through LocalDeviceBusiness to
 * get a channel, starts live view or playback into a TextureView wrapped in a PlayViewHolder, and
 * waits for the result reported through the Events callbacks. Capture and recording are then
 * checked on disk, playback through the OSD time, and a refused login through its error code.
 * setUp repeats the application start-up the stack needs and mounts simulated storage; tearDown
 * stops whatever a test started.
 */
package com.elvoro.module.business.display.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.view.TextureView;

import com.elvoro.core.CoreApplication;
import com.elvoro.core.constants.DeviceConstant;
import com.elvoro.core.utils.SystemManager;
import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.app.init.InitBusinessStringManager;
import com.elvoro.iVMSHD.app.init.NetSDKInitControl;
import com.elvoro.module.business.alarmout.LocalDeviceBusiness;
import com.elvoro.module.business.api.PlaybackManager;
import com.elvoro.module.business.play.task.BasePlayer;
import com.elvoro.module.business.play.task.PlayViewHolder;
import com.elvoro.module.business.playback.PlaybackPlayer;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.channel.LocalChannel;
import com.elvoro.module.error.LastErrorHolder;
import com.elvoro.settings.AppSettings;
import com.elvoro.storage.DatabaseManager;
import com.elvoro.view.R;
import com.elvoro.view.string.ErrorStrManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

import static com.elvoro.iVMSHD.contents.MenuHost.newest;
import static com.elvoro.iVMSHD.contents.MenuHost.waitFor;

/**
 * The play stack as the live view and playback screens drive it: through PreviewManager, on a
 * simulated device of stubs/simulation.json ("Office NVR", 127.0.0.1:8000).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class PreviewManagerTest {

    /**
     * One Events object serves as both UI callback and playback listener, so tests read start,
     * stop and OSD time from the same place.
     */
    private final Events events = new Events();
    /**
     * Set by each start so tearDown can stop the same view.
     */
    private PlayViewHolder holder;

    /** What the screens are told through the UI callback and the OSD listener. */
    private static class Events implements PlaybackManager.PlaybackUiCallback, BasePlayer.OsdTimerListener {
        /**
         * null means no start has been reported yet, unlike false, which means the start failed;
         * startLive waits on exactly this.
         */
        Boolean started = null;
        int startError = -1;
        boolean stopped = false;
        /**
         * Stays -1 until the first OSD tick; the playback test compares it with the recording's
         * start and end in milliseconds.
         */
        long lastOsdTime = -1;

        @Override
        public void onStartFinishUI(boolean state, int errorCode, BasePlayer player) {
            started = state;
            startError = errorCode;
        }

        @Override
        public void onPlayExceptionUI(BasePlayer player) {
        }

        @Override
        public void onPlayFinishedUI(BasePlayer player) {
        }

        @Override
        public void onReStartUI(BasePlayer player) {
        }

        @Override
        public void onStopFinishUI(BasePlayer player) {
            stopped = true;
        }

        @Override
        public void onOSDTimerUI(BasePlayer player) {
            // The OSD time is taken from the channel entity's timestamp at each tick, not from the
            // clock.
            lastOsdTime = player.getChannelEntity().getTimestamp();
        }
    }

    private static LocalDevice officeNvr(String password) {
        // The tests differ only in the password, which decides whether the simulated login
        // succeeds.
        LocalDevice device = new LocalDevice("Office NVR", "", 1, "admin", password,
                DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN);
        device.setDomainName("127.0.0.1");
        device.setLocalPort(8000);
        return device;
    }

    private PlayViewHolder newView() {
        TextureView view = new TextureView(RuntimeEnvironment.getApplication());
        // The view is never attached to a window, so it is given a surface texture by hand before
        // the player draws to it.
        view.setSurfaceTexture(new SurfaceTexture(0));
        return new PlayViewHolder(view);
    }

    private LocalChannel channelOf(LocalDevice device, int index) {
        // Login fills the device's channel list; the channel is then picked by its index, not by
        // its position in the list.
        assertTrue("login to the simulated NVR", LocalDeviceBusiness.getInstance().login(device));
        for (LocalChannel channel : device.getChannels()) {
            if (channel.getIndex() == index) {
                return channel;
            }
        }
        throw new AssertionError("no channel " + index + " on " + device.getChannels());
    }

    private void startLive(LocalDevice device, LocalChannel channel) throws InterruptedException {
        holder = newView();
        PreviewManager.getInstance().setUiCallback(events);
        PreviewManager.getInstance().startPreviewForDevice(holder, device, channel);
        // Waits up to 30 seconds for onStartFinishUI; the caller asserts whether the start
        // succeeded or failed.
        assertTrue("start reported", waitFor(() -> events.started != null, 30000));
    }

    /** The start-up steps of CustomApplication that the play stack relies on. */
    @Before
    public void setUp() {
        CoreApplication app = (CoreApplication) RuntimeEnvironment.getApplication();
        // Robolectric gives every test a fresh application, so these start-up steps run again
        // before each test.
        AppSettings.getInstance().init(app);
        DatabaseManager.getInstance().open(app);
        InitBusinessStringManager.getInstance().init(app);
        SystemManager.getInstance().init(app);
        LocalDeviceBusiness.getInstance().attachContext(app);
        new NetSDKInitControl(app);
        // a phone with its storage mounted and room for pictures and records
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers one million blocks with half of them free and available, so the storage
        // reports room for captures and recordings.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
    }

    @After
    public void tearDown() throws InterruptedException {
        // Stops only when a start was reported, since a test that failed before that leaves
        // nothing to stop.
        if (holder != null && events.started != null) {
            // stopPreview as the live view calls it
            PreviewManager.getInstance().stopPreview(holder, false);
            waitFor(() -> events.stopped, 10000);
        }
    }

    @Test
    public void liveChannelPlaysAndReportsItsState() throws Exception {
        LocalDevice device = officeNvr("Office2025");
        startLive(device, channelOf(device, 1));

        assertTrue("live view started, error " + events.startError, events.started);

        PreviewManager.getInstance().stopPreview(holder, false);
        assertTrue("stop reported", waitFor(() -> events.stopped, 10000));
    }

    @Test
    public void captureWritesJpegWhereTheImageListLooks() throws Exception {
        LocalDevice device = officeNvr("Office2025");
        startLive(device, channelOf(device, 1));
        assertTrue(events.started);

        // capture, as CaptureTask and PlayBackCaptureControl call it
        assertTrue("capture, error " + LastErrorHolder.getInstance().getCode(),
                PreviewManager.getInstance().capture(holder));

        // The capture path for a dummy name is built only to learn its folder, the one the image
        // list reads.
        File folder = new File(Z.utils().localFile().getCaptureFileFullPath("x", false)).getParentFile();
        File picture = newest(folder, ".jpg");
        assertNotNull("a picture in " + folder, picture);
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(picture)) {
            assertEquals(2, in.read(head));
        }
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the file really holds JPEG data.
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
    }

    @Test
    public void recordingWritesFileTheLocalPlayerOpens() throws Exception {
        LocalDevice device = officeNvr("Office2025");
        startLive(device, channelOf(device, 1));
        assertTrue(events.started);

        // startRecording / stopRecording, as RecordControl calls them
        assertTrue("record start, error " + LastErrorHolder.getInstance().getCode(),
                PreviewManager.getInstance().startRecording(holder));
        // Recording runs for three seconds of real time so the file has content to measure.
        Thread.sleep(3000);
        assertTrue(PreviewManager.getInstance().stopRecording(holder));

        File record = newest(new File(Z.utils().localFile().getRecordFolderPathToday()), ".mp4");
        assertNotNull(record);
        assertTrue(record.length() > 0);
        // The file must also be playable: PlaybackPlayer must report a duration above zero.
        assertTrue("the local player opens " + record,
                PlaybackPlayer.getInstance().getFileDuration(record.getAbsolutePath()) > 0);
    }

    @Test
    public void playbackByTimePlaysPausesResumesAndChangesSpeed() throws Exception {
        LocalDevice device = officeNvr("Office2025");
        LocalChannel channel = channelOf(device, 1);
        // channel 1 of the NVR has a recording 2026-12-13 08:00:00 - 09:30:00
        Calendar start = new GregorianCalendar(2026, Calendar.DECEMBER, 13, 8, 0, 0);
        Calendar end = new GregorianCalendar(2026, Calendar.DECEMBER, 13, 9, 30, 0);

        holder = newView();
        PreviewManager.getInstance().setUiCallback(events);
        PreviewManager.getInstance().setPlaybackListener(events);
        // Playback also registers events as the playback listener, which receives the OSD ticks.
        PreviewManager.getInstance().startPlaybackForDeviceInRange(holder, device, channel, start, end, false);
        assertTrue(waitFor(() -> events.started != null, 30000));
        assertTrue("playback started, error " + events.startError, events.started);
        assertTrue("time of the recording shown",
                waitFor(() -> events.lastOsdTime >= start.getTimeInMillis(), 10000));
        // The OSD time must lie within the recording's range, between its start and end in
        // milliseconds.
        assertTrue(events.lastOsdTime <= end.getTimeInMillis());

        // pause / resume / speedFast / speedSlow, as PlayBackPlayControl and PlayBackSpeedControl call them
        assertTrue(PreviewManager.getInstance().pause(holder));
        Thread.sleep(500);
        // A condition that never holds turns waitFor into a fixed wait of its full 200 ms timeout,
        // taken after each sleep before the OSD time is read.
        waitFor(() -> false, 200);
        long paused = events.lastOsdTime;
        Thread.sleep(1500);
        waitFor(() -> false, 200);
        // Over two seconds apart, the OSD time must stay the same while paused.
        assertEquals("time stands while paused", paused, events.lastOsdTime);
        assertTrue(PreviewManager.getInstance().resume(holder));
        assertTrue(PreviewManager.getInstance().speedFast(holder, 0));
        assertTrue(PreviewManager.getInstance().speedSlow(holder, 0));
        // After resume and the two speed changes, the OSD time must pass the paused value within
        // ten seconds.
        assertTrue("time moves again", waitFor(() -> events.lastOsdTime > paused, 10000));
    }

    @Test
    public void refusedLoginEndsInItsMappedError() throws Exception {
        LocalDevice device = officeNvr("wrong-password");
        // The login is refused, so the channel list is never filled; the channel is built by hand
        // and added to the device instead of using channelOf, which asserts a successful login.
        LocalChannel channel = new LocalChannel(1, "Camera 01", 0, 1, true);
        device.addChannel(channel);

        startLive(device, channel);

        assertFalse(events.started);
        // 1 is the device SDK's user name / password error, shown as its own message
        assertEquals(1, events.startError);
        // The error code must map to the password-error string from the view resources.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.kNetDvrErrorPasswordError),
                ErrorStrManager.getErrorString(events.startError));
    }
}
