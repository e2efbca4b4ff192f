/*
 * Plays one channel of a LocalDevice. startPlay checks the network, logs into the device, and
 * builds a PlainChannelTask from the login handle, encryption option, channel type, index and
 * quality. It then starts an engine created by RenderStrategyFactory, retrying once at quality 0
 * on certain errors. After a successful start, the stream configuration is created and the
 * channel's decode mode is recorded. stopPlay marks the player stopped, stops and drops the engine
 * and releases the device login. Both methods are synchronized on this player, but markStopped is
 * not, so startPlay rechecks isStopped after slow steps such as login.
 */
package com.elvoro.module.business.play.task;

import android.os.Handler;

import com.elvoro.core.error.AppErrorCode;
import com.elvoro.module.business.alarmout.LocalDeviceBusiness;
import com.elvoro.module.business.login.PreviewPreferences;
import com.elvoro.module.business.render.RenderStrategyFactory;
import com.elvoro.module.business.render.task.PlainChannelTask;
import com.elvoro.module.business.playback.settings.CountedOption;
import com.elvoro.module.business.playback.settings.FrameConfig;
import com.elvoro.module.business.playback.settings.RenderTarget;
import com.elvoro.module.business.streamconfig.StreamConfigBusiness;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.channel.LocalChannel;
import com.elvoro.module.error.LastErrorHolder;

/**
 * Live player for a LocalDevice channel; startPlay builds and starts the engine and stopPlay tears
 * it down. pause, resume, speedFast and speedSlow always return false here.
 */
public class PlaybackPlayer extends BasePlayer {
    /**
     * True only between a successful start and stopPlay; only markPlaying and clearPlaying touch
     * it.
     */
    private boolean playing;

    public PlaybackPlayer(PlayViewHolder displayView, LocalDevice mediaEntity, LocalChannel channelEntity, Handler handler) {
        super(displayView, mediaEntity, channelEntity, handler);
        this.playing = false;
    }

    private void clearPlaying(LocalChannel channelEntity) {
        if (this.playing) {
            this.playing = false;
        }

    }

    /**
     * Called only after engine.start has succeeded, for either the first engine or the retry
     * engine.
     */
    private void markPlaying(LocalDevice device, LocalChannel channelEntity) {
        this.playing = true;
        StreamConfigBusiness.getInstance().createStreamConfig(device, channelEntity);
        StreamConfigBusiness.getInstance().loadStreamAbility(device, channelEntity);
        if (this.engine != null) {
            boolean hardDecode = this.engine.isHardDecode();
            channelEntity.setHardDecoding(hardDecode);
        }

    }

    private LocalDevice getDevice() {
        return (LocalDevice) this.mediaEntity;
    }

    private LocalChannel getChannel() {
        return (LocalChannel) this.channelEntity;
    }

    /**
     * A stopped player returns false without calling the engine or setting an error; if the player
     * is stopped while the call runs, the engine's error is not recorded.
     */
    public boolean ptzPreset(int command, int presetIndex) {
        boolean succeed = false;
        if (this.engine == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
        } else if (!this.isStopped()) {
            boolean suc = this.engine.ptzPreset(command, presetIndex);
            if (!suc) {
                if (!this.isStopped()) {
                    LastErrorHolder.getInstance().setCode(this.engine.getLastErrorCode());
                }
            } else {
                succeed = true;
            }
        }

        return succeed;
    }

    /**
     * Unlike ptzPreset, a failure is recorded even if the player was stopped during the call.
     */
    public boolean ptzControl(boolean stop, int command, int speed) {
        boolean succeed = false;
        if (this.engine == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
        } else if (!this.isStopped()) {
            boolean suc = this.engine.ptzControl(stop, command, speed);
            if (!suc) {
                LastErrorHolder.getInstance().setCode(this.engine.getLastErrorCode());
            } else {
                succeed = true;
            }
        }

        return succeed;
    }

