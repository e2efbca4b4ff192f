/*
 * Plays one local recording through the shared PlaybackPlayer instance and reports progress, the
 * end of the file and snapshot results to one listener. The playback object is assigned in
 * initData, and every public method reads it, so initData must run before any of them. Starting a
 * file draws it on the SurfaceView or TextureView chosen by CURR_PLAY_WINDOW_VIEW_TYPE, then
 * start() reports the duration and launches a task that polls the position. Snapshots run on a
 * background thread, and their result is posted back to the UI thread. stopPlay cancels the
 * polling task before it stops playback.
 */
package com.elvoro.iVMSHD.contents.image;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.SurfaceView;
import android.view.TextureView;

import com.elvoro.core.base.presenter.BaseActivityPresenter;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.contents.constants.ControlConstants;
import com.elvoro.module.business.api.PlaybackControl;
import com.elvoro.module.business.playback.PlaybackPlayer;
import com.elvoro.module.business.playback.PlaybackStatus;
import com.elvoro.module.error.LastErrorHolder;
import com.elvoro.view.common.CustomToast;
import com.elvoro.view.contents.play.group.IWindowStructViewHandler;
import com.elvoro.view.contents.play.group.PLAY_VIEW_TYPE;

public class FileLocalPlayPresenter extends BaseActivityPresenter<IWindowStructViewHandler> {
    private static final String TAG = "FileLocalPlayPresenter";
    /**当前Play窗口视图类型*/
    private static final PLAY_VIEW_TYPE CURR_PLAY_WINDOW_VIEW_TYPE = ControlConstants.PLAY_VIEW;

    /**
     * Assigned only in initData. Each status check below treats STAT_STOP as "nothing loaded".
     */
    private PlaybackControl mFileLocalPlayBusiness;
    /**
     * The task that is currently polling. start() replaces it, and stopPlay cancels it and sets it
     * to null.
     */
    private LocalPlayTask mPlayTask;
    private SurfaceView mSurfaceView;
    private TextureView mTextureView;
    private OnLocalFilePlayListener mOnLocalFilePlayListener;

    /**
     * Static, so every presenter instance shares this one background thread for capture work, and
     * the snapshot call stays off the UI thread.
     */
    private static final Handler mFileLocalPlayManagerBGHandler;
    /**
     * Time in milliseconds between progress polls, so at most five updates per second.
     */
    private static final int TASK_LOOP_INTERVAL = 200;

    static {
        // The thread must be started before getLooper(), because its looper only exists once the
        // thread is running.
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        mFileLocalPlayManagerBGHandler = new Handler(thread.getLooper());
    }

    public FileLocalPlayPresenter(@Nullable IWindowStructViewHandler viewHandler) {
        super(viewHandler);
    }

    @Override
    protected void initData() {
        mFileLocalPlayBusiness = PlaybackPlayer.getInstance();
        mSurfaceView = mViewHandler.getSurfaceView();
        mTextureView = mViewHandler.getTextureView();
        mViewHandler.showPlayWindowView(CURR_PLAY_WINDOW_VIEW_TYPE);
    }

    @Override
    protected void initListener() {
        mFileLocalPlayBusiness.setPlayEndListener(new PlaybackControl.PlaybackEndListener() {
            @Override
            public void onFilePlayEnd() {
                /*播放结束*/
                if (mOnLocalFilePlayListener != null)
                    mOnLocalFilePlayListener.onFilePlayEnd();
            }
        });
        // Built here rather than at the field, so onCaptureButtonClick needs initListener to have
        // run first. Success or failure is handed to the listener through mHandler.postUI, so the
        // callbacks run on the UI thread.
        mPlayBackCaptureControlRunnable = new Runnable() {
            @Override
            public void run() {
                if (mFileLocalPlayBusiness.capturePicture())
                    mHandler.postUI(new Runnable() {
                        @Override
                        public void run() {
                            if (mOnLocalFilePlayListener != null)
                                mOnLocalFilePlayListener.onCaptureSuccess();
                        }
                    });
                else {
                    // The error code is read on the background thread right after the failed
                    // capture. It is copied into a final local so the posted UI runnable reports
                    // that code.
                    final int errrorCode = LastErrorHolder.getInstance().getCode();

                    mHandler.postUI(new Runnable() {
                        @Override
                        public void run() {
                            if (mOnLocalFilePlayListener != null)
                                mOnLocalFilePlayListener.onCaptureFail(errrorCode);
                        }
                    });
                }
            }
        };
    }

    private Runnable mPlayBackCaptureControlRunnable = null;

