/*
 * Runs two-way voice talk on the current play window (mCurPlayWindow, inherited from
 * BaseFunControl) through the shared VoiceTalkManager instance. Opening checks, in order, that the
 * window is playing, that audio recording is granted and the mic really records, and that device
 * and channel are local. It then picks the talk channel, logs in to the device, starts the
 * manager, and marks the channel and window icon. Closing stops the manager and releases the
 * matching device login. The exception listener registered in the constructor closes the talking
 * window on the UI thread, and open failures are shown on the window OSD through checkErrorCode.
 */
package com.elvoro.iVMSHD.contents.live.voice;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.support.v4.content.ContextCompat;

import com.elvoro.core.error.AppErrorCode;
import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.contents.live.BaseFunControl;
import com.elvoro.iVMSHD.contents.live.play.OSDManager;
import com.elvoro.iVMSHD.contents.live.play.PlayWindow;
import com.elvoro.module.business.alarmout.LocalDeviceBusiness;
import com.elvoro.module.business.voice.VoiceTalkManager;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.channel.LocalChannel;
import com.elvoro.module.error.LastErrorHolder;
import com.elvoro.view.common.CustomToast;
import com.elvoro.view.contents.play.group.IWindowStructDisplayIconViewHandler;
import com.elvoro.view.outInter.enumeration.WINDOW_STATUS;
import com.elvoro.view.string.ErrorStrManager;

import java.util.ArrayList;

public class VoiceTalkControl extends BaseFunControl
{

    /**
     * Kept by reference, so windows the caller adds or removes later are seen by closeVoiceTalkAll
     * and closeVoiceTalkOthers; null entries are skipped.
     */
    private final      ArrayList<PlayWindow>                       mPlayWindowList;
    private     VoiceTalkManager.ExceptionListener              mVoiceTalkExceptionListener;
    /**
     * Reset by calCalChannelNo before every start; stays 1 for default talk.
     */
    private     int                                             mVoiceChannelNo             = 1;
    /**
     * 0 is used for default talk and 1 for IPC talk; the value is passed unchanged to
     * VoiceTalkManager.start.
     */
    private     int                                             mVoiceTalkType              = 0;
    /**
     * May be null; every call site checks before notifying.
     */
    private final      IVoiceTalkControlCallback               mVoiceTalkControlCallback;

    public VoiceTalkControl(ArrayList<PlayWindow> playWindowList, IVoiceTalkControlCallback voiceTalkControlCallback)
    {
        mPlayWindowList = playWindowList;
        mVoiceTalkControlCallback = voiceTalkControlCallback;
        initListener();
    }

    /**
     * Type 1 derives the talk channel from the device's start talk channel, the channel number and
     * the start IP channel, e.g. 33 + 2 - 32 = 3; any other type always talks on channel 1.
     */
    private void calChannelNo(int type,LocalDevice device,LocalChannel channel) {
        mVoiceTalkType = type;
        if (1 == mVoiceTalkType){
            mVoiceChannelNo = device.getStartTalkChannel() + channel.getIndex()-device.getStartIpChannel();
        }else{
            mVoiceChannelNo = 1;
        }
    }

    /**
     * Shows the last stored error code on the current window OSD; Integer.MIN_VALUE is taken as no
     * specific code and falls back to the intercom start failure text. Only the permission path in
     * openVoiceTalk stores a code itself, so other failures show whatever code was stored last.
     */
    private void checkErrorCode()
    {
        int errorCode = LastErrorHolder.getInstance().getCode();
        String errorStr = ErrorStrManager.getErrorString(errorCode);
        if (errorCode == Integer.MIN_VALUE)
        {
            errorStr = ErrorStrManager.getErrorString(AppErrorCode.ERROR_INTERCOM_START_FAIL);
        }
        mCurPlayWindow.setOSDTempStr(errorStr);
        OSDManager.getInstance().windowOSDErrorCode(mCurPlayWindow);
    }

