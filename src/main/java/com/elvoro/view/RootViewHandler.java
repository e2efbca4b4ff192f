/*
 * Builds the main screen from the activity_main layout, which holds a title bar, a centre row with
 * the slide menus, and a content frame. After the views are looked up, it creates title-bar, menu
 * and global-dialog sub handlers over them and wires them together. A menu item click records the
 * selected type, pushes it to both the menu and the title bar, forwards the click outward and
 * closes the left menu. The title's left button toggles the left menu and its right button opens
 * the right menu, and the left button's selected state follows the menu's show or dismiss
 * callback.
 */
package com.elvoro.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvoro.core.base.view.BaseActivityViewHandler;
import com.elvoro.core.utils.Z;
import com.elvoro.view.common.dialog.GlobalDialogViewHandler;
import com.elvoro.view.common.dialog.IGlobalDialogViewHandler;
import com.elvoro.view.menu.IMenuViewHandler;
import com.elvoro.view.menu.MenuViewHandler;
import com.elvoro.view.menu.left.IMenuLeftViewHandler;
import com.elvoro.view.menu.widget.CustomSlideView;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;
import com.elvoro.view.title.ITitleBarViewHandler;
import com.elvoro.view.title.TitleBarViewHandler;

public class RootViewHandler extends BaseActivityViewHandler<LinearLayout> implements IRootViewHandler {
    // --------------------各种控件---------------------------
    private FrameLayout mCenterContents;// 中间内容区域
    private FrameLayout mCenterRow;// 包含内容区域和菜单区域
    private RelativeLayout mTitleBar;// 标题条
    // --------------------各种控件---------------------------
    private TitleBarViewHandler mTitleBarViewHandler;
    private MenuViewHandler mMenuViewHandler;
    private IGlobalDialogViewHandler mCustomDialogViewProxy;
    /**
     * Starts as MENU_LIVE_VIEW; initDefaultData pushes this value to the menu and title bar so
     * both show the same selection at start.
     */
    private MENU_ITEM_TYPE mCurrMenuItemType = MENU_ITEM_TYPE.MENU_LIVE_VIEW;// 保存当前选中的菜单项类型
    /**
     * Optional outside listener; it may stay null, and then clicks are handled here only.
     */
    private IMenuLeftViewHandler.OnMenuItemClickListener mOnMenuItemClickListener;// 菜单项点击监听器

    @Override
    public int getContentsViewId() {
        return mCenterContents.getId();
    }

    @Override
    public MENU_ITEM_TYPE getCurrMenuItemType() {
        return mCurrMenuItemType;
    }

    @Override
    public IGlobalDialogViewHandler getGlobalDialogViewHandler() {
        return mCustomDialogViewProxy;
    }

    @Override
    public IMenuViewHandler getMenuViewHandler() {
        return mMenuViewHandler;
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_main;
    }

    @Override
    public ITitleBarViewHandler getTitleBarViewHandler() {
        return mTitleBarViewHandler;
    }

    @Override
    protected void initDefaultData() {
        // Uses the sub handlers, so it depends on initSubViewHandler having run first.
        updateCurrMenuItemType(mCurrMenuItemType);
    }

    @Override
    protected void initListeners() {
        // Needs mMenuViewHandler and mTitleBarViewHandler already created by initSubViewHandler.
        mMenuViewHandler.setOnMenuItemClickListener(new IMenuLeftViewHandler.OnMenuItemClickListener() {
            @Override
            public void onItemClick(MENU_ITEM_TYPE type, int subMenuPos, Intent intent) {
                // Menu and title are refreshed only when the type changes; on a repeat click of
                // the same item, the outside listener and the menu close still run.
                if (mCurrMenuItemType != type) {
                    updateCurrMenuItemType(type);
                }
                if (mOnMenuItemClickListener != null) {
                    mOnMenuItemClickListener.onItemClick(type, subMenuPos, intent);
                }
                // 关闭左侧菜单
                mMenuViewHandler.dismissLeftMenu();
            }
        });

        // Keeps the title's left button selected exactly while the menu reports itself shown.
        mMenuViewHandler.setOnShowOrDismissCallbackListener(new CustomSlideView.OnShowOrDismissCallbackListener() {
            @Override
            public void onScrollFinishCallback(boolean isShowing) {

            }

            @Override
            public void onShowOrDismissCallback(View view, boolean isShowing) {
                mTitleBarViewHandler.setTitleLeftBtnSelected(isShowing);
            }
        });

        mTitleBarViewHandler.setOnTitleLeftBtnClickListener(new ITitleBarViewHandler.OnTitleBtnClickListener() {
            @Override
            public void onTitleBtnClick(MENU_ITEM_TYPE type) {
                // Toggles: a second press on the left title button closes the open left menu.
                if (mMenuViewHandler.isLeftMenuShown()) {// 当前显示左侧菜单
                    // 关闭左侧菜单
                    mMenuViewHandler.dismissLeftMenu();
                } else {
                    // The soft keyboard is hidden before the left menu slides in, so it does not
                    // stay over the menu.
                    hideInputMethod(mRootView);
                    mMenuViewHandler.showLeftMenuAndDismissRightMenu();// 显示左侧菜单,关闭右侧菜单
                }
            }
        });

        mTitleBarViewHandler.setOnTitleRightBtnClickCallback(new ITitleBarViewHandler.Callback() {
            @Override
            public void onCallback(View view) {
                mMenuViewHandler.showRightMenuAndDismissLeftMenu();
            }
        });
    }

    @Override
    protected void initSubViewHandler() {
        // Each sub handler is bound to a container looked up in initViews; the dialog handler sits
        // on the whole root view.
        mTitleBarViewHandler = createSubViewHandler(TitleBarViewHandler.class, mTitleBar);
        mMenuViewHandler = createSubViewHandler(MenuViewHandler.class, mCenterRow);
        mCustomDialogViewProxy = createSubViewHandler(GlobalDialogViewHandler.class, mRootView);
    }

    @Override
    protected void initViews() {
        mTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
        mCenterContents = (FrameLayout) findViewById(R.id.center_contents);
        mCenterRow = (FrameLayout) findViewById(R.id.content);
    }

    private void hideInputMethod(View view) {
        // The keyboard is asked to hide only when the input method is active; HIDE_NOT_ALWAYS
        // leaves it up if it was forced open.
        InputMethodManager mInputMethodManager = (InputMethodManager) Z.app().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mInputMethodManager.isActive()) {
            mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void setOnMenuItemClickListener(IMenuLeftViewHandler.OnMenuItemClickListener listener) {
        this.mOnMenuItemClickListener = listener;
    }

    /**
     * The only place after field setup that changes mCurrMenuItemType, so the stored type, the
     * menu highlight and the title state move together.
     */
    private void updateCurrMenuItemType(MENU_ITEM_TYPE type) {
        // 更新选中项的Type
        mCurrMenuItemType = type;
        // 更新菜单项
        mMenuViewHandler.updateStateType(mCurrMenuItemType);
        // 更新标题
        mTitleBarViewHandler.setTitleStateType(mCurrMenuItemType);
    }
}
