/*
 * Hosts the favorites and bookmark managers inside one frame and shows only one of them at a time.
 * initViews looks up two linear layouts, and initSubViewHandler builds a
 * FavoriteManagerViewHandler and a BookmarkManagerViewHandler inside them, so the layouts must be
 * found before the sub-handlers are created. Callers switch between the two panels through
 * showContentByType. The update methods forward lists to the matching sub-handler, and callers
 * reach each sub-handler's own callbacks through the two getters.
 */
package com.elvoro.view.contents.favor.content;

import android.support.annotation.NonNull;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.contents.favor.content.bookmark.BookmarkManagerViewHandler;
import com.elvoro.view.contents.favor.content.bookmark.IBookmarkManagerViewHandler;
import com.elvoro.view.contents.favor.content.favorite.FavoriteManagerViewHandler;
import com.elvoro.view.contents.favor.content.favorite.IFavoriteManagerViewHandler;
import com.elvoro.view.outInter.entity.UIDeviceInfo;
import com.elvoro.view.outInter.entity.UIFavouriteInfo;
import com.elvoro.view.outInter.entity.UIViewportInfo;
import com.elvoro.view.outInter.enumeration.FAVOR_TYPE;

import java.util.List;

public class FavorContentViewHandler extends BaseViewHandler<FrameLayout> implements IFavorContentViewHandler {

    private LinearLayout mContentFavoriteLayout;
    private LinearLayout mContentBookmarkLayout;

    private FavoriteManagerViewHandler mFavoriteViewHandler;
    private BookmarkManagerViewHandler mBookmarkViewHandler;

    /**
     * Only hands the layout to the base class; the child views and sub-handlers are built later by
     * the init methods.
     */
    public FavorContentViewHandler(@NonNull FrameLayout viewLayout) {
        super(viewLayout);
    }

    /**
     * Returns null if called before initSubViewHandler has created the bookmark sub-handler.
     */
    @Override
    public IBookmarkManagerViewHandler getBookmarkManagerViewHandler() {
        return mBookmarkViewHandler;
    }

    @Override
    public IFavoriteManagerViewHandler getFavoriteManagerViewHandler() {
        return mFavoriteViewHandler;
    }

    @Override
    protected void initDefaultData() {
    }

    @Override
    protected void initListeners() {
        //空壳，交给子Handler处理
    }

    /**
     * Relies on initViews having already filled both layout fields, because each sub-handler is
     * created inside its layout.
     */
    @Override
    protected void initSubViewHandler() {
        mFavoriteViewHandler = createSubViewHandler(FavoriteManagerViewHandler.class, mContentFavoriteLayout);
        mBookmarkViewHandler = createSubViewHandler(BookmarkManagerViewHandler.class, mContentBookmarkLayout);
    }

    @Override
    protected void initViews() {
        mContentFavoriteLayout = (LinearLayout) findViewById(R.id.favor_manager_content_favorite);
        mContentBookmarkLayout = (LinearLayout) findViewById(R.id.favor_manager_content_bookmark);
    }

    /**
     * Shows one panel, resets it to its non-editing view with showContentByState(false), and
     * dismisses the other. A null type throws NullPointerException at the enum switch, and any
     * constant other than these two leaves both panels as they were.
     */
    @Override
    public void showContentByType(FAVOR_TYPE type) {
        switch (type) {
            case FAVOR_FAVORITE:
                mFavoriteViewHandler.show();
                mFavoriteViewHandler.showContentByState(false);
                mBookmarkViewHandler.dismiss();
                break;
            case FAVOR_BOOKMARK:
                mFavoriteViewHandler.dismiss();
                mBookmarkViewHandler.show();
                mBookmarkViewHandler.showContentByState(false);
                break;
        }
    }

    /**
     * Bookmarks go to the bookmark sub-handler, while devices and favorites both go to the
     * favorites sub-handler.
     */
    @Override
    public void updateBookmarkList(List<UIViewportInfo> data) {
        mBookmarkViewHandler.updateBookmarkData(data);
    }

    @Override
    public void updateDeviceList(List<UIDeviceInfo> data) {
        mFavoriteViewHandler.updateDeviceData(data);
    }

    @Override
    public void updateFavoriteList(List<UIFavouriteInfo> data) {
        mFavoriteViewHandler.updateFavoriteData(data);
    }
}
