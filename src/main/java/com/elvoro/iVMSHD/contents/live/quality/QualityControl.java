/*
 * Runs the stream quality controls for the current play window: it loads the channel's stream
 * ability and parameters, builds option groups for a quality menu, saves a chosen combination and
 * switches between main and sub stream. getChannelAbility asks StreamConfigBusiness to load
 * ability and parameters for the channel. getUIQualityGroupInfo then reads the channel's
 * StreamResolutions and StreamSelection, caching the current per-stream choice in
 * mShowCompressArray through initCompress. setStreamQuality writes a chosen ShowChannelCompress to
 * the channel and saves it on a background AsyncTask. Results reach the UI through
 * OnQualityControlListener callbacks and OSD text set on the PlayWindow and redrawn by OSDManager.
 */
package com.elvoro.iVMSHD.contents.live.quality;

import android.os.AsyncTask;

import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.contents.live.play.OSDManager;
import com.elvoro.iVMSHD.contents.live.play.PlayWindow;
import com.elvoro.iVMSHD.contents.utils.JointStringUtil;
import com.elvoro.module.business.streamconfig.StreamConfigBusiness;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.channel.LocalChannel;
import com.elvoro.module.entity.channel.StreamResolutions;
import com.elvoro.module.entity.channel.StreamSelection;
import com.elvoro.module.error.LastErrorHolder;
import com.elvoro.settings.LiveViewMemory;
import com.elvoro.view.contents.play.toolbar.dialog.entity.QualityGroupType;
import com.elvoro.view.contents.play.toolbar.dialog.entity.ShowChannelCompress;
import com.elvoro.view.contents.play.toolbar.dialog.entity.UIQualityChildInfo;
import com.elvoro.view.contents.play.toolbar.dialog.entity.UIQualityGroupInfo;
import com.elvoro.view.outInter.enumeration.WINDOW_STATUS;
import com.elvoro.view.string.ErrorStrManager;
import com.mobile.streamconfig.Bitrate;
import com.mobile.streamconfig.FrameRate;
import com.mobile.streamconfig.Resolution;

import java.util.ArrayList;

public class QualityControl 
{
	/**
	 * Requests for switchStreamType; the numeric stream type actually applied comes from
	 * StreamConfigBusiness, not from this enum.
	 */
	public enum streamType
	{
		MAIN,
		SUB
	}
	private PlayWindow mPlayWindow = null;
	/**
	 * Slot 0 holds the main stream snapshot and slot 1 the sub stream snapshot, both rebuilt by
	 * initCompress. Slot 1 is written only when the sub stream is supported, so otherwise it keeps
	 * its earlier value, which starts as null.
	 */
	private final ShowChannelCompress[] mShowCompressArray = new ShowChannelCompress[2];
	/**
	 * setStreamQuality, switchStreamType and updateStreamTypeUI all return early while this is
	 * null.
	 */
	private OnQualityControlListener mListener;
	
	public QualityControl(PlayWindow window)
	{
		mPlayWindow = window;
	}
	
	/**
	 * A null window is ignored, so the previous window stays current.
	 */
	public void setCurrentWindow(PlayWindow window)
	{

		if(null != window)
		{
			mPlayWindow = window;
			if(mPlayWindow.getViewHandler().getCurrWindowStatus().equals(WINDOW_STATUS.PLAYING)){
			}
		}
	}
	
	public void setOnQuaityControlListener(OnQualityControlListener listener)
	{
		mListener = listener;
	}
	
