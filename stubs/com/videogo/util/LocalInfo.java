/*
 * Stand-in for the cloud SDK, written from the app's calls (not the maker's code).
 * Facts about this phone the SDK sends with requests; the hardware code identifies the phone to the stream service.
 */
package com.videogo.util;

import android.os.Build;

public class LocalInfo {
    private static LocalInfo instance = null;
    private String hardwareCode;

    private LocalInfo() {
    }

    public static synchronized LocalInfo getInstance() {
        if (instance == null) {
            instance = new LocalInfo();
        }
        return instance;
    }

    /** MD5 of the phone's make, model and serial, made once per process. */
    public synchronized String getHardwareCode() {
        if (hardwareCode == null) {
            hardwareCode = MD5Util.getMD5String(Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.SERIAL);
        }
        return hardwareCode;
    }
}
