/*
 * Replaces the check SwipeRefreshLayout makes before starting a refresh: instead of asking its
 * direct child, it finds the first AbsListView anywhere below it, caches that list, and asks
 * whether the list can still scroll up.
 */
package com.elvoro.view.common;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * SwipeRefreshLayout whose list may sit deeper than its direct child (e.g. a list inside a
 * layout with a mask over it): the pull starts a refresh only when that list is scrolled to its
 * top, not whenever the direct child cannot scroll.
 */
public class SwipeRefreshView extends SwipeRefreshLayout {

    private AbsListView mListView;

    public SwipeRefreshView(Context context) {
        super(context);
    }

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        if (mListView == null) {
            // Searched again on each call until a list is found, so a list added after the first
            // layout is still picked up.
            mListView = findListView(this);
        }
        if (mListView != null) {
            // -1 means toward the top; true hands the pull to the list instead of refreshing.
            return mListView.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }

    /**
     * Depth-first in child order: a list nested in an earlier sibling wins over a direct child
     * that comes later.
     */
    private static AbsListView findListView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof AbsListView) {
                return (AbsListView) child;
            }
            if (child instanceof ViewGroup) {
                AbsListView found = findListView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
