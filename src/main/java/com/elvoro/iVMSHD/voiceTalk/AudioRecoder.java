/*
 * Captures 16-bit mono microphone audio, encodes it one period at a time, and hands each encoded
 * block to a registered callback. startRecord sizes the recorder and the period for the audio
 * type, registers this object for a notification every period, opens an encoder and starts
 * recording. Each onPeriodicNotification reads one period of PCM, encodes it and passes it on. The
 * notification handler, stopRecord and setAudioDataCallBack are synchronized on the instance, so
 * stopping or swapping the callback cannot overlap an encode in progress. Nothing is delivered
 * until a callback is set.
 */
package com.elvoro.iVMSHD.voiceTalk;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.dalsabex.audiocodec.AudioCodec;
import com.elvoro.iVMSHD.util.CustomLog;

public class AudioRecoder implements AudioRecord.OnRecordPositionUpdateListener 
{
    private final String TAG = "AudioRecoder";
    private int mSampleRateInHz = 8000;
    private final int CHANNEL_CONFIG = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Sixteen bytes per hertz of sample rate holds 8 seconds of 16-bit mono audio, e.g. 128000
     * bytes at 8000 Hz.
     */
    private int mBufferSizeBytes = mSampleRateInHz * 16;
    /**
     * Default period is rate/25 frames, 320 frames or 40 ms at 8000 Hz; initAudioFormat replaces
     * it per type.
     */
    private int mPeriodInFrames = mSampleRateInHz / 25 * 1;
    /**
     * Two bytes per frame for 16-bit mono, so the read buffer holds exactly one period.
     */
    private int mBuffLen = mPeriodInFrames * 2;
    private AudioRecord mAudioRecorder = null;
    private byte[] mAudioBuffer = null;
    private AudioDataCallBack mDataCallBack = null;
    
    private int mEncoderHandle = -1;
    private byte[] mEncOutBuffer = null;
    private int mEncOutBufferSize = mPeriodInFrames * 2;
    private int mEncOutSize = 160;

    public AudioRecoder(){
    }
    
    public boolean startRecord(int audioType)
    {
        if(mAudioRecorder != null)
        {
            return false;
        }
        
        this.initAudioFormat(audioType);
        int minBufferSize = AudioRecord.getMinBufferSize(mSampleRateInHz,
                CHANNEL_CONFIG, AUDIO_FORMAT); 
        CustomLog.printLogI(TAG, "minBufferSize=" + minBufferSize);
        
        mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 
                mSampleRateInHz,
                CHANNEL_CONFIG, AUDIO_FORMAT,
                mBufferSizeBytes);
        if(mAudioRecorder == null)
        {
            CustomLog.printLogE(TAG, "mAudioRecorder is null!");
            return false;
        }
        
        mAudioBuffer = new byte[mBuffLen];
        if(mAudioBuffer == null)
        {
            CustomLog.printLogE(TAG, "To new AudioBuffer failed!");
            mAudioRecorder = null;
            return false;
        }
        
        // The listener and the period are set before startRecording, so notifications start with
        // the recording.
        mAudioRecorder.setRecordPositionUpdateListener(this);
        mAudioRecorder.setPositionNotificationPeriod(mPeriodInFrames);
        
        mEncoderHandle = AudioCodec.getInstance().OpenAudioEncoder(audioType);
        mEncOutBuffer = new byte[mEncOutBufferSize];
        
        try {
            mAudioRecorder.startRecording();
        } catch (IllegalStateException e) {
            CustomLog.printLogE(TAG, "startRecording failed!");
            // Undoes every step taken so far, so a later startRecord can begin from scratch.
            mAudioRecorder.setRecordPositionUpdateListener(null);
            mAudioRecorder.release();
            mAudioRecorder = null;
            if(mEncoderHandle >= 0)
            {
                AudioCodec.getInstance().CloseAudioEncoder(mEncoderHandle);
                mEncoderHandle = -1;
            }
            mEncOutBuffer = null;
            return false;
        }
        // This first period is read and then dropped; it is never encoded or passed to the
        // callback.
        mAudioRecorder.read(mAudioBuffer, 0, mAudioBuffer.length);
        CustomLog.printLogI(TAG, "start record");
        
        return true;
    }
    
    /**
     * The listener is removed before release so no notification arrives for a released recorder;
     * the callback is cleared only when a recorder was running.
     */
    public synchronized int stopRecord()
    {
        if (mAudioRecorder != null) {
            mAudioRecorder.stop();
            mAudioRecorder.setRecordPositionUpdateListener(null);
            mAudioRecorder.release();
            mAudioRecorder = null;
            CustomLog.printLogI(TAG, "stop record");
            mDataCallBack = null;
        }

        if(mEncoderHandle >= 0)
        {
            AudioCodec.getInstance().CloseAudioEncoder(mEncoderHandle);
            mEncoderHandle = -1;
        }
        mEncOutBuffer = null;

        return 0;
    }
    
    /**
     * The array passed in is the encoder output buffer, which is reused for every period, so a
     * receiver that keeps the data past the call must copy it.
     */
    public static interface AudioDataCallBack 
    {
        public void onAudioDataCallBack(byte[] audioData, int len);
    }

    /**
     * No marker position is set anywhere in this class, so nothing is done here.
     */
    @Override
    public void onMarkerReached(AudioRecord recorder) {
        
    }

    @Override
    public synchronized void onPeriodicNotification(AudioRecord recorder) 
    {
        CustomLog.printLogI(TAG, "onPeriodicNotification");
        if(recorder != null)
        {
            // Reads up to one period of PCM; a zero or negative result skips encoding for this
            // period.
            int iSize = recorder.read(mAudioBuffer, 0, mAudioBuffer.length);
            if (iSize > 0 && mDataCallBack != null) {
                // The encoder result is only logged; the length passed on is the fixed per-type
                // mEncOutSize.
                int iRet = AudioCodec.getInstance().EncodeAudioData(mEncoderHandle, mAudioBuffer, iSize, mEncOutBuffer);
                CustomLog.printLogI(TAG, "insize: " + iSize + " outsize: " + iRet);
                mDataCallBack.onAudioDataCallBack(mEncOutBuffer, mEncOutSize);            
            }
        }
    }
    
    public synchronized void setAudioDataCallBack(AudioDataCallBack dataCbf){
        mDataCallBack = dataCbf;
    }
    
    /**
     * Example: type 1 gives 320 input bytes, a period of 160 frames (20 ms at 8000 Hz) and 160
     * encoded bytes; type 0 gives 640 frames (40 ms at 16000 Hz); type 3 gives 320 frames (40 ms
     * at 8000 Hz). An unknown type returns false and leaves all sizes unchanged.
     */
    protected boolean initAudioFormat(int audioType){
        int iRecordInSize;
        if(audioType == 0)
        {
            mSampleRateInHz = 16000;
            mEncOutSize = 80;
            iRecordInSize = 1280;
        }
        else if((1 == audioType)
                || (2 == audioType))
        {
            mSampleRateInHz = 8000;
            mEncOutSize = 160;
            iRecordInSize = 320;
        }
        else if(3 == audioType)
        {
            mSampleRateInHz = 8000;
            mEncOutSize = 80;
            iRecordInSize = 640;
        }
        else
        {
            return false;
        }
        
        mBufferSizeBytes = mSampleRateInHz * 16;
        mPeriodInFrames = iRecordInSize/2;
        mBuffLen = mPeriodInFrames * 2;
        mEncOutBufferSize = mPeriodInFrames * 2;
        
        return true;
    }
}
