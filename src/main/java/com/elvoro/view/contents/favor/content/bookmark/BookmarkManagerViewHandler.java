/*
 * Shows bookmarks in an expandable list with a title bar that toggles between viewing and editing.
 * mData holds the viewport groups and mName holds the port names of the first group. The adapter
 * is built over these same two lists, so they are cleared and refilled in place and never
 * replaced. Switching modes, finishing an edit and touch-scrolling all clear the selection through
 * clearAllSelectedState. The code expects mData to hold at least one group, because the visibility
 * check and the name list both read mData.get(0).
 */
package com.elvoro.view.contents.favor.content.bookmark;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.contents.favor.BookmarkExpandableListAdapter;
import com.elvoro.view.contents.favor.content.title.FavorContentTitleViewHandler;
import com.elvoro.view.contents.favor.content.title.IFavorContentTitleViewHandler;
import com.elvoro.view.outInter.entity.UIPortInfo;
import com.elvoro.view.outInter.entity.UIViewportInfo;

import java.util.ArrayList;
import java.util.List;

public class BookmarkManagerViewHandler extends BaseViewHandler<LinearLayout> implements IBookmarkManagerViewHandler {

    /**
     * This same list instance is given to the adapter, so updateBookmarkData refills it with clear
     * and addAll instead of assigning a new list.
     */
    private List<UIViewportInfo> mData = new ArrayList<>();
    /**
     * Port names of the first group only, rebuilt whenever the selection is cleared or the data is
     * replaced. The finish listener receives this list.
     */
    private List<String> mName = new ArrayList<>();
    /**
     * Decides what the right title button does: start editing when false, finish when true.
     */
    private boolean mIsEditing = false;

    /**
     * title
     */
    private RelativeLayout mTitleView;
    private FavorContentTitleViewHandler mTitleViewHandler;

    /**
     * bookmark
     */
    private ExpandableListView mLvBookmark;
    private BookmarkExpandableListAdapter mBookmarkListAdapter;

    private OnConfirmBtnClickListener mOnConfirmDeleteListener;
    private OnFinishClickListener mOnFinishClickListener;

    public BookmarkManagerViewHandler(@NonNull LinearLayout viewLayout) {
        super(viewLayout);
    }

    /**
     * Unselects every port in every group, then rebuilds mName from the first group's ports. For
     * example, if group 0 has ports A and B, mName becomes [A, B], which drops any renaming held
     * in the list.
     */
    private void clearAllSelectedState() {
        for (UIViewportInfo group : mData) {
            for (UIPortInfo item : group.getPortList()) {
                item.setIsSelected(false);
            }
        }
        mName.clear();
        for (int i=0; i<mData.get(0).getPortList().size(); i++) {
            mName.add(mData.get(0).getPortList().get(i).getPortName());
        }
    }

    @Override
    protected void initDefaultData() {
        // Starts in viewing mode: the left button is hidden and the right button shows the edit
        // icon, the same title state as showContentByState(false).
        mTitleViewHandler.setTitleLeftBtnShowOrHide(false);
        mTitleViewHandler.setTitleCenterText(R.string.kMyBookmark);
        mTitleViewHandler.showRightIconEdit();

        // mData and mName are passed here and kept by the adapter, which is why later updates
        // mutate them in place.
        mBookmarkListAdapter = new BookmarkExpandableListAdapter(getContext(), mData, mName);
        // Delete clicks from the adapter are forwarded to the outer confirm listener only when one
        // is set.
        mBookmarkListAdapter.setOnDeleteBtnClickListener(new BookmarkExpandableListAdapter.OnDeleteBtnClickListener() {
            @Override
            public void onClick(int groupPosition, int childPosition) {
                if (null != mOnConfirmDeleteListener) {
                    mOnConfirmDeleteListener.onClick(groupPosition, childPosition);
                }
            }
        });
        mLvBookmark.setAdapter(mBookmarkListAdapter);
    }

