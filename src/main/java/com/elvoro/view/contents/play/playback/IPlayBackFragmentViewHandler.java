/*
 * Declares the accessors through which callers reach the sub-handlers of the playback screen, its
 * global dialog handler, and the menu item type that the screen reports.
 */
package com.elvoro.view.contents.play.playback;

import com.elvoro.core.base.view.IBaseFragmentViewHandler;
import com.elvoro.view.common.dialog.IGlobalDialogViewHandler;
import com.elvoro.view.contents.play.ICenterGroupViewHandler;
import com.elvoro.view.contents.play.channel.IChannelRightMenuViewHandler;
import com.elvoro.view.contents.play.group.IWindowGroupViewHandler;
import com.elvoro.view.contents.play.playback.timebar.ITimeBarViewHandler;
import com.elvoro.view.contents.play.pop.ISingleChannelPopViewHandler;
import com.elvoro.view.contents.play.toolbar.IToolBarViewHandler;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;

public interface IPlayBackFragmentViewHandler extends IBaseFragmentViewHandler{
  ITimeBarViewHandler getTimeBarViewHandler();

  IToolBarViewHandler getToolBarViewHandler();

  ICenterGroupViewHandler getCenterGroupViewHandler();

  /**
   * The implementation keeps no window group handler of its own and fetches it through the center
   * group handler.
   */
  IWindowGroupViewHandler getWindowGroupViewHandler();

  ISingleChannelPopViewHandler getSingleChannelPopViewHandler();

  IChannelRightMenuViewHandler getChannelRightViewHandler();

  /**
   * Tells which menu entry the screen belongs to; the playback implementation always returns
   * MENU_PLAYBACK.
   */
  MENU_ITEM_TYPE getCurrMenuItemType();

  IGlobalDialogViewHandler getGlobalDialogViewHandler();
}
