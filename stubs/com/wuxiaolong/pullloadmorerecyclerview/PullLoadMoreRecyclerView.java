/*
 * Stand-in for the pull-to-refresh / load-more list view library (com.wuxiaolong.pullloadmorerecyclerview),
 * written from its caller AlarmManagerFragmentViewHandler (and the alarm_manager_fragment layout). A
 * vertical layout holding a SwipeRefreshLayout around a RecyclerView, and a footer line shown while more
 * items load. Pulling down at the top asks the listener to refresh; scrolling up past the last item asks
 * it to load more. e() ends both; f() tells whether a load-more is running. (e and f are the names the
 * caller uses.)
 */
package com.wuxiaolong.pullloadmorerecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PullLoadMoreRecyclerView extends LinearLayout {

	public interface PullLoadMoreListener {
		void onRefresh();

		void onLoadMore();
	}

	private final SwipeRefreshLayout mSwipeRefreshLayout;
	private final RecyclerView mRecyclerView;
	private final TextView mFooterView;
	private PullLoadMoreListener mListener;
	private boolean mIsRefreshing = false;
	private boolean mIsLoadMore = false;

	public PullLoadMoreRecyclerView(Context context) {
		this(context, null);
	}

	public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);

		mRecyclerView = new RecyclerView(context);
		mRecyclerView.setVerticalScrollBarEnabled(true);
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// scrolled up to the end of the list
				if (dy > 0 && !recyclerView.canScrollVertically(1)) {
					startLoadMore();
				}
			}
		});

		mSwipeRefreshLayout = new SwipeRefreshLayout(context);
		mSwipeRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mIsRefreshing = true;
				if (mListener != null) {
					mListener.onRefresh();
				}
			}
		});
		addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		mFooterView.setPadding(padding, padding, padding, padding);
		mFooterView.setVisibility(View.GONE);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public RecyclerView getRecyclerView() {
		return mRecyclerView;
	}

	public void setAdapter(RecyclerView.Adapter adapter) {
		mRecyclerView.setAdapter(adapter);
	}

	public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
		mListener = listener;
	}

	public void setFooterViewText(CharSequence text) {
		mFooterView.setText(text);
	}

	public void setRefreshing(final boolean refreshing) {
		mIsRefreshing = refreshing;
		// the spinner is shown once the layout has been measured
		mSwipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mSwipeRefreshLayout.setRefreshing(mIsRefreshing);
			}
		});
	}

	/**
	 * @return true while a load-more asked of the listener has not been ended with e()
	 */
	public boolean f() {
		return mIsLoadMore;
	}

	/**
	 * Ends the refresh and the load-more that are running: the spinner and the footer go away.
	 */
	public void e() {
		mIsRefreshing = false;
		mIsLoadMore = false;
		mSwipeRefreshLayout.setRefreshing(false);
		mFooterView.setVisibility(View.GONE);
	}

	private void startLoadMore() {
		if (mIsLoadMore || mIsRefreshing || mListener == null) {
			return;
		}
		mIsLoadMore = true;
		mFooterView.setVisibility(View.VISIBLE);
		mListener.onLoadMore();
	}
}
