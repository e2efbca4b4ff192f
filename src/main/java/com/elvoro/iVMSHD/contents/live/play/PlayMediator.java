/*
 * Connects the live-view window grid, toolbar, PTZ panel and channel picker to a set of
 * per-feature controls: play, capture, record, sound, two-way audio, quality, alarm output, zoom
 * and PTZ. Each window view handler is paired with a PlayWindow. User events arrive through
 * anonymous listeners, which look up the PlayWindow for a handler or player, call the matching
 * control, and then refresh toolbar icons and selection states. Selecting a window pushes its
 * PlayWindow into every control, so later toolbar actions act on that window. Lifecycle entry
 * points move the shared play status between resumed, paused and manually paused, and
 * LiveViewMemory keeps the window mode and page across these paths.
 */
package com.elvoro.iVMSHD.contents.live.play;

import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.elvoro.core.utils.FlurryUtil;
import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.contents.BaseMediator;
import com.elvoro.iVMSHD.contents.live.alarmOutput.AlarmOutputControl;
import com.elvoro.iVMSHD.contents.live.alarmOutput.OnAlarmOutputControlListener;
import com.elvoro.iVMSHD.contents.live.capture.CaptureControl;
import com.elvoro.iVMSHD.contents.live.play.PlayControl.PLAY_STATUS_ENUM;
import com.elvoro.iVMSHD.contents.live.play.PlayControl.STOPPLAY_CHANNEL_ACTION_ENUM;
import com.elvoro.iVMSHD.contents.live.ptz.OnPTZControlListener;
import com.elvoro.iVMSHD.contents.live.ptz.PTZControl;
import com.elvoro.iVMSHD.contents.live.quality.OnQualityControlListener;
import com.elvoro.iVMSHD.contents.live.quality.QualityControl;
import com.elvoro.iVMSHD.contents.live.quality.QualityControl.streamType;
import com.elvoro.iVMSHD.contents.live.record.RecordControl;
import com.elvoro.iVMSHD.contents.live.sound.SoundControl;
import com.elvoro.iVMSHD.contents.live.util.UIChannelInfoComparator;
import com.elvoro.iVMSHD.contents.live.util.UIDeviceChannelUtil;
import com.elvoro.iVMSHD.contents.live.util.UIDeviceChannelUtil.DeviceAndChannel;
import com.elvoro.iVMSHD.contents.live.util.WindowUtil;
import com.elvoro.iVMSHD.contents.live.voice.IVoiceTalkControlCallback;
import com.elvoro.iVMSHD.contents.live.voice.VoiceTalkControl;
import com.elvoro.iVMSHD.contents.live.zoom.EnLargeControl;
import com.elvoro.module.business.play.task.BasePlayer;
import com.elvoro.module.channel.MemoryChannelManager;
import com.elvoro.module.entity.BaseDeviceInfo;
import com.elvoro.module.entity.MemoryChannel;
import com.elvoro.module.entity.channel.BaseChannel;
import com.elvoro.module.entity.channel.LocalChannel;
import com.elvoro.module.entity.channel.RemoteChannel;
import com.elvoro.module.error.LastErrorHolder;
import com.elvoro.settings.LiveViewMemory;
import com.elvoro.view.common.CustomToast;
import com.elvoro.view.contents.play.ICenterGroupViewHandler;
import com.elvoro.view.contents.play.group.IWindowGroupViewHandler;
import com.elvoro.view.contents.play.group.IWindowStructViewHandler;
import com.elvoro.view.contents.play.group.OnWindowViewHandlerCallback;
import com.elvoro.view.contents.play.group.window.ARROW_ORIENTATION;
import com.elvoro.view.contents.play.group.window.NavigationPtzControllerView;
import com.elvoro.view.contents.play.group.window.WINDOW_MODE_ENUM;
import com.elvoro.view.contents.play.live.ptz.IPtzBtnGroupViewHandler;
import com.elvoro.view.contents.play.live.ptz.pop.PTZ_ACTION;
import com.elvoro.view.contents.play.live.ptz.pop.aperture.IAperturePopViewHandler;
import com.elvoro.view.contents.play.live.ptz.pop.focal.IFocalPopViewHandler;
import com.elvoro.view.contents.play.live.ptz.pop.focus.IFocusPopViewHandler;
import com.elvoro.view.contents.play.live.ptz.pop.preset.IPresetPopViewHandler;
import com.elvoro.view.contents.play.pop.ISingleChannelPopViewHandler;
import com.elvoro.view.contents.play.toolbar.IToolBarViewHandler;
import com.elvoro.view.contents.play.toolbar.dialog.IQualityCustomDialogViewHandler;
import com.elvoro.view.contents.play.toolbar.dialog.entity.QualityGroupType;
import com.elvoro.view.contents.play.toolbar.dialog.entity.ShowChannelCompress;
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
import com.elvoro.view.outInter.entity.UIPortInfo;
import com.elvoro.view.outInter.enumeration.WINDOW_STATUS;
import com.elvoro.view.string.ErrorStrManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class PlayMediator extends BaseMediator {
	/**
	 * Log tag used by the frame-rate line in the custom quality dialog listener.
	 */
	private static String TAG = "PlayMediator";
	/**
	 * Sentinel meaning no page is waiting from startPlayFromViewList; real page indexes are 0 or
	 * more.
	 */
	private static final int DEFAULT_VIEW_PAGE_VALUE = -1;
	/**
	 * Handlers read from the window group in the constructor; initData builds one PlayWindow per
	 * entry, in the same order.
	 */
	private final List<IWindowStructViewHandler> mWindowHandlerList;
	/**
	 * One PlayWindow per window handler, shared with the controls; WindowUtil.queryPlayWindow maps
	 * a handler or a player's display view back to its entry here.
	 */
	private final ArrayList<PlayWindow> mPlayWindowList = new ArrayList<PlayWindow>();
	private IWindowGroupViewHandler mWindowGroupViewHandler = null;
	private ICenterGroupViewHandler mCenterGroupViewHandler = null;
	private IToolBarViewHandler mToolBarViewHandler = null;
	/**
	 * Handler of the window the user last single-clicked, seeded from the group's selection in
	 * initData; most toolbar and PTZ listeners act on it.
	 */
	private IWindowStructViewHandler mCurrentContainer;
	private ISingleChannelPopViewHandler mSingleChannelPopViewHandler = null;
	private PlayControl mPlayControl = null;
	private CaptureControl mCaptureControl = null;
	private RecordControl mRecordControl = null;
	private SoundControl mSoundControl = null;
	private VoiceTalkControl mVoiceTalkControl = null;
	private QualityControl mQualityControl = null;
	private AlarmOutputControl mAlarmOutputControl = null;
	private EnLargeControl mEnLargeControl = null;
	private PTZControl mPTZControl = null;
	private OnDeletePlayCallback mOnDeletePlayCallback = null;
	/**
	 * Collects the custom-quality choices one field at a time. It is created once and reused, so
	 * fields the user does not touch keep their earlier values. It is applied only when the dialog
	 * confirms.
	 */
	private ShowChannelCompress mSelectedCompress = new ShowChannelCompress();
	private ARROW_ORIENTATION mLastOrientation = null;
	/**
	 * Preset number last reported by the preset scroller; it starts at 1 and goes out with every
	 * preset action.
	 */
	private int mPresetInt = 1;
	/**
	 * Last chosen scale mode; initData reapplies it to the toolbar through changeWinScale.
	 */
	private WIN_SCALE_MODE mScaleMode = WIN_SCALE_MODE.DEFAULT;

	/**
	 * Page from a saved view. The max-count listener uses it once in place of its own page
	 * argument and then resets it to the sentinel.
	 */
	private int startPlayFromViewCurPage = DEFAULT_VIEW_PAGE_VALUE;

	private IAperturePopViewHandler.OnAperturePopViewClickListener mAperturePopViewClickListener;
	private NavigationPtzControllerView.OnChangeNavArrowOrientationListener mChangeNavArrowOrientationListener;
	private RecordControl.IRecordStatusCallback mIRecordStatusCallback;
	private OnWindowViewHandlerCallback.OnChangeShowWindowMaxCountListener mChangeShowWindowMaxCountListener;
	private IFocalPopViewHandler.OnFocalPopViewClickListener mFocalPopViewClickListener;
	private IFocusPopViewHandler.OnFocusPopViewClickListener mFocusPopViewClickListener;
	private OnAlarmOutputControlListener mOnAlarmOutputControlListener;
	private IAlarmOutPopViewHandler.OnChangeAlarmOutListener mOnChangeAlarmOutListener;
	private ICollectFavouritePopViewHandler.OnChangeEditTextDialogListener mOnChangeEditTextDialogListener;
	private OnWindowViewHandlerCallback.OnChangeWindowScreenModeListener mOnChangeWindowScreenModeListener;
	private IScreenCountPopViewHandler.OnChangeScreenModeListener mOnChangeScreenModeListener;
	private IWindowScalePopViewHandler.OnChangeWinScaleListener mOnChangeWinScaleListener;
	private OnPlayControlCallback mOnPlayControlCallback;
	private IPicQualityPopViewHandler.OnChangePicQualityListener mOnChangePicQualityListener;
	private IQualityCustomDialogViewHandler.OnSelectedResultListener mOnSelectedResultListener;
	private BasePlayer.NoSpaceListener mOnRecordExceptionListener;
	private OnQualityControlListener mOnQualityControlListener;
	private IPresetPopViewHandler.OnPresetPopViewClickListener mPresetPopViewClickListener;
	private IPresetPopViewHandler.OnPresetPopViewScrollingListener mPresetPopViewScrollingListener;
	private IPtzBtnGroupViewHandler.OnClickListener mPtzButtonOnclickListener;
	private ISingleChannelPopViewHandler.OnStartPlayOnClickListener nOnStartPlayOnClickListener;
	private OnWindowViewHandlerCallback.OnEnlargeListener mOnEnlargeListener;
	private OnWindowViewHandlerCallback.OnViewGroupTouchEventListener mOnViewGroupTouchEventListener;
	private OnWindowViewHandlerCallback.OnSingleClickListener mOnSingleClickListener;
	private OnWindowViewHandlerCallback.OnWindowItemScreenEdgeListener mOnWindowItemScreenEdgeListener;
	private OnWindowViewHandlerCallback.OnWindowBtnClickListener mOnWindowRefreshBtnClickListener;
	private IToolBarViewHandler.OnItemClickListener mOnItemClickListener;
	private IVoicePopViewHandler.OnChangeVoiceListener mOnChangeVoicePopListener;
	private IVoiceTalkControlCallback mVoiceTalkControlCallback;
	private OnWindowViewHandlerCallback.OnWindowBtnClickListener mOnWindowItemAddChannelListener;
	private ICollectFavouritePopViewHandler.OnClickFavouriteTypeListener mOnClickFavouriteTypeListener;

	private OnPTZControlListener mOnPTZControlListener;

	/**
	 * Stores the view handlers and reads the handler list before initData, because initData builds
	 * the PlayWindows from that list. initData must run before setListener, since it creates both
	 * the listener objects and the controls that setListener registers them on. initRecordListener
	 * must also run before setListener, for the same reason.
	 */
	public PlayMediator(IWindowGroupViewHandler mWindowGroupViewHandler,
			ICenterGroupViewHandler mCenterGroupViewHandler,
			IToolBarViewHandler mToolBarViewHandler,
			ISingleChannelPopViewHandler mSingleChannelPopViewHandler) {
		this.mWindowGroupViewHandler = mWindowGroupViewHandler;
		this.mCenterGroupViewHandler = mCenterGroupViewHandler;
		this.mToolBarViewHandler = mToolBarViewHandler;
		this.mSingleChannelPopViewHandler = mSingleChannelPopViewHandler;
		mWindowHandlerList = this.mWindowGroupViewHandler
				.getWindowStructViewHandlerList();
		initData();
		initRecordListener();
		setListener();
	}

	/**
	 * 改变码流操作 如果正在录制则停止录制
	 */
	private void configurationStreamType(PlayWindow pw) {
		// The record button is cleared only when pw belongs to the selected window, so a stream
		// change on a background window leaves the toolbar alone.
		if (mRecordControl.isWindowRecording(pw)) {
			if (mRecordControl.stopRecord(pw)) {
				if (pw.getViewHandler() == mCurrentContainer) {
					mToolBarViewHandler.setToolbarActionSelected(
							TOOLBAR_ACTION_ENUM.RECORD, false);
				}
			}
		}
		// Play restarts on pw whether or not a recording was stopped; this path is reached from
		// the quality control's onStreamTypeChanged callback.
		mPlayControl.startPlayFromStreamConfig(pw);
	}

	/**
	 * Builds every listener object up front. initData calls this before constructing the controls,
	 * because PlayControl, RecordControl and VoiceTalkControl take some of these objects in their
	 * constructors and would otherwise receive null.
	 */
	private void initListener() {
		initOnPlayControlCallback();
		initVoiceTalkControlCallback();
		initOnRecordExceptionListener();
		initOnViewGroupTouchEventListener();
		initOnSingleClickListener();
		initOnWindowItemScreenEdgeListener();
		initOnWindowRefreshBtnClickListener();
		initToolbarOnItemClickListener();
		initOnChangePicQualityListener();
		initOnSelectedResultListener();
		initOnQualityControlListener();
		initOnChangeAlarmOutListener();
		initOnAlarmOutputControlListener();
		initOnChangeWinScaleListener();
		initOnWindowItemAddChannelListener();
		initOnChangeScreenModeListener();
		initOnEnlargeListener();
		initOnChangeNavArrowOrientationListener();
		initOnPTZControlListener();
		initPtzBtnOnClickListener();
		initOnFocalPopViewClickListener();
		initOnPresetPopViewClickListener();
		initOnFocusPopViewClickListener();
		initOnAperturePopViewClickListener();
		initOnPresetPopViewScrollingListener();
		initOnChangeShowWindowMaxCountListener();
		initOnClickFavouriteTypeListener();
		initOnChangeEditTextDialogListener();
		initOnStartPlayOnClickListener();
		initOnChangeVoicePopListener();
		initOnChangeWindowScreenModeListener();
	}

	/**
	 * Receives alarm output results from AlarmOutputControl and does nothing with OSD updates.
	 */
	private void initOnAlarmOutputControlListener() {
		mOnAlarmOutputControlListener = new OnAlarmOutputControlListener() {
			public void updateOSD(String osd) {
			}

			// The pop's list is refreshed on every call, but the pop opens only for a non-empty
			// list. This is the second half of the ALARM toolbar click, which itself only requests
			// the list.
			public void setOutputAlarmList(ArrayList<UIAlarmOutInfo> list) {
				mToolBarViewHandler.getAlarmOutPopViewHandler()
						.initAlarmOutInfoList(list);
				if (list.size() > 0)
					mToolBarViewHandler
							.showToolbarPopView(TOOLBAR_ACTION_ENUM.ALARM);
			}

			// Redraws the pop after an output's state changes, without loading a new list.
			public void NotifyOutAlarmList() {
				mToolBarViewHandler.getAlarmOutPopViewHandler()
						.notifyChangeData();
			}
		};
	}

	private void initOnAperturePopViewClickListener() {
		mAperturePopViewClickListener = new IAperturePopViewHandler.OnAperturePopViewClickListener() {

			@Override
			public void OnAperturePopViewClick(int option) {
				// Options 0 and 1 send the same iris code with the flag true and then false,
				// option 2 sends a different code with false, and any other option does nothing.
				switch (option) {
				case 0:
					mPTZControl.IrisAction(13, true);
					break;
				case 1:
					mPTZControl.IrisAction(13, false);
					break;
				case 2:
					mPTZControl.IrisAction(14, false);
					break;
				default:
					break;
				}
			}
		};
	}

	private void initOnChangeAlarmOutListener() {
		mOnChangeAlarmOutListener = new IAlarmOutPopViewHandler.OnChangeAlarmOutListener() {

			@Override
			public void onChangeAlarmOut(UIAlarmOutInfo alarm, boolean isChecked) {
				// The checked flag is not passed on; only the alarm info object reaches
				// setOutputAlarm.
				mAlarmOutputControl.setOutputAlarm(alarm);
			}
		};
	}

	private void initOnChangeEditTextDialogListener() {
		mOnChangeEditTextDialogListener = new ICollectFavouritePopViewHandler.OnChangeEditTextDialogListener() {

			@Override
			public void onEditTextChange(String viewPortName,
                     ICollectFavouritePopViewHandler.OnResultCallback resultCallback) {

				// The name is passed to doFavoriteView with the current screen page and the stored
				// window mode.
				int curScreenPage = mWindowGroupViewHandler.getCurrScreenPage();
				int windowMode = LiveViewMemory.getInstance().getWindowMode();
				if (mPlayControl.doFavoriteView(viewPortName, curScreenPage,
						windowMode)) {
					mToolBarViewHandler
							.startCollectAnimation(COLLECT_TYPE.VIEW_PORT,
									mWindowGroupViewHandler);
					// A null message tells the dialog the save worked. On failure the text comes
					// from the last recorded error code.
					resultCallback.onResult(null);
				} else {
					resultCallback.onResult(ErrorStrManager
							.getErrorString(LastErrorHolder.getInstance()
									.getCode()));
				}
			}
		};
	}

	private void initOnChangeNavArrowOrientationListener() {
		mChangeNavArrowOrientationListener = new NavigationPtzControllerView.OnChangeNavArrowOrientationListener() {
			@Override
			public void onChangeFinish() {
				// When the drag ends, the arrow overlay is hidden and an arrow action is sent with
				// the flag true, using the orientation held in mLastOrientation.
				mCurrentContainer.getPtzArrowViewHandler().hidePtzArrow();
				mPTZControl.ArrawAction(mLastOrientation,
						3, true, false);
			}

			@Override
			public void onChangeOrientation(ARROW_ORIENTATION orientation,
					float degrees) {
				// Arrows and PTZ moves are sent only while the selected window is playing. The
				// same value 3 goes out here and in the finish call.
				if (mCurrentContainer.getCurrWindowStatus().equals(
						WINDOW_STATUS.PLAYING)) {
					mCurrentContainer.getPtzArrowViewHandler().showPtzArrow(
							orientation);
					mPTZControl.ArrawAction(orientation,
							3, false, false);
				}
			}

		};
	}

	private void initOnChangePicQualityListener() {
		mOnChangePicQualityListener = new IPicQualityPopViewHandler.OnChangePicQualityListener() {
			@Override
			public void onChangePicQuality(QUALITY_MODE mode) {
				// Nothing happens without a selected window. The window quality and the toolbar
				// icon, indexed by the mode's ordinal, are set before the stream switch.
				if (mCurrentContainer != null) {
					mCurrentContainer.setCurrWindowQuality(mode);
					mToolBarViewHandler.setToolBarActionImage(
							TOOLBAR_ACTION_ENUM.QUALITY, mode.ordinal());
					switch (mode) {
					// FLUENT maps to the sub stream and CLEAR to the main stream; both close the
					// pop straight away.
					case FLUENT:
						mQualityControl
								.switchStreamType(streamType.SUB);
						mToolBarViewHandler
								.hideToolbarPopView(TOOLBAR_ACTION_ENUM.QUALITY);
						break;
					case CLEAR:
						mQualityControl
								.switchStreamType(streamType.MAIN);
						mToolBarViewHandler
								.hideToolbarPopView(TOOLBAR_ACTION_ENUM.QUALITY);
						break;
					case CUSTOM:
						// CUSTOM runs the channel ability query as an AsyncTask on
						// THREAD_POOL_EXECUTOR. The query stays off the UI thread and does not
						// queue behind other tasks on the default serial executor, while
						// onPreExecute and onPostExecute run on the UI thread around it.
						new AsyncTask<Object, Object, Boolean>() {
							@Override
							protected Boolean doInBackground(
									Object... param) {
								// Runs off the UI thread; its boolean decides which branch
								// onPostExecute takes.
								return mQualityControl.getChannelAbility();
							}

							@Override
							protected void onPostExecute(
									Boolean result) {
								mToolBarViewHandler
										.getPicQualityPopViewHandler()
										.hideWaitingDialog();
								// On success the dialog is filled with group info 3. On failure
								// the dialog closes, and the last error text is stored on the
								// selected window and shown through the OSD manager.
								if (result) {
									mToolBarViewHandler
											.getPicQualityPopViewHandler()
											.addCustomQualityDialogData(
													mQualityControl
															.getUIQualityGroupInfo(3));
								} else {
									mToolBarViewHandler
											.getPicQualityPopViewHandler()
											.hideCustomQualityDialog();
									String errorString = ErrorStrManager
											.getErrorString(LastErrorHolder
													.getInstance()
													.getCode());
									WINDOW_STATUS status = mCurrentContainer
											.getCurrWindowStatus();
									PlayWindow queryPlayWindow = WindowUtil
											.queryPlayWindow(
													mPlayWindowList,
													mCurrentContainer);
									queryPlayWindow
											.setOSDTempStr(errorString);
									OSDManager
											.getInstance()
											.windowOSDErrorCode(
													queryPlayWindow);
								}
							}

							@Override
							protected void onPreExecute() {
								// Closes the quality pop and shows a waiting indicator and an
								// empty custom dialog before the query starts, so the dialog frame
								// appears at once and is filled later.
								mToolBarViewHandler
										.hideToolbarPopView(TOOLBAR_ACTION_ENUM.QUALITY);
								mToolBarViewHandler
										.getPicQualityPopViewHandler()
										.showWaitingDialog();
								mToolBarViewHandler
										.getPicQualityPopViewHandler()
										.showEmptyCustomQualityDialog();
							}
						}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						break;
					}
				}
			}
		};
	}

	private void initOnChangeScreenModeListener() {
		mOnChangeScreenModeListener = new IScreenCountPopViewHandler.OnChangeScreenModeListener() {
			@Override
			public void onChangeScreenMode(WINDOW_MODE_ENUM mode) {
				// The new layout is applied first, then the visible window count is reset from the
				// play status, then the split size is logged to analytics.
				mWindowGroupViewHandler.setWindowScreenMode(mode);
				mWindowGroupViewHandler.setShowWindowMaxCount(WindowUtil
						.getMaxShowWindowCount(mPlayControl.getPlayStatus()));
				mToolBarViewHandler
						.hideToolbarPopView(TOOLBAR_ACTION_ENUM.SCREEN_MODE);
				FlurryUtil.getInstance().logSplitMode(mode.getScreenNum());
			}
		};
	}

	private void initOnChangeShowWindowMaxCountListener() {
		mChangeShowWindowMaxCountListener = new OnWindowViewHandlerCallback.OnChangeShowWindowMaxCountListener() {
			@Override
			public void onChangeMaxCount(
					IWindowStructViewHandler currHandler,
					int lastPage, int currentPage,
					WINDOW_MODE_ENUM oldMode,
					WINDOW_MODE_ENUM newMode) {
				// The target page is clamped to the last valid page for the new mode. For example,
				// with 3 pages (maxCount 3) and a current page of 5, the page becomes 2.
				int maxCount = WindowUtil.getMaxPageCount(
						newMode.getScreenNum(),
						mPlayControl.getPlayStatus());
				// A page stored by startPlayFromViewList wins once and is then cleared, so later
				// mode changes fall back to the page the group reports.
				int screenNum;
				if (startPlayFromViewCurPage != DEFAULT_VIEW_PAGE_VALUE) {
					screenNum = startPlayFromViewCurPage;
					startPlayFromViewCurPage = DEFAULT_VIEW_PAGE_VALUE;
				} else {
					screenNum = currentPage;
				}
				if (currentPage >= maxCount) {
					screenNum = maxCount - 1;
				}
				// Saves the mode and page, restarts play when resumed, and refreshes the toolbar
				// for the handler the group passes as current.
				PlayMediator.this.onChangeMaxCount(newMode.getScreenNum(), screenNum);
				windowSelectedAction(currHandler);
			}

		};
	}

	private void initOnChangeVoicePopListener() {
		mOnChangeVoicePopListener = new IVoicePopViewHandler.OnChangeVoiceListener() {
			@Override
			public void onChangeVoice(VOICE_MODE mode) {
				// A null mode means the pop closed without a choice, so the icon returns to the
				// NVR_DVR image. A real choice closes the pop and opens that kind of two-way
				// audio.
				if (mode == null) {
					mToolBarViewHandler.setToolBarActionImage(
							TOOLBAR_ACTION_ENUM.VOICE_TALK,
							VOICE_MODE.NVR_DVR.ordinal());
				} else {
					mToolBarViewHandler
							.hideToolbarPopView(TOOLBAR_ACTION_ENUM.VOICE_TALK);
					voiceAction(mode);
				}
			}
		};
	}

	private void initOnChangeWinScaleListener() {
		mOnChangeWinScaleListener = new IWindowScalePopViewHandler.OnChangeWinScaleListener() {
			@Override
			public void onChangeWinScale(WIN_SCALE_MODE mode) {
				// The player scale changes first, then the pop closes, then the mode is remembered
				// for initData, and finally the toolbar icon and pop selection are updated.
				mPlayControl.changeWindowScale(mode);
				mToolBarViewHandler
						.hideToolbarPopView(TOOLBAR_ACTION_ENUM.SCALE_MODE);
				mScaleMode = mode;
				changeWinScale(mode);
			}
		};
	}

	private void initOnChangeWindowScreenModeListener() {
		mOnChangeWindowScreenModeListener = new OnWindowViewHandlerCallback.OnChangeWindowScreenModeListener() {
			@Override
			public void onChangeMode(int lastPage, int currentPage,
                    WINDOW_MODE_ENUM currWindowScreenMode, WINDOW_MODE_ENUM changingScreenMode) {
			}
		};
	}
	private void initOnClickFavouriteTypeListener() {
		mOnClickFavouriteTypeListener = new ICollectFavouritePopViewHandler.OnClickFavouriteTypeListener() {

			@Override
			public void onClickFavouriteType(COLLECT_TYPE type) {
				// The pop closes first, so a click during manual pause still dismisses it even
				// though nothing is saved.
				mToolBarViewHandler
						.hideToolbarPopView(TOOLBAR_ACTION_ENUM.FAVOURITE);
				PLAY_STATUS_ENUM playStatus = mPlayControl.getPlayStatus();
				if (playStatus == PLAY_STATUS_ENUM.PLAY_STATUS_MANUAL_PAUSE) {
					return;
				}
				switch (type) {
				case FAVOURITE:
					// The animation runs only when the channel was saved.
					if (mPlayControl.doFavoriteChannel()) {
						mToolBarViewHandler
								.startCollectAnimation(COLLECT_TYPE.FAVOURITE,
										mWindowGroupViewHandler);
					}
					break;
				case VIEW_PORT:
					// A view can be named only when at least one memory channel exists; the
					// dialog's text comes back through onEditTextChange.
					if (MemoryChannelManager.getInstance().getCount() > 0) {
						mToolBarViewHandler
								.getCollectFavouritePopViewHandler()
								.showEditTextDialog();
					}
					break;
				}
			}

		};
	}

	private void initOnEnlargeListener() {
		mOnEnlargeListener = new OnWindowViewHandlerCallback.OnEnlargeListener() {
			@Override
			public void onClosedEnlarge(IWindowStructViewHandler whSelf) {
				mEnLargeControl.setDisplayRegion(false, null, null, -1);
			}


			@Override
			public void onChangeEnlarge(IWindowStructViewHandler whSelf,
                                        RectF triangularFigureRectF, RectF windowRect, float scaleValue) {
				// Each zoom update forwards the indicator rectangle, the window bounds and the
				// scale factor to the zoom control, which points at the selected window.
				mEnLargeControl.setDisplayRegion(true, triangularFigureRectF,
						windowRect, scaleValue);
			}
		};
	}

	private void initOnFocalPopViewClickListener() {
		mFocalPopViewClickListener = new IFocalPopViewHandler.OnFocalPopViewClickListener() {
			@Override
			public void OnFocalPopViewClick(int option) {
				// Option 0 hides the focal arrow and sends code 10 with the flag true. Options 1
				// and 2 act only while the selected window plays: each shows the arrow with its
				// direction flag and sends code 9 or 10 with false. Other options do nothing.
				switch (option) {
				case 0:
					mCurrentContainer.getPtzArrowViewHandler()
							.hideFocalLengthArrow();
					mPTZControl.ZoomAction(10, true);
					break;
				case 1:
					if (mCurrentContainer.getCurrWindowStatus().equals(
							WINDOW_STATUS.PLAYING)) {
						mCurrentContainer.getPtzArrowViewHandler()
								.showFocalLengthArrow(true);
						mPTZControl.ZoomAction(9, false);
					}
					break;
				case 2:
					if (mCurrentContainer.getCurrWindowStatus().equals(
							WINDOW_STATUS.PLAYING)) {
						mCurrentContainer.getPtzArrowViewHandler()
								.showFocalLengthArrow(false);
						mPTZControl.ZoomAction(10, false);
					}
					break;
				default:
					break;
				}
			}
		};
	}

	private void initOnFocusPopViewClickListener() {
		mFocusPopViewClickListener = new IFocusPopViewHandler.OnFocusPopViewClickListener() {
			@Override
			public void OnFocusPopViewClick(int option) {
				// Options 0 and 1 send code 11 with true and false, and option 2 sends code 12
				// with false. Unlike the focal handler, this one makes no window status check.
				switch (option) {
				case 0:
					mPTZControl.FocusAction(11, true);
					break;
				case 1:
					mPTZControl.FocusAction(11, false);
					break;
				case 2:
					mPTZControl.FocusAction(12, false);
					break;
				default:
					break;
				}
			}
		};
	}

	private void initOnPTZControlListener() {
		mOnPTZControlListener = new OnPTZControlListener() {
			@Override
			public void showAutoButtonSelected(boolean autoSrlected) {
				mCenterGroupViewHandler
						.getWindowGroupPtzControlViewHandler()
						.getPtzBtnGroupViewHandler()
						.setPtzBtnSelected(PTZ_ACTION.AUTO, autoSrlected);
			}
		};
	}

	private void initOnPlayControlCallback() {
		mOnPlayControlCallback = new OnPlayControlCallback() {
			// Time of the most recent finished start in any window; it stays 0 until the first
			// start finishes, which keeps onStopFinishUI from logging before any start. With
			// several windows, each start overwrites it.
			long start;

			@Override
			public void onStartPrepare(PlayWindow targetPlayWindow) {
				// Two-way audio on the target window is closed before a new stream starts there.
				mVoiceTalkControl.closeVoiceTalk(targetPlayWindow);

			}

			@Override
			public void onStartFinishUI(boolean success, int errorCode,
					BasePlayer basePlayer) {
				// The player is mapped back to its window through its display view, and the
				// toolbar is refreshed only when that window is the selected one.
				PlayWindow queryPlayWindow = WindowUtil.queryPlayWindow(mPlayWindowList, basePlayer.getDisplayView());
				IWindowStructViewHandler viewHandler = queryPlayWindow.getViewHandler();
				if (mCurrentContainer == viewHandler) {
					windowSelectedAction(mCurrentContainer);
				}
				// The screen is kept on while at least one window plays.
				if (mPlayControl.isHaveWindowPlaying()){
					Z.utils().screenLock().keepScreenOn();
				}
				// The timer is reset on failed starts as well, since success is not checked.
				start = SystemClock.uptimeMillis();
			}

			@Override
			public void onStopPrepareUI(PlayWindow targetPlayWindow) {
				// Two-way audio is closed before the window stops.
				mVoiceTalkControl.closeVoiceTalk(targetPlayWindow);
			}

			@Override
			public void onStopFinishUI(BasePlayer basePlayer) {
				// Screen-on is released once no window is playing.
				if (!mPlayControl.isHaveWindowPlaying()) {
					Z.utils().screenLock().cancelKeepScreenOn();
				}
				PlayWindow queryPlayWindow = WindowUtil.queryPlayWindow(mPlayWindowList, basePlayer.getDisplayView());
				IWindowStructViewHandler viewHandler = queryPlayWindow.getViewHandler();
				if (mCurrentContainer == viewHandler) {
					windowSelectedAction(mCurrentContainer);
				}
				// Viewing time is logged only when a start was recorded, the window has a device,
				// and at least 3000 ms have passed. Device type 0 is logged as a local device, any
				// other type as an OBLATIX device.
				long now = SystemClock.uptimeMillis() - start;
				// For example, a start at 10000 ms and a stop at 15500 ms logs 5500. A stop at
				// 12000 ms gives 2000, so nothing is logged.
				if (start != 0 && queryPlayWindow.getDevice() != null && now >= 3000) {
					if (queryPlayWindow.getDevice().getDeviceType() == 0) {
						FlurryUtil.getInstance().logLocalDeviceLiveViewTime(now);
					} else {
						FlurryUtil.getInstance().logOBLATIXDeviceLiveViewTime(now);
					}
				}
			}

			@Override
			public void onPlayFinishedUI(BasePlayer basePlayer) {

			}
		};
	}

	private void initOnPresetPopViewClickListener() {
		mPresetPopViewClickListener = new IPresetPopViewHandler.OnPresetPopViewClickListener() {
			@Override
			public void OnPresetPopViewClick(int option) {
				// Preset actions need a selected window. Options 1, 2 and 3 send codes 19, 20 and
				// 21 with the preset number from the scroller, and other options do nothing.
				if (mCurrentContainer != null) {
					switch (option) {
					case 1:
						mPTZControl.ptzPresetAction(
								19,
								mPresetInt);
						break;
					case 2:
						mPTZControl.ptzPresetAction(
								20,
								mPresetInt);
						break;
					case 3:
						mPTZControl.ptzPresetAction(
								21,
								mPresetInt);
						break;
					default:
						break;
					}
				}
			}

		};
	}

	private void initOnPresetPopViewScrollingListener() {
		mPresetPopViewScrollingListener = new IPresetPopViewHandler.OnPresetPopViewScrollingListener() {

			@Override
			public void onScrollingFinished(int preset) {
				// Only this overload stores anything; the other scrolling callbacks are ignored.
				mPresetInt = preset;
			}

			@Override
			public void onScrollingStarted(int start, int currentPreset) {
			}

			@Override
			public void onScrollingFinished(int start, int totalcurrentPreset) {
			}
		};
	}

	private void initOnQualityControlListener() {
		mOnQualityControlListener = new OnQualityControlListener() {
			// Each stream type maps to one quality item: main to CLEAR, sub to FLUENT and custom
			// to CUSTOM.
			@Override
			public void setMainStreamButtonEnabled(boolean enable) {
				mToolBarViewHandler
						.getPicQualityPopViewHandler()
						.setPicQualityItemEnable(QUALITY_MODE.CLEAR, enable);
			}

			@Override
			public void setMainStreamButtonSelected() {
				mToolBarViewHandler
						.getPicQualityPopViewHandler()
						.updatePicQualityMode(QUALITY_MODE.CLEAR);
			}

			@Override
			public void setCustomStreamButtonEnabled(boolean enable) {
				mToolBarViewHandler
						.getPicQualityPopViewHandler()
						.setPicQualityItemEnable(QUALITY_MODE.CUSTOM, enable);
			}

			@Override
			public void setSubStreamButtonEnabled(boolean enable) {
				mToolBarViewHandler
						.getPicQualityPopViewHandler()
						.setPicQualityItemEnable(QUALITY_MODE.FLUENT, enable);
			}

			@Override
			public void setSubStreamButtonSelected() {
				mToolBarViewHandler
						.getPicQualityPopViewHandler()
						.updatePicQualityMode(QUALITY_MODE.FLUENT);
			}

			@Override
			public void onStreamTypeChanged(PlayWindow win) {
				// A stream switch on any window goes through configurationStreamType, which stops
				// recording there before restarting play.
				configurationStreamType(win);
			}

			@Override
			public void onCloseEnlarge(PlayWindow targetPlayWindow) {
				// Acts only when the window is zoomed. Enlargement is disabled and then re-enabled
				// on the handler, so it ends up enabled, and the control's display region is
				// switched off.
				if (targetPlayWindow != null
						&& mEnLargeControl != null
						&& targetPlayWindow.getViewHandler()
								.isOpenEnlarge()) {
					targetPlayWindow.getViewHandler()
							.setOpenEnlargeEnable(false);
					targetPlayWindow.getViewHandler().setOpenEnlargeEnable(true);
					mEnLargeControl.setDisplayRegion(false, null, null, -1);
				}
			}
		};
	}

	private void initOnRecordExceptionListener() {
		mOnRecordExceptionListener = new BasePlayer.NoSpaceListener() {
			@Override
			public void onNoSpaceUI(BasePlayer basePlayer) {
				// When a recording stops because storage is full, the toolbar is refreshed if that
				// window is selected, so the record button reflects isCurWindowRecording again.
				PlayWindow queryPlayWindow = WindowUtil.queryPlayWindow(mPlayWindowList, basePlayer.getDisplayView());
				if (mCurrentContainer == queryPlayWindow.getViewHandler()) {
					windowSelectedAction(mCurrentContainer);
				}
			}
		};
	}

	private void initOnSelectedResultListener() {
		mOnSelectedResultListener = new IQualityCustomDialogViewHandler.OnSelectedResultListener() {
			@Override
			public void onSelectedResult(QualityGroupType parentType,
                    UIQualityChildInfo childInfo) {
				// Both arguments null is the confirm signal, which applies the collected selection
				// to the selected window's stream. Otherwise the child's value index is stored in
				// the field named by the parent type, and nothing is applied yet.
				if (parentType == null && childInfo == null) {
					if (mCurrentContainer != null
							&& mSelectedCompress != null) {
						mQualityControl
								.setStreamQuality(mSelectedCompress);
					}
				} else {
					switch (parentType) {
					case STREAM:
						mSelectedCompress.setStreamType(childInfo
								.getValueIndex());
						break;
					case RESOLUTION:
						mSelectedCompress
								.setResolutionIndex(childInfo
										.getValueIndex());
						break;
					case FRAMERATE:
						mSelectedCompress
								.setFrameRateIndex(childInfo.getValueIndex());
						Z.log().i(TAG, "frameRate index is" + childInfo.getValueIndex());
						break;
					case BITRATE:
						mSelectedCompress.setBitrateIndex(childInfo
								.getValueIndex());
						break;
					default:
						break;
					}
				}
			}

			@Override
			public void onChangeStream(UIQualityChildInfo childInfo) {
				// A stream value index of 1 loads group info 1 into the dialog; any other index
				// loads group info 0.
				if (childInfo.getValueIndex() == 1) {
					mToolBarViewHandler
							.getPicQualityPopViewHandler()
							.addCustomQualityDialogData(
									mQualityControl
											.getUIQualityGroupInfo(1));
				} else {
					mToolBarViewHandler
							.getPicQualityPopViewHandler()
							.addCustomQualityDialogData(
									mQualityControl
											.getUIQualityGroupInfo(0));
				}
			}
		};
	}

	private void initOnSingleClickListener() {
		mOnSingleClickListener = new OnWindowViewHandlerCallback.OnSingleClickListener() {
			@Override
			public void onWindowSingleClick(
					IWindowStructViewHandler windowStructViewHandler) {
				// The controls and toolbar switch to the clicked window before mCurrentContainer
				// is updated.
				windowSelectedAction(windowStructViewHandler);
				mCurrentContainer = windowStructViewHandler;
			}
		};
	}

	private void initOnStartPlayOnClickListener() {
		nOnStartPlayOnClickListener = new ISingleChannelPopViewHandler.OnStartPlayOnClickListener() {
			@Override
			public void onStartSelected(Date date, UIChannelInfo selectedChannel) {
				// The channel is bound to the window currently selected in the group; the date
				// argument is not used.
				selectedChannel.setWindowSerial(mWindowGroupViewHandler
						.getCurrSelectedWindowStructViewHandler()
						.getWindowSerial());
				startPlayFromSingleChannel(selectedChannel);
			}
		};
	}

	private void initOnViewGroupTouchEventListener() {
		mOnViewGroupTouchEventListener = new OnWindowViewHandlerCallback.OnViewGroupTouchEventListener() {
			@Override
			public void onReplaceWindowItem(int curScreenNum,
                                            IWindowStructViewHandler sourceHandler,
                                            IWindowStructViewHandler targetHandler) {
			}

			@Override
			public void onDoubleClick(int curScreenNum,
					IWindowStructViewHandler windowStructViewHandler,
                    WINDOW_MODE_ENUM preWindowMODE, WINDOW_MODE_ENUM currWindowMode) {
				// A double click changes the layout, so the visible window count is recomputed
				// from the play status.
				mWindowGroupViewHandler
						.setShowWindowMaxCount(WindowUtil
								.getMaxShowWindowCount(mPlayControl
										.getPlayStatus()));
			}

			@Override
			public void onSnapToScreenEnd(int lastScreenPage, int currentScreenPage,
                    IWindowStructViewHandler currHandler,
                    WINDOW_MODE_ENUM windowMode, int screenCount) {
				// Only a real page change recomputes the visible count; snapping back to the same
				// page does nothing.
				if (lastScreenPage != currentScreenPage) {
					mWindowGroupViewHandler
							.setShowWindowMaxCount(WindowUtil
									.getMaxShowWindowCount(mPlayControl
											.getPlayStatus()));
				}
			}

			@Override
			public void onLongPress(
					IWindowStructViewHandler newHandler) {
			}

			@Override
			public void onLongPressEnd(int currentPage, IWindowStructViewHandler draggedWindowViewHandler, IWindowStructViewHandler targetWindowViewHandler) {
				// A swap needs both handlers and is refused during manual pause. Both handlers and
				// the window list go to exchangeWindow.
				if (draggedWindowViewHandler != null && targetWindowViewHandler != null) {
					PLAY_STATUS_ENUM playStatus = mPlayControl.getPlayStatus();
					if (playStatus == PLAY_STATUS_ENUM.PLAY_STATUS_MANUAL_PAUSE) {
						return;
					}
					WindowUtil.exchangeWindow(draggedWindowViewHandler, targetWindowViewHandler,
							mPlayWindowList);
				}
			}
		};
	}

	private void initOnWindowItemAddChannelListener() {
		mOnWindowItemAddChannelListener = new OnWindowViewHandlerCallback.OnWindowBtnClickListener() {
			@Override
			public void onWindowBtnClick(IWindowStructViewHandler handler) {
				// Opens the channel picker anchored to the empty window's add view; a picked
				// channel arrives in onStartSelected.
				mSingleChannelPopViewHandler.showPop(handler.getAddView());
			}
		};
	}

	private void initOnWindowItemScreenEdgeListener() {
		mOnWindowItemScreenEdgeListener = new OnWindowViewHandlerCallback.OnWindowItemScreenEdgeListener() {
			// Set by onTop when the drag reaches the delete area. onFinish deletes only when this
			// is true. It is cleared at the end of onFinish.
			boolean mIsReady = false;
			@Override
			public void onTop(
					IWindowStructViewHandler windowStructViewHandler) {
				// Without a delete callback the drag-to-delete flow does nothing here.
				if (null == mOnDeletePlayCallback) {
					return;
				}

				// The check uses the selected window rather than the dragged handler, and skips
				// windows with no device or channel bound. A null handler means the drag left the
				// delete area.
				PlayWindow queryPlayWindow = WindowUtil.queryPlayWindow(mPlayWindowList, mCurrentContainer);
				if (queryPlayWindow.getDevice() == null || queryPlayWindow.getChannel() == null) {
					return;
				}
				if (null == windowStructViewHandler) {
					mOnDeletePlayCallback.deletePlayPre();
					mIsReady = false;
				} else {
					mOnDeletePlayCallback.deletePlayReady();
					mIsReady = true;
				}
			}

			@Override
			public void onRight(IWindowStructViewHandler windowStructViewHandler) {
			}

			@Override
			public void onFinish(
					IWindowStructViewHandler windowStructViewHandler) {
				// Deletes only when the drag was released in the delete area. The visible count
				// goes to the group only when it is still positive and has changed: 9 before and 8
				// after sets 8, while 1 before and 0 after leaves the group unchanged.
				if (mIsReady) {
					if (null != windowStructViewHandler) {
						int maxShowWindowCountPre = WindowUtil.getMaxShowWindowCount(mPlayControl.getPlayStatus());
						PlayWindow queryPlayWindow = WindowUtil.queryPlayWindow(mPlayWindowList, windowStructViewHandler);
						mPlayControl.stopPlay(queryPlayWindow, STOPPLAY_CHANNEL_ACTION_ENUM.DELETE_CHANNEL_3, true);
						int maxShowWindowCountAfter = WindowUtil.getMaxShowWindowCount(mPlayControl.getPlayStatus());
						if (WindowUtil.getMaxShowWindowCount(mPlayControl.getPlayStatus()) > 0 && maxShowWindowCountAfter != maxShowWindowCountPre) {
							mWindowGroupViewHandler.setShowWindowMaxCount(WindowUtil.getMaxShowWindowCount(mPlayControl.getPlayStatus()));
						}
					}
				}
				// The ready flag is cleared on every release, and the done callback fires whenever
				// one is set, whether or not a window was deleted.
				mIsReady = false;
				if (mOnDeletePlayCallback != null) {
					mOnDeletePlayCallback.deletePlayDone();
				}
			}

			@Override
			public void onLeft(IWindowStructViewHandler windowStructViewHandler) {

			}
		};
	}

	private void initOnWindowRefreshBtnClickListener() {
		mOnWindowRefreshBtnClickListener = new OnWindowViewHandlerCallback.OnWindowBtnClickListener() {
			@Override
			public void onWindowBtnClick(IWindowStructViewHandler handler) {
				// Play restarts for the window identified by its serial number.
				mPlayControl.startPlayFromRefresh(handler
						.getWindowSerial());
			}
		};
	}

	private void initPtzBtnOnClickListener() {
		mPtzButtonOnclickListener = new IPtzBtnGroupViewHandler.OnClickListener() {
			@Override
			public void onClick(IPtzBtnGroupViewHandler ptzGroupHandler,
                    PTZ_ACTION action) {
				switch (action) {
				case AUTO:
					// AUTO follows the button's selected state; every other PTZ button opens its
					// pop instead.
					if (ptzGroupHandler.getPtzBtnSelected(action)) {
						mPTZControl.AutoAction(true);
					} else {
						mPTZControl.AutoAction(false);
					}
					break;
				default:
					ptzGroupHandler.showPtzPopView(action);
					break;
				}
			}
		};
	}

	private void initRecordListener() {
		mIRecordStatusCallback = new RecordControl.IRecordStatusCallback() {
			@Override
			public void onRecordStatus(boolean isWithWindowRecord) {
				// The flag argument is ignored; the button follows the selected window's recording
				// state.
				mToolBarViewHandler.setToolbarActionSelected(
						TOOLBAR_ACTION_ENUM.RECORD,
						mRecordControl.isCurWindowRecording());
			}
		};
	}

	private void initToolbarOnItemClickListener() {
		mOnItemClickListener = new IToolBarViewHandler.OnItemClickListener() {
			@Override
			public void onItemClick(TOOLBAR_ACTION_ENUM item) {
				// The label stays empty for unlisted items, a failed capture and a refused record,
				// and it is logged in every case.
				String analysisField = "";
				switch (item) {
				case SCREEN_MODE:
					analysisField = "Split Mode";
					mToolBarViewHandler
							.showToolbarPopView(TOOLBAR_ACTION_ENUM.SCREEN_MODE);

					break;
				case SCALE_MODE:
					analysisField = "Aspect Ratio";
					mToolBarViewHandler
							.showToolbarPopView(TOOLBAR_ACTION_ENUM.SCALE_MODE);
					break;
				case FAVOURITE:
					analysisField = "Collection";
					mToolBarViewHandler
							.showToolbarPopView(TOOLBAR_ACTION_ENUM.FAVOURITE);
					break;
				case SOUND:
					analysisField = "Audio Control";
					soundAction();
					break;
				case QUALITY:
					analysisField = "Quality Configuration";
					qualityAction();
					break;
				case VOICE_TALK:
					analysisField = "Two-way Audio";
					voiceAction(null);
					break;
				case PTZ:
					analysisField = "PTZ";
					// Closing the PTZ panel also clears the AUTO button; opening it only marks the
					// toolbar item.
					if (mCurrentContainer != null) {
						if (mCenterGroupViewHandler
								.getWindowGroupPtzControlViewHandler()
								.isShown()) {
							mToolBarViewHandler.setToolbarActionSelected(item,
									false);
							mCenterGroupViewHandler
									.getWindowGroupPtzControlViewHandler()
									.dismiss();
							mCenterGroupViewHandler
									.getWindowGroupPtzControlViewHandler()
									.getPtzBtnGroupViewHandler()
									.setPtzBtnSelected(PTZ_ACTION.AUTO, false);
						} else {
							mToolBarViewHandler.setToolbarActionSelected(item,
									true);
							mCenterGroupViewHandler
									.getWindowGroupPtzControlViewHandler()
									.show();
						}
					}
					break;
				case CAPTURE_PIC:
					// The label is set only when the capture succeeded.
					if (mCaptureControl.capture()) {
						analysisField = "Capture";
					}
					break;
				case ALARM:
					analysisField = "Alarm Output";
					// When the pop is hidden, this only requests the list; setOutputAlarmList
					// opens the pop later if the list is not empty.
					if (mCurrentContainer != null) {
						if (!mToolBarViewHandler.getAlarmOutPopViewHandler()
								.isShown()) {
							mAlarmOutputControl.getAlarmOutputList();
						} else {
							mToolBarViewHandler
									.hideToolbarPopView(TOOLBAR_ACTION_ENUM.ALARM);
						}
					}
					break;
				case RECORD:
					// recordAction returns true whenever a start or stop was attempted, even one
					// that failed.
					if (recordAction()) {
						analysisField = "Record";
					}
					break;
				case STOP_ALL:
					analysisField = "Stop Live View";
					// Toggles between manual pause and resume, then reads the status back, so the
					// button is selected exactly when playback is manually paused. With no memory
					// channels nothing toggles and the button is cleared.
					pauseOrResumeFromManual();
					PLAY_STATUS_ENUM playStatus = mPlayControl.getPlayStatus();
					boolean pause = false;
					if (playStatus == PLAY_STATUS_ENUM.PLAY_STATUS_MANUAL_PAUSE) {
						pause = true;
					}
					mToolBarViewHandler.setToolbarActionSelected(item, pause);
					break;

				default:
					break;
				}
				FlurryUtil.getInstance().logToolBarFunc(analysisField);
			}
		};
	}

	private void initVoiceTalkControlCallback() {
		mVoiceTalkControlCallback = new IVoiceTalkControlCallback() {

			@Override
			public void onOpenVoiceTalk() {
				// Opening or closing two-way audio points the sound control at the selected window
				// again.
				PlayWindow queryPlayWindow = WindowUtil.queryPlayWindow(mPlayWindowList, mCurrentContainer);
				mSoundControl.setCurrentWindow(queryPlayWindow);
			}

			@Override
			public void onCloseVoiceTalk() {
				PlayWindow queryPlayWindow = WindowUtil.queryPlayWindow(mPlayWindowList, mCurrentContainer);
				mSoundControl.setCurrentWindow(queryPlayWindow);
			}


			@Override
			public void onExceptionCloseVoiceTalkUpdateUI() {
				// After an abnormal close, the toolbar is rebuilt for the selected window.
				windowSelectedAction(mCurrentContainer);
			}
		};
	}

	/**
	 * Returns true only when at least one memory channel exists. With none, it clears the STOP_ALL
	 * button, and every pause or resume entry point then does nothing.
	 */
	private boolean isNeedDoPauseOrResume() {
		boolean should = false;
		int count = MemoryChannelManager.getInstance().getCount();
		if (count <= 0) {
			mToolBarViewHandler.setToolbarActionSelected(
					TOOLBAR_ACTION_ENUM.STOP_ALL, false);
		} else {
			should = true;
		}
		return should;
	}

	/**
	 * The old page and mode are read before LiveViewMemory is overwritten, because
	 * startPlayFromWindowGroupChange gets both the new and the old layout. Play restarts only in
	 * the resumed state. The indicator is refreshed in every case with a 1-based page, so
	 * currIndex 0 shows as page 1.
	 */
	private void onChangeMaxCount(int currScreenNum, int currIndex) {
		int value = LiveViewMemory.getInstance().getCurrentPage();
		int LastWindowMode = LiveViewMemory.getInstance().getWindowMode();
		LiveViewMemory.getInstance().setWindowMode(currScreenNum);
		LiveViewMemory.getInstance().setCurrentPage(currIndex);
		int maxPageCount = WindowUtil.getMaxPageCount(currScreenNum,
				mPlayControl.getPlayStatus());
		mWindowGroupViewHandler.snapToScreenPage(currIndex);
		PLAY_STATUS_ENUM playStatus = mPlayControl.getPlayStatus();
		if (playStatus == PLAY_STATUS_ENUM.PLAY_STATUS_RESUME) {
			mPlayControl.startPlayFromWindowGroupChange(currScreenNum,
					currIndex, LastWindowMode, value);
		}
		mCenterGroupViewHandler.setIndicatorAllScreenPage(maxPageCount);
		mCenterGroupViewHandler.setIndicatorCurrScreenPage(currIndex + 1);
		mToolBarViewHandler.setToolBarActionImage(
				TOOLBAR_ACTION_ENUM.SCREEN_MODE,
				WindowUtil.getWinModeIndex(currScreenNum));
	}

	/**
	 * Returns true for the three handled statuses; any other status changes nothing and returns
	 * false.
	 */
	private boolean pauseOrResumePlay(
			PLAY_STATUS_ENUM playStatus) {
		boolean isPause;
		// Resuming restores the saved mode and page from LiveViewMemory, shows the window count
		// for the resumed state, and then records the status.
		if (playStatus == PLAY_STATUS_ENUM.PLAY_STATUS_RESUME) {
			isPause = true;
			WINDOW_MODE_ENUM currWindowMode = WindowUtil
					.getWinMode(LiveViewMemory.getInstance()
							.getWindowMode());
			int currentPage = LiveViewMemory.getInstance()
					.getCurrentPage();
			mWindowGroupViewHandler.setWindowScreenMode(currWindowMode);
			mWindowGroupViewHandler.snapToScreenPage(currentPage);
			mWindowGroupViewHandler.setShowWindowMaxCount(WindowUtil
					.getMaxShowWindowCount(playStatus));
			mPlayControl.setPlayStatus(playStatus);
		} else if (playStatus == PLAY_STATUS_ENUM.PLAY_STATUS_PAUSE
				|| playStatus == PLAY_STATUS_ENUM.PLAY_STATUS_MANUAL_PAUSE) {
			// Both pause kinds stop every player and show all slots of the saved mode. The status
			// is stored last, so later calls can tell an automatic pause from a manual one.
			isPause = true;
			mPlayControl.pauseAllPlay();
			WINDOW_MODE_ENUM currWindowMode = WindowUtil
					.getWinMode(LiveViewMemory.getInstance()
							.getWindowMode());
			mWindowGroupViewHandler.setShowWindowMaxCount(currWindowMode
					.getScreenNum());
			mPlayControl.setPlayStatus(playStatus);
		} else {
			isPause = false;
		}
		return isPause;
	}

	private void qualityAction() {
		// The quality pop toggles only while the selected window plays; opening it also asks the
		// quality control to refresh the stream buttons.
		if (mCurrentContainer != null) {
			WINDOW_STATUS status = mCurrentContainer.getCurrWindowStatus();
			if (status.equals(WINDOW_STATUS.PLAYING)) {
				if (mToolBarViewHandler.getPicQualityPopViewHandler()
						.isShown()) {
					mToolBarViewHandler
							.hideToolbarPopView(TOOLBAR_ACTION_ENUM.QUALITY);
				} else {
					mToolBarViewHandler
							.showToolbarPopView(TOOLBAR_ACTION_ENUM.QUALITY);
					mQualityControl.updateStreamTypeUI();
				}
			}
		}
	}

	/**
	 * Recording needs a playing selected window and storage permission. Without permission a toast
	 * is shown and false is returned. The button changes only when the start or stop succeeds.
	 */
	private boolean recordAction() {
		boolean handled = false;
		boolean isPlaying = mPlayControl.isCurWinPlaying();
		if (isPlaying) {
			if (Z.utils().sdCard().hasStoragePermission()) {
				if (mRecordControl.isCurWindowRecording()) {
					if (mRecordControl.stopRecord()) {
						mToolBarViewHandler.setToolbarActionSelected(
								TOOLBAR_ACTION_ENUM.RECORD, false);
					}
				} else {
					if (mRecordControl.startRecord()) {
						mToolBarViewHandler.setToolbarActionSelected(
								TOOLBAR_ACTION_ENUM.RECORD, true);
					}
				}
				handled = true;

			} else {
				CustomToast.showLong(R.string.kStartRecordNotPermit);
			}

		}
		return handled;
	}

	/**
	 * Any new play request clears manual pause: the status becomes resumed and the STOP_ALL button
	 * is cleared.
	 */
	private void resumeToolbarStopAllButtonStatus() {
		mPlayControl.setPlayStatus(PlayControl.PLAY_STATUS_ENUM.PLAY_STATUS_RESUME);
		mToolBarViewHandler.setToolbarActionSelected(
				TOOLBAR_ACTION_ENUM.STOP_ALL, false);
	}

	/**
	 * Sound is toggled only for a playing window and is refused with a toast while two-way audio
	 * is open. The button changes only when the open or close succeeds.
	 */
	private void soundAction() {
		boolean isCurWinPlaying = mPlayControl.isCurWinPlaying();
		if (isCurWinPlaying) {
			boolean voiceTalkOpening = mVoiceTalkControl.isVoiceTalkOpening();
			if (voiceTalkOpening) {
				CustomToast.showLong(R.string.kCloseVoiceTalkFirst);
			} else {
				boolean soundOpening = mSoundControl
						.isCurWindowSoundOpening();
				if (soundOpening) {
					if (mSoundControl.closeSound()) {
						mToolBarViewHandler.setToolbarActionSelected(
								TOOLBAR_ACTION_ENUM.SOUND, false);
					}
				} else {
					if (mSoundControl.openSound())
						mToolBarViewHandler.setToolbarActionSelected(
								TOOLBAR_ACTION_ENUM.SOUND, true);
				}
			}
		}
	}

	/**
	 * A non-null mode comes from the voice pop: any open two-way audio is closed and the chosen
	 * type is opened. A null mode is the toolbar click: it closes talk on this window if open,
	 * shows the type pop when IP camera talk is supported, and otherwise opens the default type.
	 * The sound button is then synced, selected only when sound is open and no two-way audio runs.
	 */
	private void voiceAction(VOICE_MODE mode) {
		boolean isCurWinPlaying = mPlayControl.isCurWinPlaying();
		if (isCurWinPlaying) {
			boolean status;
			if (mode != null) {
				if (mVoiceTalkControl.isVoiceTalkOpening()) {
					mVoiceTalkControl.closeVoiceTalkOthers();
				}
				switch (mode) {
				case NVR_DVR:
					if (mVoiceTalkControl.openDefaultVoiceTalk()) {
						mToolBarViewHandler.setToolbarActionSelected(
								TOOLBAR_ACTION_ENUM.VOICE_TALK, true);
					}
					break;
				case IP_CAMERA:
					if (mVoiceTalkControl.openIPCVoiceTalk()) {
						mToolBarViewHandler.setToolbarActionSelected(
								TOOLBAR_ACTION_ENUM.VOICE_TALK, true);
					}
					break;
				}
			} else {

				boolean curWindowVoiceTalkOpening = mVoiceTalkControl
						.isCurWindowVoiceTalkOpening();
				if (curWindowVoiceTalkOpening) {
					status = false;
					mVoiceTalkControl.closeVoiceTalk();
					mToolBarViewHandler.setToolbarActionSelected(
							TOOLBAR_ACTION_ENUM.VOICE_TALK, status);
				} else {
					if (mVoiceTalkControl.isSupportIPC()) {
						mToolBarViewHandler.setToolBarActionImage(
								TOOLBAR_ACTION_ENUM.VOICE_TALK,
								VOICE_MODE.IP_CAMERA.ordinal());
						mToolBarViewHandler
								.showToolbarPopView(TOOLBAR_ACTION_ENUM.VOICE_TALK);
					} else {
						if (mVoiceTalkControl.isVoiceTalkOpening()) {
							mVoiceTalkControl.closeVoiceTalkOthers();
						}
						if (mVoiceTalkControl.openDefaultVoiceTalk()) {
							mToolBarViewHandler.setToolbarActionSelected(
									TOOLBAR_ACTION_ENUM.VOICE_TALK, true);
						}
					}
				}
			}
			boolean soundOpening = false;
			boolean curWindowSoundOpening = mSoundControl
					.isCurWindowSoundOpening();
			if (curWindowSoundOpening) {
				if (!mVoiceTalkControl.isVoiceTalkOpening()) {
					soundOpening = true;
				}
			}
			mToolBarViewHandler.setToolbarActionSelected(
					TOOLBAR_ACTION_ENUM.SOUND, soundOpening);
		}
	}

	/**
	 * Points every control at the PlayWindow for the handler and rebuilds the toolbar;
	 * mCurrentContainer is left unchanged. The AUTO button is cleared on every selection.
	 */
	private void windowSelectedAction(
			IWindowStructViewHandler windowStructViewHandler) {
		boolean isCurWinPlaying = false;
		PlayWindow queryPlayWindow = WindowUtil.queryPlayWindow(
				mPlayWindowList, windowStructViewHandler);
		mPlayControl.setCurrentWindow(queryPlayWindow);
		mQualityControl.setCurrentWindow(queryPlayWindow);
		mCaptureControl.setCurrentWindow(queryPlayWindow);
		mRecordControl.setCurrentWindow(queryPlayWindow);
		mSoundControl.setCurrentWindow(queryPlayWindow);
		mVoiceTalkControl.setCurrentWindow(queryPlayWindow);
		mAlarmOutputControl.setCurrentWindow(queryPlayWindow);
		mEnLargeControl.setCurrentWindow(queryPlayWindow);
		mPTZControl.setCurrentWindow(queryPlayWindow);
		mCenterGroupViewHandler.getWindowGroupPtzControlViewHandler()
				.getPtzBtnGroupViewHandler()
				.setPtzBtnSelected(PTZ_ACTION.AUTO, false);
		if (queryPlayWindow.getViewHandler().getCurrWindowStatus() == WINDOW_STATUS.PLAYING) {
			isCurWinPlaying = true;
			BaseChannel channel = queryPlayWindow.getChannel();
			// A remote channel disables two-way audio and alarm output and leaves the sound and
			// quality enable state as it was. A local channel enables the first two, and channel
			// type 2 disables sound and quality.
			if (channel instanceof RemoteChannel) {
				mToolBarViewHandler.setToolbarActionEnable(
						TOOLBAR_ACTION_ENUM.VOICE_TALK, false);
				mToolBarViewHandler.setToolbarActionEnable(
						TOOLBAR_ACTION_ENUM.ALARM, false);
			} else if (channel instanceof LocalChannel) {
				mToolBarViewHandler.setToolbarActionEnable(
						TOOLBAR_ACTION_ENUM.VOICE_TALK, true);
				mToolBarViewHandler.setToolbarActionEnable(
						TOOLBAR_ACTION_ENUM.ALARM, true);
				if (channel.getChannelType() == 2) {
					mToolBarViewHandler.setToolbarActionEnable(
							TOOLBAR_ACTION_ENUM.SOUND, false);
					mToolBarViewHandler.setToolbarActionEnable(
							TOOLBAR_ACTION_ENUM.QUALITY, false);
				} else {
					mToolBarViewHandler.setToolbarActionEnable(
							TOOLBAR_ACTION_ENUM.SOUND, true);
					mToolBarViewHandler.setToolbarActionEnable(
							TOOLBAR_ACTION_ENUM.QUALITY, true);
				}
			}
			boolean curWindowRecording = mRecordControl.isCurWindowRecording();
			mToolBarViewHandler.setToolbarActionSelected(
					TOOLBAR_ACTION_ENUM.RECORD, curWindowRecording);

			// Sound shows as selected only when it is open and two-way audio is not, the same rule
			// voiceAction uses.
			boolean soundOpening = false;
			boolean curWindowSoundOpening = mSoundControl
					.isCurWindowSoundOpening();
			if (curWindowSoundOpening) {
				if (!mVoiceTalkControl.isVoiceTalkOpening()) {
					soundOpening = true;
				}

			}
			mToolBarViewHandler.setToolbarActionSelected(
					TOOLBAR_ACTION_ENUM.SOUND, soundOpening);

			boolean curWindowVoiceTalkOpening = mVoiceTalkControl
					.isCurWindowVoiceTalkOpening();
			mToolBarViewHandler.setToolbarActionSelected(
					TOOLBAR_ACTION_ENUM.VOICE_TALK, curWindowVoiceTalkOpening);

			// The PTZ item is marked when the panel is already open, and it is not cleared here
			// otherwise.
			if (mCenterGroupViewHandler.getWindowGroupPtzControlViewHandler()
					.isShown()) {
				mToolBarViewHandler.setToolbarActionSelected(
						TOOLBAR_ACTION_ENUM.PTZ, true);
			}
		} else {
			// A window that is not playing re-enables the four items and clears the sound, record
			// and talk selections.
			mToolBarViewHandler.setToolbarActionEnable(
					TOOLBAR_ACTION_ENUM.SOUND, true);
			mToolBarViewHandler.setToolbarActionEnable(
					TOOLBAR_ACTION_ENUM.QUALITY, true);
			mToolBarViewHandler.setToolbarActionEnable(
					TOOLBAR_ACTION_ENUM.VOICE_TALK, true);
			mToolBarViewHandler.setToolbarActionEnable(
					TOOLBAR_ACTION_ENUM.ALARM, true);

			mToolBarViewHandler.setToolbarActionSelected(
					TOOLBAR_ACTION_ENUM.SOUND, false);
			mToolBarViewHandler.setToolbarActionSelected(
					TOOLBAR_ACTION_ENUM.RECORD, false);
			mToolBarViewHandler.setToolbarActionSelected(
					TOOLBAR_ACTION_ENUM.VOICE_TALK, false);
		}
	}

	/**
	 * Keeps the toolbar icon, indexed by the mode's ordinal, and the pop's selection in step with
	 * the given mode; the players are not touched.
	 */
	public void changeWinScale(WIN_SCALE_MODE scaleMode) {
		mToolBarViewHandler.setToolBarActionImage(
				TOOLBAR_ACTION_ENUM.SCALE_MODE, scaleMode.ordinal());
		mToolBarViewHandler.getWindowScalePopViewHandler()
				.updateWinScaleMode(scaleMode);
	}

	@Override
	protected void initData() {
		// Listeners are built first because some controls take them in their constructors.
		initListener();
		mPlayWindowList.clear();
		// Builds one PlayWindow per handler in list order, so index i matches the i-th handler.
		for (IWindowStructViewHandler handler : mWindowHandlerList) {
			PlayWindow playWindow = new PlayWindow();
			playWindow.setViewHandler(handler);
			mPlayWindowList.add(playWindow);
		}
		mCurrentContainer = mWindowGroupViewHandler
				.getCurrSelectedWindowStructViewHandler();
		// The OSD manager shares the same window list that OSD error display later looks up.
		OSDManager.getInstance().init(mPlayWindowList);
		// The first window seeds the quality, alarm output and zoom controls and the initial
		// toolbar state, so the handler list must not be empty; mCurrentContainer comes from the
		// group's selection separately.
		PlayWindow pw = mPlayWindowList.get(0);
		mPlayControl = new PlayControl(mPlayWindowList, mOnPlayControlCallback);
		mCaptureControl = new CaptureControl();
		mRecordControl = new RecordControl(mPlayWindowList, mOnRecordExceptionListener);
		mSoundControl = new SoundControl(mPlayWindowList);
		mVoiceTalkControl = new VoiceTalkControl(mPlayWindowList, mVoiceTalkControlCallback);
		mEnLargeControl = new EnLargeControl();
		mQualityControl = new QualityControl(pw);
		mAlarmOutputControl = new AlarmOutputControl(pw);
		mEnLargeControl.setCurrentWindow(pw);
		mPTZControl = new PTZControl(mPlayWindowList);
		windowSelectedAction(pw.getViewHandler());
		int windowMode = LiveViewMemory.getInstance().getWindowMode();
		mToolBarViewHandler.setToolBarActionImage(
				TOOLBAR_ACTION_ENUM.SCREEN_MODE,
				WindowUtil.getWinModeIndex(windowMode));
		// With no memory channels, the grid returns to page 0 and shows every slot of the saved
		// mode.
		if (MemoryChannelManager.getInstance().getCount() <= 0) {
			mWindowGroupViewHandler.snapToScreenPage(0);
			WINDOW_MODE_ENUM currWindowMode = WindowUtil.getWinMode(windowMode);
			mWindowGroupViewHandler.setWindowScreenMode(currWindowMode);
			mWindowGroupViewHandler.setShowWindowMaxCount(currWindowMode
					.getScreenNum());
		}
		// Indicator pages are 1-based, so a saved page of 0 shows as 1.
		int maxPageCount = WindowUtil.getMaxPageCount(windowMode,
				mPlayControl.getPlayStatus());
		mCenterGroupViewHandler.setIndicatorAllScreenPage(maxPageCount);
		int value = LiveViewMemory.getInstance().getCurrentPage();
		mCenterGroupViewHandler.setIndicatorCurrScreenPage(value + 1);
		changeWinScale(mScaleMode);
	}

	/**
	 * Forwards network changes to the play control.
	 */
	public void networkInfoChanged(int info) {
		mPlayControl.networkInfoChanged(info);
	}

	/**
	 * Skips when already paused either way, so a manual pause is never turned into an automatic
	 * one that a later screen-on or resume would undo.
	 */
	public void pauseFromExist() {
		if (isNeedDoPauseOrResume()) {
			PLAY_STATUS_ENUM playStatus = mPlayControl.getPlayStatus();
			if (playStatus != PLAY_STATUS_ENUM.PLAY_STATUS_MANUAL_PAUSE
					&& playStatus != PLAY_STATUS_ENUM.PLAY_STATUS_PAUSE) {
				pauseOrResumePlay(PLAY_STATUS_ENUM.PLAY_STATUS_PAUSE);
			}
		}
	}

	/**
	 * Same rule as pauseFromExist, for the activity's pause path.
	 */
	public void pauseFromOnPause() {
		if (isNeedDoPauseOrResume()) {
			PLAY_STATUS_ENUM playStatus = mPlayControl.getPlayStatus();
			if (playStatus != PLAY_STATUS_ENUM.PLAY_STATUS_PAUSE
					&& playStatus != PLAY_STATUS_ENUM.PLAY_STATUS_MANUAL_PAUSE) {
				pauseOrResumePlay(PLAY_STATUS_ENUM.PLAY_STATUS_PAUSE);
			}
		}
	}

	/**
	 * Same rule as pauseFromExist, for the screen turning off.
	 */
	public void pauseFromScreenOff() {
		if (isNeedDoPauseOrResume()) {
			PLAY_STATUS_ENUM playStatus = mPlayControl.getPlayStatus();
			if (playStatus != PLAY_STATUS_ENUM.PLAY_STATUS_MANUAL_PAUSE
					&& playStatus != PLAY_STATUS_ENUM.PLAY_STATUS_PAUSE) {
				pauseOrResumePlay(PLAY_STATUS_ENUM.PLAY_STATUS_PAUSE);
			}
		}
	}

	/**
	 * Switches manual pause to resume and resume to manual pause. Any other status throws in debug
	 * builds and is ignored otherwise.
	 */
	public void pauseOrResumeFromManual() {
		if (isNeedDoPauseOrResume()) {
			PLAY_STATUS_ENUM playStatus = mPlayControl.getPlayStatus();
			if (playStatus == PLAY_STATUS_ENUM.PLAY_STATUS_MANUAL_PAUSE) {
				pauseOrResumePlay(PLAY_STATUS_ENUM.PLAY_STATUS_RESUME);
			} else if (playStatus == PLAY_STATUS_ENUM.PLAY_STATUS_RESUME) {
				pauseOrResumePlay(PLAY_STATUS_ENUM.PLAY_STATUS_MANUAL_PAUSE);
			} else if (Z.isDebug()){
				throw new RuntimeException("pauseOrResumeFromManual");
			}
		}
	}

	/**
	 * Always closes the PTZ panel. Playback resumes when returning from settings, even from a
	 * manual pause, or when it was paused automatically.
	 */
	public void resumeFromOnInitEnter(boolean isResumeFromSetting) {
		// the player reports to one screen: take it back from playback, which registers later
		mPlayControl.setListener();
		mCenterGroupViewHandler.getWindowGroupPtzControlViewHandler()
				.dismiss();
		mToolBarViewHandler
				.setToolbarActionSelected(TOOLBAR_ACTION_ENUM.PTZ, false);
		if (isNeedDoPauseOrResume()) {
			PLAY_STATUS_ENUM status = mPlayControl.getPlayStatus();
			if (isResumeFromSetting
					|| status == PLAY_STATUS_ENUM.PLAY_STATUS_PAUSE) {
				mToolBarViewHandler.setToolbarActionSelected(
						TOOLBAR_ACTION_ENUM.STOP_ALL, false);
				pauseOrResumePlay(PLAY_STATUS_ENUM.PLAY_STATUS_RESUME);
			}
		}
	}

	/**
	 * Resumes unless playback is manually paused or already resumed, so a manual pause lasts until
	 * the user lifts it.
	 */
	public void resumeFromScreenOn() {
		if (isNeedDoPauseOrResume()) {
			PLAY_STATUS_ENUM playStatus = mPlayControl.getPlayStatus();
			if (playStatus != PLAY_STATUS_ENUM.PLAY_STATUS_MANUAL_PAUSE
					&& playStatus != PLAY_STATUS_ENUM.PLAY_STATUS_RESUME) {
				pauseOrResumePlay(PLAY_STATUS_ENUM.PLAY_STATUS_RESUME);
			}
		}
	}

	/**
	 * Same rule as resumeFromScreenOn, for the activity's resume path.
	 */
	public void resumeFromeOnResume() {
		if (isNeedDoPauseOrResume()) {
			PLAY_STATUS_ENUM playStatus = mPlayControl.getPlayStatus();
			if (playStatus != PLAY_STATUS_ENUM.PLAY_STATUS_MANUAL_PAUSE
					&& playStatus != PLAY_STATUS_ENUM.PLAY_STATUS_RESUME) {
				pauseOrResumePlay(PLAY_STATUS_ENUM.PLAY_STATUS_RESUME);
			}
		}
	}

	/**
	 * Must run after initData, because it registers listeners on the controls built there.
	 */
	@Override
	protected void setListener() {
		mWindowGroupViewHandler
				.setOnWindowGroupTouchEventListener(mOnViewGroupTouchEventListener);
		mWindowGroupViewHandler
				.setOnCurrentSelectedWindowListener(mOnSingleClickListener);
		mWindowGroupViewHandler
				.setOnCurrentWindowScreenEdgeListener(mOnWindowItemScreenEdgeListener);
		mWindowGroupViewHandler
				.setOnWindowItemRefreshWindowListener(mOnWindowRefreshBtnClickListener);
		mCenterGroupViewHandler
				.getWindowGroupPtzControlViewHandler()
				.setOnChangeNavArrowOrientationListener(
						mChangeNavArrowOrientationListener);
		mWindowGroupViewHandler
				.setOnChangeShowWindowMaxCountListener(mChangeShowWindowMaxCountListener);
		mWindowGroupViewHandler
				.addOnChangeWindowScreenModeListener(mOnChangeWindowScreenModeListener);
		mWindowGroupViewHandler.setOnWindowItemEnlargeListener(mOnEnlargeListener);
		mToolBarViewHandler.setToolbarListeners(mOnItemClickListener);
		mWindowGroupViewHandler
				.setOnWindowItemAddChannelListener(mOnWindowItemAddChannelListener);
		mSingleChannelPopViewHandler
				.setOnStartPlayOnClickListener(nOnStartPlayOnClickListener);
		mToolBarViewHandler.getWindowScalePopViewHandler()
				.setOnChangeWinScaleListener(mOnChangeWinScaleListener);
		mToolBarViewHandler
				.getCollectFavouritePopViewHandler()
				.setOnClickFavouriteTypeListener(mOnClickFavouriteTypeListener);
		mToolBarViewHandler.getCollectFavouritePopViewHandler()
				.setOnChangeEditTextDialogListener(mOnChangeEditTextDialogListener);
		mToolBarViewHandler.getScreenCountPopViewHandler()
				.setOnChangeScreenModeListener(mOnChangeScreenModeListener);
		mToolBarViewHandler.getPicQualityPopViewHandler()
				.setOnChangePicQualityListener(mOnChangePicQualityListener);
		mToolBarViewHandler
				.getPicQualityPopViewHandler()
				.setOnCustomQualityDialogSelectedResultListener(
						mOnSelectedResultListener);
		mQualityControl.setOnQuaityControlListener(mOnQualityControlListener);
		mAlarmOutputControl
				.setOnAlarmOutputListener(mOnAlarmOutputControlListener);
		mToolBarViewHandler.getAlarmOutPopViewHandler()
				.setOnChangeAlarmOutListener(mOnChangeAlarmOutListener);
		mCenterGroupViewHandler
				.getWindowGroupPtzControlViewHandler()
				.setOnChangeNavArrowOrientationListener(
						mChangeNavArrowOrientationListener);
		mCenterGroupViewHandler.getWindowGroupPtzControlViewHandler()
				.getPtzBtnGroupViewHandler()
				.setOnPtzBtnClickListener(mPtzButtonOnclickListener);
		mCenterGroupViewHandler.getWindowGroupPtzControlViewHandler()
				.getPtzBtnGroupViewHandler().getFocalPopViewHandler()
				.setOnFocalPopViewClickListener(mFocalPopViewClickListener);
		mCenterGroupViewHandler.getWindowGroupPtzControlViewHandler()
				.getPtzBtnGroupViewHandler().getPresetPopViewHandler()
				.setOnPresetPopViewClickListener(mPresetPopViewClickListener);
		mCenterGroupViewHandler
				.getWindowGroupPtzControlViewHandler()
				.getPtzBtnGroupViewHandler()
				.getPresetPopViewHandler()
				.setOnPresetPopViewScrollingListener(
						mPresetPopViewScrollingListener);
		mCenterGroupViewHandler.getWindowGroupPtzControlViewHandler()
				.getPtzBtnGroupViewHandler().getFocusPopViewHandler()
				.setOnFocusPopViewClickListener(mFocusPopViewClickListener);
		mCenterGroupViewHandler.getWindowGroupPtzControlViewHandler()
				.getPtzBtnGroupViewHandler().getAperturePopViewHandler()
				.setOnAperturePopViewClickListener(mAperturePopViewClickListener);
		mPTZControl.setOnPtzControlListener(mOnPTZControlListener);
		mToolBarViewHandler.getVoicePopViewHandler().setOnChangeVoiceListener(mOnChangeVoicePopListener);
		mRecordControl.setRecordStatusCallback(mIRecordStatusCallback);
	}

	/**
	 * With a null callback, drag-to-delete does nothing.
	 */
	public void setOnDeletePlayCallback(OnDeletePlayCallback paramOnDeletePlayCallback) {
		this.mOnDeletePlayCallback = paramOnDeletePlayCallback;
	}

	/**
	 * Window modes other than 1, 4, 9 and 16 fall back to a single window. Channels get serials 0
	 * to n-1 in list order, memory is rebuilt from them, and the grid restarts on page 0 showing n
	 * windows; for example, 6 channels receive serials 0 to 5 and a count of 6.
	 */
	public void startPlayFromChannelList(List<UIChannelInfo> selectedChannelList) {
		resumeToolbarStopAllButtonStatus();
		int windowMode = LiveViewMemory.getInstance().getWindowMode();
		WINDOW_MODE_ENUM winModeEnum = WINDOW_MODE_ENUM.WINDOW_MODE_ONE;
		switch (windowMode) {
			case 1:
				winModeEnum = WINDOW_MODE_ENUM.WINDOW_MODE_ONE;
				break;
			case 4:
				winModeEnum = WINDOW_MODE_ENUM.WINDOW_MODE_FOUR;
				break;
			case 9:
				winModeEnum = WINDOW_MODE_ENUM.WINDOW_MODE_NINE;
				break;
			case 16:
				winModeEnum = WINDOW_MODE_ENUM.WINDOW_MODE_SIXTEEN;
				break;
			default:
				break;
		}
		for (int i = 0; i < selectedChannelList.size(); i++) {
			selectedChannelList.get(i).setWindowSerial(i);
		}
		UIDeviceChannelUtil.reValuedMemoryChannel(selectedChannelList);
		LiveViewMemory.getInstance().setCurrentPage(0);
		mWindowGroupViewHandler.setWindowScreenMode(winModeEnum);
		mWindowGroupViewHandler.snapToScreenPage(0);
		mWindowGroupViewHandler.setShowWindowMaxCount(selectedChannelList
				.size());
	}

	/**
	 * In manual pause, only memory is rewritten, from a one-element list. Otherwise the channel's
	 * device is looked up (returning silently if it is unknown), and its memory entry is created
	 * or moved to the channel's window. In both cases the status becomes resumed and play starts
	 * in the selected window.
	 */
	public void startPlayFromSingleChannel(UIChannelInfo selectedChannel) {
		PLAY_STATUS_ENUM status = mPlayControl.getPlayStatus();
		if (status == PLAY_STATUS_ENUM.PLAY_STATUS_MANUAL_PAUSE) {
			List<UIChannelInfo> list = new ArrayList<UIChannelInfo>();
			list.add(selectedChannel);
			UIDeviceChannelUtil.reValuedMemoryChannel(list);
		} else {
			DeviceAndChannel queryDeviceChannel = UIDeviceChannelUtil.queryDevice(selectedChannel);
			if (queryDeviceChannel == null) {
				return;
			}
			MemoryChannel memoryChannel = MemoryChannelManager.getInstance()
					.findChannel(queryDeviceChannel.channel,
							queryDeviceChannel.device);
			if (memoryChannel == null) {
				BaseDeviceInfo deviceInfo = queryDeviceChannel.device;
				BaseChannel channel = queryDeviceChannel.channel;
				memoryChannel = new MemoryChannel(deviceInfo.getDeviceType(),
						deviceInfo.getId(), deviceInfo.getAddress(),
						channel.getChannelType(), channel.getIndex(),
						selectedChannel.getWindowSerial());
				MemoryChannelManager.getInstance().addChannel(memoryChannel);
			} else {
				memoryChannel.setWindowIndex(selectedChannel.getWindowSerial());
				MemoryChannelManager.getInstance().updateChannel(memoryChannel);
			}
		}
		resumeToolbarStopAllButtonStatus();
		mPlayControl.startPlayFromSingleChannel(
				mWindowGroupViewHandler.getCurrSelectedWindowStructViewHandler(),
				selectedChannel);
	}

	/**
	 * Only the first view is used, and both viewList and its channel list must be non-empty. The
	 * window count is the last sorted channel's serial plus one, so a last serial of 7 shows 8
	 * windows.
	 */
	public void startPlayFromViewList(List<UIPortInfo> viewList) {
		resumeToolbarStopAllButtonStatus();
		UIPortInfo uiPortInfo = viewList.get(0);
		List<UIChannelInfo> selectedChannelList = uiPortInfo.getChannelList();
		int currPage = uiPortInfo.getCurrPage();
		WINDOW_MODE_ENUM portModeType = uiPortInfo.getPortModeType();
		Collections.sort(selectedChannelList, new UIChannelInfoComparator());
		int show = selectedChannelList.get(selectedChannelList.size() - 1) .getWindowSerial() + 1;

		UIDeviceChannelUtil.reValuedMemoryChannel(selectedChannelList);
		mWindowGroupViewHandler.setWindowScreenMode(portModeType);
		mWindowGroupViewHandler.snapToScreenPage(currPage);
		// Stored so the max-count listener uses this page once instead of the page it is given.
		startPlayFromViewCurPage = currPage;
		mWindowGroupViewHandler.setShowWindowMaxCount(show);
	}
}
