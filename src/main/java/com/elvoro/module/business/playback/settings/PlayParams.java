/*
 * A TextOption extended with connection settings. They are a path, device and local addresses with
 * command and stream ports, a device serial, and address-port pairs for three further services.
 * Apart from the inherited flag and text, each field is set only by its own setter and read back
 * unchanged. No validation is done.
 */
package com.elvoro.module.business.playback.settings;

/**
 * 播放器参数
 */
public class PlayParams extends TextOption {
	/**
	 * Addresses start null and ports start -1, so an unset port reads back as -1 and an unset
	 * address as null.
	 */
	private String path = null;
	private String deviceIp = null;
	private String localDeviceIp = null;
	private int cmdPort = -1;
	private int localCmdPort = -1;
	private int streamPort = -1;
	private int localStreamPort = -1;
	private String deviceSerial = null;
	private String ttsIp = null;
	private int ttsPort = -1;
	private String casIp = null;
	private int casPort = -1;
	private String vtmIp = null;
	private int vtmPort = -1;

	/**
	 * Only the inherited flag and text are taken here; every other field keeps its default until
	 * its setter is called.
	 */
	public PlayParams(boolean enabled, String text) {
		super(enabled, text);
	}

	public void setCmdPort(int cmdPort) {
		this.cmdPort = cmdPort;
	}

	public void setLocalCmdPort(int localCmdPort) {
		this.localCmdPort = localCmdPort;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void setStreamPort(int streamPort) {
		this.streamPort = streamPort;
	}

	public void setDeviceIp(String deviceIp) {
		this.deviceIp = deviceIp;
	}

	public String getDeviceIp() {
		return deviceIp;
	}

	public void setLocalStreamPort(int localStreamPort) {
		this.localStreamPort = localStreamPort;
	}

	public void setLocalDeviceIp(String localDeviceIp) {
		this.localDeviceIp = localDeviceIp;
	}

	public String getLocalDeviceIp() {
		return localDeviceIp;
	}

	public void setCasPort(int casPort) {
		this.casPort = casPort;
	}

	public void setDeviceSerial(String deviceSerial) {
		this.deviceSerial = deviceSerial;
	}

	public int getCmdPort() {
		return cmdPort;
	}

	public void setTtsPort(int ttsPort) {
		this.ttsPort = ttsPort;
	}

	public void setCasIp(String casIp) {
		this.casIp = casIp;
	}

	public int getLocalCmdPort() {
		return localCmdPort;
	}

	public void setVtmPort(int vtmPort) {
		this.vtmPort = vtmPort;
	}

	public void setTtsIp(String ttsIp) {
		this.ttsIp = ttsIp;
	}

	public int getStreamPort() {
		return streamPort;
	}

	public void setVtmIp(String vtmIp) {
		this.vtmIp = vtmIp;
	}

	public int getLocalStreamPort() {
		return localStreamPort;
	}

	public String getDeviceSerial() {
		return deviceSerial;
	}

	public String getCasIp() {
		return casIp;
	}

	public int getCasPort() {
		return casPort;
	}

	public String getTtsIp() {
		return ttsIp;
	}

	public int getTtsPort() {
		return ttsPort;
	}

	public String getVtmIp() {
		return vtmIp;
	}

	public int getVtmPort() {
		return vtmPort;
	}
}
