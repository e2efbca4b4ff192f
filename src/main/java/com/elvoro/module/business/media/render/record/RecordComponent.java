/*
 * Records a player window's stream to files through a StreamSaver. start checks state, storage and
 * free space, turns on the player's pre-record output with a callback that feeds writeData, opens
 * the file and registers a once-a-second tick; each tick reports low space once and, when the file
 * reaches 512 MiB, opens the listener's next path. stop closes the file, removes a near-empty
 * result with its thumbnail and an emptied day folder, then unregisters the tick. writeData,
 * rotation and finishing share this object's lock.
 */
package com.elvoro.module.business.media.render.record;

import com.elvoro.core.error.AppErrorCode;
import com.elvoro.core.utils.AppUtils;
import com.elvoro.module.business.support.Storage;

import java.io.File;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

public class RecordComponent implements RecordControl2 {
    private static final String TAG = "RecordComponent";

    /**
     * 512 * 1024 * 1024 = 536,870,912 bytes, which still fits in int before widening;
     * MIN_FREE_SPACE is 134,217,728.
     */
    private static final long MAX_FILE_SIZE = 512 * 1024 * 1024;
    /**
     * On finish a file of 40 bytes or fewer counts as empty and is deleted.
     */
    private static final long MAX_EMPTY_FILE_SIZE = 40L;
    public static final long MIN_FREE_SPACE = 128 * 1024 * 1024;

    private StreamSaver streamSaver = new StreamSaver();
    private boolean recording = false;
    private File currentFile = null;
    private RecordListener listener = null;
    private TickScheduler.TickListener tickListener = null;
    private int lastErrorCode = 0;
    /**
     * Reset by each start, so low space is reported once per recording.
     */
    private boolean lowSpaceNotified = false;

    public RecordComponent() {
        initTickListener();
    }

    private void setLastErrorCode(int lastErrorCode) {
        this.lastErrorCode = lastErrorCode;
    }

    private boolean openFile(String path) {
        boolean success;

        if (!streamSaver.open(path)) {
            setLastErrorCode(streamSaver.getLastErrorCode());
            success = false;
        } else {
            // Tracking the new file lets the tick check its size; StreamSaver.open has already
            // closed the previous stream.
            currentFile = new File(path);
            success = true;
        }

        return success;
    }

    private void initTickListener() {
        tickListener = new TickScheduler.TickListener() {
            @Override
            public void onTick() {
                if (Storage.getAvailableBytes() < MIN_FREE_SPACE) {
                    // With space below 128 MiB the first tick notifies and goes on to the size
                    // check; later ticks return early while space stays low, so no rotation
                    // happens then.
                    if (!lowSpaceNotified) {
                        lowSpaceNotified = true;

                        if (listener != null) {
                            listener.onLowSpace();
                        }
                    } else {
                        return;
                    }
                }

                synchronized (RecordComponent.this) {
                    // File.length counts bytes on disk, so data still in StreamSaver's buffer is
                    // not included yet.
                    if (currentFile != null && currentFile.length() >= MAX_FILE_SIZE) {
                        // Cleared before asking for the next path; with no listener or a null path
                        // it stays null, size checks stop and writes keep going to the old stream.
                        currentFile = null;

                        if (listener != null) {
                            String nextFile = listener.getNextFilePath();

                            if (nextFile != null) {
                                openFile(nextFile);
                            }
                        }
                    }
                }
            }
        };
    }

    @Override
    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * The tick listener is removed outside this object's lock: a tick takes that lock while the
     * ticker holds its list, so removing the last listener under it would deadlock.
     */
    @Override
    public boolean stop() {
        boolean success = finishRecording();
        // Only a successful finish unregisters the tick; calling stop while not recording fails
        // with ERROR_CONSECUTION_ERROR.
        if (success) {
            TickScheduler.getInstance().removeListener(tickListener);
        }
        return success;
    }

    private synchronized boolean finishRecording() {
        boolean success = true;

        if (!recording) {
            setLastErrorCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
            success = false;
        } else if (!streamSaver.finish(new StreamSaver.SaveCallback() {
            @Override
            public void onSaved(File src) {
                if (src.exists() && src.length() <= MAX_EMPTY_FILE_SIZE) {
                    //删除小文件
                    boolean deleteResult = src.delete();
                    if (deleteResult) {
                        //小文件删除成功
                        //删除缩略图,顺便出错处理
                        String thumbnailsFile = AppUtils.utils().localFile().getThumbnailsFileFullPath(src.getName().replace(".mp4",""),false);
                        File thumbnailsFileJpg = new File(thumbnailsFile);
                        if (thumbnailsFileJpg.exists()){
                            if(!thumbnailsFileJpg.delete()){
                                AppUtils.log().e(TAG,"缩略图删除失败。。。");
                            }
                        }

                        //删除空的目录
                        String todayPath = AppUtils.utils().localFile().getRecordFolderPathToday();
                        File todayPathFile = new File(todayPath);
                        if(todayPathFile.exists() && todayPathFile.isDirectory()){
                            // Only today's record folder is checked, and it is removed only when
                            // nothing is left in it.
                            if (todayPathFile.list().length == 0){
                                boolean delDir = todayPathFile.delete();
                                if (!delDir) {
                                    AppUtils.log().e(TAG,"录像文件夹删除失败。。。");
                                }
                            }

                        }

                    }
                }
            }
        })) {
            setLastErrorCode(streamSaver.getLastErrorCode());
            success = false;
        } else {
            // Clearing recording makes later writeData calls fail and makes pre-record callbacks
            // skip writing.
            recording = false;
            currentFile = null;
        }

        return success;
    }

    @Override
    public boolean start(int playWndID, String savePath, byte[] sysHead, int headerLength, String password) {
        boolean success = true;

        if (recording) {
            setLastErrorCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
            success = false;
        } else if (!Storage.isMounted()) {
            setLastErrorCode(AppErrorCode.ERROR_CAPTURE_EXCEPTION);
            success = false;
        } else if (Storage.getAvailableBytes() <= MIN_FREE_SPACE) {
            setLastErrorCode(AppErrorCode.ERROR_RECORD_FULL);
            success = false;
        } else {
            // The player's pre-record output for this window is routed to writeData through
            // PreRecordCallback.
            Player.getInstance().setPreRecordFlag(playWndID, true);
            Player.getInstance().setPreRecordCallBack(playWndID, new PreRecordCallback());
            lowSpaceNotified = false;
            currentFile = new File(savePath);

            if (!streamSaver.start(savePath)) {
                setLastErrorCode(streamSaver.getLastErrorCode());
                success = false;
            } else {
                // recording becomes true only after the stream opens; data arriving earlier is
                // dropped by the callback's isRecording check.
                TickScheduler.getInstance().addListener(tickListener);
                recording = true;
            }
        }

        return success;
    }

    @Override
    synchronized public boolean writeData(byte[] buffer, int bufSize) {
        if (!recording) {
            setLastErrorCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
            return false;
        } else if (!streamSaver.write(buffer, bufSize)) {
            setLastErrorCode(streamSaver.getLastErrorCode());
            return false;
        }

        return true;
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public int getLastErrorCode() {
        return lastErrorCode;
    }

    public class PreRecordCallback implements PlayerCallBack.PlayerPreRecordCB {
        @Override
        public void onPreRecord(int port, byte[] data, int dataSize) {
            if (isRecording()) {
                writeData(data, dataSize);
            }
        }
    }
}
