/*
 * Takes a snapshot of the current live window and reports the result. capture checks the window
 * state, storage permission and decoding mode, then queues a capture task and a notifier on the
 * shared command invoker, both holding the same listener. On success the listener flashes the
 * window with a sound. On failure it posts to the UI handler to show an error toast and a
 * bracketed OSD message.
 */
package com.elvoro.iVMSHD.contents.live.capture;

import com.elvoro.core.error.AppErrorCode;
import com.elvoro.core.utils.Z;
import com.elvoro.core.utils.loop.Invoker;
import com.elvoro.core.utils.loop.LoopCommand;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.contents.live.BaseFunControl;
import com.elvoro.iVMSHD.contents.live.play.OSDManager;
import com.elvoro.module.business.capture2.CaptureNotifier;
import com.elvoro.module.business.capture2.CaptureTask;
import com.elvoro.module.business.display.manager.PreviewManager;
import com.elvoro.module.business.play.task.PlayViewHolder;
import com.elvoro.view.common.CustomToast;
import com.elvoro.view.outInter.enumeration.WINDOW_STATUS;
import com.elvoro.view.string.ErrorStrManager;

import java.util.ArrayList;

public class CaptureControl extends BaseFunControl
{

	private CaptureNotifier.CaptureListener mCaptureListener;

	public CaptureControl()
	{
		initListener();
	}

	private void initListener()
	{
		// Created once in the constructor and shared by every capture this control queues.
		mCaptureListener = new CaptureNotifier.CaptureListener()
		{
			@Override
			public void onCaptureSucess()
			{
				mCurPlayWindow.getViewHandler().getIconDisplayViewHandler().flashWindowAndTakeSound();
			}

			@Override
			public void onCaptureFail(final int errorCode)
			{
				// Failure handling runs later on the UI handler, so the window is checked again
				// inside the posted task.
				getUIHandler().post(new Runnable()
				{

					@Override
					public void run()
					{
						if (mCurPlayWindow != null)
						{
							// A full-storage error only shows a toast and leaves the OSD
							// unchanged.
							if (errorCode == AppErrorCode.ERROR_RECORD_FULL)
							{
								CustomToast.showLong(R.string.kErrorRecordFull);
								return;
							}
							String errorStr = ErrorStrManager.getErrorString(errorCode);
							mCurPlayWindow.setOSDTempStr(errorStr);
							OSDManager.getInstance().windowOSDErrorCode(mCurPlayWindow);
							CustomToast.showLong(ErrorStrManager.getErrorString(errorCode));
						}
					}
				});

			}
		};
	}

	/**
	 * Returns true only when the command pair was queued, not when the snapshot succeeded. A
	 * window that is not playing, missing storage permission or hard decoding returns false, and
	 * the last two also show a toast.
	 */
	public boolean capture()
	{
		boolean isCapture = false;
		if (null != mCurPlayWindow)
		{
			if (mCurPlayWindow.getViewHandler().getCurrWindowStatus() == WINDOW_STATUS.PLAYING)
			{
				if (false == Z.utils().sdCard().hasStoragePermission())
				{
					CustomToast.showLong(R.string.kCaptureNotPermit);
				}
				else if (false == PreviewManager.getInstance().isHardDecode(mCurPlayWindow.getPlayView()))
				{
					ArrayList<LoopCommand> commands = new ArrayList<LoopCommand>();
					PlayViewHolder viewHolder = mCurPlayWindow.getPlayView();
					CaptureTask captureTask = new CaptureTask(viewHolder, true, mCaptureListener);
					LoopCommand capture = new LoopCommand(LoopCommand.CmdType.CAPTURE, false, captureTask);
					CaptureNotifier captureNotifier = new CaptureNotifier(mCaptureListener);
					LoopCommand notify = new LoopCommand(LoopCommand.CmdType.CAPTURE, true, captureNotifier);
					commands.add(capture);
					commands.add(notify);
					Invoker.getInstance().execute(commands);
					isCapture = true;
				}
				else
				{
					CustomToast.showLong(R.string.kNotSupportCaptureAndEnlargeAndFisheye);
				}
			}
		}

		return isCapture;
	}
}
