/*
 * Wraps android.util.Log so every call first checks one shared flag; tags built by makeLogTag
 * carry the "push_" prefix.
 */
package com.oblatix.push.sdk.utils;

import android.util.Log;

/**
 * Log output of the push SDK. Nothing is printed unless OblatixPushSDK.setDeBug(true) was called.
 */
public class Logger {

    private static final String LOG_PREFIX = "push_";

    /**
     * Set through OblatixPushSDK.setDeBug.
     */
    public static volatile boolean DEBUG = false;

    public static String makeLogTag(Class<?> cls) {
        // For MQTTService the tag is "push_MQTTService".
        return LOG_PREFIX + cls.getSimpleName();
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf prints a null message as "null" instead of passing null on to Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
