/*
 * Wraps the stock layout pass of a linear list so that an IndexOutOfBoundsException it throws is
 * caught and logged rather than thrown to the caller.
 */
package com.elvoro.view.contents.alarm;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elvoro.core.utils.Z;

/**
 * LinearLayoutManager for the alarm list, which is replaced wholesale while it may be laying
 * out: a pass that finds the adapter out of step with the list is logged and dropped instead of
 * crashing; the next notify lays the list out again.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = "WrapContentLinearLayoutManager";

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Only the exception's message is logged, not its stack trace; exceptions of any other
            // type still propagate.
            Z.log().e(TAG, "onLayoutChildren: " + e.getMessage());
        }
    }
}
