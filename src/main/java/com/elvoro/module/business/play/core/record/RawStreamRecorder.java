package com.elvoro.module.business.play.core.record;

import com.elvoro.core.error.AppErrorCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 原始码流录像: writes the stream data as it arrives, unchanged, into one file at a time.
 */
public class RawStreamRecorder {

    /**
     * Told which file a stopped recording left behind.
     */
    public interface RecordListener {
        void onRecordStopped(String filePath);
    }

    private FileOutputStream output = null;
    private String filePath = null;
    private int lastErrorCode = 0;

    public synchronized boolean start(String fileName) {
        if (output != null) {
            lastErrorCode = AppErrorCode.ERROR_CONSECUTION_ERROR;
            return false;
        }
        if (fileName == null) {
            lastErrorCode = AppErrorCode.ERROR_PARAMETER_ERROR;
            return false;
        }
        try {
            File file = new File(fileName);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            output = new FileOutputStream(file);
            filePath = fileName;
            return true;
        } catch (IOException e) {
            lastErrorCode = AppErrorCode.ERROR_RECORD_START;
            return false;
        }
    }

    public synchronized boolean write(byte[] data, int length) {
        if (output == null) {
            lastErrorCode = AppErrorCode.ERROR_CONSECUTION_ERROR;
            return false;
        }
        try {
            output.write(data, 0, length);
            return true;
        } catch (IOException e) {
            lastErrorCode = AppErrorCode.ERROR_RECORD_FULL;
            return false;
        }
    }

    /**
     * Stopping while nothing is being recorded succeeds and does nothing.
     */
    public synchronized boolean stop(RecordListener listener) {
        if (output == null) {
            return true;
        }
        boolean result = true;
        try {
            output.close();
        } catch (IOException e) {
            lastErrorCode = AppErrorCode.ERROR_RECORD_SYSTEMTRANSFORM;
            result = false;
        }
        String stoppedPath = filePath;
        output = null;
        filePath = null;
        if (listener != null) {
            listener.onRecordStopped(stoppedPath);
        }
        return result;
    }

    public int getLastErrorCode() {
        return lastErrorCode;
    }
}
