/*
 * A PortBase that also holds a channel type, fixed at construction; channel and stream type go to
 * PortBase.
 */
package com.elvoro.module.business.playback.settings;

/**
 * 帧配置
 */
public class FrameConfig extends PortBase {
	private int channelType = -1;

	public FrameConfig(int channelType, int channel, int streamType) {
		super(channel, streamType);
		this.channelType = channelType;
	}

	public int getChannelType() {
		return channelType;
	}
}
