/*
 * Runs the live view, playback and device login requests for each video window. Every WindowStruct
 * owns a vector of action threads: the head is the action the window is working on, and newer
 * requests are appended behind it. Each public entry point checks the logout state and the window
 * status, updates the window's label and progress bar, appends a new thread, then trims the vector
 * so at most the head and the newest request remain. It then either asks the head to stop playing
 * or starts the head directly. setDeviceManager must be called before the login and start methods,
 * which dereference mDeviceManager; live start and stop first end any two-way voice talk on an
 * AsyncTask and finish the work in onPostExecute.
 */
package com.elvoro.iVMSHD.playmanager;

import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.view.View;

import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.activity.MainActivity;
import com.elvoro.iVMSHD.device.BaseChannelInfo;
import com.elvoro.iVMSHD.device.ChannelInfo4500;
import com.elvoro.iVMSHD.device.DeviceInfo4500;
import com.elvoro.iVMSHD.device.DeviceManager;
import com.elvoro.iVMSHD.manager.AppManager;
import com.elvoro.iVMSHD.mode.OnUpdateTimeBarListener;
import com.elvoro.iVMSHD.mode.UpdateWindowCountListener;
import com.elvoro.iVMSHD.mode.WindowStruct;
import com.elvoro.iVMSHD.util.CustomLog;

import java.util.Calendar;
import java.util.Vector;

public class PlayControl {
	public static final String TAG = "PlayControl";
	private enum DistributeActionEnum{
		LOGIN, LIVE_PLAY, LIVE_STOP, PLAYBACK_PLAY, PLAYBACK_STOP
	};
	
	/**
	 * Passed unchanged to every login, live and playback action thread built here.
	 */
	private UpdateWindowCountListener mUpdateWindowListener = null;
	public static long TestTime = 0;
	/**
	 * Stays null until setUpdateTimeBarListener is called; only PlayBackActionThread receives it.
	 */
	private OnUpdateTimeBarListener mUpdateTimeBarListener;
	/**
	 * Must be set before use: setDeviceActionTime and the logout checks read it without a null
	 * check.
	 */
	private DeviceManager mDeviceManager;
	
	public PlayControl(UpdateWindowCountListener listener) {
		this.mUpdateWindowListener = listener;
	}
	/**
	 * Queues a login for one channel in a window. The request is dropped if it belongs to a frame
	 * other than the one currently shown, if the channel is null, if the device manager is logging
	 * out, or if a login is already in progress for this window.
	 */
	public void loginDevice(WindowStruct windowStruct, DeviceInfo4500 device,
			ChannelInfo4500 channel, int channelIndex, int frame) {
        MainActivity mainActivity = AppManager.getInstance().getMainActivity();
        // The checks short-circuit in order, so mDeviceManager is only read once the frame and
        // channel checks pass.
        if (frame != MainActivity.getCurrentFrame() || null == channel || mDeviceManager.isLogoutDevice()) {
        	return;
        }
        // The action time is recorded before the LOGINING check, so even an ignored repeat login
        // counts as device activity.
        setDeviceActionTime();
        if (windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.LOGINING) {
        	return;
        }
        windowStruct.showProgressBar();
        windowStruct.getSurfaceView().setVisibility(View.VISIBLE);
        // Only an idle window switches to LOGINING here. A busy window keeps its PLAYING or
        // REQUEST_* status so the branch below can see it.
        if (windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.IDLE || windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.IDLE_ING) {
        	windowStruct.setWindowStatus(WindowStruct.WindowStatusEnum.LOGINING);
	        String str = device.getName() + " " + AppManager.getInstance().getMainActivity().getResources().getString(R.string.kLoading);
	        windowStruct.getNetChannelTextView().setText(str);
	        windowStruct.getNetChannelTextView().requestLayout(); 
        }
        @SuppressWarnings("unchecked")
		Vector<BaseActionThread> queue = windowStruct.getActionThreadVector();  
        // The login thread gets its own ChannelInfo4500 built from the channel's fields rather
        // than the caller's object.
        ChannelInfo4500 threadChannel = new ChannelInfo4500(channel.getDeviceID(), channel.getName(), channel.getStreamType(), channel.getChannelType(), channel.getChannelNo(), channel.isEnable());
        channel.cloneChannelInfo(threadChannel);
        queue.add(new LoginActionThread(windowStruct, device, threadChannel, this, mUpdateWindowListener, channelIndex, frame));
        if (windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.PLAYING 
        		|| windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.REQUEST_PLAYING 
        		|| windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.REQUEST_STOPING) {
        	// keep the running action and the newest queued one, drop those in between
        	if (queue.size() > 2) {
                // Worked example: with running thread A, queued B and C, and the new login D, the
                // loop takes i = 1..2, so B and C are removed and [A, D] remains.
                Vector<BaseActionThread> tmpQueue = new Vector<BaseActionThread>();
                for (int i = 1; i < queue.size() - 1; i++) {
                    tmpQueue.add(queue.get(i));
                }
                queue.removeAll(tmpQueue);
        	}
        	// A head in REQUEST_STOPING is already being stopped, so only a PLAYING or
        	// REQUEST_PLAYING head gets stopPlaying.
        	if (windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.PLAYING
        			|| windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.REQUEST_PLAYING) {
                BaseActionThread thread = queue.get(0);
                thread.stopPlaying();
        	}
        } else {
	        if (queue.size() > 1) {
	            Vector<BaseActionThread> tmpQueue = new Vector<BaseActionThread>();
	            for (int i = 0; i < queue.size() - 1; i++) {
	                tmpQueue.add(queue.get(i));
	            }
	            queue.removeAll(tmpQueue);
	        }
	        BaseActionThread thread = queue.get(0);
	        thread.deviceLogin();
        }
	}
	/**
	 * Stops two-way voice talk off the UI thread, then, back on the UI thread, resets the voice
	 * controls and continues the live start. The window status checked by startRealPlaySubActoin
	 * is the one in effect when onPostExecute runs.
	 */
	private class CloseTwoWayTalkAndStartRealPlay extends AsyncTask {
		private WindowStruct mWindowStruct;
		private BaseChannelInfo mChannelInfo;
		
