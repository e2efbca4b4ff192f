/*
 * Stand-in support, not part of the app: G.711 mu-law and A-law coding of 16-bit PCM, used by the simulated
 * devices' voice talk and by the voice-talk codec engine stand-in.
 */
package simulation;

public final class G711 {
    private G711() {
    }

    public static byte linearToUlaw(int pcm) {
        int sign = (pcm >> 8) & 0x80;
        if (sign != 0) {
            pcm = -pcm;
        }
        if (pcm > 32635) {
            pcm = 32635;
        }
        pcm += 0x84;
        int exponent = 7;
        for (int mask = 0x4000; (pcm & mask) == 0 && exponent > 0; mask >>= 1) {
            exponent--;
        }
        int mantissa = (pcm >> (exponent + 3)) & 0x0F;
        return (byte) ~(sign | (exponent << 4) | mantissa);
    }

    public static int ulawToLinear(byte code) {
        int u = ~code & 0xFF;
        int sign = u & 0x80;
        int exponent = (u >> 4) & 0x07;
        int mantissa = u & 0x0F;
        int sample = ((mantissa << 3) + 0x84) << exponent;
        sample -= 0x84;
        return sign != 0 ? -sample : sample;
    }

    public static byte linearToAlaw(int pcm) {
        int sign = pcm >= 0 ? 0x80 : 0x00;
        if (pcm < 0) {
            pcm = -pcm - 1;
        }
        if (pcm > 32767) {
            pcm = 32767;
        }
        int code;
        if (pcm < 256) {
            code = pcm >> 4;
        } else {
            int exponent = 7;
            for (int mask = 0x4000; (pcm & mask) == 0 && exponent > 1; mask >>= 1) {
                exponent--;
            }
            code = (exponent << 4) | ((pcm >> (exponent + 3)) & 0x0F);
        }
        return (byte) ((code | sign) ^ 0x55);
    }

    public static int alawToLinear(byte code) {
        int a = (code ^ 0x55) & 0xFF;
        int sign = a & 0x80;
        int exponent = (a >> 4) & 0x07;
        int mantissa = a & 0x0F;
        int sample;
        if (exponent == 0) {
            sample = (mantissa << 4) + 8;
        } else {
            sample = ((mantissa << 4) + 0x108) << (exponent - 1);
        }
        return sign != 0 ? sample : -sample;
    }

    /** 16-bit little-endian PCM -> one code byte per sample */
    public static byte[] encode(byte[] pcm, int len, boolean ulaw) {
        byte[] out = new byte[len / 2];
        for (int i = 0; i < out.length; i++) {
            int s = (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
            out[i] = ulaw ? linearToUlaw(s) : linearToAlaw(s);
        }
        return out;
    }

    /** code bytes -> 16-bit little-endian PCM */
    public static byte[] decode(byte[] code, int len, boolean ulaw) {
        byte[] out = new byte[len * 2];
        for (int i = 0; i < len; i++) {
            int s = ulaw ? ulawToLinear(code[i]) : alawToLinear(code[i]);
            out[2 * i] = (byte) s;
            out[2 * i + 1] = (byte) (s >> 8);
        }
        return out;
    }
}
