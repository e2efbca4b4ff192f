/*
 * Drives one playback window: it keeps that window's status, speed, sound, record and scale state
 * and mirrors each change onto the window view and its icon overlay, while the shared toolbar and
 * time bar are touched only while mIsSelectedCurrentWindow is set. Playback itself is delegated to
 * a PlayBackControlManager built around the window's PlayViewHolder, and its boolean results
 * decide whether local state changes. start() resolves the device and channel, stores the time
 * range and a clone of the channel info, and moves the status through REQUEST_PLAY.
 * setCurrWindowStatus is the central transition: each status shows or hides views, may close
 * recording, sound and enlarge, refreshes the OSD and notifies a listener that is dropped once it
 * returns true. Selecting the window replays the stored state onto the shared toolbar and time
 * bar.
 */
package com.elvoro.iVMSHD.contents.playback.helper;

import android.graphics.RectF;

import com.elvoro.core.error.AppErrorCode;
import com.elvoro.core.utils.AppUtils;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.contents.constants.ControlConstants;
import com.elvoro.iVMSHD.contents.playback.constants.PLAYBACK_WIN_STATUS;
import com.elvoro.iVMSHD.contents.playback.control.OnPlayBackControlCallback;
import com.elvoro.iVMSHD.contents.playback.control.PlayBackControlManager;
import com.elvoro.iVMSHD.contents.playback.utils.IOSDHelper;
import com.elvoro.iVMSHD.contents.playback.utils.OSDUtil;
import com.elvoro.iVMSHD.contents.playback.utils.PlayBackConvertUtil;
import com.elvoro.module.business.play.task.PlayViewHolder;
import com.elvoro.module.entity.BaseDeviceInfo;
import com.elvoro.module.entity.DeviceProfile;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.PlayBackMemoryChannel;
import com.elvoro.module.entity.TimeRange;
import com.elvoro.module.entity.channel.BaseChannel;
import com.elvoro.module.channel.PlayBackChannelManager;
import com.elvoro.module.favorite.FavoriteManager;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.elvoro.view.common.CustomToast;
import com.elvoro.view.contents.play.group.IWindowStructDisplayIconViewHandler;
import com.elvoro.view.contents.play.group.IWindowStructViewHandler;
import com.elvoro.view.contents.play.playback.timebar.ITimeBarViewHandler;
import com.elvoro.view.contents.play.playback.timebar.widget.UIFileInfo;
import com.elvoro.view.contents.play.toolbar.IToolBarViewHandler;
import com.elvoro.view.contents.play.toolbar.pop.scale.WIN_SCALE_MODE;
import com.elvoro.view.contents.play.toolbar.widget.TOOLBAR_ACTION_ENUM;
import com.elvoro.view.outInter.entity.UIChannelInfo;
import com.elvoro.view.outInter.enumeration.PLAYBACK_SPEED;
import com.elvoro.view.outInter.enumeration.WINDOW_STATUS;

import java.util.Calendar;
import java.util.LinkedList;

public class PlayBackWindowHelper implements IPlayBackWindowHelper, IOSDHelper {
    private static final String TAG = PlayBackWindowHelper.class.getSimpleName();
    private final IWindowStructViewHandler mWindowStructViewHandler;
    private final IToolBarViewHandler mToolBarViewHandler;
    private final ITimeBarViewHandler mTimeBarViewHandler;
    private final IWindowStructDisplayIconViewHandler mIconDisplayViewHandler;
    /**
     * Wraps whichever of the window's surface or texture view ControlConstants.PLAY_VIEW selects;
     * contains(PlayViewHolder) compares against this instance.
     */
    private final PlayViewHolder mPlayView;
    private WIN_SCALE_MODE mCurrWindowScaleMode = WIN_SCALE_MODE.DEFAULT;
    private PLAYBACK_SPEED mCurrWindowPlaySpeed = PLAYBACK_SPEED.ONE;
    private PLAYBACK_WIN_STATUS mCurrWindowStatus = PLAYBACK_WIN_STATUS.IDLE;

    private boolean mCurrWindowOpenSoundState = false;
    private boolean mCurrWindowRecordState = false;
    /**
     * Clone of the channel given to start(); null after clearData, which isClear and both reStart
     * overloads check.
     */
    private volatile UIChannelInfo mLastChannelInfo;
    // -100 marks a time that has not been set
    private volatile long mLastStartTime = -100;
    /**
     * Uses the same -100 unset marker as mLastStartTime; reStart needs both times positive.
     */
    private volatile long mLastEndTime = -100;
    /**
     * True after construction and clearData, so the first sound update while playing marks sound
     * as open; updateCurrWindowSoundState then clears it.
     */
    private boolean mIsFirstRunning = true;
    /**
     * Gates every toolbar and time bar update, since those views are shared and must show only the
     * selected window's state.
     */
    private boolean mIsSelectedCurrentWindow = false;

    private final PlayBackControlManager mPlayBackControlManager;
    private OnWindowStatusChanged mOnWindowStatusChanged;