    @Override
    protected void initListeners() {
        mTitleViewHandler.setOnTitleLeftBtnClickListener(new IFavorContentTitleViewHandler.OnTitleBtnClickListener() {
            @Override
            public void onTitleBtnClick() {
                showContentByState(false);
            }
        });
        mTitleViewHandler.setOnTitleRightBtnClickListener(new IFavorContentTitleViewHandler.OnTitleBtnClickListener() {
            @Override
            public void onTitleBtnClick() {
                if (mIsEditing) {
                    // Leaves edit mode only if the finish listener returns true. On false the
                    // handler stays in editing mode and the names are kept for another attempt.
                    if (mOnFinishClickListener.onClick(mName)) {
                        showContentByState(false);
                    }
                } else {
                    showContentByState(true);
                }
            }
        });
        mLvBookmark.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the start of a touch-driven scroll is handled. It clears all selections,
                // marks that nothing is selected, sets the adapter index to -1 and redraws the
                // list.
                switch (scrollState) {
                    case SCROLL_STATE_TOUCH_SCROLL:
                        clearAllSelectedState();
                        mBookmarkListAdapter.setHasOneSelected(false);
                        mBookmarkListAdapter.setIndex(-1);
                        mBookmarkListAdapter.notifyDataSetChanged();
                        break;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected void initSubViewHandler() {
        mTitleViewHandler = createSubViewHandler(FavorContentTitleViewHandler.class, mTitleView);
    }

    @Override
    protected void initViews() {
        mTitleView = (RelativeLayout) findViewById(R.id.favor_content_title);
        mLvBookmark = (ExpandableListView) findViewById(R.id.favor_content_bookmark_list);
    }

    @Override
    public void notifyDataChanged() {
        if (null != mBookmarkListAdapter) {
            mBookmarkListAdapter.notifyDataSetChanged();
            // Expands just the first group, and only when the list has rows, so an empty list is
            // left alone.
            if (mLvBookmark.getCount() != 0)
                mLvBookmark.expandGroup(0);
        }
    }

    @Override
    public void setOnConfirmBtnClickListener(OnConfirmBtnClickListener listener) {
        mOnConfirmDeleteListener = listener;
    }

    @Override
    public void setOnFinishClickListener(OnFinishClickListener listener) {
        mOnFinishClickListener = listener;
    }

    @Override
    public void showContentByState(boolean editState) {
        // The edit flag is set before the selection is cleared and before the adapter is told, so
        // the next right-button click sees the new mode.
        mIsEditing = editState;
        // 先清除选中状态
        clearAllSelectedState();

        if (editState) {
            mTitleViewHandler.showLeftIconGoBack();
            mTitleViewHandler.showRightIconFinish();
        } else {
            mTitleViewHandler.setTitleLeftBtnShowOrHide(false);
            mTitleViewHandler.showRightIconEdit();
        }
        mBookmarkListAdapter.setIsEditing(editState);
        mBookmarkListAdapter.setHasOneSelected(false);
        mBookmarkListAdapter.notifyDataSetChanged();
        // Hides the whole list when the first group has no ports, for example after its last
        // bookmark is removed.
        mLvBookmark.setVisibility((mData.get(0).getPortList().size() > 0) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateBookmarkData(List<UIViewportInfo> data) {
        // The list itself is refilled, but the group objects are the caller's own and are not
        // copied.
        mData.clear();
        mData.addAll(data);
        mLvBookmark.setVisibility((mData.get(0).getPortList().size() > 0) ? View.VISIBLE : View.GONE);
        mName.clear();
        // Rebuilds the names before notifyDataChanged so that the adapter and a later finish call
        // see the new port names.
        for (int i=0; i<mData.get(0).getPortList().size(); i++) {
            mName.add(mData.get(0).getPortList().get(i).getPortName());
        }
        notifyDataChanged();
    }
}
