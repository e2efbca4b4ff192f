/*
 * Stand-in support, not part of the app: the simple stream format that the device SDK stand-in sends
 * (live view, playback) and the player stand-in decodes. A stream is one header packet followed by frame
 * packets; a recorded file is the same bytes one after another, so the player can open it again.
 *
 * Header packet (32 bytes): magic "SIMH", version, channel, width, height, frame rate, flags (bit 0 =
 * encrypted), key check (CRC32 of the stream key, 0 when clear), start time (epoch ms), reserved.
 * Frame packet: magic "SIMF", channel, flags (bit 0 = key frame), width, height, frame number,
 * picture time (epoch ms), payload length, payload (a counting pattern, XOR-ed with the key when encrypted).
 */
package simulation;

import java.nio.ByteBuffer;
import java.util.zip.CRC32;

public final class SimulatedStream {
    public static final int HEADER_MAGIC = 0x53494D48;
    public static final int FRAME_MAGIC = 0x53494D46;
    public static final int HEADER_SIZE = 32;
    public static final int FRAME_FIXED_SIZE = 28;
    /** data types given to the SDK data callbacks */
    public static final int DATA_HEADER = 1;
    public static final int DATA_STREAM = 2;

    private SimulatedStream() {
    }

    public static int keyCheck(byte[] key) {
        if (key == null || key.length == 0) {
            return 0;
        }
        CRC32 crc = new CRC32();
        crc.update(key);
        int v = (int) crc.getValue();
        return v == 0 ? 1 : v;
    }

    public static byte[] header(int channel, int width, int height, int frameRate, byte[] key, long startTime) {
        ByteBuffer b = ByteBuffer.allocate(HEADER_SIZE);
        b.putInt(HEADER_MAGIC).putShort((short) 1).putShort((short) channel).putShort((short) width)
                .putShort((short) height).putShort((short) frameRate)
                .putShort((short) (key != null && key.length > 0 ? 1 : 0)).putInt(keyCheck(key)).putLong(startTime)
                .putInt(0);
        return b.array();
    }

    public static byte[] frame(int channel, int frameNo, boolean keyFrame, int width, int height, long time,
                               int payloadLength, byte[] key) {
        ByteBuffer b = ByteBuffer.allocate(FRAME_FIXED_SIZE + payloadLength);
        b.putInt(FRAME_MAGIC).putShort((short) channel).putShort((short) (keyFrame ? 1 : 0))
                .putShort((short) width).putShort((short) height).putInt(frameNo).putLong(time).putInt(payloadLength);
        for (int i = 0; i < payloadLength; i++) {
            byte v = (byte) (frameNo + i);
            if (key != null && key.length > 0) {
                v ^= key[i % key.length];
            }
            b.put(v);
        }
        return b.array();
    }

    public static final class Header {
        public int channel;
        public int width;
        public int height;
        public int frameRate;
        public boolean encrypted;
        public int keyCheck;
        public long startTime;
    }

    public static final class Frame {
        public int channel;
        public boolean keyFrame;
        public int width;
        public int height;
        public int frameNo;
        public long time;
        public int payloadLength;
        /** the packet as it came in */
        public byte[] raw;

        /** true when the payload decodes with this key (null = no key) */
        public boolean decodes(byte[] key) {
            int n = Math.min(payloadLength, 8);
            for (int i = 0; i < n; i++) {
                byte v = raw[FRAME_FIXED_SIZE + i];
                if (key != null && key.length > 0) {
                    v ^= key[i % key.length];
                }
                if (v != (byte) (frameNo + i)) {
                    return false;
                }
            }
            return true;
        }
    }

    public static Header parseHeader(byte[] data, int off, int len) {
        if (data == null || len < HEADER_SIZE) {
            return null;
        }
        ByteBuffer b = ByteBuffer.wrap(data, off, len);
        if (b.getInt() != HEADER_MAGIC) {
            return null;
        }
        Header h = new Header();
        b.getShort();
        h.channel = b.getShort();
        h.width = b.getShort() & 0xFFFF;
        h.height = b.getShort() & 0xFFFF;
        h.frameRate = b.getShort();
        h.encrypted = (b.getShort() & 1) != 0;
        h.keyCheck = b.getInt();
        h.startTime = b.getLong();
        return h;
    }

    /** Length of the frame packet that starts at off, or -1 when the bytes there are no (complete) frame head. */
    public static int frameLength(byte[] data, int off, int len) {
        if (len < FRAME_FIXED_SIZE) {
            return -1;
        }
        ByteBuffer b = ByteBuffer.wrap(data, off, len);
        if (b.getInt() != FRAME_MAGIC) {
            return -1;
        }
        return FRAME_FIXED_SIZE + b.getInt(off + 24);
    }

    public static Frame parseFrame(byte[] data, int off, int len) {
        int total = frameLength(data, off, len);
        if (total < 0 || total > len) {
            return null;
        }
        ByteBuffer b = ByteBuffer.wrap(data, off, len);
        b.getInt();
        Frame f = new Frame();
        f.channel = b.getShort();
        f.keyFrame = (b.getShort() & 1) != 0;
        f.width = b.getShort() & 0xFFFF;
        f.height = b.getShort() & 0xFFFF;
        f.frameNo = b.getInt();
        f.time = b.getLong();
        f.payloadLength = b.getInt();
        f.raw = new byte[total];
        System.arraycopy(data, off, f.raw, 0, total);
        return f;
    }

    /** Collects input bytes and hands out whole packets (Header or Frame); bytes that fit no packet are skipped. */
    public static final class Parser {
        private byte[] buf = new byte[64 * 1024];
        private int len = 0;

        public synchronized void append(byte[] data, int off, int n) {
            if (len + n > buf.length) {
                byte[] nb = new byte[Math.max(buf.length * 2, len + n)];
                System.arraycopy(buf, 0, nb, 0, len);
                buf = nb;
            }
            System.arraycopy(data, off, buf, len, n);
            len += n;
        }

        public synchronized int pending() {
            return len;
        }

        public synchronized Object next() {
            while (len >= 4) {
                int magic = ByteBuffer.wrap(buf, 0, len).getInt();
                if (magic == HEADER_MAGIC) {
                    if (len < HEADER_SIZE) {
                        return null;
                    }
                    Header h = parseHeader(buf, 0, len);
                    consume(HEADER_SIZE);
                    return h;
                } else if (magic == FRAME_MAGIC) {
                    if (len < FRAME_FIXED_SIZE) {
                        return null;
                    }
                    int total = frameLength(buf, 0, len);
                    if (total > len) {
                        return null;
                    }
                    Frame f = parseFrame(buf, 0, len);
                    consume(total);
                    return f;
                } else {
                    consume(1);
                }
            }
            return null;
        }

        private void consume(int n) {
            System.arraycopy(buf, n, buf, 0, len - n);
            len -= n;
        }
    }
}
