/*
 * Plays a media file through the Player singleton. start takes stateLock and runs openFileAndPlay,
 * which claims a native port, opens the file, registers callbacks, starts rendering and sound,
 * then waits for a first frame. The port, state and allPortCount fields come from BasePlayer. Once
 * a port is claimed, every failure frees it, sets port back to -1 and decrements allPortCount.
 * Pause, resume, seek, duration and position record a sequencing error unless a port is held and
 * the state is neither START nor STOP.
 */
package com.elvoro.module.business.liveview;

import com.elvoro.core.error.AppErrorCode;
import com.elvoro.module.business.media.render.record.RecordControl2;
import com.elvoro.module.business.support.Config2;
import com.elvoro.module.business.render.task.TaskBase;
import com.elvoro.module.business.render.task.TextTask;
import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * 文件播放器
 */
public class FilePlayer extends BasePlayer {
	/**
	 * Built by prepare, which the constructor runs, and passed to setFileRefCB on every open; its
	 * handler does nothing.
	 */
	private PlayerCallBack.PlayerFileRefCB fileRefCallback = null;

	public FilePlayer(TaskBase config) {
		super(config);

		// Runs at construction so fileRefCallback exists before any openFileAndPlay call registers
		// it.
		prepare();
	}

	/**
	 * 获取文件总帧数，失败返回-1
	 * */
	private int getTotalFrames() {
		// seekTo uses this count to turn a time into a frame index. A -1 from the player is passed
		// through after the player's last error is recorded.
		int totalFrames = -1;
		if (-1 == port || PlayState.STOP == state || PlayState.START == state) {
			setErrorCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
			return totalFrames;// 除了START和STOP状态，其它状态都允许执行
		}

		totalFrames = Player.getInstance().getFileTotalFrames(port);
		if (-1 == totalFrames) {
			totalFrames = -1;
			setSystemErrorCode(Player.getInstance().getLastError(port));
			return totalFrames;
		}

		return totalFrames;
	}

