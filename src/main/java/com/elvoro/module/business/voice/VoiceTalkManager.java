/*
 * Runs a two-way voice intercom with a device through the network SDK and a local audio engine.
 * start reads the device's current audio compression, checks that this class can handle it, and
 * then opens the engine. It starts playback, opens the SDK voice session whose callback feeds
 * received data into playback, and then starts recording with a callback that sends captured data
 * back through the session. Each failing step undoes the steps already taken and leaves its error
 * code in LastErrorHolder. stop tears everything down in reverse order, and while running, one SDK
 * exception event type is forwarded to the registered ExceptionListener.
 */
package com.elvoro.module.business.voice;

import com.elvoro.core.error.AppErrorCode;
import com.hikvision.audio.AudioCodecParam;
import com.hikvision.audio.AudioEngine;
import com.hikvision.audio.AudioEngineCallBack;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_AUDIO_CHANNEL;
import com.hikvision.netsdk.NET_DVR_COMPRESSION_AUDIO;
import com.hikvision.netsdk.VoiceDataCallBack;
import com.elvoro.module.common.ExceptionDispatcher;
import com.elvoro.module.error.LastErrorHolder;

import java.math.BigInteger;

/**
 * 语音对讲管理
 */
public class VoiceTalkManager
{
    private static final String TAG = "VoiceTalkManager";
    private final static int MODE_RECORD = 0;
    private final static int MODE_PLAY = 1;

    private static final int CODEC_TYPE_0 = 0;
    private static final int CODEC_TYPE_1 = 1;
    private static final int CODEC_TYPE_2 = 2;
    private static final int CODEC_TYPE_6 = 6;
    private static final int CODEC_TYPE_5 = 5;
    private static final int CODEC_TYPE_7 = 7;

    private static final int SAMPLE_RATE_INDEX_0 = 0; // 16000
    private static final int SAMPLE_RATE_INDEX_1 = 1; // 16000
    private static final int SAMPLE_RATE_INDEX_2 = 2; // 32000
    private static final int SAMPLE_RATE_INDEX_3 = 3; // 48000
    private static final int SAMPLE_RATE_INDEX_4 = 4; // 44100
    private static final int SAMPLE_RATE_INDEX_5 = 5; // 8000

    private static final int BIT_RATE_INDEX_10 = 10; // 80000
    private static final int BIT_RATE_INDEX_11 = 11; // 96000
    private static final int BIT_RATE_INDEX_12 = 12; // 112000
    private static final int BIT_RATE_INDEX_13 = 13; // 144000
    private static final int BIT_RATE_INDEX_14 = 14; // 160000

    private static final int ENC_TYPE_0 = 0;
    private static final int ENC_TYPE_1 = 1;
    private static final int ENC_TYPE_2 = 2;
    private static final int ENC_TYPE_3 = 3;
    private static final int ENC_TYPE_4 = 4;
    private static final int ENC_TYPE_5 = 5;
    private static final int ENC_TYPE_6 = 6;
    private static final int ENC_TYPE_7 = 7;
    private static final int ENC_TYPE_8 = 8;
    private static final int ENC_TYPE_9 = 9;

    /**
     * Lazily created in getInstance, so all callers share one intercom session and its state.
     */
    private static VoiceTalkManager instance = null;

    private int userId;
    /**
     * Set only after every step of start succeeds; it blocks a second start and makes stop do
     * nothing when no session is up.
     */
    private boolean running = false;
    private AudioEngine audioEngine = null;
    /**
     * -1 means no SDK voice session is open; startVoiceCom refuses to open another while this is 0
     * or above.
     */
    private int voiceComHandle = -1;

    /**
     * Built once in the constructor so that start can register the same object that stop later
     * removes from the dispatcher.
     */
    private ExceptionDispatcher.ExceptionListener eventListener = null;
    private ExceptionListener exceptionListener = null;

    private VoiceTalkManager()
    {
        // Only event type 32769 is passed on, and only when an ExceptionListener has been set;
        // other event types are ignored.
        eventListener = new ExceptionDispatcher.ExceptionListener()
        {
            @Override
            public void onException(int eventType, int userId, int handle)
            {
                if(exceptionListener != null)
                {
                    switch(eventType)
                    {
                        // 语音对讲异常
                        case 32769:
                            exceptionListener.onException(userId, handle);
                            break;
                        default:
                            break;
                    }
                }
            }
        };
    }

    public static synchronized VoiceTalkManager getInstance()
    {
        if(instance == null)
        {
            instance = new VoiceTalkManager();
        }

        return instance;
    }