    /**
     * 播放进度轮询任务
     */
    private class LocalPlayTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Cancellation is checked both before and after the sleep. After cancel(false) the
            // loop therefore ends within one interval and publishes nothing more.
            while (!isCancelled()) {//not stop
                SystemClock.sleep(TASK_LOOP_INTERVAL);
                if (isCancelled()) {
                    break;
                }
                // Calls onProgressUpdate on the UI thread.
                publishProgress();//更新进度条
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            // Progress is reported only while playing. When paused or stopped the listener gets
            // nothing, so the progress bar keeps its last value.
            if (PlaybackStatus.STAT_PLAYING == mFileLocalPlayBusiness.getPlayStatus()) {
                long currTime = mFileLocalPlayBusiness.getCurrentPosition();
                if (mOnLocalFilePlayListener != null)
                    mOnLocalFilePlayListener.onProgressUpdate(currTime);
            }
        }

    }

    public long getFileTotalTime() {
        // Returns 0 when stopped instead of asking the player for a duration.
        return PlaybackStatus.STAT_STOP == mFileLocalPlayBusiness.getPlayStatus() ? 0
                : mFileLocalPlayBusiness.getDuration();
    }

    public PlaybackStatus getPlayStatus() {
        return mFileLocalPlayBusiness.getPlayStatus();
    }

    public boolean isSoundOpen() {
        return PlaybackStatus.STAT_STOP == mFileLocalPlayBusiness.getPlayStatus() ? false
                : mFileLocalPlayBusiness.isSoundOn();
    }

    public interface OnLocalFilePlayListener {
        void onStart(long totalTime);

        void onProgressUpdate(long currTime);

        void onFilePlayEnd();

        void onCaptureSuccess();

        void onCaptureFail(int errorCode);
    }

    public boolean onCaptureButtonClick() {
        if (PlaybackStatus.STAT_STOP == mFileLocalPlayBusiness.getPlayStatus()) {
            return false;
        }
        // A pending capture is removed before the new one is posted. Rapid taps therefore leave at
        // most one capture waiting, though a capture already running still finishes.
        mFileLocalPlayManagerBGHandler.removeCallbacks(mPlayBackCaptureControlRunnable);
        mFileLocalPlayManagerBGHandler.post(mPlayBackCaptureControlRunnable);
        return true;
    }

    public void onPauseButtonClick() {
        // Toggles between playing and paused. In any other status the click does nothing.
        if (PlaybackStatus.STAT_PLAYING == mFileLocalPlayBusiness.getPlayStatus()) {
            pausePlay();
        } else if (PlaybackStatus.STAT_PAUSE == mFileLocalPlayBusiness.getPlayStatus()) {
            resumePlay();
        }
    }

    public void onSoundButtonClick(boolean isOpen) {
        if (PlaybackStatus.STAT_STOP == mFileLocalPlayBusiness.getPlayStatus()) {
            return;
        }
        if (isOpen) {
            mFileLocalPlayBusiness.openSound();
        } else {
            mFileLocalPlayBusiness.closeSound();
        }
    }

    public void onStartPlayButtonClick(String path) {
        // When paused, the given path is ignored and the same file resumes. In every other status,
        // including while playing, the path is started anew.
        if (PlaybackStatus.STAT_PAUSE == mFileLocalPlayBusiness.getPlayStatus()) {//暂停状态
            resumePlay();
        } else {
            startPlay(path);
        }
    }

    private boolean pausePlay() {
        /*暂停本地播放*/
        return mFileLocalPlayBusiness.pause();
    }

    private boolean resumePlay() {
        /*继续播放*/
        return mFileLocalPlayBusiness.resume();
    }

    /**
     * seekTime is passed unchanged to seekByPercent. The method returns false without seeking when
     * stopped.
     */
    public boolean setPlayedTime(double seekTime) {
        return PlaybackStatus.STAT_STOP == mFileLocalPlayBusiness.getPlayStatus() ?
                false : mFileLocalPlayBusiness.seekByPercent(seekTime);
    }

    public boolean startPlay(String path) {
        // If the view type is neither SurfaceView nor TextureView, no play call is made, but
        // start() still runs and returns true.
        switch (CURR_PLAY_WINDOW_VIEW_TYPE) {
            case SurfaceView:
                if (!mFileLocalPlayBusiness.playFileOnSurfaceView(path, mSurfaceView)) {
                    // On failure a toast is shown and false is returned before start(), so no
                    // polling task is created and onStart is not called.
                    CustomToast.showShort(R.string.kPlayFail);
                    return false;
                }
                break;
            case TextureView:
                if (!mFileLocalPlayBusiness.playFileOnTextureView(path, mTextureView)) {
                    CustomToast.showShort(R.string.kPlayFail);
                    return false;
                }
                break;
            default:
                break;
        }

        return start();
    }

    public boolean stopPlay() {
        if (mPlayTask != null) {
            // cancel(false) does not interrupt the sleep. The loop exits at its next isCancelled()
            // check.
            mPlayTask.cancel(false);
            mPlayTask = null;
        }

        // stop() is called only when the player is not already stopped. If it is, false is
        // returned.
        return PlaybackStatus.STAT_STOP != mFileLocalPlayBusiness.getPlayStatus() ?
                mFileLocalPlayBusiness.stop() : false;
    }

    private boolean start() {
        if (mOnLocalFilePlayListener != null)
            mOnLocalFilePlayListener.onStart(mFileLocalPlayBusiness.getDuration());
        mPlayTask = new LocalPlayTask();
        // Runs on the thread pool because doInBackground loops until cancelled and would otherwise
        // block the serial default executor.
        mPlayTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return true;
    }

    public void setOnLocalFilePlayListener(OnLocalFilePlayListener onLocalFilePlayListener) {
        this.mOnLocalFilePlayListener = onLocalFilePlayListener;
    }
}
