/*
 * A PortBase with a label that stays null until setLabel is called.
 */
package com.elvoro.module.business.playback.settings;

/**
 * 标记端口
 */
public class LabeledPort extends PortBase {
	private String label = null;

	public LabeledPort(int portNum, int index) {
		super(portNum, index);
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
