/*
 * Drives a live-preview screen by wiring callbacks from the window group, toolbar, PTZ panel and
 * popups so that they update the selected window and the toolbar state. Picking a channel in the
 * single-channel popup logs in through HCNetSDK once, then starts a real-time preview for the
 * selected window. The preview callback passes header blocks to startPlay, which opens a PlayM4
 * Player port, and passes later stream blocks into that same port. Two concurrent maps, keyed by
 * window handler, hold each window's preview handle and decode port, and they are shared by the
 * callbacks, netSdk, stopPlayer, netSdkAllStop and closePlayer. mCurrentContainer is the target of
 * most toolbar and PTZ actions, which do nothing while it is null.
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
import com.elvoro.view.contents.play.live.ILiveViewFragmentViewHandler;
import com.elvoro.view.contents.play.live.LiveViewFragmentViewHandler;
import com.elvoro.view.contents.play.live.ptz.IPtzBtnGroupViewHandler;
import com.elvoro.view.contents.play.live.ptz.pop.PTZ_ACTION;
import com.elvoro.view.contents.play.live.ptz.pop.focal.IFocalPopViewHandler;
import com.elvoro.view.contents.play.live.ptz.pop.preset.IPresetPopViewHandler;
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
import com.elvoro.view.contents.play.toolbar.pop.voice.IVoicePopViewHandler;
import com.elvoro.view.contents.play.toolbar.pop.voice.VOICE_MODE;
import com.elvoro.view.contents.play.toolbar.widget.TOOLBAR_ACTION_ENUM;
import com.elvoro.view.outInter.entity.UIChannelInfo;

import java.util.Date;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * 直播预览
 */
public class TestLiveViewFragment extends BaseTitleFragment<ILiveViewFragmentViewHandler>{

	private static final String TAG = "LiveViewFragment";
	/** 当前window容器 */
	private IWindowStructViewHandler mCurrentContainer;
	/** 头部右边频道按钮回调 */
	private ITitleBarCallback mTitleRightChannelClick;
	/**
	 * Stays null until setOnDeleteWindowListener is called; every use below checks it for null
	 * first.
	 */
	private OnDeleteWindowListener mOnDeleteWindowListener;
	/** 播放句柄 Map */
	private ConcurrentMap<IWindowStructViewHandler, Integer> mPlayPortsMap = new ConcurrentHashMap<>();
	/** NetSDK网络SDK 预览句柄 Map */
	private ConcurrentMap<IWindowStructViewHandler, Integer> mNetHandlesMap = new ConcurrentHashMap<>();
	/** NetSDK网络SDK userID */

	private int userID = -1;
	/** 设备起始通道号 */
	private int mStartChan;

	@Override
	protected ILiveViewFragmentViewHandler newViewHandler() {
		return new LiveViewFragmentViewHandler();
	}

	@Override
	protected void initPresenter(Bundle mSavedInstanceState) {
	}

	@Override
	protected void initDefaultData() {
		// Seeds the target window from the group's current selection so toolbar actions have a
		// window before any click; it may still be null, and every handler checks for that.
		mCurrentContainer = mViewHandler.getWindowGroupViewHandler().getCurrSelectedWindowStructViewHandler();
		/** 设置工具栏默认事件图标 */
		mViewHandler.getToolBarViewHandler().setToolBarActionImage(TOOLBAR_ACTION_ENUM.SCREEN_MODE, WINDOW_MODE_ENUM.WINDOW_MODE_FOUR.ordinal());
		// Toolbar icons are picked by enum ordinal, so the images follow the declaration order of
		// WINDOW_MODE_ENUM and WIN_SCALE_MODE; reordering either enum changes which icon is shown.
		mViewHandler.getToolBarViewHandler().setToolBarActionImage(TOOLBAR_ACTION_ENUM.SCALE_MODE, WIN_SCALE_MODE.DEFAULT.ordinal());
	}

