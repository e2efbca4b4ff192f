/*
 * Stand-in for the voice-talk codec engine, written from the app's calls.
 * Record side: 16-bit mono PCM from the microphone (android.media.AudioRecord), cut in 20 ms frames, encoded
 * with G.711 (codec 1 A-law, 2 mu-law) and handed to the record callback. Play side: G.711 data given to
 * inputData is decoded and written to an android.media.AudioTrack. Other codecs are refused by setAudioParam.
 * Return values: 0 success, otherwise an error code.
 */
package com.hikvision.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import simulation.G711;

public class AudioEngine {
    private static final int OK = 0;
    private static final int ERR_ORDER = 1;
    private static final int ERR_PARAM = 2;
    private static final int ERR_DEVICE = 3;
    private static final int ERR_DATA = 4;

    private static final int PARAM_RECORD = 1;
    private static final int PARAM_PLAY = 2;
    private static final int CALLBACK_RECORD_DATA = 2;

    private final int mode;
    private boolean opened;
    private AudioCodecParam recordParam;
    private AudioCodecParam playParam;
    private volatile AudioEngineCallBack.RecordDataCallBack recordCallBack;
    private volatile boolean recording;
    private Thread recordThread;
    private AudioRecord audioRecord;
    private AudioTrack audioTrack;
    private long framesEncoded;
    private long framesDecoded;

    /** mode 3 = voice talk (record and play at once) */
    public AudioEngine(int mode) {
        this.mode = mode;
    }

    public synchronized int open() {
        if (opened) {
            return ERR_ORDER;
        }
        if (mode < 1 || mode > 3) {
            return ERR_PARAM;
        }
        opened = true;
        return OK;
    }

    public synchronized int close() {
        if (!opened) {
            return ERR_ORDER;
        }
        stopRecord();
        stopPlay();
        recordParam = null;
        playParam = null;
        opened = false;
        return OK;
    }

    /** type 1 = parameters of the recorded (sent) audio, 2 = of the played (received) audio */
    public synchronized int setAudioParam(AudioCodecParam param, int type) {
        if (!opened) {
            return ERR_ORDER;
        }
        if (param == null || (param.nCodecType != 1 && param.nCodecType != 2) || param.nSampleRate != 8000
                || param.nBitWidth != 2 || param.nChannel != 1) {
            return ERR_PARAM;
        }
        if (type == PARAM_RECORD) {
            recordParam = param;
        } else if (type == PARAM_PLAY) {
            playParam = param;
        } else {
            return ERR_PARAM;
        }
        return OK;
    }

    /** type 2 = encoded record data */
    public synchronized int setAudioCallBack(AudioEngineCallBack.RecordDataCallBack callBack, int type) {
        if (type != CALLBACK_RECORD_DATA) {
            return ERR_PARAM;
        }
        recordCallBack = callBack;
        return OK;
    }

    public synchronized int startRecord() {
        if (!opened || recordParam == null || recording) {
            return ERR_ORDER;
        }
        final boolean ulaw = recordParam.nCodecType == 2;
        try {
            int min = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 3200));
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                audioRecord = null;
                return ERR_DEVICE;
            }
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            audioRecord = null;
            return ERR_DEVICE;
        }
        recording = true;
        final AudioRecord source = audioRecord;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] pcm = new byte[320];
                long next = System.currentTimeMillis();
                while (recording) {
                    int got = 0;
                    while (recording && got < pcm.length) {
                        int n = source.read(pcm, got, pcm.length - got);
                        if (n <= 0) {
                            break;
                        }
                        got += n;
                    }
                    if (got == pcm.length) {
                        byte[] code = G711.encode(pcm, pcm.length, ulaw);
                        framesEncoded++;
                        AudioEngineCallBack.RecordDataCallBack cb = recordCallBack;
                        if (cb != null) {
                            cb.onRecordDataCallBack(code, code.length);
                        }
                    }
                    next += 20;
                    long wait = next - System.currentTimeMillis();
                    if (wait > 0) {
                        try {
                            Thread.sleep(wait);
                        } catch (InterruptedException e) {
                            return;
                        }
                    } else {
                        next = System.currentTimeMillis();
                    }
                }
            }
        }, "sim-audio-record");
        recordThread.setDaemon(true);
        recordThread.start();
        return OK;
    }

    public int stopRecord() {
        Thread t;
        synchronized (this) {
            if (!recording) {
                return ERR_ORDER;
            }
            recording = false;
            t = recordThread;
            recordThread = null;
        }
        if (t != null && t != Thread.currentThread()) {
            t.interrupt();
            try {
                t.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        synchronized (this) {
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (RuntimeException ignored) {
                    // already stopped
                }
                audioRecord.release();
                audioRecord = null;
            }
        }
        return OK;
    }

    public synchronized int startPlay() {
        if (!opened || playParam == null || audioTrack != null) {
            return ERR_ORDER;
        }
        try {
            int min = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 3200), AudioTrack.MODE_STREAM);
            audioTrack.play();
        } catch (RuntimeException e) {
            audioTrack = null;
            return ERR_DEVICE;
        }
        return OK;
    }

    public synchronized int stopPlay() {
        if (audioTrack == null) {
            return ERR_ORDER;
        }
        try {
            audioTrack.stop();
        } catch (RuntimeException ignored) {
            // already stopped
        }
        audioTrack.release();
        audioTrack = null;
        return OK;
    }

    /** encoded audio received from the device: decoded and played */
    public synchronized int inputData(byte[] data, int len) {
        if (audioTrack == null || playParam == null) {
            return ERR_ORDER;
        }
        if (data == null || len <= 0 || len > data.length) {
            return ERR_DATA;
        }
        byte[] pcm = G711.decode(data, len, playParam.nCodecType == 2);
        framesDecoded++;
        int written = audioTrack.write(pcm, 0, pcm.length);
        return written < 0 ? ERR_DEVICE : OK;
    }
}
