/*
 * Contract for the account tab fragment: it exposes the login, account-management and dialog
 * sub-handlers, a waiting overlay toggle and its menu item type.
 */
package com.elvoro.view.contents.cloud;

import com.elvoro.core.base.view.IBaseFragmentViewHandler;
import com.elvoro.view.common.dialog.IGlobalDialogViewHandler;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;

public interface ICloudFragmentViewHandler extends IBaseFragmentViewHandler {

    ICloudLoginViewHandler getCloudLoginViewHandler();

    ICloudAccountMgrViewHandler getCloudAccountMgrViewHandler();

    IGlobalDialogViewHandler getGlobalDialogViewHandler();

    void showWaiting();
    void hideWaiting();

    MENU_ITEM_TYPE getCurrMenuItemType();
}
