/*
 * Decodes compressed audio that arrives in chunks of any size and plays the resulting 16-bit mono
 * PCM through a streaming AudioTrack. startPlay picks the sample rate and decoder frame sizes for
 * the audio type, opens a decoder handle, allocates the buffers and starts the track. inputData
 * uses those buffers and the track, so it belongs between startPlay and stopPlay. It stores
 * incoming bytes, decodes each complete input frame, and keeps any leftover bytes for the next
 * call. stopPlay releases the track and the decoder and resets the stored byte count.
 */
package com.elvoro.iVMSHD.voiceTalk;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.dalsabex.audiocodec.AudioCodec;
import com.elvoro.iVMSHD.util.CustomLog;

public class AudioPlayer {
    private final String TAG = "AudioPlayer";
    /**
     * Defaults only: initAudioFormat overwrites the rate and both frame sizes for each known audio
     * type.
     */
    private int mSampleRateInHz = 8000;
    private final int CHANNEL_CONFIG = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private AudioTrack mAudioPlayer = null;
    private int mPlayBufferSize = 0;
    
    private int mDecodeHandle = -1;
    private byte[] mDecOutBuffer = null;
    private byte[] mDataBuffer = null;
    /**
     * Staging capacity is fixed at 8000 bytes whatever the audio type, so stored plus incoming
     * bytes may never exceed it.
     */
    private final int mDataBufferSize = 8000;
    private byte[] mDecInBuffer = null;
    private int mDecInBufferSize = 320;
    /**
     * Count of stored bytes not yet decoded; after each inputData call it is below one input
     * frame.
     */
    private int mDataBufferOffset = 0;
    private int mDecOutSize = 640;
    
    public AudioPlayer()
    {
    }
    
    public boolean startPlay(int audioType)
    {
        // A second start while a track exists is refused, so the current track and decoder are not
        // replaced.
        if(mAudioPlayer != null)
        {
            return false;
        }
        
        this.initAudioFormat(audioType);
        mDecodeHandle = AudioCodec.getInstance().OpenAudioDecoder(audioType);
        
        mDecInBuffer = new byte[mDecInBufferSize];
        mDecOutBuffer = new byte[mDecOutSize];
        mDataBuffer = new byte[mDataBufferSize];
        
        // The track buffer is exactly the platform minimum for this rate, mono, 16-bit PCM.
        mPlayBufferSize = AudioTrack.getMinBufferSize(mSampleRateInHz, CHANNEL_CONFIG, AUDIO_FORMAT);
        CustomLog.printLogI(TAG, "minBufferSize=" + mPlayBufferSize);
        
        try
        {
            mAudioPlayer= new AudioTrack(AudioManager.STREAM_MUSIC, mSampleRateInHz,
                    CHANNEL_CONFIG, AUDIO_FORMAT,      
                    mPlayBufferSize, AudioTrack.MODE_STREAM);

        }catch(IllegalArgumentException e)
        {
            Log.e(TAG, "new AudioTrack exception: " + e.toString());
            return false;
        }

        try{
            mAudioPlayer.play();
            
        }catch(IllegalStateException e)
        {
            Log.e(TAG, "AudioTrack play exception: " + e.toString());
            mAudioPlayer = null;
            return false;
        }
        
        CustomLog.printLogI(TAG, "start play");
        
        return true;
    }
    
    public boolean stopPlay() {
        if (mAudioPlayer != null) {
            // Flushing before stop discards PCM that was queued but not yet played, so playback
            // ends at once.
            mAudioPlayer.flush();
            mAudioPlayer.stop();
            mAudioPlayer.release();
            mAudioPlayer = null;
            CustomLog.printLogI(TAG, "stop play");
        }

        if (mDecodeHandle != -1) {
            AudioCodec.getInstance().CloseAudioDecoder(mDecodeHandle);
            mDecodeHandle = -1;
        }
        mDecOutBuffer = null;
        mDecInBuffer = null;
        mDataBuffer = null;
        mDataBufferOffset = 0;
        return true; 
    }
    
    public int inputData(byte[] audioData, int len)
    {
        // Chunks over 1600 bytes, or chunks that would overflow the staging buffer, are rejected
        // with -1 before anything is copied, so stored bytes are kept.
        if(len > 1600)
        {
            return -1;
        }
        if(mDataBufferOffset + len > mDataBuffer.length)
        {
            return -1;
        }
        
        System.arraycopy(audioData, 0, mDataBuffer, mDataBufferOffset, len);
        mDataBufferOffset += len;
        
        // Example for type 1 (160-byte frames): 80 stored plus 320 new gives 400 bytes, so 2
        // frames are decoded and 80 bytes remain at offset 320.
        int iFrames = mDataBufferOffset/mDecInBufferSize;
        
        CustomLog.printLogI(TAG, "input data frames: " + iFrames);
        for(int i = 0; i < iFrames; i++)
        {
            System.arraycopy(mDataBuffer, mDecInBufferSize * i, mDecInBuffer, 0, mDecInBufferSize);

            // The decoder returns the PCM byte count it produced, and exactly that many bytes are
            // written; write on a stream-mode track may block until there is room.
            int iSize = AudioCodec.getInstance().DecodeAudioData(mDecodeHandle, mDecInBuffer, mDecInBufferSize, mDecOutBuffer);
            mAudioPlayer.write(mDecOutBuffer, 0, iSize);
            
            mDataBufferOffset -= mDecInBufferSize;
        }
        
        // keep the bytes of an incomplete frame at the start of the buffer
        if(mDataBufferOffset > 0 && iFrames > 0)
        {
            System.arraycopy(mDataBuffer, mDecInBufferSize * iFrames, mDataBuffer, 0, mDataBufferOffset);
        }
        
        return 0;
    }

    /**
     * Maps the audio type to rate, input frame and output frame bytes: 0 gives 16000/80/1280, 1 or
     * 2 give 8000/160/320, 3 gives 8000/80/640; any other type returns false and changes nothing.
     */
    protected boolean initAudioFormat(int audioType)
    {
        if(audioType == 0)
        {
            mSampleRateInHz = 16000;
            mDecInBufferSize = 80;
            mDecOutSize = 1280;
        }
        else if((1 == audioType)
                || (2 == audioType))
        {
            mSampleRateInHz = 8000;
            mDecInBufferSize = 160;
            mDecOutSize = 320;
        }
        else if(3 == audioType)
        {
            mSampleRateInHz = 8000;
            mDecInBufferSize = 80;
            mDecOutSize = 640;
        }
        else
        {
            return false;
        }
        
        CustomLog.printLogI(TAG, "Dec in buffer size: " + mDecInBufferSize);
        CustomLog.printLogI(TAG, "Dec out buffer size: " + mDecOutSize);
        
        return true;
    }
}
