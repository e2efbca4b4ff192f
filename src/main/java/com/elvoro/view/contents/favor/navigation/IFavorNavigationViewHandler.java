/*
 * Declares the navigation row contract: choosing which FAVOR_TYPE item is shown as selected, and
 * registering the listener that is told which item was clicked.
 */
package com.elvoro.view.contents.favor.navigation;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;
import com.elvoro.view.outInter.enumeration.FAVOR_TYPE;

public interface IFavorNavigationViewHandler extends IOutBaseUIViewHandler {
	void setNavItemSelectedState(FAVOR_TYPE favorType);

	void setOnNavigationItemClickListener(OnNavigationItemClickListener listener);

	public interface OnNavigationItemClickListener {
		void onNavigationItemClick(FAVOR_TYPE navigationItemType);
	}

}
