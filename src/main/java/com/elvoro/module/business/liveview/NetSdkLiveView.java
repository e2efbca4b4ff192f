/*
 * Plays live video from a device session opened through the network SDK, and feeds each received
 * data block into the FramePlayer pipeline through onStreamData. The constructor calls prepare,
 * which builds the real-data callback and the encryption callback. start opens a normal or
 * zero-channel preview on the login handle, asks for a key frame and waits for the first frame,
 * and calls retryStart if none arrives. stop and the encryption handler share state and sessionId.
 * The PTZ calls reuse sessionId and succeed only when a port is open and the state is neither STOP
 * nor START.
 */
package com.elvoro.module.business.liveview;

import com.elvoro.core.error.AppErrorCode;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_CLIENTINFO;
import com.hikvision.netsdk.RealPlayCallBack;
import com.elvoro.core.constants.DebugConstant;
import com.elvoro.module.business.render.task.PlainChannelTask;
import com.elvoro.module.business.render.task.TaskBase;
import com.elvoro.module.business.playback.settings.CountedOption;
import com.elvoro.module.business.playback.settings.FrameConfig;
import com.elvoro.module.business.support.CloudLog;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

public class NetSdkLiveView extends FramePlayer {
    /**
     * Log tag, used only when the encryption handler reports an encrypted stream.
     */
    private static final String TAG2 = "LiveViewPC4500";
    /**
     * Casts the shared play configuration, so it throws ClassCastException if the player was built
     * with a TaskBase that is not a PlainChannelTask.
     */
    protected PlainChannelTask getPlainChannelTask() { return (PlainChannelTask) super.getPlayConfig(); }
    /**
     * Created in prepare and handed to the SDK on each start, so it stays null until the
     * constructor has run prepare.
     */
    private RealPlayCallBack realPlayCallBack = null;
    /**
     * Counts key-needed encryption reports since the last start; only the first report after each
     * start sets the error and stops playback.
     */
    private int encryptCount = 0;

    public NetSdkLiveView(TaskBase playerOptions) {
        super(playerOptions);
        // Runs here rather than in the superclass so realPlayCallBack and encryptTypeCallback
        // exist before start hands them to the SDK.
        prepare();
    }

    @Override
    public boolean ptzControl(boolean stop, final int command, int speed) {
        // A command outside 0..21 gives -1 and fails with 5606 before any state check.
        final int sdkCommand = toPtzCommand(command);
        if (-1 == sdkCommand) {
            setErrorCode(AppErrorCode.ERROR_PARAMETER_ERROR);
            return false;
        } else if (-1 == port
                || BasePlayer.PlayState.STOP == state
                || BasePlayer.PlayState.START == state) {
            setErrorCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
            return false;
        }
        // For a start request, a stop of the same command is sent first; if it fails the call
        // returns.
        if (!stop) {
            if (!ptzController.ptzControlWithSpeed(sessionId, true, sdkCommand, speed)) {
                setErrorCode(ptzController.getLastErrorCode());
                return false;
            }
        }
        // This sends the requested start or stop.
        if (!ptzController.ptzControlWithSpeed(sessionId, stop, sdkCommand, speed)) {
            setErrorCode(ptzController.getLastErrorCode());
            return false;
        }
        return true;
    }

    @Override
    public boolean ptzPreset(int command, int presetIndex) {
        // Same command mapping and checks as ptzControl, but sends a preset command (set/clear/go
        // to preset).
        final int sdkCommand = toPtzCommand(command);
        if (-1 == sdkCommand) {
            setErrorCode(AppErrorCode.ERROR_PARAMETER_ERROR);
            return false;
        } else if (-1 == port
                || BasePlayer.PlayState.STOP == state
                || BasePlayer.PlayState.START == state) {
            setErrorCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
            return false;
        }
        // presetIndex is passed through without a range check; both the result and the error code
        // come from the controller.
        if (!ptzController.ptzPreset(sessionId, sdkCommand, presetIndex)) {
            setErrorCode(ptzController.getLastErrorCode());
            return false;
        }
        return true;
    }

