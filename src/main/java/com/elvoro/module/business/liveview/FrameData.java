/*
 * Holds one frame's bytes with its valid length, width and height.
 */
package com.elvoro.module.business.liveview;

/**
 * 帧数据
 */
public class FrameData {
	public byte[] data = null;
	public int length = 0;
	public int width = 0;
	public int height = 0;

	public FrameData() {
	}
}
