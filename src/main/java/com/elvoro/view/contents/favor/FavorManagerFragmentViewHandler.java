/*
 * Hosts the favourites screen built from favor_manager_fragment, split into a left navigation
 * container and a right content frame. Each side is driven by its own sub view handler, created
 * from those containers. The fragment reports MENU_FAVOR as its menu item. initViews must resolve
 * the containers before initSubViewHandler passes them on.
 */
package com.elvoro.view.contents.favor;

import android.content.res.Configuration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elvoro.core.base.view.BaseFragmentViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.contents.favor.content.FavorContentViewHandler;
import com.elvoro.view.contents.favor.navigation.FavorNavigationViewHandler;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;

public class FavorManagerFragmentViewHandler extends BaseFragmentViewHandler<LinearLayout>
        implements IFavorManagerFragmentViewHandler {

    private static final String TAG = FavorManagerFragmentViewHandler.class.getSimpleName();

    private LinearLayout mFavorNavigationLayout;
    private FrameLayout mFavorContentLayout;

    private FavorNavigationViewHandler mFavorNavigationViewHandler;
    private FavorContentViewHandler mFavorContentViewHandler;

    @Override
    public MENU_ITEM_TYPE getCurrMenuItemType() {
        // The value is fixed, because this handler only ever backs the favourites menu item.
        return MENU_ITEM_TYPE.MENU_FAVOR;
    }

    @Override
    public FavorNavigationViewHandler getFavorNavigationViewHandler() {
        return mFavorNavigationViewHandler;
    }

    @Override
    public FavorContentViewHandler getFavorContentViewHandler() {
        return mFavorContentViewHandler;
    }

    @Override
    public int getResourceId() {
        return R.layout.favor_manager_fragment;
    }

    @Override
    protected void initViews() {
        mFavorNavigationLayout = (LinearLayout) findViewById(R.id.favor_manager_left_layout);
        mFavorContentLayout = (FrameLayout) findViewById(R.id.favor_manager_right_layout);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initDefaultData() {

    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    protected void initSubViewHandler() {
        // This uses the containers found in initViews, and each sub handler is bound to its own
        // container.
        mFavorNavigationViewHandler = createSubViewHandler(FavorNavigationViewHandler.class,
                mFavorNavigationLayout);

        mFavorContentViewHandler = createSubViewHandler(FavorContentViewHandler.class,
                mFavorContentLayout);
    }
}
