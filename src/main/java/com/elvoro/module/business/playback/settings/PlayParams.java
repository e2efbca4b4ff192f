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
	private String url = null;
	private String key = null;
	private int width = -1;
	private int height = -1;
	private int channel = -1;
	private int bufferSize = -1;
	private String token = null;
	private String user = null;
	private int timeout = -1;
	private String secret = null;
	private int retryCount = -1;
	private String address = null;
	private int port = -1;

	/**
	 * Only the enabled flag and text are taken here; every other field keeps its unset default
	 * until its setter is called.
	 */
	public PlayParams(boolean enabled, String text) {
		super(enabled, text);
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getWidth() {
		return width;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public int getHeight() {
		return height;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public int getChannel() {
		return channel;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public String getToken() {
		return token;
	}

	public String getSecret() {
		return secret;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public String getUser() {
		return user;
	}

	public int getTimeout() {
		return timeout;
	}

	public String getAddress() {
		return address;
	}

	public int getPort() {
		return port;
	}
}
