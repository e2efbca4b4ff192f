/*
 * Stand-in for the player library (stream/file decoder and renderer), written from the app's calls.
 * It decodes the simple stream format of the simulated devices (simulation.SimulatedStream): a header packet,
 * then frame packets that carry channel, picture size, picture time and a key-frame flag. A port takes a live
 * stream (openStream + inputData) or a file recorded from such a stream (openFile: the header followed by the
 * packets, as the pre-record callback hands them to the app's recorder). A render thread per port "displays"
 * the frames (in order, paced by the picture times for files and file-mode streams), keeps the current
 * picture, counts frames and reports through the display / end / encryption callbacks; getJPEG encodes the
 * current picture (a solid colour per channel with the picture time) as a real JPEG.
 */
package org.MediaPlayer.PlayM4;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import simulation.SimulatedPicture;
import simulation.SimulatedStream;

public class Player {
    public static class MPInteger {
        public int value;
    }

    public static class MPRect {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    public static class MPSystemTime {
        public int year;
        public int month;
        public int day;
        public int hour;
        public int min;
        public int sec;
        public int ms;
    }

    /** fisheye correction parameters of one display window */
    public static class MPVR_FISH_PARAM {
        public float xLeft;
        public float xRight;
        public float yBottom;
        public float yTop;
        public float angle;
        public float zoom;
        public float PTZX;
        public float PTZY;
    }

    private static final int MAX_PORTS = 16;

    private static final int PLAYM4_NOERROR = 0;
    private static final int PLAYM4_PARA_OVER = 1;
    private static final int PLAYM4_ORDER_ERROR = 2;
    private static final int PLAYM4_OPEN_FILE_ERROR = 5;
    private static final int PLAYM4_READ_FILE_ERROR = 6;
    private static final int PLAYM4_BUF_OVER = 11;
    private static final int PLAYM4_NO_PORT = 20;
    private static final int PLAYM4_FILE_HEADER_ERROR = 21;
    private static final int PLAYM4_NOT_KEYFRAME = 24;
    private static final int PLAYM4_NOT_SUPPORT = 27;

    private static Player sInstance;

    private final Port[] ports = new Port[MAX_PORTS];
    private volatile int globalError = PLAYM4_NOERROR;
    private volatile int soundPort = -1;

    public static synchronized Player getInstance() {
        if (sInstance == null) {
            sInstance = new Player();
        }
        return sInstance;
    }

    private static final class FileEntry {
        final long offset;
        final int length;
        final long time;
        final boolean keyFrame;

        FileEntry(long offset, int length, long time, boolean keyFrame) {
            this.offset = offset;
            this.length = length;
            this.time = time;
            this.keyFrame = keyFrame;
        }
    }

    private final class Port implements Runnable {
        final int id;
        int lastError;
        // source
        boolean streamOpen;
        int streamMode;
        int bufferSize;
        byte[] headerBytes;
        SimulatedStream.Header header;
        SimulatedStream.Parser parser;
        final ArrayDeque<SimulatedStream.Frame> queue = new ArrayDeque<>();
        long queuedBytes;
        boolean endOfStream;
        boolean fileOpen;
        RandomAccessFile file;
        List<FileEntry> index;
        int fileFrame;
        // playing
        boolean playing;
        boolean paused;
        int speed;
        boolean endReported;
        Thread thread;
        Object surface;
        MPRect region;
        // picture
        SimulatedStream.Frame current;
        int displayedFrames;
        boolean needKeyFrame = true;
        // settings and callbacks
        PlayerCallBack.PlayerDisplayCB displayCB;
        PlayerCallBack.PlayerPlayEndCB endCB;
        PlayerCallBack.PlayerEncryptTypeCB encryptCB;
        PlayerCallBack.PlayerFileRefCB fileRefCB;
        PlayerCallBack.PlayerPreRecordCB preRecordCB;
        boolean preRecord;
        boolean preRecordStarted;
        byte[] secretKey;
        int decodeType;
        int decodeFrameType;
        int displayBuffers = 15;
        int fisheyeStyle;
        int fisheyeMount;
        MPVR_FISH_PARAM fisheyeParam;