    /**
     * The manager is created from the play view before initListeners runs, because the listeners
     * are registered on that manager.
     */
    public PlayBackWindowHelper(IWindowStructViewHandler windowStructViewHandler,
                                IToolBarViewHandler toolBarViewHandler,
                                ITimeBarViewHandler timeBarViewHandler) {
        mWindowStructViewHandler = windowStructViewHandler;
        mToolBarViewHandler = toolBarViewHandler;
        mTimeBarViewHandler = timeBarViewHandler;
        mIconDisplayViewHandler = windowStructViewHandler.getIconDisplayViewHandler();
        mPlayView = new PlayViewHolder(ControlConstants.PLAY_VIEW
                .selectView(windowStructViewHandler.getSurfaceView(), windowStructViewHandler.getTextureView()));
        mPlayBackControlManager = new PlayBackControlManager(mPlayView);
        initListeners();
    }

    /**
     * Relies on the declaration order of PLAYBACK_SPEED via compareTo: at or above SIXTEENFOLD
     * only slowing stays enabled, at or below SIXTEENTH only speeding up, otherwise both. If the
     * manager reports no speed regulation, both buttons are disabled whatever the speed.
     */
    private void checkCurrWindowPlaySpeedEnable() {
        if (mIsSelectedCurrentWindow) {
            mToolBarViewHandler.setToolbarActionEnable(TOOLBAR_ACTION_ENUM.PLAY_SPEED_FAST, true);
            mToolBarViewHandler.setToolbarActionEnable(TOOLBAR_ACTION_ENUM.PLAY_SPEED_SLOW, true);
            if (mCurrWindowPlaySpeed.compareTo(PLAYBACK_SPEED.SIXTEENFOLD) >= 0) {
                mToolBarViewHandler.setToolbarActionEnable(TOOLBAR_ACTION_ENUM.PLAY_SPEED_FAST, false);
                mToolBarViewHandler.setToolbarActionEnable(TOOLBAR_ACTION_ENUM.PLAY_SPEED_SLOW, true);
            } else if (mCurrWindowPlaySpeed.compareTo(PLAYBACK_SPEED.SIXTEENTH) <= 0) {
                mToolBarViewHandler.setToolbarActionEnable(TOOLBAR_ACTION_ENUM.PLAY_SPEED_FAST, true);
                mToolBarViewHandler.setToolbarActionEnable(TOOLBAR_ACTION_ENUM.PLAY_SPEED_SLOW, false);
            } else {
                mToolBarViewHandler.setToolbarActionEnable(TOOLBAR_ACTION_ENUM.PLAY_SPEED_FAST, true);
                mToolBarViewHandler.setToolbarActionEnable(TOOLBAR_ACTION_ENUM.PLAY_SPEED_SLOW, true);
            }
            if (!mPlayBackControlManager.isSupportSpeedRegulation()) {
                mToolBarViewHandler.setToolbarActionEnable(TOOLBAR_ACTION_ENUM.PLAY_SPEED_FAST, false);
                mToolBarViewHandler.setToolbarActionEnable(TOOLBAR_ACTION_ENUM.PLAY_SPEED_SLOW, false);
            }
        }
    }

    /**
     * Resets the window to a blank slot: closes all state, points the time bar at the current
     * clock, clears sound, scale mode, file list and manager parameters. The channel is deselected
     * in PlayBackChannelManager while mLastChannelInfo is still set, so that step must stay before
     * the field is nulled; mIsFirstRunning is re-armed so the next playback opens sound again.
     */
    private void clearData() {
        closeAllStateAndResetTime();
        setCurrWindowOpenSoundState(false);
        setCurrWindowScaleMode(WIN_SCALE_MODE.DEFAULT);
        setFileInfoList(null);
        mPlayBackControlManager.clearParam();
        if (mLastChannelInfo != null) {
            PlayBackMemoryChannel channel = PlayBackConvertUtil.convertPlayBackMemoryChannel(mLastChannelInfo);
            PlayBackChannelManager.getInstance().deselectChannel(channel);
        }
        mLastStartTime = -100;
        mLastEndTime = -100;
        mLastChannelInfo = null;
        mIsFirstRunning = true;
    }

    /**
     * Returns the window to plain playback: stops recording, deselects the sound button, closes
     * enlarge and disables the enlarge gesture, resets speed to ONE and pauses the manager.
     * Because setCurrWindowStatus assigns the new status before calling this, isPlaying() is
     * already false for the stop and fail statuses, so setCurrWindowPlaySpeed hides the speed
     * icon.
     */
    private void closeAllState() {
        forceStopRecord();
        closeSoundState();
        closeEnlarge();
        mWindowStructViewHandler.setOpenEnlargeEnable(false);
        setCurrWindowPlaySpeed(PLAYBACK_SPEED.ONE);
        mPlayBackControlManager.pause();
        mIconDisplayViewHandler.hideIconOnRight(IWindowStructDisplayIconViewHandler.ICON_RIGHT_TYPE.PLAY_PAUSE);
    }

    private void closeAllStateAndResetTime() {
        closeAllState();
        // Passing -100 makes updateCurrWindowTimeBarDate show the current clock time instead of
        // storing a start time.
        updateCurrWindowTimeBarDate(-100);
    }

