/*
 * Sends form-style POST requests to the push server and parses the reply as one JSON object. The
 * full URL is serverUrl plus a path such as CLIENT_ID_URL or SEND_LOG. Params become the request
 * body, and an optional Authorization header is added. An empty server URL or path returns null
 * with no request made.
 */
package com.oblatix.push.sdk.net;

import android.text.TextUtils;

import com.oblatix.push.sdk.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

    public static final String CLIENT_ID_URL = "/v1/getClientId";
    public static final String SEND_LOG = "/v1/callback";

    /**
     * This returns null only for an empty serverUrl or url. Network failures propagate as
     * IOException and a non-JSON reply as JSONException.
     */
    public static JSONObject post(String serverUrl, String url, Map params,String authorization)
            throws IOException, JSONException {

        JSONObject json = null;
        BufferedReader in = null;
        if (TextUtils.isEmpty(serverUrl)) {
            Logger.d("HttpUtils", "serverUrl is null ");
            return json;
        }

        if (TextUtils.isEmpty(url)) {
            Logger.d("HttpUtils", "url is null ");
            return json;
        }

        Logger.d("HttpUtils", "url  = " + url);
        URL mURL = new URL(serverUrl + url);
        PrintWriter out = null;

        if (mURL == null) {
            return json;
        }

        Logger.d("HttpUtils", mURL.toString());

        StringBuffer buffer = new StringBuffer();
        if (params != null && params.size() > 0) {
            buffer = new StringBuffer();
            // Entries are joined as key=value&, in the map's iteration order, with values appended
            // as they are. The trailing & is then removed, so {a=1, b=2} becomes "a=1&b=2".
            Iterator<Entry<String, String>> it = params.entrySet().iterator();
            Entry<String, String> entry = null;
            while (it.hasNext()) {
                entry = it.next();
                buffer.append(entry.getKey()).append("=")
                        .append(entry.getValue()).append("&");
            }

            if (buffer.length() > 0) {
                buffer.deleteCharAt(buffer.length() - 1);
            }
        }

        if (buffer != null) {
            Logger.d("HttpUtils", "url param = " + buffer.toString());
        }
        
        StringBuffer responseResult = new StringBuffer();
        String line;

        HttpURLConnection connection;
        connection = (HttpURLConnection) mURL.openConnection();
        // The Authorization header is sent only when a non-empty value is given.
        if(!TextUtils.isEmpty(authorization)){
        	connection.setRequestProperty("Authorization",authorization);
        }
        
        // buffer stays empty when params is null or empty, so an empty body is sent.
        connection.setRequestProperty("Content-Length",String.valueOf(buffer.length()));
        connection.setRequestMethod("POST");
        connection.setConnectTimeout(30 * 1000);
        connection.setDoOutput(true);
        out = new PrintWriter(connection.getOutputStream());
        out.write(buffer.toString());
        out.flush();
        in = new BufferedReader(new InputStreamReader(
                connection.getInputStream()));

        // Reply lines are concatenated without separators and trimmed before parsing, so a
        // multi-line JSON reply still parses.
        while ((line = in.readLine()) != null) {
            responseResult.append(line);
        }
        Logger.d("HttpUtils", "responseResult  = "
                + responseResult.toString());
        json = new JSONObject(responseResult.toString().trim());
        
        return json;
    }

}
