/*
 * Drives live view across a fixed list of play windows. It starts and stops previews through the
 * PreviewManager singleton, keeps each window's view handler status, icons and OSD text in step,
 * and builds bookmarks from the remembered channels. A start marks the window REQUEST_PLAY, shows
 * progress and starting text, asks the preview manager to start, then stops other windows that
 * hold the same channel object. A stop marks the window REQUEST_STOP and asks for the preview to
 * stop. The callback registered in setListener later moves the window to PLAYING, PLAY_FAIL or
 * IDLE and forwards the result to the owner's callback.
 */
package com.elvoro.iVMSHD.contents.live.play;

import android.text.TextUtils;

import com.elvoro.core.constants.ErrorMessage;
import com.elvoro.core.error.AppErrorCode;
import com.elvoro.core.utils.AppUtils;
import com.elvoro.core.utils.FlurryUtil;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.contents.BaseControl;
import com.elvoro.iVMSHD.contents.constants.ControlConstants;
import com.elvoro.iVMSHD.contents.live.util.UIDeviceChannelUtil;
import com.elvoro.iVMSHD.contents.live.util.WindowUtil;
import com.elvoro.module.business.api.PlaybackManager;
import com.elvoro.module.business.display.manager.PreviewManager;
import com.elvoro.module.business.play.task.BasePlayer;
import com.elvoro.module.business.play.task.LiveTask;
import com.elvoro.module.business.play.task.PlaybackPlayer;
import com.elvoro.module.business.streamconfig.StreamConfigBusiness;
import com.elvoro.module.bookmark.BookmarkChannelSource;
import com.elvoro.module.bookmark.BookmarkManager;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.elvoro.module.channel.MemoryChannelManager;
import com.elvoro.module.entity.BaseDeviceInfo;
import com.elvoro.module.entity.Channel;
import com.elvoro.module.entity.ChannelGroup;
import com.elvoro.module.entity.DeviceProfile;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.MemoryChannel;
import com.elvoro.module.entity.channel.BaseChannel;
import com.elvoro.module.entity.channel.LocalChannel;
import com.elvoro.module.entity.channel.RemoteChannel;
import com.elvoro.module.error.LastErrorHolder;
import com.elvoro.settings.LiveViewMemory;
import com.elvoro.view.common.CustomToast;
import com.elvoro.view.contents.play.group.IWindowStructDisplayIconViewHandler.ICON_LEFT_TYPE;
import com.elvoro.view.contents.play.group.IWindowStructViewHandler;
import com.elvoro.view.contents.play.toolbar.pop.scale.WIN_SCALE_MODE;
import com.elvoro.view.outInter.entity.UIChannelInfo;
import com.elvoro.view.outInter.enumeration.WINDOW_STATUS;
import com.elvoro.view.string.ErrorStrManager;

import java.util.ArrayList;
import java.util.List;

/***********************
 * 类描述：播放控制类
 **********************/
public class PlayControl extends BaseControl {
    /** 播放控制回调 */
    private OnPlayControlCallback mListener = null;
    /** 当前选中窗口 */
    private PlayWindow mPlayWindow = null;
    /** 当前播放状态 */
    private PLAY_STATUS_ENUM mPlayStatus = PLAY_STATUS_ENUM.PLAY_STATUS_PAUSE;
    /** 是否弹出提醒信息 */
    private boolean mIsNotifyBefore = false;

    /** 播放窗口列表 */
    private final List<PlayWindow> mWindowList;

    /**
     * Only stored and returned through setPlayStatus and getPlayStatus, and nothing in this class
     * branches on it. The field starts as PLAY_STATUS_PAUSE.
     */
    public enum PLAY_STATUS_ENUM {
        PLAY_STATUS_RESUME, PLAY_STATUS_PAUSE, PLAY_STATUS_MANUAL_PAUSE
    }

    /**
     * Chooses what stopPlay does with the window's channel after the stop request: keep it, clear
     * the window's device and channel, or first delete the matching remembered channel and then
     * clear.
     */
    public enum STOPPLAY_CHANNEL_ACTION_ENUM {
        DO_NOTHING_1, JUST_CLEAR_WINDOW_CHANNEL_2, DELETE_CHANNEL_3
    }

    /**
     * Tells startPlay why it was called. STREAM_CONFIG switches the OSD text to the quality-change
     * message and leaves the channel's sound flag untouched. SINGLE_CHANNEL also empties any other
     * window that held the same channel, while the other values only stop that window.
     */
    public enum START_PLAY_FROM_ENUM {
        START_PLAY_FROM_REFRESH,
        START_PLAY_FROM_SINGLE_CHANNEL,
        START_PLAY_FROM_STREAM_CONFIG,
        START_PLAY_FROM_WINDOW_CHANGE;
    }

    /**
     * The window list is kept by reference, so the owner's changes to it are seen here. initData
     * and setListener run here, so every window starts with sound on and double click and enlarge
     * off, and the preview callback is registered before any play call.
     */
    public PlayControl(List<PlayWindow> playWindowList, OnPlayControlCallback listener) {
        this.mListener = listener;
        this.mWindowList = playWindowList;
        this.initData();
        this.setListener();
    }


