/*
 * Stores edges but exposes size: width and height are computed on each call. For example, edges
 * 10, 20, 110, 70 give 100 by 50, and reversed edges give negative sizes.
 */
package com.elvoro.module.business.playback.settings;

/**
 * 播放区域: a rectangle given by its edges.
 */
public class PlayRect {
	private float left = 0;
	private float top = 0;
	private float right = 0;
	private float bottom = 0;

	public PlayRect(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public float getLeft() {
		return left;
	}

	public float getTop() {
		return top;
	}

	public float getWidth() {
		return right - left;
	}

	public float getHeight() {
		return bottom - top;
	}
}
