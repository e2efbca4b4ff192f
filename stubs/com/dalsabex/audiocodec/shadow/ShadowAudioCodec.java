package com.dalsabex.audiocodec.shadow;

import com.dalsabex.audiocodec.AudioCodec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

import simulation.G711;

/**
 * Host stand-in for the native audiocodec library (libaudiocodec.so cannot run on the host): the
 * static initializer no longer loads the library, and the codecs are done in Java with the frame
 * sizes AudioRecoder and AudioPlayer use for each audio type:
 * 0: 16 kHz, 640 samples to 80 bytes (halved to 8 kHz, 2-bit ADPCM);
 * 1: 8 kHz, 160 samples to 160 bytes (G.711 mu-law);
 * 2: 8 kHz, 160 samples to 160 bytes (G.711 A-law);
 * 3: 8 kHz, 320 samples to 80 bytes (2-bit ADPCM).
 * Each open encoder or decoder is a handle with its own state.
 */
@Implements(AudioCodec.class)
public class ShadowAudioCodec {

	private static final int MIN_STEP = 16;
	private static final int MAX_STEP = 16384;

	private static final Map<Integer, Coder> CODERS = new HashMap<Integer, Coder>();
	private static int sNextHandle = 0;

	private static final class Coder {
		final int type;
		final boolean encoder;
		int predicted = 0;
		int step = MIN_STEP;
		int lastSample = 0;

		Coder(int type, boolean encoder) {
			this.type = type;
			this.encoder = encoder;
		}
	}

	@Implementation
	protected static void __staticInitializer__() {
		// System.loadLibrary("audiocodec") is skipped on the host.
	}

	@Implementation
	protected int OpenAudioEncoder(int codec) {
		return open(codec, true);
	}

	@Implementation
	protected int OpenAudioDecoder(int codec) {
		return open(codec, false);
	}

	@Implementation
	protected int CloseAudioEncoder(int codec) {
		return close(codec, true);
	}

	@Implementation
	protected int CloseAudioDecoder(int codec) {
		return close(codec, false);
	}

	@Implementation
	protected int EncodeAudioData(int codec, byte[] input, int inputLength, byte[] output) {
		Coder coder = find(codec, true);
		if (coder == null || input == null || output == null || inputLength < 0 || inputLength > input.length) {
			return -1;
		}
		int samples = inputLength / 2;
		switch (coder.type) {
			case 1:
			case 2: {
				if (samples > output.length) {
					return -1;
				}
				for (int i = 0; i < samples; i++) {
					short pcm = readSample(input, i);
					output[i] = coder.type == 1 ? G711.linearToUlaw(pcm) : G711.linearToAlaw(pcm);
				}
				return samples;
			}
			case 3:
				return encodeAdpcm(coder, input, samples, 1, output);
			case 0:
				return encodeAdpcm(coder, input, samples / 2, 2, output);
			default:
				return -1;
		}
	}

	@Implementation
	protected int DecodeAudioData(int codec, byte[] input, int inputLength, byte[] output) {
		Coder coder = find(codec, false);
		if (coder == null || input == null || output == null || inputLength < 0 || inputLength > input.length) {
			return -1;
		}
		switch (coder.type) {
			case 1:
			case 2: {
				if (inputLength * 2 > output.length) {
					return -1;
				}
				for (int i = 0; i < inputLength; i++) {
					writeSample(output, i, (short) (coder.type == 1 ? G711.ulawToLinear(input[i]) : G711.alawToLinear(input[i])));
				}
				return inputLength * 2;
			}
			case 3:
				return decodeAdpcm(coder, input, inputLength, false, output);
			case 0:
				return decodeAdpcm(coder, input, inputLength, true, output);
			default:
				return -1;
		}
	}

	private static synchronized int open(int type, boolean encoder) {
		if (type < 0 || type > 3) {
			return -1;
		}
		int handle = sNextHandle++;
		CODERS.put(handle, new Coder(type, encoder));
		return handle;
	}

	private static synchronized int close(int handle, boolean encoder) {
		Coder coder = CODERS.get(handle);
		if (coder == null || coder.encoder != encoder) {
			return -1;
		}
		CODERS.remove(handle);
		return 0;
	}

	private static synchronized Coder find(int handle, boolean encoder) {
		Coder coder = CODERS.get(handle);
		return coder != null && coder.encoder == encoder ? coder : null;
	}

	/**
	 * Four 2-bit codes a byte; with decimation 2 each code stands for the mean of two samples.
	 */
	private static int encodeAdpcm(Coder coder, byte[] input, int codes, int decimation, byte[] output) {
		int bytes = (codes + 3) / 4;
		if (bytes > output.length) {
			return -1;
		}
		for (int i = 0; i < bytes; i++) {
			output[i] = 0;
		}
		for (int i = 0; i < codes; i++) {
			int sample = 0;
			for (int k = 0; k < decimation; k++) {
				sample += readSample(input, i * decimation + k);
			}
			sample /= decimation;
			int diff = sample - coder.predicted;
			int code = (diff < 0 ? 2 : 0) | (Math.abs(diff) >= coder.step ? 1 : 0);
			adapt(coder, code);
			output[i / 4] |= (byte) (code << ((i % 4) * 2));
		}
		return bytes;
	}

	private static int decodeAdpcm(Coder coder, byte[] input, int inputLength, boolean upsample, byte[] output) {
		int codes = inputLength * 4;
		int outSamples = upsample ? codes * 2 : codes;
		if (outSamples * 2 > output.length) {
			return -1;
		}
		for (int i = 0; i < codes; i++) {
			int code = (input[i / 4] >> ((i % 4) * 2)) & 3;
			adapt(coder, code);
			int sample = coder.predicted;
			if (upsample) {
				writeSample(output, i * 2, (short) ((coder.lastSample + sample) / 2));
				writeSample(output, i * 2 + 1, (short) sample);
			} else {
				writeSample(output, i, (short) sample);
			}
			coder.lastSample = sample;
		}
		return outSamples * 2;
	}

	/**
	 * Same steps on both sides: the low bit says the difference was at least one step, the high
	 * bit gives its sign; the step grows after a large difference and shrinks after a small one.
	 */
	private static void adapt(Coder coder, int code) {
		boolean large = (code & 1) != 0;
		int delta = large ? coder.step + coder.step / 2 : coder.step / 2;
		coder.predicted += (code & 2) != 0 ? -delta : delta;
		coder.predicted = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, coder.predicted));
		coder.step = large ? coder.step * 3 / 2 : coder.step * 4 / 5;
		coder.step = Math.max(MIN_STEP, Math.min(MAX_STEP, coder.step));
	}

	private static short readSample(byte[] pcm, int index) {
		int offset = index * 2;
		if (offset + 1 >= pcm.length) {
			return 0;
		}
		return (short) ((pcm[offset] & 0xff) | (pcm[offset + 1] << 8));
	}

	private static void writeSample(byte[] pcm, int index, short sample) {
		pcm[index * 2] = (byte) sample;
		pcm[index * 2 + 1] = (byte) (sample >> 8);
	}
}
