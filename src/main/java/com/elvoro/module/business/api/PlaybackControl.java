/*
 * Declares playback of a single file: play a path onto a SurfaceView or TextureView, then pause,
 * resume, seek by percent, stop, toggle sound, read duration, position and PlaybackStatus, and
 * capture a frame. A PlaybackEndListener is told when the file ends.
 */
package com.elvoro.module.business.api;

import android.view.SurfaceView;
import android.view.TextureView;

import com.elvoro.module.business.playback.PlaybackStatus;

/**
 * 文件回放类
 */
public interface PlaybackControl {
    long getFileDuration(String path);
    void setPlayEndListener(PlaybackEndListener listener);
    boolean seekByPercent(double percent);
    boolean playFileOnSurfaceView(String path, SurfaceView surface);
    boolean playFileOnTextureView(String path, TextureView texture);
    PlaybackStatus getPlayStatus();
    boolean stop();
    boolean pause();
    boolean resume();
    boolean openSound();
    boolean closeSound();
    boolean isSoundOn();
    long getDuration();
    long getCurrentPosition();
    boolean capturePicture();

    /**
     * 文件播放结束监听器
     */
    public interface PlaybackEndListener {
        /**
         * 文件播放结束
         */
        void onFilePlayEnd();
    }
}
