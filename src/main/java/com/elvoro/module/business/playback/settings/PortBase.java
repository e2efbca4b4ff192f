/*
 * Channel number and stream type of a play task. The channel is fixed at construction, while
 * setQuality can change the stream type afterwards.
 */
package com.elvoro.module.business.playback.settings;

/**
 * 端口基类: channel number and stream type (0 main, 1 sub) of a play task.
 */
public class PortBase {
	private int channel = -1;
	private int streamType = -1;

	public PortBase(int channel, int streamType) {
		this.channel = channel;
		this.streamType = streamType;
	}

	public int getChannel() {
		return channel;
	}

	public int getStreamType() {
		return streamType;
	}

	/**
	 * The channel quality is the stream type it is played with.
	 */
	public void setQuality(int streamType) {
		// Replaces the stream type given at construction; the channel has no setter.
		this.streamType = streamType;
	}
}
