/*
 * Turns PTZ arrow and button input into commands for the current play window, skipping windows
 * that are not playing or that lack a device or channel. Direction, focus, iris, zoom and auto
 * commands go through ptzAction as PtzTask jobs passed to the Invoker, while presets run on a new
 * thread through PreviewManager. While auto mode is on, direction, focus, iris, zoom and preset
 * actions first send command 0 with stop set. Task results reach the listener from setListener,
 * which shows errors as OSD text and updates the auto button on the UI handler.
 */
package com.elvoro.iVMSHD.contents.live.ptz;

import com.elvoro.core.error.AppErrorCode;
import com.elvoro.core.utils.loop.Invoker;
import com.elvoro.core.utils.loop.LoopCommand;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.contents.live.BaseFunControl;
import com.elvoro.iVMSHD.contents.live.play.OSDManager;
import com.elvoro.iVMSHD.contents.live.play.PlayWindow;
import com.elvoro.iVMSHD.contents.live.util.WindowUtil;
import com.elvoro.module.business.display.manager.PreviewManager;
import com.elvoro.module.business.play.task.PlayViewHolder;
import com.elvoro.module.business.ptz.PtzTask;
import com.elvoro.module.error.LastErrorHolder;
import com.elvoro.view.common.CustomToast;
import com.elvoro.view.contents.play.group.window.ARROW_ORIENTATION;
import com.elvoro.view.outInter.enumeration.WINDOW_STATUS;
import com.elvoro.view.string.ErrorStrManager;

import java.util.ArrayList;

public class PTZControl extends BaseFunControl {
	/**
	 * Stores the caller's list reference, so the result listener's window lookup sees later
	 * changes to that list. The listener is created here, before any action can build a PtzTask.
	 */
	public PTZControl(ArrayList<PlayWindow> windowList) {
		super();
		mPlayWindowList = windowList;
		setListener();
	}

	/**
	 * Posts the command to the background handler after PTZ_DELAY_SPACE (300 ms). The runnable's
	 * constructor counts it as pending in mDirectionCount.
	 */
	private void delayDirectionAction(int command, boolean bStop, int speed,
			PlayWindow window) {
		getBGHandler().postDelayed(
				new DelayPTZDirectionRunnable(command, bStop, speed, window),
				PTZConstant.PTZ_DELAY_SPACE);
	}

	/**
	 * Inverse of getCommandIDByPosition for ids 1 to 8. Any other id, including 0, falls back to
	 * UP.
	 */
	private static ARROW_ORIENTATION getARROW_ORIENTATIONByCommandInt(int command) {
		ARROW_ORIENTATION orientation = ARROW_ORIENTATION.UP;
		switch (command) {
		case 1:
			orientation = ARROW_ORIENTATION.UP;
			break;
		case 2:
			orientation = ARROW_ORIENTATION.DOWN;
			break;
		case 3:
			orientation = ARROW_ORIENTATION.LEFT;
			break;
		case 4:
			orientation = ARROW_ORIENTATION.RIGHT;
			break;
		case 5:
			orientation = ARROW_ORIENTATION.LEFT_UP;
			break;
		case 6:
			orientation = ARROW_ORIENTATION.DOWN_LEFT;
			break;
		case 7:
			orientation = ARROW_ORIENTATION.UP_RIGHT;
			break;
		case 8:
			orientation = ARROW_ORIENTATION.RIGHT_DOWN;
			break;
		default:
			orientation = ARROW_ORIENTATION.UP;
			break;

		}
		return orientation;
	}

	/**
	 * Drops the command if there is no window or the window is not playing. Otherwise it wraps a
	 * PtzTask, which reports back through mPTZListener, in a one-item PTZ LoopCommand list for the
	 * Invoker.
	 */
	private void ptzAction(int command, boolean bStop, int nSpeed,
			PlayWindow window) {
		if (window == null
				|| !window.getViewHandler().getCurrWindowStatus()
						.equals(WINDOW_STATUS.PLAYING)) {
			return;
		}
		PtzTask task = new PtzTask(window.getPlayView(), bStop, command,
				nSpeed, mPTZListener);

		LoopCommand cmd = new LoopCommand(LoopCommand.CmdType.PTZ, false, task);

		ArrayList<LoopCommand> taskList = new ArrayList<LoopCommand>();
		taskList.add(cmd);
		Invoker.getInstance().execute(taskList);
	}

