/*
 * Unchanging pair of a STUN server address and port, both fixed in the constructor.
 */
package com.elvoro.module.business.playback.settings;

/**
 * 服务器信息: the STUN server a cloud stream is set up through.
 */
public class ListModel {
	private String stunIp = null;
	/**
	 * The -1 default is always overwritten, since the only constructor assigns the port.
	 */
	private int stunPort = -1;

	public ListModel(String stunIp, int stunPort) {
		this.stunIp = stunIp;
		this.stunPort = stunPort;
	}

	public String getStunIp() {
		return stunIp;
	}

	public int getStunPort() {
		return stunPort;
	}
}
