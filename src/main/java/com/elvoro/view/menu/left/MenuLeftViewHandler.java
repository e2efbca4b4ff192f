/*
 * Builds the left slide-out menu and keeps its state in one list of item infos, shared with the
 * RecyclerView adapter. initViews inflates the menu into a CustomSlideView over the root and fills
 * the list with every shown MENU_ITEM_TYPE, marking the current type selected. initListeners uses
 * the adapter that initViews created, so it must run after it. A tap in the adapter and a
 * switchItemType call both reach the same OnMenuItemClickListener, the first with a null Intent
 * and the second with the supplied one. Setters change the matching item info and then post a full
 * adapter refresh through mHandler.
 */
package com.elvoro.view.menu.left;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.common.layoutmanager.FixLinearLayoutManager;
import com.elvoro.view.menu.left.entity.UILeftMenuItemInfo;
import com.elvoro.view.menu.widget.CustomSlideView;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;

import java.util.LinkedList;

public class MenuLeftViewHandler extends BaseViewHandler<FrameLayout> implements IMenuLeftViewHandler {

    /**
     * Passed to the slide view's setMenuWidthPer when the left bar is built.
     */
    private static final int MENU_WIDTH_PER = 35;
    private MenuLeftItemAdapter mMenuLeftItemAdapter;
    private RecyclerView mRecyclerView;

    /**
     * The adapter holds this same list instance, so changes to item infos here show on the next
     * adapter refresh.
     */
    private LinkedList<UILeftMenuItemInfo> mUILeftMenuItemInfoList;
    private OnMenuItemClickListener mCallbackContentsViewItemsListener;

    private View mMenuViewLeft;
    private CustomSlideView mCustomSlideView;
    /**
     * The type marked selected when the list is built; it starts as MENU_LIVE_VIEW and only
     * updateMenuStateType changes it.
     */
    private MENU_ITEM_TYPE mCurrMenuItemType;

    public MenuLeftViewHandler(@NonNull FrameLayout rootView) {
        super(rootView);
        mUILeftMenuItemInfoList = new LinkedList<>();
        mCurrMenuItemType = MENU_ITEM_TYPE.MENU_LIVE_VIEW;
    }

