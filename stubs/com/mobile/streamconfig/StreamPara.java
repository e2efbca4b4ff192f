/*
 * Stand-in for the stream-configuration library (com.mobile.streamconfig), written from its callers
 * (StreamSelection, StreamConfigBusiness): the chosen resolution, frame rate and bitrate of the main
 * (stream type 0) and sub (stream type 1) stream, as the indexes of Resolution, FrameRate and Bitrate.
 */
package com.mobile.streamconfig;

public class StreamPara {
	public static final int MAIN_STREAM = 0;
	public static final int SUB_STREAM = 1;

	private final int[] resolution = new int[2];
	private final int[] frameRate = new int[2];
	private final int[] bitrate = new int[2];

	public StreamPara() {
	}

	public int GetResolution(int streamType) {
		return resolution[slot(streamType)];
	}

	public void SetResolution(int streamType, int value) {
		resolution[slot(streamType)] = value;
	}

	public int GetFrameRate(int streamType) {
		return frameRate[slot(streamType)];
	}

	public void SetFrameRate(int streamType, int value) {
		frameRate[slot(streamType)] = value;
	}

	public int GetBitrate(int streamType) {
		return bitrate[slot(streamType)];
	}

	public void SetBitrate(int streamType, int value) {
		bitrate[slot(streamType)] = value;
	}

	private static int slot(int streamType) {
		if (streamType != MAIN_STREAM && streamType != SUB_STREAM) {
			throw new IllegalArgumentException("stream type " + streamType);
		}
		return streamType;
	}
}
