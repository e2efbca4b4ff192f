/*
 * Shows grouped images in a RecyclerView grid, with a sticky header naming the group at the top
 * and its image count, and an edit toolbar run by a sub handler. initDefaultData needs initViews,
 * initSubViewHandler and initListeners to have run first, because it wires up what they create.
 * Refreshes go through notifyChanged, which posts notifyDataSetChanged; the data observer then
 * updates the empty or no-permission hint, the toolbar's selection and the header text. Scrolling
 * also refreshes the header, and orientation changes switch between five and three columns.
 */
package com.elvoro.view.contents.image;

import android.content.res.Configuration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.core.base.view.BaseFragmentViewHandler;
import com.elvoro.core.utils.Z;
import com.elvoro.view.R;
import com.elvoro.view.common.layoutmanager.FixGridLayoutManager;
import com.elvoro.view.contents.image.display.ImageDisplayAdapter;
import com.elvoro.view.contents.image.display.OnItemClickListener;
import com.elvoro.view.contents.image.display.StickyRecyclerHeadersDecoration;
import com.elvoro.view.contents.image.entity.UIImageChildInfo;
import com.elvoro.view.contents.image.entity.UIImageGroupInfo;
import com.elvoro.view.contents.image.toolbar.IImageManagerToolbarViewHandler;
import com.elvoro.view.contents.image.toolbar.ImageManagerToolbarViewHandler;
import com.elvoro.view.contents.play.channel.adapter.MenuRightViewBaseAdapter;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;

import java.util.List;

