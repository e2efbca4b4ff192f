package com.elvoro.iVMSHD.voiceTalk;

import android.app.Application;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Talk path of the voice intercom: microphone PCM is encoded by AudioRecoder, the frames are fed
 * to AudioPlayer and the speaker gets back PCM close to what was spoken.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceTalkAudioTest {

    private static final double TONE_HZ = 400.0;
    private static final int AMPLITUDE = 8000;

    private static class ToneSource implements ShadowAudioRecord.AudioRecordSource {
        private final int sampleRate;
        private long sample = 0;

        ToneSource(int sampleRate) {
            this.sampleRate = sampleRate;
        }

        @Override
        public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
            for (int i = 0; i + 1 < sizeInBytes; i += 2) {
                short v = tone(sample++, sampleRate);
                audioData[offsetInBytes + i] = (byte) v;
                audioData[offsetInBytes + i + 1] = (byte) (v >> 8);
            }
            return sizeInBytes;
        }
    }

    private static short tone(long n, int sampleRate) {
        return (short) (AMPLITUDE * Math.sin(2 * Math.PI * TONE_HZ * n / sampleRate));
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        ShadowAudioTrack.resetTest();
    }

    /**
     * @return the speaker's PCM for `periods` microphone periods sent through the codec
     */
    private byte[] talk(int audioType, int sampleRate, int periodBytes, int periods) {
        ShadowAudioRecord.setSource(new ToneSource(sampleRate));
        ShadowAudioTrack.setMinBufferSize(4096);
        final ByteArrayOutputStream speaker = new ByteArrayOutputStream();
        ShadowAudioTrack.addAudioDataListener(new ShadowAudioTrack.OnAudioDataWrittenListener() {
            @Override
            public void onAudioDataWritten(AudioTrack audioTrack, byte[] audioData, AudioFormat format) {
                speaker.write(audioData, 0, audioData.length);
            }
        });

        final List<byte[]> frames = new ArrayList<byte[]>();
        AudioRecoder recoder = new AudioRecoder();
        assertTrue(recoder.startRecord(audioType));
        recoder.setAudioDataCallBack(new AudioRecoder.AudioDataCallBack() {
            @Override
            public void onAudioDataCallBack(byte[] audioData, int len) {
                frames.add(Arrays.copyOf(audioData, len));
            }
        });
        // the platform calls this once per period; here the test stands in for it
        AudioRecord mic = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, periodBytes * 4);
        mic.startRecording();
        for (int i = 0; i < periods; i++) {
            recoder.onPeriodicNotification(mic);
        }
        recoder.stopRecord();
        assertEquals(periods, frames.size());

        AudioPlayer player = new AudioPlayer();
        assertTrue(player.startPlay(audioType));
        for (byte[] frame : frames) {
            assertEquals(0, player.inputData(frame, frame.length));
        }
        player.stopPlay();
        return speaker.toByteArray();
    }

    /**
     * Signal-to-noise ratio in dB of the played PCM against the tone; the first `skip` samples
     * (codec start-up, the period AudioRecoder drops) are left out and the best alignment is used.
     */
    private static double snr(byte[] pcm, int sampleRate, int skip) {
        int samples = pcm.length / 2;
        double best = Double.NEGATIVE_INFINITY;
        for (int shift = 0; shift < sampleRate / 50; shift++) {
            double signal = 0;
            double noise = 0;
            for (int i = skip; i < samples; i++) {
                short played = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
                // the microphone skipped one period plus `shift` samples before the first sent frame
                short spoken = tone(i + shift, sampleRate);
                signal += spoken * (double) spoken;
                noise += (played - spoken) * (double) (played - spoken);
            }
            best = Math.max(best, 10 * Math.log10(signal / Math.max(noise, 1)));
        }
        return best;
    }

    @Test
    public void g711FramesPlayBackTheSpokenTone() {
        byte[] played = talk(2, 8000, 320, 25);
        assertEquals(25 * 320, played.length);
        assertTrue(snr(played, 8000, 0) > 30);
    }

    @Test
    public void compressedFramesPlayBackTheSpokenTone() {
        byte[] played = talk(3, 8000, 640, 25);
        assertEquals(25 * 640, played.length);
        assertTrue(snr(played, 8000, 640) > 12);
    }
}