    /**
     * Fills the engine parameters from the device's encoding type. Types 5 and 7 read sample and
     * bit rate from the device's indexes; for example, type 5 with sampling index 2 and bit-rate
     * index 4 gives codec 5, 32000 and 64000. The other handled types use fixed values. Bit width
     * 2 and one channel are set on every path. start calls this only after isSupportedAudio has
     * accepted the type, and every type accepted there has a case here.
     */
    private void convertCodecParam(NET_DVR_COMPRESSION_AUDIO localAudio, AudioCodecParam dstAudio)
    {
        switch(localAudio.byAudioEncType)
        {
            case ENC_TYPE_0:
                dstAudio.nCodecType = 3;
                dstAudio.nSampleRate = 16000;
                dstAudio.nBitRate = 16000;
                break;
            case ENC_TYPE_1:
                dstAudio.nCodecType = 2;
                dstAudio.nSampleRate = 8000;
                dstAudio.nBitRate = 64000;
                break;
            case ENC_TYPE_2:
                dstAudio.nCodecType = 1;
                dstAudio.nSampleRate = 8000;
                dstAudio.nBitRate = 64000;
                break;

            case ENC_TYPE_5:
                dstAudio.nCodecType = 5;
                dstAudio.nSampleRate = decodeSampleRate(localAudio.byAudioSamplingRate);
                dstAudio.nBitRate = decodeBitRate(localAudio.byAudioBitRate);
                break;
            case ENC_TYPE_6:
                dstAudio.nCodecType = 4;
                dstAudio.nSampleRate = 8000;
                dstAudio.nBitRate = 16000;
                break;
            case ENC_TYPE_7:
                dstAudio.nCodecType = 6;
                dstAudio.nSampleRate = decodeSampleRate(localAudio.byAudioSamplingRate);
                dstAudio.nBitRate = decodeBitRate(localAudio.byAudioBitRate);
                break;
            default:
                break;
        }

        dstAudio.nBitWidth = 2;
        dstAudio.nChannel = 1;
    }

    /**
     * Zero means success. Any other code is stored as the last error and reported as false, so
     * callers can return at once with the reason already recorded.
     */
    private boolean handleErrorCode(int errorCode)
    {
        if(errorCode != 0)
        {
            BigInteger bigInteger = new BigInteger(String.valueOf(errorCode));
            LastErrorHolder.getInstance().setCode(bigInteger.intValue());
            return false;
        }

        return true;
    }

