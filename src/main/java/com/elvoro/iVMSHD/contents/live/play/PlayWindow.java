/*
 * Holds the state of one live-view window: its view handler, the play view built from that
 * handler's surface, the device and channel shown, OSD text, and record start and stop completion
 * flags. valuedDeviceAndChannel fills device, channel and play view together, while
 * cleanDeviceAndChannel clears only device and channel. Windows sort by the serial their view
 * handler reports.
 */
package com.elvoro.iVMSHD.contents.live.play;

import com.elvoro.iVMSHD.contents.constants.ControlConstants;
import com.elvoro.module.business.play.task.PlayViewHolder;
import com.elvoro.module.entity.BaseDeviceInfo;
import com.elvoro.module.entity.channel.BaseChannel;
import com.elvoro.view.contents.play.group.IWindowStructViewHandler;

public class PlayWindow implements Comparable<PlayWindow> {
	/**
	 * Both record flags start true, so a window with no record request in progress counts as
	 * finished.
	 */
	boolean mIsStartRecordFinish = true;
	boolean mIsStopRecordFinish = true;

	public void cleanDeviceAndChannel() {
		mDevice = null;
		mChannel = null;
	}

	@Override
	public int compareTo(PlayWindow another) {
		if (mViewHandler.getWindowSerial() > another.getViewHandler()
				.getWindowSerial()) {
			return 1;
		} else if (mViewHandler.getWindowSerial() < another.getViewHandler()
				.getWindowSerial()) {
			return -1;
		} else {
			return 0;
		}
	}

	public BaseChannel getChannel() {
		return mChannel;
	}

	public BaseDeviceInfo getDevice() {
		return mDevice;
	}

	public String getOSDAppendStr() {
		return mOSDAppendStr;
	}

	public String getOSDTempStr() {
		return mOSDTempStr;
	}

	public PlayViewHolder getPlayView() {
		return mPlayView;
	}

	public IWindowStructViewHandler getViewHandler() {
		return mViewHandler;
	}

	public boolean isShowOSD() {
		return mIsShowOSD;
	}

	public boolean isStartRecordFinish() {
		return mIsStartRecordFinish;
	}

	public boolean isStopRecordFinish() {
		return mIsStopRecordFinish;
	}

	public void setChannel(BaseChannel channel) {
		mChannel = channel;
	}

	public void setDevice(BaseDeviceInfo device) {
		mDevice = device;
	}

	public void setOSDAppendStr(String osdAppendStr) {
		mOSDAppendStr = osdAppendStr;
	}

	public void setOSDTempStr(String osdTempStr) {
		mOSDTempStr = osdTempStr;
	}

	public void setPlayView(PlayViewHolder playView) {
		mPlayView = playView;
	}

	/**
	 * Hiding the OSD also drops any temporary and appended text, so turning it back on starts with
	 * none.
	 */
	public void setShowOSD(boolean isShowOSD) {
		mIsShowOSD = isShowOSD;
		if (!mIsShowOSD) {
			mOSDAppendStr = null;
			mOSDTempStr = null;
		}
	}

	public void setStartRecordFinish(boolean isStartRecordFinish) {
		mIsStartRecordFinish = isStartRecordFinish;
	}

	public void setStopRecordFinish(boolean isStopRecordFinish) {
		mIsStopRecordFinish = isStopRecordFinish;
	}

	public void setViewHandler(IWindowStructViewHandler viewHandler) {
		mViewHandler = viewHandler;
	}

	/**
	 * setViewHandler must run first. The new PlayViewHolder wraps whichever of the handler's
	 * surface or texture view ControlConstants.PLAY_VIEW selects, and a null handler throws here.
	 */
	public void valuedDeviceAndChannel(BaseDeviceInfo device,
			BaseChannel channel) {
		mDevice = device;
		mChannel = channel;
		mPlayView = new PlayViewHolder(
				ControlConstants.PLAY_VIEW.selectView(mViewHandler
						.getSurfaceView(), mViewHandler.getTextureView()));
	}

	private IWindowStructViewHandler mViewHandler = null;
	private PlayViewHolder mPlayView = null;
	private BaseDeviceInfo mDevice = null;
	private BaseChannel mChannel = null;

	// ////////////////osd细节部分数据/////////////////
	private boolean mIsShowOSD = false;
	private String mOSDTempStr = null;
	private String mOSDAppendStr = null;
}
