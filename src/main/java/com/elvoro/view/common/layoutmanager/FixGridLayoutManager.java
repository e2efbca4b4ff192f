/*
 * Catches IndexOutOfBoundsException from GridLayoutManager's layout pass, logs its message and
 * returns, and turns predictive item animations off.
 */
package com.elvoro.view.common.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elvoro.core.utils.Z;

/**
 * GridLayoutManager that logs and drops a layout pass in which the adapter is out of step with
 * its list ("Inconsistency detected") instead of crashing; the next notify lays it out again.
 */
public class FixGridLayoutManager extends GridLayoutManager {

    private static final String TAG = "FixGridLayoutManager";

    public FixGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only this exception type is caught; any other exception still reaches RecyclerView.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Z.log().e(TAG, "onLayoutChildren: " + e.getMessage());
        }
    }

    /**
     * With predictive animations off, RecyclerView does not run the extra pre-layout pass for item
     * changes.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
