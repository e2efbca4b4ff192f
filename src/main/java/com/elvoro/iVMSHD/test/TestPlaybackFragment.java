/*
 * Runs a test playback screen: it connects the playback view handler's title bar, window grid,
 * toolbar pop-ups, PTZ panels and enlarge gestures to the window that is currently selected, and
 * starts or stops video streams for those windows. A stream starts when the user picks a channel
 * from a window's add button. netSdk then logs in once and requests a stream, the stream's first
 * block opens a player port in startPlay, and each later block is fed to that port. Two concurrent
 * maps keyed by window hold the network handles and player ports shared by UI code, the stream
 * callback and worker threads. Teardown stops the network side first, then resets the window UI,
 * then closes player ports on separate threads.
 */
package com.elvoro.iVMSHD.test;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_CLIENTINFO;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.RealPlayCallBack;
import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.app.base.BaseTitleFragment;
import com.elvoro.iVMSHD.contents.constants.ControlConstants;
import com.elvoro.iVMSHD.titlebar.ITitleBarCallback;
import com.elvoro.view.common.CustomToast;
import com.elvoro.view.contents.play.channel.IChannelRightMenuViewHandler;
import com.elvoro.view.contents.play.group.IWindowStructDisplayIconViewHandler;
import com.elvoro.view.contents.play.group.IWindowStructViewHandler;
import com.elvoro.view.contents.play.group.OnWindowViewHandlerCallback;
import com.elvoro.view.contents.play.group.window.ARROW_ORIENTATION;
import com.elvoro.view.contents.play.group.window.NavigationPtzControllerView;
import com.elvoro.view.contents.play.group.window.WINDOW_MODE_ENUM;
import com.elvoro.view.contents.play.live.ptz.IPtzBtnGroupViewHandler;
import com.elvoro.view.contents.play.live.ptz.pop.PTZ_ACTION;
import com.elvoro.view.contents.play.live.ptz.pop.focal.IFocalPopViewHandler;
import com.elvoro.view.contents.play.live.ptz.pop.preset.IPresetPopViewHandler;
import com.elvoro.view.contents.play.playback.IPlayBackFragmentViewHandler;
import com.elvoro.view.contents.play.playback.PlayBackFragmentViewHandler;
import com.elvoro.view.contents.play.pop.ISingleChannelPopViewHandler;
import com.elvoro.view.contents.play.toolbar.IToolBarViewHandler;
import com.elvoro.view.contents.play.toolbar.dialog.IQualityCustomDialogViewHandler;
import com.elvoro.view.contents.play.toolbar.dialog.entity.QualityGroupType;
import com.elvoro.view.contents.play.toolbar.dialog.entity.UIQualityChildInfo;
import com.elvoro.view.contents.play.toolbar.pop.alarm.IAlarmOutPopViewHandler;
import com.elvoro.view.contents.play.toolbar.pop.alarm.UIAlarmOutInfo;
import com.elvoro.view.contents.play.toolbar.pop.favor.COLLECT_TYPE;
import com.elvoro.view.contents.play.toolbar.pop.favor.ICollectFavouritePopViewHandler;
import com.elvoro.view.contents.play.toolbar.pop.quality.IPicQualityPopViewHandler;
import com.elvoro.view.contents.play.toolbar.pop.quality.QUALITY_MODE;
import com.elvoro.view.contents.play.toolbar.pop.scale.IWindowScalePopViewHandler;
import com.elvoro.view.contents.play.toolbar.pop.scale.WIN_SCALE_MODE;
import com.elvoro.view.contents.play.toolbar.pop.screen.IScreenCountPopViewHandler;
import com.elvoro.view.contents.play.toolbar.widget.TOOLBAR_ACTION_ENUM;
import com.elvoro.view.outInter.entity.UIChannelInfo;
import com.elvoro.view.outInter.enumeration.PLAYBACK_SPEED;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

public class TestPlaybackFragment extends BaseTitleFragment<IPlayBackFragmentViewHandler> {

    /**
     * Maps each window to the player port opened for it in startPlay. The stream callback reads
     * it, setDisplayRegion reads it, and closePlayer removes from it on a worker thread, so a
     * concurrent map is used.
     */
    private ConcurrentMap<IWindowStructViewHandler, Integer> mPlayPortsMap = new ConcurrentHashMap<>();
    /**
     * Maps each window to the network handle returned by NET_DVR_RealPlay_V30. The stream callback
     * searches it to find which window a data block belongs to. A failed request's -1 is removed
     * right after the put in netSdk.
     */
    private ConcurrentMap<IWindowStructViewHandler, Integer> mNetHandlesMap = new ConcurrentHashMap<>();

    /**
     * Optional outside listener told about edge-drag deletes. It is null until
     * setOnDeleteWindowListener is called, and both uses check for null.
     */
    private OnDeleteWindowListener mOnDeleteWindowListener;
    /**
     * Title-bar right-button handler built in onInitEnter. It toggles the channel panel and sets
     * the button's selected state to match.
     */
    private ITitleBarCallback mTitleRightChannelClick;

    /**
     * Window that toolbar, PTZ, favourite, quality and scale actions apply to. It is set in
     * initDefaultData and replaced on each single click. Every handler that uses it checks it for
     * null first.
     */
    private IWindowStructViewHandler mCurrentContainer;


    @Override
    public void onInitEnter(Intent intent) {
        mTitleRightChannelClick = new ITitleBarCallback() {
            @Override
            public void update() {
                // Flips the panel between shown and dismissed, and sets the title button's
                // selected state to the panel's new visibility so the two stay in step.
                if (mViewHandler.getChannelRightViewHandler().isShown()) {
                    mViewHandler.getChannelRightViewHandler().dismiss();
                    mTitleBarPresenterObserver.setTitleRightBtnSelected(false);
                } else {
                    mViewHandler.getChannelRightViewHandler().show();
                    mTitleBarPresenterObserver.setTitleRightBtnSelected(true);
                }
            }
        };

        mTitleBarPresenterObserver.initTitle(mTitleRightChannelClick);
    }