    /**
     * Synchronized with stopPlay so a stop cannot interleave with engine creation. Returns
     * true only when an engine started; when stopped the last error is set to 0.
     */
    public synchronized boolean startPlay() {
        boolean result = false;
        if (super.startPlay()) {
            if (this.isStopped()) {
                LastErrorHolder.getInstance().setCode(0);
            } else if (LocalDeviceBusiness.getInstance().login(this.getDevice())) {
                // A login count of exactly 1 triggers an asynchronous refresh of the device's
                // channel names.
                if (this.getDevice().getLoginCount() == 1) {
                    LocalDeviceBusiness.getInstance().refreshChannelNamesAsync(this.getDevice());
                }

                if (this.isStopped()) {
                    LocalDeviceBusiness.getInstance().releaseLogin(this.getDevice());
                    LastErrorHolder.getInstance().setCode(0);
                } else {
                    LocalDevice device = this.getDevice();
                    LocalChannel channel = this.getChannel();
                    // An encrypt status of 1 selects the encrypted option and passes the device's
                    // verification code; otherwise the account stays null.
                    boolean cloud = device.getVideoEncryptStatus() == 1;
                    String cloudAccount = null;
                    if (cloud) {
                        cloudAccount = device.getVerificationCode();
                    }

                    CountedOption option = new CountedOption(device.getLoginHandle(), cloud, cloudAccount);
                    int quality = channel.getQuality();
                    // Example: with quality 1 and pending quality 0, the stream starts at quality
                    // 0.
                    int code = channel.getPendingQuality();
                    // A pending quality of 255 leaves the quality value unchanged; any other value
                    // replaces it.
                    if (code != 255) {
                        quality = code;
                    }

                    FrameConfig setting = new FrameConfig(channel.getChannelType(), channel.getIndex(), quality);
                    RenderTarget config = this.buildConfig(this.getDisplayView());
                    PlainChannelTask task = new PlainChannelTask(config, option, setting);
                    // The decode mode requested here comes from the preference; the engine's
                    // actual mode is read back in markPlaying.
                    boolean hardDecode = PreviewPreferences.getInstance().isEnabled();
                    task.setHardDecode(hardDecode);
                    // The engine is stored before it starts, so even after a failed start,
                    // stopPlay still stops it and releases the login.
                    this.engine = RenderStrategyFactory.createRenderer(task);
                    this.engine.setStreamErrorListener(this.errorCodeCallback);
                    boolean suc = this.engine.start();
                    if (suc) {
                        this.markPlaying(device, channel);
                        return true;
                    }

                    int errorCode;
                    // The retry runs only when quality or pending quality is 1, and at most once;
                    // the retry engine does not get the progress listener.
                    if (channel.getQuality() == 1 || channel.getPendingQuality() == 1) {
                        errorCode = this.engine.getLastErrorCode();
                        // On these errors, reset the channel's stream settings to defaults and try once more
                        if (28 == errorCode || 23 == errorCode || 29 == errorCode || 404 == errorCode || 410 == errorCode || 416 == errorCode || 91 == errorCode) {
                            StreamConfigBusiness.getInstance().disableSubStream(channel);
                            StreamConfigBusiness.getInstance().loadStreamAbility(device, channel);
                            // Trace: quality 1, pending quality 255, and the start fails with 404;
                            // the channel becomes quality 0 with pending quality 255, and the
                            // retry reuses the same render target and option at quality 0.
                            channel.setPendingQuality(255);
                            channel.setQuality(0);
                            setting.setQuality(0);
                            PlainChannelTask retryTask = new PlainChannelTask(config, option, setting);
                            retryTask.setHardDecode(hardDecode);
                            this.engine = RenderStrategyFactory.createRenderer(retryTask);
                            boolean successed = this.engine.start();
                            if (successed) {
                                this.markPlaying(device, channel);
                                return true;
                            }
                        }
                    }

                    // If the retry ran and failed, this reads the retry engine's error; otherwise
                    // it reads the first engine's error.
                    errorCode = this.engine.getLastErrorCode();
                    LastErrorHolder.getInstance().setCode(errorCode);
                }
            }
        }

        return result;
    }

    /**
     * The channel flags are cleared and the stopped mark is set even when there is no engine. The
     * login is released only when an engine exists, which is the case after any login that reached
     * engine creation.
     */
    public synchronized void stopPlay() {
        super.stopPlay();
        this.markStopped();
        if (this.engine != null) {
            this.engine.stop();
            this.engine = null;
            this.clearPlaying(this.getChannel());
            LocalDevice de = this.getDevice();
            LocalDeviceBusiness.getInstance().releaseLogin(de);
        }

    }

    public boolean pause() {
        return false;
    }

    public boolean resume() {
        return false;
    }

    public boolean speedFast() {
        return false;
    }

    public boolean speedSlow() {
        return false;
    }
}
