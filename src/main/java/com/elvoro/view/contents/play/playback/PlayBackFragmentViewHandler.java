/*
 * Builds the playback screen from the playback_fragment layout and hands each area of it to a
 * sub-handler: toolbar, time bar, center group, single-channel pop-up, right channel menu and a
 * global dialog. initViews looks up the container views, initSubViewHandler creates the
 * sub-handlers on those containers, and initDefaultData configures them. The three must run in
 * that order, or the fields each one reads are still null. The getters only expose what
 * initSubViewHandler stored.
 */
package com.elvoro.view.contents.play.playback;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elvoro.core.base.view.BaseFragmentViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.common.dialog.GlobalDialogViewHandler;
import com.elvoro.view.common.dialog.IGlobalDialogViewHandler;
import com.elvoro.view.contents.play.CenterGroupViewHandler;
import com.elvoro.view.contents.play.ICenterGroupViewHandler;
import com.elvoro.view.contents.play.channel.ChannelRightMenuViewHandler;
import com.elvoro.view.contents.play.channel.IChannelRightMenuViewHandler;
import com.elvoro.view.contents.play.group.IWindowGroupViewHandler;
import com.elvoro.view.contents.play.playback.timebar.ITimeBarViewHandler;
import com.elvoro.view.contents.play.playback.timebar.TimeBarViewHandler;
import com.elvoro.view.contents.play.playback.timebar.widget.TimeBarView;
import com.elvoro.view.contents.play.pop.ISingleChannelPopViewHandler;
import com.elvoro.view.contents.play.pop.SingleChannelPopViewHandler;
import com.elvoro.view.contents.play.toolbar.IToolBarViewHandler;
import com.elvoro.view.contents.play.toolbar.ToolBarViewHandler;
import com.elvoro.view.contents.play.toolbar.widget.ToolBarView;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;

public class PlayBackFragmentViewHandler extends BaseFragmentViewHandler<LinearLayout> implements IPlayBackFragmentViewHandler {

    private TimeBarViewHandler mTimeBarViewHandler;
    private TimeBarView mTimeBarView;
    private ToolBarView mToolBarView;
    private ToolBarViewHandler mToolBarViewHandler;
    private CenterGroupViewHandler mCenterGroupViewHandler;
    private SingleChannelPopViewHandler mSingleChannelPopViewHandler;
    private ChannelRightMenuViewHandler mChannelRightViewHandler;
    private FrameLayout mPlaybackCenterGroup;
    /**
     * This container is shared: both the single-channel pop-up handler and the toolbar's pop view
     * are attached to it.
     */
    private FrameLayout mTopCenterContents;
    private FrameLayout mTopRightMenuBarContents;
    private IGlobalDialogViewHandler mCustomDialogViewProxy;

    @Override
    public int getResourceId() {
        return R.layout.playback_fragment;
    }

    @Override
    protected void initViews() {
        // This method only looks views up; no sub-handler exists yet, so nothing here may touch
        // the handler fields.
        mToolBarView = findViewById(R.id.toolbar_view);
        mTimeBarView = findViewById(R.id.time_bar_view);
        
        //windows areas
        mTopCenterContents = findViewById(R.id.center_contents_top);
        mTopRightMenuBarContents = findViewById(R.id.menu_bar);
        mPlaybackCenterGroup = findViewById(R.id.playback_center_group);
    }

    @Override
    protected void initDefaultData() {
        // Needs initSubViewHandler to have run first, since every handler used here is assigned
        // there. The same value 2 goes to the pop-up, the right menu and the toolbar state.
        mSingleChannelPopViewHandler.initDefaultData(2);
        mChannelRightViewHandler.initDefaultData(2);
        mToolBarViewHandler.initToolbarPopView(mTopCenterContents);
        mToolBarViewHandler.initToolbarState(2);
    }

    @Override
    protected void initSubViewHandler() {
        // Each container passed in comes from initViews; if that has not run, the containers are
        // null.
        mChannelRightViewHandler = createSubViewHandler(ChannelRightMenuViewHandler.class, mTopRightMenuBarContents);
        mSingleChannelPopViewHandler = createSubViewHandler(SingleChannelPopViewHandler.class, mTopCenterContents);
        mToolBarViewHandler = createSubViewHandler(ToolBarViewHandler.class, mToolBarView);
        mTimeBarViewHandler =  createSubViewHandler(TimeBarViewHandler.class, mTimeBarView);
        mCenterGroupViewHandler = createSubViewHandler(CenterGroupViewHandler.class, mPlaybackCenterGroup);
        // The dialog handler is bound to the whole root view rather than to a sub-container, and
        // it is exposed only under its interface type.
        mCustomDialogViewProxy = createSubViewHandler(GlobalDialogViewHandler.class, mRootView);

    }

    @Override
    public ITimeBarViewHandler getTimeBarViewHandler() {
        return mTimeBarViewHandler;
    }

    @Override
    public IToolBarViewHandler getToolBarViewHandler() {
        return mToolBarViewHandler;
    }

    @Override
    public ICenterGroupViewHandler getCenterGroupViewHandler() {
        return mCenterGroupViewHandler;
    }

    @Override
    public IWindowGroupViewHandler getWindowGroupViewHandler() {
        // Delegates to the center group handler on every call, so it throws a NullPointerException
        // before initSubViewHandler has run.
        return mCenterGroupViewHandler.getWindowGroupViewHandler();
    }

    @Override
    public ISingleChannelPopViewHandler getSingleChannelPopViewHandler() {
        return mSingleChannelPopViewHandler;
    }

    @Override
    public IChannelRightMenuViewHandler getChannelRightViewHandler() {
        return mChannelRightViewHandler;
    }

    @Override
    public MENU_ITEM_TYPE getCurrMenuItemType() {
        // This is a constant: the playback screen reports MENU_PLAYBACK whatever its state.
        return MENU_ITEM_TYPE.MENU_PLAYBACK;
    }

    @Override
    public IGlobalDialogViewHandler getGlobalDialogViewHandler() {
        return mCustomDialogViewProxy;
    }

}
