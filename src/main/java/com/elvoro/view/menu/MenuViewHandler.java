/*
 * Hands the left slide-out menu to one sub-handler built on the same root FrameLayout, and passes
 * each menu call on to it. The sub-handler is created in initSubViewHandler. Until then most calls
 * are stopped by their null checks and do nothing, and getCouldOnlineState returns false. The
 * setters pass values straight through; the left handler stores them on its item list and
 * schedules a redraw of the list.
 */
package com.elvoro.view.menu;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.view.menu.left.IMenuLeftViewHandler;
import com.elvoro.view.menu.left.MenuLeftViewHandler;
import com.elvoro.view.menu.widget.CustomSlideView;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;

public class MenuViewHandler extends BaseViewHandler<FrameLayout> implements IMenuViewHandler {

    /**
     * Set by initSubViewHandler from mRootView; null before that.
     */
    private MenuLeftViewHandler mMenuLeftViewHandler;

    public MenuViewHandler(@NonNull FrameLayout rootView) {
        super(rootView);
    }

    /**
     * Dismisses only when the slide view reports it is shown, so a closed menu gets no further
     * dismiss call.
     */
    public void dismissLeftMenu() {
        if (mMenuLeftViewHandler != null && mMenuLeftViewHandler.isShown()) {
            mMenuLeftViewHandler.dismiss();
        }
    }

    public boolean getCouldOnlineState() {
        return mMenuLeftViewHandler == null ? false : mMenuLeftViewHandler.getCouldOnlineState();
    }

    @Override
    protected void initSubViewHandler() {
        mMenuLeftViewHandler = createSubViewHandler(MenuLeftViewHandler.class, mRootView);
    }

    @Override
    protected void initViews() {

    }

    /**
     * Reads the sub-handler without a null check, so this needs initSubViewHandler to have run
     * first.
     */
    public boolean isLeftMenuShown() {
        return mMenuLeftViewHandler.isShown();
    }

    public void setAlarmMessageNum(long alarmNum) {
        if (mMenuLeftViewHandler != null) {
            mMenuLeftViewHandler.setAlarmMessageNum(alarmNum);
        }
    }

    public void setCloudUsername(String name) {
        if (mMenuLeftViewHandler != null) {
            mMenuLeftViewHandler.setCloudUsername(name);
        }
    }

    public void setCouldOnline(boolean isOnline) {
        if (mMenuLeftViewHandler != null) {
            mMenuLeftViewHandler.setCouldOnline(isOnline);
        }
    }

    public void setOnMenuItemClickListener(IMenuLeftViewHandler.OnMenuItemClickListener listener) {
        if (mMenuLeftViewHandler != null) {
            mMenuLeftViewHandler.setOnMenuItemClickListener(listener);
        }
    }

    /**
     * Wraps the caller's listener so that a null listener is allowed; the wrapper is installed
     * whether or not the listener is null.
     */
    public void setOnShowOrDismissCallbackListener(final CustomSlideView.OnShowOrDismissCallbackListener listener) {
        if (mMenuLeftViewHandler != null) {
            CustomSlideView.OnShowOrDismissCallbackListener callbackListener = new CustomSlideView.OnShowOrDismissCallbackListener() {
                @Override
                public void onScrollFinishCallback(boolean show) {
                    if (listener != null) {
                        listener.onScrollFinishCallback(show);
                    }
                }

                @Override
                public void onShowOrDismissCallback(View view, boolean show) {
                    if (listener != null) {
                        listener.onShowOrDismissCallback(view, show);
                    }
                }
            };
            // One wrapper is registered for both show and dismiss, so the receiver tells the two
            // apart only by the show flag.
            mMenuLeftViewHandler.setOnShowCallbackListener(callbackListener);
            mMenuLeftViewHandler.setOnDismissCallbackListener(callbackListener);
        }
    }

    public void showLeftMenuAndDismissRightMenu() {
        if (mMenuLeftViewHandler != null) {
            mMenuLeftViewHandler.show();
        }
    }

    /**
     * Dismisses the left menu only if it is currently shown; no other view is touched here.
     */
    public void showRightMenuAndDismissLeftMenu() {
        if (mMenuLeftViewHandler != null && mMenuLeftViewHandler.isShown()) {
            mMenuLeftViewHandler.dismiss();
        }
    }

    /**
     * The sub-handler highlights the item of this type and calls the item-click listener with the
     * intent; a type with no item in the list is ignored.
     */
    public void switchItemType(MENU_ITEM_TYPE type, Intent intent) {
        if (mMenuLeftViewHandler != null) {
            mMenuLeftViewHandler.switchItemType(type, intent);
        }
    }

    /**
     * Only records the type that is marked selected when the item list is next built; the current
     * highlight stays as it is.
     */
    public void updateStateType(MENU_ITEM_TYPE type) {
        if (mMenuLeftViewHandler != null) {
            mMenuLeftViewHandler.updateMenuStateType(type);
        }
    }
}