    private void closeEnlarge() {
        mPlayBackControlManager.closeEnlarge();
        // -100.0f is at or below 1.0f, so setCurrWindowEnlargeState hides the enlarge icon.
        setCurrWindowEnlargeState(-100.0f);
    }

    /**
     * Stops audio in the manager but leaves mCurrWindowOpenSoundState unchanged, so a window that
     * was unselected can reopen its sound when selected again.
     */
    private void closeSound() {
        mPlayBackControlManager.closeSound();
        if (mIsSelectedCurrentWindow) {
            mToolBarViewHandler.setToolbarActionSelected(TOOLBAR_ACTION_ENUM.SOUND, false);
        }
    }

    /**
     * Only clears the toolbar SOUND selection; audio and the stored sound flag are untouched.
     */
    private void closeSoundState() {
        if (mIsSelectedCurrentWindow) {
            mToolBarViewHandler.setToolbarActionSelected(TOOLBAR_ACTION_ENUM.SOUND, false);
        }
    }

    /**
     * Clears the record state even if the manager's stopRecord fails, unlike stopRecord(), which
     * waits for success.
     */
    private void forceStopRecord() {
        mPlayBackControlManager.stopRecord();
        setCurrWindowRecordState(false);
    }

    private PLAYBACK_SPEED getCurrPlaySpeed() {
        return mCurrWindowPlaySpeed;
    }

    private PLAYBACK_WIN_STATUS getCurrPlayStatus() {
        return mCurrWindowStatus;
    }

