/*
 * Plays one local media file picked from an image list, reading its path, its position in the list
 * and the list size from the launching Intent before the view handler is built. The activity
 * forwards toolbar, window-tap and seek-bar input to a FileLocalPlayPresenter bound to the
 * selected play window, and the presenter's listener reports start, progress, capture results and
 * end back into the UI. It pauses playback when the activity leaves the foreground and resumes it
 * on return, after password entry when a password is set. Every exit returns to
 * ImageDisplayActivity with the current list index.
 */
package com.elvoro.iVMSHD.contents.image;

import android.os.Bundle;
import android.view.MotionEvent;

import com.elvoro.core.error.AppErrorCode;
import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.app.CustomApplication;
import com.elvoro.iVMSHD.app.base.BaseBroadcastActivity;
import com.elvoro.iVMSHD.contents.setting.PasswordDialog;
import com.elvoro.module.business.playback.PlaybackStatus;
import com.elvoro.view.common.CustomToast;
import com.elvoro.view.contents.image.activity.Callback.OnGoBackClickListener;
import com.elvoro.view.contents.image.activity.IImageLocalPlayViewHandler;
import com.elvoro.view.contents.image.activity.impl.ImageLocalPlayViewHandler;
import com.elvoro.view.contents.image.activity.seekbar.ISeekBarViewHandler;
import com.elvoro.view.contents.play.group.IWindowStructViewHandler;
import com.elvoro.view.contents.play.group.OnWindowViewHandlerCallback.OnWindowBtnClickListener;
import com.elvoro.view.contents.play.toolbar.IToolBarViewHandler;
import com.elvoro.view.contents.play.toolbar.widget.TOOLBAR_ACTION_ENUM;

/**
 * 功能：本地文件播放界面，通过Intent extras传入文件路径、当前序号与总数
 */
public class ImageLocalPlayActivity extends BaseBroadcastActivity<IImageLocalPlayViewHandler> {
    /**
     * Intent extra keys that the launching screen must fill; they are read once in
     * onPrepareCreateViewHandler.
     */
    public static final String FILE_PATH_KEY = "file_path";
    public static final String CURRENT_INDEX_KEY = "current_index";
    public static final String ALL_COUNT_KEY = "all_count";
    private int mCurrentIndex = 0; //当前图片序号
    private int mAllCount = 0; //图片总共个数
    private String mFilePath = null;

    /**
     * Created in initPresenter and bound to the window that is selected at that moment; every
     * later play, sound, capture and seek call goes through it.
     */
    private FileLocalPlayPresenter mFileLocalPlayPresenter;
    /**
     * Set only when onPause paused a file that was playing, so resuming restarts only what the
     * activity paused itself and leaves a pause made by the user alone.
     */
    private boolean mPausedInBackground = false;

    @Override
    protected IImageLocalPlayViewHandler newViewHandler() {
        return new ImageLocalPlayViewHandler();
    }

