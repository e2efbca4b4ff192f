/*
 * Static helpers for Android external storage: its state, whether it is mounted, its free bytes
 * and its root path.
 */
package com.elvoro.module.business.support;

import android.os.Environment;
import android.os.StatFs;

public class Storage {
    public static String getState() {
        return Environment.getExternalStorageState();
    }

    public static boolean isMounted() {
        boolean ret = false;
        try {
            // Any exception while reading the state counts as not mounted.
            ret = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ret;
    }

    public static long getAvailableBytes() {
        long bytesAL = 0;
        if (isMounted()) {
            StatFs statfs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long blockSize = statfs.getBlockSize();
            long blocks = statfs.getAvailableBlocks();
            // Available blocks times block size, so 1000 blocks of 4096 bytes gives 4096000; the
            // result is 0 when storage is not mounted.
            bytesAL = blocks * blockSize;
        }
        return bytesAL;
    }

    public static String getExternalPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