	/**
	 * Accepts only a LocalChannel window with a device and a listener set; the device is then cast
	 * to LocalDevice. The "modifying" OSD text shows until the task's onPostExecute replaces or
	 * clears it.
	 */
	public void setStreamQuality(ShowChannelCompress showCompress)
	{
		if(null == showCompress ||
			null == mPlayWindow ||
			null == mPlayWindow.getDevice() ||
			null == mPlayWindow.getChannel() ||
			!(mPlayWindow.getChannel() instanceof LocalChannel ) ||
			null == mListener)
		{
			return;
		}
		
		// The temporary OSD string is set first and windowOSD is called afterwards to redraw the
		// window with it.
		mPlayWindow.setOSDTempStr(Z.app().getResources().getString(R.string.kModifyingQuality));
		OSDManager.getInstance().windowOSD(mPlayWindow);
		
		CompressAsyncTask compressTask = new CompressAsyncTask(mPlayWindow, (LocalChannel)mPlayWindow.getChannel(), (LocalDevice)mPlayWindow.getDevice(), showCompress);
		// THREAD_POOL_EXECUTOR runs tasks in parallel instead of through AsyncTask's default
		// serial executor, so saves for several windows can run at the same time.
		compressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Window, channel, device and request are fixed at construction, so the result applies to the
	 * window that started the save even if setCurrentWindow changes mPlayWindow meanwhile.
	 * mListener is read only when the task finishes.
	 */
	class CompressAsyncTask extends AsyncTask<Object, Object, Boolean>
	{
		PlayWindow win = null;
		LocalChannel channel = null;
		LocalDevice device = null;
		ShowChannelCompress showcompress = null;
		/**
		 * Filled in doInBackground and read in onPostExecute on the failure path.
		 */
		int rollbackStreamType;
		StreamSelection rollbackCompress;
		boolean isTypeChanged = false;
		/**
		 * Stays -1 unless saveStreamParameter returns false.
		 */
		int errorCode = -1;

		public CompressAsyncTask(PlayWindow window, LocalChannel tmpchl, LocalDevice dev, ShowChannelCompress tmpcompress)
		{
			super();
			win = window;
			channel = tmpchl;
			device = dev;
			showcompress = tmpcompress;
		}
		@Override
		protected Boolean doInBackground(Object... params) 
		{
			boolean commitRet = false;

			// 255 means no pending quality. For example, with pending 255, quality 0 and a request
			// for stream type 1, currStreamtype is 0, so isTypeChanged becomes true.
			int currStreamtype = (channel.getPendingQuality() != 255 ? channel.getPendingQuality() : channel.getQuality());
			if(currStreamtype == showcompress.getStreamType())
				isTypeChanged = false;
			else 
				isTypeChanged = true;
			/** 保存当前值**/
			rollbackStreamType = channel.getQuality();
			// This keeps a reference to the channel's selection object, not a copy. The three
			// setters below change only its StreamPara, not the entries its getters return, so the
			// rollback in onPostExecute restores the previous values of the requested stream type.
			rollbackCompress = channel.getStreamSelection();
			
			// The request goes into the channel's own selection before the save, because
			// saveStreamParameter takes the channel. Only the requested stream type is touched.
			channel.getStreamSelection().setResolution(showcompress.getStreamType(), showcompress.getResolutionIndex());
			channel.getStreamSelection().setFrameRate(showcompress.getStreamType(), showcompress.getFrameRateIndex());
			channel.getStreamSelection().setBitrate(showcompress.getStreamType(), showcompress.getBitrateIndex());
			// The error code is captured here on the background thread so onPostExecute can build
			// its error text from it.
			commitRet = StreamConfigBusiness.getInstance().saveStreamParameter(channel);
			if(!commitRet)
			{
				errorCode = LastErrorHolder.getInstance().getCode();
			}
			
			return commitRet;
		}

		@Override
		protected void onPostExecute(Boolean result) 
		{
			// On success the OSD text is cleared and onCloseEnlarge is called. setQuality and
			// onStreamTypeChanged follow only when the stream type differs, and none of these
			// steps run if mListener has become null.
			if(result == true)
			{
				//设置成功
				win.setOSDTempStr(null);
				OSDManager.getInstance().windowOSD(win);
				if(null != mListener)
				{
					mListener.onCloseEnlarge(win);
					if(isTypeChanged)
					{
						// The return value of setQuality is not checked here; onStreamTypeChanged
						// is called either way.
						StreamConfigBusiness.getInstance().setQuality(channel, showcompress.getStreamType());
						mListener.onStreamTypeChanged(win);
					}
				}
			}
			else
			{
				//设置失败，回退
				channel.setQuality(rollbackStreamType);
				// Restores the requested stream type's resolution, bitrate and frame rate indices
				// from rollbackCompress, after the quality itself has been reset.
				channel.getStreamSelection().setResolution(showcompress.getStreamType(), rollbackCompress.getResolution(showcompress.getStreamType()).getIndex());
				channel.getStreamSelection().setBitrate(showcompress.getStreamType(), rollbackCompress.getBitrate(showcompress.getStreamType()).getIndex());
				channel.getStreamSelection().setFrameRate(showcompress.getStreamType(), rollbackCompress.getFrameRate(showcompress.getStreamType()).getIndex());
				// Failure text is built from device, channel and the saved code, and is shown
				// through windowOSDErrorCode rather than windowOSD.
				String tip = JointStringUtil.createWindowErrorText(device, channel, errorCode);
				win.setOSDTempStr(tip);
				OSDManager.getInstance().windowOSDErrorCode(win);
			}
		}
		
	}
	

	/***
	 * 码流切换，高清流/标清流 
	* @Title: switchStreamType 
	 */
	public void switchStreamType(streamType type)
	{
		if(null == mPlayWindow ||
			null == mPlayWindow.getChannel() ||
			null == mPlayWindow.getDevice() ||
			null == mListener)
		{
			return;
		}
		
		// Device type 0 maps to main 0 and sub 1, and type 1 maps to main 1 and sub 2. Any other
		// type keeps -1, so the early return below never triggers and setQuality is always
		// attempted.
		int mainStream = -1;
		int subStream = -1;
		switch(mPlayWindow.getDevice().getDeviceType())
		{
		case 0:
			mainStream = 0;
			subStream = 1;
			break;
		case 1:
			mainStream = 1;
			subStream = 2;
			break;
			default:
				break;
		}
		
		// Example: device type 1, pending 255, quality 1 and a MAIN request give tmpStreamType 1,
		// which equals mainStream 1, so the method returns.
		int tmpStreamType = -1;
		if(mPlayWindow.getChannel().getPendingQuality() != 255)
		{
			tmpStreamType = mPlayWindow.getChannel().getPendingQuality();
		}
		else
		{
			tmpStreamType = mPlayWindow.getChannel().getQuality();
		}
		
		switch(type)
		{
		case MAIN:
			if(tmpStreamType == mainStream)
			{
				return;
			}
			break;
		case SUB:
			if(tmpStreamType == subStream)
			{
				return;
			}
			break;
		}
		
		// The type passed to setQuality comes from getMainStreamType or getSubStreamType, not from
		// the local mapping above.
		switch(type)
		{
		case MAIN:
			if(StreamConfigBusiness.getInstance().setQuality(mPlayWindow.getChannel(), StreamConfigBusiness.getInstance().getMainStreamType(mPlayWindow.getChannel())))
			{
				mListener.onStreamTypeChanged(mPlayWindow);
			}
			else
			{
				String tips = Z.app().getResources().getString(R.string.kModifyQualityFail);
				mPlayWindow.setOSDTempStr(tips);
				OSDManager.getInstance().windowOSD(mPlayWindow);
			}
			break;
		case SUB:
			if(StreamConfigBusiness.getInstance().setQuality(mPlayWindow.getChannel(), StreamConfigBusiness.getInstance().getSubStreamType(mPlayWindow.getChannel())))
			{
				mListener.onStreamTypeChanged(mPlayWindow);
			}
			else
			{
				String tips = Z.app().getResources().getString(R.string.kModifyQualityFail);
				mPlayWindow.setOSDTempStr(tips);
				OSDManager.getInstance().windowOSD(mPlayWindow);
			}
			break;
		}
		
	}
	
	/***
	 * 1、获取当前通道的能力；
	 * 2、然后进行数据的准备；
	 * 注意：只是准备了相应的数据，没有生成一定的UI
	* @Title: getUIQualityGroupInfo  
	 */
	public ArrayList<UIQualityGroupInfo> getUIQualityGroupInfo(int tmpStreamType)
	{
		if(null == mPlayWindow || null == mPlayWindow.getChannel())
		{
			return null;
		}
		
		// For 3, the pending quality is used unless it is 255, in which case the applied quality
		// is used.
		if(tmpStreamType == 3)
		{
			if(mPlayWindow.getChannel().getPendingQuality() != 255)
			{
				tmpStreamType = mPlayWindow.getChannel().getPendingQuality();
			}
			else
			{
				tmpStreamType = mPlayWindow.getChannel().getQuality();
			}
		}
		
		// Refreshes mShowCompressArray from the channel's StreamSelection before any group reads
		// it.
		initCompress();
		
		ArrayList<UIQualityGroupInfo> groupList = new ArrayList<UIQualityGroupInfo>();
		ArrayList<UIQualityChildInfo> childList = new ArrayList<UIQualityChildInfo>();
		StreamResolutions curStreamInfo = ((LocalChannel)mPlayWindow.getChannel()).getStreamResolutions();
		
		if(null == curStreamInfo)
		{
			return null;
		}
		String title = "";
		String curMainTitle = Z.app().getApplicationContext().getString(R.string.kMainStream);
		UIQualityChildInfo childInfoMain = new UIQualityChildInfo(QualityGroupType.STREAM, 0, curMainTitle);
		String curSubTitle = null;
		int windowMode=LiveViewMemory.getInstance().getWindowMode();
		UIQualityChildInfo childInfoSub = null;
		
		// A value of 1 selects the sub child. A value of 0 selects main, and hides it when the
		// main stream is limited in window mode 9 or 16. Any other value selects neither child,
		// but the title still reads main. Without sub stream support, main is always selected.
		if(curStreamInfo.isSubStreamSupported())
		{
			curSubTitle = Z.app().getApplicationContext().getString(R.string.kSubStream);
			childInfoSub = new UIQualityChildInfo(QualityGroupType.STREAM, 1, curSubTitle);
			
			if(1 == tmpStreamType)
			{
				childInfoSub.setIsSelected(true);
				title = curSubTitle;
			}
			else
			{
				if (tmpStreamType == 0) {
					childInfoMain.setIsSelected(true);
					if (mPlayWindow.getChannel().isMainStreamLimited()) {
						if(windowMode==9||windowMode==16){
							childInfoMain.setIsVisible(false);
						}
					}
				}
				title = curMainTitle;
			}
		}
		else
		{
			childInfoMain.setIsSelected(true);
			title = curMainTitle;
		}
		
		// In window modes 9 and 16 the main child is listed, followed by sub if supported, only
		// when main is selected; otherwise only the sub child is listed. Other modes list main,
		// plus sub when it is supported.
		if(windowMode == 9 || windowMode == 16){
			if(childInfoMain.isSelected()){
				childList.add(childInfoMain);
				if(curStreamInfo.isSubStreamSupported()){
					childList.add(childInfoSub);
				}
			}else{
				childList.add(childInfoSub);
			}
		}else{
			if(curStreamInfo.isSubStreamSupported()){
				childList.add(childInfoMain);
				childList.add(childInfoSub);
			}else{
				childList.add(childInfoMain);
			}
		}
		
		String groupTitle = Z.app().getApplicationContext().getString(R.string.kStreamType);
		UIQualityGroupInfo groupInfoStream = new UIQualityGroupInfo(groupTitle, title, QualityGroupType.STREAM, childList);
		groupList.add(groupInfoStream);
		
		ArrayList<UIQualityChildInfo> childListResolution = new ArrayList<UIQualityChildInfo>();
		title = "";
		Resolution selectedResolutionTmp = null;
		// The resolution whose index equals the snapshot's is marked as selected and kept in
		// selectedResolutionTmp, the source for the frame rate and bitrate groups. If no index
		// matches, the title stays empty and those two groups stay empty too.
		if(1 == tmpStreamType )
		{
			if(null != mShowCompressArray[1])
			{
				for(Resolution resolutionTmp : curStreamInfo.getSubResolutions())
				{
					UIQualityChildInfo childInfo = new UIQualityChildInfo(QualityGroupType.RESOLUTION, resolutionTmp.getIndex(), resolutionTmp.getName());
					if(resolutionTmp.getIndex() == mShowCompressArray[1].getResolutionIndex())
					{
						childInfo.setIsSelected(true);
						selectedResolutionTmp = resolutionTmp;
						title = resolutionTmp.getName();
					}
					else
					{
						childInfo.setIsSelected(false);
					}
					
					childListResolution.add(childInfo);
				}
			}
		}
		else
		{
			if(null != mShowCompressArray[0])
			{
				for(Resolution resolutionTmp : curStreamInfo.getMainResolutions())
				{
					UIQualityChildInfo childInfo = new UIQualityChildInfo(QualityGroupType.RESOLUTION, resolutionTmp.getIndex(), resolutionTmp.getName());
					if(resolutionTmp.getIndex() == mShowCompressArray[0].getResolutionIndex())
					{
						childInfo.setIsSelected(true);
						childInfo.setIsSelected(true);
						selectedResolutionTmp = resolutionTmp;
						title = resolutionTmp.getName();
					}
					else
					{
						childInfo.setIsSelected(false);
					}
					
					childListResolution.add(childInfo);
				}
			}
		}
		
		groupTitle = Z.app().getApplicationContext().getString(R.string.kResolution);
		UIQualityGroupInfo groupInfoResolution = new UIQualityGroupInfo(groupTitle, title, QualityGroupType.RESOLUTION, childListResolution);
		// A main stream view in window mode 9 or 16 with the main stream limited disables this
		// group; the frame rate and bitrate groups below follow the same rule.
		if(curStreamInfo.isSubStreamSupported()){
			if(tmpStreamType==0){
				if (mPlayWindow.getChannel().isMainStreamLimited() && (windowMode==9||windowMode==16)) {
					groupInfoResolution.setEnabled(false);
				}
			}
		}
		groupList.add(groupInfoResolution);
		
		ArrayList<UIQualityChildInfo> childListFramerate = new ArrayList<UIQualityChildInfo>();
		title = "";
		// Frame rates come from the matched resolution, so a null array or no matched resolution
		// leaves this group empty with an empty title.
		if(null != selectedResolutionTmp)
		{
			FrameRate[] mFramerates = selectedResolutionTmp.getFrameRates();
			if(null != mFramerates)
			{
				if(1 == tmpStreamType)
				{
					if(null != mShowCompressArray[1])
					{
						for(FrameRate frameRateTmp : mFramerates)
						{
							UIQualityChildInfo childinfo = new UIQualityChildInfo(QualityGroupType.FRAMERATE, frameRateTmp.getIndex(), frameRateTmp.getName());
							if(frameRateTmp.getIndex() == mShowCompressArray[1].getFrameRateIndex())
							{
								childinfo.setIsSelected(true);
								title = childinfo.getValueName();
							}
							else
							{
								childinfo.setIsSelected(false);
							}				
							childListFramerate.add(childinfo);
						}						
					}
				}
				else
				{
					if(null != mShowCompressArray[0])
					{
						for(FrameRate frameRateTmp : mFramerates)
						{
							UIQualityChildInfo childinfo = new UIQualityChildInfo(QualityGroupType.FRAMERATE, frameRateTmp.getIndex(), frameRateTmp.getName());
							if(frameRateTmp.getIndex() == mShowCompressArray[0].getFrameRateIndex())
							{
								childinfo.setIsSelected(true);
								title = childinfo.getValueName();
							}
							else
							{
								childinfo.setIsSelected(false);
							}
							
							childListFramerate.add(childinfo);
						}
					}
				}
			}
		}

		groupTitle = Z.app().getApplicationContext().getString(R.string.kFrameRate);
		UIQualityGroupInfo groupInfoFramerate = new UIQualityGroupInfo(groupTitle, title, QualityGroupType.FRAMERATE, childListFramerate);
		if(curStreamInfo.isSubStreamSupported()){
			if(tmpStreamType==0){
				if (mPlayWindow.getChannel().isMainStreamLimited() && (windowMode==9||windowMode==16)) {
					groupInfoFramerate.setEnabled(false);
				}
			}
		}
		groupList.add(groupInfoFramerate);
		
		ArrayList<UIQualityChildInfo> childListBitrate = new ArrayList<UIQualityChildInfo>();
		title = "";
		if(null != selectedResolutionTmp)
		{
			if(1 == tmpStreamType)
			{	
				// Bitrate choices also come from the matched resolution; the selected child is the
				// one whose index equals the snapshot's bitrate index.
				Bitrate[] bitrates = selectedResolutionTmp.getBitrates();
				if(null != mShowCompressArray[1])
				{
					for(Bitrate bitrateTmp : bitrates)
					{
						UIQualityChildInfo childinfo = new UIQualityChildInfo(QualityGroupType.BITRATE, bitrateTmp.getIndex(), bitrateTmp.getName());
						if(bitrateTmp.getIndex() == mShowCompressArray[1].getBitrateIndex())
						{
							childinfo.setIsSelected(true);
							title = childinfo.getValueName();
						}
						else
						{
							childinfo.setIsSelected(false);
						}
						
						childListBitrate.add(childinfo);
					}
					// If no listed bitrate matches, the title falls back to the bitrate name
					// stored in the snapshot.
					if("".equals(title))
					{
						title = mShowCompressArray[1].getBitrateName();
					}
				}
			}
			else
			{
				if(null != mShowCompressArray[0])
				{
					for(Bitrate bitrateTmp : selectedResolutionTmp.getBitrates())
					{
						UIQualityChildInfo childinfo = new UIQualityChildInfo(QualityGroupType.BITRATE, bitrateTmp.getIndex(), bitrateTmp.getName());
						if(bitrateTmp.getIndex() == mShowCompressArray[0].getBitrateIndex())
						{
							childinfo.setIsSelected(true);
							title = childinfo.getValueName();
						}
						else
						{
							childinfo.setIsSelected(false);
						}
						
						childListBitrate.add(childinfo);
					}
				}
				if(null != mShowCompressArray[1] && "".equals(title))
				{
					title = mShowCompressArray[1].getBitrateName();
				}
			}
		}

		
		groupTitle = Z.app().getApplicationContext().getString(R.string.kBitrate);
		UIQualityGroupInfo groupInfoBitrate = new UIQualityGroupInfo(groupTitle, title, QualityGroupType.BITRATE, childListBitrate);
		if(curStreamInfo.isSubStreamSupported()){
			if(tmpStreamType==0){
				if (mPlayWindow.getChannel().isMainStreamLimited() && (windowMode==9||windowMode==16)) {
					groupInfoBitrate.setEnabled(false);
				}
			}
		}
		groupList.add(groupInfoBitrate);
			
		return groupList;
	}
	
	/***
	 * 分别创建主辅码流的选择；
	* @Title: initCompress  
	 */
	private void  initCompress()
	{
		StreamSelection curStreamSelection = ((LocalChannel)mPlayWindow.getChannel()).getStreamSelection();

		ShowChannelCompress compressTmp = new ShowChannelCompress();
		compressTmp.setStreamType(0);
		
		//主码流分辨率
		if(null != curStreamSelection.getResolution(0))
		{
			compressTmp.setResolutionIndex(curStreamSelection.getResolution(0).getIndex());
		}
		//主码流帧率
		if(null != curStreamSelection.getFrameRate(0))
		{
			compressTmp.setFrameRateIndex(curStreamSelection.getFrameRate(0).getIndex());
		}
		//主码流码率
		if(null != curStreamSelection.getBitrate(0))
		{
			compressTmp.setBitrateIndex(curStreamSelection.getBitrate(0).getIndex());
			compressTmp.setBitrateName(curStreamSelection.getBitrate(0).getName());
		}
		mShowCompressArray[0] = compressTmp;

		
		// The sub snapshot is built only with sub stream support, so slot 1 is not refreshed
		// otherwise.
		if(((LocalChannel)mPlayWindow.getChannel()).getStreamResolutions().isSubStreamSupported())
		{
			compressTmp = new ShowChannelCompress();
			compressTmp.setStreamType(1);
			//辅码流分辨率
			if(null != curStreamSelection.getResolution(1))
			{
				compressTmp.setResolutionIndex(curStreamSelection.getResolution(1).getIndex());
			}
			//辅码流帧率
			if(null != curStreamSelection.getFrameRate(1))
			{
				compressTmp.setFrameRateIndex(curStreamSelection.getFrameRate(1).getIndex());
			}
			//辅码流码率
			if(null != curStreamSelection.getBitrate(1))
			{
				compressTmp.setBitrateIndex(curStreamSelection.getBitrate(1).getIndex());
				compressTmp.setBitrateName(curStreamSelection.getBitrate(1).getName());
			}
			mShowCompressArray[1] = compressTmp;

		}
	}
	
	/**
	 * The ability load's result is ignored; only the parameter load decides the return value. On
	 * failure, the error string for LastErrorHolder's code is shown as OSD text.
	 */
	public boolean getChannelAbility()
	{
		if(null == mPlayWindow || null == mPlayWindow.getDevice() || null == mPlayWindow.getChannel())
		{
			return false;
		}
		
		StreamConfigBusiness.getInstance().loadStreamAbility((LocalDevice)mPlayWindow.getDevice(), (LocalChannel)mPlayWindow.getChannel());
		boolean rst = StreamConfigBusiness.getInstance().loadStreamParameter((LocalChannel)mPlayWindow.getChannel());
		if(!rst)
		{
			int errorCode = LastErrorHolder.getInstance().getCode();
			String tipsStr = ErrorStrManager.getErrorString(errorCode);
			mPlayWindow.setOSDTempStr(tipsStr);
			OSDManager.getInstance().windowOSD(mPlayWindow);
		}
		return rst;
	}
	
	/***
	 * 更新码流选择后相应的UI界面；
	* @Title: updateStreamTypeUI 
	 */
	public void updateStreamTypeUI()
	{
		updateStreamTypeUI(mPlayWindow);	
	}
	
	/***
	 * 检查码流的类型；进行相应码流选择的控制；
	* @Title: updateStreamTypeUI 
	 */
	private void updateStreamTypeUI(PlayWindow curWin)
	{
		if(null == curWin || null == curWin.getChannel() ||null == mListener)
		{
			return;
		}
		
		
		// Example: quality 0 with pending 1 gives tmpStreamType 1.
		int tmpStreamType = curWin.getChannel().getQuality();
		if(curWin.getChannel().getPendingQuality() != 255)
		{
			tmpStreamType = curWin.getChannel().getPendingQuality();
		}
		
		int windowMode=LiveViewMemory.getInstance().getWindowMode();

		boolean subStreamEnable;
		if(curWin.getChannel() instanceof LocalChannel)
		{
			subStreamEnable = ((LocalChannel)curWin.getChannel()).getStreamResolutions().isSubStreamSupported();
			mListener.setSubStreamButtonEnabled(subStreamEnable);
			mListener.setCustomStreamButtonEnabled(true);
		}
		else
		{
			mListener.setCustomStreamButtonEnabled(false);
			subStreamEnable = true;
		}
		if(tmpStreamType == StreamConfigBusiness.getInstance().getMainStreamType(curWin.getChannel()))
		{
			mListener.setMainStreamButtonSelected();
			mListener.setMainStreamButtonEnabled(true);
			mListener.setSubStreamButtonEnabled(subStreamEnable);
		}
		else if(tmpStreamType == StreamConfigBusiness.getInstance().getSubStreamType(mPlayWindow.getChannel()))
		{
			mListener.setSubStreamButtonEnabled(true);
			mListener.setSubStreamButtonSelected();
			if(windowMode==9||windowMode==16) {
				mListener.setMainStreamButtonEnabled(false);
			}else{
				mListener.setMainStreamButtonEnabled(true);
			}
		}

	}

}
