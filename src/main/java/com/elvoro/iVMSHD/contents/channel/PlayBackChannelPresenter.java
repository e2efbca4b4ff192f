/*
 * Playback channel presenter: clears the inherited device list, then runs the base initialisation.
 */
package com.elvoro.iVMSHD.contents.channel;

public class PlayBackChannelPresenter extends BaseChannelPresenter {
	private static String TAG = PlayBackChannelPresenter.class.getSimpleName();

	@Override
	public void initListData() {
		mUIDeviceInfos.clear();
		super.initListData();
	}
}
