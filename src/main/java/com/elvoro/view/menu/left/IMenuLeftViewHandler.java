/*
 * Declares the left slide-out menu: separate show and dismiss listeners for its slide view, an
 * item-click listener that also receives an Intent, selection by type, and setters for values
 * shown on menu items.
 */
package com.elvoro.view.menu.left;

import android.content.Intent;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;
import com.elvoro.view.menu.widget.CustomSlideView;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;

public interface IMenuLeftViewHandler extends IOutBaseUIViewHandler {

    void setOnMenuItemClickListener(OnMenuItemClickListener listener);

    void setOnShowCallbackListener(CustomSlideView.OnShowOrDismissCallbackListener listener);

    void setOnDismissCallbackListener(CustomSlideView.OnShowOrDismissCallbackListener listener);

    void switchItemType(MENU_ITEM_TYPE type, Intent intent);

    void setAlarmMessageNum(long alarmMessageNum);

    void setCloudUsername(String username);

    void setCouldOnline(boolean isOnline);

    boolean getCouldOnlineState();

    void updateMenuStateType(MENU_ITEM_TYPE type);

    interface OnMenuItemClickListener {

        /**
         * position is the item's index in the menu list; intent is null for taps and the caller's
         * Intent when switchItemType is used.
         */
        void onItemClick(MENU_ITEM_TYPE type, int position, Intent intent);
    }
}
