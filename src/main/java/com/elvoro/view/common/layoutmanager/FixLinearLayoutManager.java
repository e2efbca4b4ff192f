/*
 * Applies the grid manager's pattern to a single-column list: the layout pass is wrapped in a
 * catch for IndexOutOfBoundsException that logs and returns, and predictive item animations are
 * turned off.
 */
package com.elvoro.view.common.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elvoro.core.utils.Z;

/**
 * LinearLayoutManager for lists whose data is changed from outside the adapter: a layout pass
 * that finds the adapter out of step with the list ("Inconsistency detected") is logged and
 * dropped instead of crashing the screen; the next notify lays the list out again.
 */
public class FixLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = "FixLinearLayoutManager";

    public FixLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Other exception types are not caught and still propagate to the caller.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Z.log().e(TAG, "onLayoutChildren: " + e.getMessage());
        }
    }

    /**
     * Returning false keeps RecyclerView from running a pre-layout pass for predictive animations.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
