/*
 * Base for stream-fed players. A header block opens a native port, and every other block goes to
 * that port. onStreamData ignores data after STOP. It reopens the port when the header changes. If
 * an open fails it releases the first-frame latch, so a thread waiting on it is freed. A
 * PtzController is made at construction. Pause, seek, speed, duration and position are inert here.
 */
package com.elvoro.module.business.liveview;

import com.elvoro.module.business.media.render.ptz.PtzControl;
import com.elvoro.module.business.media.render.ptz.PtzController;
import com.elvoro.module.business.render.task.TaskBase;
import org.MediaPlayer.PlayM4.Player;

/**
 * 抽象的帧播放器
 */
public abstract class FramePlayer extends BasePlayer {
	protected PtzControl ptzController = null;

	public FramePlayer(TaskBase config) {
		super(config);

		ptzController = new PtzController();
	}

	@Override
	public synchronized void setPlayEndListener(ReadyListener l) {
	}

	@Override
	public synchronized void setTimeListener(TimeListener l) {
	}

	@Override
	public void setEndListener(EndListener l) {
	}

	@Override
	public synchronized boolean pause() {
		return false;
	}

	@Override
	public synchronized boolean seekTo(long seekTimeMillis) {
		return false;
	}

	/**
	 * 检查是否匹配
	 * */
	boolean prefixMatches(byte[] data, byte[] prefix, int checkLength) {
		// Compares only the first checkLength bytes, which both arrays must hold; a checkLength of
		// 0 yields true.
		boolean matches = true;
		for (int offset = 0; offset < checkLength; offset++) {
			if (data[offset] != prefix[offset]) {
				matches = false;
				break;
			}
		}
		return matches;
	}

	@Override
	protected void onStreamData(final int streamType, byte[] data, int length) {
		if (PlayState.STOP == state) {
			return;
		}

		super.onStreamData(streamType, data, length);
		switch (streamType) {
		case 1:// 头数据
		{
			boolean headerSame = false;
			if (-1 != port) {
				if (null != headerData && null != data) {
					// A header with the same length and bytes on an open port keeps that port. Any
					// other header releases the port and opens a new stream.
					if (headerData.length == length && prefixMatches(data, headerData, length)) {
						headerSame = true;
					}
				}
			}
			if (!headerSame) {
				if (-1 != port) {
					release();
				}
				if (!openStream(data, length)) {
					setDisplayed(false);
					if (firstFrameLatch.getCount() > 0) {
						firstFrameLatch.countDown();
					}
					return;
				}
			}
		}
			break;
		// Non-header blocks go to inputData once; a false return is ignored and the block is not
		// retried.
		default:
		{
			// 输入流数据
			Player.getInstance().inputData(port, data, length);
		}
			break;
		}
	}

	@Override
	public synchronized boolean resume() {
		return false;
	}

	@Override
	public synchronized boolean fast() {
		return false;
	}

	@Override
	public synchronized boolean slow() {
		return false;
	}

	@Override
	public synchronized long getDuration() {
		return 0;
	}

	@Override
	public synchronized int getPosition() {
		return 0;
	}
}
