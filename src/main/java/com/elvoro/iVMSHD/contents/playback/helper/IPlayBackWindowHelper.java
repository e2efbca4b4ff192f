package com.elvoro.iVMSHD.contents.playback.helper;

import android.graphics.RectF;

import com.elvoro.iVMSHD.contents.playback.constants.PLAYBACK_WIN_STATUS;
import com.elvoro.module.business.play.task.PlayViewHolder;
import com.elvoro.module.entity.TimeRange;
import com.elvoro.view.contents.play.group.IWindowStructViewHandler;
import com.elvoro.view.contents.play.toolbar.pop.scale.WIN_SCALE_MODE;
import com.elvoro.view.contents.play.toolbar.widget.TOOLBAR_ACTION_ENUM;
import com.elvoro.view.outInter.entity.UIChannelInfo;

import java.util.Calendar;
import java.util.LinkedList;

/**
 * Per-window playback operations. Unless a method says otherwise, it acts on the currently
 * selected window.
 */
public interface IPlayBackWindowHelper {
    /**
     * Returning true from onChanged stops the status change from being passed on any further.
     */
    interface OnWindowStatusChanged {
        /**
         * 状态修改回调
         * @param curr 当前窗口状态
         * @return 是否拦截事件传递
         */
        boolean onChanged(PLAYBACK_WIN_STATUS curr);
    }

    /////////////////////////////////curr///////////////////////////////////////
    /**
     * 开始播放
     *  操作前提：在当前选中窗口。
     * @param startTime 开始时间
     * @param endTime 结束时间
     */
    void start(long startTime, long endTime, UIChannelInfo info);

    /**
     * 刷新播放
     *  操作前提：在当前选中窗口。
     */
    void refreshPlay();

    /**
     * 停止播放
     *  操作前提：在当前选中窗口。
     */
    void stop();

    /**
     * 释放资源，头注销窗口
     *  操作前提：在当前选中窗口。
     */
    void stopAndClear();

    /**
     * 录像
     *  操作前提：在当前选中窗口。
     */
    void record();

    /**
     * 抓拍
     *  操作前提：在当前选中窗口。
     */
    void capture();

    /**
     * 声音
     *  操作前提：在当前选中窗口。
     */
    void sound();

    /**
     * 快放
     *  操作前提：在当前选中窗口。
     */
    void speedFast();

    /**
     * 慢放
     *  操作前提：在当前选中窗口。
     */
    void speedSlow();

    /**
     * 暂停/恢复
     *  操作前提：在当前选中窗口。
     */
    void pauseOrResume();

    /**
     * 重新启动播放
     *  操作前提：在当前选中窗口。
     * @param isCheckFile when true and a file list exists, restart 10 s before the last start
     *                    time, clamped to the recorded files
     */
    void reStart(boolean isCheckFile);

    /**
     * 重新启动播放
     *  操作前提：在当前选中窗口。
     * @param time 重新启动播放的时间
     */
    void reStart(long time);

    /**
     * 隐藏/显示底部工具列表
     * @param action 底部工具动作
     */
    void showToolbarPop(TOOLBAR_ACTION_ENUM action);

    /**
     * 选中当前窗口
     */
    void selectedCurrentWindow();

    /**
     * 恢复未选中当前窗口
     */
    void unSelectedCurrentWindow();

    /////////////////////////////////curr///////////////////////////////////////
    /**
     * 修改当前窗口括放模式
     * @param mode 括放模式
     */
    void setCurrWindowScaleMode(WIN_SCALE_MODE mode);

    /**
     * 更新当前窗口时间条时间
     * @param currTime 需要更新到时间条的时间
     */
    void updateCurrWindowTimeBarDate(long currTime);

    /**
     * 更新当前窗口OSD
     * @param statusEnum 更新状态
     */
    void updateCurrWindowOSD(PLAYBACK_WIN_STATUS statusEnum);

    /**
     * 更新当前窗口声音状态
     * @param isSelectedChanged true when the window has just been selected: the audio is then
     *                          reopened or closed to match the stored sound state; false only
     *                          pushes the stored state to the view
     */
    void updateCurrWindowSoundState(boolean isSelectedChanged);


    /////////////////////////////////curr///////////////////////////////////////
    void setOnWindowStatusChanged(OnWindowStatusChanged callback);

    void setCurrWindowStatus(PLAYBACK_WIN_STATUS status);

    PLAYBACK_WIN_STATUS getCurrWindowStatus();

    boolean isClear();

    boolean isPlaying();

    boolean isPlayException();

    boolean isRequestPlay();

    boolean isPlayFinish();

    /**
     * Scales the window view from the origin rectangle toward the destination rectangle by the
     * given value.
     */
    void enlarge(RectF origin, RectF dest, float val);

    /**
     * These three overloads let a caller find the window that holds a given view holder, channel
     * or window view.
     */
    boolean contains(PlayViewHolder holder);
    boolean contains(UIChannelInfo info);
    boolean contains(IWindowStructViewHandler handler);

    /////////////////////////////////callback///////////////////////////////////////
    void setFileInfoList(LinkedList<TimeRange> fileInfoList);

    void onTimePicked(Calendar startTime);

    void onMoveTime(long moveStep);



    int getCurrWindowPage();

    int getWindowSerial();

    /**
     * The argument is a page index, so this tells whether the current window is on that page.
     */
    boolean isExistCurrPage(int mCurPageIndex);
}