    @Override
    public boolean start() {
        boolean _op_result = false;
        // The whole start runs under stateLock, including the first-frame wait, so a stop from
        // another thread blocks until start returns; the encryption thread changes state and the
        // latch without this lock.
        synchronized (stateLock) {
            // 重置加密回调计数
            encryptCount = 0;

            // If the superclass start fails, no session is opened and the call returns false.
            if (false == super.start()) return false;
            PlainChannelTask _op_parameters = getPlainChannelTask();
            CountedOption deviceParams = _op_parameters.getChannelSpec();
            FrameConfig streamParams = _op_parameters.getOptionsSpec();
            // Channel type 2 (zero channel) selects zero-channel preview, which always uses
            // channel 1 and requests no key frame.
            if (streamParams.getChannelType() == 2) {
                NET_DVR_CLIENTINFO _preview_params = new NET_DVR_CLIENTINFO();
                _preview_params.lChannel = 1;
                _preview_params.lLinkMode = 0;
                _preview_params.sMultiCastIP = null;
                // The returned handle is stored in sessionId, which stop and the PTZ calls use
                // later; -1 means the SDK call failed.
                sessionId = HCNetSDK.getInstance().NET_DVR_ZeroStartPlay(deviceParams.getLoginHandle(), _preview_params, realPlayCallBack, true);
            } else {
                NET_DVR_CLIENTINFO _preview_params = new NET_DVR_CLIENTINFO();
                _preview_params.lChannel = streamParams.getChannel();
                // Stream type 0 gives link mode 0, and any other stream type, for example 1, gives
                // the value with only the top bit set.
                _preview_params.lLinkMode = streamParams.getStreamType() == 0 ? 0 : 0x80000000;
                _preview_params.sMultiCastIP = null;
                sessionId = HCNetSDK.getInstance().NET_DVR_RealPlay_V30(deviceParams.getLoginHandle(), _preview_params, realPlayCallBack, true);
            }
            // On failure the SDK's last error becomes the app error code and the state becomes
            // STOP, so a later stop skips NET_DVR_StopRealPlay because sessionId is -1.
            if (-1 == sessionId) {
                state = BasePlayer.PlayState.STOP;
                setErrorCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
                return false;
            }

            if (streamParams.getChannelType() == 2) {
                // nothing
            } else {
                // Stream type 0 requests a main-stream key frame, 1 requests a sub-stream key
                // frame, and any other value requests none; the results of these calls are not
                // checked.
                switch (streamParams.getStreamType()) {
                    case 0://main
                        HCNetSDK.getInstance().NET_DVR_MakeKeyFrame(deviceParams.getLoginHandle(), streamParams.getChannel());
                        break;
                    case 1://sub
                        HCNetSDK.getInstance().NET_DVR_MakeKeyFrameSub(deviceParams.getLoginHandle(), streamParams.getChannel());
                        break;
                    default:
                        break;
                }
            }
            if (!awaitFirstFrame()) {

                // A STOP state here means stop or the encryption handler ended playback during
                // the wait, so no restart is attempted.
                if (state != BasePlayer.PlayState.STOP) {
                    // The failed session is closed and the player released before retryStart opens
                    // a new one with the same task; retryStart's result becomes the return value.
                    HCNetSDK.getInstance().NET_DVR_StopRealPlay(sessionId);
                    sessionId = -1;
                    release();
                    _op_result = retryStart(_op_parameters);
                }
            } else {
                state = BasePlayer.PlayState.PLAY;
                _op_result = true;
            }
        }
        return _op_result;
    }

