/*
 * Starts and stops recording on live preview windows. The PreviewManager calls run on the
 * background handler, and the icon and callback updates run on the UI handler. startRecord and
 * stopRecord clear a per-window finish flag before posting work, and UpdateUIRunnable sets that
 * flag again, so a second request on the same window is refused while one is in flight. The
 * constructor registers an internal no-space listener with the PreviewManager singleton. That
 * listener stops recording on the matching window, clears its channel flag, hides the record icon,
 * shows a toast and then forwards to the caller's listener.
 */
package com.elvoro.iVMSHD.contents.live.record;

import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.contents.live.BaseFunControl;
import com.elvoro.iVMSHD.contents.live.play.PlayWindow;
import com.elvoro.iVMSHD.contents.live.util.WindowUtil;
import com.elvoro.module.business.display.manager.PreviewManager;
import com.elvoro.module.business.play.task.BasePlayer;
import com.elvoro.module.business.play.task.BasePlayer.NoSpaceListener;
import com.elvoro.module.business.support.Storage;
import com.elvoro.view.common.CustomToast;
import com.elvoro.view.contents.play.group.IWindowStructDisplayIconViewHandler.ICON_LEFT_TYPE;
import com.elvoro.view.outInter.enumeration.WINDOW_STATUS;

import java.util.ArrayList;

public class RecordControl extends BaseFunControl {
	/**
	 * Called from UpdateUIRunnable only when the updated window is the one held in mCurPlayWindow
	 * at that moment.
	 */
	private IRecordStatusCallback mRecordStatusCallback;
	
	private ArrayList<PlayWindow> mPlayWindowList = null;
	private NoSpaceListener mOnRecordExceptionListenerOut;
	/**
	 * Built in the constructor and handed to PreviewManager; the outer listener is only reached
	 * through this one, after its cleanup.
	 */
	private final NoSpaceListener mOnRecordExceptionListenerIn;
	
	public RecordControl(ArrayList<PlayWindow> playWindowList, NoSpaceListener recordExceptionListener) {
		super();
		mPlayWindowList = playWindowList;
		mOnRecordExceptionListenerOut = recordExceptionListener;
		mOnRecordExceptionListenerIn = new NoSpaceListener() {
			@Override
			public void onNoSpaceUI(BasePlayer windowTask) {
				if (windowTask != null) {
					// Maps the player's display view back to a PlayWindow; if none matches,
					// nothing else happens, not even the outer listener call.
					PlayWindow window = WindowUtil.queryPlayWindow(RecordControl.this.mPlayWindowList, windowTask.getDisplayView());
					if (window != null) {
						// Stops recording directly inside the callback instead of posting a
						// CloseRecordBGRunnable, so the start and stop finish flags are left
						// untouched here.
						PreviewManager.getInstance().stopRecording(windowTask.getDisplayView());
						if (window.getChannel() != null) {
							window.getChannel().setRecording(false);
						}
						window.getViewHandler()
							.getIconDisplayViewHandler()
							.hideIconOnLeft(ICON_LEFT_TYPE.RECORD);
						CustomToast.showLong(R.string.kErrorRecordFull);
						if (RecordControl.this.mOnRecordExceptionListenerOut != null) {
							RecordControl.this.mOnRecordExceptionListenerOut.onNoSpaceUI(windowTask);
						}
					}
				}
			}
		};
		
		PreviewManager.getInstance().setNoSpaceListener(mOnRecordExceptionListenerIn);
	}
	
	public boolean isCurWindowRecording() {
		boolean result = false;
		// The channel is read without a null check here, so a PLAYING current window is expected
		// to carry a channel.
		if (mCurPlayWindow != null && mCurPlayWindow.getViewHandler().getCurrWindowStatus() == WINDOW_STATUS.PLAYING) {
			result = mCurPlayWindow.getChannel().isRecording();
		}
		return result;
	}
	
	public boolean isWindowRecording(PlayWindow window) {
		boolean result = false;
		if (window != null && window.getViewHandler().getCurrWindowStatus() == WINDOW_STATUS.PLAYING && window.getChannel() != null) {
			result = window.getChannel().isRecording();
		}
		return result;
	}

	public void setRecordStatusCallback(IRecordStatusCallback recordStatusCallback) {
		mRecordStatusCallback = recordStatusCallback;
	}
	
