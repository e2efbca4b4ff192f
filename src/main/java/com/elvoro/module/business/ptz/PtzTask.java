package com.elvoro.module.business.ptz;

import com.elvoro.core.utils.loop.BaseLoopReceiver;
import com.elvoro.module.business.display.manager.PreviewManager;
import com.elvoro.module.business.play.task.PlayViewHolder;
import com.elvoro.module.error.LastErrorHolder;

/**
 * Runs one pan-tilt-zoom control call for a channel and reports the outcome to an optional
 * listener. The value returned by execute is the result of the control call.
 */
public class PtzTask extends BaseLoopReceiver {
	public interface PtzSuccessListener {
		// 云台成功
		public void onPTZSuccess(PlayViewHolder channel, int command, boolean dwStop, boolean result, int error);
	}

	private PlayViewHolder channel = null;
	private boolean stop = false;
	private int command = -1;
	private int speed = 0;
	private PtzSuccessListener listener = null;

	public PtzTask(PlayViewHolder channel, boolean stop, int command, int speed, PtzSuccessListener listener) {
		this.channel = channel;
		this.stop = stop;
		this.command = command;
		this.speed = speed;
		this.listener = listener;
	}

	@Override
	public boolean execute() {
		boolean result = PreviewManager.getInstance().ptzControl(channel, stop, command, speed);
		if (null != listener) {
			// The stop flag is passed as the listener's dwStop argument. The error code is read
			// right after the call, so it reflects this attempt.
			listener.onPTZSuccess(channel, command, stop, result, LastErrorHolder.getInstance().getCode());
		}
		return result;
	}

}
