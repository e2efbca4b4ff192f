/*
 * Mutable pair of an enabled flag and a text string, both set at construction and changeable
 * later, serving as the base of CountedOption and PlayParams.
 */
package com.elvoro.module.business.playback.settings;

/**
 * 文本选项
 */
public class TextOption {
	private boolean enabled = false;
	private String text = null;

	public TextOption(boolean enabled, String text) {
		this.enabled = enabled;
		this.text = text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getText() {
		return text;
	}
}
