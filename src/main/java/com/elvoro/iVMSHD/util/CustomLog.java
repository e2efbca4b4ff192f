/*
 * Static pass-throughs that send info and error lines to the app logger Z.log() with the caller's
 * tag unchanged.
 */
package com.elvoro.iVMSHD.util;

import com.elvoro.core.utils.Z;

/**
 * Log lines of the voice-talk and play code, written through the app's logger.
 */
public class CustomLog {

    private CustomLog() {
    }

    public static void printLogI(String tag, String msg) {
        Z.log().i(tag, msg);
    }

    public static void printLogE(String tag, String msg) {
        Z.log().e(tag, msg);
    }
}