	private void showPTZErrorInfo(final int errorCode, final PlayWindow window) {
		// Codes 0 and ERROR_LIVEVIEWSTOPED show nothing. Any other code becomes the window's
		// temporary OSD string on the UI handler, and OSDManager is then asked to display it.
		if (errorCode != 0 && errorCode != AppErrorCode.ERROR_LIVEVIEWSTOPED) {
			getUIHandler().post(new Runnable() {
				@Override
				public void run() {
					if (window != null) {
						String errorString = ErrorStrManager
								.getErrorString(errorCode);
						window.setOSDTempStr(errorString);
						OSDManager.getInstance().windowOSDErrorCode(window);
					}
				}
			});
		}
	}

	/**
	 * When stop is false, the button is marked selected and auto mode open; when stop is true,
	 * both are cleared. The work is posted to the UI handler, so mIsAutoOpen changes only when
	 * that post runs.
	 */
	private void updateAutoButtonStatus(boolean stop) {
		if (!stop) {
			// 开启自动巡航后控件会自动更新
			getUIHandler().post(new Runnable() {
				@Override
				public void run() {
					mPtzControlListener.showAutoButtonSelected(true);
					setAutoOpen(true);
				}
			});
		} else {
			// 停止自动巡航处理
			getUIHandler().post(new Runnable() {
				@Override
				public void run() {
					mPtzControlListener.showAutoButtonSelected(false);
					setAutoOpen(false);
				}
			});
		}
	}

	/**
	 * Maps a direction to its PTZ command id: UP 1, DOWN 2, LEFT 3, RIGHT 4, LEFT_UP 5, DOWN_LEFT
	 * 6, UP_RIGHT 7, RIGHT_DOWN 8. Null gives -1.
	 */
	private static int getCommandIDByPosition(ARROW_ORIENTATION position) {
		int nCommandID = -1;
		if (null == position) {
			return nCommandID;
		} else {
			switch (position) {
			case UP:
				nCommandID = 1;
				break;
			case UP_RIGHT:
				nCommandID = 7;
				break;
			case RIGHT:
				nCommandID = 4;
				break;
			case RIGHT_DOWN:
				nCommandID = 8;
				break;
			case DOWN:
				nCommandID = 2;
				break;
			case DOWN_LEFT:
				nCommandID = 6;
				break;
			case LEFT:
				nCommandID = 3;
				break;
			case LEFT_UP:
				nCommandID = 5;
				break;
			default:
				break;
			}
		}
		return nCommandID;
	}

	public void ArrawAction(ARROW_ORIENTATION orientation, int speed,
			boolean isTouchEnd, boolean bDelay) {
		if (mCurPlayWindow == null
				|| !mCurPlayWindow.getViewHandler().getCurrWindowStatus()
						.equals(WINDOW_STATUS.PLAYING)
				|| mCurPlayWindow.getChannel() == null
				|| mCurPlayWindow.getDevice() == null) {
			return; // 当前无效窗口
		}
		if (isAutoOpen()) {
			// 先调用停止获取命令
			ptzAction(0, true,
					PTZConstant.DEFAULT_PTZ_SPEED, mCurPlayWindow);
		}
		// A touch end stops the last direction that was sent, not the orientation argument. If no
		// direction was sent, no stop goes out.
		if (isTouchEnd) {
			if (mLastOrientation != null) {
				// Example: a drag UP leaves a delayed start queued (count 1). Queuing the stop
				// raises the count to 2, so the start runnable skips and only the stop is sent.
				if (mDirectionCount > 0) {
					// A delayed direction is still pending; queue the stop after it so it supersedes it.
					delayDirectionAction(getCommandIDByPosition(mLastOrientation),
							isTouchEnd, speed, mCurPlayWindow);
				} else {
					ptzAction(getCommandIDByPosition(mLastOrientation), isTouchEnd,
							speed, mCurPlayWindow);
				}
			}
			mLastOrientation = null;
			return;
		}
		// A repeated orientation during one drag sends nothing, so only changes of direction reach
		// the camera.
		if (mLastOrientation == orientation) {
			return;
		}
		int command = getCommandIDByPosition(orientation);
		if (bDelay) {
			delayDirectionAction(command, isTouchEnd, speed, mCurPlayWindow);
		} else {
			ptzAction(command, isTouchEnd, speed, mCurPlayWindow);
		}
		// Recorded even when bDelay left the command pending, so that a later touch end still
		// stops it.
		mLastOrientation = orientation;
	}

