/*
 * Callback interface a channel presenter uses to pass converted UI lists to its view: devices,
 * bookmark viewports, favorites with devices, or a plain refresh. The nested interface reports
 * changes to the selected memory channels.
 */
package com.elvoro.iVMSHD.contents.channel;

import com.elvoro.view.outInter.entity.UIDeviceInfo;
import com.elvoro.view.outInter.entity.UIFavouriteInfo;
import com.elvoro.view.outInter.entity.UIViewportInfo;

import java.util.ArrayList;

public interface OnChannelPresenterListener {
	void initChannelList(ArrayList<UIDeviceInfo> uiDeviceInfos);

	void initBookMarkList(ArrayList<UIViewportInfo> uiDeviceInfos);

	void initLiveViewFavoriteList(ArrayList<UIFavouriteInfo> uiFavoriteInfos);

	void initLiveViewChannelList(ArrayList<UIFavouriteInfo> uiFavoriteInfos, ArrayList<UIDeviceInfo> uiDeviceInfos);

	void updateChannelList();

	interface OnMemoryChannelChangedListener {
		void onChanged();
	}
}
