/*
 * Contract for the favourites fragment: it reports its menu item type, gives access to its left
 * and right sub handlers, and fixes a shared cap for bookmark names.
 */
package com.elvoro.view.contents.favor;

import com.elvoro.core.base.view.IBaseFragmentViewHandler;
import com.elvoro.view.contents.favor.content.IFavorContentViewHandler;
import com.elvoro.view.contents.favor.navigation.IFavorNavigationViewHandler;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;

public interface IFavorManagerFragmentViewHandler extends IBaseFragmentViewHandler {
    /**
     * This is the upper limit for a bookmark name's length, shared with every class that uses this
     * interface.
     */
    public static final int MAX_BOOKMARK_NAME_LENGTH = 32;

    /**
     * 得到当前的选中项
     */
    public MENU_ITEM_TYPE getCurrMenuItemType();

    /**
     * 得到管理左侧的视图
     */
    public IFavorNavigationViewHandler getFavorNavigationViewHandler();

    /**
     * 得到管理右侧的视图
     */
    public IFavorContentViewHandler getFavorContentViewHandler();
}