    /**
     * Record state becomes true only in the record callback's onSuccess, not when startRecord is
     * called.
     */
    private void initListeners() {
        mPlayBackControlManager.setRecordCallback(new OnPlayBackControlCallback() {
            @Override
            public void onSuccess() {
                setCurrWindowRecordState(true);
            }

            @Override
            public void onError(int errorCode) {
                switch (errorCode) {
                    // A -259 error also force-stops recording before the toast; -257 only shows a
                    // toast.
                    case -259:
                        forceStopRecord();
                        CustomToast.showLong(R.string.kErrorRecordFull);
                        break;
                    case -257:
                        CustomToast.showLong(R.string.kStartRecordNotPermit);
                        break;
                    default:
                        if (AppErrorCode.ERROR_RECORD_FULL == errorCode) {
                            CustomToast.showLong(R.string.kErrorRecordFull);
                        } else {
                            // Other codes are shown as an OSD failure carrying the error code,
                            // without changing mCurrWindowStatus.
                            updateCurrWindowOSD(PLAYBACK_WIN_STATUS.OPERATION_FAIL.setLastErrorCode(errorCode));
                        }
                        break;
                }
            }
        });
        mPlayBackControlManager.setCaptureCallback(new OnPlayBackControlCallback() {
            @Override
            public void onSuccess() {
                // A successful capture flashes the window and plays the capture sound.
                mIconDisplayViewHandler.flashWindowAndTakeSound();
            }

            @Override
            public void onError(int errorCode) {
                switch (errorCode) {
                    case -258:
                        CustomToast.showLong(R.string.kNotSupportCaptureAndEnlargeAndFisheye);
                        break;
                    case -257:
                        CustomToast.showLong(R.string.kCaptureNotPermit);
                        break;
                    default:
                        if (AppErrorCode.ERROR_RECORD_FULL == errorCode) {
                            CustomToast.showLong(R.string.kErrorRecordFull);
                        } else {
                            updateCurrWindowOSD(PLAYBACK_WIN_STATUS.OPERATION_FAIL.setLastErrorCode(errorCode));
                        }
                        break;
                }
            }
        });
        mPlayBackControlManager.setEnlargeCallback(new OnPlayBackControlCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int errorCode) {
                switch (errorCode) {
                    case -258:
                        CustomToast.showLong(R.string.kNotSupportCaptureAndEnlargeAndFisheye);
                        // Besides the toast, this disables the enlarge gesture so the window stops
                        // offering it.
                        mWindowStructViewHandler.setOpenEnlargeEnable(false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private boolean isCurrOpenSoundState() {
        return mCurrWindowOpenSoundState;
    }

    private boolean isCurrRecordState() {
        return mCurrWindowRecordState;
    }

    private boolean isPlayFail() {
        return mCurrWindowStatus.equals(PLAYBACK_WIN_STATUS.PLAY_FAIL);
    }

    private boolean isPlayPause() {
        return mCurrWindowStatus.equals(PLAYBACK_WIN_STATUS.PAUSE);
    }

    /**
     * IDLE and REQUEST_STOP both count as stopped; stop(), stopAndClear and onTimePicked use this
     * to avoid a second stop.
     */
    private boolean isPlayStop() {
        return mCurrWindowStatus.equals(PLAYBACK_WIN_STATUS.IDLE) || mCurrWindowStatus.equals(PLAYBACK_WIN_STATUS.REQUEST_STOP);
    }

    private void openEnlarge(RectF rectF, RectF drawRect, float scaleValue) {
        // The enlarge icon changes only when the manager accepts the enlarge.
        if (mPlayBackControlManager.openEnlarge(rectF, drawRect)) setCurrWindowEnlargeState(scaleValue);
    }

    private void openSound() {
        if (mPlayBackControlManager.openSound()) {
            setCurrWindowOpenSoundState(true);
            if (mIsSelectedCurrentWindow) {
                mToolBarViewHandler.setToolbarActionSelected(TOOLBAR_ACTION_ENUM.SOUND, true);
            }
        }
    }

    private void pause() {
        // Status moves to PAUSE only when the manager reports success; a failed pause leaves
        // PLAYING.
        if (mPlayBackControlManager.pause()) setCurrWindowStatus(PLAYBACK_WIN_STATUS.PAUSE);
    }

    private void resume() {
        if (mPlayBackControlManager.resume()) setCurrWindowStatus(PLAYBACK_WIN_STATUS.PLAYING);
    }

    /**
     * Any scale above 1.0 shows the enlarge icon; 1.0 or less hides it.
     */
    private void setCurrWindowEnlargeState(float scaleValue) {
        if (scaleValue <= 1.0f) {
            mIconDisplayViewHandler.hideIconOnLeft(IWindowStructDisplayIconViewHandler.ICON_LEFT_TYPE.ENLARGE);
        } else mIconDisplayViewHandler.showIconOnLeft(IWindowStructDisplayIconViewHandler.ICON_LEFT_TYPE.ENLARGE);
    }

    private void setCurrWindowOpenSoundState(boolean openSound) {
        mCurrWindowOpenSoundState = openSound;
        mWindowStructViewHandler.setCurrWindowOpenSoundState(openSound);
    }

    /**
     * The speed icon is shown only while PLAYING or PAUSE and when speed regulation is supported,
     * but its text is always updated; the toolbar speed buttons are then recomputed.
     */
    private void setCurrWindowPlaySpeed(PLAYBACK_SPEED playBackSpeed) {
        this.mCurrWindowPlaySpeed = playBackSpeed;
        if (isPlaying() && mPlayBackControlManager.isSupportSpeedRegulation()) {
            mIconDisplayViewHandler.showIconOnRight(IWindowStructDisplayIconViewHandler.ICON_RIGHT_TYPE.PLAY_SPEED);
        } else {
            mIconDisplayViewHandler.hideIconOnRight(IWindowStructDisplayIconViewHandler.ICON_RIGHT_TYPE.PLAY_SPEED);
        }
        mIconDisplayViewHandler.setPlaySpeedIconText(playBackSpeed);
        mWindowStructViewHandler.setCurrWindowPlaySpeed(playBackSpeed);
        checkCurrWindowPlaySpeedEnable();
    }

    private void setCurrWindowRecordState(boolean recordState) {
        this.mCurrWindowRecordState = recordState;
        if (recordState) {
            mIconDisplayViewHandler.showIconOnLeft(IWindowStructDisplayIconViewHandler.ICON_LEFT_TYPE.RECORD);
        } else mIconDisplayViewHandler.hideIconOnLeft(IWindowStructDisplayIconViewHandler.ICON_LEFT_TYPE.RECORD);
        // Toolbar RECORD selection follows only for the selected window; selectedCurrentWindow
        // replays it later.
        if (mIsSelectedCurrentWindow)
            mToolBarViewHandler.setToolbarActionSelected(TOOLBAR_ACTION_ENUM.RECORD, recordState);
    }

    private void startRecord() {
        mPlayBackControlManager.startRecord();
    }

    /**
     * REQUEST_STOP is set first so closeAllState runs and playback time is reported while
     * mLastChannelInfo is still present; clearData, when asked for, runs before the manager's stop
     * and nulls the channel.
     */
    private void stop(boolean isClearData) {
        setCurrWindowStatus(PLAYBACK_WIN_STATUS.REQUEST_STOP);
        mPlayBackControlManager.pause();
        if (isClearData) clearData();
        mPlayBackControlManager.stop(isClearData);
    }

    private void stopRecord() {
        if (mPlayBackControlManager.stopRecord()) setCurrWindowRecordState(false);
    }

    /**
     * Each TimeRange becomes a UIFileInfo with the same start and end; without a file list the
     * time bar receives null and shows no files.
     */
    private void updateCurrWindowFileInfoList() {
        if (!mPlayBackControlManager.isFileInfoListExist()) {
            if (mIsSelectedCurrentWindow) {
                mTimeBarViewHandler.updateFileInfoList(null);
            }
        } else {
            LinkedList<TimeRange> fileInfoList = mPlayBackControlManager.getFileInfoList();
            LinkedList<UIFileInfo> uiFileInfoLinkedList = new LinkedList<>();
            for (TimeRange fileInfo : fileInfoList) {
                uiFileInfoLinkedList.add(new UIFileInfo(fileInfo.getStart(), fileInfo.getEnd()));
            }
            if (mIsSelectedCurrentWindow) {
                mTimeBarViewHandler.updateFileInfoList(uiFileInfoLinkedList);
            }
        }
    }

    private void updateCurrWindowScaleMode(WIN_SCALE_MODE winScaleMode) {
        if (mIsSelectedCurrentWindow) {
            // The toolbar image index is the scale mode's ordinal, so it depends on WIN_SCALE_MODE
            // declaration order.
            mToolBarViewHandler.setToolBarActionImage(TOOLBAR_ACTION_ENUM.SCALE_MODE, winScaleMode.ordinal());
            mToolBarViewHandler.getWindowScalePopViewHandler().updateWinScaleMode(winScaleMode);
        }
    }

    @Override
    public void capture() {
        // Only while PLAYING or PAUSE; the outcome arrives through the capture callback.
        if (isPlaying()) mPlayBackControlManager.capture();
    }

    @Override
    public boolean contains(PlayViewHolder playView) {
        return mPlayView.equals(playView);
    }

    @Override
    public boolean contains(IWindowStructViewHandler windowStruct) {
        return mWindowStructViewHandler.equals(windowStruct);
    }

    @Override
    public boolean contains(UIChannelInfo channelInfo) {
        // Null-safe: a cleared window contains no channel.
        return mLastChannelInfo != null && mLastChannelInfo.equals(channelInfo);
    }

    @Override
    public void enlarge(final RectF srcRectF, final RectF dstRectF, final float scaleFactor) {
        if (isPlaying()) {
            // A scale of 1.0 or less, or both rectangles null, closes enlarge; for example
            // scaleFactor 2.0 with both rectangles opens enlarge and shows the icon.
            if (scaleFactor <= 1.0f || (srcRectF == null && dstRectF == null)) closeEnlarge();
            else openEnlarge(srcRectF, dstRectF, scaleFactor);
        }
    }

    @Override
    public String getChannelName() {
        // Returns an empty string rather than null when no channel is held.
        return mLastChannelInfo == null ? "" : mLastChannelInfo.getChannelName();
    }

    @Override
    public int getCurrWindowPage() {
        return mWindowStructViewHandler.getScreenIndex();
    }

    @Override
    public PLAYBACK_WIN_STATUS getCurrWindowStatus() {
        return mCurrWindowStatus;
    }

    @Override
    public String getDeviceName() {
        return mLastChannelInfo == null ? "" : mLastChannelInfo.getDeviceName();
    }

    @Override
    public int getWindowSerial() {
        return mWindowStructViewHandler.getWindowSerial();
    }

    @Override
    public IWindowStructViewHandler getWindowStructViewHandler() {
        return mWindowStructViewHandler;
    }

    @Override
    public boolean isClear() {
        // True only when both times are unset or not positive and no channel is held; after
        // clearData both times are -100 and the channel is null, so this returns true.
        return mLastStartTime <= 0 && mLastEndTime <= 0 && mLastChannelInfo == null;
    }

    @Override
    public boolean isExistCurrPage(int currPageIndex) {
        return mWindowStructViewHandler.getScreenIndex() == currPageIndex;
    }

    @Override
    public boolean isPlayException() {
        return mCurrWindowStatus.equals(PLAYBACK_WIN_STATUS.PLAY_EXCEPTION);
    }

    @Override
    public boolean isPlayFinish() {
        return mCurrWindowStatus.equals(PLAYBACK_WIN_STATUS.PLAY_FINISH);
    }

    @Override
    public boolean isPlaying() {
        // PAUSE counts as playing, so capture, record, sound and enlarge also work on a paused
        // window.
        return mCurrWindowStatus.equals(PLAYBACK_WIN_STATUS.PLAYING) || mCurrWindowStatus.equals(PLAYBACK_WIN_STATUS.PAUSE);
    }

    @Override
    public boolean isRequestPlay() {
        return mCurrWindowStatus.equals(PLAYBACK_WIN_STATUS.REQUEST_PLAY);
    }

    @Override
    public void onMoveTime(long currTime) {
    }

    @Override
    public void onTimePicked(Calendar calendar) {
        // Ignored while stopped or without a file list; checkCurrTime adjusts the picked time, the
        // time bar moves to it, and reStart(long) starts only if the result is positive.
        if (!isPlayStop()) {
            if (mPlayBackControlManager.isFileInfoListExist()) {
                long resetTime = mPlayBackControlManager.checkCurrTime(calendar.getTimeInMillis());
                updateCurrWindowTimeBarDate(resetTime);
                reStart(resetTime);
            }
        }
    }

    @Override
    public void pauseOrResume() {
        // Any other status is ignored.
        switch (mCurrWindowStatus) {
            case PLAYING:
                pause();
                break;
            case PAUSE:
                resume();
                break;
        }
    }

    @Override
    public void reStart(long start) {
        // Reuses the last end time and channel; a start of zero or below, or a cleared window,
        // does nothing.
        if (start > 0 && mLastEndTime > 0 && mLastChannelInfo != null)
            start(start, mLastEndTime, mLastChannelInfo);
    }

    /**
     * mLastStartTime holds whatever updateCurrWindowTimeBarDate last stored, not only the start
     * passed to start(); with a file list and isCheckFile, a last start of 1,000,000 ms restarts
     * from checkCurrTime(990,000).
     */
    @Override
    public void reStart(boolean isCheckFile) {
        if (mLastStartTime > 0 && mLastEndTime > 0 && mLastChannelInfo != null) {
            long resetStart = mLastStartTime;
            if (mPlayBackControlManager.isFileInfoListExist() && isCheckFile) {
                // go back 10 seconds before the last start time
                resetStart = mPlayBackControlManager.checkCurrTime(mLastStartTime - 10 * 1000);
            }
            start(resetStart, mLastEndTime, mLastChannelInfo);
        }
    }

    @Override
    public void record() {
        // Toggles recording based on the stored record flag.
        if (isPlaying()) {
            if (isCurrRecordState()) stopRecord();
            else startRecord();
        }
    }

    @Override
    public void refreshPlay() {
        if (isPlaying()) {
            mPlayBackControlManager.refreshPlay();
        }
    }

    /**
     * The flag is set first because each following call reaches the toolbar or time bar only when
     * it is set. Re-applying the current status refreshes the PLAY_PAUSE button but also repeats
     * that status's side effects, such as the OSD, the listener and playback-time reporting.
     */
    @Override
    public void selectedCurrentWindow() {
        mIsSelectedCurrentWindow = true;
        updateCurrWindowSoundState(true);
        setCurrWindowStatus(mCurrWindowStatus);
        updateCurrWindowScaleMode(mCurrWindowScaleMode);
        checkCurrWindowPlaySpeedEnable();
        setCurrWindowRecordState(mCurrWindowRecordState);
        // With an unset start time this shows the current clock; otherwise it re-stores and shows
        // the last start.
        updateCurrWindowTimeBarDate(mLastStartTime);
        updateCurrWindowFileInfoList();
    }

    @Override
    public void setCurrWindowScaleMode(WIN_SCALE_MODE windowScaleMode) {
        this.mCurrWindowScaleMode = windowScaleMode;
        mWindowStructViewHandler.setCurrWindowScaleMode(windowScaleMode);
        updateCurrWindowScaleMode(windowScaleMode);
    }

    /**
     * The status is stored before the switch so helpers such as isPlaying and closeAllState see
     * the new value. PLAYING reports playback time with true; REQUEST_STOP, PLAY_EXCEPTION and
     * PLAY_FINISH report false; PLAY_FAIL reports nothing.
     */
    @Override
    public void setCurrWindowStatus(PLAYBACK_WIN_STATUS windowStatus) {
        this.mCurrWindowStatus = windowStatus;
        switch (windowStatus) {
            case IDLE:
                // Only IDLE resets the time bar to the clock and hides the play view while showing
                // the add view.
                closeAllStateAndResetTime();
                mWindowStructViewHandler.showAddView();
                mWindowStructViewHandler.hideProgressBarView();
                mWindowStructViewHandler.hideRefreshView();
                mWindowStructViewHandler.hidePlayWindowView();
                mWindowStructViewHandler.setOnDoubleClickEnable(false);
                mWindowStructViewHandler.setCurrWindowStatus(WINDOW_STATUS.IDLE);
                break;

            case REQUEST_PLAY:
                mWindowStructViewHandler.showPlayWindowView(ControlConstants.PLAY_VIEW);
                mWindowStructViewHandler.showProgressBarView();
                mWindowStructViewHandler.hideAddView();
                mWindowStructViewHandler.hideRefreshView();
                mWindowStructViewHandler.setOnDoubleClickEnable(true);
                mWindowStructViewHandler.setCurrWindowStatus(WINDOW_STATUS.REQUEST_PLAY);
                break;

            case PLAYING:
                mWindowStructViewHandler.hideProgressBarView();
                mWindowStructViewHandler.hideAddView();
                mWindowStructViewHandler.hideRefreshView();
                mIconDisplayViewHandler.hideIconOnRight(IWindowStructDisplayIconViewHandler.ICON_RIGHT_TYPE.PLAY_PAUSE);
                mWindowStructViewHandler.setOpenEnlargeEnable(true);
                mWindowStructViewHandler.setOnDoubleClickEnable(true);
                mWindowStructViewHandler.setCurrWindowStatus(WINDOW_STATUS.PLAYING);
                if (mLastChannelInfo != null) {
                    PlayBackChannelManager.getInstance().updatePlayBackTime(true, PlayBackConvertUtil.convertPlayBackMemoryChannel(mLastChannelInfo));
                }
                break;

            case PAUSE:
                mIconDisplayViewHandler.showIconOnRight(IWindowStructDisplayIconViewHandler.ICON_RIGHT_TYPE.PLAY_PAUSE);
                mWindowStructViewHandler.setOnDoubleClickEnable(true);
                mWindowStructViewHandler.setCurrWindowStatus(WINDOW_STATUS.PAUSE);
                break;

            case REQUEST_STOP:
                closeAllState();
                mWindowStructViewHandler.showProgressBarView();
                mWindowStructViewHandler.hideAddView();
                mWindowStructViewHandler.hideRefreshView();
                mWindowStructViewHandler.setOnDoubleClickEnable(false);
                mWindowStructViewHandler.setCurrWindowStatus(WINDOW_STATUS.REQUEST_STOP);
                if (mLastChannelInfo != null) {
                    PlayBackChannelManager.getInstance().updatePlayBackTime(false, PlayBackConvertUtil.convertPlayBackMemoryChannel(mLastChannelInfo));
                }
                break;

            case PLAY_EXCEPTION:
                closeAllState();
                mWindowStructViewHandler.hideProgressBarView();
                mWindowStructViewHandler.hideAddView();
                mWindowStructViewHandler.showRefreshView();
                mWindowStructViewHandler.hidePlayWindowView();
                mWindowStructViewHandler.setOnDoubleClickEnable(true);
                mWindowStructViewHandler.setCurrWindowStatus(WINDOW_STATUS.PLAY_EXCEPTION);
                if (mLastChannelInfo != null) {
                    PlayBackChannelManager.getInstance().updatePlayBackTime(false, PlayBackConvertUtil.convertPlayBackMemoryChannel(mLastChannelInfo));
                }
                break;

            case PLAY_FAIL:
                closeAllState();
                mWindowStructViewHandler.hideProgressBarView();
                mWindowStructViewHandler.hideAddView();
                mWindowStructViewHandler.showRefreshView();
                mWindowStructViewHandler.hidePlayWindowView();
                mWindowStructViewHandler.setOnDoubleClickEnable(true);
                mWindowStructViewHandler.setCurrWindowStatus(WINDOW_STATUS.PLAY_FAIL);
                break;

            case PLAY_FINISH:
                closeAllState();
                mWindowStructViewHandler.hideProgressBarView();
                mWindowStructViewHandler.hideAddView();
                mWindowStructViewHandler.hideRefreshView();
                mWindowStructViewHandler.setOnDoubleClickEnable(true);
                mWindowStructViewHandler.setCurrWindowStatus(WINDOW_STATUS.PLAY_FINISH);
                if (mLastChannelInfo != null) {
                    PlayBackChannelManager.getInstance().updatePlayBackTime(false, PlayBackConvertUtil.convertPlayBackMemoryChannel(mLastChannelInfo));
                }
                break;
        }
        updateCurrWindowOSD(windowStatus);
        if (mIsSelectedCurrentWindow) {
            mToolBarViewHandler.setToolbarActionSelected(TOOLBAR_ACTION_ENUM.PLAY_PAUSE, windowStatus.equals(PLAYBACK_WIN_STATUS.PAUSE));
        }
        if (mOnWindowStatusChanged != null) {
            // The listener decides its own lifetime: returning true removes it after this
            // notification.
            synchronized (this) {
                if (mOnWindowStatusChanged.onChanged(windowStatus)) mOnWindowStatusChanged = null;
            }
        }
    }

    @Override
    public void setFileInfoList(LinkedList<TimeRange> fileInfoList) {
        mPlayBackControlManager.setFileInfoList(fileInfoList);
        updateCurrWindowFileInfoList();
    }

    @Override
    public void setOnWindowStatusChanged(OnWindowStatusChanged onWindowStatusChanged) {
        this.mOnWindowStatusChanged = onWindowStatusChanged;
    }

    @Override
    public void showToolbarPop(TOOLBAR_ACTION_ENUM toolbarActionEnum) {
        // The toolbar popup opens only for the selected window while it is playing or paused.
        if (isPlaying() && mIsSelectedCurrentWindow) {
            mToolBarViewHandler.showToolbarPopView(toolbarActionEnum);
        }
    }

    @Override
    public void sound() {
        if (isPlaying()) {
            // Closing also clears the stored flag here, unlike closeSound alone, so the sound
            // stays off after reselection.
            if (isCurrOpenSoundState()) {
                closeSound();
                setCurrWindowOpenSoundState(false);
            } else {
                openSound();
            }
        }
    }

    @Override
    public void speedFast() {
        // A paused window is resumed first. A next() speed at or past FOURFOLD goes through
        // speedFastOnlyI, a lower one through speedFast, and the stored speed changes only when
        // that call succeeds.
        if (isPlaying()) {
            if (isPlayPause()) resume();
            PLAYBACK_SPEED playBackSpeed = getCurrPlaySpeed().next();
            if (playBackSpeed.compareTo(PLAYBACK_SPEED.FOURFOLD) >= 0) {
                if (mPlayBackControlManager.speedFastOnlyI()) {
                    setCurrWindowPlaySpeed(playBackSpeed);
                }
            } else if (mPlayBackControlManager.speedFast()) {
                setCurrWindowPlaySpeed(playBackSpeed);
            }
        }
    }

    @Override
    public void speedSlow() {
        // The check uses the resulting speed, so stepping down from FOURFOLD to a speed below it
        // uses speedSlow rather than speedSlowOnlyI.
        if (isPlaying()) {
            if (isPlayPause()) resume();
            PLAYBACK_SPEED playBackSpeed = getCurrPlaySpeed().last();
            if (playBackSpeed.compareTo(PLAYBACK_SPEED.FOURFOLD) >= 0) {
                if (mPlayBackControlManager.speedSlowOnlyI()) {
                    setCurrWindowPlaySpeed(playBackSpeed);
                }
            } else if (mPlayBackControlManager.speedSlow()) {
                setCurrWindowPlaySpeed(playBackSpeed);
            }
        }
    }

    @Override
    public void start(long start, long end, UIChannelInfo channelInfo) {
        // Any current playback is stopped without clearing data; after that, a start or end of
        // zero or below, or a null channel, makes the call do nothing else.
        if (isPlaying()) stop();
        if (start > 0 && end > 0 && channelInfo != null) {
            updateCurrWindowTimeBarDate(start);
            mLastStartTime = start;
            mLastEndTime = end;
            // The clone keeps this window's copy, whose names and online flag are set below, apart
            // from the caller's object.
            mLastChannelInfo = (UIChannelInfo) channelInfo.clone();
            setCurrWindowStatus(PLAYBACK_WIN_STATUS.REQUEST_PLAY);
            BaseDeviceInfo deviceInfo = null;
            BaseChannel channelBean = null;
            long mDeviceID = channelInfo.getDeviceID();
            int mDevictType = channelInfo.getDeviceType();
            int mChannelType = channelInfo.getChannelType();
            int mChannelNo = channelInfo.getChannelNo();
            String mDeviceGid = channelInfo.getDeviceSerial();
            // Type 0 is looked up in LocalDeviceManager by ID and its channel by type and number;
            // type 1 comes from FavoriteManager by serial with the channel by number; any other
            // type leaves the device null and fails.
            if (mDevictType == 0) {
                deviceInfo = LocalDeviceManager.getInstance().getDeviceById(mDeviceID);
                if (deviceInfo != null) channelBean = ((LocalDevice) deviceInfo).findChannel(mChannelType, mChannelNo);
            } else if (mDevictType == 1) {
                deviceInfo = FavoriteManager.getInstance().findGame(mDeviceGid);
                if (deviceInfo != null) channelBean = ((DeviceProfile) deviceInfo).findItemById(mChannelNo);
            }
            if (deviceInfo == null || channelBean == null) {
                AppUtils.log().e(TAG, "[ERROR] device or channel is null...");
                // PLAY_FAIL keeps the stored times and channel, so reStart can retry later.
                setCurrWindowStatus(PLAYBACK_WIN_STATUS.PLAY_FAIL);
                return;
            }
            mLastChannelInfo.setDeviceName(deviceInfo.getName());
            mLastChannelInfo.setChannelName(channelBean.getName());

            // Parameters must be set before start(); the online flag records whether start()
            // succeeded, and only then is the channel selected in PlayBackChannelManager.
            mPlayBackControlManager.setParam(deviceInfo, channelBean, mLastStartTime, mLastEndTime);
            if (mPlayBackControlManager.start()) {
                mLastChannelInfo.setIsOnLine(true);
                if (mLastChannelInfo != null) {
                    PlayBackMemoryChannel channel = PlayBackConvertUtil.convertPlayBackMemoryChannel(channelInfo);
                    PlayBackChannelManager.getInstance().selectChannel(channel);
                }
            } else {
                mLastChannelInfo.setIsOnLine(false);
            }
        }
    }

    @Override
    public void stop() {
        // Keeps the times and channel so reStart can resume; a window already IDLE or REQUEST_STOP
        // is left alone.
        if (!isPlayStop()) stop(false);
    }

    @Override
    public void stopAndClear() {
        // When already stopped, data is cleared directly without a second REQUEST_STOP transition.
        if (isPlayStop()) clearData();
        else stop(true);
    }

    @Override
    public void unSelectedCurrentWindow() {
        // closeSound runs while the flag is still set so the shared SOUND button is deselected;
        // the stored sound flag is kept for reselection.
        closeSound();
        mIsSelectedCurrentWindow = false;
    }

    @Override
    public void updateCurrWindowOSD(PLAYBACK_WIN_STATUS windowStatus) {
        // Passes this window as the IOSDHelper that OSDUtil shows the status on.
        OSDUtil.with(this).show(windowStatus);
    }

    @Override
    public void updateCurrWindowSoundState(boolean isSelectedChanged) {
        // Acts only while playing. The first call after a start or clear marks sound as open on
        // the window view without calling openSound on the manager; later, isSelectedChanged false
        // only re-pushes the flag to the view, while true opens or closes audio to match the flag.
        if (isPlaying()) {
            if (mIsFirstRunning) {
                setCurrWindowOpenSoundState(true);
                mIsFirstRunning = false;
            } else {
                if (!isSelectedChanged) {
                    setCurrWindowOpenSoundState(isCurrOpenSoundState());
                } else {
                    if (isCurrOpenSoundState()) {
                        openSound();
                    } else closeSound();
                }
            }
        }
    }

    @Override
    public void updateCurrWindowTimeBarDate(long dateTime) {
        // A positive time, for example 5000, is stored as mLastStartTime and shown; -100 shows the
        // current clock without storing it; zero or other negatives reach the time bar unchanged.
        if (dateTime > 0) {
            mLastStartTime = dateTime;
        } else if (dateTime == -100) {
            dateTime = Calendar.getInstance().getTimeInMillis();
        }
        if (mIsSelectedCurrentWindow) {
            mTimeBarViewHandler.updateTimeBar(dateTime);
        }
    }
}