	/**
	 * Command 0 starts auto mode when isTouchEnd is false and stops it when true. The playing
	 * check is left to ptzAction.
	 */
	public void AutoAction(boolean isTouchEnd) {
		if (mCurPlayWindow == null || mCurPlayWindow.getChannel() == null
				|| mCurPlayWindow.getDevice() == null) {
			return; // 当前无效窗口
		}

		if (isTouchEnd) {
			ptzAction(0, true,
					PTZConstant.DEFAULT_PTZ_SPEED, mCurPlayWindow);
		} else {
			ptzAction(0, false,
					PTZConstant.DEFAULT_PTZ_SPEED, mCurPlayWindow);
		}
	}

	/**
	 * Only commands 11 and 12 are sent, with isTouchEnd as the stop flag and the default speed.
	 * Any other command sends only the auto-mode stop. Iris (13, 14) and zoom (9, 10) below follow
	 * the same pattern.
	 */
	public void FocusAction(int command, boolean isTouchEnd) {
		if (mCurPlayWindow == null || mCurPlayWindow.getChannel() == null
				|| mCurPlayWindow.getDevice() == null) {
			return; // 当前无效窗口
		}

		if (isAutoOpen()) {
			// 先调用停止获取命令
			ptzAction(0, true,
					PTZConstant.DEFAULT_PTZ_SPEED, mCurPlayWindow);
		}

		if (command == 11) {
			ptzAction(11, isTouchEnd,
					PTZConstant.DEFAULT_PTZ_SPEED, mCurPlayWindow);
		} else if (command == 12) {
			ptzAction(12, isTouchEnd,
					PTZConstant.DEFAULT_PTZ_SPEED, mCurPlayWindow);
		}
	}

	public void IrisAction(int command, boolean isTouchEnd) {
		if (mCurPlayWindow == null || mCurPlayWindow.getChannel() == null
				|| mCurPlayWindow.getDevice() == null) {
			return; // 当前无效窗口
		}

		if (isAutoOpen()) {
			// 先调用停止获取命令
			ptzAction(0, true,
					PTZConstant.DEFAULT_PTZ_SPEED, mCurPlayWindow);
		}

		if (command == 14) {
			ptzAction(14, isTouchEnd,
					PTZConstant.DEFAULT_PTZ_SPEED, mCurPlayWindow);
		} else if (command == 13) {
			ptzAction(13, isTouchEnd,
					PTZConstant.DEFAULT_PTZ_SPEED, mCurPlayWindow);
		}
	}

	public void ZoomAction(int command, boolean isTouchEnd) {
		if (mCurPlayWindow == null || mCurPlayWindow.getChannel() == null
				|| mCurPlayWindow.getDevice() == null) {
			return; // 当前无效窗口
		}

		if (isAutoOpen()) {
			// 先调用停止获取命令
			ptzAction(0, true,
					PTZConstant.DEFAULT_PTZ_SPEED, mCurPlayWindow);
		}

		if (command == 9) {
			ptzAction(9, isTouchEnd,
					PTZConstant.DEFAULT_PTZ_SPEED, mCurPlayWindow);
		} else if (command == 10) {
			ptzAction(10, isTouchEnd,
					PTZConstant.DEFAULT_PTZ_SPEED, mCurPlayWindow);
		}
	}

	public boolean isAutoOpen() {
		return mIsAutoOpen;
	}

