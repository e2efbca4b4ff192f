/*
 * Declares what a menu container offers: listeners for item clicks and for the slide view showing
 * or hiding, calls to show or dismiss the left menu, selection of a menu item by type with an
 * Intent, and setters for the alarm count, cloud username and online state shown in the menu.
 */
package com.elvoro.view.menu;

import android.content.Intent;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;
import com.elvoro.view.menu.left.IMenuLeftViewHandler;
import com.elvoro.view.menu.widget.CustomSlideView;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;

public interface IMenuViewHandler extends IOutBaseUIViewHandler {

    void setOnMenuItemClickListener(IMenuLeftViewHandler.OnMenuItemClickListener listener);

    void setOnShowOrDismissCallbackListener(CustomSlideView.OnShowOrDismissCallbackListener listener);

    void showLeftMenuAndDismissRightMenu();

    void showRightMenuAndDismissLeftMenu();

    void dismissLeftMenu();

    void switchItemType(MENU_ITEM_TYPE type, Intent intent);

    boolean isLeftMenuShown();

    void setAlarmMessageNum(long alarmMessageNum);

    void setCloudUsername(String username);

    void setCouldOnline(boolean couldOnline);

    boolean getCouldOnlineState();
}
