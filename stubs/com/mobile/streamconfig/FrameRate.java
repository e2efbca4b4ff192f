/*
 * Stand-in for the stream-configuration library (com.mobile.streamconfig), written from its callers
 * (StreamSelection, QualityControl): one frame-rate choice of a resolution. The index is the value the
 * device's compression settings use for it.
 */
package com.mobile.streamconfig;

public class FrameRate {
	private final int index;
	private final String name;

	public FrameRate(int index, String name) {
		this.index = index;
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}
}
