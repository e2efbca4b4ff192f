/*
 * Row of page-indicator items, each a PageItemLayout child, with either one selected index or
 * independent per-item selection. XML attributes, or the bundled indicator style, set the initial
 * mode, item count and current page in the constructor. setItemCount grows or shrinks the row from
 * the end, keeping mItems in the same order as the child views. The mode decides which selection
 * method may be called: setSelectIndex in single mode, setSelected in multi mode.
 */
package com.elvoro.view.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.view.R;

import java.util.ArrayList;
import java.util.List;

public class PageIndicatorsView extends LinearLayout
{

    /**
     * Background resource for new items. -1 means none has been set, and createItem then keeps the
     * background from the item layout.
     */
    private int mItemDrawableRes = -1;
    /**
     * Index of the single selected item, or -1 for none. It stays -1 while multi-select is on,
     * because only setSelectIndex sets it and switching mode resets it.
     */
    private int mSelectIndex = -1;
    private boolean mIsShowPageNumber = false;
    private List<PageItemLayout> mItems = new ArrayList<PageItemLayout>();
    private boolean mMultiSelectable;

    public PageIndicatorsView(Context context)
    {
        this(context, null);
    }

    public PageIndicatorsView(Context context, AttributeSet attrs)
    {
        // Wraps the context in the indicator style so theme lookups see its values, and passes
        // that style on as the default for attribute lookup.
        this(new ContextThemeWrapper(context, R.style.pageindicators_style), attrs, R.style.pageindicators_style);
    }

    public PageIndicatorsView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs);
        context.getTheme().applyStyle(R.style.pageindicators_style, true);

        // Missing attributes fall back to page 0, single-select, zero pages and no drawable.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PageIndicator, defStyle, 0);
        int currentPage = a.getInteger(R.styleable.PageIndicator_currentPage, 0);
        boolean isMultiSelect = a.getBoolean(R.styleable.PageIndicator_isMultiSelect, false);
        int totalPages = a.getInteger(R.styleable.PageIndicator_totalPages, 0);

        Drawable drawable = a.getDrawable(R.styleable.PageIndicator_itemDrawable);

        a.recycle();
        
        /*
         * Init data
         */
        setItemDrawable(drawable);
        // Mode must be set before setSelectIndex, which throws in multi-select mode, so the
        // current page is only applied in single-select mode.
        setMultiSelectable(isMultiSelect);
        setItemCount(totalPages);
        if (!isMultiSelect)
        {
            setSelectIndex(currentPage);
        }
    }

    private PageItemLayout createItem()
    {
        PageItemLayout item = new PageItemLayout(super.getContext());
        final RelativeLayout itemLayout = (RelativeLayout)item.findViewById(R.id.liveview_pageindicator_item_layout);
        if (-1 != mItemDrawableRes)
        {
            itemLayout.setBackgroundResource(mItemDrawableRes);
        }
        return item;
    }
    
    /**
     * Applies the drawable only to the items that exist now and keeps no reference to it, so items
     * created later get mItemDrawableRes instead.
     */
    private void setItemDrawable(Drawable background)
    {
        for (PageItemLayout layout : mItems)
        {
            final RelativeLayout itemLayout = (RelativeLayout)layout.findViewById(R.id.liveview_pageindicator_item_layout);
            itemLayout.setBackgroundDrawable(background);
        }
    }
    
    public void clear()
    {
        for (int n = 0; n < mItems.size(); ++n)
        {
            PageItemLayout layout = mItems.get(n);
            layout.setSelected(false);
        }
    }

    public int getSelectIndex()
    {
        return mSelectIndex;
    }

    public int getTotalPage()
    {
        return mItems.size();
    }

    public boolean isMultiSelectable()
    {
        return mMultiSelectable;
    }

    public boolean isSelected(int position)
    {
        // Out-of-range positions, including negative ones, report false instead of throwing.
        int size = mItems.size();
        if (0 <= position && position < size)
        {
            return mItems.get(position).isSelected();
        }
        else
        {
            return false;
        }
    }

    public boolean isShowPageNumber() {
        return mIsShowPageNumber;
    }

    /**
     * Takes effect only on the next setSelectIndex call; numbers already shown are left as they
     * are.
     */
    public void setIsShowPageNumber(boolean isShowPageNumber) {
        mIsShowPageNumber = isShowPageNumber;
    }

    public void setItemCount(int number)
    {
        if (0 > number)
        {
            throw new IllegalArgumentException("count cannot be smaller than zero");
        }

        // Example: going from 2 to 5 creates items at indices 2, 3 and 4. Going from 5 to 2
        // removes indices 4, 3 and 2, last first, so each remove(n) index is still valid.
        int count = mItems.size();
        if (number > count)
        {
            for (int n = count; n < number; ++n)
            {
                final PageItemLayout item = createItem();
                mItems.add(item);
                addView(item);
            }
        }
        else if (number < count)
        {
            for (int n = count - 1; n >= number; --n)
            {
                final PageItemLayout item = mItems.get(n);
                mItems.remove(n);
                removeView(item);
            }
        }
    }

    public void setItemDrawable(int resId)
    {
        mItemDrawableRes = resId;
        for (PageItemLayout item : mItems)
        {
            RelativeLayout layout = (RelativeLayout)item.findViewById(R.id.liveview_pageindicator_item_layout);
            layout.setBackgroundResource(resId);
        }
    }

    public void setMultiSelectable(boolean multi)
    {
        // Switching mode in either direction deselects every item and drops the single index.
        // Setting the current mode again changes nothing.
        if (mMultiSelectable != multi)
        {
            for (PageItemLayout item : mItems)
            {
                item.setSelected(false);
            }
            mSelectIndex = -1;
            mMultiSelectable = multi;
        }
    }

    public void setSelectIndex(int position)
    {
        if (mMultiSelectable)
        {
            throw new IllegalStateException("cannot get select index under multi-select mode");
        }
        
        int count = mItems.size();
        // A position outside 0..count-1 becomes -1, which clears the selection: with 3 items, 5 or
        // -2 leave nothing selected.
        if (0 > position || count <= position)
        {
            position = -1;
        }

        // Every item is first deselected and its number hidden, so at most one item ends up
        // selected.
        for (PageItemLayout item : mItems)
        {
            item.setSelected(false);
            final TextView indexText = (TextView)item.findViewById(R.id.liveview_pageindicator_item_text);
            indexText.setVisibility(View.GONE);
        }
        if (0 <= position)
        {
            PageItemLayout item = mItems.get(position);
            item.setSelected(true);
            if (isShowPageNumber())
            {
                final TextView indexText = (TextView)item.findViewById(R.id.liveview_pageindicator_item_text);
                indexText.setVisibility(View.VISIBLE);
                // The number shown is one-based: position 2 displays "3".
                indexText.setText(String.format("%d", position + 1));
            }
        }
        mSelectIndex = position;
    }

    public void setSelected(int position, boolean selected)
    {
        if (!mMultiSelectable)
        {
            throw new IllegalStateException("cannot invoke setSelect(int, boolean) under multi-select mode," +
                    " use setSelectIndex(int) instead");
        }
        
        int size = mItems.size();
        // Out-of-range positions are ignored. Other items keep their state, since any number of
        // items may be selected in this mode.
        if (0 <= position && position < size)
        {
            PageItemLayout item = mItems.get(position);
            item.setSelected(selected);
        }
    }

}
