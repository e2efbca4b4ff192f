/*
 * Plays back a recorded time range fetched through a StreamLoader in PLAYBACK mode, passing each
 * data block to the decoder via onStreamData. The constructor's prepare builds the loader, a
 * MessagePoller listener that tracks progress and, when Config2.logEnabled is set, a
 * PlaybackMonitor idle ticker. start opens the loader, waits for the first frame and then
 * registers the poll listener. Reaching the range end, a stalled play time or an error message
 * ends, pauses or stops playback. start and stop run under stateLock, while pause and resume do
 * not take it.
 */
package com.elvoro.module.business.liveview;

import com.elvoro.core.error.AppErrorCode;
import com.oblatix.stream.InitParam;
import com.dalsabex.CASClient.CASClientCallback;
import com.dalsabex.cmp.function.error.base.ErrorType;
import com.dalsabex.cmp.function.stream.loader.StreamException;
import com.dalsabex.cmp.function.stream.loader.StreamLoader;
import com.dalsabex.cmp.function.stream.loader.StreamModes;
import com.dalsabex.cmp.function.oblatix.sdk.VideoSdkApi;
import com.elvoro.module.business.liveview.BasePlayer.PlayState;
import com.elvoro.module.business.support.CloudLog;
import com.elvoro.module.business.support.Config2;
import com.elvoro.module.business.support.MessagePoller;
import com.elvoro.module.business.support.MessagePoller.PollListener;
import com.elvoro.module.business.render.task.TaskBase;
import com.elvoro.module.business.render.task.TimeRangeListTask;
import com.elvoro.module.business.playback.settings.LabeledPort;
import com.elvoro.module.business.playback.settings.ListModel;
import com.elvoro.module.business.playback.settings.PlayParams;
import com.videogo.util.LocalInfo;

import java.util.Calendar;

import org.MediaPlayer.PlayM4.Player;

/** OBLATIX 回放
 * 
 *
 */
public class OblatixPlayback extends RealtimePlayer implements StreamLoader.StreamLoadListener {
	private static final String TAG5 = "PlayBackPCEZVIZ";
	private static final int TIMEOUT_MS = 30000;
	private CASClientCallback casCallback = null;
	private StreamLoader streamLoader = null;
	/**
	 * Play time seen on the previous poll tick, in milliseconds; resume restarts fetching from it,
	 * and the poll listener compares against it to spot a stall or the range end.
	 */
	private long lastPlayTime = 0;
	private int stuckCount = 0;
	/**
	 * Set before the background stop so poll ticks and onMessage stop reacting; start clears it.
	 */
	private boolean stopping = false; //正在内部结束标志
	private boolean streamEnded = false; //取流结束标志

	/**
	 * Null unless Config2.logEnabled was set when prepare ran; it is added to PlaybackMonitor by
	 * onStatistics and removed on stop, pause, range end or idle timeout.
	 */
	private PlaybackMonitor.Callback2 timerListener = null;
	/**
	 * Volatile because the monitor thread increments it, and stop, pause and the ticker's own
	 * thread reset it.
	 */
	private volatile int timerCount = 0;

	public OblatixPlayback(TaskBase config) {
		super(config);
		prepare();
	}

	@Override
	public boolean start() {
		synchronized (stateLock) {
			boolean ret = super.start();
			if (!ret)
				return false;
			try {
				ret = streamLoader.start();
			} catch (StreamException e) {
				ErrorType type = e.getType();
				int eCode = e.getCode();
				CloudLog.info(TAG5, "stream loader start failed : errorType = " + type.ordinal() + ", errorCode = " + eCode);
				setErrorCode(eCode);
				ret = false;
				if(null != timerListener)
					PlaybackMonitor.getInstance().removeCallback(timerListener);
			}
			if (!ret) {
				state = PlayState.STOP;
			} else if (!awaitFirstFrame()) {
				try {
					streamLoader.stop();
				} catch (StreamException e) {
					ErrorType type = e.getType();
					int eCode = e.getCode();
					CloudLog.info(TAG5, "stream loader start failed : errorType = " + type + ", errorCode = " + eCode);
					setErrorCode(eCode);
				}
				release();
				return retryStart(getTimeRangeListTask());
			} else {
				// Both flags are cleared before the poll listener is added, because its onTick
				// returns early while either is set.
				playEndEnabled = false;
				stopping = false;
				MessagePoller.getInstance().addListener(pollListener);
				state = PlayState.PLAY;
				return true;
			}
			return false;
		}
	}