    /**
     * Linear scan returning the first item with the type, or null when that type is not shown in
     * the menu.
     */
    private UILeftMenuItemInfo getItem(MENU_ITEM_TYPE type) {
        for (UILeftMenuItemInfo item : mUILeftMenuItemInfoList) {
            if (item.getType().equals(type)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the item's list index, which is also its adapter position because the adapter holds
     * this list, or -1 when the type is absent. For example, if three types are shown and this is
     * the third, it returns 2.
     */
    private int getItemIndex(MENU_ITEM_TYPE type) {
        int index = 0;
        for (UILeftMenuItemInfo item : mUILeftMenuItemInfoList) {
            if (item.getType().equals(type)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    private void initLeftBar() {
        // Inflated without a parent; setMenuView places it against mRootView.
        mMenuViewLeft = View.inflate(getContext(), R.layout.menu_left_bar, null);
        mCustomSlideView = CustomSlideView.create(getContext(), CustomSlideView.Position.LEFT);
        mCustomSlideView.setMenuView(mRootView, mMenuViewLeft);
        mCustomSlideView.setMenuWidthPer(MENU_WIDTH_PER);
    }

    private void initLeftBarRecyclerData() {
        // Cleared first so that building the list again does not duplicate items.
        mUILeftMenuItemInfoList.clear();
        // Enum declaration order sets the menu order. Types whose isShow is false are skipped, so
        // list indexes can differ from ordinals.
        for (int i = 0; i < MENU_ITEM_TYPE.values().length; i++) {
            MENU_ITEM_TYPE type = MENU_ITEM_TYPE.values()[i];
            if (type.isShow()) {
                UILeftMenuItemInfo item = new UILeftMenuItemInfo(type);
                item.setIsSelected(type == mCurrMenuItemType);
                mUILeftMenuItemInfoList.add(item);
            }
        }

        mMenuLeftItemAdapter = new MenuLeftItemAdapter(mUILeftMenuItemInfoList);
        mRecyclerView.setAdapter(mMenuLeftItemAdapter);
    }

    private void initLeftBarRecyclerView() {
        mRecyclerView = (RecyclerView) mMenuViewLeft.findViewById(R.id.menu_left_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new FixLinearLayoutManager(getContext()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        initLeftBarRecyclerData();
    }

    private void notifyDataSetChanged() {
        if (mMenuLeftItemAdapter != null) {
            // The refresh is deferred through mHandler. The adapter is checked again inside the
            // Runnable because that code runs later.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mMenuLeftItemAdapter != null) {
                        mMenuLeftItemAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

    }

    public void dismiss() {
        if (mCustomSlideView != null) {
            mCustomSlideView.dismiss();
        }
    }

    /**
     * False when the account item is absent or offline.
     */
    public boolean getCouldOnlineState() {
        UILeftMenuItemInfo itemInfo = getItem(MENU_ITEM_TYPE.MENU_ACCOUNT);
        return itemInfo != null && itemInfo.isOnLine();
    }

    @Override
    protected void initListeners() {
        // A tap carries no Intent, so null is passed on; the adapter has already moved the
        // selection highlight before calling this.
        mMenuLeftItemAdapter.setOnRecyclerViewItemClickListener(new
                  MenuLeftItemAdapter.OnMenuViewItemClickListener() {
                      @Override
                      public void onItemClick(MENU_ITEM_TYPE type, int position) {
                          if (mCallbackContentsViewItemsListener != null) {
                              mCallbackContentsViewItemsListener.onItemClick(type, position, null);
                          }
                      }
                  }
        );
    }

    @Override
    protected void initViews() {
        initLeftBar();
        initLeftBarRecyclerView();
    }

    /**
     * False until initLeftBar has created the slide view.
     */
    public boolean isShown() {
        return mCustomSlideView != null && mCustomSlideView.isShow();
    }

    /**
     * Does nothing when the alarm item is not shown; the adapter draws counts above 99 as 99+.
     */
    public void setAlarmMessageNum(long alarmNum) {
        UILeftMenuItemInfo itemInfo = getItem(MENU_ITEM_TYPE.MENU_ALARM);
        if (itemInfo != null) {
            itemInfo.setAlarmNoticeNum(alarmNum);
            notifyDataSetChanged();
        }
    }

    public void setCloudUsername(String name) {
        UILeftMenuItemInfo itemInfo = getItem(MENU_ITEM_TYPE.MENU_ACCOUNT);
        if (itemInfo != null) {
            itemInfo.setCloudUsername(name);
            notifyDataSetChanged();
        }
    }

    public void setCouldOnline(boolean isOnline) {
        UILeftMenuItemInfo itemInfo = getItem(MENU_ITEM_TYPE.MENU_ACCOUNT);
        if (itemInfo != null) {
            itemInfo.setIsOnLine(isOnline);
            notifyDataSetChanged();
        }
    }

    public void setOnDismissCallbackListener(CustomSlideView.OnShowOrDismissCallbackListener listener) {
        // The slide view is used without a null check, so initViews must have run first.
        mCustomSlideView.setOnDismissCallbackListener(listener);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mCallbackContentsViewItemsListener = listener;
    }

    public void setOnShowCallbackListener(CustomSlideView.OnShowOrDismissCallbackListener listener) {
        mCustomSlideView.setOnShowCallbackListener(listener);
    }

    public void show() {
        if (mCustomSlideView != null) {
            mCustomSlideView.show();
        }
    }

    /**
     * Highlights the item, then notifies the listener with the caller's Intent, as a tap would; a
     * type that is not shown does nothing.
     */
    public void switchItemType(MENU_ITEM_TYPE type, Intent intent) {
        int index = getItemIndex(type);
        if (index > -1) {
            if (mMenuLeftItemAdapter != null) {
                mMenuLeftItemAdapter.setItemSelectedState(index);
            }
            if (mCallbackContentsViewItemsListener != null) {
                mCallbackContentsViewItemsListener.onItemClick(type, index, intent);
            }
        }
    }

    /**
     * Has an effect only when initLeftBarRecyclerData builds the list again; the current highlight
     * is left unchanged.
     */
    public void updateMenuStateType(MENU_ITEM_TYPE type) {
        mCurrMenuItemType = type;
    }
}