		public CloseTwoWayTalkAndStartRealPlay(WindowStruct windowStuct, BaseChannelInfo channelInfo) {
			mWindowStruct = windowStuct;
			mChannelInfo = channelInfo;
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			AppManager.getInstance().getVoiceTalkManager().stopVoiceTalk();
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			AppManager.getInstance().getMainActivity().getLiveButtonsControl().setTwoWayVoiceOpen(false);
			AppManager.getInstance().getMainActivity().getLiveDiscControl().setTwoVoiceStatus(false);
			// The talking flag is cleared on every window, not only the one being started.
			for(WindowStruct windowStruct : AppManager.getInstance().getWindowControl().getWindowStructs()) {
				windowStruct.setIsVoiceTalking(false);
			}
			startRealPlaySubActoin(mWindowStruct, mChannelInfo);
		}
	}
	
	/**
	 * Starts live view in a window. The action time is recorded before the logout check. Requests
	 * are ignored while the window is logging in, or when channelInfo is null.
	 */
	public void startRealPlay(WindowStruct windowStruct, BaseChannelInfo channelInfo) {
		setDeviceActionTime();
		if (mDeviceManager.isLogoutDevice()) {
			return;
		}
		if (windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.LOGINING
				|| channelInfo == null) {
			return;
		}
		// An idle window becomes REQUEST_PLAYING. With an empty queue, startRealPlaySubActoin then
		// sees one entry and starts it directly.
		if (windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.IDLE || windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.IDLE_ING) {
			windowStruct.setWindowStatus(WindowStruct.WindowStatusEnum.REQUEST_PLAYING);
			showPlayInfo(windowStruct, channelInfo, R.string.kStartingLiveView);
		}
		windowStruct.getSurfaceView().setVisibility(View.VISIBLE);
		windowStruct.getSurfaceView().requestLayout();
		windowStruct.getSurfaceView().invalidate();
		windowStruct.showProgressBar();
		windowStruct.getSurfaceView().getHolder().setFormat(PixelFormat.TRANSLUCENT);
		CustomLog.printLogI(TAG, "startRealPlay windowSerial " + windowStruct.getWindowSerial() + " surface " + windowStruct.getSurfaceView().getHolder().getSurface());

		// A voice talk in progress must be closed first, so the queue step is deferred to the
		// AsyncTask; otherwise it runs synchronously.
		if (windowStruct.isVoiceTalking()) {
			CloseTwoWayTalkAndStartRealPlay closeTwoWayTalkAndStartRealPlay = new CloseTwoWayTalkAndStartRealPlay(windowStruct, channelInfo);
			closeTwoWayTalkAndStartRealPlay.execute(null, null, null);
		} else {
			startRealPlaySubActoin(windowStruct, channelInfo);
		}
	}
	/**
	 * Same sequence as CloseTwoWayTalkAndStartRealPlay, but it finishes with
	 * stopRealPlaySubAction.
	 */
	private class CloseTwoWayTalkAndStopLivePlayTask extends AsyncTask<Object, Object, Object> {
		private WindowStruct mWindowStruct;
		
