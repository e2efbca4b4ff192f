/*
 * Stand-in for the stream-configuration library (com.mobile.streamconfig), written from its callers
 * (StreamSelection, StreamResolutions, QualityControl): one resolution a stream supports, with the frame
 * rates and bitrates the device offers at it. The index is the device's code for the resolution.
 */
package com.mobile.streamconfig;

public class Resolution {
	private final int index;
	private final String name;
	private final FrameRate[] frameRates;
	private final Bitrate[] bitrates;

	public Resolution(int index, String name, FrameRate[] frameRates, Bitrate[] bitrates) {
		this.index = index;
		this.name = name;
		this.frameRates = frameRates;
		this.bitrates = bitrates;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public FrameRate[] getFrameRates() {
		return frameRates;
	}

	public Bitrate[] getBitrates() {
		return bitrates;
	}
}
