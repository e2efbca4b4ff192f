/*
 * Starts live preview of a remote device channel and sends PTZ commands to it. startPlay first
 * passes the base check, then asks the video SDK for extended device info and has
 * DevicePwdVerifier check the password. It then packs the device's addresses and ports, a display
 * target and the STUN server into a stream task. RenderStrategyFactory turns that task into the
 * engine, which is started. Each failure records a code in LastErrorHolder and returns false.
 * startPlay and stopPlay are synchronized on the task, while PTZ calls are not and rely on the
 * engine reference and the stopped flag.
 */
package com.elvoro.module.business.play.task;

import android.os.Handler;

import com.elvoro.core.error.AppErrorCode;
import com.elvoro.core.utils.AppUtils;
import com.elvoro.module.business.oblatix.DevicePwdVerifier;
import com.elvoro.module.business.login.PreviewPreferences;
import com.elvoro.module.business.playback.settings.LabeledPort;
import com.elvoro.module.business.playback.settings.ListModel;
import com.elvoro.module.business.playback.settings.PlayParams;
import com.elvoro.module.business.playback.settings.RenderTarget;
import com.elvoro.module.business.render.RenderStrategyFactory;
import com.elvoro.module.business.render.task.ListChannelTask;
import com.elvoro.module.entity.DeviceProfile;
import com.elvoro.module.entity.channel.RemoteChannel;
import com.elvoro.module.error.LastErrorHolder;
import com.dalsabex.cmp.function.oblatix.sdk.VideoSdkApi;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.main.AppManager;

/**
 * The device and channel are held by the base as generic entities and are cast back by the two
 * private getters.
 */
public class LiveTask extends BasePlayer {

    public LiveTask(PlayViewHolder holder, DeviceProfile mediaEntity, RemoteChannel channelEntity, Handler handler) {
        super(holder, mediaEntity, channelEntity, handler);
    }

    /**
     * Casts the inherited media entity back to the DeviceProfile the constructor received.
     */
    private DeviceProfile getDevice() {
        return (DeviceProfile) mediaEntity;
    }

    private RemoteChannel getChannel() {
        return (RemoteChannel) channelEntity;
    }

    @Override
    public boolean ptzPreset(int command, int presetIndex) {
        // A null engine means startPlay has not succeeded or stopPlay has released it, so
        // ERROR_CONSECUTION_ERROR is recorded.
        if (engine == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
            return false;
        }

        // A stopped task fails quietly and leaves the last error code as it was.
        if (isStopped()) {
            return false;
        }

        if (!engine.ptzPreset(command, presetIndex)) {
            // The engine's own code is recorded only if no stop arrived while the preset command
            // ran; otherwise the previous code stays.
            if (!isStopped()) {
                LastErrorHolder.getInstance().setCode(engine.getLastErrorCode());
            }
            return false;
        }

        return true;
    }

    @Override
    public boolean ptzControl(boolean stop, int command, int speed) {
        if (engine == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
            return false;
        }

        if (isStopped()) {
            return false;
        }

        // If the task was stopped while the PTZ command ran, 5609 is recorded instead of the
        // engine's own code.
        if (!engine.ptzControl(stop, command, speed)) {
            if (isStopped()) {
                LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_LIVEVIEWSTOPED);
            } else {
                LastErrorHolder.getInstance().setCode(engine.getLastErrorCode());
            }
            return false;
        }