		public CloseTwoWayTalkAndStopLivePlayTask(WindowStruct windowStruct) {
			mWindowStruct = windowStruct;
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			AppManager.getInstance().getVoiceTalkManager().stopVoiceTalk();
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			AppManager.getInstance().getMainActivity().getLiveButtonsControl().setTwoWayVoiceOpen(false);
			AppManager.getInstance().getMainActivity().getLiveDiscControl().setTwoVoiceStatus(false);
			for(WindowStruct windowStruct : AppManager.getInstance().getWindowControl().getWindowStructs()) {
				windowStruct.setIsVoiceTalking(false);
			}
			stopRealPlaySubAction(mWindowStruct);
		}
	}	

	/**
	 * Nothing is done when there is nothing playing or a stop is already requested. In PLAYING
	 * state the head is cast to RealPlayActionThread, so this method expects a window showing live
	 * view.
	 */
	public void stopRealPlay(WindowStruct windowStruct) {
		if (windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.LOGINING
				|| windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.REQUEST_STOPING
				|| windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.IDLE 
				|| windowStruct.getWindowStatus() ==  WindowStruct.WindowStatusEnum.IDLE_ING) {
			return;
		}
		// Any zoom on the window is cancelled before the stop proceeds.
		if (windowStruct.getScrollView().isZoom()) {
			MainActivity mainActivity = AppManager.getInstance().getMainActivity();
			mainActivity.cancleOneWindowZoomStatus(windowStruct);
		}
		if (windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.PLAYING) {
			RealPlayActionThread liveThread = (RealPlayActionThread)windowStruct.getActionThreadVector().get(0);
			BaseChannelInfo channelInfo = liveThread.getChannelInfo();
			showPlayInfo(windowStruct, channelInfo, R.string.kStopping);
		}
		windowStruct.showProgressBar();
		if (windowStruct.isVoiceTalking()) {
			CloseTwoWayTalkAndStopLivePlayTask closeTwoWayTalkAndStopLivePlayTask = new CloseTwoWayTalkAndStopLivePlayTask(windowStruct);
			closeTwoWayTalkAndStopLivePlayTask.execute(null, null, null);
		} else {
			stopRealPlaySubAction(windowStruct);
		}
	}

