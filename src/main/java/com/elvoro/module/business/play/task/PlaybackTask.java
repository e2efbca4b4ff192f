package com.elvoro.module.business.play.task;

import android.os.Handler;

import com.elvoro.module.business.alarmout.LocalDeviceBusiness;
import com.elvoro.module.business.capture.LocalChannelBusiness;
import com.elvoro.module.business.login.PreviewPreferences;
import com.elvoro.module.business.playback.settings.CountedOption;
import com.elvoro.module.business.playback.settings.FrameConfig;
import com.elvoro.module.business.playback.settings.RenderTarget;
import com.elvoro.module.business.render.RenderStrategyFactory;
import com.elvoro.module.business.render.task.TimeRangeTask;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.channel.LocalChannel;
import com.elvoro.module.error.LastErrorHolder;

import java.util.Calendar;

/**
 * Playback of a local channel over a time range. `playing` is set after the engine starts and
 * cleared on stop.
 */
public class PlaybackTask extends BasePlayer {

    private boolean playing = false;

    /**
     * The calendars are copied by value, so later changes to the caller's objects do not affect
     * the range.
     */
    public PlaybackTask(PlayViewHolder holder, LocalDevice mediaEntity, LocalChannel channelEntity, Calendar calendar, Calendar calendar2, boolean searchBeforePlay, Handler handler) {
        super(holder, mediaEntity, channelEntity, handler);
        startCalendar.setTimeInMillis(calendar.getTimeInMillis());
        endCalendar.setTimeInMillis(calendar2.getTimeInMillis());
        this.searchBeforePlay = searchBeforePlay;
    }

    private void clearPlaying(LocalChannel payerChannel) {
        if (playing) {
            playing = false;
        }
    }

    private void markPlaying(LocalDevice payerDevice, LocalChannel payerChannel) {
        playing = true;
        // as the live player does: the playback capture and zoom read the decoding from the channel
        payerChannel.setHardDecoding(engine.isHardDecode());
    }

    private LocalDevice getDevice() {
        return (LocalDevice) mediaEntity;
    }

    private LocalChannel getChannel() {
        return (LocalChannel) channelEntity;
    }

    @Override
    public boolean ptzPreset(int command, int presetIndex) {
        return false;
    }

    @Override
    public boolean ptzControl(boolean stop, int command, int speed) {
        return false;
    }

    @Override
    public synchronized boolean startPlay() {
        if (!super.startPlay()) {
            return false;
        }

        if (isStopped()) {
            return false;
        }

        if (!LocalDeviceBusiness.getInstance().login(getDevice())) {
            return false;
        }

        // When the login count is exactly 1, the channel names are refreshed in the background;
        // the result is not used.
        if (getDevice().getLoginCount() == 1) {
            LocalDeviceBusiness.getInstance().refreshChannelNamesAsync(getDevice());
        }

        // If a stop arrived during the device checks, the login is released before giving up,
        // matching what stopPlay does.
        if (isStopped()) {
            LocalDeviceBusiness.getInstance().releaseLogin(getDevice());
            return false;
        }

        LocalDevice payerDevice = getDevice();
        LocalChannel payerChannel = getChannel();

        // With searchBeforePlay set, playback starts only if a record search over the range
        // succeeds.
        if (searchBeforePlay && !LocalChannelBusiness.getInstance().searchRecords(payerDevice.getLoginHandle(), payerChannel, startCalendar, endCalendar)) {
            return false;
        }

        // A video encrypt status of 1 marks an encrypted stream; only then is its verification
        // code passed on, otherwise null.
        boolean cloud = payerDevice.getVideoEncryptStatus() == 1;
        String cloudAuthorization = cloud ? payerDevice.getVerificationCode() : null;
        CountedOption _requestParams = new CountedOption(payerDevice.getLoginHandle(), cloud, cloudAuthorization);
        FrameConfig _reportParams = new FrameConfig(payerChannel.getChannelType(), payerChannel.getIndex(), payerChannel.getQuality());
        RenderTarget _engineConfig = buildConfig(getDisplayView());
        TimeRangeTask _streamParams = new TimeRangeTask(_engineConfig, _requestParams, _reportParams, startCalendar, endCalendar);
        _streamParams.setHardDecode(PreviewPreferences.getInstance().isEnabled());
        engine = RenderStrategyFactory.createRenderer(_streamParams);
        // The factory result is used without a null check.
        if (!engine.start()) {
            LastErrorHolder.getInstance().setCode(engine.getLastErrorCode());
            return false;
        }

        markPlaying(payerDevice, payerChannel);

        engine.setPlayEndListener(playEndCallback);
        engine.setTimeListener(osdTimerCallback);
        engine.setEndListener(exceptionCallback);

        return true;
    }

    /**
     * The engine is stopped before the playing flag is cleared and the login is released.
     */
    @Override
    public synchronized void stopPlay() {
        super.stopPlay();
        markStopped();
        if (engine != null) {
            engine.stop();
            engine = null;
        }

        LocalChannel payerChannel = getChannel();
        clearPlaying(payerChannel);
        LocalDeviceBusiness.getInstance().releaseLogin(getDevice());
    }
}
