/*
 * Stand-in for the cloud stream client, written from the app's calls (not the maker's code).
 * Opens a live view, playback or voice talk of a channel of a device in the signed-in cloud account
 * (simulation.SimulatedCloud) and delivers the stream to the callback from its own thread, in the simple stream
 * format of simulation.SimulatedStream that the player stand-in decodes: one header (data type 1), then frames
 * (data type 2) at 10 frames a second; playback frames carry the recorded times and the stream ends with data type
 * 100; a voice talk sends the device's audio (data type 3, G.711 mu-law). The stream of an encrypted device is
 * XOR-ed with its verification code. Each open uses up one stream token of the manager.
 * Returns: 0 or a stream error code (voice talk: a negative code).
 */
package com.oblatix.stream;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import simulation.G711;
import simulation.SimulatedCloud;
import simulation.SimulatedStream;

public class EZStreamClient {
    private static final int FRAME_INTERVAL_MS = 100;
    private static final int FRAME_RATE = 1000 / FRAME_INTERVAL_MS;
    private static final int KEY_FRAME_EVERY = 10;
    private static final int PAYLOAD_LENGTH = 512;
    private static final int AUDIO_BYTES = 8000 * FRAME_INTERVAL_MS / 1000;
    private static final int STATISTICS_PREVIEW = 1;
    private static final int STATISTICS_PLAYBACK = 5;
    private static final int MESSAGE_STREAM = 1;
    private static final int DATA_AUDIO = 3;
    private static final int DATA_END = 100;

    private final EZStreamClientManager manager;
    private final InitParam param;
    private volatile EZStreamCallback callback;
    private Worker preview;
    private Worker playback;
    private Worker voiceTalk;
    private int talkSession;
    private long talkBytesIn;

    EZStreamClient(EZStreamClientManager manager, InitParam param) {
        this.manager = manager;
        this.param = param;
    }

    public void setCallback(EZStreamCallback callback) {
        this.callback = callback;
    }

    public synchronized int startPreview() {
        if (preview != null && preview.isAlive()) {
            return 0;
        }
        int ret = SimulatedCloud.get().openStream(param.szClientSession, manager.takeToken(), param.szDevSerial,
                param.iChannelNumber, false, 0, 0);
        if (ret != 0) {
            return ret;
        }
        preview = new Worker(Worker.PREVIEW, null);
        preview.start();
        return 0;
    }

    public int stopPreview() {
        Worker w;
        synchronized (this) {
            w = preview;
            preview = null;
        }
        finish(w);
        return 0;
    }