	@Override
	public void stop() {
		synchronized (stateLock) {
			// STOP is set first, so poll ticks and onMessage, which require PLAY, ignore this
			// player while it is torn down.
			state = PlayState.STOP;
			if (null != pollListener) {
				MessagePoller.getInstance().removeListener(pollListener);
				CloudLog.info(TAG5, "注销" + "timerCallback");
			}
			if (recorder.isRecording())
				recorder.stop();
			release();
			if(Config2.logEnabled) {
				PlaybackMonitor.getInstance().removeCallback(timerListener);
				timerCount = 0;
			}
			try {
				streamLoader.stop();
			} catch (StreamException e) {
				ErrorType type = e.getType();
				int eCode = e.getCode();
				if (type != null) {
					CloudLog.info(TAG5, "stream loader stop failed :  errorType = " + type + ", errorCode = " + eCode);
				}
			}
			super.stop();
		}
	}

	/* (non-Javadoc)
	 * 暂停回放
	 * @see com.elvoro.module.business.liveview.PlayerControl#pause()
	 */
	@Override
	public boolean pause() {
		boolean ret = false;
		if (-1 != port && PlayState.PLAY == state) {
			// After the stream has ended the loader is already stopped, so only the decoder is
			// paused; if stopping the loader fails, pause returns false and leaves the decoder
			// running.
			if(!playEndEnabled) {
				try {
					//停止取流
					streamLoader.stop();
				} catch (StreamException e) {
					ErrorType type = e.getType();
					int eCode = e.getCode();
					if(type != null){
						CloudLog.info(TAG5, "pause stop load stream failed , errorType = " + type + ", errorCode = " + eCode);
					}
					return ret;
				}
			}
			if (!Player.getInstance().pause(port, 1)) {
				setErrorCode(Player.getInstance().getLastError(port));
			} else {
				if(Config2.logEnabled) {
					PlaybackMonitor.getInstance().removeCallback(timerListener);
					timerCount = 0;
				}
				state = PlayState.PAUSE;
				ret = true;
			}
		} else {
			setErrorCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
		}
		return ret;
	}
	
	/* (non-Javadoc)
	 * 恢复回放
	 * @see com.elvoro.module.business.liveview.RealtimePlayer#resume()
	 */
	@Override
	public boolean resume() {
		boolean ret = false;
		if (-1 != port && PlayState.PAUSE == state) {
			if (!Player.getInstance().pause(port, 0)) {
				setErrorCode(Player.getInstance().getLastError(port));
			} else {
				// pause stopped the loader, so fetching restarts at lastPlayTime: paused at 10:05
				// in a 10:00–11:00 range, the loader now covers 10:05–11:00.
				if(!playEndEnabled) {
					try {
						// 从上次播放位置重新取流
						Calendar c = Calendar.getInstance();
						c.setTimeInMillis(lastPlayTime);
						streamLoader.setTimeRange(c, getTimeRangeListTask().getEndTime());
						streamLoader.start();
					} catch (StreamException e) {
						setErrorCode(e.getCode());
						return ret;
					}
				}
				state = PlayState.PLAY;
				ret = true;
			}
		} else {
			setErrorCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
		}
		return ret;
	}
	
	/**
	 * Setting playEndEnabled makes onTick, onMessage, pause and resume treat the stream as
	 * finished.
	 */
	private void signalStreamEnd() {
		streamEnded = true;
		playEndEnabled = true;
		//结束解码，停留在最后一帧
		Player.getInstance().inputData(port, null, -1); 
	}

	/**
	 * stop runs on a new thread because it takes stateLock and removes the poll listener, so it
	 * does not run inside the callback that triggered it; endListener is told only after stop
	 * returns.
	 */
	private void stopAndNotifyEnd() {
		stopping = true;
		new Thread(new Runnable() {
			public void run() {
				OblatixPlayback.this.stop(); // 已播放结束，停止
				if (null != OblatixPlayback.this.endListener) {
					OblatixPlayback.this.endListener.onEnd();
				}
			};
		}).start();
	}

	private void pauseAndNotifyEnd() {
		new Thread(new Runnable() {
			public void run() {
				// Runs on its own thread, so pause's loader stop does not block the monitor's
				// timer thread.
				pause();
				if (null != OblatixPlayback.this.endListener) {
					OblatixPlayback.this.endListener.onEnd();
				}
			};
		}).start();
	}

	/**
	 * The task passed to the constructor must be a TimeRangeListTask, or this cast fails.
	 */
	protected TimeRangeListTask getTimeRangeListTask() {
		return (TimeRangeListTask) super.getPlayConfig();
	}

	@Override
	protected TaskBase getPlayConfig() {
		return getTimeRangeListTask();
	}

	@Override
	public void onMessage(int event, int result) {
		CloudLog.info(TAG5, "onMessageCallBack message : " + event + ", result : " + result);
		// Only event 1 with a non-zero result during active playback counts as a failure; the
		// result becomes the error code.
		if(event == 1 && result != 0 && !stopping && !playEndEnabled 
			&& PlayState.PLAY == state) {
			setErrorCode(result);
			stopAndNotifyEnd();
		}
	}

	@Override
	public void onStatistics(int streamType, String strInfo) {
		CloudLog.info(TAG5, "PlayBack:onStatisticsCallback : " + streamType + ", result : " + strInfo);
		if(Config2.logEnabled) {
			if (streamType == 5) {
				// 播放正常开始，启动分析回放进度
				timerCount = 0;
				PlaybackMonitor.getInstance().addCallback(timerListener);
			}
		}
	}

