/*
 * Sends one HTTP request with a text body over HttpURLConnection and wraps the outcome in
 * Response2. Response2's defaults, status -1 and a null body, mark a request that never got an
 * answer. The seven-argument sendRequest picks one URL and body pair and, on any exception, calls
 * itself once with the other pair. The four-argument form makes a single attempt. Both write the
 * body, read the status, then read the body, and disconnect in finally.
 */
package com.elvoro.module.business.cloudmessage;

import com.elvoro.core.utils.Z;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CloudMsgUtil {

    private static final String TAG = "CloudMsgUtil";


    /**
     * isUserFirst true sends urlOne with contentOne, and false sends urlTwo with contentTwo.
     * Recursion stops after one retry because the retry passes false.
     */
    public static Response2 sendRequest(String urlOne, String urlTwo, String sendType, String[][] header, String contentOne, String contentTwo, boolean isUserFirst) {
        String url;
        String content;
        if (isUserFirst) {
            url = urlOne;
            content = contentOne;
        } else {
            url = urlTwo;
            content = contentTwo;
        }

        Response2 response2 = new Response2();
        HttpURLConnection connect = null;
        try {
            URL sendUrl = new URL(url);
            connect = (HttpURLConnection) sendUrl.openConnection();
            // Connect and read each time out after 10 000 ms. A timeout throws and so takes the
            // catch path.
            connect.setConnectTimeout(10 * 1000);
            connect.setReadTimeout(10 * 1000);
            connect.setDoOutput(true);
            connect.setDoInput(true);
            connect.setRequestMethod(sendType);
            // Each header row is a name and value pair. A row with fewer than two entries throws
            // inside the try and counts as a failed attempt.
            for (int i = 0; i < header.length; i++) {
                connect.setRequestProperty(header[i][0], header[i][1]);
            }
            DataOutputStream out = new DataOutputStream(connect.getOutputStream());
            out.write(content.getBytes(), 0, content.getBytes().length);
            out.flush();
            out.close();
            // The status is stored before the body is read, because getInputStream throws for
            // error statuses such as 403. The caller then sees that status with a null body,
            // unless a retry replaces the whole response.
            response2.setStatusCode(connect.getResponseCode());
            InputStream stream = new BufferedInputStream(connect.getInputStream());
            response2.setBody(Z.utils().str().inputStreamToString(stream));
            return response2;
        } catch (Exception e) {
            e.printStackTrace();
            // first attempt failed: retry once with the second URL and content
            if (isUserFirst) {
                // The retry returns a fresh Response2, so the status recorded by the failed first
                // attempt is discarded.
                response2 = sendRequest(urlOne, urlTwo, sendType, header, contentOne, contentTwo, false);
                Z.log().i(TAG, "使用的没有/1的地址");
            }
        } finally {
            if (connect != null) {
                try {
                    // The status is read again only for logging. Any exception here is swallowed
                    // so that disconnect still runs.
                    Z.log().i(TAG, "CloudMsgUtil  connect responseCode: " + connect.getResponseCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                connect.disconnect();
            }
        }

        return response2;
    }


    /**
     * On failure, the returned Response2 keeps whatever was set before the exception: for example,
     * status 500 with a null body, or -1 and null when no answer arrived.
     */
    public static Response2 sendRequest(String urlString, String sendType, String[][] header, String content) {
        Response2 response2 = new Response2();
        HttpURLConnection connect = null;
        try {
            URL url = new URL(urlString);
            connect = (HttpURLConnection) url.openConnection();
            connect.setConnectTimeout(10 * 1000);
            connect.setReadTimeout(10 * 1000);
            connect.setDoOutput(true);
            connect.setDoInput(true);
            connect.setRequestMethod(sendType);
            for (int i = 0; i < header.length; i++) {
                connect.setRequestProperty(header[i][0], header[i][1]);
            }
            DataOutputStream out = new DataOutputStream(connect.getOutputStream());
            out.write(content.getBytes(), 0, content.getBytes().length);
            out.flush();
            out.close();
            response2.setStatusCode(connect.getResponseCode());
            InputStream stream = new BufferedInputStream(connect.getInputStream());
            response2.setBody(Z.utils().str().inputStreamToString(stream));
            return response2;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connect != null) {
                try {
                    Z.log().i(TAG, "CloudMsgUtil  connect responseCode: " + connect.getResponseCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                connect.disconnect();
            }
        }

        return response2;
    }

    public static class Response2 {

        private int statusCode = -1;
        private String body = null;

        public int getStatusCode() {
            return statusCode;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public void setBody(String str) {
            body = str;
        }

        public String getBody() {
            return body;
        }

    }


}
