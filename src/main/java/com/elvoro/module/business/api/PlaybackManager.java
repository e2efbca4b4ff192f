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

    PlayController stopPreview(PlayViewHolder holder, boolean reset);

    void startPreview(PlayViewHolder holder, DeviceProfile nvr, RemoteChannel channel);

    void setRecordingState(BaseDeviceInfo nvr, boolean enable);

    boolean isHardDecode(PlayViewHolder holder);

    boolean ptzPreset(PlayViewHolder holder, int screenIndex, int streamIndex);

    boolean setEnlarge(PlayViewHolder holder, boolean attach, ZoomRegion listener, ZoomRegion callback);

    /**
     * Sends a PTZ command: data is the stop flag, addSubFlag the command and keyByteCount the
     * speed.
     */
    boolean ptzControl(PlayViewHolder holder, boolean data, int addSubFlag, int keyByteCount);

    /**
     * Plays faster; mode 0 is normal and 1 is I-frames only (speedSlow(holder, mode) is the slower
     * counterpart).
     */
    boolean speedFast(PlayViewHolder holder, int percentage);

    boolean pause(PlayViewHolder holder);

    boolean refreshPlay(PlayViewHolder holder);

    boolean stopRecording(PlayViewHolder holder);

    boolean setFisheyeParam(PlayViewHolder holder, VideoParams params);

    BaseChannel getChannel(PlayViewHolder holder);

    boolean openSound(PlayViewHolder holder);

    boolean closeSound(PlayViewHolder holder);

    boolean speedFast(PlayViewHolder holder);

    boolean isSoundOn(PlayViewHolder holder);

    boolean speedSlow(PlayViewHolder holder);

    boolean startRecording(PlayViewHolder holder);

    boolean setFisheyeEffect(PlayViewHolder holder, int volume);

    boolean resume(PlayViewHolder holder);

    boolean speedSlow(PlayViewHolder holder, int offset);

    BaseDeviceInfo getDevice(PlayViewHolder holder);

    boolean capture(PlayViewHolder holder);

    void setPlaybackListener(BasePlayer.OsdTimerListener listener);

    /**
     * isCloud chooses cloud recordings over device recordings for the begin to end range.
     */
    void startPlaybackInRange(PlayViewHolder holder, DeviceProfile nvr, RemoteChannel channel, Calendar begin, Calendar end, boolean isCloud);

    void startPreviewForDevice(PlayViewHolder holder, LocalDevice device, LocalChannel channel);

    void startPlaybackForDeviceInRange(PlayViewHolder holder, LocalDevice device, LocalChannel channel, Calendar startCal, Calendar endCal, boolean isCloud);

    void setUiCallback(PlaybackUiCallback callback);

    void setNoSpaceListener(BasePlayer.NoSpaceListener listener);

    /**
     * 回放UI回调
     */
    interface PlaybackUiCallback {

        /**
         * Reports whether start succeeded, for the window at pos.
         */
        void onStartFinishUI(boolean state, int pos, BasePlayer player);

        void onPlayExceptionUI(BasePlayer player);

        void onPlayFinishedUI(BasePlayer player);

        void onReStartUI(BasePlayer player);

        void onStopFinishUI(BasePlayer player);

    }
}