    /**
     * 改变窗口视频显示的比例
     *
     * @param mode 设置比例
     */
    public void changeWindowScale(WIN_SCALE_MODE mode) {
        // Every window gets the same mode, whether it is idle or playing. An empty list does
        // nothing.
        for (PlayWindow ap : mWindowList) {
            ap.getViewHandler().setCurrWindowScaleMode(mode);
        }
    }

    /**
     * 收藏摄像头
     */
    public boolean doFavoriteChannel() {
        // Precondition: setCurrentWindow must have been called, because mPlayWindow starts null
        // and is dereferenced here.
        boolean isDoFavorite = false;
        // Requesting-play, playing and failed windows all qualify. An idle or stopping window
        // returns false and makes no bookmark call.
        if (this.mPlayWindow.getViewHandler().getCurrWindowStatus() != WINDOW_STATUS.IDLE
                && this.mPlayWindow.getViewHandler().getCurrWindowStatus() != WINDOW_STATUS.REQUEST_STOP) {
            BookmarkChannelSource.getInstance()
                    .setFavorite(this.mPlayWindow.getChannel());
            isDoFavorite = true;
        }
        return isDoFavorite;
    }

    /**
     * 收藏视图
     *
     * @param viewName
     * @param screenIndex current screen page, stored as the group's screen index
     * @param layout window mode (windows per page), stored as the group's layout
     */
    public boolean doFavoriteView(String viewName, int screenIndex, int layout) {
        // isEmpty covers null and the empty string, and the trimmed check below catches a name
        // made only of spaces. Either case records the error in the shared last-error holder
        // before returning false, so callers can read why.
        if(TextUtils.isEmpty(viewName)) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_BOOKMARK_NAME_NULL);
            return false;
        }
        if(TextUtils.isEmpty(viewName.trim())) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_BOOKMARK_NAME_NULL);
            return false;
        }
        // Each remembered channel is copied into a new Channel with id -1. The copy keeps the
        // device, channel number, types and window index, so the bookmark stores where each
        // channel sat in the grid.
        ArrayList<Channel> mChannelMaps=new ArrayList<>();
        List<MemoryChannel> memoryChannelList = MemoryChannelManager.getInstance().getChannels();
        for (MemoryChannel memoryChannel : memoryChannelList) {
            Channel mChannel = new Channel();
            mChannel.setId((long) -1);
            mChannel.setDeviceSerial(memoryChannel.getDeviceSerial());
            mChannel.setChannelNo(memoryChannel.getChannelNo());
            mChannel.setChannelType(memoryChannel.getChannelType());
            mChannel.setDeviceType(memoryChannel.getDeviceType());
            mChannel.setDeviceId(memoryChannel.getDeviceId());
            mChannel.setWindowIndex(memoryChannel.getWindowIndex());
            mChannelMaps.add(mChannel);
        }
        ChannelGroup channelGroup = new ChannelGroup(viewName,
                screenIndex, layout, mChannelMaps);
        // The result is whatever the bookmark manager reports for the add.
        return BookmarkManager.getInstance().addBookmark(channelGroup);
    }


    /**
     * 获取播放状态
     *
     * @return 返回播放状态
     */
    public PLAY_STATUS_ENUM getPlayStatus() {
        return mPlayStatus;
    }


    /**
     * 初始化参数
     */
    @Override
    protected void initData() {
        //默认开启声音
        for (PlayWindow p : mWindowList) {
            // Sound is switched on for each window up front. Double click and enlarge stay off
            // until startPlay enables them for a window that is being started.
            p.getViewHandler().setCurrWindowOpenSoundState(true);
            p.getViewHandler().setOnDoubleClickEnable(false);
            p.getViewHandler().setOpenEnlargeEnable(false);
        }
    }

    /**
     * 是否全部窗口都关闭.
     *
     * @return 返回是否全部窗口都关闭
     */
    public boolean isAllWinIdle() {
        // An empty window list counts as all idle. The loop stops at the first window in any other
        // status, including REQUEST_STOP and PLAY_FAIL.
        boolean isIdle = true;
        for (PlayWindow ap : mWindowList) {
            IWindowStructViewHandler h = ap.getViewHandler();
            if (h.getCurrWindowStatus() != WINDOW_STATUS.IDLE) {
                isIdle = false;
                break;
            }
        }
        return isIdle;
    }

    /**
     * 是否当前窗口正在直播
     */
    public boolean isCurWinPlaying() {
        // Uses the window set by setCurrentWindow. Only PLAYING counts, not REQUEST_PLAY or
        // PLAY_FAIL.
        return this.mPlayWindow.getViewHandler().getCurrWindowStatus() == WINDOW_STATUS.PLAYING;
    }

    /**
     * 是否有窗口正在播放
     *
     * @return 返回是否有窗口正在播放
     */
    public boolean isHaveWindowPlaying() {
        // Returns false for an empty list. The first PLAYING window ends the search.
        boolean isPlay = false;
        for (PlayWindow window : mWindowList) {
            IWindowStructViewHandler h = window.getViewHandler();
            if (h.getCurrWindowStatus() == WINDOW_STATUS.PLAYING) {
                isPlay = true;
                break;
            }
        }
        return isPlay;
    }

    /**
     * 网络状态改变处理
     *
     * @param networkMode 网络状态
     */
    public void networkInfoChanged(int networkMode) {
        // Only mode 4097 is acted on, and only when at least one window is PLAYING. Every other
        // mode is ignored. This toast appears on each call, unlike the one in onStartFinishUI,
        // which mIsNotifyBefore guards.
        switch (networkMode) {
            case 4097: //移动网络
                if (isHaveWindowPlaying()) { //使用移动网络
                    CustomToast.showLong(R.string.kNetworkInfoChangedMobileHint); //弹出提醒
                }
                break;
            default:
                break;
        }
    }

    /**
     * 暂停所有播放
     */
    public void pauseAllPlay() {
        // Each window is counted whether or not it was playing, so the logged number equals the
        // size of the window list.
        int playNum = 0;
        for (PlayWindow window : mWindowList) {
            // The channel is kept during the stop request, so stopPreview still sees it, and the
            // clear on the next line then empties the window. Passing true resets the pending
            // quality. Idle windows skip the stop but are still cleared.
            this.stopPlay(window, STOPPLAY_CHANNEL_ACTION_ENUM.DO_NOTHING_1, true);
            window.cleanDeviceAndChannel();
            playNum++;
        }
        FlurryUtil.getInstance().logLiveViewPlayingNum(playNum);
        FlurryUtil.getInstance().logNetworkType();
    }

    /**
     * 设置当前选中窗口
     *
     * @param window 设置当前选中窗口
     */
    public void setCurrentWindow(PlayWindow window) {
        this.mPlayWindow = window;
    }

    /**
     * 设置监听
     */
    @Override
    protected void setListener() {
        // Each handler finds the affected window by matching the player's display view against the
        // window list.
        PreviewManager.getInstance().setUiCallback(new PlaybackManager.PlaybackUiCallback() {
            @Override
            public void onPlayExceptionUI(BasePlayer player) {
                // Only two cases are handled: a live task reporting this ErrorMessage code, and a
                // playback player reporting VIDEOENCRYPT. Any other player or code leaves the
                // window unchanged.
                if (player instanceof LiveTask && player.getErrorCode() == ErrorMessage.EZVIZTRANSPONDLIMIT) {
                    //	平台播放，第三方视频窗口比较多，请停止播放
                    PlayWindow window = WindowUtil.queryPlayWindow(mWindowList, player.getDisplayView());
                    // Marks the window failed, hides its record, talk and enlarge icons, and shows
                    // refresh before the timeout text goes to the OSD.
                    setPlayWindowPlayException(window);
                    window.setOSDAppendStr(AppUtils.app().getResources().getString((R.string.kStreamPlayTimeOut)));
                    OSDManager.getInstance().windowOSD(window);
                } else if (player instanceof PlaybackPlayer && player.getErrorCode() == ErrorMessage.VIDEOENCRYPT) {
                    PlayWindow window = WindowUtil.queryPlayWindow(mWindowList, player.getDisplayView());
                    setPlayWindowPlayException(window);
                    // Unlike the live case, this case also hides the progress bar before the
                    // encryption hint is written to the OSD.
                    window.getViewHandler().hideProgressBarView();
                    window.setOSDAppendStr(AppUtils.app().getResources().getString((R.string.kStreamEncrptTip1)));
                    OSDManager.getInstance().windowOSD(window);
                    // A final copy lets the thread below read the window.
                    final PlayWindow errorWindow = window;
                    // The device scan and update run on a new thread, off the callback's thread.
                    // Each local device whose id equals the window's device id gets its encryption
                    // status set to 1 and is updated with false as the second argument.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            List<LocalDevice> localDevices = LocalDeviceManager.getInstance().getDevices();
                            for (LocalDevice device : localDevices) {
                                if (device.getId() == errorWindow.getDevice().getId()) {
                                    device.setVideoEncryptStatus(1);
                                    LocalDeviceManager.getInstance().updateDevice(device, false);
                                }
                            }
                        }
                    }).start();
                }
            }

            // Nothing is done when playback finishes.
            @Override
            public void onPlayFinishedUI(BasePlayer player) {
            }

            @Override
            public void onStartFinishUI(boolean isStartSuccess, int errorCode, BasePlayer player) {
                // Runs when a start request completes, whether it succeeded or not. The owner's
                // callback is told only after the window and OSD are updated.
                PlayWindow window = WindowUtil.queryPlayWindow(mWindowList, player.getDisplayView());
                if (isStartSuccess) { //请求启动成功
                    window.getViewHandler().setCurrWindowStatus(WINDOW_STATUS.PLAYING);
                    window.getViewHandler().hideProgressBarView();
                    // The mobile network hint appears on the first successful start over a mobile
                    // connection and is then suppressed here while the flag stays true.
                    if (!mIsNotifyBefore && AppUtils.utils().net().isMobile()) {
                        CustomToast.showLong(R.string.kNetworkInfoChangedMobileHint);
                        mIsNotifyBefore = true;
                    }
                    // On success the OSD suffix is the quality label from getOSDAppendStr. For
                    // example, it is " (" plus the kQuality3 text plus ")" when the label resolves
                    // to high quality, and it is empty when no label matches.
                    window.setOSDAppendStr(getOSDAppendStr(window));
                } else {
                    // On failure the play view is hidden, the refresh view is shown, and the OSD
                    // shows the text that ErrorStrManager maps from the error code.
                    window.getViewHandler().setCurrWindowStatus(WINDOW_STATUS.PLAY_FAIL);
                    window.getViewHandler().hideProgressBarView();
                    window.getViewHandler().hidePlayWindowView();
                    window.getViewHandler().showRefreshView();
                    window.setOSDAppendStr(ErrorStrManager.getErrorString(errorCode));
                }
                // The OSD is redrawn in both branches, after its text has been set.
                OSDManager.getInstance().windowOSD(window);
                mListener.onStartFinishUI(isStartSuccess, errorCode, player);
            }

            @Override
            public void onStopFinishUI(BasePlayer player) {
                // Completes a stop begun by stopPlay: REQUEST_STOP becomes IDLE, the add view
                // returns, and the OSD is hidden before the owner is told.
                PlayWindow window = WindowUtil.queryPlayWindow(mWindowList, player.getDisplayView());
                window.getViewHandler().setCurrWindowStatus(WINDOW_STATUS.IDLE);
                window.getViewHandler().hidePlayWindowView();
                window.getViewHandler().hideProgressBarView();
                window.getViewHandler().showAddView();
                window.setShowOSD(false);
                OSDManager.getInstance().windowOSD(window);
                mListener.onStopFinishUI(player);
            }

            // Restart events are ignored.
            @Override
            public void onReStartUI(BasePlayer task) {

            }
        });
    }

    /**
     * 设置播放状态
     *
     * @param currentPlayStatus 设置播放状态
     */
    public void setPlayStatus(PLAY_STATUS_ENUM currentPlayStatus) {
        this.mPlayStatus = currentPlayStatus;
    }


    /**
     * 刷新启动播放
     *
     * @param windowIndex 刷新窗口（索引）
     */
    public void startPlayFromRefresh(int windowIndex) {
        // 摄像头刷新操作做开始操作即可
        PlayWindow window = queryPlayWindow(windowIndex);
        // The serial must belong to a window in the list, because queryPlayWindow returns null
        // otherwise and startPlay uses the window directly. The window restarts with whatever
        // device and channel it already holds.
        startPlay(window, START_PLAY_FROM_ENUM.START_PLAY_FROM_REFRESH);
    }

    /**
     * 单张摄像头启动播放
     *
     * @param handler 窗口视图控制器
     * @param ui      摄像头信息
     */
    public void startPlayFromSingleChannel(final IWindowStructViewHandler handler, final UIChannelInfo ui) {
        // The handler's window serial picks the window, and the UI channel info is resolved to a
        // device and channel pair.
        PlayWindow window = queryPlayWindow(handler.getWindowSerial());
        UIDeviceChannelUtil.DeviceAndChannel dec = UIDeviceChannelUtil.queryDevice(ui);
        // When no device or channel is found, nothing starts and the window keeps its previous
        // contents.
        if (dec != null) {
            window.valuedDeviceAndChannel(dec.device, dec
                    .channel); // 应用摄像头到当前窗口
            //刚进入流畅或高清，流畅 --》 获取缓存值，否则默认为255，无效状态
            int volume = StreamConfigBusiness.getInstance()
                    .getSubStreamType(dec.channel);
            // Windows with a layout of more than 4 use the cached pending quality. Smaller layouts
            // use 255.
            if (LiveViewMemory.getInstance().getWindowMode() > 4) {
                // For example, with window mode 9 the cached sub-stream value is applied, and with
                // mode 4 the window gets 255.
                window.getChannel().setPendingQuality(volume);
            } else {
                window.getChannel().setPendingQuality(255);
            }
            this.startPlay(window, START_PLAY_FROM_ENUM.START_PLAY_FROM_SINGLE_CHANNEL);
        }
    }

    /**
     * 码流调节启动播放
     *
     * @param window 启动播放的窗口
     */
    public void startPlayFromStreamConfig(PlayWindow window) {
        // The pending quality is reset to 255 before the restart, so the new stream follows the
        // channel's quality.
        window.getChannel().setPendingQuality(255); // 质量先复位
        // 清空声音和扩大，码流调节不用保存之前的声音和扩大
        window.getViewHandler().getIconDisplayViewHandler()
                .hideIconOnLeft(ICON_LEFT_TYPE.ENLARGE); // 隐藏扩大，每次切换为无扩大
        window.getViewHandler().getIconDisplayViewHandler()
                .hideIconOnLeft(ICON_LEFT_TYPE.RECORD); // 隐藏录像

        // Double click and enlarge are switched off here, but startPlay switches double click back
        // on and re-enables enlarge for the restarted window.
        window.getViewHandler().setOnDoubleClickEnable(false);
        window.getViewHandler().setOpenEnlargeEnable(false);
        this.startPlay(window, START_PLAY_FROM_ENUM.START_PLAY_FROM_STREAM_CONFIG);
    }

    /**
     * 窗口组切换启动播放
     *
     * @param oldWindowCount 切换前窗口数
     * @param oldGroup       切换前组顺序
     * @param newWindowCount 切换后窗口数
     * @param newGroup       切换后组顺序
     */
    public void startPlayFromWindowGroupChange(int oldWindowCount, int oldGroup, int newWindowCount, int newGroup) {
        // Every window is matched against this list by window index.
        List<MemoryChannel> memoryChannelList = MemoryChannelManager.getInstance().getChannels();

        // The old group covers windows oldWindowCount*oldGroup through oldWindowCount-1 beyond
        // that. For example, 4 windows per page on group 1 gives 4 to 7, and 9 per page on group 0
        // gives 0 to 8.
        int oldBeginWindow = oldWindowCount * oldGroup;
        int oldEndWindow = (oldGroup + 1) * oldWindowCount - 1;
        int newBeginWindow = newWindowCount * newGroup;
        int newEndWindow = (newGroup + 1) * newWindowCount - 1;
        for (PlayWindow window : mWindowList) {
            int windowIndex = window.getViewHandler().getWindowSerial();
            MemoryChannel info = getMemoryChannelInfo(memoryChannelList, windowIndex);
            // A window plays only if a remembered channel has a window index equal to its serial
            // and it lies in the old group's range. Every other window is stopped with its channel
            // kept.
            if (info != null && windowIndex >= oldBeginWindow && windowIndex <= oldEndWindow) {
                //channel存在就播放
                UIDeviceChannelUtil.DeviceAndChannel dec = UIDeviceChannelUtil.queryDevice(info);
                // A remembered channel whose device or channel can no longer be found is deleted
                // from memory, and the window is neither started nor stopped.
                if (dec == null) { // 无设备无摄像头
                    MemoryChannelManager.getInstance().deleteChannel(info);
                } else {
                    boolean isPlaying = false;
                    boolean isSameChannel = false;
                    // A failed window counts as playing here, so it goes through the same-channel
                    // or new-channel logic rather than a plain start.
                    if (window.getViewHandler().getCurrWindowStatus() == WINDOW_STATUS.PLAYING
                            || window.getViewHandler().getCurrWindowStatus() == WINDOW_STATUS.PLAY_FAIL) {
                        isPlaying = true;
                    }
                    //刚进入流畅或高清，流畅 --》 获取缓存值，否则默认为255，无效状态
                    int volume = StreamConfigBusiness.getInstance()
                            .getSubStreamType(dec.channel);
                    // Only local channels are checked for sub-stream support. Any other channel is
                    // treated as supporting it.
                    boolean isSupportStreamConfig = true;
                    if (dec.channel instanceof LocalChannel) {
                        isSupportStreamConfig = ((LocalChannel) dec.channel).getStreamResolutions().isSubStreamSupported();
                    }
                    if (!isPlaying) { // 没有播放摄像头
                        // An idle, requesting or stopping window simply takes the remembered
                        // channel and starts.
                        window.valuedDeviceAndChannel(dec.device, dec.channel); // 应用摄像头到当前窗口
                        // The cached pending quality is applied only when the old layout had more
                        // than 4 windows. Otherwise 255 is used.
                        if (oldWindowCount > 4) {
                            window.getChannel().setPendingQuality(volume);
                        } else {
                            window.getChannel().setPendingQuality(255);
                        }
                        startPlay(window, START_PLAY_FROM_ENUM.START_PLAY_FROM_WINDOW_CHANGE);
                    } else {
                        // 将较慢的代码放在接口调用前面 快速切换而不需要停止播放的档位
                        if (dec.channel == window.getChannel()) { // 和旧的摄像头一样
                            // Channels are compared by reference, so an equal but distinct channel
                            // object is handled as a new channel.
                            isSameChannel = true;
                        }
                        if (isSameChannel) { // 切换到和之前窗口一样的摄像头
                            if (!isSupportStreamConfig) {// 单路设备不支持流畅高清，直接刷新，否则会卡死
                                // Without sub-stream support, the pending quality is reset,
                                // enlarge is closed, and the loop moves on without starting or
                                // stopping the stream.
                                window.getChannel().setPendingQuality(255);
                                closeEnlarge(window);
                                continue;
                            }
                            boolean isSupportSwitchSD = window.getChannel().getChannelType() == 2;// 辅码流不先流畅高清通道切换，直接刷新
                            boolean isLocalRecording = window.getChannel().isRecording();// 本地录像不先流畅高清通道切换，直接刷新
                            // The main stream without local recording may restart or keep the
                            // stream, depending on the pending quality and quality comparison
                            // below. The second stream or a recording window only has its pending
                            // quality and quality rewritten, with no restart.
                            if (!isSupportSwitchSD && !isLocalRecording) {
                                // Example: going from 9 windows to 4 with a cached value of 0
                                // restarts the stream when the quality is 1. When the quality is
                                // 0, it only closes enlarge.
                                if (newWindowCount <= 4 && oldWindowCount > 4) {
                                    // 之前是流畅或者高清 直接恢复成缓存质量
                                    window.getChannel().setPendingQuality(volume);
                                    // Pending quality was just set to the cached value, so this
                                    // compares the cached value against the quality.
                                    if (window.getChannel().getQuality() != volume) {
                                        startPlay(window, START_PLAY_FROM_ENUM.START_PLAY_FROM_WINDOW_CHANGE);
                                    } else {
                                        closeEnlarge(window);
                                    }
                                } else if (newWindowCount > 4 && oldWindowCount <= 4) {
                                    // 之前是画质 切流畅或高清，直接重新刷新码流
                                    if (window.getChannel().getPendingQuality() != window.getChannel().getQuality()) {
                                        // Example: going from 4 windows to 9 with pending 255 and
                                        // quality 0 restarts with pending 255. With both values
                                        // equal, only enlarge is closed.
                                        window.getChannel().setPendingQuality(255);
                                        startPlay(window, START_PLAY_FROM_ENUM.START_PLAY_FROM_WINDOW_CHANGE);
                                    } else {
                                        closeEnlarge(window);
                                    }
                                } else {
                                    // 之前是流畅或者高清 切流畅或高清，清除子窗口操作即可
                                    closeEnlarge(window);
                                }
                            } else {
                                // No restart happens on this path. Shrinking from more than 4
                                // windows to 4 or fewer copies the quality into the pending
                                // quality.
                                if (newWindowCount <= 4 && oldWindowCount > 4) {
                                    // 之前是流畅或者高清，直接使用大窗口选择的清晰度
                                    window.getChannel().setPendingQuality(window.getChannel().getQuality());
                                } else if (newWindowCount > 4 && oldWindowCount <= 4) {
                                    // 之前是画质 切流畅或高清，直接重新刷新码流
                                    if (window.getChannel().getPendingQuality() != 255) {
                                        // 保存之前大窗口的音量信息
                                        window.getChannel().setQuality(window.getChannel().getPendingQuality());
                                    }
                                    // Growing past 4 windows first saves any chosen pending
                                    // quality into the quality, then clears the pending value to
                                    // 255. Other transitions leave both values alone.
                                    window.getChannel().setPendingQuality(255);
                                }
                                // 清除子窗口操作即可
                                closeEnlarge(window);
                            }
                        } else {// 切换到新的摄像头， 不用记忆
                            // The owner is told before the new channel replaces the old one in the
                            // window, and startPlay below tells it again.
                            mListener.onStartPrepare(window);
                            window.valuedDeviceAndChannel(dec.device, dec.channel); // 应用摄像头到当前窗口
                            if (oldWindowCount > 4) { // 大窗口且支持流畅高清的机型
                                window.getChannel().setPendingQuality(volume);
                            } else {
                                window.getChannel().setPendingQuality(255);
                            }
                            startPlay(window, START_PLAY_FROM_ENUM.START_PLAY_FROM_WINDOW_CHANGE);
                        }

                    }
                }

            } else {
                // Outside the old range, or with no remembered channel, the window is stopped with
                // its pending quality reset and its device and channel kept.
                this.stopPlay(window, STOPPLAY_CHANNEL_ACTION_ENUM.DO_NOTHING_1, true);

            }

        }

    }

    /**
     * 停止播放
     *
     * @param window 停止播放的窗口
     * @param action 停止播放的摄像头操作
     */
    public void stopPlay(PlayWindow window, STOPPLAY_CHANNEL_ACTION_ENUM action, boolean isResetVolume) {
        // A window that is already idle or already stopping is not stopped again, so the
        // REQUEST_STOP sequence runs at most once per window until it changes status.
        if (window.getViewHandler().getCurrWindowStatus() != WINDOW_STATUS.IDLE
                && window.getViewHandler().getCurrWindowStatus() != WINDOW_STATUS.REQUEST_STOP) {
            window.getViewHandler().setCurrWindowStatus(WINDOW_STATUS.REQUEST_STOP);
            window.getViewHandler().showProgressBarView();
            window.getViewHandler().hideRefreshView();
            window.getViewHandler().getIconDisplayViewHandler()
                    .hideIconOnLeft(ICON_LEFT_TYPE.RECORD); // 隐藏录像
            window.getViewHandler().getIconDisplayViewHandler()
                    .hideIconOnLeft(ICON_LEFT_TYPE.VOICE_TALK);// 隐藏对讲
            window.getViewHandler().getIconDisplayViewHandler()
                    .hideIconOnLeft(ICON_LEFT_TYPE.ENLARGE); // 隐藏扩大图标
            window.getViewHandler().setOnDoubleClickEnable(false);
            window.getViewHandler().setOpenEnlargeEnable(false);

            window.setOSDAppendStr(AppUtils.app().getResources().getString((R.string.kStopping)));
            OSDManager.getInstance().windowOSD(window);
            // The owner hears of the stop before the preview manager is asked to stop.
            // onStopFinishUI later completes the move to IDLE.
            mListener.onStopPrepareUI(window);
            // The stop request goes out before the pending quality reset and the channel clearing.
            // This order means the preview is stopped while the window still holds its device and
            // channel.
            PreviewManager.getInstance().stopPreview(window.getPlayView(), false);
            if (isResetVolume) {
                // The pending quality is reset only when the caller asks. startPlay passes false
                // when it stops a duplicate window.
                window.getChannel().setPendingQuality(255); // 质量先复位
            }
            switch (action) {
                case JUST_CLEAR_WINDOW_CHANNEL_2: {
                    window.cleanDeviceAndChannel();
                    break;
                }
                case DELETE_CHANNEL_3: {
                    // The remembered channel is looked up before the clear, because the clear
                    // empties the channel and device the lookup uses.
                    MemoryChannel t = MemoryChannelManager.getInstance().findChannel(
                            window.getChannel(), window.getDevice());
                    MemoryChannelManager.getInstance().deleteChannel(t);
                    window.cleanDeviceAndChannel();
                    break;
                }
                default:
                    break;
            }
        } else {
            // For an idle or stopping window, only JUST_CLEAR_WINDOW_CHANNEL_2 has an effect.
            // DELETE_CHANNEL_3 does nothing in this branch.
            switch (action) {
                case JUST_CLEAR_WINDOW_CHANNEL_2: {
                    window.cleanDeviceAndChannel();
                }
            }
        }
    }

    /***********
     * 方法块分界线
     ***********/
    private MemoryChannel getMemoryChannelInfo(List<MemoryChannel> memoryChannelList, int windowIndex) {
        // Returns the first remembered channel whose window index equals the window serial, or
        // null if none matches.
        MemoryChannel channelTemp = null;
        // An empty list yields null.
        for (MemoryChannel channel : memoryChannelList) {
            if (channel.getWindowIndex() == windowIndex) {
                channelTemp = channel;
                break;
            }
        }
        return channelTemp;
    }

    /**
     * 动态获取OSD显示的清晰度文字
     *
     * @param window
     */
    private String getOSDAppendStr(PlayWindow window) {
        // A null window gives null rather than an empty string.
        if (window == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        int fluency = -1;
        int high = -1;
        // Device type 0 (local) and 1 (cloud) each have their own fluent and high values. For any
        // other device type both stay -1, so no quality label is appended.
        switch (window.getDevice().getDeviceType()) {
            case 0:// 本地
                // This cast assumes a device type 0 (local) window always holds a LocalChannel.
                if (((LocalChannel) window.getChannel()).getStreamResolutions().isSubStreamSupported()) {
                    fluency = 0;
                    high = 1;
                } else {
                    // A local channel that cannot switch streams always shows the fluent label,
                    // whatever its pending quality.
                    return builder.append(" (").append(AppUtils.app().getResources().getString(R.string.kQuality1)).append(")") .toString();
                }
                break;
            case 1:// 萤石
                // Device type 1 maps 1 to fluent and 2 to high, one above the local values.
                fluency = 1;
                high = 2;
                break;
        }
        // 255 means no pending quality has been chosen, so the label falls back to the channel's
        // quality.
        if (window.getChannel().getPendingQuality() != 0xFF) {
            // Example: device type 1 with pending 2 yields " (", the kQuality3 text and ")".
            // Pending 255 with quality 1 yields the kQuality1 label. A value matching neither
            // gives an empty string.
            if (window.getChannel().getPendingQuality() == high) {
                builder.append(" (");
                builder.append(AppUtils.app().getResources().getString(R.string.kQuality3));
                builder.append(")");
            } else if (window.getChannel().getPendingQuality() == fluency) {
                builder.append(" (");
                builder.append(AppUtils.app().getResources().getString(R.string.kQuality1));
                builder.append(")");
            }
        } else {
            if (window.getChannel().getQuality() == high) {
                builder.append(" (");
                builder.append(AppUtils.app().getResources().getString(R.string.kQuality3));
                builder.append(")");
            } else if (window.getChannel().getQuality() == fluency) {
                builder.append(" (");
                builder.append(AppUtils.app().getResources().getString(R.string.kQuality1));
                builder.append(")");
            }
        }
        // The string is empty when no label matched. onStartFinishUI passes it to setOSDAppendStr
        // unchanged.
        return builder.toString();
    }

    /**
     * 查询某个播放窗口
     *
     * @param windowSerial 窗口索引
     */
    private PlayWindow queryPlayWindow(int windowSerial) {
        // Returns the first window whose serial matches, or null when none does, which includes an
        // empty list.
        PlayWindow playwindow = null;
        for (PlayWindow apWindow : this.mWindowList) {
            if (apWindow.getViewHandler().getWindowSerial() == windowSerial) {
                playwindow = apWindow;
                break;
            }

        }
        return playwindow;
    }

    private void setPlayWindowPlayException(PlayWindow window) {
        // A null window is ignored. Status becomes PLAY_FAIL and refresh is shown, but the
        // progress bar is left for the caller to hide.
        if (window != null) {
            window.getViewHandler().getIconDisplayViewHandler().hideIconOnLeft(ICON_LEFT_TYPE.RECORD); // 隐藏录像
            window.getViewHandler().getIconDisplayViewHandler().hideIconOnLeft(ICON_LEFT_TYPE.VOICE_TALK); // 隐藏对讲
            window.getViewHandler().getIconDisplayViewHandler().hideIconOnLeft(ICON_LEFT_TYPE.ENLARGE); // 隐藏扩大
            //窗口隐藏播放视图显示
            window.getViewHandler().hidePlayWindowView();
            window.getViewHandler().setCurrWindowStatus(WINDOW_STATUS.PLAY_FAIL);
            window.getViewHandler().showRefreshView();
            window.getViewHandler().setOnDoubleClickEnable(false);
            window.getViewHandler().setOpenEnlargeEnable(false);
        }
    }

    private void closeEnlarge(PlayWindow window) {
        // Does nothing unless enlarge is currently open. Otherwise the icon is hidden, enlarge is
        // disabled and enabled again, and the preview manager is told to turn enlarge off for this
        // play view, with null for the remaining arguments.
        if (window != null && window.getViewHandler().isOpenEnlarge()) {
            window.getViewHandler().getIconDisplayViewHandler().hideIconOnLeft(ICON_LEFT_TYPE.ENLARGE); // 隐藏扩大
            window.getViewHandler().setOpenEnlargeEnable(false);
            window.getViewHandler().setOpenEnlargeEnable(true);
            PreviewManager.getInstance().setEnlarge(window.getPlayView(), false, null, null);
        }
    }

    /**
     * 启动播放（具体实现）
     *
     * @param startPlayFromEnum 启动播放的位置
     */
    private void startPlay(PlayWindow window, final START_PLAY_FROM_ENUM startPlayFromEnum) {
        // 窗口视图操作
        mListener.onStartPrepare(window);
        // The status is set to REQUEST_PLAY before the preview starts, so onStartFinishUI can
        // later move it to PLAYING or PLAY_FAIL.
        window.getViewHandler().setCurrWindowStatus(WINDOW_STATUS.REQUEST_PLAY);
        window.getViewHandler().showPlayWindowView(ControlConstants.PLAY_VIEW);
        window.getViewHandler().showProgressBarView();
        window.getViewHandler().hideAddView();
        window.getViewHandler().hideRefreshView();

        window.getViewHandler().getIconDisplayViewHandler().hideIconOnLeft(ICON_LEFT_TYPE.RECORD); // 隐藏录像
        window.getViewHandler().getIconDisplayViewHandler().hideIconOnLeft(ICON_LEFT_TYPE.VOICE_TALK); // 隐藏对讲
        window.getViewHandler().getIconDisplayViewHandler().hideIconOnLeft(ICON_LEFT_TYPE.ENLARGE); // 隐藏扩大
        window.getViewHandler().setOnDoubleClickEnable(true);
        window.getViewHandler().setOpenEnlargeEnable(false);
        window.getViewHandler().setOpenEnlargeEnable(true);

        window.setStopRecordFinish(true);
        window.setStartRecordFinish(true);

        if (startPlayFromEnum == START_PLAY_FROM_ENUM.START_PLAY_FROM_STREAM_CONFIG) {
            window.setOSDAppendStr(AppUtils.app().getResources()
                    .getString((R.string.kModifyingQuality)));
        } else {
            window.setOSDAppendStr(AppUtils.app().getResources()
                    .getString((R.string.kStartingLiveView)));
        }
        window.setShowOSD(true);
        OSDManager.getInstance().windowOSD(window);

        // 2.获取窗口的设备和摄像头--------------------------------------------------------------------------------------
        BaseDeviceInfo device = window.getDevice();
        BaseChannel channel = window.getChannel();
        // Only the case where both the device and the channel are null is rejected. A null channel
        // with a non-null device would fail at setSoundOn.
        if (device == null && channel == null) {
            throw new RuntimeException("");
        }

        // A stream-config restart leaves the sound flag as it was.
        if (startPlayFromEnum != START_PLAY_FROM_ENUM.START_PLAY_FROM_STREAM_CONFIG) {
            channel.setSoundOn(true);
        }

        // 3.启动播放----------------------------------------------------------------------------------------------
        if (device instanceof LocalDevice) {
            // The device's class picks the start call, and the channel is cast to match: a
            // LocalDevice needs a LocalChannel, and a DeviceProfile needs a RemoteChannel. Any
            // other device class makes no start call.
            PreviewManager.getInstance().startPreviewForDevice(window.getPlayView(), (LocalDevice) device, (LocalChannel) channel);
        } else if (device instanceof DeviceProfile) {
            PreviewManager.getInstance().startPreview(window.getPlayView(), (DeviceProfile) device, (RemoteChannel) channel);
        }

        // 4.判断当前摄像头是否已经被其余的窗口播放，如果有，则停止播放
        for (PlayWindow wd : this.mWindowList) {
            // 排除自己
            if (wd == window) {
                continue;
            }
            // 找到对应的摄像头
            if (wd.getChannel() != null) {
                // Matching is by channel reference and runs after the start request. A duplicate
                // window keeps its pending quality, because false is passed.
                if (wd.getChannel() == window.getChannel()) {
                    switch (startPlayFromEnum) {
                        case START_PLAY_FROM_REFRESH:
                        case START_PLAY_FROM_STREAM_CONFIG:
                        case START_PLAY_FROM_WINDOW_CHANGE:
                            this.stopPlay(wd, STOPPLAY_CHANNEL_ACTION_ENUM.DO_NOTHING_1, false);
                            break;
                        case START_PLAY_FROM_SINGLE_CHANNEL:
                            // A single-channel pick moves the channel: the other window is stopped
                            // and its device and channel are cleared.
                            this.stopPlay(wd, STOPPLAY_CHANNEL_ACTION_ENUM.JUST_CLEAR_WINDOW_CHANNEL_2, false);
                            break;
                    }
                }
            }
        }
    }

}
