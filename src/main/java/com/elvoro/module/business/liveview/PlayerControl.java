/*
 * Declares the operations a player exposes: start and stop, pause, resume, seek, speed changes,
 * sound, recording, PTZ, display settings, filters, and error and data-rate queries. It also
 * defines four nested callback interfaces. In the players shown, boolean operations return false
 * when refused or unsupported.
 */
package com.elvoro.module.business.liveview;

import com.elvoro.module.business.media.render.record.RecordControl2;
import com.elvoro.module.business.playback.settings.FilterParams;
import com.elvoro.module.business.playback.settings.PlayRect;

/**
 * 播放器接口
 */
public interface PlayerControl {
	/**
	 * 播放结束监听
	 */
	public interface ReadyListener {
		void onPlayEnd();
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
		void onStreamError(int errorCode);
	}

	/**
	 * Takes a ReadyListener, whose only callback is onPlayEnd.
	 */
	void setPlayEndListener(ReadyListener l);

	void setTimeListener(TimeListener l);

	void setEndListener(EndListener l);

	boolean pause();

	/**
	 * The file player maps the value to a frame in proportion to the duration; the frame and
	 * realtime players return false.
	 */
	boolean seekTo(long seekTimeMillis);

	boolean ptzControl(boolean stop, int command, int speed);

	boolean startRecord(String filePath, String password);

	boolean resume();

	boolean ptzPreset(int command, int presetIndex);

	boolean fast();

	boolean slow();

	/**
	 * The file player returns the player's file time or -1; the frame and realtime players return
	 * 0.
	 */
	long getDuration();

	int getPosition();

	boolean start();

	void stop();

	boolean openSound();

	boolean isSoundOn();

	boolean closeSound();

	/**
	 * Registers a ProgressListener, whose only callback reports a stream error code.
	 */
	void setStreamErrorListener(ProgressListener l);

	FrameData getFrameData();

	boolean stopRecord();

	void setRecordListener(RecordControl2.RecordListener l);

	int getLastErrorCode();

	long getBytesSinceLastCall();

	boolean isHardDecode();

	boolean refreshPlay();

	/**
	 * The argument is the fisheye display effect (correction style).
	 */
	boolean setFisheyeEffect(int style);

	/**
	 * When enabled, shows the part of the picture that source covers within target; when disabled,
	 * restores the full picture.
	 */
	boolean setDisplayRegion(boolean enabled, PlayRect rect0, PlayRect rect1);

	/**
	 * Overload of fast that takes a frame type, alongside the no-argument form above.
	 */
	boolean fast(int frameType);

	boolean slow(int frameType);

	boolean setFilterParams(FilterParams filter);

	int getProtocol();
}
