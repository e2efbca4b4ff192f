/*
 * Stand-in for the cloud SDK, written from the app's calls (not the maker's code).
 * Free space on the external storage, where the app writes recordings.
 */
package com.videogo.util;

import android.os.Environment;

import java.io.File;

public class SDCardUtil {

    /** Bytes still free on the external storage; 0 when it is not mounted. */
    public static long getSDCardRemainSize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        File dir = Environment.getExternalStorageDirectory();
        return dir == null ? 0 : dir.getUsableSpace();
    }
}
