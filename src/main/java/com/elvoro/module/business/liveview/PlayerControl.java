package com.elvoro.module.business.liveview;

import com.elvoro.module.business.media.render.record.RecordControl2;
import com.elvoro.module.business.playback.settings.FilterParams;
import com.elvoro.module.business.playback.settings.PlayRect;

/**
 * 播放器接口
 */
public interface PlayerControl {
	/**
	 * 播放器就绪监听
	 */
	public interface ReadyListener {
		void onReady();
	}

	/**
	 * 播放器时间监听
	 */
	public interface TimeListener {
		void onTime(long timeMillis);
	}

	/**
	 * 播放器结束监听
	 */
	public interface EndListener {
		void onEnd();
	}

	/**
	 * 播放器进度监听
	 */
	public interface ProgressListener {
		void onProgress(int seekPos);
	}

	void setReadyListener(ReadyListener l);

	void setTimeListener(TimeListener l);

	void setEndListener(EndListener l);

	/**
	 * The boolean-returning operations report success as true.
	 */
	boolean pause2();

	boolean seekTo(long seekTimeMillis);

	boolean configureRender(boolean enabled, int displayWidth, int displayHeight);

	boolean connect(String netType, String netIp);

	boolean resume();

	boolean setDisplayRegion2(int width, int height);

	boolean isPlaying();

	boolean isBuffering();

	long getDuration();

	int getPosition();

	boolean start3();

	void stop2();

	boolean playSound2();

	boolean isOpened();

	boolean isReady();

	void setProgressListener(ProgressListener l);

	FrameData getFrameData();

	boolean isFinished();

	void setDisplayListener(RecordControl2.RecordListener l);

	int getVideoWidth();

	long getTimestamp();

	boolean isSoundEnabled();

	boolean isDecoding();

	/**
	 * The argument is a channel number, not a flag.
	 */
	boolean setMute(int channelNum);

	/**
	 * Two regions are passed as a pair for a two-channel layout.
	 */
	boolean configureChannels(boolean enabled, PlayRect rect0, PlayRect rect1);

	boolean setDecodeMode(int mode);

	boolean setVolume(int percent);

	boolean setFilterParams(FilterParams filter);

	int getProtocol();
}