	/**
	 * 打开文件并开始播放，成功返回true
	 * */
	private boolean openFileAndPlay() {
		// Opens the file and starts playback, returning true on success.
		boolean val = false;
		// The task's text is the file argument given to openFile below.
		TextTask config = getTextTask();

		// do/while(false) lets each failed step clean up and break to the single return, with val
		// still false.
		do {
			// Nothing has been acquired yet, so this failure needs no cleanup.
			if (!waitSurfaceReady()) {
				setErrorCode(AppErrorCode.ERROR_PARAMETER_ERROR);
				break;
			}

			// Refuses to open while a port is already held, so a second start cannot leak a port.
			if (-1 != port) {
				setErrorCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
				break;
			}

			// START is set before the port is claimed, so the query methods, which reject START,
			// stay refused until playback is confirmed.
			state = PlayState.START;
			registerSurfaceCallback();
			port = Player.getInstance().getPort();

			if (-1 == port) {
				state = PlayState.STOP;

				setSystemErrorCode(Player.getInstance().getLastError(port));
				break;
			}

			// From here on a port is held and counted, so each later failure must free it, reset
			// port and decrement this counter.
			allPortCount++;
			if (!Player.getInstance().setFileRefCB(port, fileRefCallback)) {

				state = PlayState.STOP;

				setSystemErrorCode(Player.getInstance().getLastError(port));
				Player.getInstance().freePort(port);
				port = -1;
				allPortCount--;
				break;
			}

			if (!Player.getInstance().openFile(port, config.getText())) {

				state = PlayState.STOP;

				setSystemErrorCode(Player.getInstance().getLastError(port));
				Player.getInstance().freePort(port);
				port = -1;
				allPortCount--;
				break;
			}

			// The SOFT code is always passed here; the task's hard-decode flag is read only on the
			// first-frame timeout path below.
			int decodeMode = Config2.DecodeMode.SOFT.getCode();
			Player.getInstance().setHardDecode(port, decodeMode);
			Player.getInstance().skipErrorData(port, 0);// 不跳过错误

			// The file is open from here on, so failures also call closeFile before freePort.
			if (!Player.getInstance().setDisplayCB(port, displayCallback)) {

				state = PlayState.STOP;
				setSystemErrorCode(Player.getInstance().getLastError(port));

				Player.getInstance().closeFile(port);
				Player.getInstance().freePort(port);
				port = -1;
				allPortCount--;
				break;
			}

			if (!Player.getInstance().syncToAudio(port, 0)) {

				state = PlayState.STOP;
				setSystemErrorCode(Player.getInstance().getLastError(port));

				Player.getInstance().closeFile(port);
				Player.getInstance().freePort(port);
				port = -1;
				allPortCount--;
				break;
			}

			Player.getInstance().renderPrivateData(port, 1, 0);
			Player.getInstance().renderPrivateData(port, 2, 0);
			Player.getInstance().renderPrivateData(port, 4, 0);
			Player.getInstance().renderPrivateData(port, 8, 0);
			Player.getInstance().renderPrivateData(port, 16, 0);
			Player.getInstance().renderPrivateData(port, 32, 0);

			if (!playOnSurface()) {

				state = PlayState.STOP;
				setSystemErrorCode(Player.getInstance().getLastError(port));

				Player.getInstance().closeFile(port);
				Player.getInstance().freePort(port);
				port = -1;
				allPortCount--;
				break;
			}

			// openSound always returns true in this class, so this branch is never taken.
			if (!openSound()) {

				state = PlayState.STOP;
				setSystemErrorCode(Player.getInstance().getLastError(port));

				Player.getInstance().stop(port);
				Player.getInstance().closeFile(port);
				Player.getInstance().freePort(port);
				port = -1;
				allPortCount--;
				break;
			}

			// Playback has started at this point, so cleanup calls stop before closeFile and
			// freePort.
			if (!Player.getInstance().setFileEndCB(port, fileEndCallback)) {

				state = PlayState.STOP;
				setSystemErrorCode(Player.getInstance().getLastError(port));

				Player.getInstance().stop(port);
				Player.getInstance().closeFile(port);
				Player.getInstance().freePort(port);
				port = -1;
				allPortCount--;
				break;
			}

			// On timeout the port is fully torn down first, so the retry through start finds port
			// at -1 and is not refused by the held-port check.
			if (!awaitFirstFrameShort()) {

				Player.getInstance().stop(port);
				Player.getInstance().closeFile(port);
				Player.getInstance().freePort(port);
				port = -1;
				allPortCount--;

				// On a first-frame timeout for a hard-decoded task, hard decoding is turned off and
				// one recursive retry is made; the cleared flag keeps it from recursing again.
				if (config.isHardDecode()) {
					// 若播放失败，则设置为未播放
					config.setHardDecode(false);

					// start takes stateLock again; Java monitors are reentrant, so the nested call
					// proceeds and sets port and state by itself.
					if (start()) {
						val = true;
						break;
					}
				} else {
					// A timeout on a soft-decoded task ends with code 200 and STOP.
					setSystemErrorCode(200);
					state = PlayState.STOP;
				}
				break;
			}

			state = PlayState.PLAY;
			val = true;
		} while (false);

		return val;
	}

	protected TextTask getTextTask() {
		return (TextTask) super.getPlayConfig();
	}

	@Override
	public void setTimeListener(TimeListener l) {
	}

	@Override
	public void setEndListener(EndListener l) {
	}

	@Override
	public void setRecordListener(RecordControl2.RecordListener l) {
	}

	@Override
	public boolean pause() {
		boolean val = false;
		// Only PLAY may pause. pause(port, 1) suspends playback and resume sends 0 to the same
		// call.
		if (-1 == port || PlayState.PLAY != state) {
			setErrorCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
			return val;// 只有PLAY状态才允许执行
		}

		if (!Player.getInstance().pause(port, 1)) {
			setSystemErrorCode(Player.getInstance().getLastError(port));
			return val;
		}
		state = PlayState.PAUSE;
		val = true;
		return val;
	}