	/**
	 * Each block registers one listener on a sub-handler of mViewHandler; the handlers share
	 * mCurrentContainer with each other and reach the SDK maps through netSdk, stopPlayer and
	 * netSdkAllStop.
	 */
	@Override
	protected void initListener() {
		/** 屏幕翻页监听 */
		mViewHandler.getWindowGroupViewHandler().setOnPageChangeListener(new OnWindowViewHandlerCallback.OnPageChangeListener() {
			@Override
			public void onPageChange(int index, WINDOW_MODE_ENUM windowMode, int allPage) {
				// The callback index is turned into the displayed page number by adding one, so
				// index 0 shows as page 1 of allPage.
				mViewHandler.getCenterGroupViewHandler().setIndicatorCurrScreenPage(index + 1);
				mViewHandler.getCenterGroupViewHandler().setIndicatorAllScreenPage(allPage);
			}
		});
		/** 通道右边Menu监听 */
		mViewHandler.getChannelRightViewHandler().setOnShowOrDismissCallbackListener(new IChannelRightMenuViewHandler.OnShowOrDismissCallbackListener() {
			@Override
			public void onShowOrDismiss(boolean isShow) {
				// Keeps the title bar's right button selected exactly while the channel menu is
				// shown, the same pairing that update() in onInitEnter keeps.
				mTitleBarPresenterObserver.setTitleRightBtnSelected(isShow);
			}

			@Override
			public void onScrollFinish(boolean isBottom) {

			}
		});
		/** 当前选中窗口事件监听 */
		mViewHandler.getWindowGroupViewHandler().setOnCurrentSelectedWindowListener(new OnWindowViewHandlerCallback.OnSingleClickListener() {
			@Override
			public void onWindowSingleClick(IWindowStructViewHandler windowStructViewHandler) {
				// The clicked window becomes the target for later toolbar, PTZ and channel
				// actions, and the lines below copy its own quality, record, scale, talk and sound
				// state onto the toolbar so that the toolbar shows per-window settings.
				mCurrentContainer = windowStructViewHandler;
				/** 设置画质 */
				IToolBarViewHandler toolbarViewHandler = mViewHandler.getToolBarViewHandler();
				QUALITY_MODE qualityMode = windowStructViewHandler.getCurrWindowQuality();
				toolbarViewHandler.getPicQualityPopViewHandler().updatePicQualityMode(qualityMode);
				/** 设置录像 */
				boolean recordState = windowStructViewHandler.getCurrWindowRecordState();
				toolbarViewHandler.setToolbarActionSelected(TOOLBAR_ACTION_ENUM.RECORD, recordState);
				/** 设置比例 */
				WIN_SCALE_MODE currWindowScaleMode = windowStructViewHandler.getCurrWindowScaleMode();
				toolbarViewHandler.getWindowScalePopViewHandler().updateWinScaleMode(currWindowScaleMode);
				// Scale mode is pushed both to the popup's selection and to the toolbar icon,
				// which is chosen by the mode's ordinal.
				toolbarViewHandler.setToolBarActionImage(TOOLBAR_ACTION_ENUM.SCALE_MODE, currWindowScaleMode.ordinal());
                /** 设置语音对讲 */
				boolean currWindowTalkVoiceState = windowStructViewHandler.getCurrWindowTalkVoiceState();
				toolbarViewHandler.setToolbarActionSelected(TOOLBAR_ACTION_ENUM.VOICE_TALK, currWindowTalkVoiceState);
                /** 设置声音 */
				boolean currWindowOpenSoundState = windowStructViewHandler.getCurrWindowOpenSoundState();
				toolbarViewHandler.setToolbarActionSelected(TOOLBAR_ACTION_ENUM.SOUND, currWindowOpenSoundState);
			}
		});
		/** 当前窗口组事件监听 */
		mViewHandler.getWindowGroupViewHandler().setOnWindowGroupTouchEventListener(new OnWindowViewHandlerCallback.OnViewGroupTouchEventListener() {
			// Only newWindowMode is used here, and its ordinal picks the screen-mode icon; index,
			// the window and oldWindowMode are ignored.
			@Override
			public void onDoubleClick(int index, IWindowStructViewHandler windowStructViewHandler, WINDOW_MODE_ENUM oldWindowMode, WINDOW_MODE_ENUM newWindowMode) {
				/** 设置工具栏屏幕类型 */
				mViewHandler.getToolBarViewHandler().setToolBarActionImage(TOOLBAR_ACTION_ENUM.SCREEN_MODE, newWindowMode.ordinal());
			}

			@Override
			public void onReplaceWindowItem(int startPos, IWindowStructViewHandler replaceContainer, IWindowStructViewHandler downWindowContainer) {

			}

			@Override
			public void onSnapToScreenEnd(int lastScreenPage, int currentScreenPage, IWindowStructViewHandler currHandler, WINDOW_MODE_ENUM windowMode, int screenCount) {

			}

			@Override
			public void onLongPress(IWindowStructViewHandler windowContainer) {

			}

			@Override
			public void onLongPressEnd(int currentPage, IWindowStructViewHandler draggedWindowViewHandler, IWindowStructViewHandler targetWindowViewHandler) {
				// Both handlers are only logged; no windows are swapped or streams moved in this
				// callback.
				Z.log().e(TAG, "zzzzzzzzzzzzzzz windowContainer: " + draggedWindowViewHandler);
				Z.log().e(TAG, "zzzzzzzzzzzzzzz replaceContainer: " + targetWindowViewHandler);
			}
		});
		/** 当前窗口边界事件监听 */
		mViewHandler.getWindowGroupViewHandler().setOnCurrentWindowScreenEdgeListener(new OnWindowViewHandlerCallback.OnWindowItemScreenEdgeListener() {
			// Holds whether the latest onTop call carried a window, so that onFinish can tell
			// whether the drag ended over the top edge; each onTop call overwrites it.
			private boolean isOnTop;

			@Override
			public void onLeft(IWindowStructViewHandler windowStructViewHandler) {

			}

			@Override
			public void onTop(IWindowStructViewHandler windowStructViewHandler) {
				/** 显示删除结果 */
				if (mOnDeleteWindowListener != null) {
					// The listener gets true while a window is reported at the top edge and false
					// when onTop arrives with null.
					mOnDeleteWindowListener.onDeleteWindow(windowStructViewHandler != null);
				}
				isOnTop = (windowStructViewHandler != null);
			}

			@Override
			public void onRight(IWindowStructViewHandler windowStructViewHandler) {

			}

			@Override
			public void onFinish(IWindowStructViewHandler windowStructViewHandler) {
				// The listener hears about the finish first; after that, if the last onTop carried
				// a window, the window given here is sent to stopPlayer.
				if (mOnDeleteWindowListener != null) {
					mOnDeleteWindowListener.onFinish();
				}
				if (isOnTop) {
					/** 窗口被拖到屏幕上方时回收 */
					if (windowStructViewHandler != null) {
						windowStructViewHandler.setCurrWindowOSDText("我被回收了...");
						// stopPlayer ends this window's preview, puts its views back to the add
						// state and closes its port on a separate thread.
						TestLiveViewFragment.this.stopPlayer(windowStructViewHandler);
					}
				}
			}
		});
		/** 底部栏按钮监听 */
		mViewHandler.getToolBarViewHandler().setToolbarListeners(new IToolBarViewHandler.OnItemClickListener() {
			// Every action first opens its own popup and, when a window is selected, writes an OSD
			// message naming the window serial and the action; the switch then handles the actions
			// that change state directly, while the others, such as SCREEN_MODE, only get their
			// popup.
			@Override
			public void onItemClick(TOOLBAR_ACTION_ENUM toolbarAction) {
				/** 显示对应PopView */
				mViewHandler.getToolBarViewHandler().showToolbarPopView(toolbarAction);

				/** 测试 */
				if (mCurrentContainer != null) {
					mCurrentContainer.setCurrWindowOSDText("Serial: " + mCurrentContainer.getWindowSerial() + "  :  " + toolbarAction.name()
							, "我恢复了。。。", 3000L);
				}
				
				switch(toolbarAction) {
					case CAPTURE_PIC:
					{
						/** 抓拍 */
						if (mCurrentContainer != null) {
							mCurrentContainer.getIconDisplayViewHandler().flashWindowAndTakeSound();
						}
						break;
					}
					case RECORD:
					{
						/** 录像 */
						if (mCurrentContainer != null) {
							IWindowStructDisplayIconViewHandler iconDisplayViewHandler = mCurrentContainer.getIconDisplayViewHandler();
							// Record toggles on whether the left RECORD icon is showing: a shown
							// icon is hidden and the toolbar button deselected, otherwise both are
							// turned on. Only icon and toolbar state change here.
							if (! iconDisplayViewHandler.isShownIconOnLeft(IWindowStructDisplayIconViewHandler.ICON_LEFT_TYPE.RECORD)) {
								/** 显示 录像icon */
								iconDisplayViewHandler.showIconOnLeft(IWindowStructDisplayIconViewHandler.ICON_LEFT_TYPE.RECORD);
								mViewHandler.getToolBarViewHandler().setToolbarActionSelected(toolbarAction, true);
							}
							else {
								/** 已存在，则隐藏 */
								iconDisplayViewHandler.hideIconOnLeft(IWindowStructDisplayIconViewHandler.ICON_LEFT_TYPE.RECORD);
								mViewHandler.getToolBarViewHandler().setToolbarActionSelected(toolbarAction, false);
							}
						}
						break;
					}
					case STOP_ALL:
					{
						/** 停止 */
						boolean isShow = mViewHandler.getToolBarViewHandler().getToolbarActionSelectedState(toolbarAction);
						if (isShow) {
							mViewHandler.getToolBarViewHandler().setToolbarActionSelected(toolbarAction, false);
						}
						else {
							netSdkAllStop();

							mViewHandler.getToolBarViewHandler().setToolbarActionSelected(toolbarAction, true);
						}
						break;
					}
					case SOUND:
					{
						/** 声音处理 */
						if (mCurrentContainer != null) {
							// The window's sound flag and the toolbar selection are both set to
							// the negation of the current flag, so false becomes true in both.
							boolean currWindowOpenSoundState = mCurrentContainer.getCurrWindowOpenSoundState();
							mViewHandler.getToolBarViewHandler().setToolbarActionSelected(toolbarAction, ! currWindowOpenSoundState);
							mCurrentContainer.setCurrWindowOpenSoundState(! currWindowOpenSoundState);
						}
						break;
					}
					case PTZ:
					{
						if (mCurrentContainer != null) {
							// The PTZ panel's visibility decides the direction, and the toolbar
							// selection is set to match the panel's state after show or dismiss.
							if (mViewHandler.getCenterGroupViewHandler().getWindowGroupPtzControlViewHandler().isShown()) {
								mViewHandler.getToolBarViewHandler().setToolbarActionSelected(toolbarAction, false);
								mViewHandler.getCenterGroupViewHandler().getWindowGroupPtzControlViewHandler().dismiss();
							}
							else {
								mViewHandler.getToolBarViewHandler().setToolbarActionSelected(toolbarAction, true);
								mViewHandler.getCenterGroupViewHandler().getWindowGroupPtzControlViewHandler().show();
							}
						}
						break;
					}
					default: {
						break;
					}
				}
			}
		});
		/** 屏幕数量点击监听回调 */
		mViewHandler.getToolBarViewHandler().getScreenCountPopViewHandler().setOnChangeScreenModeListener(new IScreenCountPopViewHandler.OnChangeScreenModeListener() {
			@Override
			public void onChangeScreenMode(WINDOW_MODE_ENUM targetWindowMode) {
				// The window group switches layout first, and then the toolbar icon follows the
				// new mode's ordinal.
				mViewHandler.getWindowGroupViewHandler().setWindowScreenMode(targetWindowMode);
				/** 设置工具栏屏幕类型 */
				mViewHandler.getToolBarViewHandler().setToolBarActionImage(TOOLBAR_ACTION_ENUM.SCREEN_MODE, targetWindowMode.ordinal());
			}
		});
		/** 窗口比例切换监听回调 */
		mViewHandler.getToolBarViewHandler().getWindowScalePopViewHandler().setOnChangeWinScaleListener(new IWindowScalePopViewHandler.OnChangeWinScaleListener() {
			@Override
			public void onChangeWinScale(WIN_SCALE_MODE targetWinScaleMode) {
				/** 设置窗口比例及工具栏比例图标 */
				if (mCurrentContainer != null) {
					// With no selected window, neither the window's scale nor the toolbar icon
					// changes.
					mCurrentContainer.setCurrWindowScaleMode(targetWinScaleMode);
					mViewHandler.getToolBarViewHandler().setToolBarActionImage(TOOLBAR_ACTION_ENUM.SCALE_MODE, targetWinScaleMode.ordinal());
				}
			}
		});
		/** 收藏类型点击回调 */
		mViewHandler.getToolBarViewHandler().getCollectFavouritePopViewHandler().setOnClickFavouriteTypeListener(new ICollectFavouritePopViewHandler.OnClickFavouriteTypeListener() {
			@Override
			public void onClickFavouriteType(COLLECT_TYPE collectType) {
				if (mCurrentContainer != null) {
					// The favourite icon is set from the COLLECT_TYPE ordinal for any type, and
					// only VIEW_PORT goes on to open the name dialog.
					mViewHandler.getToolBarViewHandler().setToolBarActionImage(TOOLBAR_ACTION_ENUM.FAVOURITE, collectType.ordinal());
					/** 判断回调类型 */
					switch (collectType) {
						case VIEW_PORT: {
							/** 设置输入框监听 */
							mViewHandler.getToolBarViewHandler().getCollectFavouritePopViewHandler().setOnChangeEditTextDialogListener(new ICollectFavouritePopViewHandler.OnChangeEditTextDialogListener() {
								@Override
								public void onEditTextChange(String editTextStr, ICollectFavouritePopViewHandler.OnResultCallback callback) {
									CustomToast.showLong("我输入的名称为 : " + editTextStr);
									// The entered name is only shown in a toast, and the callback
									// is answered with null.
									callback.onResult(null);
								}
							});
							mViewHandler.getToolBarViewHandler().getCollectFavouritePopViewHandler().showEditTextDialog();
							break;
						}
						default: {
							break;
						}
					}
				}
			}
		});
		/** 语音模块回调 */
		mViewHandler.getToolBarViewHandler().getVoicePopViewHandler().setOnChangeVoiceListener(new IVoicePopViewHandler.OnChangeVoiceListener() {
			@Override
			public void onChangeVoice(VOICE_MODE voiceMode) {
				// Whatever voiceMode is, the VOICE_TALK icon and toolbar selection toggle on
				// whether that icon is already showing.
				Z.log().i(TAG, "zzzzzzzzz VOICE_MODE: " + voiceMode);
				if (mCurrentContainer != null) {
					IWindowStructDisplayIconViewHandler iconDisplayViewHandler = mCurrentContainer.getIconDisplayViewHandler();
					if (! iconDisplayViewHandler.isShownIconOnLeft(IWindowStructDisplayIconViewHandler.ICON_LEFT_TYPE.VOICE_TALK)) {
						/** 显示 语音icon */
						iconDisplayViewHandler.showIconOnLeft(IWindowStructDisplayIconViewHandler.ICON_LEFT_TYPE.VOICE_TALK);
						mViewHandler.getToolBarViewHandler().setToolbarActionSelected(TOOLBAR_ACTION_ENUM.VOICE_TALK, true);
					}
					else {
						/** 已存在，则隐藏 */
						iconDisplayViewHandler.hideIconOnLeft(IWindowStructDisplayIconViewHandler.ICON_LEFT_TYPE.VOICE_TALK);
						mViewHandler.getToolBarViewHandler().setToolbarActionSelected(TOOLBAR_ACTION_ENUM.VOICE_TALK, false);
					}
				}
			}
		});
		/** 画质模块回调 */
		mViewHandler.getToolBarViewHandler().getPicQualityPopViewHandler().setOnChangePicQualityListener(new IPicQualityPopViewHandler.OnChangePicQualityListener() {
			@Override
			public void onChangePicQuality(QUALITY_MODE qualityMode) {
				if (mCurrentContainer != null) {
					// Quality is stored on the window before the CUSTOM check, so CUSTOM is also
					// recorded; for CUSTOM the quality popup is hidden and then the custom dialog
					// is shown.
					mCurrentContainer.setCurrWindowQuality(qualityMode);

					/** 判断是否为自定义画质 */
					if (qualityMode == QUALITY_MODE.CUSTOM) {
						mViewHandler.getToolBarViewHandler().hideToolbarPopView(TOOLBAR_ACTION_ENUM.QUALITY);
						mViewHandler.getToolBarViewHandler().getPicQualityPopViewHandler().showCustomQualityDialog();
					}
				}
			}
		});

		/** 自定义画质回调 */
		mViewHandler.getToolBarViewHandler().getPicQualityPopViewHandler().setOnCustomQualityDialogSelectedResultListener(new IQualityCustomDialogViewHandler.OnSelectedResultListener() {
			@Override
			public void onSelectedResult(QualityGroupType qualityGroupType, UIQualityChildInfo qualityChildInfo) {
				// Neither callback changes playback; each only passes text built from its
				// arguments to Z.log().
				Z.log().i("onSelectedResult: " + qualityGroupType.name() + " -- " + qualityChildInfo.toString());
			}

			@Override
			public void onChangeStream(UIQualityChildInfo qualityChildInfo) {
				Z.log().i("[主子码流切换回调]" + "onChangeStream: " + " -- " + qualityChildInfo.toString());
			}
		});

		/** 报警输出控制回调 */
		mViewHandler.getToolBarViewHandler().getAlarmOutPopViewHandler().setOnChangeAlarmOutListener(new IAlarmOutPopViewHandler.OnChangeAlarmOutListener() {
			@Override
			public void onChangeAlarmOut(UIAlarmOutInfo alarmOutInfo, boolean isOpen) {
				// Only the isOpen flag reaches the user, through a toast.
				CustomToast.showLong("我的报警输出被改变了... isOpen : " + isOpen);
			}
		});

		/** 电子放大当前设置 */
		mViewHandler.getWindowGroupViewHandler().setOnWindowItemEnlargeListener(new OnWindowViewHandlerCallback.OnEnlargeListener() {
			@Override
			public void onChangeEnlarge(final IWindowStructViewHandler windowStructViewHandler, RectF srcRect, RectF destRect, float scaleX) {
				// Each change shows the ENLARGE icon and the scale factor on the OSD. The
				// decoder's display region changes only when isOpenEnlarge() is true, and a false
				// result from setDisplayRegion is reported on the OSD.
				if (windowStructViewHandler != null) {
					/** 显示放大icon */
					windowStructViewHandler.getIconDisplayViewHandler().showIconOnLeft(IWindowStructDisplayIconViewHandler.ICON_LEFT_TYPE.ENLARGE);
					windowStructViewHandler.setCurrWindowOSDText("电子放大系数scale: " + scaleX);
					if (windowStructViewHandler.isOpenEnlarge()) {
						/** 判断电子放大 */
						boolean flagDigitalZoom = setDisplayRegion(true, windowStructViewHandler, srcRect, destRect);
						if (! flagDigitalZoom) {
							windowStructViewHandler.setCurrWindowOSDText("电子放大失败！");
						}
					}
				}
			}

			@Override
			public void onClosedEnlarge(final IWindowStructViewHandler windowStructViewHandler) {
				if (windowStructViewHandler != null) {
					/** 隐藏放大icon */
					windowStructViewHandler.getIconDisplayViewHandler().hideIconOnLeft(IWindowStructDisplayIconViewHandler.ICON_LEFT_TYPE.ENLARGE);
					windowStructViewHandler.setCurrWindowOSDText("电子放大结束了。。。", "我电子放大结束了。。。", 3000L);
					// Passing false resets the region with a null rectangle; the result is not
					// checked.
					setDisplayRegion(false, windowStructViewHandler, null, null);
				}
			}
		});

		/** 云台控制 */
		mViewHandler.getCenterGroupViewHandler().getWindowGroupPtzControlViewHandler().setOnChangeNavArrowOrientationListener(new NavigationPtzControllerView.OnChangeNavArrowOrientationListener() {
			@Override
			public void onChangeOrientation(ARROW_ORIENTATION orientation, float speed) {
				if (mCurrentContainer != null) {
					// Only the OSD text and the on-window arrow change; the speed is shown as text
					// and nothing here sends a PTZ command.
					mCurrentContainer.setCurrWindowOSDText(orientation.name() + " " + "; " + " --> " + "Speed:" + speed);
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

		/** 通道播放 */
		mViewHandler.getSingleChannelPopViewHandler().setOnStartPlayOnClickListener(new ISingleChannelPopViewHandler.OnStartPlayOnClickListener() {
			@Override
			public void onStartSelected(Date selectedDate, UIChannelInfo checkUIChannelInfo) {
				netSdk();
			}
		});


		/** 添加频道回调 */
		mViewHandler.getWindowGroupViewHandler().setOnWindowItemAddChannelListener(new OnWindowViewHandlerCallback.OnWindowBtnClickListener() {
			@Override
			public void onWindowBtnClick(IWindowStructViewHandler windowStructViewHandler) {
				/** 显示 单通道对话框 */
				mViewHandler.getSingleChannelPopViewHandler().showPop(windowStructViewHandler.getAddView());
			}
		});

		/** PTZ按钮回调 */
		IPtzBtnGroupViewHandler ptzBtnGroupViewHandler = mViewHandler.getCenterGroupViewHandler().getWindowGroupPtzControlViewHandler().getPtzBtnGroupViewHandler();
		ptzBtnGroupViewHandler.setOnPtzBtnClickListener(new IPtzBtnGroupViewHandler.OnClickListener() {
			@Override
			public void onClick(IPtzBtnGroupViewHandler ptzBtnGroupViewHandler, PTZ_ACTION ptzAction) {
				// AUTO toggles its own selection; any other action opens that action's popup and
				// clears AUTO.
				switch (ptzAction) {
					case AUTO: {
						boolean ptzBtnSelected = ptzBtnGroupViewHandler.getPtzBtnSelected(ptzAction);
						ptzBtnGroupViewHandler.setPtzBtnSelected(ptzAction, !ptzBtnSelected);
						break;
					}
					default: {
						ptzBtnGroupViewHandler.showPtzPopView(ptzAction);
						ptzBtnGroupViewHandler.setPtzBtnSelected(PTZ_ACTION.AUTO, false);
						break;
					}
				}
			}
		});

		/** 焦距弹出框点击事件 */
		IFocalPopViewHandler focalPopViewHandler = mViewHandler.getCenterGroupViewHandler().getWindowGroupPtzControlViewHandler().getPtzBtnGroupViewHandler().getFocalPopViewHandler();
		focalPopViewHandler.setOnFocalPopViewClickListener(new IFocalPopViewHandler.OnFocalPopViewClickListener() {
			@Override
			public void OnFocalPopViewClick(int clickPosition) {
				if (mCurrentContainer != null) {
					// Position 0 hides the focal arrow, 1 shows it with true and 2 shows it with
					// false; any other position does nothing.
					switch (clickPosition) {
						case 0: {
							mCurrentContainer.getPtzArrowViewHandler().hideFocalLengthArrow();
							break;
						}
						case 1: {
							mCurrentContainer.getPtzArrowViewHandler().showFocalLengthArrow(true);
							break;
						}
						case 2: {
							mCurrentContainer.getPtzArrowViewHandler().showFocalLengthArrow(false);
							break;
						}
					}
				}
			}
		});

		/** 预置点弹出框监听事件 */
		IPresetPopViewHandler presetPopViewHandler = mViewHandler.getCenterGroupViewHandler().getWindowGroupPtzControlViewHandler().getPtzBtnGroupViewHandler().getPresetPopViewHandler();
		presetPopViewHandler.setOnPresetPopViewClickListener(new IPresetPopViewHandler.OnPresetPopViewClickListener() {
			@Override
			public void OnPresetPopViewClick(int clickPosition) {
				if (mCurrentContainer != null) {
					// Only positions 1 to 3 write OSD text; position 0 and any others are ignored.
					switch (clickPosition) {
						case 1: {
							mCurrentContainer.setCurrWindowOSDText("Preset 点击操作： 设置");
							break;
						}
						case 2: {
							mCurrentContainer.setCurrWindowOSDText("Preset 点击操作： 删除");
							break;
						}
						case 3: {
							mCurrentContainer.setCurrWindowOSDText("Preset 点击操作： 回调");
							break;
						}
					}
				}
			}

		});
		/** 调节OnPresetPopViewScrollingListener监听 */
		presetPopViewHandler.setOnPresetPopViewScrollingListener(new IPresetPopViewHandler.OnPresetPopViewScrollingListener() {
			@Override
			public void onScrollingFinished(int presetMode, int value) {
				if (mCurrentContainer != null) {
					switch (presetMode) {
						// Only presetMode values 17, 18 and 19 produce OSD text, each with its own
						// label and the scrolled value; any other mode is ignored.
						case 17:
							mCurrentContainer.setCurrWindowOSDText("Preset onScrollingFinished PRESET_ONE: " + value);
							break;
						case 18:
							mCurrentContainer.setCurrWindowOSDText("Preset onScrollingFinished PRESET_TEM: " + value);
							break;
						case 19:
							mCurrentContainer.setCurrWindowOSDText("Preset onScrollingFinished PRESET_HUNDRED: " + value);
							break;
						default:
							break;
					}
				}
			}

			@Override
			public void onScrollingStarted(int presetMode, int value) {
				if (mCurrentContainer != null) {
					switch (presetMode) {
						case 17:
							mCurrentContainer.setCurrWindowOSDText("Preset onScrollingStarted PRESET_ONE: " + value);
							break;
						case 18:
							mCurrentContainer.setCurrWindowOSDText("Preset onScrollingStarted PRESET_TEM: " + value);
							break;
						case 19:
							mCurrentContainer.setCurrWindowOSDText("Preset onScrollingStarted PRESET_HUNDRED: " + value);
							break;
						default:
							break;
					}
				}
			}

			// This overload carries only the mode, and the mode is written to the OSD as a number.
			@Override
			public void onScrollingFinished(int presetMode) {
				if (mCurrentContainer != null) {
					mCurrentContainer.setCurrWindowOSDText("Preset onScrollingFinished: " + presetMode);
				}
			}
		});
	}

	@Override
	protected void doExit() {
		// Leaving the screen runs the same full teardown as STOP_ALL: previews stopped, session
		// logged out, ports released.
		Z.log().e("doExit.........");
		netSdkAllStop();
	}

	@Override
	public void onInitEnter(Intent intent) {
		// Built on every entry and handed to initTitle; each press toggles the right channel menu
		// and sets the title button's selection to the menu's new state.
		mTitleRightChannelClick = new ITitleBarCallback() {
			@Override
			public void update() {
				if (mViewHandler.getChannelRightViewHandler().isShown()) {
					mViewHandler.getChannelRightViewHandler().dismiss();
					mTitleBarPresenterObserver.setTitleRightBtnSelected(false);
				}
				else {
					mViewHandler.getChannelRightViewHandler().show();
					mTitleBarPresenterObserver.setTitleRightBtnSelected(true);
				}
			}
		};
		mTitleBarPresenterObserver.initTitle(mTitleRightChannelClick);
	}

	@Override
	public void onReplacedExit() {
		/** 隐藏右边menu */
		mViewHandler.getChannelRightViewHandler().dismiss();
		// Hiding the menu and deselecting the button together keeps the two from going out of step
		// while the fragment is replaced.
		mTitleBarPresenterObserver.setTitleRightBtnSelected(false);
	}
	/**
	 * Notified while a window is dragged against the top edge: onDeleteWindow on each onTop
	 * report, and onFinish once the drag ends.
	 */
	public interface OnDeleteWindowListener {
		void onDeleteWindow(boolean isDelete);

		void onFinish();
	}

	/**
	 * Holds one listener; a later call replaces it, and null turns the notifications off.
	 */
	public void setOnDeleteWindowListener(OnDeleteWindowListener deleteWindowListener) {
		this.mOnDeleteWindowListener = deleteWindowListener;
	}

/********************************
 		PlayM4视频播放
 ********************************/
	private void startPlay(final byte[] data, final int size, final IWindowStructViewHandler structViewHandler) {

		// Called from the preview callback for header blocks (dataType 1); a null window ends the
		// call before any port is taken.
		if (structViewHandler == null) {
			Z.log().e(TAG, "structViewHandler is null...");
			return;
		}

		Player player = Player.getInstance();
		if (null == player) {
			Z.log().e(TAG, "startPlay player == null");
			return;
		}

		// getPort hands out a decode port; any value outside 0 to 15, such as -1, ends the call
		// with nothing stored in mPlayPortsMap.
		final int getPort = player.getPort();

		if (getPort < 0 || getPort > 15) {
			Z.log().e(TAG, "startPlay getPort fail");
			return;
		}

		// The port is stored before the stream is opened. Later lookups such as closePlayer and
		// setDisplayRegion use it even if a step after openStream then fails.
		mPlayPortsMap.put(structViewHandler, getPort);
		// Reading the entry back gives the same value as getPort, already boxed for the calls
		// below.
		Integer finalPort = mPlayPortsMap.get(structViewHandler);

		Player.getInstance().setDisplayBuf(finalPort, 5);
		// The header block passed in by the preview callback is what opens the stream. If opening
		// fails, the port is freed and its map entry removed at once.
		if (!Player.getInstance().openStream(finalPort, data, size, 2097152)) {
			Z.log().e(TAG, "startPlay openFile fail err=" + player.getLastError(finalPort));
			Player.getInstance().freePort(finalPort);
			mPlayPortsMap.remove(structViewHandler);
			finalPort = -1;
			return;
		}

		/** 设置解密密钥 */
		String key = "<secret-key>";
		// Every step after openStream returns on failure without playing, and only an openStream
		// failure frees the port and removes its entry.
		boolean f = player.setSecretKey(finalPort, 1, key.getBytes(), 128);
		if (!f) {
			Z.log().e(TAG, "startPlay setSecretKey fail");
			return;
		}

		// The display callback runs for shown frames and hides the window's progress bar, which
		// netSdk showed when the preview started.
		boolean b = player.setDisplayCB(finalPort, new PlayerCallBack.PlayerDisplayCB() {
			@Override
			public void onDisplay(int i, byte[] bytes, int i1, int i2, int i3, int i4, int i5, int i6) {
				structViewHandler.hideProgressBarView();
			}
		});
		if (!b) {
			Z.log().e(TAG, "setDisplayCB fail");
			return;
		}

		// playEx renders into the window's SurfaceTexture; a failure is only logged and the port
		// stays in the map.
		if (!player.playEx(finalPort, structViewHandler.getSurfaceTexture())) {
			Z.log().e(TAG, "startPlay play fail");
		}

	}

	/**
	 * This stops, closes and frees the port in that order. A window with no port, or a port of -1,
	 * is skipped. The map entry is removed here.
	 */
	private void closePlayer(IWindowStructViewHandler windowStructViewHandler) {
		/** 播放 处理 */
		Integer finalPort = mPlayPortsMap.remove(windowStructViewHandler);
		// remove returns null when the window has no entry, so a second call for the same window
		// does nothing.
		if (finalPort != null && finalPort != -1) {
			Player.getInstance().stop(finalPort);
			Player.getInstance().closeStream(finalPort);
			/** 释放解码端口 */
			Player.getInstance().freePort(finalPort);

			finalPort = -1;
		}
	}

	/**
	 * Clamps destRect in place so that it lies inside srcRect, keeping its size where it can. If
	 * it is wider or taller than srcRect it becomes a copy of srcRect. Otherwise it is shifted
	 * right or down past the left and top edges, then left or up off the right and bottom edges.
	 * With src 0..1920, dest left -100 and width 400 becomes 0..400; dest 1700..2100 becomes
	 * 1520..1920.
	 */
	private void judgeRect(Player.MPRect srcRect, Player.MPRect destRect) {
		int srcWidth = srcRect.right - srcRect.left;
		int srcHeight = srcRect.bottom - srcRect.top;

		int destWidth = destRect.right - destRect.left;
		int destHeight = destRect.bottom - destRect.top;

		// For example, a 2000-wide dest inside a 1920-wide src fails this check and is replaced by
		// the whole source.
		if (destWidth > srcWidth || destHeight > srcHeight) {
			destRect.left = srcRect.left;
			destRect.right = srcRect.right;
			destRect.top = srcRect.top;
			destRect.bottom = srcRect.bottom;
			return;
		}

		if (destRect.left < srcRect.left) {
			destRect.left = srcRect.left;
		}
		destRect.right = destRect.left + destWidth;

		if (destRect.top < srcRect.top) {
			destRect.top = srcRect.top;
		}
		destRect.bottom = destRect.top + destHeight;

		if (destRect.right > srcRect.right) {
			destRect.right = srcRect.right;
			destRect.left = destRect.right - destWidth;
		}

		if (destRect.bottom > srcRect.bottom) {
			destRect.bottom = srcRect.bottom;
			destRect.top = destRect.bottom - destHeight;
		}

	}

	/**
	 * 设置显示区域，根据传入参数开启或关闭电子放大
	 */
	private boolean setDisplayRegion(boolean isBeEular, final IWindowStructViewHandler structViewHandler, RectF curVideoRect, RectF privateRect) {
		Integer finalPort = mPlayPortsMap.get(structViewHandler);
		// A window with no port, or with a negative one, cannot be zoomed, and the caller gets
		// false.
		if (finalPort == null || finalPort < 0) {
			return false;
		}
		//禁用电子放大
		if (!isBeEular) {
			// Turning zoom off passes a null rectangle for region 0 and needs neither rectangles
			// nor the picture size.
			return Player.getInstance().setDisplayRegionEx(finalPort, 0, null , structViewHandler.getSurfaceTexture(), 1);
		}
		if (curVideoRect == null || privateRect == null) {
			return false;
		}
		//获取图片的宽高
		Player.MPInteger width = new Player.MPInteger();
		Player.MPInteger height = new Player.MPInteger();
		// The decoded picture's pixel size is needed to map view coordinates to picture
		// coordinates; without it the method returns false.
		if (!Player.getInstance().getPictureSize(finalPort, width, height)) {
			return false;
		}
		//算出图片显示区到播放区的真实比例
		float imageRatio = (float) (curVideoRect.width() * 1.0 / privateRect.width());
		//算出图片的宽高
		float imageWidth = width.value * imageRatio;
		float imageHeight = height.value * imageRatio;
		//算出显示区域的起点
		float startX = (float) (width.value * Math.abs(privateRect.left - curVideoRect.left) * 1.0 / privateRect.width());
		float startY = (float) (height.value * Math.abs(privateRect.top - curVideoRect.top) * 1.0 / privateRect.height());

		// 源矩形
		Player.MPRect srcRect = new Player.MPRect();
		srcRect.left = 0;
		srcRect.top = 0;
		srcRect.right = width.value;
		srcRect.bottom = height.value;

		// 目标矩形
		Player.MPRect destRect = new Player.MPRect();
		// The float bounds are cut to int here, and judgeRect then pulls any overshoot back inside
		// the picture.
		destRect.left = (int) startX;
		destRect.top = (int)startY;
		destRect.right = (int) (startX + imageWidth);
		destRect.bottom = (int) (startY + imageHeight);
		// 将 destRect 限制在 srcRect 中
		judgeRect(srcRect, destRect);

		// The caller receives the SDK's result, so a false here also shows up as the zoom failure
		// text.
		return Player.getInstance().setDisplayRegionEx(finalPort, 0, destRect, structViewHandler.getSurfaceTexture(), 1);
	}

/********************************
 		NetSDK网络SDK
 ********************************/
	private void netSdk() {
		// The window is captured when the call is made, so selecting another window later does not
		// retarget this preview.
		final IWindowStructViewHandler window = mCurrentContainer;
		if (window == null) {
			return;
		}
		/** 停止 当前视频 */
		stopPlayer(window);

		/** 登录 */
		final NET_DVR_DEVICEINFO_V30 deviceInfoV30 = new NET_DVR_DEVICEINFO_V30();
		// Login happens only while userID is negative, so one session serves all windows until
		// netSdkAllStop resets userID to -1. mStartChan is read from the device info only at
		// login.
		if (userID < 0) {
			userID = HCNetSDK.getInstance().NET_DVR_Login_V30("203.0.113.174", 8008, "admin", "<password>", deviceInfoV30);
			if (userID < 0) {
				Z.log().e(TAG, "userID: " + userID + "; sdk error =" + HCNetSDK.getInstance().NET_DVR_GetLastError());
				return;
			}
			mStartChan = deviceInfoV30.byStartChan;
		}

		/** 预览 */
		Z.task().run(new Runnable() {
			@Override
			public void run() {
				// The window switches to the play view with a progress bar and hides its add
				// button before the preview request is made.
				window.showPlayWindowView(ControlConstants.PLAY_VIEW);
				window.showProgressBarView();
				window.hideAddView();

				NET_DVR_CLIENTINFO netDvrClientInfo = new NET_DVR_CLIENTINFO();

				// The channel is the device start channel plus the window serial: a start channel
				// of 1 and a serial of 2 give channel 3, so each window asks for a different
				// channel.
				Z.log().d(TAG, "sdk byStartChan =" + mStartChan);
				// 通道号
				netDvrClientInfo.lChannel = mStartChan + window.getWindowSerial();
				// 流连接方式
				netDvrClientInfo.lLinkMode = 0;
				netDvrClientInfo.sMultiCastIP = null;

				// The returned handle is -1 on failure, which is checked below; the callback can
				// fire before the handle is stored.
				int getHandle = HCNetSDK.getInstance().NET_DVR_RealPlay_V30(userID, netDvrClientInfo, new RealPlayCallBack() {
					@Override
					public void fRealDataCallBack(int handle, int dataType, byte[] ReadBuffer, int BufferSize) {
						// The SDK callback gives only the preview handle, so the window is found
						// by a linear search of mNetHandlesMap. Data for a handle that has no
						// entry yet, such as the header sent before the put below, goes to the
						// window this preview was started for.
						IWindowStructViewHandler windowStructViewHandler = null;

						Set<IWindowStructViewHandler> structViewHandlers = mNetHandlesMap.keySet();
						for (IWindowStructViewHandler structViewHandler : structViewHandlers) {
							if (structViewHandler == null) {
								continue;
							}
							Integer sdkHandle = mNetHandlesMap.get(structViewHandler);
							if (sdkHandle != null && sdkHandle == handle) {
								windowStructViewHandler = structViewHandler;
								break;
							}
						}

						if (windowStructViewHandler == null) {
							windowStructViewHandler = window;
						}
						if (windowStructViewHandler != null) {
							// 1: 系统头数据，开流播放；其余为码流数据
							if (1 == dataType) {
								// Each header block runs the whole open sequence in startPlay for
								// the window found above.
								startPlay(ReadBuffer, BufferSize, windowStructViewHandler);
							} else {
								// Stream data goes to the port opened by startPlay for the same
								// window. Data arriving while the window has no port is dropped.
								Integer port = mPlayPortsMap.get(windowStructViewHandler);
								if (port != null) {
									Player.getInstance().inputData(port, ReadBuffer, BufferSize);
								}
							}
						}
					}
				}, true);
				// The handle is stored even when it is -1 and then read back, so that a -1 entry
				// is removed again: getHandle -1 is put, read as -1, then removed.
				mNetHandlesMap.put(window, getHandle);
				final Integer getHandleInt = mNetHandlesMap.get(window);

				if (-1 == getHandleInt) {
					Z.log().e(TAG, "sdk error =" + HCNetSDK.getInstance().NET_DVR_GetLastError());
					mNetHandlesMap.remove(window);
				}

			}
		});

	}

	/** NetLib SDK Stop */
	private void netSdkAllStop() {
		/** 流的注销（停止播放） */
		Set<IWindowStructViewHandler> strucViewhandlers = mNetHandlesMap.keySet();
		// Removing entries while walking the key set is permitted by ConcurrentHashMap's weakly
		// consistent iterator.
		for (IWindowStructViewHandler strucViewhandler : strucViewhandlers) {
			Integer handle = mNetHandlesMap.remove(strucViewhandler);
			if (-1 != handle) {
				HCNetSDK.getInstance().NET_DVR_StopRealPlay(handle);
				handle = -1;
			}
		}

		// reset数据
		if (userID >= 0) {
			HCNetSDK.getInstance().NET_DVR_Logout_V30(userID);
		}
		userID = -1;

		/*
		 * 释放播放资源
		 */
		for (IWindowStructViewHandler windowStructViewHandler : mViewHandler.getWindowGroupViewHandler().getWindowStructViewHandlerList()) {
			/** 隐藏无用 view */
			windowStructViewHandler.hidePlayWindowView();
			windowStructViewHandler.hideProgressBarView();
			windowStructViewHandler.showAddView();
		}
		// Each remaining port gets its own thread running closePlayer, which removes the entry
		// itself, so the key set shrinks as those threads finish.
		Set<IWindowStructViewHandler> strucViewhandlers01 = mPlayPortsMap.keySet();
		for (final IWindowStructViewHandler structViewHandler : strucViewhandlers01) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					closePlayer(structViewHandler);
				}
			}).start();
		}
	}

	/**
	 * The preview handle is read but not removed, so the entry stays until netSdkAllStop clears
	 * the map or a later netSdk put for the same window replaces it.
	 */
	private void stopPlayer(final IWindowStructViewHandler windowStructViewHandler) {
		if (windowStructViewHandler == null) {
			return;
		}
		/** 流的注销（停止播放） */
		Integer handle = mNetHandlesMap.get(windowStructViewHandler);
		if (null != handle && -1 != handle) {
			HCNetSDK.getInstance().NET_DVR_StopRealPlay(handle);
			handle = -1;
		}

		/** 显示 添加 view */
		windowStructViewHandler.hidePlayWindowView();
		windowStructViewHandler.hideProgressBarView();
		// The views are reset on the calling thread, and the port is closed afterwards on a
		// separate thread, so this method returns before the player is stopped.
		windowStructViewHandler.showAddView();

		new Thread(new Runnable() {
			@Override
			public void run() {
				closePlayer(windowStructViewHandler);
			}
		}).start();
	}


}