    // 4500中通道的id作为参数传入各展示模式中
    protected int toPtzCommand(int command) {
        // Maps the app's command numbers 0..21 to SDK command codes, for example 0 gives 29 and 15
        // gives 2; 6 gives 27 and 7 gives 26, so the codes do not rise with the input. Any other
        // value, negatives included, leaves -1.
        int key = -1;
        switch (command) {
            case 0:
                key = 29;
                break;
            case 1:
                key = 21;
                break;
            case 2:
                key = 22;
                break;
            case 3:
                key = 23;
                break;
            case 4:
                key = 24;
                break;
            case 5:
                key = 25;
                break;
            case 6:
                key = 27;
                break;
            case 7:
                key = 26;
                break;
            case 8:
                key = 28;
                break;
            case 9:
                key = 11;
                break;
            case 10:
                key = 12;
                break;
            case 11:
                key = 13;
                break;
            case 12:
                key = 14;
                break;
            case 13:
                key = 15;
                break;
            case 14:
                key = 16;
                break;
            case 15:
                key = 2;
                break;
            case 16:
                key = 3;
                break;
            case 17:
                key = 4;
                break;
            case 18:
                key = 5;
                break;
            case 19:
                key = 8;
                break;
            case 20:
                key = 9;
                break;
            case 21:
                key = 39;
                break;
            default:
                break;
        }
        return key;
    }

    @Override
    public void stop() {
        synchronized (stateLock) {
            // Setting STOP first makes the start wait path and the encryption handler skip their
            // own restart or cleanup.
            state = BasePlayer.PlayState.STOP;
            // An active recording is stopped before the session is closed.
            if (recorder.isRecording()) recorder.stop();
            // sessionId is -1 after a failed start or an earlier stop, so a repeated stop does not
            // close the session a second time.
            if (-1 != sessionId) {
                HCNetSDK.getInstance().NET_DVR_StopRealPlay(sessionId);
                sessionId = -1;
            }
            release();
            // The superclass stop runs last, after the SDK session and the player have been
            // released.
            super.stop();
        }
    }

    @Override
    protected void prepare() {
        realPlayCallBack = new RealPlayCallBack() {
            @Override
            public void fRealDataCallBack(int sessionKey, int streamType, byte[] streamData, int length) {
                if (DebugConstant.DEBUG.PRINT_APP_LOG_TO_SDCARD.is()) {
                    Player.MPInteger width = new Player.MPInteger();
                    Player.MPInteger height = new Player.MPInteger();
                    Player.getInstance().getPictureSize(port, width, height);
                }
                onStreamData(streamType, streamData, length);
                if (DebugConstant.DEBUG.PRINT_APP_LOG_TO_SDCARD.is()) {
                    Player.MPInteger width = new Player.MPInteger();
                    Player.MPInteger height = new Player.MPInteger();
                    Player.getInstance().getPictureSize(port, width, height);
                }
            }
        };
        encryptTypeCallback = new PlayerCallBack.PlayerEncryptTypeCB() {
            @Override
            public void onEncrypt(int nPort, int nType, int nDataSize, int nIsNeedKey) {
                // an encrypted stream is reported once, then playback is stopped
                if (nIsNeedKey == 0) {
                    // encryptCount is reset only by start, so further reports during the same
                    // session do nothing.
                    encryptCount++;
                    if (encryptCount == 1) {
                        setErrorCode(AppErrorCode.ERROR_VIDEO_ENCRYPT_ERROR);

                        // Stopping runs on a new thread, not inside the player callback, because
                        // stop waits for stateLock and releases the player.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                CloudLog.info(TAG2, "回调已加密");

                                state = BasePlayer.PlayState.STOP;
                                // Releases a start still waiting for the first frame, so it sees
                                // STOP and returns without restarting.
                                if (firstFrameLatch.getCount() > 0) firstFrameLatch.countDown();
                                // The listener receives the encryption error before stop runs.
                                if (streamErrorListener != null)
                                    streamErrorListener.onStreamError(AppErrorCode.ERROR_VIDEO_ENCRYPT_ERROR);
                                // stop needs stateLock, so here it waits for any start still
                                // holding that lock to return.
                                stop();
                            }
                        }).start();
                    }
                }
            }
        };
    }

    @Override
    protected TaskBase getPlayConfig() {
        // Returns the same object as getPlainChannelTask, typed as TaskBase.
        return getPlainChannelTask();
    }
}
