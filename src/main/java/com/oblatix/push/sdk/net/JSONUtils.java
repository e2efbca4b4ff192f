/*
 * Decodes replies of the push server from org.json objects: one check for the success status and
 * one extraction of the client id and broker address into a ClientIdData.
 */
package com.oblatix.push.sdk.net;

import android.text.TextUtils;

import com.oblatix.push.sdk.net.response.ClientIdData;
import com.oblatix.push.sdk.utils.OblatixPushUtils;

import org.json.JSONObject;

/**
 * Reads the push server's replies: {"status":200,"message":"...","data":{...}}.
 */
public class JSONUtils {

    public static boolean isHttpSuccess(JSONObject json) {
        // optInt falls back to -1 when status is missing or not a number, so such a reply is not
        // treated as a success.
        return json != null && json.optInt("status", -1) == OblatixPushUtils.OBLATIX_PUSH_HTTP_SUCCESS;
    }

    /**
     * Returns null unless the reply's data holds both a client id and an mqtts address.
     */
    public static ClientIdData getClientIdDate(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return null;
        }
        // The empty defaults make a missing key behave like an empty value: either one makes the
        // method return null.
        String clientId = data.optString("clientId", "");
        String mqtts = data.optString("mqtts", "");
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(mqtts)) {
            return null;
        }
        ClientIdData clientIdData = new ClientIdData();
        clientIdData.setClientId(clientId);
        clientIdData.setMqtts(mqtts);
        return clientIdData;
    }
}
