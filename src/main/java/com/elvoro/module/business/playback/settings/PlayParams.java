package com.elvoro.module.business.playback.settings;

/**
 * 播放器参数
 */
public class PlayParams extends TextOption {
	/**
	 * Every field starts as null or -1, so a caller can tell a value that was never set from a
	 * real zero or empty value.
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
	 * Only the enabled flag and text are taken here; every other field keeps its unset default
	 * until its setter is called.
	 */
	public PlayParams(boolean enabled, String text) {
		super(enabled, text);
	}

	public void setCmdPort(int width) {
		this.cmdPort = width;
	}

	public void setLocalCmdPort(int height) {
		this.localCmdPort = height;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void setStreamPort(int channel) {
		this.streamPort = channel;
	}

	public void setDeviceIp(String url) {
		this.deviceIp = url;
	}

	public String getDeviceIp() {
		return deviceIp;
	}

	public void setLocalStreamPort(int bufferSize) {
		this.localStreamPort = bufferSize;
	}

	public void setLocalDeviceIp(String key) {
		this.localDeviceIp = key;
	}

	public String getLocalDeviceIp() {
		return localDeviceIp;
	}

	public void setCasPort(int retryCount) {
		this.casPort = retryCount;
	}

	public void setDeviceSerial(String token) {
		this.deviceSerial = token;
	}

	public int getCmdPort() {
		return cmdPort;
	}

	public void setTtsPort(int timeout) {
		this.ttsPort = timeout;
	}

	public void setCasIp(String secret) {
		this.casIp = secret;
	}

	public int getLocalCmdPort() {
		return localCmdPort;
	}

	public void setVtmPort(int port) {
		this.vtmPort = port;
	}

	public void setTtsIp(String user) {
		this.ttsIp = user;
	}

	public int getStreamPort() {
		return streamPort;
	}

	public void setVtmIp(String address) {
		this.vtmIp = address;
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