        Port(int id) {
            this.id = id;
        }

        boolean hasSource() {
            return streamOpen || fileOpen;
        }

        boolean keyOpens() {
            return !header.encrypted || (secretKey != null && SimulatedStream.keyCheck(secretKey) == header.keyCheck);
        }

        @Override
        public void run() {
            long prevTime = -1;
            while (true) {
                SimulatedStream.Frame f = null;
                PlayerCallBack.PlayerPlayEndCB end = null;
                boolean paced;
                synchronized (this) {
                    while (playing && (paused || (streamOpen && queue.isEmpty() && !(endOfStream && !endReported))
                            || (fileOpen && fileFrame >= index.size() && endReported))) {
                        waitOn(this, 50);
                    }
                    if (!playing) {
                        return;
                    }
                    paced = fileOpen || streamMode == 1;
                    if (streamOpen) {
                        if (queue.isEmpty()) {
                            endReported = true;
                            end = endCB;
                        } else {
                            f = queue.poll();
                            queuedBytes -= f.raw.length;
                            notifyAll();
                        }
                    } else if (fileFrame >= index.size()) {
                        endReported = true;
                        end = endCB;
                    } else {
                        f = readFrame(fileFrame++);
                        if (f == null) {
                            lastError = PLAYM4_READ_FILE_ERROR;
                            fileFrame = index.size();
                            continue;
                        }
                    }
                }
                if (end != null) {
                    end.onPlayEnd(id);
                    continue;
                }
                if (f == null) {
                    continue;
                }
                if (paced && prevTime >= 0 && f.time > prevTime) {
                    long delta = Math.min(1000, f.time - prevTime);
                    double factor = Math.pow(2, speed);
                    sleepMs((long) (delta / factor));
                }
                prevTime = f.time;
                display(f);
            }
        }

        SimulatedStream.Frame readFrame(int n) {
            FileEntry e = index.get(n);
            try {
                byte[] raw = new byte[e.length];
                file.seek(e.offset);
                file.readFully(raw);
                return SimulatedStream.parseFrame(raw, 0, raw.length);
            } catch (IOException ex) {
                return null;
            }
        }

        void display(SimulatedStream.Frame f) {
            PlayerCallBack.PlayerEncryptTypeCB enc = null;
            PlayerCallBack.PlayerDisplayCB cb;
            int channel;
            synchronized (this) {
                if (decodeFrameType != 0 && !f.keyFrame) {
                    return;
                }
                if (needKeyFrame && !f.keyFrame) {
                    return;
                }
                if (!keyOpens() || !f.decodes(header.encrypted ? secretKey : null)) {
                    if (f.keyFrame) {
                        enc = encryptCB;
                    }
                    needKeyFrame = true;
                } else {
                    needKeyFrame = false;
                    current = f;
                    displayedFrames++;
                }
                cb = displayCB;
                channel = header.channel;
            }
            if (enc != null) {
                enc.onEncrypt(id, 1, f.payloadLength, 0);
                return;
            }
            if (current == f && cb != null) {
                cb.onDisplay(id, yv12(channel, f.width, f.height), f.width * f.height * 3 / 2, f.width, f.height,
                        (int) (f.time - header.startTime), 3, 0);
            }
        }
    }

    /**
     * The display callback in this stub gets a flat picture filled with one colour per channel,
     * not a decoded video image as the player library delivers.
     */
    private static byte[] yv12(int channel, int width, int height) {
        int rgb = SimulatedPicture.colour(channel);
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        int y = (int) (0.299 * r + 0.587 * g + 0.114 * b);
        int v = (int) (0.5 * r - 0.4187 * g - 0.0813 * b + 128);
        int u = (int) (-0.1687 * r - 0.3313 * g + 0.5 * b + 128);
        int luma = width * height;
        byte[] out = new byte[luma * 3 / 2];
        java.util.Arrays.fill(out, 0, luma, (byte) y);
        java.util.Arrays.fill(out, luma, luma + luma / 4, (byte) v);
        java.util.Arrays.fill(out, luma + luma / 4, out.length, (byte) u);
        return out;
    }

