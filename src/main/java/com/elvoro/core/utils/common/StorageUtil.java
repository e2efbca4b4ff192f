package com.elvoro.core.utils.common;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.elvoro.core.utils.Z;

import java.io.File;

/**
 * Whether the app may write its captures and records. They are kept under the app's own files
 * folder (see LocalFileUtil), which needs no permission from KitKat on, only a folder that can be
 * written; before KitKat it also needs WRITE_EXTERNAL_STORAGE.
 */
public class StorageUtil {

    StorageUtil() {
    }

    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                && ContextCompat.checkSelfPermission(Z.app(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        File root = LocalFileUtil.getRootFolder();
        return root != null && (root.isDirectory() || root.mkdirs()) && root.canWrite();
    }
}