    /**
     * Times as "yyyyMMddTHHmmssZ" in the phone's zone (the trailing Z is part of the text, not a zone).
     * The third argument names a recorded file; the simulated devices play by time only.
     */
    public synchronized int startPlayback(String startTime, String stopTime, String fileName) {
        if (playback != null && playback.isAlive()) {
            return 0;
        }
        long start;
        long stop;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
            start = f.parse(startTime).getTime();
            stop = f.parse(stopTime).getTime();
        } catch (ParseException | NullPointerException e) {
            return SimulatedCloud.STREAM_NO_RECORD;
        }
        SimulatedCloud cloud = SimulatedCloud.get();
        int ret = cloud.openStream(param.szClientSession, manager.takeToken(), param.szDevSerial,
                param.iChannelNumber, true, start, stop);
        if (ret != 0) {
            return ret;
        }
        List<long[]> recordings;
        synchronized (cloud) {
            recordings = cloud.recordings(cloud.device(param.szClientSession, param.szDevSerial),
                    param.iChannelNumber, start, stop);
        }
        playback = new Worker(Worker.PLAYBACK, recordings);
        playback.start();
        return 0;
    }

    public int stopPlayback() {
        Worker w;
        synchronized (this) {
            w = playback;
            playback = null;
        }
        finish(w);
        return 0;
    }

    public synchronized int startVoiceTalk() {
        if (voiceTalk != null && voiceTalk.isAlive()) {
            return 0;
        }
        int ret = SimulatedCloud.get().openVoiceTalk(param.szClientSession, manager.takeToken(), param.szDevSerial);
        if (ret < 0) {
            return ret;
        }
        talkSession = ret;
        talkBytesIn = 0;
        voiceTalk = new Worker(Worker.TALK, null);
        voiceTalk.start();
        return 0;
    }

    public int stopVoiceTalk() {
        Worker w;
        int session;
        synchronized (this) {
            w = voiceTalk;
            voiceTalk = null;
            session = talkSession;
            talkSession = 0;
        }
        finish(w);
        if (session != 0) {
            SimulatedCloud.get().closeVoiceTalk(param.szDevSerial, session);
        }
        return 0;
    }

    /** Sends the phone's audio to the device during a voice talk; -1 when no talk is open. */
    public synchronized int inputVoiceTalkData(byte[] buffer, int size, int count) {
        if (voiceTalk == null || !voiceTalk.isAlive() || buffer == null || size < 0) {
            return -1;
        }
        // Only the byte count grows in this stub and nothing reaches the device; the count
        // argument is ignored. The real client passes the phone's audio on to the device.
        talkBytesIn += Math.min(size, buffer.length);
        return 0;
    }

    private void finish(Worker w) {
        if (w != null) {
            w.running = false;
            w.interrupt();
            if (w != Thread.currentThread()) {
                try {
                    w.join(2000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    private void deliver(int type, byte[] data) {
        EZStreamCallback cb = callback;
        if (cb != null) {
            cb.onDataCallBack(type, data, data.length);
        }
    }

    private final class Worker extends Thread {
        static final int PREVIEW = 0;
        static final int PLAYBACK = 1;
        static final int TALK = 2;

        final int mode;
        final List<long[]> recordings;
        volatile boolean running = true;

        Worker(int mode, List<long[]> recordings) {
            super("EZStreamClient-" + param.szDevSerial + "-" + param.iChannelNumber);
            this.mode = mode;
            this.recordings = recordings;
        }

        /** 0 while the stream may go on, else the stream error that ends it. */
        private int check(SimulatedCloud cloud) {
            synchronized (cloud) {
                if (!cloud.isSession(param.szClientSession)) {
                    return SimulatedCloud.STREAM_TOKEN_INVALID;
                }
                try {
                    SimulatedCloud.Device d = cloud.device(param.szClientSession, param.szDevSerial);
                    return d.online ? 0 : SimulatedCloud.STREAM_DEVICE_OFFLINE;
                } catch (RuntimeException e) {
                    return SimulatedCloud.STREAM_DEVICE_NOT_SUPPORTED;
                }
            }
        }

        @Override
        public void run() {
            SimulatedCloud cloud = SimulatedCloud.get();
            byte[] key = null;
            synchronized (cloud) {
                try {
                    SimulatedCloud.Device d = cloud.device(param.szClientSession, param.szDevSerial);
                    if (d.encrypted) {
                        key = d.verifyCode.getBytes(StandardCharsets.UTF_8);
                    }
                } catch (RuntimeException e) {
                    // checked again below; the stream then ends with a message
                }
            }
            boolean main = param.iStreamType == 1;
            int width = main ? 1280 : 640;
            int height = main ? 720 : 360;
            int channel = param.iChannelNumber;
            int segment = 0;
            long time = mode == PLAYBACK && !recordings.isEmpty() ? recordings.get(0)[0] : System.currentTimeMillis();
            try {
                deliver(SimulatedStream.DATA_HEADER, SimulatedStream.header(channel, width, height, FRAME_RATE,
                        mode == TALK ? null : key, time));
                EZStreamCallback cb = callback;
                if (cb != null && mode != TALK) {
                    cb.onStatisticsCallBack(mode == PLAYBACK ? STATISTICS_PLAYBACK : STATISTICS_PREVIEW,
                            param.szDevSerial + "/" + channel + " " + width + "x" + height);
                }
                byte[] silence = new byte[AUDIO_BYTES];
                java.util.Arrays.fill(silence, G711.linearToUlaw(0));
                int frameNo = 0;
                while (running) {
                    if (frameNo % FRAME_RATE == 0) {
                        int error = check(cloud);
                        if (error != 0) {
                            cb = callback;
                            if (cb != null) {
                                cb.onMessageCallBack(MESSAGE_STREAM, error);
                            }
                            break;
                        }
                    }
                    if (mode == TALK) {
                        // During a voice talk this stub always delivers the same block of mu-law
                        // silence, 800 bytes every 100 ms, instead of sound picked up by the
                        // device.
                        deliver(DATA_AUDIO, silence.clone());
                    } else {
                        if (mode == PLAYBACK) {
                            while (segment < recordings.size() && time >= recordings.get(segment)[1]) {
                                segment++;
                                if (segment < recordings.size()) {
                                    time = recordings.get(segment)[0];
                                }
                            }
                            if (segment >= recordings.size()) {
                                deliver(DATA_END, new byte[0]);
                                break;
                            }
                        } else {
                            time = System.currentTimeMillis();
                        }
                        deliver(SimulatedStream.DATA_STREAM, SimulatedStream.frame(channel, frameNo,
                                frameNo % KEY_FRAME_EVERY == 0, width, height, time, PAYLOAD_LENGTH, key));
                        time += FRAME_INTERVAL_MS;
                    }
                    frameNo++;
                    Thread.sleep(FRAME_INTERVAL_MS);
                }
            } catch (InterruptedException e) {
                // stopped
            } finally {
                if (mode != TALK) {
                    cloud.closeStream(param.szDevSerial);
                }
            }
        }
    }
}
