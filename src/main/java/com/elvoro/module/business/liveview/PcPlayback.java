/*
 * Plays back a device recording over a time range through HCNetSDK, passing the device's playback
 * data to the decoder via onStreamData. start opens the session by time, attaches the data
 * callback, starts device playback, requests a key frame and waits for the first frame before
 * registering the poll and exception listeners. pause and resume act on both the decoder and the
 * device session, except after the range has ended, when only the decoder is touched. The poll
 * listener detects the range end, while the exception and decrypt callbacks end and stop playback.
 */
package com.elvoro.module.business.liveview;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_TIME;
import com.hikvision.netsdk.PlaybackCallBack;
import com.elvoro.core.error.AppErrorCode;
import com.elvoro.module.business.liveview.BasePlayer.PlayState;
import com.elvoro.module.business.support.CloudLog;
import com.elvoro.module.business.support.MessagePoller;
import com.elvoro.module.business.support.MessagePoller.PollListener;
import com.elvoro.module.business.render.task.TaskBase;
import com.elvoro.module.business.render.task.TimeRangeTask;
import com.elvoro.module.business.playback.settings.CountedOption;
import com.elvoro.module.business.playback.settings.FrameConfig;
import com.elvoro.module.common.ExceptionDispatcher;

import java.util.Calendar;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/** PC Playback
 * 
 *
 */
public class PcPlayback extends RealtimePlayer {
	private static final String TAG4 = "PlayBackPC4500";
	private PlaybackCallBack playbackCallBack = null;
	/**
	 * Counts key-missing reports from the decrypt callback, so the stop thread is started only on
	 * the first one. start resets it for each new session.
	 */
	private int encryptCount = 0;
	private ExceptionDispatcher.ExceptionListener exceptionListener = null;

	public PcPlayback(TaskBase config) {
		super(config);
		prepare();
	}

	@Override
	public boolean start() {
		synchronized (stateLock) {
			encryptCount = 0;
			boolean ret = super.start();
			if (!ret)
				return false;
			TimeRangeTask fs = getTimeRangeTask();
			CountedOption ci = fs.getChannelSpec();
			FrameConfig opts = fs.getOptionsSpec();
			NET_DVR_TIME tm0 = toNetTime(fs.getStartTime());
			NET_DVR_TIME tm1 = toNetTime(fs.getEndTime());
			// sessionId holds the open session; -1 means none, which stop checks before closing
			// it.
			sessionId = HCNetSDK.getInstance().NET_DVR_PlayBackByTime(ci.getLoginHandle(), opts.getChannel(), tm0, tm1);
			if (-1 == sessionId) {
				state = PlayState.STOP;
				setErrorCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
				return false;
			}
			ret = HCNetSDK.getInstance().NET_DVR_SetPlayDataCallBack(sessionId, playbackCallBack);
			if (!ret) {
				state = PlayState.STOP;
				setErrorCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
				return false;
			}
			// Control code 1 starts device playback; on failure the session opened above is closed
			// and reset to -1.
			ret = HCNetSDK.getInstance().NET_DVR_PlayBackControl_V40(sessionId, 1, null, 0, null);
			if (!ret) {
				state = PlayState.STOP;
				setErrorCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
				HCNetSDK.getInstance().NET_DVR_StopPlayBack(sessionId);
				sessionId = -1;
				return false;
			}
			// Stream type 0 requests a key frame on the main stream and 1 on the sub-stream; other
			// types request none.
			switch (opts.getStreamType()) {
			case 0:
				HCNetSDK.getInstance().NET_DVR_MakeKeyFrame(ci.getLoginHandle(), opts.getChannel());
				break;
			case 1:
				HCNetSDK.getInstance().NET_DVR_MakeKeyFrameSub(ci.getLoginHandle(), opts.getChannel());
				break;
			}
			// With no first frame, the session is closed and the result of retryStart for the same
			// task is returned.
			if (!awaitFirstFrame()) {
				HCNetSDK.getInstance().NET_DVR_StopPlayBack(sessionId);
				sessionId = -1;
				release();
				return retryStart(fs);
			}
			playEndEnabled = false;
			MessagePoller.getInstance().addListener(pollListener);
			state = PlayState.PLAY;
			// Listener registration happens only after success, matching stop, which removes it
			// only when sessionId is not -1.
			ExceptionDispatcher.getInstance().addListener(exceptionListener);
			return true;
		}
	}

	@Override
	public void stop() {
		synchronized (stateLock) {
			state = PlayState.STOP;
			if (null != pollListener)
				MessagePoller.getInstance().removeListener(pollListener);
			if (recorder.isRecording())
				recorder.stop();
			if (sessionId != -1) {
				ExceptionDispatcher.getInstance().removeListener(exceptionListener);
				HCNetSDK.getInstance().NET_DVR_StopPlayBack(sessionId);
				sessionId = -1;
			}
			release();
			super.stop();
		}
	}