    // Starts a short recording to check that the microphone can actually be used
    private boolean checkSelfPermission()
    {
        boolean ret = true;
        int bufferSize = AudioRecord.getMinBufferSize(22050, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord mRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 22050, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        try
        {
            mRecord.startRecording();
            // State 1 is AudioRecord.RECORDSTATE_STOPPED, so a recorder that is still stopped
            // after startRecording means the mic cannot be used.
            if (mRecord.getRecordingState() == 1)
            {
                ret = false;
            }
        }
        catch (Exception e)
        {
            // An exception while starting also counts as unusable; the finally block still
            // releases the recorder before this return completes.
            return false;
        }
        finally
        {
            // Runs on every path, so the probe never leaves the mic held open.
            mRecord.release();
        }
        return ret;
    }

    /**
     * Unlike closeVoiceTalkOthers it does not require the window to be playing, so a talking
     * window in any status is closed; only the first talking window is handled before returning.
     */
    private void closeVoiceTalkAll()
    {
        for (PlayWindow playWindow : mPlayWindowList)
        {
            if (playWindow != null && VoiceTalkManager.getInstance().isRunning())
            {
                if (playWindow.getChannel() != null && playWindow.getChannel().isVoiceTalking())
                {
                    closeVoiceTalk(playWindow);
                    return;
                }
            }
        }
    }

    private void initListener()
    {
        mVoiceTalkExceptionListener = new VoiceTalkManager.ExceptionListener()
        {
            @Override
            public void onException(int userId, int err)
            {
                // The close and toast are posted to the UI thread because they touch window icons
                // and show a toast; userId and err are not used.
                Z.task().postUI(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        closeVoiceTalkAll();
                        CustomToast.showShort(R.string.kErrorIntercomException);
                    }
                });
            }
        };

