/*
 * Mutable holder of eight float values, each with its own getter and setter, passed to
 * PlayerControl.setFilterParams.
 */
package com.elvoro.module.business.playback.settings;

/**
 * 图像增强参数
 */
public class FilterParams {
	/**
	 * These defaults are always overwritten, because the only constructor assigns every field from
	 * its arguments.
	 */
	private float minValue = 0.0f;
	private float maxValue = 0.0f;
	private float scale = 1.0f;
	private float offset = 1.0f;
	private float threshold = 0.0f;
	private float smoothing = 0.005f;
	private float decay = 0.6f;
	private float ratio = 0.5f;

	/**
	 * Arguments map in order to min, max, scale, offset, threshold, smoothing, decay and ratio. No
	 * range or ordering check is made, so the values are stored exactly as given.
	 */
	public FilterParams(float minv, float maxv, float scale, float offset,
			float thr, float smoothing, float decay, float ratio) {
		minValue = minv;
		maxValue = maxv;
		this.scale = scale;
		this.offset = offset;
		threshold = thr;
		this.smoothing = smoothing;
		this.decay = decay;
		this.ratio = ratio;
	}

	public float getMinValue() {
		return minValue;
	}

	public void setMinValue(float minValue) {
		this.minValue = minValue;
	}

	public float getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(float maxValue) {
		this.maxValue = maxValue;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getOffset() {
		return offset;
	}

	public void setOffset(float offset) {
		this.offset = offset;
	}

	public float getThreshold() {
		return threshold;
	}

	public void setThreshold(float threshold) {
		this.threshold = threshold;
	}

	public float getSmoothing() {
		return smoothing;
	}

	public void setSmoothing(float smoothing) {
		this.smoothing = smoothing;
	}

	public float getDecay() {
		return decay;
	}

	public void setDecay(float decay) {
		this.decay = decay;
	}

	public float getRatio() {
		return ratio;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}
}
