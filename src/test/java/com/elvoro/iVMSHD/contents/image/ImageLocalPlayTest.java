/*
 * Writes a four-second recording with StreamSaver from SimulatedStream header and frame packets,
 * then opens it in ImageLocalPlayActivity with the extras that activity reads. It waits for the
 * PlaybackPlayer singleton to report STAT_PLAYING before driving the toolbar buttons and the seek
 * bar. After idling the main looper at each step, it checks either the player's state or the files
 * on disk.
 */
package com.elvoro.iVMSHD.contents.image;

import static com.elvoro.iVMSHD.contents.MenuHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.SeekBar;

import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.contents.MenuHost;
import com.elvoro.iVMSHD.contents.live.ShadowLiveSurfaceView;
import com.elvoro.module.business.media.render.record.StreamSaver;
import com.elvoro.module.business.playback.PlaybackPlayer;
import com.elvoro.module.business.playback.PlaybackStatus;
import com.elvoro.view.contents.play.toolbar.widget.TOOLBAR_ACTION_ENUM;
import com.elvoro.view.contents.play.toolbar.widget.ToolBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import simulation.SimulatedStream;

/**
 * A recorded video is played in the image menu's local player: play, pause, capture, seek and sound. The video is written the way the app records: the stream header and frame
 * packets given to its record writer (StreamSaver) at Z.utils().localFile()'s record path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLiveSurfaceView.class)
public class ImageLocalPlayTest {

    /**
     * The start time is set back by seconds, so the packets' timestamps run up to about now.
     * Frames are 40 ms apart, 25 per second. For 4 seconds that is 100 frames stamped from start
     * to start + 3960 ms, and the flag argument is true on the first frame of each second.
     */
    private static String record(String name, int seconds) {
        String path = Z.utils().localFile().getRecordFileFullPath(name, true);
        StreamSaver saver = new StreamSaver();
        assertTrue(saver.open(path));
        long start = System.currentTimeMillis() - seconds * 1000L;
        byte[] header = SimulatedStream.header(1, 640, 480, 25, null, start);
        assertTrue(saver.write(header, header.length));
        for (int i = 0; i < seconds * 25; i++) {
            byte[] frame = SimulatedStream.frame(1, i, i % 25 == 0, 640, 480, start + i * 40L, 64, null);
            assertTrue(saver.write(frame, frame.length));
        }
        // Closes the writer so the file is complete before the player opens it.
        saver.finish(null);
        return path;
    }

    @Test
    public void aRecordedVideoIsPlayedPausedCapturedSeekedAndItsSoundSwitched() throws Exception {
        String path = record("Yard_1_video", 4);
        Intent intent = new Intent(Z.app(), ImageLocalPlayActivity.class);
        Bundle extra = new Bundle();
        extra.putString("file_path", path);
        extra.putInt("current_index", 0);
        // Describes a list holding this single video at index 0.
        extra.putInt("all_count", 1);
        intent.putExtras(extra);
        ImageLocalPlayActivity activity = Robolectric.buildActivity(ImageLocalPlayActivity.class, intent).setup().get();
        final PlaybackPlayer player = (PlaybackPlayer) PlaybackPlayer.getInstance();
        // Polls for up to ten seconds, since playback starts on another thread.
        assertTrue(MenuHost.waitFor(() -> player.getPlayStatus() == PlaybackStatus.STAT_PLAYING, 10000));
        idle();
        final SeekBar seekBar = (SeekBar) activity.findViewById(R.id.progress_seekbar);
        // A positive maximum shows that the player reported a duration to the seek bar.
        assertTrue(seekBar.getMax() > 0);
        ToolBarView toolbar = (ToolBarView) activity.findViewById(R.id.toolbar_view);

        // Pause and play again.
        toolbar.getActionImageButton(TOOLBAR_ACTION_ENUM.PLAY_PAUSE).performClick();
        idle();
        assertEquals(PlaybackStatus.STAT_PAUSE, player.getPlayStatus());
        toolbar.getActionImageButton(TOOLBAR_ACTION_ENUM.PLAY_PAUSE).performClick();
        idle();
        assertEquals(PlaybackStatus.STAT_PLAYING, player.getPlayStatus());

        // Capture a frame: a JPEG appears in today's capture folder. The capture checks the free
        // space of the mounted external storage directory, which must exist to report any.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        android.os.Environment.getExternalStorageDirectory().mkdirs();
        // The folder is the parent of today's capture path for a throwaway name. Pictures are
        // counted before and after, so files already there do not make the check pass.
        final java.io.File folder = new java.io.File(Z.utils().localFile().getCaptureFileFullPath("x", true)).getParentFile();
        final int before = jpegs(folder);
        toolbar.getActionImageButton(TOOLBAR_ACTION_ENUM.CAPTURE_PIC).performClick();
        idle();
        assertTrue(MenuHost.waitFor(() -> jpegs(folder) > before, 10000));

        // Seek to three quarters.
        seekBar.setProgress(seekBar.getMax() * 3 / 4);
        // setProgress called from code never sends onStopTrackingTouch, so the listener is called
        // directly, as a finished drag would.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle();
        // Checks half the duration rather than three quarters, which leaves slack for where
        // playback actually lands.
        assertTrue(player.getCurrentPosition() >= player.getDuration() / 2);

        // Sound on.
        boolean sound = toolbar.getActionImageButtonSelected(TOOLBAR_ACTION_ENUM.SOUND);
        toolbar.getActionImageButton(TOOLBAR_ACTION_ENUM.SOUND).performClick();
        idle();
        assertEquals(!sound, toolbar.getActionImageButtonSelected(TOOLBAR_ACTION_ENUM.SOUND));
    }

    /**
     * Counts non-empty .jpg files, so a picture still being written with zero length does not
     * count yet. A folder that cannot be listed counts as 0.
     */
    private static int jpegs(java.io.File folder) {
        int count = 0;
        java.io.File[] files = folder.listFiles();
        if (files != null) {
            for (java.io.File file : files) {
                if (file.getName().endsWith(".jpg") && file.length() > 0) {
                    count++;
                }
            }
        }
        return count;
    }
}
