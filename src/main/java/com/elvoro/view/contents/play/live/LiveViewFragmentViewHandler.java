/*
 * Builds the live-view screen from the liveview_fragment layout. initViews first looks up four
 * container views, and initSubViewHandler then creates a child handler inside each of them, plus a
 * global dialog handler on the root view. initDefaultData then gives the pop-up, right menu and
 * toolbar their starting state, so it depends on the child handlers already existing. The getters
 * return those children, and the window-group handler is taken from the center group rather than
 * stored here.
 */
package com.elvoro.view.contents.play.live;

import android.widget.FrameLayout;

import com.elvoro.core.base.view.BaseFragmentViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.common.dialog.GlobalDialogViewHandler;
import com.elvoro.view.common.dialog.IGlobalDialogViewHandler;
import com.elvoro.view.contents.play.CenterGroupViewHandler;
import com.elvoro.view.contents.play.ICenterGroupViewHandler;
import com.elvoro.view.contents.play.channel.ChannelRightMenuViewHandler;
import com.elvoro.view.contents.play.channel.IChannelRightMenuViewHandler;
import com.elvoro.view.contents.play.group.IWindowGroupViewHandler;
import com.elvoro.view.contents.play.pop.ISingleChannelPopViewHandler;
import com.elvoro.view.contents.play.pop.SingleChannelPopViewHandler;
import com.elvoro.view.contents.play.toolbar.IToolBarViewHandler;
import com.elvoro.view.contents.play.toolbar.ToolBarViewHandler;
import com.elvoro.view.contents.play.toolbar.widget.ToolBarView;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;

public class LiveViewFragmentViewHandler extends BaseFragmentViewHandler<FrameLayout> implements ILiveViewFragmentViewHandler {

    private ToolBarView mToolBarView;
    private FrameLayout mTopCenterContents;
    private FrameLayout mLiveViewCenterGroup;
    private FrameLayout mTopRightMenuBarContents;
    private CenterGroupViewHandler mCenterGroupViewHandler;
    private ChannelRightMenuViewHandler mChannelRightViewHandler;
    private ToolBarViewHandler mToolBarViewHandler;
    private SingleChannelPopViewHandler mSingleChannelPopViewHandler;
    private IGlobalDialogViewHandler mCustomDialogViewProxy;

    @Override
    public ICenterGroupViewHandler getCenterGroupViewHandler() {
        return mCenterGroupViewHandler;
    }

    @Override
    public IChannelRightMenuViewHandler getChannelRightViewHandler() {
        return mChannelRightViewHandler;
    }

    @Override
    public MENU_ITEM_TYPE getCurrMenuItemType() {
        // Fixed for this fragment: it always reports the live-view menu item.
        return MENU_ITEM_TYPE.MENU_LIVE_VIEW;
    }

    @Override
    public IGlobalDialogViewHandler getGlobalDialogViewHandler() {
        return mCustomDialogViewProxy;
    }

    @Override
    public int getResourceId() {
        return R.layout.liveview_fragment;
    }

    @Override
    public ISingleChannelPopViewHandler getSingleChannelPopViewHandler() {
        return mSingleChannelPopViewHandler;
    }

    @Override
    public IToolBarViewHandler getToolBarViewHandler() {
        return mToolBarViewHandler;
    }

    @Override
    public IWindowGroupViewHandler getWindowGroupViewHandler() {
        // Delegates to the center group, so it only works once initSubViewHandler has created
        // mCenterGroupViewHandler.
        return mCenterGroupViewHandler.getWindowGroupViewHandler();
    }

    /**
     * Every call here goes to a child handler created in initSubViewHandler. Those handlers must
     * exist before this runs, or these calls have nothing to act on.
     */
    @Override
    protected void initDefaultData() {
        mSingleChannelPopViewHandler.initDefaultData(1);
        mChannelRightViewHandler.initDefaultData(1);
        // The toolbar's pop-up view is placed in the same top-center container that holds the
        // single-channel pop-up, so the two share that area.
        mToolBarViewHandler.initToolbarPopView(mTopCenterContents);
        mToolBarViewHandler.initToolbarState(1);
    }

    /**
     * Each child handler is attached to a container looked up in initViews, so those lookups must
     * already have run.
     */
    @Override
    protected void initSubViewHandler() {
        // 菜单栏
        mChannelRightViewHandler = createSubViewHandler(ChannelRightMenuViewHandler.class, mTopRightMenuBarContents);

        // 中 top 选择栏
        mSingleChannelPopViewHandler = createSubViewHandler(SingleChannelPopViewHandler.class, mTopCenterContents);

        //底部工具栏
        mToolBarViewHandler = createSubViewHandler(ToolBarViewHandler.class, mToolBarView);

        // center group
        mCenterGroupViewHandler = createSubViewHandler(CenterGroupViewHandler.class, mLiveViewCenterGroup);

        // The dialog handler is attached to the root FrameLayout rather than to a sub-container,
        // so dialogs can cover the whole fragment.
        mCustomDialogViewProxy = createSubViewHandler(GlobalDialogViewHandler.class,mRootView);
    }

    /**
     * Looks up the containers that initSubViewHandler and initDefaultData later hand to the child
     * handlers.
     */
    @Override
    protected void initViews() {
        mToolBarView = findViewById(R.id.toolbar_view);
        mTopCenterContents = findViewById(R.id.center_contents_top);
        mTopRightMenuBarContents = findViewById(R.id.menu_bar);
        mLiveViewCenterGroup = findViewById(R.id.liveview_center_group);
    }
}
