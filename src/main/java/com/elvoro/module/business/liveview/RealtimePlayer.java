/*
 * Base for live-stream players. The first header block opens a native port. Every later block is
 * pushed to the player with retries, and so is any repeated header once the port is open.
 * getPlaySystemTimeMillis turns the player's reported date and time into epoch milliseconds in the
 * default time zone, reusing one Calendar. setTimeListener stores the listener for subclasses.
 * Seek, PTZ and presets return false, and duration and position are 0.
 */
package com.elvoro.module.business.liveview;

import java.util.Calendar;
import java.util.GregorianCalendar;

import com.elvoro.core.error.AppErrorCode;
import com.elvoro.module.business.support.MessagePoller;
import com.elvoro.module.business.render.task.TaskBase;
import org.MediaPlayer.PlayM4.Player;

/**
 * 实时播放器
 */
public abstract class RealtimePlayer extends BasePlayer {
	protected MessagePoller.PollListener pollListener = null;
	protected TimeListener timeListener = null;
	private Calendar calendar = new GregorianCalendar();
	/**
	 * Reused out-parameter filled by getSystemTime.
	 */
	private Player.MPSystemTime systemTime = new Player.MPSystemTime();

	public RealtimePlayer(TaskBase config) {
		super(config);
	}

	/**
	 * 获取当前播放的系统时间（毫秒），失败返回-1
	 * */
	protected long getPlaySystemTimeMillis() {
		long timeMillis = -1;
		if (-1 == port || PlayState.STOP == state || PlayState.START == state) {
			setErrorCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
			return timeMillis;// 除了START和STOP状态，其它状态都允许执行
		}

		// Player部分
		{
			// Fields are zeroed first, so a year still at 0 afterwards shows that no time was
			// written.
			systemTime.year = 0;
			systemTime.month = 0;
			systemTime.day = 0;
			systemTime.hour = 0;
			systemTime.min = 0;
			systemTime.sec = 0;

			if (!Player.getInstance().getSystemTime(port, systemTime)) {
				timeMillis = -1;
				setSystemErrorCode(Player.getInstance().getLastError(port));
				return timeMillis;
			}

			int year = systemTime.year;
			int month = systemTime.month;
			int date = systemTime.day;
			int hour = systemTime.hour;
			int minute = systemTime.min;
			int second = systemTime.sec;

			// A year of 0 counts as no valid time even when getSystemTime returned true.
			if (0 == year) {
				timeMillis = -1;
				setSystemErrorCode(Player.getInstance().getLastError(port));
				return timeMillis;
			}

			// Calendar months count from 0, so a reported month of 3 is set as 2, which is March.
			calendar.set(year, month - 1, date, hour, minute, second);// -1保持匹配
			timeMillis = calendar.getTimeInMillis();
		}
		return timeMillis;
	}

	@Override
	public void setTimeListener(TimeListener l) {
		timeListener = l;
	}

	@Override
	public boolean seekTo(long seekTimeMillis) {
		return false;
	}

	@Override
	public boolean ptzControl(boolean stop, int command,
			int speed) {
		return false;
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
			// With no port open, a header only opens the stream. If opening fails, the first-frame
			// latch is released so a waiter is not left blocked.
			if (-1 == port) {
				if (!openStream(data, length)) {
					setDisplayed(false);
					if (firstFrameLatch.getCount() > 0) {
						firstFrameLatch.countDown();
					}
				}
				break;
			}
		}
			// 端口已打开时按流数据输入
		default:
		{
			// 输入流数据失败时等待重试（最多2000次）
			final int maxBlockTimes = 2000;
			int blockTimes = 0;
			// Retries every 10 ms while inputData returns false, for up to 2000 tries (about 20
			// seconds) or until STOP. After that the block is dropped.
			while (blockTimes < maxBlockTimes
					&& PlayState.STOP != state
					&& !Player.getInstance().inputData(port, data, length)) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				blockTimes++;
			}
		}
			break;
		}
	}

	@Override
	public boolean ptzPreset(int command, int presetIndex) {
		return false;
	}

	@Override
	public long getDuration() {
		return 0;
	}

	@Override
	public int getPosition() {
		return 0;
	}
}