    @Override
    protected IPlayBackFragmentViewHandler newViewHandler() {
        return new PlayBackFragmentViewHandler();
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {

    }

    @Override
    protected void initDefaultData() {
        // Takes the group's selection at start so toolbar actions have a target before the user
        // taps any window.
        mCurrentContainer =
                mViewHandler.getWindowGroupViewHandler().getCurrSelectedWindowStructViewHandler();
        mViewHandler.getCenterGroupViewHandler().setIndicatorText(null);
    }

    @Override
    protected void initListener() {
        mViewHandler.getWindowGroupViewHandler().setOnPageChangeListener(new OnWindowViewHandlerCallback.OnPageChangeListener() {
            @Override
            public void onPageChange(int index, WINDOW_MODE_ENUM code, int pages) {
                // The callback's index is zero-based, while the indicator shows pages from 1. For
                // example, index 0 of 3 pages displays as page 1 of 3.
                mViewHandler.getCenterGroupViewHandler().setIndicatorCurrScreenPage(index + 1);
                mViewHandler.getCenterGroupViewHandler().setIndicatorAllScreenPage(pages);
            }
        });


        /**
         * 通道选择右侧面板隐藏或者显示的回调
         */
        mViewHandler.getChannelRightViewHandler().setOnShowOrDismissCallbackListener(new IChannelRightMenuViewHandler.OnShowOrDismissCallbackListener() {
            @Override
            public void onShowOrDismiss(boolean isShow) {
                // Keeps the title button's selected state equal to the panel's visibility whenever
                // the panel itself reports a change, including changes not caused by the title
                // button.
                mTitleBarPresenterObserver.setTitleRightBtnSelected(isShow);
            }

            @Override
            public void onScrollFinish(boolean isInfiniteScoller) {
            }
        });


        /**
         * 当用户单击 Group 中的view时 返回选中的View
         */
        mViewHandler.getWindowGroupViewHandler().setOnCurrentSelectedWindowListener(new OnWindowViewHandlerCallback.OnSingleClickListener() {
            @Override
            public void onWindowSingleClick(IWindowStructViewHandler container) {
                //返回当前选中的View
                mCurrentContainer = container;
            }
        });


        /**
         * Group 中事件的回调
         */
        mViewHandler.getWindowGroupViewHandler().setOnWindowGroupTouchEventListener(new OnWindowViewHandlerCallback.OnViewGroupTouchEventListener() {
            @Override
            public void onDoubleClick(int pageIndex, IWindowStructViewHandler container, WINDOW_MODE_ENUM oldMode, WINDOW_MODE_ENUM newMode) {
                // The toolbar image for the screen-mode action is chosen by the ordinal of the
                // mode the double click switched to, so the icon follows the new layout.
                mViewHandler.getToolBarViewHandler().setToolBarActionImage(TOOLBAR_ACTION_ENUM.SCREEN_MODE, newMode.ordinal());
            }

            @Override
            public void onLongPress(IWindowStructViewHandler container) {
            }

            @Override
            public void onLongPressEnd(int currentPage, IWindowStructViewHandler draggedWindowViewHandler, IWindowStructViewHandler targetWindowViewHandler) {
            }

            @Override
            public void onSnapToScreenEnd(int lastScreenPage, int currentScreenPage, IWindowStructViewHandler currHandler, WINDOW_MODE_ENUM windowMode, int screenCount) {
            }

            @Override
            public void onReplaceWindowItem(int pageIndex, IWindowStructViewHandler oldContainer, IWindowStructViewHandler newContainer) {
            }
        });

        /**
         * 滑动到屏幕边缘删除Window的回调
         */
        mViewHandler.getWindowGroupViewHandler().setOnCurrentWindowScreenEdgeListener(new OnWindowViewHandlerCallback.OnWindowItemScreenEdgeListener() {
            // Remembers whether the last onTop call carried a window. onFinish only stops playback
            // when this is true.
            private boolean isOnTop;

            @Override
            public void onFinish(IWindowStructViewHandler container) {
                // The outside listener is told the drag ended before the window is stopped,
                // whether or not a window was on the top edge.
                if (null != mOnDeleteWindowListener) {
                    mOnDeleteWindowListener.onFinish();
                }

                // The window is stopped only if the previous onTop reported a window there. A drag
                // that ends elsewhere, or whose onTop had no window, leaves playback running.
                if (isOnTop && container != null) {
                    container.setCurrWindowOSDText("我被回收了...");
                    stopPlayer(container);
                }
            }

            @Override
            public void onTop(IWindowStructViewHandler container) {
                if (null != mOnDeleteWindowListener) {
                    // Passes true when a window reached the top edge and false when onTop was
                    // called without one.
                    mOnDeleteWindowListener.onDeleteWindow(null != container);
                }
                isOnTop = container != null;
            }

            @Override
            public void onLeft(IWindowStructViewHandler container) {

            }

            @Override
            public void onRight(IWindowStructViewHandler container) {

            }
        });

        /**
         * 底部工具条的监听
         */
        mViewHandler.getToolBarViewHandler().setToolbarListeners(new IToolBarViewHandler.OnItemClickListener() {
            @Override
            public void onItemClick(TOOLBAR_ACTION_ENUM action_enum) {
                // The action's pop view is shown first, for every action. The cases below then
                // only change icons, selection state or playback.
                mViewHandler.getToolBarViewHandler().showToolbarPopView(action_enum);

                if (mCurrentContainer != null) {
                    // Each action also writes the window serial and the action name on the
                    // selected window as on-screen text.
                    mCurrentContainer.setCurrWindowOSDText("Serial: " + mCurrentContainer.getWindowSerial() + "  :  " + action_enum.name(), "我恢复了。。。", 3000L);
                }
                switch (action_enum) {
                    case CAPTURE_PIC:
                        if (mCurrentContainer != null) {
                            mCurrentContainer.getIconDisplayViewHandler().flashWindowAndTakeSound();
                        }
                        break;
                    case RECORD:
                        if (mCurrentContainer != null) {
                            IWindowStructDisplayIconViewHandler iconDisplayViewHandler = mCurrentContainer.getIconDisplayViewHandler();
                            // Recording is only an icon toggle here. The left RECORD icon's
                            // visibility decides the new state, and the toolbar button's selected
                            // state is set to match it.
                            if (iconDisplayViewHandler.isShownIconOnLeft(IWindowStructDisplayIconViewHandler.ICON_LEFT_TYPE.RECORD)) {
                                iconDisplayViewHandler.hideIconOnLeft(IWindowStructDisplayIconViewHandler.ICON_LEFT_TYPE.RECORD);
                                mViewHandler.getToolBarViewHandler().setToolbarActionSelected(action_enum, false);
                            } else {
                                iconDisplayViewHandler.showIconOnLeft(IWindowStructDisplayIconViewHandler.ICON_LEFT_TYPE.RECORD);
                                mViewHandler.getToolBarViewHandler().setToolbarActionSelected(action_enum, true);
                            }

                        }
                        break;
                    case PLAY_SPEED_FAST:
                        if (mCurrentContainer != null) {
                            // The speed icon is shown, and its text and the window's stored speed
                            // are both set to the same next value. This keeps the label and the
                            // window's speed from drifting apart.
                            mCurrentContainer.getIconDisplayViewHandler().showIconOnRight(IWindowStructDisplayIconViewHandler.ICON_RIGHT_TYPE.PLAY_SPEED);
                            PLAYBACK_SPEED speed = mCurrentContainer.getCurrWindowPlaySpeed();
                            PLAYBACK_SPEED next = speed.next();
                            mCurrentContainer.getIconDisplayViewHandler().setPlaySpeedIconText(next);
                            mCurrentContainer.setCurrWindowPlaySpeed(next);
                        }
                        break;
                    case PLAY_SPEED_SLOW:
                        if (mCurrentContainer != null) {
                            // Same as the fast case, but it steps to the previous speed value
                            // through speed.last().
                            mCurrentContainer.getIconDisplayViewHandler().showIconOnRight(IWindowStructDisplayIconViewHandler.ICON_RIGHT_TYPE.PLAY_SPEED);
                            PLAYBACK_SPEED speed = mCurrentContainer.getCurrWindowPlaySpeed();
                            PLAYBACK_SPEED last = speed.last();
                            mCurrentContainer.getIconDisplayViewHandler().setPlaySpeedIconText(last);
                            mCurrentContainer.setCurrWindowPlaySpeed(last);
                        }
                        break;
                    case PLAY_PAUSE:
                        if (mCurrentContainer != null) {
                            // Unlike RECORD, pause uses the toolbar button's selected state, not
                            // the icon's visibility, to decide whether to hide or show the pause
                            // icon.
                            boolean toolbarActionSelectedState = mViewHandler.getToolBarViewHandler().getToolbarActionSelectedState(action_enum);
                            if (toolbarActionSelectedState) {
                                mCurrentContainer.getIconDisplayViewHandler().hideIconOnRight(IWindowStructDisplayIconViewHandler.ICON_RIGHT_TYPE.PLAY_PAUSE);
                                mViewHandler.getToolBarViewHandler().setToolbarActionSelected(action_enum, false);
                            } else {
                                mCurrentContainer.getIconDisplayViewHandler().showIconOnRight(IWindowStructDisplayIconViewHandler.ICON_RIGHT_TYPE.PLAY_PAUSE);
                                mViewHandler.getToolBarViewHandler().setToolbarActionSelected(action_enum, true);
                            }
                        }
                        break;
                    case VOICE_TALK:
                        if (mCurrentContainer != null) {
                            IWindowStructDisplayIconViewHandler iconDisplayViewHandler = mCurrentContainer.getIconDisplayViewHandler();
                            // Voice talk toggles the left VOICE_TALK icon and the toolbar
                            // selection, using the icon's visibility as the current state, just
                            // like RECORD.
                            if (iconDisplayViewHandler.isShownIconOnLeft(IWindowStructDisplayIconViewHandler.ICON_LEFT_TYPE.VOICE_TALK)) {
                                iconDisplayViewHandler.hideIconOnLeft(IWindowStructDisplayIconViewHandler.ICON_LEFT_TYPE.VOICE_TALK);
                                mViewHandler.getToolBarViewHandler().setToolbarActionSelected(action_enum, false);
                            } else {
                                iconDisplayViewHandler.showIconOnLeft(IWindowStructDisplayIconViewHandler.ICON_LEFT_TYPE.VOICE_TALK);
                                mViewHandler.getToolBarViewHandler().setToolbarActionSelected(action_enum, true);
                            }
                        }
                        break;
                    case STOP_ALL:
                        // STOP_ALL does not depend on a selected window. When not selected, it
                        // tears down every stream and logs out, then marks itself selected. When
                        // selected, it only clears the selection and starts nothing again.
                        boolean toolbarActionSelectedState = mViewHandler.getToolBarViewHandler().getToolbarActionSelectedState(action_enum);
                        if (toolbarActionSelectedState) {
                            //还原窗格
                            mViewHandler.getToolBarViewHandler().setToolbarActionSelected(action_enum, false);
                        } else {
                            //全部停止
                            netSdkAllStop();

                            mViewHandler.getToolBarViewHandler().setToolbarActionSelected(action_enum, true);
                        }

                        break;
                    case PTZ:
                        if (mCurrentContainer != null) {
                            // The PTZ panel is shared by the whole window group, so toggling it
                            // needs a selected window but does not depend on which one is
                            // selected.
                            if (mViewHandler.getCenterGroupViewHandler().getWindowGroupPtzControlViewHandler().isShown()) {
                                mViewHandler.getToolBarViewHandler().setToolbarActionSelected(action_enum, false);
                                mViewHandler.getCenterGroupViewHandler().getWindowGroupPtzControlViewHandler().dismiss();
                            } else {
                                mViewHandler.getToolBarViewHandler().setToolbarActionSelected(action_enum, true);
                                mViewHandler.getCenterGroupViewHandler().getWindowGroupPtzControlViewHandler().show();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        /**
         * 底部工具条的监听，在ScreenCountPopView中注册
         */
        mViewHandler.getToolBarViewHandler().getScreenCountPopViewHandler().setOnChangeScreenModeListener(new IScreenCountPopViewHandler.OnChangeScreenModeListener() {
            @Override
            public void onChangeScreenMode(WINDOW_MODE_ENUM mode) {
                //设置当前View组显示的屏幕模式
                mViewHandler.getWindowGroupViewHandler().setWindowScreenMode(mode);
                // The toolbar's screen-mode image is again indexed by the mode's ordinal, the same
                // as after a double click.
                mViewHandler.getToolBarViewHandler().setToolBarActionImage(TOOLBAR_ACTION_ENUM.SCREEN_MODE, mode.ordinal());
            }
        });


        /**
         * 底部工具条的监听，在 WinScalePopView 中注册
         */
        mViewHandler.getToolBarViewHandler().getWindowScalePopViewHandler().setOnChangeWinScaleListener(new IWindowScalePopViewHandler.OnChangeWinScaleListener() {
            @Override
            public void onChangeWinScale(WIN_SCALE_MODE mode) {
                //设置Container的缩放模式
                if (mCurrentContainer != null) {
                    // The scale mode is applied only to the selected window, and the toolbar image
                    // changes only when a window is selected.
                    mCurrentContainer.setCurrWindowScaleMode(mode);
                    mViewHandler.getToolBarViewHandler().setToolBarActionImage(TOOLBAR_ACTION_ENUM.SCALE_MODE, mode.ordinal());
                }
            }
        });


        /**
         * 底部工具条的监听，在 CollectFavouritePopView 中注册
         */
        mViewHandler.getToolBarViewHandler().getCollectFavouritePopViewHandler().setOnClickFavouriteTypeListener(new ICollectFavouritePopViewHandler.OnClickFavouriteTypeListener() {
            @Override
            public void onClickFavouriteType(COLLECT_TYPE collect_type) {
                if (mCurrentContainer != null) {
                    // The favourite icon is set by the chosen type's ordinal before the type is
                    // handled. Only VIEW_PORT opens a dialog.
                    mViewHandler.getToolBarViewHandler().setToolBarActionImage(TOOLBAR_ACTION_ENUM.FAVOURITE, collect_type.ordinal());

                    switch (collect_type) {
                        case VIEW_PORT:
                            // The text listener is registered before showDialog so the dialog's
                            // result reaches this handler. Each VIEW_PORT click replaces the
                            // previous listener.
                            mViewHandler.getToolBarViewHandler().getCollectFavouritePopViewHandler().setOnChangeEditTextDialogListener(new ICollectFavouritePopViewHandler.OnChangeEditTextDialogListener() {
                                @Override
                                public void onEditTextChange(String editText, ICollectFavouritePopViewHandler.OnResultCallback callbackListener) {
                                    //保存数据的回调
                                    CustomToast.showLong("我输入的名称为 : " + editText);
                                    // The entered name is only shown in a toast. The result
                                    // callback always receives null.
                                    callbackListener.onResult(null);
                                }
                            });
                            mViewHandler.getToolBarViewHandler().getCollectFavouritePopViewHandler().showEditTextDialog();
                            break;
                        default:
                            break;
                    }
                }
            }
        });


        /**
         * 底部工具条的监听，在 PicQualityPopView 中注册
         */
        mViewHandler.getToolBarViewHandler().getPicQualityPopViewHandler().setOnChangePicQualityListener(new IPicQualityPopViewHandler.OnChangePicQualityListener() {
            @Override
            public void onChangePicQuality(QUALITY_MODE mode) {
                if (mCurrentContainer != null) {
                    //更新UI
                    mViewHandler.getToolBarViewHandler().setToolBarActionImage(TOOLBAR_ACTION_ENUM.QUALITY, mode.ordinal());
                    // For CUSTOM, the quality pop is hidden before the custom dialog is shown, so
                    // the two are never on screen together.
                    if (mode == QUALITY_MODE.CUSTOM) {
                        mViewHandler.getToolBarViewHandler().hideToolbarPopView(TOOLBAR_ACTION_ENUM.QUALITY);//先隐藏PopView

                        //显示自定义的Dialog
                        mViewHandler.getToolBarViewHandler().getPicQualityPopViewHandler().showCustomQualityDialog();
                    }
                }
            }
        });


        /**
         * 底部工具条的监听，在 mViewHandler.getToolBarViewHandler().getPicQualityPopViewHandler() 中注册的自定义视频质量Dialog的监听器
         */
        mViewHandler.getToolBarViewHandler().getPicQualityPopViewHandler().setOnCustomQualityDialogSelectedResultListener(new IQualityCustomDialogViewHandler.OnSelectedResultListener() {
            @Override
            public void onSelectedResult(QualityGroupType groupType, UIQualityChildInfo selectedQualityItem) {
                // Both the custom-quality choice and the stream switch are only logged, and
                // nothing is applied to playback.
                Z.log().i("onSelectedResult: " + groupType.name() + " -- " + selectedQualityItem.toString());
            }

            @Override
            public void onChangeStream(UIQualityChildInfo streamItem) {
                Z.log().i("[主子码流切换回调]onChangeStream: " + " -- " + streamItem.toString());
            }
        });


        /**
         * 底部工具条的监听，在 AlarmOutPopView 中注册
         */
        mViewHandler.getToolBarViewHandler().getAlarmOutPopViewHandler().setOnChangeAlarmOutListener(new IAlarmOutPopViewHandler.OnChangeAlarmOutListener() {
            @Override
            public void onChangeAlarmOut(UIAlarmOutInfo alarmOutInfo, boolean isOpen) {
                // The alarm output change is only shown in a toast, and alarmOutInfo is not used.
                CustomToast.showLong("我的报警输出被改变了... isOpen : " + isOpen);
            }
        });


        /**
         * 单击Container中电子放大时的回调
         */
        mViewHandler.getWindowGroupViewHandler().setOnWindowItemEnlargeListener(new OnWindowViewHandlerCallback.OnEnlargeListener() {
            @Override
            public void onChangeEnlarge(IWindowStructViewHandler containerViewHandler, RectF windowRect, RectF childRect, float scale) {
                // Enlarge is applied only while the window reports enlarge as open. The player's
                // display region is set from the two view rectangles, and the ENLARGE icon
                // reflects whether that worked.
                if (null != containerViewHandler && containerViewHandler.isOpenEnlarge()) {
                    boolean isOK = setDisplayRegion(true, containerViewHandler, windowRect, childRect);

                    // setDisplayRegion fails when no player port is mapped yet, or when the
                    // picture size cannot be read. In that case the icon is hidden and a message
                    // is shown.
                    if (!isOK) {
                        containerViewHandler.setCurrWindowOSDText("电子放大失败！");
                        containerViewHandler.getIconDisplayViewHandler().hideIconOnLeft(IWindowStructDisplayIconViewHandler.ICON_LEFT_TYPE.ENLARGE);
                    } else {
                        containerViewHandler.getIconDisplayViewHandler().showIconOnLeft(IWindowStructDisplayIconViewHandler.ICON_LEFT_TYPE.ENLARGE);
                    }
                }
            }

            @Override
            public void onClosedEnlarge(IWindowStructViewHandler containerViewHandler) {
                if (null != containerViewHandler) {
                    containerViewHandler.getIconDisplayViewHandler().hideIconOnLeft(IWindowStructDisplayIconViewHandler.ICON_LEFT_TYPE.ENLARGE);
                    containerViewHandler.setCurrWindowOSDText("电子放大结束了。。。", "我电子放大结束了。。。", 3000L);
                    // After enlarge ends, setDisplayRegion is called with no rectangles. Its
                    // non-enlarge branch passes no region to setDisplayRegionEx for this window's
                    // surface.
                    setDisplayRegion(false, containerViewHandler, null, null);
                }
            }
        });


        /**
         * WindowGroup中的ControlView的回调
         */
        mViewHandler.getCenterGroupViewHandler().getWindowGroupPtzControlViewHandler().setOnChangeNavArrowOrientationListener(new NavigationPtzControllerView.OnChangeNavArrowOrientationListener() {
            @Override
            public void onChangeOrientation(ARROW_ORIENTATION orientation, float stepLength) {
                if (mCurrentContainer != null) {
                    // The on-screen text shows the arrow direction and the step length reported by
                    // the panel. The window shows the matching PTZ arrow until onChangeFinish.
                    mCurrentContainer.setCurrWindowOSDText(orientation.name() + " ;  --> Speed:" + stepLength);
                    mCurrentContainer.getPtzArrowViewHandler().showPtzArrow(orientation);
                }
            }

            @Override
            public void onChangeFinish() {
                if (mCurrentContainer != null) {
                    mCurrentContainer.setCurrWindowOSDText("onChangeFinish... 图片消失！！");
                    mCurrentContainer.getPtzArrowViewHandler().hidePtzArrow();
                }

            }
        });


        /**
         * 单通道对话框
         */
        mViewHandler.getSingleChannelPopViewHandler().setOnStartPlayOnClickListener(new ISingleChannelPopViewHandler.OnStartPlayOnClickListener() {
            @Override
            public void onStartSelected(Date selectedDate, UIChannelInfo selectedChannelInfo) {
                // The chosen date and channel are not passed on. netSdk always requests a stream
                // for mCurrentContainer, using the device's start channel plus the window serial.
                netSdk();
            }
        });


        /**
         * 添加按钮的点击
         */
        mViewHandler.getWindowGroupViewHandler().setOnWindowItemAddChannelListener(new OnWindowViewHandlerCallback.OnWindowBtnClickListener() {
            @Override
            public void onWindowBtnClick(IWindowStructViewHandler winContainer) {
                // The single-channel pop is anchored to the clicked window's add view. This does
                // not change mCurrentContainer.
                mViewHandler.getSingleChannelPopViewHandler().showPop(winContainer.getAddView());
            }
        });


        /**
         * PTZ 操作面板的单击事件
         */
        mViewHandler.getCenterGroupViewHandler().getWindowGroupPtzControlViewHandler().getPtzBtnGroupViewHandler().setOnPtzBtnClickListener(new IPtzBtnGroupViewHandler.OnClickListener() {
            @Override
            public void onClick(IPtzBtnGroupViewHandler groupViewHandler, PTZ_ACTION ptzAction) {
                switch (ptzAction) {
                    case AUTO:
                        // AUTO toggles its own selected state. Any other PTZ button opens its pop
                        // view and clears AUTO, so AUTO stays selected only until another button
                        // is used.
                        boolean isSelected = groupViewHandler.getPtzBtnSelected(ptzAction);
                        groupViewHandler.setPtzBtnSelected(ptzAction, !isSelected);
                        break;
                    default:
                        groupViewHandler.showPtzPopView(ptzAction);
                        groupViewHandler.setPtzBtnSelected(PTZ_ACTION.AUTO, false);
                        break;
                }
            }
        });


        /**
         * 调焦面板的监听
         */
        mViewHandler.getCenterGroupViewHandler().getWindowGroupPtzControlViewHandler().getPtzBtnGroupViewHandler().getFocalPopViewHandler().setOnFocalPopViewClickListener(new IFocalPopViewHandler.OnFocalPopViewClickListener() {
            @Override
            public void OnFocalPopViewClick(int action) {
                //在这里设置调焦操作
                if (mCurrentContainer != null) {
                    // Action 0 hides the focal-length arrow, and 1 and 2 show it with true and
                    // false respectively. Any other code is ignored.
                    switch (action) {
                        case 0:
                            mCurrentContainer.getPtzArrowViewHandler().hideFocalLengthArrow();
                            break;
                        case 1:
                            mCurrentContainer.getPtzArrowViewHandler().showFocalLengthArrow(true);
                            break;
                        case 2:
                            mCurrentContainer.getPtzArrowViewHandler().showFocalLengthArrow(false);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        /**
         * 预设面板的监听
         */
        mViewHandler.getCenterGroupViewHandler().getWindowGroupPtzControlViewHandler().getPtzBtnGroupViewHandler().getPresetPopViewHandler().setOnPresetPopViewClickListener(new IPresetPopViewHandler.OnPresetPopViewClickListener() {
            @Override
            public void OnPresetPopViewClick(int action) {
                //在这里设置预设操作
                if (mCurrentContainer != null) {
                    // Codes 1, 2 and 3 only write a preset label on the window. Other codes,
                    // including 0, do nothing.
                    switch (action) {
                        case 1:
                            mCurrentContainer.setCurrWindowOSDText("Preset 点击操作： 设置");
                            break;
                        case 2:
                            mCurrentContainer.setCurrWindowOSDText("Preset 点击操作： 删除");
                            break;
                        case 3:
                            mCurrentContainer.setCurrWindowOSDText("Preset 点击操作： 回调");
                            break;
                        default:
                            break;
                    }
                }
            }
        });

    }


    @Override
    public void onReplacedExit() {
        // When another screen replaces this one, the channel panel is closed and the title button
        // is deselected directly, without waiting for the panel's show/dismiss callback.
        mViewHandler.getChannelRightViewHandler().dismiss();
        mTitleBarPresenterObserver.setTitleRightBtnSelected(false);
    }

    @Override
    protected void doExit() {
        Z.log().e("doExit.........");
        // Exiting releases every stream, the login and all player ports through the same path as
        // STOP_ALL.
        netSdkAllStop();
    }

    /**
     * Unlike the title-bar handler, this toggle does not set the title button itself. That state
     * follows from the onShowOrDismiss listener registered in initListener.
     */
    public void showChannelList() {
        if (mViewHandler.getChannelRightViewHandler().isShown()) {
            mViewHandler.getChannelRightViewHandler().dismiss();
        } else {
            mViewHandler.getChannelRightViewHandler().show();
        }
    }

    public boolean isShownChannelList() {
        return mViewHandler.getChannelRightViewHandler().isShown();
    }


    public void setOnDeleteWindowListener(OnDeleteWindowListener onDeleteWindowListener) {
        mOnDeleteWindowListener = onDeleteWindowListener;
    }


    /**
     * Moves displayRect, in place, so it lies inside srcRect while keeping its width and height.
     * If it is wider or taller than srcRect, it becomes srcRect. Example with srcRect
     * 0,0,1920,1080 and displayRect 1500,700,2460,1240 (960 by 540): the left and top are not
     * below 0, the right edge 2460 exceeds 1920 so it becomes 960..1920, and the bottom edge 1240
     * exceeds 1080 so it becomes 540..1080. The size stays 960 by 540.
     */
    private void judgeRect(Player.MPRect srcRect, Player.MPRect displayRect) {
        int srcRectWidth = srcRect.right - srcRect.left;
        int srcRectHight = srcRect.bottom - srcRect.top;
        int displayRectWidth = displayRect.right - displayRect.left;
        int displayRectHight = displayRect.bottom - displayRect.top;
        if (displayRectWidth <= srcRectWidth && displayRectHight <= srcRectHight) {
            int tempLeft = displayRect.left;
            int tempTop = displayRect.top;
            // The left and top edges are clamped first. The right and bottom checks that follow
            // then shift the rectangle back if the clamp, or the original position, pushed it past
            // the far edge.
            if (tempLeft < srcRect.left) {
                tempLeft = srcRect.left;
            }
            displayRect.left = tempLeft;
            displayRect.right = tempLeft + displayRectWidth;
            if (tempTop < srcRect.top) {
                tempTop = srcRect.top;
            }
            displayRect.top = tempTop;
            displayRect.bottom = tempTop + displayRectHight;
            if (displayRect.right > srcRect.right) {
                displayRect.right = srcRect.right;
                displayRect.left = displayRect.right - displayRectWidth;
            }
            if (displayRect.bottom > srcRect.bottom) {
                displayRect.bottom = srcRect.bottom;
                displayRect.top = displayRect.bottom - displayRectHight;
            }
        } else {
            displayRect.left = srcRect.left;
            displayRect.right = srcRect.right;
            displayRect.top = srcRect.top;
            displayRect.bottom = srcRect.bottom;
        }
    }

    private static final String TAG = "LiveViewFragment";

    /**
     * Stops, closes and frees the player port of one window. It runs on a worker thread so the
     * blocking player calls stay off the UI thread. The map entry is removed.
     */
    private void closePlayer(IWindowStructViewHandler win) {
        Integer playPort = mPlayPortsMap.remove(win);
        // A port of -1 or a missing entry means nothing was opened. The three player calls run in
        // stop, close, free order, and only for a real port.
        if (null != playPort && -1 != playPort) {
            Player.getInstance().stop(playPort);
            Player.getInstance().closeStream(playPort);
            Player.getInstance().freePort(playPort);
            playPort = -1;
        }
    }


    /**
     * Stops one window's playback: the network stream is stopped on the calling thread, the window
     * returns to its add-button state, and the player port is closed on a new thread. The entry in
     * mNetHandlesMap is not removed here; a later netSdk on the same window overwrites it.
     */
    private void stopPlayer(IWindowStructViewHandler containerViewHandler) {
        if (null != containerViewHandler) {
            Integer netHandle = mNetHandlesMap.get(containerViewHandler);
            if (null != netHandle && -1 != netHandle) {
                HCNetSDK.getInstance().NET_DVR_StopRealPlay(netHandle);
                netHandle = -1;
            }

            containerViewHandler.hidePlayWindowView();
            containerViewHandler.hideProgressBarView();
            containerViewHandler.showAddView();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    closePlayer(containerViewHandler);
                }
            }).start();
        }
    }

    /**
     * Login id shared by every stream. A value below 0 means not logged in. netSdk logs in only in
     * that case, and netSdkAllStop logs out and resets it to -1.
     */
    private int userID = -1;
    /** The device's first channel, filled by the login and kept while the login is reused. */
    private int mStartChan;

    /**
     * Starts a stream for the selected window. Any earlier stream and port for that window are
     * released first, and a login is made only if none exists. If the login fails, the error is
     * logged and nothing is queued. Channel example: if the device's byStartChan is 1 and the
     * window serial is 2, lChannel is 3.
     */
    private void netSdk() {
        final IWindowStructViewHandler window = mCurrentContainer;
        if (null == window) {
            return;
        }
        // Stopping first releases any stream and port already tied to this window before a new
        // handle is stored for it.
        stopPlayer(window);

        final NET_DVR_DEVICEINFO_V30 deviceInfoV30 = new NET_DVR_DEVICEINFO_V30();
        if (userID < 0) {
            userID = HCNetSDK.getInstance().NET_DVR_Login_V30("203.0.113.10", 8008, "admin", "PASSWORD_PLACEHOLDER", deviceInfoV30);
            if (userID < 0) {
                Z.log().e(TAG, "userID: " + userID + "; sdk error =" + HCNetSDK.getInstance().NET_DVR_GetLastError());
                return;
            }
            // The start channel is saved only on a fresh login. Later calls reuse it together with
            // userID.
            mStartChan = deviceInfoV30.byStartChan;
        }

        Z.task().run(new Runnable() {
            @Override
            public void run() {
                // This task uses the window selected when it was queued, so a selection change in
                // between does not affect it.
                window.showPlayWindowView(ControlConstants.PLAY_VIEW);
                // The play view and progress bar are shown before the request is made. The
                // progress bar is hidden again by the player's display callback once frames are
                // drawn, or by stopPlayer and netSdkAllStop.
                window.showProgressBarView();
                window.hideAddView();

                NET_DVR_CLIENTINFO clientinfo = new NET_DVR_CLIENTINFO();
                Z.log().d(TAG, "sdk byStartChan =" + mStartChan);
                clientinfo.lChannel = mStartChan + window.getWindowSerial();
                clientinfo.lLinkMode = 0;
                clientinfo.sMultiCastIP = null;


                int realHanle = HCNetSDK.getInstance().NET_DVR_RealPlay_V30(userID, clientinfo, new RealPlayCallBack() {
                    @Override
                    public void fRealDataCallBack(int handle, int dataType, byte[] bytes, int dataSize) {
                        // The callback has no window reference, so the window is found by matching
                        // the handle against mNetHandlesMap. Data that comes before the put below
                        // matches no handle and goes to the window this stream was started for.
                        IWindowStructViewHandler windowViewHandler = null;
                        for (IWindowStructViewHandler container : mNetHandlesMap.keySet()) {
                            if (container == null) continue;
                            Integer p = mNetHandlesMap.get(container);
                            if (p != null && p == handle) {
                                windowViewHandler = container;
                                break;
                            }
                        }
                        if (null == windowViewHandler) {
                            windowViewHandler = window;
                        }
                        if (null != windowViewHandler) {
                            // Data type 1 is passed to startPlay, which opens a player port with
                            // it. Every other type is fed to the port already mapped for the
                            // window.
                            if (1 == dataType) {
                                startPlay(bytes, dataSize, windowViewHandler);
                            } else {
                                // If the header failed to open a port, no entry exists, get
                                // returns null here and the data is dropped.
                                Integer playPort = mPlayPortsMap.get(windowViewHandler);
                                if (null != playPort) {
                                    Player.getInstance().inputData(playPort, bytes, dataSize);
                                }
                            }
                        }
                    }
                }, true);
                // The handle is stored even when it is -1, then checked and removed. A failed
                // request therefore leaves no entry for the callback lookup to match.
                mNetHandlesMap.put(window, realHanle);

                if (-1 == mNetHandlesMap.get(window)) {
                    Z.log().e(TAG, "sdk error =" + HCNetSDK.getInstance().NET_DVR_GetLastError());
                    mNetHandlesMap.remove(window);
                }
            }
        });
    }


    /**
     * Sets which part of the decoded picture is drawn on the window's surface. Returns false if no
     * port of 0 or more is mapped, if an enlarge call lacks either rectangle, or if the picture
     * size cannot be read. Otherwise it returns setDisplayRegionEx's result.
     */
    private boolean setDisplayRegion(boolean isEnlarge, IWindowStructViewHandler container, RectF windowRect, RectF childRect) {
        Integer playPort = mPlayPortsMap.get(container);
        boolean state = false;
        if (playPort != null && playPort >= 0) {
            if (!isEnlarge) {
                state = Player.getInstance().setDisplayRegionEx(playPort, 0, null, container.getSurfaceTexture(), 1);
            } else {
                if (windowRect == null || childRect == null) return false;
                Player.MPInteger pWidth = new Player.MPInteger();
                Player.MPInteger pHeight = new Player.MPInteger();
                boolean pictureSize = Player.getInstance().getPictureSize(playPort, pWidth, pHeight);

                if (!pictureSize) {
                    return false;
                }

                // The ratio of window width to child width gives the visible fraction of the
                // picture, and it is applied to both dimensions. Example: window 800 wide, child
                // 1600 wide, picture 1920 by 1080 gives a scale of 0.5, so the region is 960 by
                // 540.
                final float WidthScale = (float) (windowRect.width() * 1.0 / childRect.width());
                final float iWidth = pWidth.value * WidthScale;
                final float iHeight = pHeight.value * WidthScale;

                // The child's offset from the window, as a fraction of the child's size, gives the
                // region's origin in picture pixels. Example: a left offset of 400 on a child 1600
                // wide gives 1920 × 400 / 1600 = 480; a top offset of 200 on a child 900 high
                // gives 1080 × 200 / 900 = 240.
                final float left = (float) (pWidth.value * Math.abs(childRect.left - windowRect.left) * 1.0 / childRect.width());
                final float top = (float) (pHeight.value * Math.abs(childRect.top - windowRect.top) * 1.0 / childRect.height());

                Player.MPRect srcRect = new Player.MPRect();
                srcRect.left = 0;
                srcRect.top = 0;
                srcRect.right = pWidth.value;
                srcRect.bottom = pHeight.value;

                Player.MPRect displayRect = new Player.MPRect();
                displayRect.left = (int) left;
                displayRect.top = (int) top;
                displayRect.right = (int) (left + iWidth);
                displayRect.bottom = (int) (top + iHeight);
                // The computed region can reach past the picture edges after rounding or a large
                // offset, so it is clamped into the full picture before it is applied.
                judgeRect(srcRect, displayRect);
                state = Player.getInstance().setDisplayRegionEx(playPort, 0, displayRect, container.getSurfaceTexture(), 1);
            }
        }
        return state;
    }

    /**
     * Opens a player port for one window from the stream's first data block, then sets the key,
     * the display callback and playback on the window's surface. Each later step runs only if the
     * previous one succeeded, and a failure is only logged. The port stays mapped and open after a
     * failure past openStream.
     */
    private void startPlay(byte[] bytes, int len, final IWindowStructViewHandler structViewHandler) {
        if (structViewHandler == null) {
            Z.log().e(TAG, "structViewHandler is null...");
            return;
        }
        Player player = Player.getInstance();

        if (player == null) {
            Z.log().e(TAG, "startPlay player == null");
            return;
        }

        int port = player.getPort();
        // Only ports 0 to 15 are accepted. Any other value from getPort is logged as a failure and
        // no entry is made.
        if (port >= 0 && port <= 15) {
            // The port is mapped before openStream; on failure it is freed and unmapped.
            mPlayPortsMap.put(structViewHandler, port);

            Integer playPort = mPlayPortsMap.get(structViewHandler);
            Player.getInstance().setDisplayBuf(playPort, 5);

            if (!Player.getInstance().openStream(playPort, bytes, len, 2097152)) {
                Z.log().e(TAG, "startPlay openFile fail err=" + player.getLastError(playPort));
                Player.getInstance().freePort(playPort);
                mPlayPortsMap.remove(structViewHandler);
                playPort = -1;
            } else {
                if (!player.setSecretKey(playPort, 1, "STREAM_KEY_PLACEHOLDER".getBytes(), 128)) {
                    Z.log().e(TAG, "startPlay setSecretKey fail");
                } else if (!player.setDisplayCB(playPort, new PlayerCallBack.PlayerDisplayCB() {
                    @Override
                    public void onDisplay(int i, byte[] bytes, int i1, int i2, int i3, int i4, int i5, int i6) {
                        // The display callback hides the progress bar each time a frame is drawn.
                        // The frame data and its parameters are ignored.
                        structViewHandler.hideProgressBarView();
                    }
                })) {
                    Z.log().e(TAG, "setDisplayCB fail");
                } else if (!player.playEx(playPort, structViewHandler.getSurfaceTexture())) {
                    Z.log().e(TAG, "startPlay play fail");
                }
            }
        } else {
            Z.log().e(TAG, "startPlay getPort fail");
        }
    }

    /**
     * Tears down every stream in order: each stored network handle is removed and stopped, the
     * login is ended, every window in the group is reset to its add-button state, and each mapped
     * player port is closed on its own new thread.
     */
    private void netSdkAllStop() {
        Integer netHandle;

        for (IWindowStructViewHandler container : mNetHandlesMap.keySet()) {
            netHandle = mNetHandlesMap.remove(container);
            if (-1 != netHandle) {
                HCNetSDK.getInstance().NET_DVR_StopRealPlay(netHandle);
                netHandle = -1;
            }
        }
        // The logout runs only for a real login. userID is reset either way, so the next netSdk
        // call logs in again and reads byStartChan again.
        if (userID >= 0) {
            HCNetSDK.getInstance().NET_DVR_Logout_V30(userID);
        }
        userID = -1;

        // Every window in the group is reset, not only those with a stream, so the whole grid
        // returns to the add-button state.
        for (IWindowStructViewHandler container : mViewHandler.getWindowGroupViewHandler().getWindowStructViewHandlerList()) {
            container.hidePlayWindowView();
            container.hideProgressBarView();
            container.showAddView();
        }

        for (final IWindowStructViewHandler container : mPlayPortsMap.keySet()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    closePlayer(container);
                }
            }).start();
        }
    }

    /**
     * Receives edge-drag events from the window group. onDeleteWindow reports whether a window
     * reached the top edge, and onFinish is called when the drag ends, before that window is
     * stopped.
     */
    public interface OnDeleteWindowListener {

        void onDeleteWindow(boolean isTop);

        void onFinish();
    }


}
