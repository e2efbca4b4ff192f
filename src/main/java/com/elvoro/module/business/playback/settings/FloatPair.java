/*
 * Mutable pair of floats x and y; the constructor sets both through the setters.
 */
package com.elvoro.module.business.playback.settings;

/**
 * 浮点对
 */
public class FloatPair {
	private float x = 0;
	private float y = 0;

	public FloatPair(float x, float y) {
		setX(x);
		setY(y);
	}

	public float getY() {
		return y;
	}

	public void setY(float value) {
		this.y = value;
	}

	public float getX() {
		return x;
	}

	public void setX(float value) {
		this.x = value;
	}
}