	/**
	 * True means a start was posted, not that recording began; the real outcome is the channel
	 * flag that OpenRecordBGRunnable sets later.
	 */
	public boolean startRecord() {
		boolean result = false;
		if (mCurPlayWindow != null && mCurPlayWindow.getViewHandler().getCurrWindowStatus() == WINDOW_STATUS.PLAYING) { 
			// A false flag means an earlier start on this window has not reached UpdateUIRunnable
			// yet, so this request is dropped and false is returned.
			if(mCurPlayWindow.isStartRecordFinish()) {
				// at least 128 MB of free storage is required to record
				if (Storage.getAvailableBytes() < 128*1024*1024) {					
					CustomToast.showLong(R.string.kErrorRecordFull);
				} else {
					// Cleared before posting so repeated taps are refused until UpdateUIRunnable
					// sets it back to true on the UI thread.
					mCurPlayWindow.setStartRecordFinish(false);
					getBGHandler().post(new OpenRecordBGRunnable(mCurPlayWindow));
					result = true;
				}
			}
		}
		return result;
	}
	
	public boolean stopRecord() {
		boolean result = false;
		// A window whose channel is not recording returns false, so stopping twice does not post a
		// second close.
		if (mCurPlayWindow != null && mCurPlayWindow.getViewHandler().getCurrWindowStatus() == WINDOW_STATUS.PLAYING && mCurPlayWindow.getChannel().isRecording()) {
			if (mCurPlayWindow.isStopRecordFinish()) {
				mCurPlayWindow.setStopRecordFinish(false);
				getBGHandler().post(new CloseRecordBGRunnable(mCurPlayWindow));
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Same rules as the no-argument version, but for any window, not just the current one.
	 */
	public boolean stopRecord(PlayWindow window) {
		boolean result = false;
		if (window != null && window.getViewHandler().getCurrWindowStatus() == WINDOW_STATUS.PLAYING && window.getChannel().isRecording()) {
			if (window.isStopRecordFinish()) {
				window.setStopRecordFinish(false);
				getBGHandler().post(new CloseRecordBGRunnable(window));
				result = true;
			}
		}
		return result;
	}
	

	public interface IRecordStatusCallback {
		public void onRecordStatus(boolean isRecording);
	}
	
	/**
	 * Runs on the background handler and always posts a UI update, even when startRecording fails,
	 * so the start flag is restored either way.
	 */
	private class OpenRecordBGRunnable implements Runnable {

		private PlayWindow pWin = null;
		
		public OpenRecordBGRunnable(PlayWindow pWin) {
			super();
			this.pWin = pWin;
		}
		
		
		@Override
		public void run() {
			// The channel is marked recording only when startRecording reports success; a failed
			// start leaves the flag false.
			if (PreviewManager.getInstance().startRecording(pWin.getPlayView()) && pWin.getChannel() != null) {
				pWin.getChannel().setRecording(true);
			}
			getUIHandler().post(new UpdateUIRunnable(pWin, true));
		}
	}
	
	private class CloseRecordBGRunnable implements Runnable {

		private PlayWindow pWin = null;
		
		public CloseRecordBGRunnable(PlayWindow pWin) {
			super();
			this.pWin = pWin;
		}
		
		@Override
		public void run() {
			// The channel flag is cleared whatever stopRecording does, so the UI shows the window
			// as not recording after any close.
			PreviewManager.getInstance().stopRecording(pWin.getPlayView());
			if (pWin.getChannel() != null) {
				pWin.getChannel().setRecording(false);
			}
			getUIHandler().post(new UpdateUIRunnable(pWin, false));
		}
	}
	
	private class UpdateUIRunnable implements Runnable {

		private PlayWindow pWin = null;
		private boolean isOpenAction = false;
		
		public UpdateUIRunnable(PlayWindow pWin, boolean isOpen) {
			super();
			this.pWin = pWin;
			this.isOpenAction = isOpen;
		}
		
		@Override
		public void run() {
			// The finish flag is reset before the status check, so a window that stopped playing
			// meanwhile still accepts later requests.
			if (isOpenAction) {
				pWin.setStartRecordFinish(true);
			} else {
				pWin.setStopRecordFinish(true);
			}
			if (pWin.getViewHandler().getCurrWindowStatus() == WINDOW_STATUS.PLAYING && pWin.getChannel() != null) {
				// The icon follows the channel flag, not the action; for example, a failed start
				// leaves isRecording false, so the icon is hidden.
				if (pWin.getChannel().isRecording()) {
					pWin.getViewHandler()
						.getIconDisplayViewHandler()
						.showIconOnLeft(ICON_LEFT_TYPE.RECORD);
				} else {
					pWin.getViewHandler()
						.getIconDisplayViewHandler()
						.hideIconOnLeft(ICON_LEFT_TYPE.RECORD);
				}
				if (mRecordStatusCallback != null && pWin == mCurPlayWindow) {
					mRecordStatusCallback.onRecordStatus(pWin.getChannel().isRecording());
				}
			}
		}
		
	}
	

}