	private void onTimerTick() {
		timerCount ++;
		CloudLog.info(TAG5, "mIIranspondTimerCallbackAcount:" + timerCount);
		// The tick count is compared with PlaybackMonitor.idleIntervalMs; once it reaches that
		// value, error 70001 is set and playback is paused and ended from another thread, so the
		// monitor's tick is not held up.
		if(timerCount >= PlaybackMonitor.idleIntervalMs) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					setErrorCode(70001);
					pauseAndNotifyEnd();
					timerCount = 0;
					PlaybackMonitor.getInstance().removeCallback(timerListener);
				}
			}).start();
		}
	}

	@Override
	public void onData(int nDataType, byte[] data, int nDataSize) {
		onStreamData(nDataType, data, nDataSize);
		// Type 100 marks the end of the fetched stream; the block still goes to onStreamData, then
		// the loader is stopped on a new thread and any StreamException is ignored.
		if(nDataType == 100) {
			// 取流结束，关闭取流器，停留在最后一帧
			CloudLog.info(TAG5, "playback load stream end, stop load stream");
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						streamLoader.stop();
					} catch (StreamException e) {
						
					}
				} 
			}).start();
		}
	}

	@Override
	protected void prepare() {
		final PlayParams tp = getTimeRangeListTask().getChannelSpec();
		final LabeledPort po = getTimeRangeListTask().getOptionsSpec();
		final ListModel pm = getTimeRangeListTask().getListOptions();

		// 初始化参数
		InitParam param = new InitParam();
		param.iStreamSource = 2;
		if(!getTimeRangeListTask().isVisible())
			param.iStreamInhibit = 4;
		else
			param.iStreamInhibit = 0;
		param.szDevIP = tp.getDeviceIp();
		param.szDevLocalIP = tp.getLocalDeviceIp();
		param.iDevCmdPort = tp.getCmdPort();
		param.iDevCmdLocalPort = tp.getLocalCmdPort();
		param.iDevStreamPort = tp.getStreamPort();
		param.iDevStreamLocalPort = tp.getLocalStreamPort();
		// Options stream type 1 stays 1; any other value, e.g. 0, becomes 2.
		param.iStreamType = po.getStreamType() == 1 ? 1 : 2;
		param.iChannelNumber = po.getChannel();
		param.szDevSerial = tp.getDeviceSerial();
		param.szChnlSerial = po.getLabel();
		param.iVoiceChannelNumber = 1;
		param.szHardwareCode = LocalInfo.getInstance().getHardwareCode();
		param.szTtsIP = tp.getTtsIp();
		param.iTtsPort = tp.getTtsPort();
		param.szClientSession = VideoSdkApi.getApi().getAccessToken().getAccessToken();
		param.szPermanetkey = tp.getText();
		param.szCasServerIP = tp.getCasIp();
		param.iCasServerPort = tp.getCasPort();
		param.szStunIP = pm.getStunIp();
		param.iStunPort = pm.getStunPort();
		param.iClnType = 13;
		param.iClnIspType = 0;
		param.szVtmIP = tp.getVtmIp();
		param.iVtmPort = tp.getVtmPort();
		param.iStreamTimeOut = 15000;

		pollListener = new PollListener() {
			@Override
			public void onTick() {
				if(stopping || playEndEnabled || PlayState.PLAY!=state)
					return; // 暂停时不检测
				long time = getPlaySystemTimeMillis();
				if(-1 != time) {
					// A play time that stays the same for 100 consecutive ticks counts as a stall
					// and stops playback; stopping is then set, so later ticks return early.
					if(lastPlayTime == time) {
						stuckCount ++;
						if(stuckCount >= 100)
							stopAndNotifyEnd(); //进度长时间不变，认为已停止
					} else {
						stuckCount = 0;
					}
					// The check uses the time stored on the previous tick: with an end time of
					// 10:00:00, the stream is marked ended once that time is 09:59:59.000 or
					// later.
					if(lastPlayTime >= getTimeRangeListTask().getEndTime().getTimeInMillis()-1000) {
						// 接近结束时标志取流结束
						signalStreamEnd();
						PlaybackMonitor.getInstance().removeCallback(timerListener);
					}
					lastPlayTime = time;
					if(null != timeListener)
						timeListener.onTime(time);
				}
			}
		};
		if(Config2.logEnabled) {
			timerListener = new PlaybackMonitor.Callback2() {
				@Override
				public void onTick() {
					onTimerTick();
				}
			};
		}
		streamLoader = new StreamLoader(OblatixPlayback.this, StreamModes.StreamMode.PLAYBACK, param);
		streamLoader.setTimeRange(getTimeRangeListTask().getStartTime(), getTimeRangeListTask().getEndTime());
	}
	
}
