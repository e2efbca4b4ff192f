/*
 * Writes raw bytes to one file at a time through a buffered stream. start or open create the file,
 * closing any stream still open; write appends; finish flushes and closes it and hands that file
 * to a callback. Nothing here is synchronized, so callers serialize calls, as RecordComponent does
 * with its lock.
 */
package com.elvoro.module.business.media.render.record;

import android.text.TextUtils;

import com.elvoro.core.error.AppErrorCode;
import com.elvoro.module.business.support.CloudLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class StreamSaver {
    private static final String TAG = "StreamSaver";

    public interface SaveCallback {
        void onSaved(File src);
    }

    private int lastErrorCode = 0;
    private BufferedOutputStream outputStream = null;
    private File currentFile = null;

    private void setLastErrorCode(int lastErrorCode) {
        this.lastErrorCode = lastErrorCode;
    }

    private void closeStream() {
        if (outputStream != null) {
            try {
                // Flushing before closing writes out buffered bytes; on an IOException the stream
                // reference is still cleared, so the next open starts fresh.
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        outputStream = null;
    }

    private boolean openFile(String path) {
        if (outputStream != null) {
            closeStream();
        }

        // Set before the open is tried, so finish reports this path even when opening failed.
        currentFile = new File(path);
        boolean success;

        try {
            // FileOutputStream truncates an existing file of the same name.
            outputStream = new BufferedOutputStream(new FileOutputStream(path));
            success = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    public int getLastErrorCode() {
        return lastErrorCode;
    }

    public boolean open(String path) {
        boolean success = true;

        // An empty or null path gives ERROR_PARAMETER_ERROR without touching the current stream.
        if (TextUtils.isEmpty(path)) {
            setLastErrorCode(AppErrorCode.ERROR_PARAMETER_ERROR);
            success = false;
        } else if (!openFile(path)) {
            setLastErrorCode(AppErrorCode.ERROR_RECORD_SYSTEMTRANSFORM);
            success = false;
        }

        return success;
    }

    public boolean finish(SaveCallback callback) {
        closeStream();

        if (callback != null) {
            // finish always returns true; the callback gets the last file opened.
            callback.onSaved(currentFile);
        }

        currentFile = null;
        return true;
    }

    public boolean start(String saveAsPath) {
        boolean success = true;


        // Unlike open there is no empty-path check; any path that cannot be opened gives
        // ERROR_RECORD_SYSTEMTRANSFORM.
        if (!openFile(saveAsPath)) {

            CloudLog.warn(new Throwable("StreamConvert create() fail"));

            setLastErrorCode(AppErrorCode.ERROR_RECORD_SYSTEMTRANSFORM);
            success = false;
        } else {
            CloudLog.info(TAG,"StreamSaverStreamConvert start() succ");
        }

        return success;
    }

    public boolean write(byte[] buffer, int bufSize) {
        // With no open stream, write does nothing and still returns true.
        if (outputStream != null) {
            try {
                outputStream.write(buffer, 0, bufSize);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }
}
