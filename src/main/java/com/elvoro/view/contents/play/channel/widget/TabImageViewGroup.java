/*
 * A row of TabImageViews built from the same styled attributes as TabButtonGroup, whose tab count
 * can be changed later through setMaxCount, which rebuilds the whole row. A build removes the old
 * children, then creates equally weighted tabs with the center image pair. It gives the edge tabs
 * their own pairs, attaches click listeners and finally selects the first tab. A click clears
 * every tab, selects the clicked one and passes it to an optional listener.
 */
package com.elvoro.view.contents.play.channel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elvoro.view.R;

import java.util.ArrayList;
import java.util.List;

public class TabImageViewGroup extends LinearLayout {

    /**
     * This list is cleared and refilled on each rebuild. The list object stays the same, but tabs
     * taken from it earlier are no longer in the layout afterwards.
     */
    private List<TabImageView> mTabButtons = new ArrayList<>();

    private int mLeftNormal;
    private int mLeftSelected;
    private int mRightNormal;
    private int mRightSelected;
    private int mCenterNormal;
    private int mCenterSelected;
    private int mMaxCount;
    private OnItemClickListener mOnItemClickListener;

    public TabImageViewGroup(Context context) {
        this(context, null);
    }

    public TabImageViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabImageViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.tab_button_group);
        mLeftNormal = typedArray.getResourceId(R.styleable.tab_button_group_left_normal_bg_res, 0);
        mLeftSelected = typedArray.getResourceId(R.styleable.tab_button_group_left_selected_bg_res, 0);
        mRightNormal = typedArray.getResourceId(R.styleable.tab_button_group_right_normal_bg_res, 0);
        mRightSelected = typedArray.getResourceId(R.styleable.tab_button_group_right_selected_bg_res, 0);
        mCenterNormal = typedArray.getResourceId(R.styleable.tab_button_group_center_normal_bg_res, 0);
        mCenterSelected = typedArray.getResourceId(R.styleable.tab_button_group_center_selected_bg_res, 0);
        mMaxCount = typedArray.getInteger(R.styleable.tab_button_group_tab_max_count, 3);
        typedArray.recycle();
        initSubView(context);
    }

    /**
     * Needs at least one child. It is called only from initSubView, after the case with no tabs
     * has already returned.
     */
    private void initDatas() {
        for (TabImageView despBtn : mTabButtons) {
            despBtn.setSelected(false);
        }
        // Selecting the first tab here does not notify the item listener.
        getChildAt(0).setSelected(true);
    }

    private void initListeners() {
        for (final TabImageView btn : mTabButtons) {
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (TabImageView button : mTabButtons) {
                        button.setSelected(false);
                    }
                    btn.setSelected(true);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(btn);
                    }
                }
            });
        }
    }

    private void initSubView(Context context) {
        // Clearing first lets setMaxCount rebuild the row without adding new tabs after the old
        // ones. The item listener field is kept across rebuilds.
        removeAllViews();
        mTabButtons.clear();
        for (int i = 0; i < mMaxCount; i++) {
            TabImageView btn = new TabImageView(context);
            btn.setIndex(i);
            btn.setNormalBgRes(mCenterNormal);
            btn.setSelectedBgRes(mCenterSelected);
            btn.setSelected(false);
            addView(btn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            mTabButtons.add(btn);
        }
        int count = getChildCount();
        if (count < 1) {
            return;
        }
        // With one or two tabs, only the first tab gets the left pair, so with two tabs the second
        // tab keeps the center pair. With three or more tabs both edge tabs change; for example, a
        // count of 4 gives left, center, center, right.
        if (count <= 2) {
            ((TabImageView) (getChildAt(0))).setNormalBgRes(mLeftNormal);
            ((TabImageView) (getChildAt(0))).setSelectedBgRes(mLeftSelected);
        } else {
            ((TabImageView) (getChildAt(0))).setNormalBgRes(mLeftNormal);
            ((TabImageView) (getChildAt(0))).setSelectedBgRes(mLeftSelected);
            ((TabImageView) (getChildAt(count - 1))).setNormalBgRes(mRightNormal);
            ((TabImageView) (getChildAt(count - 1))).setSelectedBgRes(mRightSelected);
        }
        initListeners();
        // This runs after the edge pairs are assigned, so the first tab shows its left selected
        // image and the other tabs show their normal images.
        initDatas();
    }

    public List<TabImageView> getTabButtons() {
        return mTabButtons;
    }

    /**
     * Rebuilds the row immediately. A value of 0 or less leaves the group empty, with no tab
     * selected.
     */
    public void setMaxCount(int mMaxCount) {
        this.mMaxCount = mMaxCount;
        initSubView(getContext());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(TabImageView button);
    }
}
