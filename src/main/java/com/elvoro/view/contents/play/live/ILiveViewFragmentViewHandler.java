/*
 * Declares what the live-view fragment exposes to callers: its sub-view handlers for the center
 * group, right menu, dialog, single-channel pop-up and toolbar, and the menu item it belongs to.
 */
package com.elvoro.view.contents.play.live;

import com.elvoro.core.base.view.IBaseFragmentViewHandler;
import com.elvoro.view.common.dialog.IGlobalDialogViewHandler;
import com.elvoro.view.contents.play.ICenterGroupViewHandler;
import com.elvoro.view.contents.play.channel.IChannelRightMenuViewHandler;
import com.elvoro.view.contents.play.group.IWindowGroupViewHandler;
import com.elvoro.view.contents.play.pop.ISingleChannelPopViewHandler;
import com.elvoro.view.contents.play.toolbar.IToolBarViewHandler;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;

public interface ILiveViewFragmentViewHandler extends IBaseFragmentViewHandler {

    ICenterGroupViewHandler getCenterGroupViewHandler();

    IChannelRightMenuViewHandler getChannelRightViewHandler();

    MENU_ITEM_TYPE getCurrMenuItemType();

    IGlobalDialogViewHandler getGlobalDialogViewHandler();

    ISingleChannelPopViewHandler getSingleChannelPopViewHandler();

    IToolBarViewHandler getToolBarViewHandler();

    IWindowGroupViewHandler getWindowGroupViewHandler();
}
