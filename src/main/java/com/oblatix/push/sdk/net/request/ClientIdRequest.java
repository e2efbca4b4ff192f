/*
 * Collects the values of the client id request and turns them into an ordered map of URL-encoded
 * form fields. The setters must run before getMap, because any field left unset is sent as an
 * empty string.
 */
package com.oblatix.push.sdk.net.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of the /v1/getClientId request.
 */
public class ClientIdRequest {

    private String appKey;
    private String deviceId;
    private String token;
    private String version;
    private String clientType;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    /**
     * The parameters as form fields; values are URL-encoded here because HttpUtils.post joins them
     * as they are.
     */
    public Map<String, String> getMap() {
        // LinkedHashMap keeps insertion order, so the fields always come out as appKey, deviceId,
        // token, version, clientType.
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("appKey", encode(appKey));
        map.put("deviceId", encode(deviceId));
        map.put("token", encode(token));
        map.put("version", encode(version));
        map.put("clientType", encode(clientType));
        return map;
    }

    /**
     * Package-private so UpLoadLogRequest shares it; null becomes an empty field, and a value such
     * as "a b&c" becomes "a+b%26c".
     */
    static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every JVM supports UTF-8, so this fallback that returns the raw value is not
            // expected to run.
            return value;
        }
    }
}
