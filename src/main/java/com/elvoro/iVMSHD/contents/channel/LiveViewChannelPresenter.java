/*
 * Presents the live-view channel lists. Device rows come from the base presenter, and a single
 * bookmark viewport is rebuilt from BookmarkManager on a background thread. The rebuild and each
 * read of the viewport lists hold the lock of mUIViewportInfos, so updateBookMark and
 * cleanSelectedStatus never see a half-built list. Listeners get bookmarks only when
 * updateBookMark is called.
 */
package com.elvoro.iVMSHD.contents.channel;

import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.contents.channel.util.ConvertToUIInfoUtil;
import com.elvoro.module.bookmark.BookmarkManager;
import com.elvoro.module.business.api.AccountManager;
import com.elvoro.module.business.oblatix.OblatixAccountBusiness;
import com.elvoro.module.entity.ChannelGroup;
import com.elvoro.view.outInter.entity.UIPortInfo;
import com.elvoro.view.outInter.entity.UIViewportInfo;
import com.elvoro.view.outInter.enumeration.CHECK_BOX_TYPE;

import java.util.ArrayList;

public class LiveViewChannelPresenter extends BaseChannelPresenter {
	private static String TAG = LiveViewChannelPresenter.class.getSimpleName();

	private ArrayList<UIViewportInfo> mUIViewportInfos = new ArrayList<>();
	/**
	 * The one viewport shown, titled from the kMyBookmark string. It is reused across rebuilds,
	 * and only its port list is replaced.
	 */
	private UIViewportInfo mUiViewportInfo = new UIViewportInfo(Z.app().getResources().getString(R.string.kMyBookmark));
	private ArrayList<UIViewportInfo> mUIViewportInfosForList = new ArrayList<>();

	@Override
	public void initListData() {
		mUIDeviceInfos.clear();
		super.initListData();
		// The bookmark rebuild runs off the calling thread, so initListData returns before it
		// finishes.
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (mUIViewportInfos) {
					initUIPortInfos();
				}

			}
		}).start();
	}

	private void initUIPortInfos() {
		mUIViewportInfos.clear();
		mUiViewportInfo.getPortList().clear();
		ArrayList<ChannelGroup> bookmark = BookmarkManager.getInstance().getBookmarks();
		mUIViewportInfos.add(mUiViewportInfo);
		for (ChannelGroup cg : bookmark) {
			UIPortInfo uiPortInfo = ConvertToUIInfoUtil.transferBookMarkToUIPortInfo(cg, OblatixAccountBusiness.getInstance()
					.getLoginState() == AccountManager.AccountState.OBLATIX_LOGIN);
			// A bookmark is left out when none of its channels resolved into a UI channel.
			if (uiPortInfo.getChannelList().size() > 0)
				mUiViewportInfo.addPortInfo(uiPortInfo);
		}
	}

	public void updateBookMark() {
		synchronized (mUIViewportInfos) {
			for (OnChannelPresenterListener channelPresenterListener : mOnChannelPresenterListeners) {
				// Every listener receives the same list object, refilled from the current
				// viewports just before each call.
				mUIViewportInfosForList.clear();
				mUIViewportInfosForList.addAll(mUIViewportInfos);
				channelPresenterListener.initBookMarkList(mUIViewportInfosForList);
			}
		}
	}

	public void cleanSelectedStatus(){
		synchronized (mUIViewportInfos) {
			if(mUIViewportInfosForList!=null && mUIViewportInfosForList.size()>=1){
				for(UIPortInfo e: mUIViewportInfosForList.get(0).getPortList()){
					e.setIsSelected(CHECK_BOX_TYPE.NO);
				}
			}
		}
		disPatchMemoryChannelChangedListener();
	}
}
