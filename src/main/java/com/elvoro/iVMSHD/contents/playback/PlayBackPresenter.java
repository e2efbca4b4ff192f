/*
 * Coordinates the playback screen. A window-group helper drives the video windows, while a side
 * channel list and a pop-up list let the user pick channels and a time range. The side list's
 * choice starts playback in every window and the pop-up's choice starts it in the current window
 * only. Window-group events switch the keep-screen-on state and raise a mobile-network hint, and
 * edge drags on the current window run a two-step delete reported through an OnDeletePlayCallback.
 * Public methods check the helper for null, but initListener and the callbacks it installs do not,
 * so initSubPresenter and initData must run before it.
 */
package com.elvoro.iVMSHD.contents.playback;

import android.view.View;

import com.elvoro.core.base.presenter.BaseFragmentPresenter;
import com.elvoro.core.base.view.IOutBaseUIViewHandler;
import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.contents.live.play.OnDeletePlayCallback;
import com.elvoro.iVMSHD.contents.playback.channel.IPlayBackChannelListPresenterCallback;
import com.elvoro.iVMSHD.contents.playback.channel.PlayBackChannelListPresenter;
import com.elvoro.iVMSHD.contents.playback.helper.IPlayBackWindowGroupHelperCallback;
import com.elvoro.iVMSHD.contents.playback.helper.IPlayBackWindowHelper;
import com.elvoro.iVMSHD.contents.playback.helper.PlayBackWindowGroupHelper;
import com.elvoro.iVMSHD.contents.playback.pop.IPlayBackPopListPresenterCallback;
import com.elvoro.iVMSHD.contents.playback.pop.PlayBackPopListPresenter;
import com.elvoro.module.channel.PlayBackChannelManager;
import com.elvoro.module.entity.PlayBackMemoryChannel;
import com.elvoro.view.common.CustomToast;
import com.elvoro.view.contents.play.group.IWindowStructViewHandler;
import com.elvoro.view.contents.play.group.OnWindowViewHandlerCallback;
import com.elvoro.view.contents.play.playback.IPlayBackFragmentViewHandler;
import com.elvoro.view.outInter.entity.UIChannelInfo;

import java.util.Calendar;
import java.util.List;

public class PlayBackPresenter extends BaseFragmentPresenter<IOutBaseUIViewHandler> {

    /**
     * Created in initData and used by nearly every method; it is null until then, which is why
     * public methods guard it.
     */
    private PlayBackWindowGroupHelper mPlayBackWindowGroupHelper;

    private PlayBackChannelListPresenter mPlayBackChannelListPresenter;
    private PlayBackPopListPresenter mPlayBackPopListPresenter;

    /**
     * Set by setOnDeletePlayUICallback. While it is null, edge drags report no delete steps and
     * never arm a delete, because mIsReady is only changed inside its null check.
     */
    private OnDeletePlayCallback mOnDeletePlayUICallback;

    private IPlayBackFragmentViewHandler mViewHandler;

    public PlayBackPresenter(IPlayBackFragmentViewHandler viewHandler) {

        mViewHandler = viewHandler;
        mHandler = Z.task();
    }

    /**
     * Unlike pausing, this stops every window; before initData it does nothing.
     */
    public void forceStopAll(){
        if (mPlayBackWindowGroupHelper != null){
            mPlayBackWindowGroupHelper.forceStopAllWindow();
        }
    }

    @Override
    protected void initData() {
        // Built from the centre group, tool bar and time bar sub-handlers, then initialised at
        // once, before initListener attaches its callback to it.
        mPlayBackWindowGroupHelper = new PlayBackWindowGroupHelper(mViewHandler.getCenterGroupViewHandler(),
                mViewHandler.getToolBarViewHandler(), mViewHandler.getTimeBarViewHandler());
        mPlayBackWindowGroupHelper.initWindowHelper();
    }

