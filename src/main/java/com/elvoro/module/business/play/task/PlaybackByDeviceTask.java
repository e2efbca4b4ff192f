/*
 * Plays back recorded video of a remote channel over a time range. The constructor copies the
 * range into the inherited calendars. startPlay then fetches extended device info, checks the
 * password, optionally searches for records, and builds play parameters from either the device
 * itself or, for a cascaded device, its parent device. It then creates and starts a render engine
 * for the range, clamped to the channel's end time. Each failure records a code in LastErrorHolder
 * or returns false directly. stopPlay cancels any pending authorization, marks the task stopped
 * and releases the engine.
 */
package com.elvoro.module.business.play.task;

import android.os.Handler;

import com.elvoro.core.utils.AppUtils;
import com.elvoro.module.business.capture.RecordSearchBusiness;
import com.elvoro.module.business.oblatix.DevicePwdVerifier;
import com.elvoro.module.business.login.PreviewPreferences;
import com.elvoro.module.business.playback.settings.LabeledPort;
import com.elvoro.module.business.playback.settings.ListModel;
import com.elvoro.module.business.playback.settings.PlayParams;
import com.elvoro.module.business.playback.settings.RenderTarget;
import com.elvoro.module.business.render.RenderStrategyFactory;
import com.elvoro.module.business.render.task.TimeRangeListTask;
import com.elvoro.module.entity.DeviceProfile;
import com.elvoro.module.entity.channel.RemoteChannel;
import com.elvoro.module.error.LastErrorHolder;
import com.dalsabex.cmp.function.oblatix.sdk.VideoSdkApi;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.main.AppManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PlaybackByDeviceTask extends BasePlayer {

    /**
     * calendar is the start of the range and calendar2 its end. Only their millisecond values are
     * copied, so later changes to the caller's calendars do not affect this task. searchBeforePlay
     * is kept in the inherited field that startPlay reads.
     */
    public PlaybackByDeviceTask(PlayViewHolder holder, DeviceProfile mediaEntity, RemoteChannel channelEntity, Calendar calendar, Calendar calendar2, boolean searchBeforePlay, Handler handler) {
        super(holder, mediaEntity, channelEntity, handler);
        startCalendar.setTimeInMillis(calendar.getTimeInMillis());
        endCalendar.setTimeInMillis(calendar2.getTimeInMillis());
        this.searchBeforePlay = searchBeforePlay;
        // Both ends of the range are logged in local time in the year-month-day
        // hours:minutes:seconds pattern.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        AppUtils.log().i(" A EZVIZ回放开始时间: " + dateFormat.format(startCalendar.getTimeInMillis())
                + " 结束时间： " + dateFormat.format(endCalendar.getTimeInMillis()));
    }

    private DeviceProfile getDevice() {
        return (DeviceProfile) mediaEntity;
    }

    private RemoteChannel getChannel() {
        return (RemoteChannel) channelEntity;
    }

    /**
     * Recorded playback accepts no PTZ commands, so both PTZ methods return false without setting
     * a code.
     */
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
        // The base check runs first, and its failure is returned without setting a code here.
        if (super.startPlay() == false) {
            return false;
        }

        // When the task is stopped before any work is done, code 0 is recorded, so the failure
        // carries no error.
        if (isStopped()) {
            LastErrorHolder.getInstance().setCode(0);
            return false;
        }

        DeviceProfile mediaEntity = getDevice();
        RemoteChannel channelEntity = getChannel();

        DeviceInfoEx deviceInfo;
        try {
            // Looks up connection details for the device address and channel index; a
            // BaseException's code becomes the last error.
            deviceInfo = VideoSdkApi.getApi().getDeviceInfoEx(mediaEntity.getAddress(), channelEntity.getIndex());
        } catch (BaseException e) {
            e.printStackTrace();
            AppUtils.log().i("getDeviceInfoError" + " ErrorCode" + e.getErrorCode());
            LastErrorHolder.getInstance().setCode(e.getErrorCode());
            return false;
        }

        // A null result that comes without an exception is reported with the fixed code 120008.
        if (deviceInfo == null) {
            LastErrorHolder.getInstance().setCode(120008);
            return false;
        }

        // If the password check refuses the device, code 120010 is recorded before any search or
        // stream setup.
        if (!DevicePwdVerifier.getInstance().checkAuthorization(mediaEntity, deviceInfo)) {
            LastErrorHolder.getInstance().setCode(120010);
            return false;
        }

        // With searchBeforePlay set, a record search over the range must succeed before any stream
        // is set up.
        if (searchBeforePlay && !RecordSearchBusiness.getInstance().searchRecords(mediaEntity, channelEntity, startCalendar, endCalendar, 0)) {
            // A failed search returns false without setting a code here.
            return false;
        }

        try {
            // The STUN address and port come from the SDK's server info and end up in the
            // ListModel further down.
            String stunIp = AppManager.getInstance().getServerInfo().getStun1Addr();
            int stunPort = AppManager.getInstance().getServerInfo().getStun1Port();
            // Only an encrypt flag of exactly 1 marks the stream as encrypted, and the device
            // password is passed either way.
            boolean encrypted = deviceInfo.getIsEncrypt() == 1;
            PlayParams _playParams = new PlayParams(encrypted, mediaEntity.getPassword());

            new LabeledPort(channelEntity.getIndex(), 1);
            LabeledPort _displayTarget;

            // A cascaded device is played through the device it belongs to
            boolean isCascading = deviceInfo.getBelongDevice() != null ? true : false;
            // In the cascaded case, connection details come from the parent device and the
            // parent's channel number is used as the port. Only the local stream port still comes
            // from the child device.
            if (isCascading) {
                // The path is the parent's belong serial, while the serial field holds the
                // parent's device ID.
                _playParams.setPath(deviceInfo.getBelongDevice().getBelongSerial());
                _playParams.setDeviceSerial(deviceInfo.getBelongDevice().getDeviceID());
                _playParams.setDeviceIp(deviceInfo.getBelongDevice().getDeviceIP());
                _playParams.setLocalDeviceIp(deviceInfo.getBelongDevice().getLocalDeviceIp());
                _playParams.setCmdPort(deviceInfo.getBelongDevice().getCmdPort());
                _playParams.setLocalCmdPort(deviceInfo.getBelongDevice().getLocalCmdPort());
                _playParams.setStreamPort(deviceInfo.getBelongDevice().getStreamPort());
                _playParams.setLocalStreamPort(deviceInfo.getLocalStreamPort());
                _playParams.setDeviceSerial(deviceInfo.getBelongDevice().getDeviceID());
                _playParams.setTtsIp(deviceInfo.getBelongDevice().getTtsIp());
                _playParams.setTtsPort(deviceInfo.getBelongDevice().getTtsPort());
                _playParams.setCasIp(deviceInfo.getBelongDevice().getCasIp());
                _playParams.setCasPort(deviceInfo.getBelongDevice().getCasPort());
                _playParams.setVtmIp(deviceInfo.getBelongDevice().getVtmIp());
                _playParams.setVtmPort(deviceInfo.getBelongDevice().getVtmPort());

                // The display target is labelled with the parent's device ID.
                _displayTarget = new LabeledPort(deviceInfo.getBelongNo(), 1);
                _displayTarget.setLabel(deviceInfo.getBelongDevice().getDeviceID());
            } else {
                // A standalone device uses its own belong serial as the path and its own public
                // and local addresses and ports.
                _playParams.setPath(deviceInfo.getBelongSerial());
                _playParams.setDeviceSerial(deviceInfo.getDeviceID());
                _playParams.setDeviceIp(deviceInfo.getDeviceIP());
                _playParams.setLocalDeviceIp(deviceInfo.getLocalDeviceIp());
                _playParams.setCmdPort(deviceInfo.getCmdPort());
                _playParams.setLocalCmdPort(deviceInfo.getLocalCmdPort());
                _playParams.setStreamPort(deviceInfo.getStreamPort());
                _playParams.setLocalStreamPort(deviceInfo.getLocalStreamPort());
                _playParams.setDeviceSerial(deviceInfo.getDeviceID());
                _playParams.setTtsIp(deviceInfo.getTtsIp());
                _playParams.setTtsPort(deviceInfo.getTtsPort());
                _playParams.setCasIp(deviceInfo.getCasIp());
                _playParams.setCasPort(deviceInfo.getCasPort());
                _playParams.setVtmIp(deviceInfo.getVtmIp());
                _playParams.setVtmPort(deviceInfo.getVtmPort());

                // Here the port is the channel's own index, and the label is the device ID.
                _displayTarget = new LabeledPort(channelEntity.getIndex(), 1);
                _displayTarget.setLabel(deviceInfo.getDeviceID());
            }

            ListModel _serverInfo = new ListModel(stunIp, stunPort);
            // The playback end is limited to the channel's end time
            Calendar endCalendar = Calendar.getInstance();
            // For example, with a requested end of 18:00 and a channel end of 17:30, playback
            // stops at 17:30; with a channel end of 19:00, 18:00 is kept. The local calendar
            // shadows the field, so the stored range is not changed.
            if (channelEntity.getEndTime() < this.endCalendar.getTimeInMillis()) {
                endCalendar.setTimeInMillis(channelEntity.getEndTime());

            } else {
                endCalendar.setTimeInMillis(this.endCalendar.getTimeInMillis());
            }
            final SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // The log shows the requested end from the field next to the adjusted one.
            AppUtils.log().i(" B EZVIZ回放开始时间: " + sf.format(startCalendar.getTimeInMillis())
                    + " 结束时间： " + sf.format(this.endCalendar.getTimeInMillis())
                    + " 调整后的结束时间： " + sf.format(endCalendar.getTimeInMillis()));
            RenderTarget _engineConfig = buildConfig(getDisplayView());
            // The stream task receives the field's start and the adjusted local end.
            TimeRangeListTask _streamParams = new TimeRangeListTask(_engineConfig, _playParams, _displayTarget, _serverInfo, this.startCalendar, endCalendar);
            _streamParams.setVisible(true);
            // Hardware decoding follows the preview preference, and the engine reports later
            // whether it actually decodes in hardware.
            _streamParams.setHardDecode(PreviewPreferences.getInstance().isEnabled());
            // The factory builds a renderer for the time-range task; a BaseException anywhere in
            // this block records its code and returns false.
            engine = RenderStrategyFactory.createRenderer(_streamParams);
        } catch (BaseException e) {
            e.printStackTrace();
            AppUtils.log().i("getDeviceInfoError" + " ErrorCode" + e.getErrorCode());
            LastErrorHolder.getInstance().setCode(e.getErrorCode());
            return false;
        }

        // On a failed start, the engine's code becomes the last error and the engine stays
        // assigned until stopPlay.
        if (!engine.start()) {
            int errorCode = engine.getLastErrorCode();
            LastErrorHolder.getInstance().setCode(errorCode);
            return false;
        }

        // Listeners are attached only after a successful start: play end, on-screen time updates
        // and end events go to the inherited callbacks.
        engine.setPlayEndListener(playEndCallback);
        engine.setTimeListener(osdTimerCallback);
        engine.setEndListener(exceptionCallback);

        if (engine != null) {
            // The protocol and whether the engine actually decodes in hardware are written back to
            // the channel.
            channelEntity.setProtocol(engine.getProtocol());
            channelEntity.setHardDecoding(engine.isHardDecode());
        }

        return true;
    }

    /**
     * Any pending password prompt for the device is cancelled before the engine is stopped and
     * released, in the same order as live preview.
     */
    @Override
    public synchronized void stopPlay() {
        super.stopPlay();
        DevicePwdVerifier.getInstance().cancelAuthorization(getDevice());
        // The task is marked stopped before the engine stops and before its reference is cleared.
        markStopped();
        if (engine != null) {
            engine.stop();
            // Clearing the reference lets a second stopPlay skip the engine.
            engine = null;
        }
    }
}
