/*
 * Builds the account tab's fragment from three frames: a login panel, an account-management panel
 * and a loading overlay. Sub-handlers for the login panel, the account panel and the global dialog
 * are created over those frames and handed out through the getters. showWaiting and hideWaiting
 * toggle the overlay, which swallows touches while it is shown.
 */
package com.elvoro.view.contents.cloud;

import android.content.res.Configuration;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.elvoro.core.base.view.BaseFragmentViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.common.dialog.GlobalDialogViewHandler;
import com.elvoro.view.common.dialog.IGlobalDialogViewHandler;
import com.elvoro.view.contents.play.group.window.loading.LoadingView;
import com.elvoro.view.contents.play.group.window.loading.SwapLoadingRenderer;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;

public class CloudFragmentViewHandler extends BaseFragmentViewHandler<FrameLayout>
        implements ICloudFragmentViewHandler {

    private static final String TAG = "CloudFragmentViewHandler";

    private FrameLayout mLoginView;
    private FrameLayout mAccountMgrView;
    private FrameLayout mLoadingView;
    private IGlobalDialogViewHandler mCustomDialogViewProxy;
    private CloudLoginViewHandler mLoginViewHandler;
    private CloudAccountMgrViewHandler mAccountMgrViewHandler;

    @Override
    protected void initSubViewHandler() {
        mCustomDialogViewProxy = createSubViewHandler(GlobalDialogViewHandler.class, mRootView);
        // The frames passed here come from initViews, so that step must run first.
        mLoginViewHandler = createSubViewHandler(CloudLoginViewHandler.class, this.mLoginView);
        mAccountMgrViewHandler = createSubViewHandler(CloudAccountMgrViewHandler.class, this.mAccountMgrView);
    }

    public CloudFragmentViewHandler() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public int getResourceId() {
        return R.layout.cloud_fragment;
    }

    @Override
    public IGlobalDialogViewHandler getGlobalDialogViewHandler() {
        return this.mCustomDialogViewProxy;
    }

    @Override
    public ICloudLoginViewHandler getCloudLoginViewHandler() {
        return this.mLoginViewHandler;
    }

    @Override
    public ICloudAccountMgrViewHandler getCloudAccountMgrViewHandler() {
        return this.mAccountMgrViewHandler;
    }

    @Override
    protected void initDefaultData() {

    }

    @Override
    protected void initListeners() {
        // Returning true consumes every touch on the overlay, so touches on it never reach the
        // views behind it while it is visible.
        this.mLoadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    protected void initViews() {
        this.mLoginView = (FrameLayout) findViewById(R.id.cloud_login_view);
        this.mAccountMgrView = (FrameLayout) findViewById(R.id.cloud_account_manager_view);
        this.mLoadingView = (FrameLayout) findViewById(R.id.cloud_loading);
        // Runs during initViews, so the spinner's renderer is attached before the overlay can
        // first be shown.
        createLoadingView();
    }

    private void createLoadingView() {
        final LoadingView loadingView = (LoadingView) findViewById(R.id.loading_view);
        SwapLoadingRenderer renderer = new SwapLoadingRenderer.Builder(this.mContext)
                .setColor(Color.BLACK)
                .build();
        loadingView.setLoadingRenderer(renderer);
    }

    @Override
    public void showWaiting() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideWaiting() {
        // GONE rather than INVISIBLE, so the hidden overlay takes no layout space and receives no
        // touches.
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public MENU_ITEM_TYPE getCurrMenuItemType() {
        // Always reports the account menu item, whichever panel is currently showing.
        return MENU_ITEM_TYPE.MENU_ACCOUNT;
    }

}
