/*
 * Contract for a recorder that is started on a player window, fed data and stopped, whose listener
 * supplies the next file path and hears about low storage.
 */
package com.elvoro.module.business.media.render.record;

public interface RecordControl2 {
    public interface RecordListener {
        public String getNextFilePath();
        public void onLowSpace();
    }

    public void setListener(RecordListener listener);
    public boolean start(int playWndId, String savePath, byte[] sysHead, int headerLength, String
            password);
    public boolean writeData(byte[] buffer, int bufSize);
    public boolean stop();
    public int getLastErrorCode();
    public boolean isRecording();
}
