/*
 * Coordinates a group of playback windows. It keeps one IPlayBackWindowHelper per window view that
 * the window group view handler supplies, tracks which of them is selected, and sends toolbar,
 * time bar, window gesture and playback-engine events to the right helper. initWindowHelper must
 * run first: it builds the helper list and then registers the view listeners, the PreviewManager
 * callbacks and the initial selection, and all of these look helpers up in that list. Events find
 * their helper by asking each helper whether it contains a given PlayViewHolder, window view
 * handler or channel. Group-level outcomes, such as the first successful start or the last window
 * stopping, go to the optional callback set with setOnCallback.
 */
package com.elvoro.iVMSHD.contents.playback.helper;

import android.graphics.RectF;

import com.elvoro.core.constants.ErrorMessage;
import com.elvoro.core.error.AppErrorCode;
import com.elvoro.core.utils.FlurryUtil;
import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.contents.playback.constants.PLAYBACK_WIN_STATUS;
import com.elvoro.iVMSHD.contents.playback.utils.PlayBackConvertUtil;
import com.elvoro.module.business.api.PlaybackManager;
import com.elvoro.module.business.display.manager.PreviewManager;
import com.elvoro.module.business.play.task.PlaybackTask;
import com.elvoro.module.business.play.task.BasePlayer;
import com.elvoro.module.business.play.task.PlayViewHolder;
import com.elvoro.module.business.play.task.PlaybackByDeviceTask;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.PlayBackMemoryChannel;
import com.elvoro.module.entity.channel.BaseChannel;
import com.elvoro.view.contents.play.ICenterGroupViewHandler;
import com.elvoro.view.contents.play.group.IWindowGroupViewHandler;
import com.elvoro.view.contents.play.group.IWindowStructViewHandler;
import com.elvoro.view.contents.play.group.OnWindowViewHandlerCallback;
import com.elvoro.view.contents.play.group.window.WINDOW_MODE_ENUM;
import com.elvoro.view.contents.play.playback.timebar.ITimeBarViewHandler;
import com.elvoro.view.contents.play.toolbar.IToolBarViewHandler;
import com.elvoro.view.contents.play.toolbar.pop.scale.IWindowScalePopViewHandler;
import com.elvoro.view.contents.play.toolbar.pop.scale.WIN_SCALE_MODE;
import com.elvoro.view.contents.play.toolbar.widget.TOOLBAR_ACTION_ENUM;
import com.elvoro.view.outInter.entity.UIChannelInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PlayBackWindowGroupHelper
{
    private static final String TAG = PlayBackWindowGroupHelper.class.getSimpleName();
    private final ICenterGroupViewHandler mCenterGroupViewHandler;
    private final IWindowGroupViewHandler mWindowGroupViewHandler;
    private final IToolBarViewHandler mToolBarViewHandler;
    private final IWindowScalePopViewHandler mWindowScalePopViewHandler;
    private final ITimeBarViewHandler mTimeBarViewHandler;
    /**
     * Every synchronized block in this class locks on this list. It is cleared and refilled only
     * in initWindowHelper, in the same order as the window group's view handler list.
     */
    private final List<IPlayBackWindowHelper> mPlayBackWindowHelperList = new ArrayList<IPlayBackWindowHelper>();
    /**
     * Helper of the selected window. Only initSelectedWindow assigns it, so it stays null before
     * initWindowHelper runs and whenever the selected view has no matching helper. The toolbar and
     * scale-mode handlers return early while it is null.
     */
    private       IPlayBackWindowHelper       mCurrPlayBackWindowHelper;
    /**
     * Becomes true after the first successful start, so onFirstStartPlaySuccess fires at most once
     * per instance. Nothing in this class sets it back to false.
     */
    private boolean                 mIsFirstStartPlaySuccess = false;

    public PlayBackWindowGroupHelper(ICenterGroupViewHandler centerGroupViewHandler,
            IToolBarViewHandler toolBarViewHandler, ITimeBarViewHandler timeBarViewHandler)
    {
        mCenterGroupViewHandler = centerGroupViewHandler;
        mWindowGroupViewHandler = centerGroupViewHandler.getWindowGroupViewHandler();
        mToolBarViewHandler = toolBarViewHandler;
        mTimeBarViewHandler = timeBarViewHandler;
        mWindowScalePopViewHandler = mToolBarViewHandler.getWindowScalePopViewHandler();
    }

    /**
     * Picks the non-clear helper with the highest window serial. For example, if serials 0 and 5
     * are in use and serial 3 is clear, the serial 5 helper is returned. The strict comparison
     * keeps the earlier helper on a tie, and null comes back when every helper is clear or the
     * list is empty.
     */
    private IPlayBackWindowHelper getLastPlayingWindowHelper()
    {
        synchronized (mPlayBackWindowHelperList)
        {
            IPlayBackWindowHelper maxHelper = null;
            for (IPlayBackWindowHelper helper : mPlayBackWindowHelperList)
            {
                if (helper.isClear())
                {
                    continue;
                }
                if (maxHelper == null || maxHelper.getWindowSerial() < helper.getWindowSerial())
                {
                    maxHelper = helper;
                }
            }
            return maxHelper;
        }
    }

    /**
     * Returns the highest serial among non-clear helpers, or 0 when none is in use. Callers add 1
     * to get a window count, so that count is never below 1, and "only window 0 in use" gives the
     * same result as "no window in use".
     */
    private int getMaxWindowIndex()
    {
        synchronized (mPlayBackWindowHelperList)
        {
            int maxIndex = 0;
            for (IPlayBackWindowHelper helper : mPlayBackWindowHelperList)
            {
                if (helper.isClear())
                {
                    continue;
                }
                if (maxIndex < helper.getWindowSerial())
                {
                    maxIndex = helper.getWindowSerial();
                }
            }
            return maxIndex;
        }
    }

    /**
     * Maps a player to its helper through the player's display view. A null holder, or no helper
     * containing it, gives null, and every playback callback below does nothing in that case.
     */
    private IPlayBackWindowHelper getWindowHelper(BasePlayer player)
    {
        IPlayBackWindowHelper helper = null;
        PlayViewHolder           holder = player.getDisplayView();
        if (holder != null)
        {
            IPlayBackWindowHelper windowHelper = getWindowHelper(holder);
            if (windowHelper != null)
            {
                helper = windowHelper;
            }
        }
        return helper;
    }

    /**
     * 业务模块的监听器
     **/

    public void initBizListeners()
    {
        // Playback-engine callbacks registered on the PreviewManager singleton. Each one resolves
        // the player to its window helper and updates that window's status; the start and stop
        // callbacks also report group-level changes through the callback.
        PreviewManager.getInstance().setUiCallback(new PlaybackManager.PlaybackUiCallback()
        {
            @Override
            public void onStartFinishUI(boolean isSuc, int errorCode, BasePlayer player)
            {
                IPlayBackWindowHelper helper = getWindowHelper(player);
                if (helper != null)
                {
                    if (isSuc)
                    {
                        // On success the window becomes PLAYING and updateCurrWindowSoundState is
                        // called with false before the selection check below.
                        helper.setCurrWindowStatus(PLAYBACK_WIN_STATUS.PLAYING);
                        helper.updateCurrWindowSoundState(false);
                        // Runs selectedCurrentWindow again for the selected window so that it runs
                        // now that the window is PLAYING, not only with the state it had when the
                        // user picked it.
                        if (helper.equals(getCurrPlayBackWindowHelper()))
                        {
                            helper.selectedCurrentWindow();
                        }
                        // One-shot notice: the flag is set after the callback call, so later
                        // successful starts in any window skip this block.
                        if (!mIsFirstStartPlaySuccess)
                        {
                            if (mPlayBackWindowGroupHelperCallback != null)
                            {
                                mPlayBackWindowGroupHelperCallback.onFirstStartPlaySuccess();
                            }
                            mIsFirstStartPlaySuccess = true;
                        }
                        // Passes the count of windows that are requesting, playing or finished.
                        // For example, two windows playing and one waiting in REQUEST_PLAY report
                        // 3.
                        if (mPlayBackWindowGroupHelperCallback != null && isHavePlayingWindow())
                        {
                            mPlayBackWindowGroupHelperCallback.onHavePlayingWindow(
                                    getPlayingWindowCount());
                        }
                    }
                    else
                    {
                        // The failure code is attached to PLAY_FAIL through setLastErrorCode, and
                        // the result becomes this window's status.
                        helper.setCurrWindowStatus(
                                PLAYBACK_WIN_STATUS.PLAY_FAIL.setLastErrorCode(errorCode));
                    }
                    // Time slots are copied into the window whether the start succeeded or failed,
                    // provided the player has a channel entity.
                    BaseChannel subSingle = player.getChannelEntity();
                    if (subSingle != null)
                    {
                        helper.setFileInfoList(subSingle.getTimeSlots());
                    }
                }
            }

            @Override
            public void onStopFinishUI(BasePlayer player)
            {
                // 停止结束
                IPlayBackWindowHelper helper = getWindowHelper(player);
                if (helper != null)
                {
                    // The window is set to IDLE before the check, so it no longer counts as
                    // playing. onNotHavePlayingWindow fires only when no helper is requesting,
                    // playing or finished and every helper is clear.
                    helper.setCurrWindowStatus(PLAYBACK_WIN_STATUS.IDLE);
                    if (mPlayBackWindowGroupHelperCallback != null && !isHavePlayingWindow()
                            && !isHaveNotClearWindow())
                    {
                        mPlayBackWindowGroupHelperCallback.onNotHavePlayingWindow();
                    }
                }
            }

            @Override
            public void onReStartUI(BasePlayer player)
            {

            }

            @Override
            public void onPlayFinishedUI(BasePlayer player)
            {
                //播放结束
                IPlayBackWindowHelper helper = getWindowHelper(player);
                if (helper != null)
                {
                    // PLAY_FINISH still counts in isHavePlayingWindow and getPlayingWindowCount,
                    // so finished windows keep the group from reporting that nothing is playing.
                    helper.setCurrWindowStatus(PLAYBACK_WIN_STATUS.PLAY_FINISH);
                }
            }

            @Override
            public void onPlayExceptionUI(final BasePlayer player)
            {
                //播放异常
                IPlayBackWindowHelper helper = getWindowHelper(player);
                if (helper != null)
                {
                    // The status depends on the player type and error code. A PlaybackByDeviceTask
                    // that fails with EZVIZTRANSPONDLIMIT is shown as PAUSE with
                    // ERROR_PLAYBACK_TIME_LIMIT rather than as an exception.
                    if (player instanceof PlaybackByDeviceTask
                            && player.getErrorCode() == ErrorMessage.EZVIZTRANSPONDLIMIT)
                    {
                        helper.setCurrWindowStatus(
                                PLAYBACK_WIN_STATUS.PAUSE.setLastErrorCode(AppErrorCode.ERROR_PLAYBACK_TIME_LIMIT));
                    }
                    else if (player instanceof PlaybackTask
                            && player.getErrorCode() == ErrorMessage.VIDEOENCRYPT)
                    {
                        helper.setCurrWindowStatus(PLAYBACK_WIN_STATUS.PLAY_EXCEPTION
                                .setLastErrorCode(AppErrorCode.ERROR_VIDEO_ENCRYPT_ERROR));
                        // The device list is updated on a new thread, so this callback returns at
                        // once. It marks the first local device whose id equals the player's media
                        // entity id with encrypt status 1 and saves it with updateDevice(d,
                        // false).
                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                for (LocalDevice d : LocalDeviceManager.getInstance().getDevices())
                                {
                                    if (d.getId() == player.getMediaEntity().getId())
                                    {
                                        d.setVideoEncryptStatus(1);
                                        LocalDeviceManager.getInstance()
                                                .updateDevice(d, false);
                                        break;
                                    }
                                }
                            }
                        }).start();
                    }
                    else
                    {
                        // Any other exception, including other error codes from either task type,
                        // becomes PLAY_EXCEPTION with the generic playback exception code.
                        helper.setCurrWindowStatus(
                                PLAYBACK_WIN_STATUS.PLAY_EXCEPTION.setLastErrorCode(AppErrorCode.ERROR_PLAYBACK_EXCEPTION));
                    }
                }
            }
        });

        // OSD timer ticks move the shared time bar only for the selected window, and only while it
        // is playing. Ticks from other windows are ignored, so the time bar follows the selection.
        PreviewManager.getInstance().setPlaybackListener(new BasePlayer.OsdTimerListener()
        {
            @Override
            public void onOSDTimerUI(BasePlayer player)
            {
                // 刷新时间轴
                IPlayBackWindowHelper helper = getWindowHelper(player);
                if (helper != null && helper.equals(getCurrPlayBackWindowHelper()))
                {
                    if (helper.isPlaying())
                    {
                        long timeMillis = player.getChannelEntity()
                                .getTimestamp();
                        helper.updateCurrWindowTimeBarDate(timeMillis);
                    }
                }
            }
        });
    }

    /**
     * Wires the view-layer events to the helpers. It is called only from initWindowHelper, after
     * the helper list has been built, so the lookups inside these listeners can find helpers.
     */
    private void initListeners()
    {
        mWindowGroupViewHandler.setOnCurrentSelectedWindowListener(
                new OnWindowViewHandlerCallback.OnSingleClickListener()
                {
                    @Override
                    public void onWindowSingleClick(IWindowStructViewHandler windowStructViewHandler)
                    {
                        initSelectedWindow(windowStructViewHandler);
                    }
                });
        // Dragging and picking a time on the time bar both act on the selected window only.
        mTimeBarViewHandler.setMoveTimeCallBack(new ITimeBarViewHandler.OnMoveTimeCallback()
        {
            @Override
            public void onMoveTime(long timeMillis)
            {
                getCurrPlayBackWindowHelper().onMoveTime(timeMillis);
            }
        });
        mTimeBarViewHandler.setTimePickedCallBack(new ITimeBarViewHandler.OnTimePickedCallBack()
        {
            @Override
            public void onTimePicked(Calendar pickTime)
            {
                getCurrPlayBackWindowHelper().onTimePicked(pickTime);
            }
        });
        // 工具栏监听
        mToolBarViewHandler.setToolbarListeners(new IToolBarViewHandler.OnItemClickListener()
        {
            @Override
            public void onItemClick(TOOLBAR_ACTION_ENUM action)
            {
                // With no selected window the whole toolbar does nothing, including STOP_ALL,
                // which would otherwise act on every window.
                if (!isCurrPlayBackWindowHelperExist())
                {
                    return;
                }
                switch (action)
                {
                    case CAPTURE_PIC: // 抓拍
                        getCurrPlayBackWindowHelper().capture();
                        break;
                    case RECORD: // 录像
                        getCurrPlayBackWindowHelper().record();
                        break;
                    case STOP_ALL: // 全部停止
                        // STOP_ALL goes through forceStopAllWindow, which stops and clears every
                        // window, restores four-window mode and leaves each window IDLE.
                        forceStopAllWindow();
                        break;
                    case PLAY_PAUSE: // 暂停播放
                        getCurrPlayBackWindowHelper().pauseOrResume();
                        break;
                    case PLAY_SPEED_FAST: // 增加倍速
                        getCurrPlayBackWindowHelper().speedFast();
                        break;
                    case PLAY_SPEED_SLOW: // 减少倍速
                        getCurrPlayBackWindowHelper().speedSlow();
                        break;
                    case SOUND: // 声音开关
                        getCurrPlayBackWindowHelper().sound();
                        break;
                    case SCALE_MODE: // 画面缩放
                        // SCALE_MODE only opens the pop-up; the chosen mode comes back through
                        // onChangeWinScale below.
                        getCurrPlayBackWindowHelper().showToolbarPop(action);
                        break;
                    default:
                        // Actions that have no case here reach this default branch, with the
                        // action included in the message.
                        Z.log().e(TAG, "【警告】调用失败，actionID: " + action);
                }
            }
        });
        mWindowScalePopViewHandler.setOnChangeWinScaleListener(
                new IWindowScalePopViewHandler.OnChangeWinScaleListener()
                {
                    @Override
                    public void onChangeWinScale(WIN_SCALE_MODE winScaleMode)
                    {
                        // Applies the mode to the selected window and closes the SCALE_MODE
                        // pop-up. With no selection, both steps are skipped and the pop-up stays
                        // open.
                        if (isCurrPlayBackWindowHelperExist())
                        {
                            getCurrPlayBackWindowHelper().setCurrWindowScaleMode(winScaleMode);
                            mToolBarViewHandler.hideToolbarPopView(TOOLBAR_ACTION_ENUM.SCALE_MODE);
                        }
                    }
                });
        mWindowGroupViewHandler.setOnWindowItemAddChannelListener(
                new OnWindowViewHandlerCallback.OnWindowBtnClickListener()
                {
                    @Override
                    public void onWindowBtnClick(IWindowStructViewHandler windowStructViewHandler)
                    {
                        // The add button forwards that window's add view to the group callback;
                        // nothing happens if no callback is set.
                        if (mPlayBackWindowGroupHelperCallback != null)
                        {
                            mPlayBackWindowGroupHelperCallback.onWindowAddBtnClick(
                                    windowStructViewHandler.getAddView());
                        }
                    }
                });
        mWindowGroupViewHandler.setOnWindowItemRefreshWindowListener(
                new OnWindowViewHandlerCallback.OnWindowBtnClickListener()
                {
                    @Override
                    public void onWindowBtnClick(IWindowStructViewHandler windowStructViewHandler)
                    {
                        IPlayBackWindowHelper windowHelper = getWindowHelper(
                                windowStructViewHandler);
                        if (windowHelper != null)
                        {
                            // The refresh button restarts only this window, with reStart(false),
                            // whereas page changes and resumeAllPlay pass true.
                            windowHelper.reStart(false);
                        }
                    }
                });
        mWindowGroupViewHandler.setOnWindowItemEnlargeListener(
                new OnWindowViewHandlerCallback.OnEnlargeListener()
                {
                    @Override
                    public void onChangeEnlarge(IWindowStructViewHandler windowStructViewHandler,
                            RectF playingRect, RectF curScreenRect, float maxEnlargeScale)
                    {
                        IPlayBackWindowHelper windowHelper = getWindowHelper(
                                windowStructViewHandler);
                        if (windowHelper != null)
                        {
                            windowHelper.enlarge(playingRect, curScreenRect, maxEnlargeScale);
                        }
                    }

                    @Override
                    public void onClosedEnlarge(IWindowStructViewHandler windowStructViewHandler)
                    {
                        IPlayBackWindowHelper windowHelper = getWindowHelper(
                                windowStructViewHandler);
                        if (windowHelper != null)
                        {
                            // Closing the enlargement sends null rectangles and a scale of -1f to
                            // the same enlarge method.
                            windowHelper.enlarge(null, null, -1f);
                        }
                    }
                });

        mWindowGroupViewHandler.setOnChangeShowWindowMaxCountListener(
                new OnWindowViewHandlerCallback.OnChangeShowWindowMaxCountListener()
                {
                    @Override
                    public void onChangeMaxCount(IWindowStructViewHandler currHandler,
                            int lastPage, int currentPage, WINDOW_MODE_ENUM oldMode,
                            WINDOW_MODE_ENUM newMode)
                    {
                        // A window-mode change reuses windowChange with the new mode and the page
                        // now shown, which restarts or stops windows and recounts the indicator
                        // pages.
                        windowChange(newMode, currentPage);
                    }
                });

        mWindowGroupViewHandler.setOnWindowGroupTouchEventListener(
                new OnWindowViewHandlerCallback.OnViewGroupTouchEventListener()
                {
                    @Override
                    public void onSnapToScreenEnd(int lastScreenPage, int currentScreenPage,
                            IWindowStructViewHandler currHandler,
                            WINDOW_MODE_ENUM windowMode, int screenCount)
                    {
                        // The show count is reset only when the page actually changed. It is the
                        // highest non-clear serial plus one; for example, windows in use up to
                        // serial 5 give 6.
                        if (lastScreenPage != currentScreenPage)
                        {
                            // 最大编号加一即显示的最大窗口个数
                            int maxWindowIndex = getMaxWindowIndex();
                            int maxCountTmp = maxWindowIndex + 1;
                            mCenterGroupViewHandler.setShowWindowMaxCount(maxCountTmp);
                        }
                    }

                    @Override
                    public void onReplaceWindowItem(int maxCount,
                            IWindowStructViewHandler srcWindowStructViewHandler,
                            IWindowStructViewHandler destWindowStructViewHandler)
                    {

                    }

                    @Override
                    public void onDoubleClick(int maxCount, IWindowStructViewHandler enlargeView,
                            WINDOW_MODE_ENUM srcWinMode, WINDOW_MODE_ENUM destWinMode)
                    {
                        // The same recount as after a page snap, run after every double click
                        // whatever the source and target modes are.
                        int maxWindowIndex = getMaxWindowIndex();
                        int maxCountTmp = maxWindowIndex + 1;
                        mCenterGroupViewHandler.setShowWindowMaxCount(maxCountTmp);
                    }

                    @Override
                    public void onLongPress(IWindowStructViewHandler correspondStruct)
                    {

                    }

                    @Override
                    public void onLongPressEnd(int currentPage,
                            IWindowStructViewHandler draggedWindowViewHandler,
                            IWindowStructViewHandler targetWindowViewHandler)
                    {

                    }
                });
        mWindowGroupViewHandler.addOnChangeWindowScreenModeListener(
                new OnWindowViewHandlerCallback.OnChangeWindowScreenModeListener()
                {
                    @Override
                    public void onChangeMode(int lastPage, int currentPage,
                            WINDOW_MODE_ENUM currWindowScreenMode,
                            WINDOW_MODE_ENUM changingScreenMode)
                    {
                    }
                });
    }

    /**
     * 初始化选中的窗口。
     *
     * @see IWindowGroupViewHandler#getCurrSelectedWindowStructViewHandler()
     */
    private void initSelectedWindow(IWindowStructViewHandler windowStructViewHandler)
    {
        // The previous window is unselected first, so only one window is selected at a time. If
        // the new handler matches no helper, the selection becomes null and no window is selected.
        if (isCurrPlayBackWindowHelperExist())
        {
            // 之前如果有选择窗口，先取消选中
            getCurrPlayBackWindowHelper().unSelectedCurrentWindow();
        }
        mCurrPlayBackWindowHelper = getWindowHelper(windowStructViewHandler);
        if (isCurrPlayBackWindowHelperExist())
        {
            getCurrPlayBackWindowHelper().selectedCurrentWindow();
        }
    }

    /**
     * Returns true as soon as any helper is not clear, and false for an empty list or when all
     * helpers are clear.
     */
    private boolean isHaveNotClearWindow()
    {
        synchronized (mPlayBackWindowHelperList)
        {
            boolean isHave = false;
            for (IPlayBackWindowHelper windowHelper : mPlayBackWindowHelperList)
            {
                if (windowHelper.isClear())
                {
                    isHave = false;
                }
                else
                {
                    isHave = true;
                }
                if (isHave)
                {
                    break;
                }
            }
            return isHave;
        }
    }

    /**
     * Switches back to four-window mode, then sets the show count to the highest non-clear serial
     * plus one, which is 1 when no window is in use.
     */
    private void recoveryDefault()
    {
        mWindowGroupViewHandler.setWindowScreenMode(WINDOW_MODE_ENUM.WINDOW_MODE_FOUR);
        int maxWindowIndex = getMaxWindowIndex();
        int maxCountTmp = maxWindowIndex + 1;
        mCenterGroupViewHandler.setShowWindowMaxCount(maxCountTmp);
    }

    /**
     * With no playing window, playWindow starts at once. Otherwise it waits in REQUEST_PLAY, and a
     * status listener on playingWindow starts it when that window reports IDLE, unless some helper
     * already contains the channel; in that case playWindow returns to IDLE.
     */
    private void startPlayBackWaitStop(final IPlayBackWindowHelper playWindow,
            IPlayBackWindowHelper playingWindow, final Calendar start, final Calendar end,
            final UIChannelInfo channelInfo)
    {
        if (playingWindow == null)
        {
            //目前没有播放窗口，直接播放
            playWindow.start(start.getTimeInMillis(), end.getTimeInMillis(), channelInfo);
        }
        else
        {
            playWindow.setCurrWindowStatus(PLAYBACK_WIN_STATUS.REQUEST_PLAY);
            playingWindow.setOnWindowStatusChanged(new IPlayBackWindowHelper.OnWindowStatusChanged()
            {
                @Override
                public boolean onChanged(PLAYBACK_WIN_STATUS playbackWinStatus)
                {
                    // The listener returns true only for the IDLE status and false for every other
                    // status. What the window helper does with that result is decided inside
                    // setOnWindowStatusChanged.
                    boolean isRemove = true;
                    //正在播放的窗口状态发生变化
                    if (PLAYBACK_WIN_STATUS.IDLE.equals(playbackWinStatus))
                    {
                        //已停止，判断当前通道是否已播放
                        synchronized (mPlayBackWindowHelperList)
                        {
                            boolean isStart = false;
                            for (IPlayBackWindowHelper windowHelper : mPlayBackWindowHelperList)
                            {
                                if (windowHelper.contains(channelInfo))
                                {
                                    isStart = true;
                                }
                            }
                            if (!isStart)
                            {
                                playWindow.start(start.getTimeInMillis(), end.getTimeInMillis(),
                                        channelInfo);
                            }
                            else
                            {
                                //变回空闲状态
                                playWindow.setCurrWindowStatus(PLAYBACK_WIN_STATUS.IDLE);
                            }
                        }
                    }
                    else
                    {
                        isRemove = false;
                    }
                    return isRemove;
                }
            });
        }
    }

    /**
     * Non-clear windows are counted before each stopAndClear, so the count reflects the windows in
     * use at the time of the call. recoveryDefault and the two FlurryUtil reports then run while
     * the list lock is still held.
     */
    private void stopAll()
    {
        synchronized (mPlayBackWindowHelperList)
        {
            int num = 0;
            for (IPlayBackWindowHelper windowHelper : mPlayBackWindowHelperList)
            {
                if (!windowHelper.isClear())
                {
                    num++;
                }
                windowHelper.stopAndClear();
            }
            recoveryDefault();
            FlurryUtil.getInstance()
                    .logPlayBackPlayingNum(num);
            FlurryUtil.getInstance()
                    .logNetworkType();
        }
    }

    /**
     * Windows on destScreen are restarted unless they are playing, finished or requesting play.
     * Windows on other pages are only stopped, not cleared, so a later windowChange back to their
     * page can restart them.
     */
    private void windowChange(WINDOW_MODE_ENUM windowMode, int destScreen)
    {
        synchronized (mPlayBackWindowHelperList)
        {
            for (IPlayBackWindowHelper windowHelper : mPlayBackWindowHelperList)
            {
                if (windowHelper.isExistCurrPage(destScreen))
                {
                    if (/*非播放中、没有播放完*/
                            !windowHelper.isPlaying() && !windowHelper.isPlayFinish() &&
                                    /*非请求播放*/!windowHelper.isRequestPlay())
                    {
                        windowHelper.reStart(true);
                    }
                }
                else
                {
                    windowHelper.stop();
                }
            }
        }
        // Page count is the ceiling of window count divided by windows per screen. For example,
        // max index 5 gives 6 windows; with 4 per screen, 6/4 = 1 with remainder 2, so there are 2
        // pages. Max index 7 gives 8/4 = 2 with remainder 0, which is also 2 pages.
        int maxWindowIndex = getMaxWindowIndex();
        int maxWindowCount = maxWindowIndex + 1;
        int maxScreenCount = maxWindowCount / windowMode.getScreenNum();
        int lastScreenWindowCount = maxWindowCount % windowMode.getScreenNum();
        maxScreenCount = maxScreenCount + (lastScreenWindowCount > 0 ? 1 : 0);
        mCenterGroupViewHandler.setIndicatorAllScreenPage(maxScreenCount);
        // The indicator's current page is 1-based, so destScreen 0 is shown as page 1.
        mCenterGroupViewHandler.setIndicatorCurrScreenPage(destScreen + 1);
    }

    /**
     * 外部调用
     **/

    public void forceStopAllWindow()
    {
        // stopAll clears and resets the layout first, then every window is forced to IDLE,
        // whatever status stopAndClear left it in.
        stopAll();

        synchronized (mPlayBackWindowHelperList)
        {
            for (IPlayBackWindowHelper windowHelper : mPlayBackWindowHelperList)
            {
                windowHelper.setCurrWindowStatus(PLAYBACK_WIN_STATUS.IDLE);
            }
        }
    }

    public IPlayBackWindowHelper getCurrPlayBackWindowHelper()
    {
        return mCurrPlayBackWindowHelper;
    }

    /**
     * Counts windows that are requesting, playing or finished, using the same test as
     * isHavePlayingWindow.
     */
    public int getPlayingWindowCount()
    {
        synchronized (mPlayBackWindowHelperList)
        {
            int count = 0;
            for (IPlayBackWindowHelper windowHelper : mPlayBackWindowHelperList)
            {
                if (windowHelper.isRequestPlay() || windowHelper.isPlaying()
                        || windowHelper.isPlayFinish())
                {
                    count++;
                }
            }
            return count;
        }
    }

    /**
     * Returns the first helper whose contains matches the holder, or null when none does.
     */
    public IPlayBackWindowHelper getWindowHelper(PlayViewHolder holder)
    {
        synchronized (mPlayBackWindowHelperList)
        {
            for (IPlayBackWindowHelper windowHelper : mPlayBackWindowHelperList)
            {
                if (windowHelper.contains(holder))
                {
                    return windowHelper;
                }
            }
            return null;
        }
    }

    /**
     * The same first-match lookup as above, keyed by the window view handler; the click, refresh
     * and enlarge listeners use it.
     */
    public IPlayBackWindowHelper getWindowHelper(IWindowStructViewHandler handler)
    {
        synchronized (mPlayBackWindowHelperList)
        {
            for (IPlayBackWindowHelper windowHelper : mPlayBackWindowHelperList)
            {
                if (windowHelper.contains(handler))
                {
                    return windowHelper;
                }
            }
            return null;
        }
    }

    /**
     * Entry point. It rebuilds the list with one PlayBackWindowHelper per window view, in
     * view-handler order, and only then registers listeners and selects a window. Selecting before
     * the list is filled would find no helper and leave the selection null.
     */
    public void initWindowHelper()
    {
        synchronized (mPlayBackWindowHelperList)
        {
            mPlayBackWindowHelperList.clear();
            List<IWindowStructViewHandler> windowStructViewHandlerList = mWindowGroupViewHandler.getWindowStructViewHandlerList();
            for (IWindowStructViewHandler windowStructViewHandler : windowStructViewHandlerList)
            {
                PlayBackWindowHelper windowHelper = new PlayBackWindowHelper(windowStructViewHandler,
                        mToolBarViewHandler, mTimeBarViewHandler);
                mPlayBackWindowHelperList.add(windowHelper);
            }
        }

        initListeners();
        initBizListeners();
        initSelectedWindow(
                mWindowGroupViewHandler.getCurrSelectedWindowStructViewHandler());
    }

    public boolean isCurrPlayBackWindowHelperExist()
    {
        return mCurrPlayBackWindowHelper != null;
    }

    /**
     * Uses the same test as getPlayingWindowCount but stops at the first match. An empty list
     * gives false.
     */
    public boolean isHavePlayingWindow()
    {
        synchronized (mPlayBackWindowHelperList)
        {
            boolean isHave = false;
            for (IPlayBackWindowHelper windowHelper : mPlayBackWindowHelperList)
            {
                if (windowHelper.isRequestPlay() || windowHelper.isPlaying()
                        || windowHelper.isPlayFinish())
                {
                    isHave = true;
                }
                else
                {
                    isHave = false;
                }
                if (isHave)
                {
                    break;
                }
            }
            return isHave;
        }
    }

    /**
     * Runs after a deletion. If the selected window's serial is at or past the last non-clear
     * window's serial and they sit on different pages, the view snaps to that window's page. For
     * example, selected serial 7 on page 1 and last used serial 3 on page 0 snaps to page 0 with a
     * show count of 4. If nothing is in use, the default layout is restored.
     */
    public void onDeleteFinish()
    {
        if (isHaveNotClearWindow())
        {
            IPlayBackWindowHelper lastPlayingWindowHelper = getLastPlayingWindowHelper();
            if (getCurrPlayBackWindowHelper().getWindowSerial() >= lastPlayingWindowHelper
                    .getWindowSerial())
            {
                int currWindowPage = getCurrPlayBackWindowHelper().getCurrWindowPage();
                int currWindowPage1 = lastPlayingWindowHelper.getCurrWindowPage();
                if (currWindowPage != currWindowPage1)
                {
                    mWindowGroupViewHandler.snapToScreenPage(currWindowPage1);
                    int maxWindowIndex = getMaxWindowIndex();
                    int maxCountTmp = maxWindowIndex + 1;
                    mCenterGroupViewHandler.setShowWindowMaxCount(maxCountTmp);
                }
            }
        }
        else
        {
            recoveryDefault();
        }
    }

    /**
     * Calls stop on every helper, clear or not, without clearing them, so resumeAllPlay can later
     * restart each window with reStart(true).
     */
    public void pauseAllPlay()
    {
        synchronized (mPlayBackWindowHelperList)
        {
            for (IPlayBackWindowHelper windowHelper : mPlayBackWindowHelperList)
            {
                windowHelper.stop();
            }
        }
    }

    public void resumeAllPlay()
    {
        synchronized (mPlayBackWindowHelperList)
        {
            for (IPlayBackWindowHelper windowHelper : mPlayBackWindowHelperList)
            {
                windowHelper.reStart(true);
            }
        }
    }

    /**
     * Stops and clears everything, then hands the start loop to postUI as a Runnable. The channel
     * at index i goes to the window with serial i. For example, with 3 channels and windows 0 to
     * 3, windows 0, 1 and 2 start and the loop breaks when count reaches 0. With an empty list,
     * the loop breaks at the first helper without starting anything.
     */
    public void startPlayBackAllWindows(final Calendar calendarStart, final Calendar calendarEnd,
            final List<UIChannelInfo> allUIChannelInfo)
    {
        forceStopAllWindow();

        Z.task()
                .postUI(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        synchronized (mPlayBackWindowHelperList)
                        {
                            int count = allUIChannelInfo.size();
                            for (IPlayBackWindowHelper playbackWindowHelper : mPlayBackWindowHelperList)
                            {
                                int windowSerial = playbackWindowHelper.getWindowSerial();
                                if (allUIChannelInfo.size() > windowSerial)
                                {
                                    UIChannelInfo uiChannelInfo = allUIChannelInfo.get(
                                            windowSerial);
                                    playbackWindowHelper.start(calendarStart.getTimeInMillis(),
                                            calendarEnd.getTimeInMillis(), uiChannelInfo);
                                    count--;
                                }
                                if (count <= 0)
                                {
                                    break;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Any window already holding this channel is stopped and cleared first, so the channel ends up
     * only in the selected window. If the selected window already held it, that window is cleared
     * and then started again.
     */
    public void startPlayBackCurrWindow(final Calendar calendarStart, final Calendar calendarEnd,
            final UIChannelInfo uiChannelInfo)
    {
        synchronized (mPlayBackWindowHelperList)
        {
            for (IPlayBackWindowHelper windowHelper : mPlayBackWindowHelperList)
            {
                if (windowHelper.contains(uiChannelInfo))
                {
                    windowHelper.stopAndClear();
                }
            }
        }
        getCurrPlayBackWindowHelper().start(calendarStart.getTimeInMillis(),
                calendarEnd.getTimeInMillis(), uiChannelInfo);
    }

    /**
     * Works like startPlayBackAllWindows, but each entry carries its own start and end times and
     * is turned into a UIChannelInfo by PlayBackConvertUtil. Entry i goes to the window with
     * serial i.
     */
    public void startPlayBackMemoryChannelAllWindows(
            final List<PlayBackMemoryChannel> playBackMemoryChannelList)
    {
        forceStopAllWindow();

        Z.task()
                .postUI(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        synchronized (mPlayBackWindowHelperList)
                        {
                            int count = playBackMemoryChannelList.size();
                            for (IPlayBackWindowHelper playbackWindowHelper : mPlayBackWindowHelperList)
                            {
                                int windowSerial = playbackWindowHelper.getWindowSerial();
                                if (playBackMemoryChannelList.size() > windowSerial)
                                {
                                    PlayBackMemoryChannel playBackMemoryChannel = playBackMemoryChannelList.get(
                                            windowSerial);
                                    // The Calendar objects are built from the stored milliseconds
                                    // and then only read back as milliseconds for start.
                                    Calendar calendarStart = Calendar.getInstance();
                                    calendarStart.setTimeInMillis(playBackMemoryChannel.getStartTime());
                                    Calendar calendarEnd = Calendar.getInstance();
                                    calendarEnd.setTimeInMillis(playBackMemoryChannel.getEndTime());
                                    UIChannelInfo uiChannelInfo = PlayBackConvertUtil.convertUIChannelInfo(
                                            playBackMemoryChannel);
                                    playbackWindowHelper.start(calendarStart.getTimeInMillis(),
                                            calendarEnd.getTimeInMillis(), uiChannelInfo);
                                    count--;
                                }
                                if (count <= 0)
                                {
                                    break;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Replaces the group callback; null is accepted because every use of the field checks for null
     * first.
     */
    public void setOnCallback(IPlayBackWindowGroupHelperCallback windowGroupHelperCallback)
    {
        mPlayBackWindowGroupHelperCallback = windowGroupHelperCallback;
    }

    /**
     * Group-level listener. It stays null until setOnCallback is called, and each notification
     * above is skipped while it is null.
     */
    private IPlayBackWindowGroupHelperCallback mPlayBackWindowGroupHelperCallback;
}
