/*
 * Stand-in for the stream-configuration library (com.mobile.streamconfig), written from its callers
 * (StreamSelection, QualityControl): one bitrate choice of a resolution. The index is the value the
 * device's compression settings use for it, kbps its rate.
 */
package com.mobile.streamconfig;

public class Bitrate {
	private final int index;
	private final int kbps;
	private final String name;

	public Bitrate(int index, int kbps, String name) {
		this.index = index;
		this.kbps = kbps;
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name + " (" + kbps + " kbps)";
	}
}
