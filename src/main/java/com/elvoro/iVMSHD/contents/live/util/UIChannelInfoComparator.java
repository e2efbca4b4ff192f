/*
 * Orders channel infos by ascending window serial; serials 3 and 5 give 3 - 5 = -2, so 3 sorts
 * first.
 */
package com.elvoro.iVMSHD.contents.live.util;

import com.elvoro.view.outInter.entity.UIChannelInfo;

import java.util.Comparator;

public class UIChannelInfoComparator implements Comparator<UIChannelInfo> {
	@Override
	public int compare(UIChannelInfo lhs, UIChannelInfo rhs) {
		return lhs.getWindowSerial() - rhs.getWindowSerial();
	}

	@Override
	public boolean equals(Object object) {
		// Reports no object as equal to this comparator, itself included.
		return false;
	}
}