    @Override
    protected void initListener() {
        // A multi-channel pick from the side list starts playback across all windows with the
        // chosen range.
        mPlayBackChannelListPresenter.setOnStartPlayOnClickListener(new IPlayBackChannelListPresenterCallback() {
            @Override
            public void onStartSelected(Calendar startCalendar, Calendar endCalendar, List<UIChannelInfo> channelList) {

                // 开启回放
                if (mPlayBackWindowGroupHelper != null) {
                    mPlayBackWindowGroupHelper.startPlayBackAllWindows(startCalendar, endCalendar, channelList);
                }
            }
        });

        // A single-channel pick from the pop-up fills only the current window.
        mPlayBackPopListPresenter.setOnStartPlayOnClickListener(new IPlayBackPopListPresenterCallback() {
            @Override
            public void onStartSelected(Calendar startCalendar, Calendar endCalendar,
                                        UIChannelInfo channelInfo) {

                // 开启回放
                if (mPlayBackWindowGroupHelper != null) {
                    mPlayBackWindowGroupHelper.startPlayBackCurrWindow(startCalendar, endCalendar, channelInfo);
                }
            }
        });

        mPlayBackWindowGroupHelper.setOnCallback(new IPlayBackWindowGroupHelperCallback() {

            @Override
            public void onFirstStartPlaySuccess() {

                // 监测网络，如果为移动网络，弹出提示
                if (Z.utils().net().isMobile()) {
                    // The hint method checks again for a playing window, so no toast shows if the
                    // helper reports none.
                    showTipNetworkInfoChangedMobileHint();
                }
            }

            @Override
            public void onWindowAddBtnClick(View popBelowTargetView) {
                // The pop-up is anchored below the view the window group passes in, and the click
                // is ignored if the pop-up presenter is missing.
                if (mPlayBackPopListPresenter != null) {
                    mPlayBackPopListPresenter.showPop(popBelowTargetView);
                }
            }

            @Override
            public void onHavePlayingWindow(int playingWindowNumInGroup) {

                // A count of zero or less leaves the screen state alone; turning keep-on off is
                // left to onNotHavePlayingWindow.
                if (playingWindowNumInGroup >= 1) {
                    // 保持屏幕常亮
                    Z.utils().screenLock().keepScreenOn();
                }
            }

            @Override
            public void onNotHavePlayingWindow() {

                // 取消屏幕常亮
                Z.utils().screenLock().cancelKeepScreenOn();
            }
        });

        mViewHandler.getWindowGroupViewHandler()
                .setOnCurrentWindowScreenEdgeListener(new OnWindowViewHandlerCallback.OnWindowItemScreenEdgeListener() {

                    // Links onTop to onFinish for this one listener: it is true only after onTop
                    // reported deletePlayReady, so a drag that ends without reaching that state
                    // never removes a window.
                    boolean mIsReady = false;

                    @Override
                    public void onTop(IWindowStructViewHandler windowViewHandler) {
                        // 上
                        IPlayBackWindowHelper currPlayBackWindowHelper = mPlayBackWindowGroupHelper
                                .getCurrPlayBackWindowHelper();

                        // 当前分窗没有回放帮助类
                        if (currPlayBackWindowHelper == null){
                            return;
                        }

                        // 当前分窗未清空
                        if (!currPlayBackWindowHelper.isClear()) {
                            // 上接口回调
                            if (mOnDeletePlayUICallback != null) {
                                // A null handler means the drag is not over a target yet, reported
                                // as the pre-delete step and disarming deletion; a non-null one
                                // arms it. For example, top, then null, then finish stops nothing.
                                if (windowViewHandler == null){
                                    mOnDeletePlayUICallback.deletePlayPre();
                                    mIsReady = false;
                                } else {
                                    mOnDeletePlayUICallback.deletePlayReady();
                                    mIsReady = true;
                                }
                            }
                        }
                    }

                    @Override
                    public void onLeft(IWindowStructViewHandler windowViewHandler) {
                        // 左
                    }

                    @Override
                    public void onRight(IWindowStructViewHandler windowViewHandler) {
                        // 右
                    }

                    @Override
                    public void onFinish(IWindowStructViewHandler windowViewHandler) {
                        // Only an armed gesture with a target stops and clears that window. If no
                        // helper is found for the handler, onDeleteFinish is still called.
                        if (mIsReady) {
                            if (windowViewHandler != null) {
                                IPlayBackWindowHelper windowHelper = mPlayBackWindowGroupHelper
                                        .getWindowHelper(windowViewHandler);
                                // 去掉回放
                                if (windowHelper != null) {
                                    windowHelper.stopAndClear();
                                }
                                // 通知删除完成
                                mPlayBackWindowGroupHelper.onDeleteFinish();
                            }
                        }

                        // The reset and deletePlayDone run on every finish, armed or not, so the
                        // delete UI is always closed.
                        mIsReady = false;

                        if (mOnDeletePlayUICallback != null) {
                            mOnDeletePlayUICallback.deletePlayDone();
                        }
                    }
                });
    }

    @Override
    protected void initSubPresenter() {
        // Both sub-presenters must exist before initListener, which sets their start listeners
        // without null checks.
        mPlayBackChannelListPresenter = createSubPresenter(PlayBackChannelListPresenter.class,
                mViewHandler.getChannelRightViewHandler());
        mPlayBackPopListPresenter = createSubPresenter(PlayBackPopListPresenter.class,
                mViewHandler.getSingleChannelPopViewHandler());
    }

    /**
     * 是否有正在回放的分窗
     *
     * @return True if some windows is playing, and otherwise false
     */
    public boolean isHavePlayingWindow() {
        // Reports false before initData has created the helper.
        return mPlayBackWindowGroupHelper == null ? false : mPlayBackWindowGroupHelper
                .isHavePlayingWindow();
    }

    /**
     * 开启或暂停回放
     *
     * @param IsResume True则表示恢复播放，否则暂停回放
     */
    public void onPauseOrResumePlay(boolean IsResume) {

        // Every window is resumed or paused together; nothing happens before initData.
        if (mPlayBackWindowGroupHelper != null) {
            if (IsResume) {
                mPlayBackWindowGroupHelper.resumeAllPlay();
            } else {
                mPlayBackWindowGroupHelper.pauseAllPlay();
            }
        }
    }

    /**
     * Can be set at any time; the edge listener reads the field on each event.
     */
    public void setOnDeletePlayUICallback(OnDeletePlayCallback onDeletePlayUICallback) {

        mOnDeletePlayUICallback = onDeletePlayUICallback;
    }

    /**
     * 显示网络切换为移动网络的提示
     */
    public void showTipNetworkInfoChangedMobileHint() {

        if (isHavePlayingWindow()) {
            // 有分窗正在回放时才弹出提示
            CustomToast.showLong(R.string.kNetworkInfoChangedMobileHint);
        }
    }


    public void startPlayBackMemoryChannel() {
        if (mPlayBackWindowGroupHelper != null){
            // called on each entry: the player reports to one screen, take it back from live view
            mPlayBackWindowGroupHelper.initBizListeners();
            // The bind step above still runs when no channel is remembered; only the restart is
            // skipped.
            if (!PlayBackChannelManager.getInstance().hasChannels()){
                // 没有记忆的通道，什么也不做
                return;
            }
            // The remembered list goes to the helper in one call, which starts it across the
            // window group.
            List<PlayBackMemoryChannel> channels = PlayBackChannelManager.getInstance().takeChannels();
            mPlayBackWindowGroupHelper.startPlayBackMemoryChannelAllWindows(channels);
        }
    }
}