	/**
	 * Starts playback in a window. The zoom is cancelled even when channelInfo is null, but the
	 * null check comes before setDeviceActionTime, so a null request does not count as device
	 * activity.
	 */
	public void startPlayBack(WindowStruct windowStruct, BaseChannelInfo channelInfo, final boolean isNeedSearchFile, boolean isNeedShowGrayImageViewWhenStartFail, boolean isAlarmLink, Calendar alarmCalendar) {
		if (windowStruct.getScrollView().isZoom()) {
			MainActivity mainActivity = AppManager.getInstance().getMainActivity();
			mainActivity.cancleOneWindowZoomStatus(windowStruct);
		}
		if (null == channelInfo) {
			return;
		}
		setDeviceActionTime();
		if (mDeviceManager.isLogoutDevice()) {
			return;
		}
		if (windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.LOGINING) {
			return;
		}
		if (windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.IDLE || windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.IDLE_ING) {
			windowStruct.setWindowStatus(WindowStruct.WindowStatusEnum.REQUEST_PLAYING);
			showPlayInfo(windowStruct, channelInfo, R.string.kStartingPlayback);
		}
		windowStruct.getSurfaceView().setVisibility(View.VISIBLE);
		windowStruct.getSurfaceView().getHolder().setFormat(PixelFormat.TRANSLUCENT);
		windowStruct.showProgressBar();
		// The image view is hidden and callback times are refused while the new playback starts.
		windowStruct.getImageView().setVisibility(View.INVISIBLE);
		windowStruct.setIsAcceptCallBackTime(false);
		@SuppressWarnings("unchecked")
		Vector<BaseActionThread> queue = windowStruct.getActionThreadVector();
		queue.add(new PlayBackActionThread(windowStruct, channelInfo, this, mUpdateWindowListener, mUpdateTimeBarListener, isNeedSearchFile, isNeedShowGrayImageViewWhenStartFail, isAlarmLink, alarmCalendar));
		// REQUEST_PLAYING is handled separately below, because there the head may be the request
		// that was just added.
		if (windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.PLAYING 
				|| windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.REQUEST_STOPING) {
			
			if (queue.size() > 2) {
				Vector<BaseActionThread> tmpQueue = new Vector<BaseActionThread>();
				for (int i = 1; i < queue.size() - 1; i++) {
					tmpQueue.add(queue.get(i));
				}
				queue.removeAll(tmpQueue);
			}
			if (windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.PLAYING) {
				BaseActionThread thread = queue.get(0);
				thread.stopPlaying();
			}
		} else if (windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.REQUEST_PLAYING) {
			if (queue.size() > 2) {
				Vector<BaseActionThread> tmpQueue = new Vector<BaseActionThread>();
				for (int i = 1; i < queue.size() - 1; i++) {
					tmpQueue.add(queue.get(i));
				}
				queue.removeAll(tmpQueue);
			}
			if (queue.size() == 2) {
				BaseActionThread thread = queue.get(0);
				thread.stopPlaying();
			} else if (queue.size() == 1){
				BaseActionThread thread = queue.get(0);
				thread.startPlaying();
			}
		} else {
			queue.clear();
			windowStruct.hideProgressBar();
			windowStruct.getSurfaceView().setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Stops playback. The size check also returns on an empty queue, so queue.get(0) below always
	 * has an element.
	 */
	public void stopPlayBack(WindowStruct windowStruct) {
		if (windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.LOGINING
				|| windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.REQUEST_STOPING
				|| windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.IDLE
				|| windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.IDLE_ING
				|| windowStruct.getActionThreadVector().size() <= 0) {
			return;
		}
		if (windowStruct.getScrollView().isZoom()) {
			MainActivity mainActivity = AppManager.getInstance().getMainActivity();
			mainActivity.cancleOneWindowZoomStatus(windowStruct);
		}
		if (windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.PLAYING) {
			// The PLAYING head is cast to PlayBackActionThread, so this expects a window in
			// playback.
			PlayBackActionThread thread = (PlayBackActionThread) windowStruct.getActionThreadVector().get(0);
			BaseChannelInfo channelInfo = thread.getChannelInfo();
			showPlayInfo(windowStruct, channelInfo, R.string.kStopping);
		}
		windowStruct.showProgressBar();
		windowStruct.setIsAcceptCallBackTime(false);
		windowStruct.getImageView().setVisibility(View.GONE);
		@SuppressWarnings("unchecked")
		Vector<BaseActionThread> queue = windowStruct.getActionThreadVector();
		// Only the head is kept: [A, B, C] with i = 1..2 leaves [A]. Pending playback requests are
		// discarded instead of being run after the stop.
		if (queue.size() > 1) {
			Vector<BaseActionThread> tmpQueue = new Vector<BaseActionThread>();
			for (int i = 1; i < queue.size(); i++) {
				tmpQueue.add(queue.get(i));
			}
			queue.removeAll(tmpQueue);
		}
		// Both the PLAYING and REQUEST_PLAYING branches stop the head. In other statuses the
		// trimmed queue is left without a stop call.
		if (windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.PLAYING) {
			BaseActionThread thread = queue.get(0);
			thread.stopPlaying();
		} else if(windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.REQUEST_PLAYING) {
			BaseActionThread thread = queue.get(0);
			thread.stopPlaying();
		}
	}

	/**
	 * Builds the window label as device name, channel visible name and the localized action text,
	 * separated by spaces, e.g. "Lobby Cam2 " plus the stopping string. channelInfo.getDevice()
	 * must be non-null.
	 */
	private void showPlayInfo(WindowStruct windowStruct, BaseChannelInfo channelInfo, int actionStrID) {
		StringBuffer infoPlay = new StringBuffer();
		infoPlay.append(channelInfo.getDevice().getName());
		infoPlay.append(" ");
		infoPlay.append(channelInfo.getVisibleName());
		infoPlay.append(" ");
		MainActivity mainActivity = AppManager.getInstance().getMainActivity();
		infoPlay.append(mainActivity.getResources().getString(actionStrID));
		windowStruct.getNetChannelTextView().setText(infoPlay.toString());
	}
	
	/**
	 * Appends a live thread and applies the same queue policy as startPlayBack. PLAYING and
	 * REQUEST_STOPING keep the head and the newest entry. REQUEST_PLAYING starts a lone entry or
	 * stops an older head. PLAY_FAIL and IDLE discard everything.
	 */
	private void startRealPlaySubActoin(WindowStruct windowStruct, BaseChannelInfo channelInfo) {
		@SuppressWarnings("unchecked")
		Vector<BaseActionThread> queue = windowStruct.getActionThreadVector();
		queue.add(
				new RealPlayActionThread(windowStruct, channelInfo.getDevice(), channelInfo, this, mUpdateWindowListener));
			switch (windowStruct.getWindowStatus()) {
				case PLAYING:
				case REQUEST_STOPING:
				{
		            if (queue.size() > 2) {
		                Vector<BaseActionThread> tmpQueue = new Vector<BaseActionThread>();
		                for (int i = 1; i < queue.size() - 1; i++) {
		                    tmpQueue.add(queue.get(i));
		                }
		                queue.removeAll(tmpQueue);
		            }
					if (windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.PLAYING) {
						BaseActionThread thread = queue.get(0);
						thread.stopPlaying();
					}
					break;
				}	
				case REQUEST_PLAYING:
				{
		            if (queue.size() > 2) {
		                Vector<BaseActionThread> tmpQueue = new Vector<BaseActionThread>();
		                for (int i = 1; i < queue.size() - 1; i++) {
		                    tmpQueue.add(queue.get(i));
		                }
		                queue.removeAll(tmpQueue);
		            }
		            if (queue.size() == 2) {
		                BaseActionThread thread = queue.get(0);
		                thread.stopPlaying();
		            } else if (queue.size() == 1){
		                BaseActionThread thread = queue.get(0);
		                thread.startPlaying();
		            }
		            break;
				}	
				case PLAY_FAIL:
				case IDLE:
				{
					queue.clear();
					windowStruct.hideProgressBar();
					windowStruct.getSurfaceView().setVisibility(View.INVISIBLE);
					break;
				}
				// Other statuses, such as LOGINING or IDLE_ING, leave the new thread queued
				// without starting it.
				default:
					break;
			}
	}

	/**
	 * Drops everything queued behind the head and asks the head to stop if it is playing or about
	 * to play. It expects at least one entry when the status is PLAYING or REQUEST_PLAYING.
	 */
	private void stopRealPlaySubAction(WindowStruct windowStruct) {
				@SuppressWarnings("unchecked")
				Vector<BaseActionThread> queue = windowStruct.getActionThreadVector();
				if (queue.size() > 1) {
					Vector<BaseActionThread> tmpQueue = new Vector<BaseActionThread>();
					for (int i = 1; i < queue.size(); i++) {
						tmpQueue.add(queue.get(i));
					}
					queue.removeAll(tmpQueue);
				}
				if (windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.PLAYING) {
					BaseActionThread thread = queue.get(0);
					thread.stopPlaying();
				} else if(windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.REQUEST_PLAYING) {
					BaseActionThread thread = queue.get(0);
					thread.stopPlaying();
				}
	}	
	
	/**
	 * The listener is only handed to playback threads created after this call.
	 */
	public void setUpdateTimeBarListener(OnUpdateTimeBarListener updateTimeBarListener) {
		this.mUpdateTimeBarListener = updateTimeBarListener;
	}
	
	public void setDeviceManager(DeviceManager deviceManager) {
		mDeviceManager = deviceManager;
	}
	
	/**
	 * Stamps the current wall-clock time as the device manager's last device action.
	 */
	private void setDeviceActionTime() {
		mDeviceManager.setLastDeviceActionTime(System.currentTimeMillis());
	}
	
}
