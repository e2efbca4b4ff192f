/*
 * Plain holder filled by JSONUtils.getClientIdDate, which sets both fields only when neither is
 * empty, so any instance it returns has both.
 */
package com.oblatix.push.sdk.net.response;

/**
 * The "data" part of a successful /v1/getClientId reply.
 */
public class ClientIdData {

    private String clientId;

    /**
     * Address of the MQTT broker the client connects to.
     */
    private String mqtts;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getMqtts() {
        return mqtts;
    }

    public void setMqtts(String mqtts) {
        this.mqtts = mqtts;
    }
}
