/*
 * Writes info-level Android log lines only while VideoSdkApi.sdkLogEnabled is true; otherwise the
 * message is discarded.
 */
package com.dalsabex.cmp.function.stream.loader;

import android.util.Log;

import com.dalsabex.cmp.function.oblatix.sdk.VideoSdkApi;

public class StreamLog {
    public static void log(String tag, String message) {
        if (VideoSdkApi.sdkLogEnabled) {
            Log.i(tag, message);
        }
    }
}
