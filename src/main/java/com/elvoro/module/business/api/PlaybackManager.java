/*
 * Declares the contract for players bound to PlayViewHolder instances: live preview and time-range
 * playback for either an NVR DeviceProfile with a RemoteChannel or a LocalDevice with a
 * LocalChannel, then per-holder pause, speed, sound, recording, capture, PTZ, zoom and fisheye
 * control. Nearly every control method takes the holder, which identifies the playback the call
 * acts on. Start, stop, exception, finish and restart outcomes reach the UI through
 * PlaybackUiCallback with the BasePlayer concerned, while OSD-timer and no-space events use
 * BasePlayer listeners set on the manager itself.
 */
package com.elvoro.module.business.api;

import com.elvoro.module.business.display.ZoomRegion;
import com.elvoro.module.business.display.VideoParams;
import com.elvoro.module.business.display.control.PlayController;
import com.elvoro.module.business.play.task.BasePlayer;
import com.elvoro.module.business.play.task.PlayViewHolder;
import com.elvoro.module.entity.BaseDeviceInfo;
import com.elvoro.module.entity.DeviceProfile;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.channel.BaseChannel;
import com.elvoro.module.entity.channel.LocalChannel;
import com.elvoro.module.entity.channel.RemoteChannel;

import java.util.Calendar;

/**
 * 回放管理器
 */
public interface PlaybackManager {

    PlayController stopPreview(PlayViewHolder holder, boolean clearTimeSlots);

    void startPreview(PlayViewHolder holder, DeviceProfile nvr, RemoteChannel channel);

    void setRecordingState(BaseDeviceInfo nvr, boolean enable);

    boolean isHardDecode(PlayViewHolder holder);

    boolean ptzPreset(PlayViewHolder holder, int command, int presetIndex);

    boolean setEnlarge(PlayViewHolder holder, boolean enabled, ZoomRegion region, ZoomRegion fullRegion);

    /**
     * Sends a PTZ command (stop flag, command, speed).
     */
    boolean ptzControl(PlayViewHolder holder, boolean stop, int command, int speed);

    /**
     * Plays faster; frameType 0 is normal and 1 is I-frames only (speedSlow(holder, frameType) is
     * the slower counterpart).
     */
    boolean speedFast(PlayViewHolder holder, int frameType);

    boolean pause(PlayViewHolder holder);

    boolean refreshPlay(PlayViewHolder holder);

    boolean stopRecording(PlayViewHolder holder);

    boolean setFisheyeParam(PlayViewHolder holder, VideoParams params);

    BaseChannel getChannel(PlayViewHolder holder);

    boolean openSound(PlayViewHolder holder);

    boolean closeSound(PlayViewHolder holder);

    /**
     * Overload without a frame type; speedFast(holder, frameType) also chooses normal or
     * I-frame-only play.
     */
    boolean speedFast(PlayViewHolder holder);

    boolean isSoundOn(PlayViewHolder holder);

    boolean speedSlow(PlayViewHolder holder);

    boolean startRecording(PlayViewHolder holder);

    boolean setFisheyeEffect(PlayViewHolder holder, int style);

    boolean resume(PlayViewHolder holder);

    boolean speedSlow(PlayViewHolder holder, int frameType);

    BaseDeviceInfo getDevice(PlayViewHolder holder);

    boolean capture(PlayViewHolder holder);

    /**
     * Set once on the manager rather than per holder, as the signature takes no holder.
     */
    void setPlaybackListener(BasePlayer.OsdTimerListener listener);

    /**
     * With searchBeforePlay, the task searches for records in the begin-to-end range before it
     * plays, and fails when none are found.
     */
    void startPlaybackInRange(PlayViewHolder holder, DeviceProfile nvr, RemoteChannel channel, Calendar begin, Calendar end, boolean searchBeforePlay);

    /**
     * Counterpart of startPreview for a LocalDevice and LocalChannel instead of an NVR profile
     * with a RemoteChannel.
     */
    void startPreviewForDevice(PlayViewHolder holder, LocalDevice device, LocalChannel channel);

    /**
     * Local-device counterpart of startPlaybackInRange; searchBeforePlay means the same as there.
     */
    void startPlaybackForDeviceInRange(PlayViewHolder holder, LocalDevice device, LocalChannel channel, Calendar startCal, Calendar endCal, boolean searchBeforePlay);

    /**
     * One callback serves the whole manager; each of its methods names the BasePlayer it concerns.
     */
    void setUiCallback(PlaybackUiCallback callback);

    void setNoSpaceListener(BasePlayer.NoSpaceListener listener);

    /**
     * 回放UI回调
     */
    interface PlaybackUiCallback {

        /**
         * Reports whether the start succeeded, with the last error code at that moment.
         */
        void onStartFinishUI(boolean result, int errorCode, BasePlayer player);

        void onPlayExceptionUI(BasePlayer player);

        void onPlayFinishedUI(BasePlayer player);

        void onReStartUI(BasePlayer player);

        void onStopFinishUI(BasePlayer player);

    }
}
