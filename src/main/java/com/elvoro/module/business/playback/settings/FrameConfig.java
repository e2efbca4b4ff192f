package com.elvoro.module.business.playback.settings;

/**
 * 帧配置
 */
public class FrameConfig extends PortBase {
	/**
	 * Fixed at construction; there is no setter.
	 */
	private int channelType = -1;

	public FrameConfig(int frameRate, int portNum, int index) {
		super(portNum, index);
		this.channelType = frameRate;
	}

	public int getChannelType() {
		return channelType;
	}
}
