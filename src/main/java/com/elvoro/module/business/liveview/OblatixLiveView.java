/*
 * Plays live video fetched by a StreamLoader that prepare builds from the channel task's device,
 * stream and service settings, and the loader calls onData, onMessage and onStatistics on this
 * object. start launches the loader and waits for the first frame. On success it registers a
 * polling listener whose ticks build toward a restart, and each received data block cancels that
 * by resetting retryCount. With Config2.logEnabled, a monitor callback counts ticks and, once
 * enough have passed without data, stops playback and reports an error. stateLock guards start,
 * stop and restartStream, while countLock guards retryCount.
 */
package com.elvoro.module.business.liveview;

import android.view.SurfaceHolder;

import com.elvoro.core.error.AppErrorCode;
import com.oblatix.stream.InitParam;
import com.dalsabex.cmp.function.error.base.ErrorType;
import com.dalsabex.cmp.function.oblatix.sdk.VideoSdkApi;
import com.dalsabex.cmp.function.stream.loader.StreamModes.StreamMode;
import com.dalsabex.cmp.function.stream.loader.StreamException;
import com.dalsabex.cmp.function.stream.loader.StreamLoader;
import com.dalsabex.cmp.function.stream.loader.StreamLoader.StreamLoadListener;
import com.elvoro.module.business.render.task.ListChannelTask;
import com.elvoro.module.business.render.task.TaskBase;
import com.elvoro.module.business.playback.settings.LabeledPort;
import com.elvoro.module.business.playback.settings.ListModel;
import com.elvoro.module.business.playback.settings.PlayParams;
import com.elvoro.module.business.liveview.PollingTimer.TimerListener;
import com.elvoro.module.business.support.CloudLog;
import com.elvoro.module.business.support.Config2;
import com.videogo.util.LocalInfo;

import org.MediaPlayer.PlayM4.Player;

/**
 * Live view over the OBLATIX stream loader. A polling timer restarts the stream when no data
 * arrives, and with logging on a monitor stops playback after a long idle period.
 */
public class OblatixLiveView extends FramePlayer implements StreamLoadListener {
    private static final String TAG3 = "LiveViewPCEZVIZ";
    /**
     * Created once in prepare and reused by every start, stop and restart.
     */
    private StreamLoader streamLoader = null;
    private TimerListener streamCallback = null;
    /**
     * Volatile because loader callback threads set it and monitor ticks read it; restartStream
     * clears it.
     */
    private volatile boolean dataReceived = false;
    private boolean reconnecting = false;
    private final Object countLock = new Object();
    /**
     * Poll ticks since the last data block or restart.
     */
    private int retryCount = 0;
    private PlaybackMonitor.Callback2 timerCallback = null;
    /**
     * Monitor ticks counted toward an idle stop; only an idle stop resets it, not start or
     * incoming data.
     */
    private volatile int transpondTimerCount = 0;

    public OblatixLiveView(TaskBase playerOptions) {
        super(playerOptions);
        prepare();
    }

    private void onPollTick() {
        synchronized (countLock) {
            retryCount++;
            // If DEFAULT_COUNT is N, the Nth tick with no data in between triggers restartStream,
            // which sets the count to zero whether or not the restart succeeds.
            if (retryCount >= PollingTimer.DEFAULT_COUNT) {
                if (restartStream()) retryCount = 0;
            }
        }
    }

