/*
 * Holds the client id and mqtts string returned by push-server registration; register2PushServer
 * parses it from the reply's data field and caches it. check() is true only when both fields are
 * non-null, so empty strings still pass.
 */
package com.oblatix.open.push.inner.http.response;

import com.oblatix.open.push.inner.domain.EzvizpushBaseObj;

public class ClientInfo implements EzvizpushBaseObj {
    /**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -4797110173295937393L;
	/**
     * 客户端id
     */
    private String clientId;
    /**
     * mqtt对象
     */
    private String mqtts;


    public boolean check() {
        return clientId != null && mqtts != null;
    }

    public String getClientId() {
        return clientId;
    }

    public String getMqtts() {
        return mqtts;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setMqtts(String mqtts) {
        this.mqtts = mqtts;
    }

    @Override
    public String toString() {
        return "[clientId: " + clientId + ", mqtts: " + mqtts + "]";
    }
}