    @Override
    protected void onPrepareCreateViewHandler(Bundle savedInstanceState) {
        // Intent extras must be present; a missing int key reads as 0 and a missing path as null.
        Bundle bundle = getIntent().getExtras();
        mCurrentIndex = bundle.getInt(CURRENT_INDEX_KEY);
        mAllCount = bundle.getInt(ALL_COUNT_KEY);
        mFilePath = bundle.getString(FILE_PATH_KEY);
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {
        mFileLocalPlayPresenter = createSubPresenter(FileLocalPlayPresenter.class
                , mViewHandler.getWindowGroupViewHandler().getCurrSelectedWindowStructViewHandler());
    }

    @Override
    protected void onFirstRunning() {
        // If the file cannot be started, the screen leaves at once instead of showing an empty
        // player.
        if (!mFileLocalPlayPresenter.startPlay(mFilePath)){
            goBackAndFinish();
        }
    }

    @Override
    protected void initDefaultData() {
        // The title shows the list position and total taken from the Intent.
        mViewHandler.updateTitleText(mCurrentIndex, mAllCount);
    }

    @Override
    protected void initListener() {
        mViewHandler.setOnGoBackClickListener(new OnGoBackClickListener() {
            @Override
            public void goBack() {
                goBackAndFinish();
            }
        });
        mViewHandler.getToolBarViewHandler().setToolbarListeners(new IToolBarViewHandler.OnItemClickListener() {
            @Override
            public void onItemClick(TOOLBAR_ACTION_ENUM action) {
                // The selected window is looked up on each click, so the action applies to
                // whichever window is current at that moment.
                IWindowStructViewHandler windowStructViewHandler = mViewHandler.getWindowGroupViewHandler().getCurrSelectedWindowStructViewHandler();
                switch (action) {
                    case PLAY_PAUSE:
                        playOrPause(windowStructViewHandler);
                        break;
                    case SOUND:
                        openOrCloseSound(windowStructViewHandler);
                        break;
                    case CAPTURE_PIC:
                        // The flash and shutter sound play only when the presenter accepts the
                        // capture; the list counters change later, in onCaptureSuccess.
                        if (mFileLocalPlayPresenter.onCaptureButtonClick()){
                            windowStructViewHandler.getIconDisplayViewHandler()
                                    .flashWindowAndTakeSound();
                        }
                        break;
                }
            }
        });
        mViewHandler.setOnLocalPlayWindowListener(new OnWindowBtnClickListener() {
            @Override
            public void onWindowBtnClick(IWindowStructViewHandler windowStructViewHandler) {
                playOrPause(windowStructViewHandler);
            }
        });
        mFileLocalPlayPresenter.setOnLocalFilePlayListener(new FileLocalPlayPresenter.OnLocalFilePlayListener() {
            @Override
            public void onStart(long timeMax) {
                // timeMax sets the seek bar's range; later onProgressUpdate values are placed
                // within it.
                mViewHandler.getSeekBarViewHandler().setTotalTimeMaxValue(timeMax);
                IWindowStructViewHandler windowStructViewHandler = mViewHandler.getWindowGroupViewHandler().getCurrSelectedWindowStructViewHandler();
                // The sound toggle and the window's sound flag take the presenter's actual state,
                // so all three agree when playback starts.
                boolean open = mFileLocalPlayPresenter.isSoundOpen();
                mViewHandler.getToolBarViewHandler().setToolbarActionSelected(TOOLBAR_ACTION_ENUM.SOUND,open);
                windowStructViewHandler.setCurrWindowOpenSoundState(open);

                // Screen stays on from the start of playback; onDestroy cancels it.
                Z.utils().screenLock().keepScreenOn();
            }

            @Override
            public void onFilePlayEnd() {
                goBackAndFinish();
            }

            @Override
            public void onProgressUpdate(long time) {
                mViewHandler.getSeekBarViewHandler().setPlayedTimeValue(time);
            }

            @Override
            public void onCaptureSuccess() {
                //增加拍图后，图片列表数量
                mViewHandler.updateTitleText(++mCurrentIndex, ++mAllCount);
            }

            @Override
            public void onCaptureFail(int errorCode) {
                // 5501：存储空间已满
                if (errorCode == AppErrorCode.ERROR_RECORD_FULL) {
                    CustomToast.showLong(R.string.kErrorRecordFull);
                }
            }
        });
        ISeekBarViewHandler seekBarHandler = mViewHandler.getSeekBarViewHandler();
        // A seek happens only when the finger lifts, passing the bar position as a fraction to the
        // presenter; moving the thumb does nothing until then.
        seekBarHandler.setOnStopTrackingTouch(new ISeekBarViewHandler.OnStopTrackingTouch() {
            @Override
            public void onStopTracking(double percentage) {
                mFileLocalPlayPresenter.setPlayedTime(percentage);
            }
            @Override
            public void onProgressChanged(double percentage) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped and the keep-screen-on flag cleared before the base class is torn
        // down.
        mFileLocalPlayPresenter.stopPlay();
        mPausedInBackground = false;
        Z.utils().screenLock().cancelKeepScreenOn();

        super.onDestroy();
    }

    private void goBackAndFinish(){
        Bundle bundle=new Bundle();
        // The list screen receives the index, which includes any increments made by captures on
        // this screen.
        bundle.putInt("current_image_index", mCurrentIndex);
        gotoNewActivityAndFinish(ImageDisplayActivity.class, bundle);
    }

    private void openOrCloseSound(IWindowStructViewHandler windowStructViewHandler){
        // Sound turns on only when both the window flag and the presenter report it off; any other
        // combination, including a mismatch between them, turns it off in all three places, so
        // they agree again after one click.
        if(!windowStructViewHandler.getCurrWindowOpenSoundState() && !mFileLocalPlayPresenter.isSoundOpen()){
            mFileLocalPlayPresenter.onSoundButtonClick(true);
            mViewHandler.getToolBarViewHandler().setToolbarActionSelected(TOOLBAR_ACTION_ENUM.SOUND, true);
            windowStructViewHandler.setCurrWindowOpenSoundState(true);
        }else{
            mFileLocalPlayPresenter.onSoundButtonClick(false);
            mViewHandler.getToolBarViewHandler().setToolbarActionSelected(TOOLBAR_ACTION_ENUM.SOUND, false);
            windowStructViewHandler.setCurrWindowOpenSoundState(false);
        }
    }

    private void playOrPause(IWindowStructViewHandler windowStructViewHandler){
        // The selected state of the PLAY_PAUSE toolbar item is the only play state checked here;
        // the presenter's status is not consulted.
        boolean playing = mViewHandler.getToolBarViewHandler().getToolbarActionSelectedState(TOOLBAR_ACTION_ENUM.PLAY_PAUSE);
        boolean pause = !playing;
        // When the item is not selected, it becomes selected, the window overlay is shown and the
        // presenter is asked to pause; otherwise the overlay is hidden and playback starts again
        // from the stored path.
        if (pause){
            mViewHandler.getToolBarViewHandler().setToolbarActionSelected(TOOLBAR_ACTION_ENUM.PLAY_PAUSE, true);
            windowStructViewHandler.showCurrWindowLocalPlayView();
            mFileLocalPlayPresenter.onPauseButtonClick();
        }else{
            mViewHandler.getToolBarViewHandler().setToolbarActionSelected(TOOLBAR_ACTION_ENUM.PLAY_PAUSE, false);
            windowStructViewHandler.hideCurrWindowLocalPlayView();
            mFileLocalPlayPresenter.onStartPlayButtonClick(mFilePath);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch anywhere on the screen resets the view handler's start time before normal
        // dispatch.
        mViewHandler.resetStartViewTime();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPause() {
        // 当前正在播放时退到后台后进行暂停
        if (mFileLocalPlayPresenter.getPlayStatus() == PlaybackStatus.STAT_PLAYING) {
            // Only a file that is playing is paused, and the flag records it for onResume.
            mFileLocalPlayPresenter.onPauseButtonClick();
            mPausedInBackground = true;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // 在后台暂停时，不处理界面元素状态，只处理在后台操作播放与暂停
        if (CustomApplication.getInstance().getAppInfoControl().isSetPassword()) {
            // 设置了密码时，密码验证通过后再恢复后台被暂停的播放
            if (mPausedInBackground) {
                // With a password set, resuming waits for the password dialog's OK; the flag is
                // checked again inside the callback because it may have changed before OK is
                // pressed.
                mPasswordDialog.setPasswordOk(new PasswordDialog.Callback() {
                    @Override
                    public void onOk() {
                        if (mPausedInBackground) {
                            // The same pause-button call is issued again here to resume what
                            // onPause paused, and the flag is cleared so a later resume does not
                            // repeat it.
                            mFileLocalPlayPresenter.onPauseButtonClick();
                            mPausedInBackground = false;
                        }
                    }
                });
            }

        }else {
            // 恢复后台被暂停的播放
            if (mPausedInBackground) {
                mFileLocalPlayPresenter.onPauseButtonClick();

                mPausedInBackground = false;
            }
        }
        super.onResume();
    }
}