    /**
     * Fails with ERROR_CONSECUTION_ERROR if a session is already open. Otherwise it stores the SDK
     * handle, and on -1 it records the SDK's last error, leaving the field at -1.
     */
    private boolean startVoiceCom(int userId, int channel, VoiceDataCallBack voiceCallback)
    {
        boolean ret = false;

        if(voiceComHandle >= 0)
        {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
        }
        else
        {
            voiceComHandle = HCNetSDK.getInstance().NET_DVR_StartVoiceCom_MR_V30(userId, channel, voiceCallback);

            if(-1 == voiceComHandle)
            {
                LastErrorHolder.getInstance().setCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
            }
            else
            {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * The same codec parameters go to both directions; only the mode value passed to setAudioParam
     * and the start call differ between record and play. A missing engine is recorded as
     * ERROR_CONSECUTION_ERROR.
     */
    private boolean startAudioEngine(NET_DVR_COMPRESSION_AUDIO localAudio, int mode)
    {
        AudioCodecParam audioCodecParam;
        boolean ret = false;
        int errorCode;

        if(audioEngine == null)
        {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
        }
        else
        {
            audioCodecParam = new AudioCodecParam();
            convertCodecParam(localAudio, audioCodecParam);

            if(mode == MODE_RECORD)
            {
                // record input
                errorCode = audioEngine.setAudioParam(audioCodecParam, 1);

                // Returns before startRecord if the parameters were refused, so recording never
                // begins with an unconfigured codec.
                if(!handleErrorCode(errorCode))
                {
                    return false;
                }

                // record output
                errorCode = audioEngine.startRecord();
            }
            else
            {
                // play input
                errorCode = audioEngine.setAudioParam(audioCodecParam, 2);

                if(!handleErrorCode(errorCode))
                {
                    return false;
                }

                // play output
                errorCode = audioEngine.startPlay();
            }

            ret = handleErrorCode(errorCode);
        }

        return ret;
    }

    private synchronized void stopAudioEngine(int mode)
    {
        if(audioEngine != null)
        {
            if(mode == MODE_RECORD)
            {
                // record output
                audioEngine.stopRecord();
            }
            else
            {
                // play output
                audioEngine.stopPlay();
            }

        }
    }

    /**
     * Types 0, 1, 2 and 6 are accepted as they are. Types 5 and 7 are refused when channelFlag
     * equals MODE_PLAY (1), and otherwise need a sampling index of 0 to 5 and a bit-rate index of
     * 0 to 14. For example, type 7 with flag 0, sampling index 3 and bit-rate index 14 passes,
     * while bit-rate index 15 fails. Every other type is refused.
     */
    private boolean isSupportedAudio(NET_DVR_COMPRESSION_AUDIO localAudio, int channelFlag)
    {
        boolean ret = true;

        switch(localAudio.byAudioEncType)
        {
            case ENC_TYPE_0:
            case ENC_TYPE_1:
            case ENC_TYPE_2:
            case ENC_TYPE_6:
                break;

            case ENC_TYPE_5:
            case ENC_TYPE_7:
                if(MODE_PLAY == channelFlag)
                {
                    ret = false;
                    break;
                }

                switch(localAudio.byAudioSamplingRate)
                {
                    case SAMPLE_RATE_INDEX_0:
                    case SAMPLE_RATE_INDEX_1:
                    case SAMPLE_RATE_INDEX_2:
                    case SAMPLE_RATE_INDEX_3:
                    case SAMPLE_RATE_INDEX_4:
                    case SAMPLE_RATE_INDEX_5:
                        switch(localAudio.byAudioBitRate)
                        {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case BIT_RATE_INDEX_10:
                            case BIT_RATE_INDEX_11:
                            case BIT_RATE_INDEX_12:
                            case BIT_RATE_INDEX_13:
                            case BIT_RATE_INDEX_14:
                                break;
                            default:
                                ret = false;
                                break;
                        }
                        break;
                    default:
                        ret = false;
                        break;
                }
                break;
            default:
                ret = false;
                break;
        }

        return ret;
    }

    /**
     * Called from the recording callback for each captured buffer. It does nothing while no
     * session handle is open, and on a failed send it queries the SDK's last error without storing
     * it, so send failures leave LastErrorHolder unchanged.
     */
    private boolean sendVoiceData(byte[] buffer, int size)
    {
        boolean ret = false;

        if(-1 != voiceComHandle)
        {
            if(!HCNetSDK.getInstance().NET_DVR_VoiceComSendData(voiceComHandle, buffer, size))
            {
                HCNetSDK.getInstance().NET_DVR_GetLastError();
            }
            else
            {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Indexes 0, 2 and any value without a case keep the 16000 default; for example, index 13
     * gives 144000.
     */
    private int decodeBitRate(int byAudioBitRate)
    {
        int bitRate = 16000;

        switch(byAudioBitRate)
        {
            case 1:
                bitRate = 8000;
                break;
            case 3:
                bitRate = 32000;
                break;
            case 4:
                bitRate = 64000;
                break;
            case 5:
                bitRate = 128000;
                break;
            case 6:
                bitRate = 192000;
                break;
            case 7:
                bitRate = 40000;
                break;
            case 8:
                bitRate = 48000;
                break;
            case 9:
                bitRate = 56000;
                break;
            case 10:
                bitRate = 80000;
                break;
            case 11:
                bitRate = 96000;
                break;
            case 12:
                bitRate = 112000;
                break;
            case 13:
                bitRate = 144000;
                break;
            case 14:
                bitRate = 160000;
                break;
            default:
                break;
        }

        return bitRate;
    }

    /**
     * Indexes 0, 1 and any other unlisted value give 16000; for example, index 4 gives 44100 and
     * index 5 gives 8000.
     */
    private int decodeSampleRate(int byAudioSamplingRate)
    {
        int sampleRate = 16000;

        if(byAudioSamplingRate == 2)
        {
            sampleRate = 32000;
        }
        else if(byAudioSamplingRate == 3)
        {
            sampleRate = 48000;
        }
        else if(byAudioSamplingRate == 4)
        {
            sampleRate = 44100;
        }
        else if(byAudioSamplingRate == 5)
        {
            sampleRate = 8000;
        }

        return sampleRate;
    }

    /**
     * Safe to call with no session open; the handle is reset to -1 so that a later startVoiceCom
     * can open a new one.
     */
    private boolean stopVoiceCom()
    {
        if(voiceComHandle >= 0)
        {
            HCNetSDK.getInstance().NET_DVR_StopVoiceCom(voiceComHandle);
            voiceComHandle = -1;
        }

        return true;
    }

    // 直接送码流
    public int inputData(byte[] data, int len)
    {
        // Returns -1 before start has created an engine; otherwise it returns whatever the
        // engine's inputData returns.
        if(audioEngine == null)
        {
            return -1;
        }

        return audioEngine.inputData(data, len);
    }

    public void setExceptionListener(ExceptionListener listener)
    {
        this.exceptionListener = listener;
    }

    /**
     * userId is stored before the running check, so getUserId reflects the latest call even when
     * this one fails.
     */
    public boolean start(int userId, int channel, int channelFlag)
    {
        this.userId = userId;

        boolean ret = false;

        if(running)
        {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
        }
        else
        {
            NET_DVR_COMPRESSION_AUDIO netAudioData = new NET_DVR_COMPRESSION_AUDIO();

            // Flag 0 reads the device's default audio compression; any other flag asks for the
            // compression of the given channel number through the V50 call.
            if(channelFlag == 0)
            {
                if(!HCNetSDK.getInstance().NET_DVR_GetCurrentAudioCompress(this.userId, netAudioData))
                {
                    LastErrorHolder.getInstance().setCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
                    return ret;
                }
            }
            else
            {
                NET_DVR_AUDIO_CHANNEL audioChannel = new NET_DVR_AUDIO_CHANNEL();
                audioChannel.dwChannelNum = channel; // 设置对应的音频通道号

                if(!HCNetSDK.getInstance().NET_DVR_GetCurrentAudioCompress_V50(this.userId, audioChannel, netAudioData))
                {
                    LastErrorHolder.getInstance().setCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
                    return ret;
                }
            }

            if(!isSupportedAudio(netAudioData, channelFlag))
            {
                LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_INTERCOM_AUDIO_NOT_SUPPORT);
                return ret;
            }

            // The engine is opened before anything is started; if open fails, start returns with
            // the engine's code recorded.
            audioEngine = new AudioEngine(3);
            if(!handleErrorCode(audioEngine.open()))
            {
                return ret;
            }

            // Playback starts before the voice session opens, so audio the device sends as soon as
            // the session is up reaches a player that is already running.
            if(!startAudioEngine(netAudioData, MODE_PLAY))
            {
                // The session has not been opened yet at this point, so only the engine needs
                // closing.
                voiceComHandle = -1;
                audioEngine.close();
                return ret;
            }

            VoiceDataCallBack voiceDataCallBack = new VoiceDataCallBack()
            {
                @Override
                public void fVoiceDataCallBack(int handle, byte[] data, int size, int flag)
                {
                    inputData(data, size); // 设备返回的数据直接送去播放
                }
            };

            // If the session fails to open, playback is stopped and the engine is closed.
            if(!startVoiceCom(this.userId, channel, voiceDataCallBack))
            {
                stopAudioEngine(MODE_PLAY);
                audioEngine.close();
                return ret;
            }

            // The record callback is registered before recording starts, so the first captured
            // buffers are already sent through the open session.
            AudioEngineCallBack.RecordDataCallBack recordDataCallBack = new AudioEngineCallBack.RecordDataCallBack()
            {
                @Override
                public void onRecordDataCallBack(byte[] data, int size)
                {
                    sendVoiceData(data, size);
                }
            };
            audioEngine.setAudioCallBack(recordDataCallBack, 2);

            // If recording fails, the voice session and playback are stopped and the engine is
            // closed.
            if(!startAudioEngine(netAudioData, MODE_RECORD))
            {
                stopVoiceCom();
                stopAudioEngine(MODE_PLAY);
                audioEngine.close();
                return ret;
            }

            // The exception listener is registered only after every step has succeeded, and
            // running is set last, so a failed start leaves no dispatcher registration behind.
            ExceptionDispatcher.getInstance().addListener(eventListener);
            running = true;
            ret = true;
        }

        return ret;
    }

    /**
     * Recording stops first so no more data is sent, then the session closes, then playback stops,
     * and finally the engine is closed. userId becomes -1 and the dispatcher listener is removed,
     * and a call while not running does nothing.
     */
    public void stop()
    {
        if(running)
        {

            stopAudioEngine(MODE_RECORD);
            stopVoiceCom();
            stopAudioEngine(MODE_PLAY);

            audioEngine.close();

            userId = -1;
            ExceptionDispatcher.getInstance().removeListener(eventListener);
            running = false;
        }
    }

    /**
     * Returns 0 before any start, -1 after stop, and otherwise the last userId passed to start.
     */
    public int getUserId()
    {
        return userId;
    }

    public boolean isRunning()
    {
        return running;
    }

    // 回调接口
    public interface ExceptionListener
    {
        void onException(int userId, int handle);
    }
}
