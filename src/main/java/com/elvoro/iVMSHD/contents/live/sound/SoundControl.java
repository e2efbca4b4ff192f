/*
 * Turns preview audio on and off for the current window and mutes the other windows when the
 * current window changes. openSound and closeSound call PreviewManager and update the channel's
 * soundOn flag. setCurrentWindow closes audio on other playing windows without clearing their
 * flag, so the flag remembers what to restore. Audio is then reopened on the new window when its
 * flag is set and no voice talk is running.
 */
package com.elvoro.iVMSHD.contents.live.sound;

import com.elvoro.iVMSHD.contents.live.BaseFunControl;
import com.elvoro.iVMSHD.contents.live.play.PlayWindow;
import com.elvoro.module.business.display.manager.PreviewManager;
import com.elvoro.module.business.voice.VoiceTalkManager;
import com.elvoro.module.entity.channel.LocalChannel;
import com.elvoro.view.outInter.enumeration.WINDOW_STATUS;

import java.util.ArrayList;

public class SoundControl extends BaseFunControl {
	
	private ArrayList<PlayWindow> mPlayWindowList = null;
	
	public SoundControl(ArrayList<PlayWindow> playWindowList) {
		super();
		mPlayWindowList = playWindowList;
	}

	/**
	 * The channel's soundOn flag records whether sound is on, and changes only when PreviewManager
	 * succeeds.
	 */
	public boolean closeSound() {
		boolean result = false;
		if (mCurPlayWindow != null && mCurPlayWindow.getViewHandler().getCurrWindowStatus() == WINDOW_STATUS.PLAYING) {
			result = PreviewManager.getInstance().closeSound(mCurPlayWindow.getPlayView());
			if (result) {
				mCurPlayWindow.getChannel().setSoundOn(false);
			}
		}
		return result;
	}
	
	public boolean isCurWindowSoundOpening() {
		boolean result = false;
		if (mCurPlayWindow != null && mCurPlayWindow.getViewHandler().getCurrWindowStatus() == WINDOW_STATUS.PLAYING) {
			// The channel is read without a null check, so a PLAYING current window is expected to
			// carry a channel.
			result = mCurPlayWindow.getChannel().isSoundOn();
		}
		return result;
	}

	public boolean openSound() {
		boolean result = false;
		if (mCurPlayWindow != null && mCurPlayWindow.getViewHandler().getCurrWindowStatus() == WINDOW_STATUS.PLAYING) {
			result = PreviewManager.getInstance().openSound(mCurPlayWindow.getPlayView());
			if (result) {
				mCurPlayWindow.getChannel().setSoundOn(true);
			}
		}
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.elvoro.iVMSHD.contents.live.BaseFunControl#setCurrentWindow(com.elvoro.iVMSHD.contents.live.play.PlayWindow)
	 */
	@Override
	public void setCurrentWindow(PlayWindow playWindow) {
		super.setCurrentWindow(playWindow);
		// Only the player's audio is closed; soundOn stays true, so switching back to that window
		// reopens it through the openSound call below.
		for (PlayWindow pWin : mPlayWindowList) {
			if (pWin != playWindow && pWin.getViewHandler().getCurrWindowStatus() == WINDOW_STATUS.PLAYING 
					&& pWin.getChannel().isSoundOn()) {
				PreviewManager.getInstance().closeSound(pWin.getPlayView());
			}
		}
		
		// LocalChannel windows whose channel type is 2 are left alone in this step.
		if (playWindow.getViewHandler().getCurrWindowStatus() == WINDOW_STATUS.PLAYING
				&& !(playWindow.getChannel() instanceof LocalChannel
						&& playWindow.getChannel().getChannelType() == 2)) {
			// While voice talk runs, preview audio is closed but soundOn is kept, so it can come
			// back once the talk has ended.
			if (VoiceTalkManager.getInstance().isRunning()) {
				if (playWindow.getChannel().isSoundOn()) {
					PreviewManager.getInstance().closeSound(playWindow.getPlayView());
				}
			} else {
				if (playWindow.getChannel().isSoundOn()) {
					// openSound acts on mCurPlayWindow, so it depends on super.setCurrentWindow
					// having stored playWindow first.
					openSound();
				}
			}
		}
	}
}