    private static void waitOn(Object o, long ms) {
        try {
            o.wait(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void sleepMs(long ms) {
        if (ms <= 0) {
            return;
        }
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private Port port(int nPort) {
        if (nPort < 0 || nPort >= MAX_PORTS) {
            globalError = PLAYM4_PARA_OVER;
            return null;
        }
        synchronized (ports) {
            Port p = ports[nPort];
            if (p == null) {
                globalError = PLAYM4_ORDER_ERROR;
            }
            return p;
        }
    }

    private static boolean fail(Port p, int code) {
        p.lastError = code;
        return false;
    }

    private static boolean ok(Port p) {
        p.lastError = PLAYM4_NOERROR;
        return true;
    }

    /** runs call on the port with the port's lock held; noPort when there is no such port */
    private <T> T onPort(int nPort, T noPort, Function<Port, T> call) {
        Port p = port(nPort);
        if (p == null) {
            return noPort;
        }
        synchronized (p) {
            return call.apply(p);
        }
    }

    /** stops the port, then release lets go of its open file (or stream) under the port's lock */
    private boolean closeSource(int nPort, boolean file, Consumer<Port> release) {
        Port p = port(nPort);
        if (p == null) {
            return false;
        }
        synchronized (p) {
            if (!(file ? p.fileOpen : p.streamOpen)) {
                return fail(p, PLAYM4_ORDER_ERROR);
            }
        }
        stop(nPort);
        synchronized (p) {
            release.accept(p);
            return ok(p);
        }
    }

    /** a 0/1 switch the stand-in only checks */
    private boolean acceptSwitch(int nPort, int value) {
        Port p = port(nPort);
        if (p == null) {
            return false;
        }
        return value == 0 || value == 1 ? ok(p) : fail(p, PLAYM4_PARA_OVER);
    }

    // ------------------------------------------------------------------ ports

    public int getPort() {
        synchronized (ports) {
            for (int i = 0; i < MAX_PORTS; i++) {
                if (ports[i] == null) {
                    ports[i] = new Port(i);
                    globalError = PLAYM4_NOERROR;
                    return i;
                }
            }
        }
        globalError = PLAYM4_NO_PORT;
        return -1;
    }

    public boolean freePort(int nPort) {
        Port p = port(nPort);
        if (p == null) {
            return false;
        }
        stop(nPort);
        closeStream(nPort);
        closeFile(nPort);
        if (soundPort == nPort) {
            soundPort = -1;
        }
        synchronized (ports) {
            ports[nPort] = null;
        }
        return true;
    }

    public int getLastError(int nPort) {
        if (nPort < 0 || nPort >= MAX_PORTS) {
            return globalError;
        }
        synchronized (ports) {
            Port p = ports[nPort];
            return p == null ? globalError : p.lastError;
        }
    }

    // ------------------------------------------------------------------ stream source

    public boolean setStreamOpenMode(int nPort, int nMode) {
        return onPort(nPort, false, p -> {
            if (p.hasSource()) {
                return fail(p, PLAYM4_ORDER_ERROR);
            }
            if (nMode != 0 && nMode != 1) {
                return fail(p, PLAYM4_PARA_OVER);
            }
            p.streamMode = nMode;
            return ok(p);
        });
    }

    public boolean openStream(int nPort, byte[] pFileHeadBuf, int nSize, int nBufPoolSize) {
        return onPort(nPort, false, p -> {
            if (p.hasSource()) {
                return fail(p, PLAYM4_ORDER_ERROR);
            }
            if (nBufPoolSize < 50 * 1024) {
                return fail(p, PLAYM4_PARA_OVER);
            }
            SimulatedStream.Header h = SimulatedStream.parseHeader(pFileHeadBuf, 0,
                    pFileHeadBuf == null ? 0 : Math.min(nSize, pFileHeadBuf.length));
            if (h == null) {
                return fail(p, PLAYM4_FILE_HEADER_ERROR);
            }
            p.header = h;
            p.headerBytes = new byte[SimulatedStream.HEADER_SIZE];
            System.arraycopy(pFileHeadBuf, 0, p.headerBytes, 0, SimulatedStream.HEADER_SIZE);
            p.parser = new SimulatedStream.Parser();
            p.queue.clear();
            p.queuedBytes = 0;
            p.bufferSize = nBufPoolSize;
            p.endOfStream = false;
            p.endReported = false;
            p.needKeyFrame = true;
            p.current = null;
            p.displayedFrames = 0;
            p.streamOpen = true;
            return ok(p);
        });
    }

    public boolean closeStream(int nPort) {
        return closeSource(nPort, false, p -> {
            p.streamOpen = false;
            p.queue.clear();
            p.queuedBytes = 0;
            p.parser = null;
        });
    }

    /** stream bytes in any split; (null, -1) marks the end of the stream. False when the buffer is full. */
    public boolean inputData(int nPort, byte[] pBuf, int nSize) {
        Port p = port(nPort);
        if (p == null) {
            return false;
        }
        List<byte[]> record = new ArrayList<>();
        PlayerCallBack.PlayerPreRecordCB recordCB;
        synchronized (p) {
            if (!p.streamOpen) {
                return fail(p, PLAYM4_ORDER_ERROR);
            }
            if (pBuf == null && nSize == -1) {
                p.endOfStream = true;
                p.notifyAll();
                return ok(p);
            }
            if (pBuf == null || nSize <= 0 || nSize > pBuf.length) {
                return fail(p, PLAYM4_PARA_OVER);
            }
            if (p.queuedBytes + p.parser.pending() + nSize > p.bufferSize) {
                return fail(p, PLAYM4_BUF_OVER);
            }
            p.endOfStream = false;
            p.endReported = false;
            p.parser.append(pBuf, 0, nSize);
            Object packet;
            while ((packet = p.parser.next()) != null) {
                if (!(packet instanceof SimulatedStream.Frame)) {
                    continue;
                }
                SimulatedStream.Frame f = (SimulatedStream.Frame) packet;
                p.queue.add(f);
                p.queuedBytes += f.raw.length;
                if (p.preRecord && p.preRecordCB != null) {
                    if (!p.preRecordStarted && f.keyFrame) {
                        p.preRecordStarted = true;
                        record.add(p.headerBytes);
                    }
                    if (p.preRecordStarted) {
                        record.add(f.raw);
                    }
                }
            }
            recordCB = p.preRecordCB;
            p.notifyAll();
        }
        for (byte[] b : record) {
            recordCB.onPreRecord(nPort, b, b.length);
        }
        return ok(p);
    }

    public boolean setPreRecordFlag(int nPort, boolean bFlag) {
        return onPort(nPort, false, p -> {
            p.preRecord = bFlag;
            p.preRecordStarted = false;
            return ok(p);
        });
    }

    public boolean setPreRecordCallBack(int nPort, PlayerCallBack.PlayerPreRecordCB cb) {
        return onPort(nPort, false, p -> {
            p.preRecordCB = cb;
            return ok(p);
        });
    }

    // ------------------------------------------------------------------ file source

    public boolean openFile(int nPort, String sFileName) {
        Port p = port(nPort);
        if (p == null) {
            return false;
        }
        PlayerCallBack.PlayerFileRefCB refCB;
        synchronized (p) {
            if (p.hasSource()) {
                return fail(p, PLAYM4_ORDER_ERROR);
            }
            if (sFileName == null || !new File(sFileName).isFile()) {
                return fail(p, PLAYM4_OPEN_FILE_ERROR);
            }
            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(sFileName, "r");
                byte[] head = new byte[SimulatedStream.HEADER_SIZE];
                if (raf.length() < head.length) {
                    raf.close();
                    return fail(p, PLAYM4_FILE_HEADER_ERROR);
                }
                raf.readFully(head);
                SimulatedStream.Header h = SimulatedStream.parseHeader(head, 0, head.length);
                if (h == null) {
                    raf.close();
                    return fail(p, PLAYM4_FILE_HEADER_ERROR);
                }
                List<FileEntry> idx = new ArrayList<>();
                long pos = head.length;
                long size = raf.length();
                byte[] fixed = new byte[SimulatedStream.FRAME_FIXED_SIZE];
                while (pos + fixed.length <= size) {
                    raf.seek(pos);
                    raf.readFully(fixed);
                    ByteBuffer b = ByteBuffer.wrap(fixed);
                    int magic = b.getInt();
                    if (magic == SimulatedStream.HEADER_MAGIC) {
                        pos += SimulatedStream.HEADER_SIZE;
                        continue;
                    }
                    if (magic != SimulatedStream.FRAME_MAGIC) {
                        break;
                    }
                    b.getShort();
                    boolean key = (b.getShort() & 1) != 0;
                    b.getShort();
                    b.getShort();
                    b.getInt();
                    long time = b.getLong();
                    int len = SimulatedStream.FRAME_FIXED_SIZE + b.getInt();
                    if (pos + len > size) {
                        break;
                    }
                    idx.add(new FileEntry(pos, len, time, key));
                    pos += len;
                }
                p.file = raf;
                p.index = idx;
                p.header = h;
                p.fileFrame = 0;
                p.current = null;
                p.displayedFrames = 0;
                p.needKeyFrame = true;
                p.endReported = false;
                p.fileOpen = true;
            } catch (IOException e) {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException ignored) {
                        // nothing more to release
                    }
                }
                return fail(p, PLAYM4_READ_FILE_ERROR);
            }
            refCB = p.fileRefCB;
            ok(p);
        }
        if (refCB != null) {
            refCB.onFileRefDone(nPort);
        }
        return true;
    }

    public boolean closeFile(int nPort) {
        return closeSource(nPort, true, p -> {
            try {
                p.file.close();
            } catch (IOException e) {
                // the file is dropped anyway
            }
            p.file = null;
            p.index = null;
            p.fileOpen = false;
        });
    }

    public boolean setFileRefCB(int nPort, PlayerCallBack.PlayerFileRefCB cb) {
        return onPort(nPort, false, p -> {
            p.fileRefCB = cb;
            return ok(p);
        });
    }

    public boolean setFileEndCB(int nPort, PlayerCallBack.PlayerPlayEndCB cb) {
        return onPort(nPort, false, p -> {
            p.endCB = cb;
            return ok(p);
        });
    }

    /** length of the opened file in seconds, -1 on failure */
    public long getFileTime(int nPort) {
        return onPort(nPort, -1L, p -> {
            if (!p.fileOpen) {
                fail(p, PLAYM4_ORDER_ERROR);
                return -1L;
            }
            ok(p);
            if (p.index.isEmpty()) {
                return 0L;
            }
            long first = p.index.get(0).time;
            long last = p.index.get(p.index.size() - 1).time;
            return (last - first + 1000L / Math.max(1, p.header.frameRate)) / 1000;
        });
    }

    public int getFileTotalFrames(int nPort) {
        return onPort(nPort, -1, p -> {
            if (!p.fileOpen) {
                fail(p, PLAYM4_ORDER_ERROR);
                return -1;
            }
            ok(p);
            return p.index.size();
        });
    }

    /** seconds played: time of the current picture from the start of the stream or file */
    public int getPlayedTime(int nPort) {
        return onPort(nPort, -1, p -> {
            if (!p.hasSource()) {
                fail(p, PLAYM4_ORDER_ERROR);
                return -1;
            }
            ok(p);
            if (p.current == null) {
                return 0;
            }
            long first = p.fileOpen && !p.index.isEmpty() ? p.index.get(0).time : p.header.startTime;
            return (int) Math.max(0, (p.current.time - first) / 1000);
        });
    }

    /** jumps to a frame of the opened file; decoding restarts at the key frame before it */
    public boolean setCurrentFrameNum(int nPort, int nFrameNum) {
        return onPort(nPort, false, p -> {
            if (!p.fileOpen) {
                return fail(p, PLAYM4_ORDER_ERROR);
            }
            if (nFrameNum < 0 || nFrameNum >= p.index.size()) {
                return fail(p, PLAYM4_PARA_OVER);
            }
            int k = nFrameNum;
            while (k > 0 && !p.index.get(k).keyFrame) {
                k--;
            }
            if (!p.index.get(k).keyFrame) {
                return fail(p, PLAYM4_NOT_KEYFRAME);
            }
            if (k < nFrameNum) {
                SimulatedStream.Frame key = p.readFrame(k);
                if (key != null && p.keyOpens()) {
                    p.current = key;
                }
            }
            p.needKeyFrame = k == nFrameNum;
            p.fileFrame = nFrameNum;
            p.endReported = false;
            p.notifyAll();
            return ok(p);
        });
    }

    // ------------------------------------------------------------------ play control

    private boolean startPlay(int nPort, Object surface) {
        return onPort(nPort, false, p -> {
            if (!p.hasSource()) {
                return fail(p, PLAYM4_ORDER_ERROR);
            }
            // This stub only stores the surface and never draws on it; the player library renders
            // the decoded pictures onto the surface it is given.
            p.surface = surface;
            p.paused = false;
            if (!p.playing) {
                p.playing = true;
                p.thread = new Thread(p, "sim-player-" + nPort);
                p.thread.setDaemon(true);
                p.thread.start();
            }
            p.notifyAll();
            return ok(p);
        });
    }

    public boolean play(int nPort, SurfaceHolder holder) {
        return startPlay(nPort, holder);
    }

    public boolean playEx(int nPort, SurfaceTexture texture) {
        return startPlay(nPort, texture);
    }

    public boolean stop(int nPort) {
        Port p = port(nPort);
        if (p == null) {
            return false;
        }
        Thread t;
        synchronized (p) {
            p.playing = false;
            p.paused = false;
            t = p.thread;
            p.thread = null;
            p.notifyAll();
        }
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return ok(p);
    }

    /** nPause 1 pauses, 0 resumes */
    public boolean pause(int nPort, int nPause) {
        return onPort(nPort, false, p -> {
            if (!p.playing) {
                return fail(p, PLAYM4_ORDER_ERROR);
            }
            if (nPause != 0 && nPause != 1) {
                return fail(p, PLAYM4_PARA_OVER);
            }
            p.paused = nPause == 1;
            p.notifyAll();
            return ok(p);
        });
    }

    private boolean changeSpeed(int nPort, int step) {
        return onPort(nPort, false, p -> {
            if (!p.playing) {
                return fail(p, PLAYM4_ORDER_ERROR);
            }
            p.speed = Math.max(-4, Math.min(4, p.speed + step));
            return ok(p);
        });
    }

    public boolean fast(int nPort) {
        return changeSpeed(nPort, 1);
    }

    public boolean slow(int nPort) {
        return changeSpeed(nPort, -1);
    }

    /** 0 decodes all frames, any other value only key frames */
    public boolean setDecodeFrameType(int nPort, int nFrameType) {
        return onPort(nPort, false, p -> {
            if (nFrameType < 0) {
                return fail(p, PLAYM4_PARA_OVER);
            }
            p.decodeFrameType = nFrameType;
            return ok(p);
        });
    }

    /** shows the current picture again */
    public boolean refreshPlay(int nPort) {
        Port p = port(nPort);
        if (p == null) {
            return false;
        }
        PlayerCallBack.PlayerDisplayCB cb;
        SimulatedStream.Frame f;
        int channel;
        long start;
        synchronized (p) {
            if (!p.playing) {
                return fail(p, PLAYM4_ORDER_ERROR);
            }
            cb = p.displayCB;
            f = p.current;
            channel = p.header.channel;
            start = p.header.startTime;
            ok(p);
        }
        if (cb != null && f != null) {
            cb.onDisplay(nPort, yv12(channel, f.width, f.height), f.width * f.height * 3 / 2, f.width, f.height,
                    (int) (f.time - start), 3, 0);
        }
        return true;
    }

    public boolean playSound(int nPort) {
        return onPort(nPort, false, p -> {
            if (!p.hasSource()) {
                return fail(p, PLAYM4_ORDER_ERROR);
            }
            // This stub only records which port has sound, and no audio is ever decoded or played.
            soundPort = nPort;
            return ok(p);
        });
    }

    /** sound is played on one port at a time; this turns it off */
    public boolean stopSound() {
        soundPort = -1;
        return true;
    }

    public boolean syncToAudio(int nPort, int nSyncFlag) {
        return acceptSwitch(nPort, nSyncFlag);
    }

    // ------------------------------------------------------------------ picture

    public boolean getPictureSize(int nPort, MPInteger pWidth, MPInteger pHeight) {
        return onPort(nPort, false, p -> {
            if (!p.hasSource() || pWidth == null || pHeight == null) {
                return fail(p, p.hasSource() ? PLAYM4_PARA_OVER : PLAYM4_ORDER_ERROR);
            }
            pWidth.value = p.current != null ? p.current.width : p.header.width;
            pHeight.value = p.current != null ? p.current.height : p.header.height;
            return ok(p);
        });
    }

    /** JPEG of the current picture */
    public boolean getJPEG(int nPort, byte[] pJpegBuf, int nBufSize, MPInteger pJpegSize) {
        Port p = port(nPort);
        if (p == null) {
            return false;
        }
        SimulatedStream.Frame f;
        int channel;
        synchronized (p) {
            if (!p.hasSource() || p.current == null) {
                return fail(p, PLAYM4_ORDER_ERROR);
            }
            if (pJpegBuf == null) {
                return fail(p, PLAYM4_PARA_OVER);
            }
            f = p.current;
            channel = p.header.channel;
        }
        byte[] jpeg = SimulatedPicture.jpeg(channel, f.width, f.height, f.time);
        if (jpeg == null) {
            return fail(p, PLAYM4_NOT_SUPPORT);
        }
        if (jpeg.length > Math.min(nBufSize, pJpegBuf.length)) {
            return fail(p, PLAYM4_BUF_OVER);
        }
        System.arraycopy(jpeg, 0, pJpegBuf, 0, jpeg.length);
        if (pJpegSize != null) {
            pJpegSize.value = jpeg.length;
        }
        return ok(p);
    }

    /** time of the current picture */
    public boolean getSystemTime(int nPort, MPSystemTime pTime) {
        Port p = port(nPort);
        if (p == null) {
            return false;
        }
        long t;
        synchronized (p) {
            if (p.current == null || pTime == null) {
                return fail(p, p.current == null ? PLAYM4_ORDER_ERROR : PLAYM4_PARA_OVER);
            }
            t = p.current.time;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        pTime.year = c.get(Calendar.YEAR);
        pTime.month = c.get(Calendar.MONTH) + 1;
        pTime.day = c.get(Calendar.DAY_OF_MONTH);
        pTime.hour = c.get(Calendar.HOUR_OF_DAY);
        pTime.min = c.get(Calendar.MINUTE);
        pTime.sec = c.get(Calendar.SECOND);
        pTime.ms = c.get(Calendar.MILLISECOND);
        return ok(p);
    }

    // ------------------------------------------------------------------ display settings

    public boolean setDisplayBuf(int nPort, int nNum) {
        return onPort(nPort, false, p -> {
            if (nNum < 1 || nNum > 50) {
                return fail(p, PLAYM4_PARA_OVER);
            }
            p.displayBuffers = nNum;
            return ok(p);
        });
    }

    public boolean setDisplayCB(int nPort, PlayerCallBack.PlayerDisplayCB cb) {
        return onPort(nPort, false, p -> {
            p.displayCB = cb;
            return ok(p);
        });
    }

    private boolean setSurface(int nPort, int nRegionNum, Object surface) {
        return onPort(nPort, false, p -> {
            if (nRegionNum != 0) {
                return fail(p, PLAYM4_PARA_OVER);
            }
            p.surface = surface;
            return ok(p);
        });
    }

    public boolean setVideoWindow(int nPort, int nRegionNum, SurfaceHolder holder) {
        return setSurface(nPort, nRegionNum, holder);
    }

    public boolean setVideoWindowEx(int nPort, int nRegionNum, SurfaceTexture texture) {
        return setSurface(nPort, nRegionNum, texture);
    }

    /** shows the part rect of the picture (null = whole picture) */
    private boolean setRegion(int nPort, int nRegionNum, MPRect rect, Object surface, int bEnable) {
        return onPort(nPort, false, p -> {
            if (!p.hasSource()) {
                return fail(p, PLAYM4_ORDER_ERROR);
            }
            if (nRegionNum != 0) {
                return fail(p, PLAYM4_PARA_OVER);
            }
            if (rect != null) {
                int w = p.current != null ? p.current.width : p.header.width;
                int h = p.current != null ? p.current.height : p.header.height;
                if (rect.left < 0 || rect.top < 0 || rect.right > w || rect.bottom > h || rect.left >= rect.right
                        || rect.top >= rect.bottom) {
                    return fail(p, PLAYM4_PARA_OVER);
                }
            }
            p.region = bEnable != 0 ? rect : null;
            if (surface != null) {
                p.surface = surface;
            }
            return ok(p);
        });
    }

    public boolean setDisplayRegion(int nPort, int nRegionNum, MPRect rect, SurfaceHolder holder, int bEnable) {
        return setRegion(nPort, nRegionNum, rect, holder, bEnable);
    }

    public boolean setDisplayRegionEx(int nPort, int nRegionNum, MPRect rect, SurfaceTexture texture, int bEnable) {
        return setRegion(nPort, nRegionNum, rect, texture, bEnable);
    }

    public boolean renderPrivateData(int nPort, int nIntelType, int bTrue) {
        return acceptSwitch(nPort, bTrue);
    }

    public boolean skipErrorData(int nPort, int bSkip) {
        return acceptSwitch(nPort, bSkip);
    }

    public boolean setFECDisplayEffect(int nPort, int nStyle, int nMountMode) {
        return onPort(nPort, false, p -> {
            if (!p.hasSource()) {
                return fail(p, PLAYM4_ORDER_ERROR);
            }
            p.fisheyeStyle = nStyle;
            p.fisheyeMount = nMountMode;
            return ok(p);
        });
    }

    public boolean setFECDisplayParam(int nPort, int nMountMode, MPVR_FISH_PARAM param) {
        return onPort(nPort, false, p -> {
            if (!p.hasSource()) {
                return fail(p, PLAYM4_ORDER_ERROR);
            }
            if (param == null || param.zoom < 0) {
                return fail(p, PLAYM4_PARA_OVER);
            }
            p.fisheyeMount = nMountMode;
            p.fisheyeParam = param;
            return ok(p);
        });
    }

    // ------------------------------------------------------------------ decoding settings

    /** 0 soft, 1 hard decoding */
    public boolean setHardDecode(int nPort, int nMode) {
        return onPort(nPort, false, p -> {
            if (nMode != 0 && nMode != 1) {
                return fail(p, PLAYM4_PARA_OVER);
            }
            // This stub only stores the mode, and decoding is the same for both values.
            p.decodeType = nMode;
            return ok(p);
        });
    }

    public int getDecoderType(int nPort) {
        return onPort(nPort, -1, p -> {
            ok(p);
            return p.decodeType;
        });
    }

    /** nKeyLen in bits; mode 1 sets the key, 0 removes it */
    public boolean setSecretKey(int nPort, int nKeyType, byte[] pSecretKey, int nKeyLen) {
        return onPort(nPort, false, p -> {
            if (nKeyType == 0) {
                p.secretKey = null;
                return ok(p);
            }
            if (nKeyType != 1 || pSecretKey == null || nKeyLen != pSecretKey.length * 8) {
                return fail(p, PLAYM4_PARA_OVER);
            }
            p.secretKey = pSecretKey.clone();
            p.needKeyFrame = true;
            return ok(p);
        });
    }

    public boolean setEncryptTypeCallBack(int nPort, int nType, PlayerCallBack.PlayerEncryptTypeCB cb) {
        return onPort(nPort, false, p -> {
            p.encryptCB = cb;
            return ok(p);
        });
    }
}