        return true;
    }

    /**
     * Synchronized with stopPlay, so an engine cannot be created while a stop is tearing one down.
     */
    @Override
    public synchronized boolean startPlay() {
        // The base check runs first, and its failure is returned as is without setting a code
        // here.
        if (super.startPlay() == false) {
            return false;
        }

        // When the task is stopped before any work is done, code 0 is recorded, so the caller sees
        // a failure that carries no error.
        if (isStopped()) {
            LastErrorHolder.getInstance().setCode(0);
            return false;
        }

        DeviceProfile payerDevice = getDevice();
        RemoteChannel channelModel = getChannel();
        DeviceInfoEx infoEx;
        try {
            // Looks up connection details for the device address and channel index; a
            // BaseException's own code becomes the last error.
            infoEx = VideoSdkApi.getApi().getDeviceInfoEx(payerDevice.getAddress(), channelModel.getIndex());
        } catch (BaseException e) {
            e.printStackTrace();
            AppUtils.log().i("getDeviceInfoError" + " ErrorCode" + e.getErrorCode());
            LastErrorHolder.getInstance().setCode(e.getErrorCode());
            return false;
        }

        // A null result that comes without an exception is reported with the fixed code 120008.
        if (infoEx == null) {
            LastErrorHolder.getInstance().setCode(120008);
            return false;
        }

        // If the password check refuses the device, code 120010 is recorded and no stream is
        // built.
        if (!DevicePwdVerifier.getInstance().checkAuthorization(payerDevice, infoEx)) {
            LastErrorHolder.getInstance().setCode(120010);
            return false;
        }

        try {
            // The STUN address and port are read from the SDK's server info and are wrapped in the
            // ListModel below.
            String stunIp = AppManager.getInstance().getServerInfo().getStun1Addr();
            int stunPort = AppManager.getInstance().getServerInfo().getStun1Port();
            // Only an encrypt flag of exactly 1 marks the stream as encrypted, and the device
            // password is passed in either case.
            boolean encrypted = infoEx.getIsEncrypt() == 1;
            PlayParams _playParams = new PlayParams(encrypted, payerDevice.getPassword());
            // The device ID serves as both path and serial, and each public address and port is
            // copied next to its local counterpart.
            _playParams.setPath(infoEx.getDeviceID());
            _playParams.setDeviceSerial(infoEx.getDeviceID());
            _playParams.setDeviceIp(infoEx.getDeviceIP());
            _playParams.setLocalDeviceIp(infoEx.getLocalDeviceIp());
            _playParams.setCmdPort(infoEx.getCmdPort());
            _playParams.setLocalCmdPort(infoEx.getLocalCmdPort());
            _playParams.setStreamPort(infoEx.getStreamPort());
            _playParams.setLocalStreamPort(infoEx.getLocalStreamPort());
            _playParams.setTtsIp(infoEx.getTtsIp());
            _playParams.setTtsPort(infoEx.getTtsPort());
            _playParams.setCasIp(infoEx.getCasIp());
            _playParams.setCasPort(infoEx.getCasPort());
            _playParams.setVtmIp(infoEx.getVtmIp());
            _playParams.setVtmPort(infoEx.getVtmPort());

            // The display target uses the channel index as its port with 1 as the second argument,
            // is labelled with the device ID and carries the channel's quality.
            LabeledPort _displayTarget = new LabeledPort(channelModel.getIndex(), 1);
            _displayTarget.setLabel(infoEx.getDeviceID());
            _displayTarget.setQuality(channelModel.getQuality());

            ListModel _serverInfo = new ListModel(stunIp, stunPort);
            RenderTarget _engineConfig = buildConfig(getDisplayView());
            ListChannelTask _streamParams = new ListChannelTask(_engineConfig, _playParams, _displayTarget, _serverInfo);
            _streamParams.setHardDecode(PreviewPreferences.getInstance().isEnabled());
            _streamParams.setVisible(true);
            // The factory builds a renderer from the assembled stream task; a BaseException from
            // any step in this block records its code and returns false.
            engine = RenderStrategyFactory.createRenderer(_streamParams);
        } catch (BaseException e) {
            e.printStackTrace();
            LastErrorHolder.getInstance().setCode(e.getErrorCode());
            return false;
        }

        // A null renderer returns false without setting a code.
        if (engine == null) {
            return false;
        }

        // If start fails, the engine stays assigned and is released only by a later stopPlay.
        if (!engine.start()) {
            LastErrorHolder.getInstance().setCode(engine.getLastErrorCode());
            return false;
        }

        if (engine != null) {
            // After a successful start, the engine's protocol is written back to the channel and
            // stream errors are routed to errorCodeCallback.
            channelModel.setProtocol(engine.getProtocol());
            engine.setStreamErrorListener(errorCodeCallback);
        }

        return true;
    }

    /**
     * Any pending password prompt for the device is cancelled before the engine is stopped and
     * released.
     */
    @Override
    public synchronized void stopPlay() {
        super.stopPlay();

        DevicePwdVerifier.getInstance().cancelAuthorization(getDevice());
        // The task is marked stopped before the engine stops, so an unsynchronized PTZ call whose
        // command fails meanwhile sees the stop.
        markStopped();
        if (engine != null) {
            engine.stop();
            // Clearing the reference makes later PTZ calls record ERROR_CONSECUTION_ERROR and lets
            // a second stopPlay skip the engine.
            engine = null;
        }
    }

    /**
     * Live preview cannot pause, resume or change speed, so all four of these methods return
     * false.
     */
    @Override
    public boolean pause() {
        return false;
    }

    @Override
    public boolean resume() {
        return false;
    }

    @Override
    public boolean speedFast() {
        return false;
    }

    @Override
    public boolean speedSlow() {
        return false;
    }
}
