/*
 * A horizontal row of tab buttons, built once in the constructor from styled attributes. It reads
 * six background resource ids and a tab count (default 3) and creates that many equally weighted
 * TabButtons. The outer tabs get the left and right background pairs, and the inner tabs keep the
 * center pair. The first tab starts selected. A click deselects every tab, selects the clicked one
 * and reports it to an optional listener, so after any click exactly one tab shows as selected.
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

public class TabButtonGroup extends LinearLayout {

    /**
     * Tabs are kept in creation order, which matches both the child order and each tab's index.
     */
    private List<TabButton> mTabButtons = new ArrayList<>();

    private int mLeftNormal;
    private int mLeftSelected;
    private int mRightNormal;
    private int mRightSelected;
    private int mCenterNormal;
    private int mCenterSelected;
    /**
     * The number of tabs to create. It is read once during construction and is 3 when the
     * attribute is absent.
     */
    private int mMaxCount;
    private OnItemClickListener mOnItemClickListener;

    public TabButtonGroup(Context context) {
        this(context, null);
    }

    public TabButtonGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabButtonGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Each resource id defaults to 0 when its attribute is missing, and
        // setBackgroundResource(0) then leaves the tab with no background.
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
     * Each listener captures its own button. The clicked tab is selected only after all tabs are
     * cleared, so it ends up as the single selected tab.
     */
    private void initListeners() {
        for (final TabButton btn : mTabButtons) {
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (TabButton button : mTabButtons) {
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
        // Every tab starts with the center pair and unselected. A width of 0 with weight 1 splits
        // the row equally among the tabs.
        for (int i = 0; i < mMaxCount; i++) {
            TabButton btn = new TabButton(context);
            btn.setIndex(i);
            btn.setNormalBgRes(mCenterNormal);
            btn.setSelectedBgRes(mCenterSelected);
            btn.setSelected(false);
            addView(btn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            mTabButtons.add(btn);
        }
        int count = getChildCount();
        // With a count of 0 there are no tabs, so the edge backgrounds, the initial selection and
        // the listeners are all skipped.
        if (count < 1) {
            return;
        }
        // With one tab, index 0 is both the first and the last child, so the right pair overwrites
        // the left pair on that tab.
        if (count == 2) {
            ((TabButton) (getChildAt(0))).setNormalBgRes(mLeftNormal);
            ((TabButton) (getChildAt(0))).setSelectedBgRes(mLeftSelected);
            ((TabButton) (getChildAt(1))).setNormalBgRes(mRightNormal);
            ((TabButton) (getChildAt(1))).setSelectedBgRes(mRightSelected);
        } else {
            ((TabButton) (getChildAt(0))).setNormalBgRes(mLeftNormal);
            ((TabButton) (getChildAt(0))).setSelectedBgRes(mLeftSelected);
            ((TabButton) (getChildAt(count - 1))).setNormalBgRes(mRightNormal);
            ((TabButton) (getChildAt(count - 1))).setSelectedBgRes(mRightSelected);
        }
        // Re-apply the unselected state so the last tab shows its right normal background.
        ((TabButton) (getChildAt(count - 1))).setSelected(false);
        // The first tab is selected last so that it shows its final selected background: the left
        // pair normally, or the right pair when there is only one tab. This initial selection does
        // not call the item listener.
        getChildAt(0).setSelected(true);
        initListeners();
    }

    /**
     * Returns the internal list itself, so changes made through it affect the group.
     */
    public List<TabButton> getTabButtons() {
        return mTabButtons;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(TabButton button);
    }
}
