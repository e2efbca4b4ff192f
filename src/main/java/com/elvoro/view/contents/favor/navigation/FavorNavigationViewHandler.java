/*
 * Handles a two-item navigation row, favorite and bookmark, each a LinearLayout. A click marks its
 * own item selected and the other unselected, then reports the matching FAVOR_TYPE to the listener
 * if one is set. initListeners attaches the click handlers to the views that initViews finds, so
 * initViews must run first.
 */
package com.elvoro.view.contents.favor.navigation;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.outInter.enumeration.FAVOR_TYPE;

public class FavorNavigationViewHandler
		extends
			BaseViewHandler<LinearLayout>
		implements
			IFavorNavigationViewHandler {
	private LinearLayout mMyFavoriteLayout;
	private LinearLayout mMyBookMarkLayout;
	/**
	 * Read at click time, so it can be set after the click handlers are attached; while it is
	 * null, clicks only change the selection.
	 */
	private OnNavigationItemClickListener mOnNavItemClickListener;

	public FavorNavigationViewHandler(@NonNull LinearLayout rootView) {
		super(rootView);
	}

	private void hideSoftInputMethod(View v) {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void initDefaultData() {
	}

	@Override
	protected void initListeners() {
		mMyFavoriteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard before switching the selection.
				hideSoftInputMethod(v);
				setNavItemSelectedState(FAVOR_TYPE.FAVOR_FAVORITE);
				if (mOnNavItemClickListener != null) {
					mOnNavItemClickListener.onNavigationItemClick(FAVOR_TYPE.FAVOR_FAVORITE);
				}
			}
		});
		mMyBookMarkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setNavItemSelectedState(FAVOR_TYPE.FAVOR_BOOKMARK);
				if (mOnNavItemClickListener != null) {
					mOnNavItemClickListener.onNavigationItemClick(FAVOR_TYPE.FAVOR_BOOKMARK);
				}
			}
		});
	}

	@Override
	protected void initSubViewHandler() {

	}

	@Override
	protected void initViews() {
		mMyFavoriteLayout = (LinearLayout) findViewById(R.id.favormanager_nav_camera);
		mMyBookMarkLayout = (LinearLayout) findViewById(R.id.favormanager_nav_view);
	}

	@Override
	public void setNavItemSelectedState(FAVOR_TYPE favorType) {
		// Keeps exactly one item selected; any value other than the two handled cases falls back
		// to favorite, and a null favorType throws NullPointerException at the switch.
		switch (favorType) {
			case FAVOR_FAVORITE :
				mMyFavoriteLayout.setSelected(true);
				mMyBookMarkLayout.setSelected(false);
				break;
			case FAVOR_BOOKMARK :
				mMyFavoriteLayout.setSelected(false);
				mMyBookMarkLayout.setSelected(true);
				break;
			default :
				mMyFavoriteLayout.setSelected(true);
				mMyBookMarkLayout.setSelected(false);
				break;
		}
	}

	@Override
	public void setOnNavigationItemClickListener(OnNavigationItemClickListener listener) {
		mOnNavItemClickListener = listener;
	}

}