public class ImageFragmentViewHandler
		extends
			BaseFragmentViewHandler<FrameLayout>
		implements
			IImageFragmentViewHandler {
	/**
	 * Column count in landscape; the grid is also built with it before updateOrientation sets the
	 * real count.
	 */
	private static final int COLUMN_NUM = 5;
	/**
	 * Column count for any orientation other than landscape.
	 */
	private static final int COLUMN_NUM_PORTRAIT = 3;
	private RelativeLayout mHintImgBgRow;
	private RelativeLayout mHintNotPermitImgBgRow;
	private RecyclerView mRecyclerView;
	private GridLayoutManager mGridLayoutManager;
	private ImageDisplayAdapter mImageDisplayAdapter;
	private OnItemClickListener mOnItemClickListener;
	/**
	 * Relay handed to the adapter: it forwards item clicks to mOnItemClickListener and, in edit
	 * mode, sends the selection to the toolbar as well.
	 */
	private OnItemClickListener mImageDisplayAdapterItemClickListener;
	private StickyRecyclerHeadersDecoration mStickyRecyclerHeadersDecoration;
	/**
	 * RecyclerView数据发生改变时更新主界面的足部
	 */
	private RecyclerView.AdapterDataObserver mAdapterDataObserver;
	private ImageManagerToolbarViewHandler mImageManagerToolbarViewHandler;
	private LinearLayout mImageManagerToolbar;

	private boolean hasStoragePermission() {

		return Z.utils().sdCard().hasStoragePermission();
	}

	/**
	 * Shows at most one of the two hint rows: the plain hint when storage permission is granted,
	 * the no-permission hint otherwise, and neither when isShow is false.
	 */
	private void updateBackgroundIcon(boolean isShow) {
		if (isShow) {
			if (hasStoragePermission()) {
				mHintImgBgRow.setVisibility(View.VISIBLE);
				mHintNotPermitImgBgRow.setVisibility(View.GONE);
			} else {
				mHintNotPermitImgBgRow.setVisibility(View.VISIBLE);
				// 无SD卡权限
				mHintImgBgRow.setVisibility(View.GONE);
			}
		} else {
			mHintImgBgRow.setVisibility(View.GONE);
			mHintNotPermitImgBgRow.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing before the adapter exists. Otherwise it passes the display width to the adapter
	 * and keeps the adapter's column count equal to the grid's span count, so in portrait both
	 * become 3.
	 */
	private void updateOrientation(int orientation) {
		if (mImageDisplayAdapter != null) {
			mImageDisplayAdapter.setAllWidth(mRootView.getResources().getDisplayMetrics().widthPixels);
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mImageDisplayAdapter.setCurrColumnNum(COLUMN_NUM);
				mGridLayoutManager.setSpanCount(COLUMN_NUM);
			} else {
				mImageDisplayAdapter.setCurrColumnNum(COLUMN_NUM_PORTRAIT);
				mGridLayoutManager.setSpanCount(COLUMN_NUM_PORTRAIT);
			}
		}
	}

	/**
	 * Throws if the layout manager, adapter or decoration has not been created yet. Otherwise it
	 * maps the first visible position to a group index and labels the header with that group's
	 * text and child count, so a group with text A and 4 children gives "A (4)". A null or empty
	 * list, or an index past its end, clears the header with zero size and colours.
	 */
	private void updateTitleTextData() {
		if (mGridLayoutManager == null || mImageDisplayAdapter == null || mStickyRecyclerHeadersDecoration == null) {
			throw new IllegalStateException("updateTitleTextData出错，程序异常....");
		} else {
			// 获取第一个可见位置
			int firstFullyVisibleItemPosition = mGridLayoutManager.findFirstVisibleItemPosition();
			// 获取第一个显示数据的Item是MainItem的哪个View
			int realMainPosition = mImageDisplayAdapter.getRealMainPosition(firstFullyVisibleItemPosition);
			if (mImageDisplayAdapter.getInfoList() == null || mImageDisplayAdapter.getInfoList().isEmpty()
					|| mImageDisplayAdapter.getInfoList().size() <= realMainPosition) {
				mStickyRecyclerHeadersDecoration.setTitleText(null, 0, 0, 0);
				return;
			}

			UIImageGroupInfo uiImageGroupInfo = mImageDisplayAdapter.getInfoList().get(realMainPosition);
			int selectedCount = uiImageGroupInfo.getChildInfos().size();
			String selectedItemText = uiImageGroupInfo.getText() + " (" + selectedCount + ")";

			// These resource defaults are replaced by the colour and size of the adapter's title
			// view when it has a TextView with id title; the divider colour always comes from
			// resources.
			int titleTextColor = getContext().getResources().getColor(R.color.red_text_button_selector);
			int titleTextSizePx = getContext().getResources().getDimensionPixelSize(
					R.dimen.common_text_size_small_17sp);
			int titleDividerColor = getContext().getResources().getColor(R.color.main_divider_color);

			if (mImageDisplayAdapter.getTitleView() != null) {
				TextView titleText = (TextView) mImageDisplayAdapter.getTitleView().findViewById(R.id.title);
				if (titleText != null) {
					titleTextColor = titleText.getCurrentTextColor();
					titleTextSizePx = (int) titleText.getTextSize();
				}
			}
			mStickyRecyclerHeadersDecoration.setTitleText(selectedItemText, titleTextSizePx, titleTextColor,
					titleDividerColor);
		}
	}

	@Override
	public void addImageGroupData(List<UIImageGroupInfo> imageGroupInfos) {
		if (mImageDisplayAdapter != null) {
			// Hands the list to the adapter and refreshes its selection; the redraw scheduled
			// below then triggers the observer.
			mImageDisplayAdapter.setInfoList(imageGroupInfos);
			mImageDisplayAdapter.updateSelectedItem();
		}
		// Called even when there is no adapter, because notifyChanged checks for one itself.
		notifyChanged();
	}

	@Override
	public MENU_ITEM_TYPE getCurrMenuItemType() {
		return MENU_ITEM_TYPE.MENU_IMAGE;
	}

	@Override
	public IImageManagerToolbarViewHandler getImageManagerToolbarViewHandler() {
		return mImageManagerToolbarViewHandler;
	}

	@Override
	public int getResourceId() {
		return R.layout.image_manager_fragment;
	}

	@Override
	protected void initDefaultData() {
		// Uses the layout manager and decoration from initViews, the toolbar handler from
		// initSubViewHandler, and the relay and observer from initListeners.
		mRecyclerView.setLayoutManager(mGridLayoutManager);
		mRecyclerView.addItemDecoration(mStickyRecyclerHeadersDecoration);
		mImageManagerToolbarViewHandler.dismiss();
		mImageDisplayAdapter = new ImageDisplayAdapter();

		// Sets the real column count before the adapter is attached, replacing the 5 columns the
		// grid was built with.
		updateOrientation(mRootView.getResources().getConfiguration().orientation);
		mRecyclerView.setAdapter(mImageDisplayAdapter);
		mImageDisplayAdapter.setOnRecyclerViewItemClickListener(mImageDisplayAdapterItemClickListener);

		// Once registered, each later notifyDataSetChanged updates the hint, toolbar and header;
		// onDestroy removes it.
		mImageDisplayAdapter.registerAdapterDataObserver(mAdapterDataObserver);
	}

	@Override
	protected void initListeners() {
		// Title positions take the whole row and image positions one cell; when the adapter is
		// missing or is not a MenuRightViewBaseAdapter, every position takes the whole row.
		mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
				if (adapter == null || !(adapter instanceof MenuRightViewBaseAdapter)) {
					return mGridLayoutManager.getSpanCount();
				}
				if (((MenuRightViewBaseAdapter) adapter).isTitle(position)) {
					return mGridLayoutManager.getSpanCount();
				} else {
					return 1;
				}
			}
		});

		// Keeps the sticky header text in step with whichever group is now at the top.
		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				updateTitleTextData();
			}
		});

		// Created here but only passed to the adapter in initDefaultData; outside edit mode, both
		// the toolbar and the outer listener receive null instead of the selection.
		mImageDisplayAdapterItemClickListener = new OnItemClickListener() {
			@Override
			public void onEditSelected(List<UIImageChildInfo> selectedItems) {
				// 更新工具栏
				mImageManagerToolbarViewHandler
						.updateToolbarList(mImageDisplayAdapter.isOpenEditable() ? selectedItems : null);
				if (mOnItemClickListener != null) {
					mOnItemClickListener
							.onEditSelected(mImageDisplayAdapter.isOpenEditable() ? selectedItems : null);
				}
			}

			@Override
			public void onItemClick(int groupPosition, int childPosition, int selectedPosition, UIImageChildInfo item) {
				// Passes item clicks through unchanged and drops them when no outer listener is
				// set.
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(groupPosition, childPosition, selectedPosition, item);
				}
			}
		};

		mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				// A null or empty list shows a hint row; the toolbar gets the adapter's current
				// selection only in edit mode, and null otherwise.
				updateBackgroundIcon(mImageDisplayAdapter.getInfoList() == null
						|| mImageDisplayAdapter.getInfoList().isEmpty());
				// 更新工具栏
				mImageManagerToolbarViewHandler
						.updateToolbarList(mImageDisplayAdapter.isOpenEditable() ? mImageDisplayAdapter
								.getSelectedItem() : null);
				updateTitleTextData();
			}
		};
	}

	@Override
	protected void initSubViewHandler() {
		mImageManagerToolbarViewHandler = createSubViewHandler(ImageManagerToolbarViewHandler.class,
				mImageManagerToolbar);
	}

	@Override
	protected void initViews() {
		mHintImgBgRow = (RelativeLayout) findViewById(R.id.hint_img_row);
		mHintNotPermitImgBgRow = (RelativeLayout) findViewById(R.id.hint_not_permit_img_row);
		mRecyclerView = (RecyclerView) findViewById(R.id.image_list_recycler_view);
		mGridLayoutManager = new FixGridLayoutManager(mContext, COLUMN_NUM);
		mStickyRecyclerHeadersDecoration = new StickyRecyclerHeadersDecoration();
		mImageManagerToolbar = (LinearLayout) findViewById(R.id.image_manager_toolbar);
	}

	@Override
	public void notifyChanged() {
		if (mImageDisplayAdapter != null) {
			// Posted to mHandler rather than run directly, so the redraw and the observer work it
			// sets off happen after the caller returns.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mImageDisplayAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Applies the new orientation's column count and width, then redraws.
		updateOrientation(newConfig.orientation);
		notifyChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters only when the adapter and observer exist and the adapter has observers,
		// because unregistering an observer that is not registered throws IllegalStateException.
		if (mImageDisplayAdapter != null && mAdapterDataObserver != null
				&& mImageDisplayAdapter.hasObservers()) {
			mImageDisplayAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
		}
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	@Override
	public void setOpenEditable(boolean isOpenEditable) {
		// The adapter is updated only when it exists, but the toolbar and the footer offset change
		// either way.
		if (mImageDisplayAdapter != null) {
			mImageDisplayAdapter.setOpenEditable(isOpenEditable);
		}

		if (isOpenEditable) {
			mImageManagerToolbarViewHandler.show();
			if (mStickyRecyclerHeadersDecoration != null) {
				int footerHeight = getContext().getResources().getDimensionPixelSize(R.dimen.tool_bar_height);
				// While editing, the header decoration is offset by the toolbar height; leaving
				// edit mode sets the offset back to 0.
				mStickyRecyclerHeadersDecoration.setFooterHeightOffset(footerHeight);
			}
		} else {
			mImageManagerToolbarViewHandler.dismiss();
			if (mStickyRecyclerHeadersDecoration != null) {
				mStickyRecyclerHeadersDecoration.setFooterHeightOffset(0);
			}
		}
		// The posted refresh lets the observer push the current selection, or null, to the
		// toolbar.
		notifyChanged();
	}

	@Override
	public void updateSelectedItem() {
		// Does nothing before initDefaultData has created the adapter.
		if (mImageDisplayAdapter != null) {
			mImageDisplayAdapter.updateSelectedItem();
		}
	}
}
