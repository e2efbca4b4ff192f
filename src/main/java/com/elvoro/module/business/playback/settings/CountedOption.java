/*
 * A TextOption that also carries a login handle, fixed at construction and with no setter.
 */
package com.elvoro.module.business.playback.settings;

/**
 * 计数选项
 */
public class CountedOption extends TextOption {
	private int loginHandle = -1;

	public CountedOption(int loginHandle, boolean enabled, String text) {
		super(enabled, text);
		this.loginHandle = loginHandle;
	}

	public int getLoginHandle() {
		return loginHandle;
	}
}
