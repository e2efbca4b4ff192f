/*
 * Contract for the main screen's root view: it exposes the content frame id, the current menu
 * selection, the dialog, menu and title-bar handlers, and a hook for menu item clicks.
 */
package com.elvoro.view;

import com.elvoro.core.base.view.IBaseActivityViewHandler;
import com.elvoro.view.common.dialog.IGlobalDialogViewHandler;
import com.elvoro.view.menu.IMenuViewHandler;
import com.elvoro.view.menu.left.IMenuLeftViewHandler;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;
import com.elvoro.view.title.ITitleBarViewHandler;

public interface IRootViewHandler extends IBaseActivityViewHandler {

    int getContentsViewId();

    MENU_ITEM_TYPE getCurrMenuItemType();

    IGlobalDialogViewHandler getGlobalDialogViewHandler();

    IMenuViewHandler getMenuViewHandler();

    ITitleBarViewHandler getTitleBarViewHandler();

    void setOnMenuItemClickListener(IMenuLeftViewHandler.OnMenuItemClickListener listener);

}