	@Override
	public boolean pause() {
		boolean ret = false;
		if (-1 != port && PlayState.PLAY == state) {
			if (!Player.getInstance().pause(port, 1)) {
				setSystemErrorCode(Player.getInstance().getLastError(port));
			} else {
				if(playEndEnabled) { //已播放结束，停留在最后一帧
					state = PlayState.PAUSE;
					return true;
				}
				// Control code 3 pauses the device stream; state becomes PAUSE only if this call
				// succeeds.
				ret = HCNetSDK.getInstance().NET_DVR_PlayBackControl_V40(sessionId, 3, null, 0, null);
				if (ret)
					state = PlayState.PAUSE;
				else {
					setErrorCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
				}
			}
		} else {
			setErrorCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
		}
		return ret;
	}

	@Override
	public boolean resume() {
		boolean ret = false;
		if (-1 != port && PlayState.PAUSE == state) {
			if (!Player.getInstance().pause(port, 0)) {
				setSystemErrorCode(Player.getInstance().getLastError(port));
			} else {
				if(playEndEnabled) { //已播放结束，停留在最后一帧
					state = PlayState.PLAY;
					return true;
				}
				// Control code 4 resumes the device stream; this mirrors pause's use of code 3.
				ret = HCNetSDK.getInstance().NET_DVR_PlayBackControl_V40(sessionId, 4, null, 0, null);
				if (ret)
					state = PlayState.PLAY;
				else {
					setErrorCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
				}
			}
		} else {
			setErrorCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
		}
		return ret;
	}



	//当前是否播放已播放结束
	private void checkPlaybackEnd() {
		// The playback position is a percentage, so 100 means the device has sent the whole range;
		// the decoder is then told its input has ended.
		int sta = HCNetSDK.getInstance().NET_DVR_GetPlayBackPos(sessionId);
		if(100 == sta) {
			playEndEnabled = true;
			Player.getInstance().inputData(port, null, -1); // 结束解码，停留在最后一帧
		}
	}

	private NET_DVR_TIME toNetTime(Calendar c) {
		NET_DVR_TIME nt = new NET_DVR_TIME();
		nt.dwYear = c.get(Calendar.YEAR);
		// Calendar months are zero-based, so January (0) becomes 1; seconds are the finest unit,
		// and milliseconds are dropped.
		nt.dwMonth = c.get(Calendar.MONTH) + 1;
		nt.dwDay = c.get(Calendar.DAY_OF_MONTH);
		nt.dwHour = c.get(Calendar.HOUR_OF_DAY);
		nt.dwMinute = c.get(Calendar.MINUTE);
		nt.dwSecond = c.get(Calendar.SECOND);
		return nt;
	}
	
	protected TimeRangeTask getTimeRangeTask() {
		return (TimeRangeTask) super.getPlayConfig();
	}
	
	@Override
	protected void prepare() {
		playbackCallBack = new PlaybackCallBack() {
			@Override
			public void fPlayDataCallBack(int nPlayHandle, int nDataType, byte[] data, int dataSize) {
				onStreamData(nDataType, data, dataSize);
			}
		};
		pollListener = new PollListener() {
			@Override
			public void onTick() {
				// 检测是否到时间轴结尾了
				checkPlaybackEnd();
				long time = getPlaySystemTimeMillis();
				if(null != timeListener)
					timeListener.onTime(time);
			}
		};
		exceptionListener = new ExceptionDispatcher.ExceptionListener() {
			// The task is read once, when prepare builds this listener.
			TimeRangeTask fs = getTimeRangeTask();
			@Override
			public void onException(int status, int channel, int session) {
				// A match on this login handle or this session with status 0x8010 tells the end
				// listener and then stops playback; with no end listener set, nothing happens.
				if ((fs.getChannelSpec().getLoginHandle() == channel || sessionId == session)
						&& 0x8010 == status && null != endListener) {
					endListener.onEnd();
					stop();
				}
			}
		};
		//解密回调
		encryptTypeCallback = new PlayerCallBack.PlayerEncryptTypeCB() {
			@Override
			public void onEncrypt(int port, int type, int encryType, int keyState) {
				// Only keyState 0 is handled; later reports only raise the count until start
				// resets it.
				if(keyState == 0) {
					encryptCount ++;
					// stop runs on a new thread, not inside the decoder callback. The first-frame
					// latch is released so a waiting start returns at once.
					if(encryptCount == 1) {
						setSystemErrorCode(5902);
						new Thread(new Runnable() {
							@Override
							public void run() {
								CloudLog.info(TAG4, "回调设备已加密");
								state = PlayState.STOP;
								if (firstFrameLatch.getCount() > 0) {
									firstFrameLatch.countDown();
								}
								if (null != endListener) {
									endListener.onEnd();
								}
								stop();
							}
						}).start();
					}
			    }
			}
		};
	}

	@Override
	protected TaskBase getPlayConfig() {
		return getTimeRangeTask();
	}
	
}