    private void onTimerTick() {
        ++transpondTimerCount;
        CloudLog.info(TAG3, "mIIranspondTimerCallbackAcount:" + transpondTimerCount);
        // Fires when the count reaches PlaybackMonitor.idleIntervalMs and dataReceived is false.
        // The count is reset first, so later ticks cannot start another stop thread until it
        // climbs again.
        if (transpondTimerCount >= PlaybackMonitor.idleIntervalMs && !dataReceived) {
            transpondTimerCount = 0;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The video window is detached before stop so that releasing the port does
                    // not keep the surface.
                    if (!Player.getInstance().setVideoWindow(port, 0, (SurfaceHolder) null)) {
                        CloudLog.warn(TAG3, TAG3, new Throwable("player release video window failed!"));
                    }
                    // stop runs before the error is reported, and the callback is removed
                    // afterwards; stop has already removed it when logging is on.
                    stop();
                    autoStopPlay();
                    PlaybackMonitor.getInstance().removeCallback(timerCallback);
                }
            }).start();
        }
    }

    // restarts the stream loader unless playback has been stopped
    private boolean restartStream() {
        // Nests countLock inside stateLock when called from onPollTick; other callers take
        // stateLock only.
        synchronized (stateLock) {
            // When playback is stopped, the counters are cleared and false is returned without
            // touching the loader.
            if (state == BasePlayer.PlayState.STOP) {
                retryCount = 0;
                dataReceived = false;
                return false;
            }
            boolean _op_result = false;
            try {
                // A failing stop is ignored so that the start is still attempted.
                streamLoader.stop();
            } catch (StreamException e) {
            }
            try {
                _op_result = streamLoader.start();
            } catch (StreamException e) {
                // A failing start records the loader's code and leaves the result false; the
                // counters are cleared in both outcomes.
                setErrorCode(e.getCode());
                CloudLog.info(TAG3, e.getMessage());
            }
            retryCount = 0;
            dataReceived = false;
            return _op_result;
        }
    }

    private void resetRetryCount() {
        synchronized (countLock) {
            retryCount = 0;
        }
    }

    /**
     * Only reports the error to the listener and always returns true; the caller has already
     * stopped playback.
     */
    private boolean autoStopPlay() {
        CloudLog.info(TAG3, "stop oblatix play Auto");
        if (streamErrorListener != null) {
            streamErrorListener.onStreamError(AppErrorCode.ERROR_EZVIZTIME_ERROR);
        }
        return true;
    }

    protected ListChannelTask getListChannelTask() {
        return (ListChannelTask) super.getPlayConfig();
    }

    @Override
    public void onMessage(int iMessageType, int iResult) {
        CloudLog.info(TAG3, "onMessageCallBack message : " + iMessageType + ", result : " + iResult);
        // Message type 1 with a positive result, while in PLAY and before dataReceived is set,
        // sets the flag and restarts the loader on a new thread, because restartStream waits for
        // stateLock; restartStream then clears the flag again.
        if (iMessageType == 1 && iResult > 0) {
            if (state == BasePlayer.PlayState.PLAY && !dataReceived) {
                dataReceived = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        restartStream();
                    }
                }).start();
            }
        }
    }

    @Override
    public void onStatistics(int iMessageType, String iResult) {
        CloudLog.info(TAG3, "LiveView:onStatisticsCallback : " + iMessageType + ", result : " + iResult);
        // With logging on, statistics message type 1 registers the idle monitor callback;
        // timerCallback exists only when logging is on.
        if (Config2.logEnabled) {
            if (iMessageType == 1) {
                PlaybackMonitor.getInstance().addCallback(timerCallback);
            }
        }
    }

    @Override
    public void onData(int iDataType, byte[] streamData, int length) {
        // Every loader data block passes through the onStreamData override, which resets the poll
        // count first.
        onStreamData(iDataType, streamData, length);
    }

    @Override
    public boolean ptzControl(boolean stop, int command, int speed) {
        if (-1 == port
                || BasePlayer.PlayState.STOP == state
                || BasePlayer.PlayState.START == state) {
            setErrorCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
            return false;
        }
        PlayParams playParams = getListChannelTask().getChannelSpec();
        LabeledPort labeledPort = getListChannelTask().getOptionsSpec();
        // The command number is passed to the controller unmapped, with no stop-first step.
        String s;
        if (stop) {
            // The strings passed to the PTZ controller are the literal words "STOP" and "START",
            // not PlayState values.
            s = "STOP";
        } else {
            s = "START";
        }
        if (!ptzController.ptzAction(playParams, labeledPort, s, command, speed)) {
            setErrorCode(ptzController.getLastErrorCode());
            return false;
        }
        return true;
    }

    @Override
    protected void onStreamData(int streamType, byte[] streamData, int length) {
        // 取到流一定是成功的，
        resetRetryCount();
        super.onStreamData(streamType, streamData, length);
    }

    @Override
    public boolean ptzPreset(int command, int presetIndex) {
        if (-1 == port
                || BasePlayer.PlayState.STOP == state
                || BasePlayer.PlayState.START == state) {
            setErrorCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
            return false;
        }
        PlayParams playParams = getListChannelTask().getChannelSpec();
        LabeledPort labeledPort = getListChannelTask().getOptionsSpec();
        // presetIndex goes in the place that ptzControl gives to speed, and the action is always
        // "START".
        if (!ptzController.ptzSpeedAction(playParams, labeledPort, "START", command, presetIndex)) {
            setErrorCode(ptzController.getLastErrorCode());
            return false;
        }
        return true;
    }

    @Override
    public boolean start() {
        synchronized (stateLock) {
            boolean _op_result = false;
            if (false == super.start()) return false;
            try {
                // Failure is detected here only through StreamException.
                streamLoader.start();
            } catch (StreamException e) {
                ErrorType type = e.getType();
                int code = e.getCode();
                // An exception without an ErrorType leaves the error code unchanged, but start
                // still sets STOP and returns false.
                if (type != null) {
                    CloudLog.info(TAG3, "stream loader start failed : errorType = " + type.ordinal() + ", errorCode = " + code);
                    setErrorCode(code);
                }
                state = BasePlayer.PlayState.STOP;
                if (timerCallback != null)
                    PlaybackMonitor.getInstance().removeCallback(timerCallback);
                return _op_result;
            }

            if (!awaitFirstFrame()) {
                try {
                    CloudLog.info(TAG3, "取流成功后15s播放库没有触发回调，主动关闭取流");
                    streamLoader.stop();
                } catch (StreamException ex) {
                }
                // With no first frame, the loader is stopped, the player is released and
                // retryStart is tried with the same task.
                release();
                _op_result = retryStart(getListChannelTask());
            } else {
                // The polling listener is added only after the first frame, so restart ticks begin
                // counting from PLAY.
                PollingTimer.getInstance().addListener(streamCallback);
                state = BasePlayer.PlayState.PLAY;
                _op_result = true;
            }

            return _op_result;
        }
    }

    @Override
    public void stop() {
        synchronized (stateLock) {
            // stop发生的异常不会抛到外面
            state = BasePlayer.PlayState.STOP;
            if (recorder.isRecording()) recorder.stop();
            release();
            // The listener and the monitor callback are removed before the loader stops, so no
            // tick restarts it; restartStream also checks for STOP.
            PollingTimer.getInstance().removeListener(streamCallback);
            if (Config2.logEnabled)
                PlaybackMonitor.getInstance().removeCallback(timerCallback);
            try {
                streamLoader.stop();
            } catch (StreamException e) {
                ErrorType type = e.getType();
                int code = e.getCode();
                // type may be null here and is logged as it is.
                CloudLog.info(TAG3, "stream loader stop failed : errorType = " + type + ", errorCode = " + code);
            }
            super.stop();
        }
    }

    @Override
    protected void prepare() {
        PlayParams deviceParams = getListChannelTask().getChannelSpec();
        LabeledPort streamParams = getListChannelTask().getOptionsSpec();
        ListModel serviceParams = getListChannelTask().getListOptions();
        InitParam initParam = new InitParam();
        initParam.iStreamSource = 0;
        // A task that is not visible sets iStreamInhibit to 4, and a visible one sets it to 0.
        if (!getListChannelTask().isVisible()) {
            initParam.iStreamInhibit = 4;
        } else {
            initParam.iStreamInhibit = 0;
        }
        initParam.szDevIP = deviceParams.getDeviceIp();
        initParam.szDevLocalIP = deviceParams.getLocalDeviceIp();
        initParam.iDevCmdPort = deviceParams.getCmdPort();
        initParam.iDevCmdLocalPort = deviceParams.getLocalCmdPort();
        initParam.iDevStreamPort = deviceParams.getStreamPort();
        initParam.iDevStreamLocalPort = deviceParams.getLocalStreamPort();
        // Stream type 1 maps to 1, and every other value, 0 included, maps to 2.
        initParam.iStreamType = streamParams.getStreamType() == 1 ? 1 : 2;
        initParam.iChannelNumber = streamParams.getChannel();
        initParam.szDevSerial = deviceParams.getDeviceSerial();
        initParam.szChnlSerial = streamParams.getLabel();
        initParam.iVoiceChannelNumber = 1;
        initParam.szHardwareCode = LocalInfo.getInstance().getHardwareCode();
        initParam.szTtsIP = deviceParams.getTtsIp();
        initParam.iTtsPort = deviceParams.getTtsPort();
        // The access token is read once, when the view is constructed, and stored in initParam.
        initParam.szClientSession = VideoSdkApi.getApi().getAccessToken().getAccessToken();
        initParam.szPermanetkey = deviceParams.getText();
        initParam.szCasServerIP = deviceParams.getCasIp();
        initParam.iCasServerPort = deviceParams.getCasPort();
        initParam.szStunIP = serviceParams.getStunIp();
        initParam.iStunPort = serviceParams.getStunPort();
        initParam.iClnType = 13;
        initParam.iClnIspType = 0;
        initParam.szVtmIP = deviceParams.getVtmIp();
        initParam.iVtmPort = deviceParams.getVtmPort();
        // A 15000 ms loader timeout, matching the 15 s first-frame wait logged in start.
        initParam.iStreamTimeOut = 15000;

        // The listener exists from construction but is added to PollingTimer only by a successful
        // start.
        streamCallback = new TimerListener() {
            @Override
            public void onTick() {
                onPollTick();
            }
        };

        // When logging is off, timerCallback stays null; start's failure path checks for null, and
        // stop removes it only when logging is on.
        if (Config2.logEnabled)
            timerCallback = new PlaybackMonitor.Callback2() {
                @Override
                public void onTick() {
                    onTimerTick();
                }
            };

        // The loader runs in real-play mode and reports back to this object as its
        // StreamLoadListener.
        streamLoader = new StreamLoader(this, StreamMode.REALPLAY, initParam);
    }

    @Override
    protected TaskBase getPlayConfig() {
        return getListChannelTask();
    }
}
