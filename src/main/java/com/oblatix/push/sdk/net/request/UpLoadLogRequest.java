/*
 * Holds the app key, client id and log text of one log upload and hands them out as an ordered map
 * of form fields.
 */
package com.oblatix.push.sdk.net.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of the /v1/callback request that uploads the push log.
 */
public class UpLoadLogRequest {

    private String appKey;
    private String clientId;
    private String log;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setLog(String log) {
        this.log = log;
    }

    /**
     * The parameters as URL-encoded form fields (see ClientIdRequest.getMap).
     */
    public Map<String, String> getMap() {
        Map<String, String> map = new LinkedHashMap<String, String>();
        // Unset fields go out as empty strings through the shared encoder; the log text is encoded
        // too, so a line break becomes %0A.
        map.put("appKey", ClientIdRequest.encode(appKey));
        map.put("clientId", ClientIdRequest.encode(clientId));
        map.put("log", ClientIdRequest.encode(log));
        return map;
    }
}
