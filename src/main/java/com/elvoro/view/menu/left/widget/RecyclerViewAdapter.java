/*
 * Subclasses reach the attached RecyclerView and both listeners through protected fields. Nothing
 * here sets click handlers on the holders or calls the listeners.
 */
package com.elvoro.view.menu.left.widget;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter that keeps one item click and one item long-click listener for its view
 * holders. The listener interfaces carry no methods of their own: each adapter extends them with
 * the callbacks it reports and checks the listener's type before calling it. mRecyclerView is the
 * list the adapter is attached to, or null while it is attached to none.
 */
public abstract class RecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;
    protected OnRecyclerViewItemLongClickListener mOnRecyclerViewItemLongClickListener;
    protected RecyclerView mRecyclerView;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // RecyclerView calls this when the adapter is attached. If the adapter is attached to
        // several lists, the latest one is kept.
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The field is cleared only when the detaching list is the one held, so detaching an older
        // list does not drop a newer reference.
        if (mRecyclerView == recyclerView) {
            mRecyclerView = null;
        }
    }

    /**
     * Replaces any earlier listener; only one of each kind is kept.
     */
    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnRecyclerViewItemClickListener = listener;
    }

    public void setOnRecyclerViewItemLongClickListener(OnRecyclerViewItemLongClickListener listener) {
        mOnRecyclerViewItemLongClickListener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
    }

    public interface OnRecyclerViewItemLongClickListener {
    }
}
