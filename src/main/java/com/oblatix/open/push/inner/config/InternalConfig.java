/*
 * Mutable holder for twelve string settings used internally by the push client: several endpoint
 * addresses, a register host and port, a client type and version, and three prefixes. Each field
 * has a plain getter and setter with no validation, so a field stays null until it is set.
 * InternalConfigBuilder fills all twelve once from system properties and returns that one shared
 * instance to every caller. Because the setters are public, a change made through them is seen by
 * every holder of that instance.
 */
package com.oblatix.open.push.inner.config;

/**
 * 获取某些内部使用的参数设置
 * 
 */
public class InternalConfig {
	
	private String pushGettokenUrl;
	
	private String pushGetuserUrl;
	
	private String pushGetticketUrl;
	
	private String pushLoginoutUrl;
	
	private String pushRegisterUrl;
	
	/**
	 * Kept as a string, not a number. The builder's default is "443", so whoever opens the
	 * connection has to convert it.
	 */
	private String pushRegisterPort;
	
	private String pushRegisterHost;
	
	private String pushClientType;
	
	private String pushClientVersion;
	
	/**
	 * These three prefixes are left out of toString, unlike the nine push settings above them.
	 */
	private String whSusPrefix;
	
	private String ysSusPrefix;
	
	private String openApiPrefix;

	public String getOpenApiPrefix() {
        return openApiPrefix;
    }

    public String getPushClientType() {
		return pushClientType;
	}
	
	public String getPushClientVersion() {
		return pushClientVersion;
	}

	public String getPushGetticketUrl() {
		return pushGetticketUrl;
	}

	public String getPushGettokenUrl() {
		return pushGettokenUrl;
	}

	public String getPushGetuserUrl() {
		return pushGetuserUrl;
	}
	
	public String getPushLoginoutUrl() {
		return pushLoginoutUrl;
	}

	public String getPushRegisterHost() {
		return pushRegisterHost;
	}

	public String getPushRegisterPort() {
		return pushRegisterPort;
	}

	public String getPushRegisterUrl() {
		return pushRegisterUrl;
	}

	public String getWhSusPrefix() {
        return whSusPrefix;
    }

    public String getYsSusPrefix() {
        return ysSusPrefix;
    }

    /**
     * No setter checks its argument, so null or an empty string is stored exactly as given.
     */
    public void setOpenApiPrefix(String openApiPrefix) {
        this.openApiPrefix = openApiPrefix;
    }

    public void setPushClientType(String pushClientType) {
		this.pushClientType = pushClientType;
	}
	
	public void setPushClientVersion(String pushClientVersion) {
		this.pushClientVersion = pushClientVersion;
	}

	public void setPushGetticketUrl(String pushGetticketUrl) {
		this.pushGetticketUrl = pushGetticketUrl;
	}

	public void setPushGettokenUrl(String pushGettokenUrl) {
		this.pushGettokenUrl = pushGettokenUrl;
	}

	public void setPushGetuserUrl(String pushGetuserUrl) {
		this.pushGetuserUrl = pushGetuserUrl;
	}

	public void setPushLoginoutUrl(String pushLoginoutUrl) {
		this.pushLoginoutUrl = pushLoginoutUrl;
	}

	public void setPushRegisterHost(String pushRegisterHost) {
		this.pushRegisterHost = pushRegisterHost;
	}

	public void setPushRegisterPort(String pushRegisterPort) {
		this.pushRegisterPort = pushRegisterPort;
	}

	public void setPushRegisterUrl(String pushRegisterUrl) {
		this.pushRegisterUrl = pushRegisterUrl;
	}

    public void setWhSusPrefix(String whSusPrefix) {
        this.whSusPrefix = whSusPrefix;
    }

    public void setYsSusPrefix(String ysSusPrefix) {
        this.ysSusPrefix = ysSusPrefix;
    }

    @Override
	public String toString() {
		return "InternalConfig [pushGettokenUrl=" + pushGettokenUrl + ", pushGetuserUrl=" + pushGetuserUrl + ", pushGetticketUrl="
				+ pushGetticketUrl + ", pushLoginoutUrl=" + pushLoginoutUrl + ", pushRegisterUrl=" + pushRegisterUrl + ", pushRegisterHost="
				+ pushRegisterHost + ", pushRegisterPort=" + pushRegisterPort + ", pushClientType=" + pushClientType + ", pushClientVersion="
				+ pushClientVersion + "]";
	}
}
