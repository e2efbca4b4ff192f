package com.elvoro.module.business.playback.settings;

/**
 * 帧配置
 */
public class FrameConfig extends PortBase {
	/**
	 * Fixed at construction; there is no setter.
	 */
	private int frameRate = -1;

	public FrameConfig(int frameRate, int portNum, int index) {
		super(portNum, index);
		this.frameRate = frameRate;
	}

	public int getFrameRate() {
		return frameRate;
	}
}