	@Override
	public boolean seekTo(long seekTimeMillis) {
		boolean val = false;
		if (-1 == port || PlayState.STOP == state || PlayState.START == state) {
			setErrorCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
			return val;// 除了START和STOP状态，其它状态都允许执行
		}

		// The target frame is proportional to the seek value: with a duration of 120, 3000 total
		// frames and a seek of 60, frameNumber is 0.5 × 3000 = 1500.
		long total = getDuration();
		if (total <= 0) {
			return val;
		}

		int totalFrames = getTotalFrames();
		int frameNumber = (int) ((seekTimeMillis / (double) total) * totalFrames);

		// Seeking to exactly the end would give an index one past the last frame: duration 120,
		// 3000 frames and a seek of 120 give 3000, which becomes 2999.
		if (frameNumber == totalFrames) {
			frameNumber = frameNumber - 1;
		}

		if (!Player.getInstance().setCurrentFrameNum(port, frameNumber)) {
			setSystemErrorCode(Player.getInstance().getLastError(port));
			return val;
		}
		val = true;
		return val;
	}

	@Override
	public boolean startRecord(String filePath, String password) {
		return false;
	}

	@Override
	public boolean ptzControl(boolean stop, int command,
			int speed) {
		return false;
	}

	@Override
	public boolean resume() {
		boolean val = false;
		// Only PAUSE may resume; success returns the state to PLAY.
		if (-1 == port || PlayState.PAUSE != state) {
			setErrorCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
			return val;
		}

		if (!Player.getInstance().pause(port, 0)) {
			setSystemErrorCode(Player.getInstance().getLastError(port));
			return val;
		}
		state = PlayState.PLAY;
		val = true;
		return val;
	}

	@Override
	public boolean ptzPreset(int command, int presetIndex) {
		return false;
	}

	@Override
	public long getDuration() {
		long seconds = -1;
		// A -1 from getFileTime also records the player's last error.
		if (-1 == port || PlayState.STOP == state || PlayState.START == state) {
			setErrorCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
			return seconds;// 除了START和STOP状态，其它状态都允许执行
		}

		seconds = Player.getInstance().getFileTime(port);
		if (-1 == seconds) {
			setSystemErrorCode(Player.getInstance().getLastError(port));
			seconds = -1;
			return seconds;
		}
		return seconds;
	}

	@Override
	public int getPosition() {
		int seekPos = -1;
		if (-1 == port || PlayState.STOP == state || PlayState.START == state) {
			setErrorCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
			return seekPos;// 除了START和STOP状态，其它状态都允许执行
		}

		// Same guard and error handling as getDuration, applied to getPlayedTime.
		seekPos = Player.getInstance().getPlayedTime(port);
		if (-1 == seekPos) {
			setSystemErrorCode(Player.getInstance().getLastError(port));
			seekPos = -1;
			return seekPos;
		}
		return seekPos;
	}

	@Override
	public boolean start() {
		// Starts and stops are serialized on stateLock, so opening and release never overlap.
		synchronized (stateLock) {
			return openFileAndPlay();
		}
	}

	@Override
	public void stop() {
		synchronized (stateLock) {
			// STOP is set before release, so the query methods refuse work while resources are
			// freed.
			state = PlayState.STOP;
			if (port >= 0) {
				release();
			}
			super.stop();
		}
	}

	@Override
	public boolean openSound() {
		// A playSound failure only records the error. soundOn is still set and true is returned,
		// so sound never aborts start.
		if (!Player.getInstance().playSound(port)) {
			setSystemErrorCode(Player.getInstance().getLastError(port));
		}

		soundOn = true;// 默认会开启声音
		return true;
	}

	@Override
	public boolean stopRecord() {
		return false;
	}

	@Override
	protected void prepare() {
		fileRefCallback = new PlayerCallBack.PlayerFileRefCB() {
			@Override
			public void onFileRefDone(int portNum) {
			}
		};
	}

	@Override
	protected TaskBase getPlayConfig() {
		return getTextTask();
	}
}