        VoiceTalkManager.getInstance().setExceptionListener(mVoiceTalkExceptionListener);
    }

    /**
     * The do-while(false) lets every failed check break to the shared tail with ret still false,
     * so the callback is only fired on success.
     */
    private boolean openVoiceTalk(int type)
    {
        boolean ret = false;
        do
        {
            if (mCurPlayWindow == null)
            {
                break;
            }
            if (mCurPlayWindow.getViewHandler().getCurrWindowStatus() != WINDOW_STATUS.PLAYING)
            {
                break;
            }
            // Both the granted permission and a real recording probe must pass; a granted
            // permission with a busy or blocked mic still fails here.
            if (ContextCompat.checkSelfPermission(Z.app(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED || !checkSelfPermission())
            {
                // This is the only failure in the method that stores its own error code for
                // checkErrorCode.
                LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_INTERCOM_START_FAIL);
                break;
            }
            if (!(mCurPlayWindow.getDevice() instanceof LocalDevice) || !(mCurPlayWindow.getChannel() instanceof LocalChannel))
            {
                break;
            }
            LocalDevice localDevice = (LocalDevice) mCurPlayWindow.getDevice();
            LocalChannel localChannel = (LocalChannel) mCurPlayWindow.getChannel();
            calChannelNo(type,localDevice,localChannel);
            // Login must succeed before start, since the login handle becomes the talk's user id.
            if (!LocalDeviceBusiness.getInstance().login(localDevice))
            {
                break;
            }
            // The login handle is passed as the user id; stopVoiceTalking matches devices by this
            // same value.
            int userId = localDevice.getLoginHandle();
            
            ret = VoiceTalkManager.getInstance().start(userId, mVoiceChannelNo, mVoiceTalkType);
            // When the start fails, the login taken above is released.
            if (!ret) {
                LocalDeviceBusiness.getInstance().releaseLogin(localDevice);
            }
            // The channel flag follows the outcome, so isCurWindowVoiceTalkOpening and the close
            // methods see a failed start as not talking.
            mCurPlayWindow.getChannel().setVoiceTalking(ret);
            if (ret)
            {
                mCurPlayWindow.getViewHandler().getIconDisplayViewHandler().showIconOnLeft(IWindowStructDisplayIconViewHandler.ICON_LEFT_TYPE.VOICE_TALK);
            }
            else
            {
                mCurPlayWindow.getViewHandler().getIconDisplayViewHandler().hideIconOnLeft(IWindowStructDisplayIconViewHandler.ICON_LEFT_TYPE.VOICE_TALK);
            }
        }
        while (false);

        if (ret)
        {
            if (mVoiceTalkControlCallback != null)
            {
                mVoiceTalkControlCallback.onOpenVoiceTalk();
            }
        }
        return ret;
    }

    /**
     * Before stopping, it releases the login of the device whose login handle matches the running
     * talk's user id.
     */
    private void stopVoiceTalking()
    {
        if (VoiceTalkManager.getInstance().isRunning())
        {
            // If no device has a matching handle, no login is released but the talk is still
            // stopped.
            for (LocalDevice localDevice : LocalDeviceManager.getInstance().getDevices()) {
                if (localDevice.getLoginHandle() == VoiceTalkManager.getInstance().getUserId()){
                    LocalDeviceBusiness.getInstance().releaseLogin(localDevice);
                    break;
                }
            }
            VoiceTalkManager.getInstance().stop();
        }
    }

    /**
     * Acts only on a playing current window and stops whatever talk the manager is running, not
     * only one started from this window; it then reports onCloseVoiceTalk.
     */
    public void closeVoiceTalk()
    {
        if (mCurPlayWindow == null)
        {
            return;
        }
        if (mCurPlayWindow.getViewHandler().getCurrWindowStatus() != WINDOW_STATUS.PLAYING) {
            return;
        }
        stopVoiceTalking();
        mCurPlayWindow.getChannel().setVoiceTalking(false);
        mCurPlayWindow.getViewHandler().getIconDisplayViewHandler().hideIconOnLeft(IWindowStructDisplayIconViewHandler.ICON_LEFT_TYPE.VOICE_TALK);
        if (mVoiceTalkControlCallback != null)
        {
            mVoiceTalkControlCallback.onCloseVoiceTalk();
        }
    }

    /**
     * Has no playing check but needs the window's channel to be flagged talking; the exception
     * callback fires only when the window is the current one.
     */
    public void closeVoiceTalk(PlayWindow playWindow)
    {
        if (playWindow == null || playWindow.getChannel() == null)
        {
            return;
        }
        if (!playWindow.getChannel().isVoiceTalking())
        {
            return;
        }
        stopVoiceTalking();
        playWindow.getChannel().setVoiceTalking(false);
        playWindow.getViewHandler().getIconDisplayViewHandler().hideIconOnLeft(IWindowStructDisplayIconViewHandler.ICON_LEFT_TYPE.VOICE_TALK);
        if (playWindow.equals(mCurPlayWindow))
        {
            if (mVoiceTalkControlCallback != null)
            {
                mVoiceTalkControlCallback.onExceptionCloseVoiceTalkUpdateUI();
            }
        }
    }

    /**
     * Closes the first playing window whose channel is talking, which can be the current window
     * itself, then returns.
     */
    public void closeVoiceTalkOthers()
    {
        for (PlayWindow playWindow : mPlayWindowList)
        {
            if (playWindow != null && playWindow.getViewHandler().getCurrWindowStatus() == WINDOW_STATUS.PLAYING && VoiceTalkManager.getInstance().isRunning())
            {
                if (playWindow.getChannel() != null && playWindow.getChannel().isVoiceTalking())
                {
                    closeVoiceTalk(playWindow);
                    return;
                }
            }
        }
    }

    /**
     * Reads the per-channel flag of the current window, while isVoiceTalkOpening reads the
     * manager's global running state.
     */
    public boolean isCurWindowVoiceTalkOpening()
    {
        return mCurPlayWindow != null && mCurPlayWindow.getViewHandler().getCurrWindowStatus() == WINDOW_STATUS.PLAYING && mCurPlayWindow.getChannel().isVoiceTalking();
    }

    /**
     * IPC talk is offered only for channel type 1 on a device with a positive start talk channel.
     */
    public boolean isSupportIPC()
    {
        boolean isShow = false;
        if (mCurPlayWindow != null && mCurPlayWindow.getViewHandler().getCurrWindowStatus() == WINDOW_STATUS.PLAYING
                && mCurPlayWindow.getDevice() instanceof LocalDevice && mCurPlayWindow.getChannel() instanceof LocalChannel)
        {
            LocalDevice localDevice = (LocalDevice) mCurPlayWindow.getDevice();
            LocalChannel localChannel = (LocalChannel) mCurPlayWindow.getChannel();
            isShow = localChannel.getChannelType() == 1 && localDevice.getStartTalkChannel() > 0;
        }
        return isShow;
    }

    public boolean isVoiceTalkOpening()
    {
        return VoiceTalkManager.getInstance().isRunning();
    }

    /**
     * Type 0 makes calChannelNo use channel 1; on failure the error is written to the current
     * window OSD.
     */
    public boolean openDefaultVoiceTalk()
    {
        boolean isOpen = false;
        if (openVoiceTalk(0))
        {
            isOpen = true;
        }
        else
        {
            checkErrorCode();
        }
        return isOpen;
    }

    /**
     * Type 1 derives the channel from the device's talk and IP channel ranges; callers can check
     * isSupportIPC first.
     */
    public boolean openIPCVoiceTalk()
    {
        boolean isOpen = true;
        if (!openVoiceTalk(1))
        {
            checkErrorCode();
            isOpen = false;
        }
        return isOpen;
    }
}
