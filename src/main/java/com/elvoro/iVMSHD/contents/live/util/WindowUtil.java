/*
 * Helpers for the live view grid. They map a window count to a layout mode and its index, and
 * count pages from the largest window index held in MemoryChannelManager. exchangeWindow swaps two
 * windows' indexes in that manager and re-sorts both lists. The queryPlayWindow overloads find the
 * PlayWindow that owns a given view handler or player view, returning null when none matches.
 */
package com.elvoro.iVMSHD.contents.live.util;

import com.elvoro.iVMSHD.contents.live.play.PlayControl.PLAY_STATUS_ENUM;
import com.elvoro.iVMSHD.contents.live.play.PlayWindow;
import com.elvoro.module.business.play.task.PlayViewHolder;
import com.elvoro.module.business.play.task.PlayViewHolder.ViewType;
import com.elvoro.module.channel.MemoryChannelManager;
import com.elvoro.module.entity.MemoryChannel;
import com.elvoro.view.contents.play.group.IWindowStructViewHandler;
import com.elvoro.view.contents.play.group.window.WINDOW_MODE_ENUM;

import java.util.Collections;
import java.util.List;

public class WindowUtil {
	
	/**
	 * Only the counts 1, 4, 9 and 16 are mapped; any other count falls back to WINDOW_MODE_ONE.
	 */
	public static WINDOW_MODE_ENUM getWinMode(int windowCount) {
		WINDOW_MODE_ENUM windowMode = WINDOW_MODE_ENUM.WINDOW_MODE_ONE;
		switch (windowCount) {
		case 1:
			windowMode = WINDOW_MODE_ENUM.WINDOW_MODE_ONE;
			break;
		case 4:
			windowMode = WINDOW_MODE_ENUM.WINDOW_MODE_FOUR;
			break;
		case 9:
			windowMode = WINDOW_MODE_ENUM.WINDOW_MODE_NINE;
			break;
		case 16:
			windowMode = WINDOW_MODE_ENUM.WINDOW_MODE_SIXTEEN;
			break;

		default:
			break;
		}
		return windowMode;
	}
	
	/**
	 * Gives indexes 0 to 3 in the same order as getWinMode; an unknown count gives 0, the same as
	 * a count of 1.
	 */
	public static int getWinModeIndex(int windowCount) {
		int index = 0;
		
		switch (windowCount) {
		case 1:
			index = 0;
			break;
		case 4:
			index = 1;
			break;
		case 9:
			index = 2;
			break;
		case 16:
			index = 3;
			break;

		default:
			break;
		}
	
		return index;
	}
	
	/**
	 * Rounds up: with 10 windows and a page size of 4, this is 10 / 4 = 2 plus 1 for the remainder
	 * 2, so 3 pages; a page size of 0 throws ArithmeticException.
	 */
	public static int getMaxPageCount(int pageSize, PLAY_STATUS_ENUM playStatus) {
		int maxShowWindowCount = getMaxShowWindowCount(playStatus);
		int pageCount = maxShowWindowCount / pageSize;
		return (maxShowWindowCount % pageSize > 0 ? 1 : 0) + pageCount;
	}

	public static int getMaxShowWindowCount(PLAY_STATUS_ENUM playStatus) {
		if ((playStatus == PLAY_STATUS_ENUM.PLAY_STATUS_MANUAL_PAUSE)
				|| (playStatus == PLAY_STATUS_ENUM.PLAY_STATUS_PAUSE))
			return 1;
		
		// One more than the largest window index, so a gap in the indexes still keeps a page slot for
		// each index.
		return MemoryChannelManager.getInstance().getMaxWindowIndex() + 1;
	}
	
	public static void exchangeWindow(IWindowStructViewHandler srcWindowStructViewHandler,
			IWindowStructViewHandler targetWindowStructViewHandler,
			List<PlayWindow> playWindowList) {
		for (PlayWindow playWindow : playWindowList) {
			if (playWindow.getViewHandler() != srcWindowStructViewHandler
					&& playWindow.getViewHandler() == targetWindowStructViewHandler) {
			}
		}
		// Both serials are read from the view handlers, and then each channel is moved to the
		// other's index.
		int srcWindowSerial = srcWindowStructViewHandler.getWindowSerial();
		int targetWindowSerial = targetWindowStructViewHandler.getWindowSerial();
		
		// Both channels are looked up before either changes, so the second lookup does not find
		// the one just moved. For serials 2 and 5, the channel at 2 moves to 5 and the channel at
		// 5 moves to 2; an empty slot only moves the other channel.
		MemoryChannel mcSrcChannel = MemoryChannelManager.getInstance().getChannelByWindowIndex(srcWindowSerial);
		MemoryChannel mcTargetChannel = MemoryChannelManager.getInstance().getChannelByWindowIndex(targetWindowSerial);
		if (mcSrcChannel != null) {
			mcSrcChannel.setWindowIndex(targetWindowSerial);
			MemoryChannelManager.getInstance().updateChannel(mcSrcChannel);
		}
		if (mcTargetChannel != null) {
			mcTargetChannel.setWindowIndex(srcWindowSerial);
			MemoryChannelManager.getInstance().updateChannel(mcTargetChannel);
		}
		// Sorts the windows by PlayWindow's natural order, then asks the manager to reorder its
		// channels after the index change.
		Collections.sort(playWindowList);
		MemoryChannelManager.getInstance().sortChannels();
	}
	
	public static PlayWindow queryPlayWindow(List<PlayWindow> playWindowList, PlayViewHolder playViewHolder) {
		PlayWindow result = null;
		for (PlayWindow playWindow : playWindowList) {
			// Matches by surface holder for a SURFACE_VIEW player, or by texture view for a
			// SURFACE_TEXTURE player; the first match wins.
			if ((playViewHolder.getViewType() == ViewType.SURFACE_VIEW
						&& playWindow.getViewHandler().getSurfaceHolder() == playViewHolder.getSurfaceView().getHolder())
					|| (playViewHolder.getViewType() == ViewType.SURFACE_TEXTURE
						&& playWindow.getViewHandler().getTextureView() == playViewHolder.getTextureView())) {
				result = playWindow;
				break;
			}
		}
		
		return result;
	}
	
	public static PlayWindow queryPlayWindow(List<PlayWindow> playWindowList, IWindowStructViewHandler viewHandler) {
		PlayWindow result = null;
		for (PlayWindow playWindow : playWindowList) {
			// Compares by identity, so only the same handler instance matches.
			if (playWindow.getViewHandler() == viewHandler) {
				result = playWindow;
				break;
			}
		}
		
		return result;
	}
}