	public void ptzPresetAction(final int command, final int preset) {
		if (mCurPlayWindow == null || mCurPlayWindow.getChannel() == null
				|| mCurPlayWindow.getDevice() == null) {
			return; // 当前无效窗口
		}

		// Presets run from 1 to MAX_PRESET_COUNT (256). Outside that range a toast is shown and
		// nothing is sent, not even the auto stop.
		if (preset < 1 || preset > PTZConstant.MAX_PRESET_COUNT) {
			CustomToast
					.showShort(R.string.kPresetPositionRange);
			return;
		}

		if (isAutoOpen()) {
			// 先调用停止获取命令
			ptzAction(0, true,
					PTZConstant.DEFAULT_PTZ_SPEED, mCurPlayWindow);
		}

		// Unlike ptzAction, this path checks PLAYING itself and calls PreviewManager.ptzPreset on
		// a new thread. A false result takes the code from LastErrorHolder for showPTZErrorInfo.
		if (mCurPlayWindow.getViewHandler().getCurrWindowStatus() == WINDOW_STATUS.PLAYING) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					final PlayWindow window = mCurPlayWindow;
					if (!PreviewManager.getInstance().ptzPreset(
							mCurPlayWindow.getPlayView(), command, preset)) {
						int errCode = LastErrorHolder.getInstance()
								.getCode();
						showPTZErrorInfo(errCode, window);
					}
				}
			}).start();
		}
	}

	public void setAutoOpen(boolean isAutoOpen) {
		mIsAutoOpen = isAutoOpen;
	}

	/**
	 * Clearing mLastOrientation lets the first drag in the new window send its direction even if
	 * it matches the old window's last one. It also keeps a touch end from stopping the old
	 * direction.
	 */
	@Override
	public void setCurrentWindow(PlayWindow window) {
		super.setCurrentWindow(window);
		mLastOrientation = null;
	}

	protected void setListener() {
		mPTZListener = new PtzTask.PtzSuccessListener() {
			@Override
			public void onPTZSuccess(PlayViewHolder view,
					int command, boolean bStop, boolean bZoomStop, int errorCode) {
				// Errors are shown only when neither stop flag is set, on the window whose play
				// view matches the task's view.
				if (!bZoomStop && !bStop) {
					// 提示错误信息 到OSD
					PlayWindow window = WindowUtil.queryPlayWindow(
							mPlayWindowList, view);
					showPTZErrorInfo(errorCode, window);
				}
				// A command 0 result with bZoomStop set updates the auto button, which shows
				// selected when bStop is false.
				if (command == 0 && bZoomStop) {
					// 更新自动巡航控件状态
					updateAutoButtonStatus(bStop);
				}
			}
		};
	}

	public void setOnPtzControlListener(OnPTZControlListener ptzControlListener) {
		mPtzControlListener = ptzControlListener;
	}

	private OnPTZControlListener mPtzControlListener;
	private boolean mIsAutoOpen = false;
	private ArrayList<PlayWindow> mPlayWindowList = null;
	private ARROW_ORIENTATION mLastOrientation = null;
	private PtzTask.PtzSuccessListener mPTZListener;
	private static int mDirectionCount = 0;

	/**
	 * mDirectionCount is static, so it counts pending directions across all PTZControl instances.
	 * Each runnable sends its command only if it is the single one still pending. When runnables
	 * run in posting order, only the newest of a burst is sent and the rest just decrement the
	 * count.
	 */
	public class DelayPTZDirectionRunnable implements Runnable {
		private int mCommandID = -1;
		private boolean mStopFlag = false;
		private int mSpeed = -1;
		private PlayWindow mWindow;

		public DelayPTZDirectionRunnable(int nCommanID, boolean isStop,
				int speed, PlayWindow window) {
			mDirectionCount++;
			mCommandID = nCommanID;
			mStopFlag = isStop;
			mSpeed = speed;
			mWindow = window;
		}

		@Override
		public void run() {
			if (mDirectionCount != 1) {
				mDirectionCount--;
				return;
			} else {
				mDirectionCount--;
				ptzAction(mCommandID, mStopFlag, mSpeed, mWindow);
			}
		}
	}
}
