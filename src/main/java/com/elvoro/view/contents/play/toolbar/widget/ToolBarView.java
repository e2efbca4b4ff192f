/*
 * Builds a horizontally scrolling strip of image buttons, optionally flanked by left and right
 * icons whose transparency tracks how far the strip is scrolled. The outer RelativeLayout reads
 * its styled attributes, puts the icons at the edges and the inner HorizontalScrollView in the
 * centre, then hooks a scroll callback that the inner view fires on layout, on scroll and on
 * becoming visible. Callers pass a list of item data to createToolbar, and each refresh discards
 * the buttons and rebuilds one per item, sized from the screen width and orientation. Enabled,
 * selected and image-index changes are written to both the live button and its data so the next
 * rebuild keeps them. Clicks go to every registered listener.
 */
package com.elvoro.view.contents.play.toolbar.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvoro.view.R;

import java.util.ArrayList;
import java.util.List;

public class ToolBarView extends RelativeLayout {
	private ToolBar mToolBar;
	private ImageView mToolBarLeftController;
	private ImageView mToolBarRightController;
	private Paint mPaint;
	/**
	 * Cap on items across the screen in portrait, defaulting to 5; only refreshToolbar reads it,
	 * so a change through setMaxItemCountOneSheet shows on the next refresh.
	 */
	private int mMaxItemCountOneSheet;
	/**
	 * Height used in each button's layout params; the default -1 equals LayoutParams.MATCH_PARENT,
	 * so without the icon_height attribute buttons fill the bar's height.
	 */
	private int mToolBarIconHeight;
	private int mToolBarIconWidth;

	/**
	 * The attributes are read before any child is made, because the two drawables decide whether
	 * each side icon is created at all; either controller field stays null when its drawable is
	 * absent.
	 */
	private void init(Context context, AttributeSet attrs) {
		// initAttrs
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.toolbar_view);
		mMaxItemCountOneSheet = arr.getInteger(R.styleable.toolbar_view_max_count, 5);
		Drawable left = arr.getDrawable(R.styleable.toolbar_view_left_icon);
		Drawable right = arr.getDrawable(R.styleable.toolbar_view_right_icon);
		mToolBarIconHeight = arr.getDimensionPixelSize(R.styleable.toolbar_view_icon_height, -1);
		mToolBarIconWidth = arr.getDimensionPixelSize(R.styleable.toolbar_view_icon_width, -1);
		// The TypedArray must not be touched after recycle, so every value is read out first.
		arr.recycle();
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		if (left != null) {
			mToolBarLeftController = new ImageView(context);
			lp.addRule(ALIGN_PARENT_LEFT);
			lp.addRule(CENTER_VERTICAL, TRUE);
			mToolBarLeftController.setBackgroundDrawable(left);
			addView(mToolBarLeftController, lp);
		}

		// The bar is centred between the icons; its scroll callback is set by initListener, which
		// the constructor calls straight after init and before any layout can fire it.
		mToolBar = new ToolBar(context);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(CENTER_IN_PARENT, TRUE);
		mToolBar.setFadingEdgeLength(0);
		mToolBar.setHorizontalFadingEdgeEnabled(true);
		mToolBar.setHorizontalScrollBarEnabled(false);
		addView(mToolBar, lp);


		if (right != null) {
			mToolBarRightController = new ImageView(context);
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			lp.addRule(ALIGN_PARENT_RIGHT);
			lp.addRule(CENTER_VERTICAL, TRUE);
			mToolBarRightController.setBackgroundDrawable(right);
			addView(mToolBarRightController, lp);
		}
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
	}


	private void initListener() {
		mToolBar.setOnScrollCallBack(new ScrollCallBack() {
			@Override
			public void onScroll(int l, int t, int range) {
				// Both icons are needed because each one's alpha is the complement of the other's.
				if (mToolBarRightController == null || mToolBarLeftController == null) {
					return;
				}
				// sd is the scroll fraction across the scrollable range. For example, scrollX 200
				// is passed as l = 400 and halved back; with range 400, sd = 0.5, so both icons are
				// drawn at alpha 127. The left icon brightens and the right one fades as the bar
				// scrolls right.
				double sd = (double) l / 2.0 / (double) range;
				mToolBarLeftController.getBackground().setAlpha((int) (255 * sd));
				mToolBarRightController.getBackground().setAlpha((int) (255 * (1 - sd)));
			}
		});
	}

	public ToolBarView(Context context) {
		this(context, null);
	}

	public ToolBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * init must run before initListener, since the listener is attached to the bar that init
	 * creates.
	 */
	public ToolBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
		initListener();
	}

	/**
	 * Non-static, so it can only be built through a ToolBarView instance; it keeps the data it was
	 * made from, and lookups by action and image changes go through that same object.
	 */
	public class ActionImageButton extends ImageButton {
		private ToolBarViewItemData mToolBarViewItemData;

		public ActionImageButton(Context context, ToolBarViewItemData toolBarViewItemData) {
			super(context);
			init();
			initContent(toolBarViewItemData);
		}

		private void init() {
			setBackgroundColor(Color.TRANSPARENT);
			setPadding(0, 0, 0, 0);
			setScaleType(ScaleType.CENTER_INSIDE);
		}

		/**
		 * Copying the data's image, selected and enabled flags onto each new button is how state
		 * survives a rebuild in refreshToolbar.
		 */
		private void initContent(ToolBarViewItemData toolBarViewItemData) {
			mToolBarViewItemData = toolBarViewItemData;
			int resid = toolBarViewItemData.getResID();
			setImageResource(resid);
			setSelected(toolBarViewItemData.isSelected());
			setEnabled(toolBarViewItemData.isEnabled());
		}

		public ToolBarViewItemData getToolBarViewItemData() {
			return mToolBarViewItemData;
		}
	}

	/**
	 * Holds one button's action identity and one or more image resources, with mIndex choosing
	 * which image is shown.
	 */
	public static class ToolBarViewItemData {
		private TOOLBAR_ACTION_ENUM mActionID;
		private int[] mResIDs;
		private boolean mIsSelected = false;
		private boolean mIsEnabled = true;
		private int mIndex = 0;

		public ToolBarViewItemData(TOOLBAR_ACTION_ENUM aActionID, int... resIDs) {
			mActionID = aActionID;
			mResIDs = resIDs;
		}

		public TOOLBAR_ACTION_ENUM getActionID() {
			return mActionID;
		}

		/**
		 * Falls back to the first image when the index is past the end; with resIDs {a, b}, index
		 * 1 gives b and index 5 gives a.
		 */
		public int getResID() {
			return mIndex < mResIDs.length ? mResIDs[mIndex] : mResIDs[0];
		}

		public boolean isEnabled() {
			return mIsEnabled;
		}

		public boolean isSelected() {
			return mIsSelected;
		}

		public void setEnabled(boolean mIsEnabled) {
			this.mIsEnabled = mIsEnabled;
		}

		public void setIndex(int mIndex) {
			this.mIndex = mIndex;
		}

		public void setSelected(boolean mIsSelected) {
			this.mIsSelected = mIsSelected;
		}
	}

	public interface ScrollCallBack {
		public void onScroll(int l, int t, int range);
	}

	public interface OnItemClickListener {
		public void onItemClick(ActionImageButton actionImageButton);
	}

	/**
	 * The scroll view holds a single child, so all buttons go into mContentLinearLayout, whose
	 * width beyond the bar's is what can scroll.
	 */
	class ToolBar extends HorizontalScrollView {
		private ScrollCallBack mScrollCallBack;
		private LinearLayout mContentLinearLayout;
		private List<ToolBarViewItemData> mToolBarViewItemDataList;
		private int mItemWidth;
		private View.OnClickListener mToolbarItemClickListener;
		private final ArrayList<OnItemClickListener> mItemListenerList = new ArrayList<OnItemClickListener>();

		public ToolBar(Context context) {
			this(context, null);
		}

		public ToolBar(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
		}

		public ToolBar(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init(context);
			initListener();
		}

		private void init(Context context) {
			mContentLinearLayout = new LinearLayout(context);
			mContentLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			mContentLinearLayout.setGravity(Gravity.CENTER);
			addView(mContentLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}

		private void initListener() {
			// One listener is shared by all buttons; it casts the clicked view back to
			// ActionImageButton and calls the registered listeners in the order they were added.
			mToolbarItemClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActionImageButton iActionImageButton = (ActionImageButton) v;
					for (OnItemClickListener listener : mItemListenerList) {
						listener.onItemClick(iActionImageButton);
					}
				}
			};
		}

		public void addListener(OnItemClickListener listener) {
			// The list allows duplicates, so a listener added twice runs twice per click, and
			// removeListener drops one occurrence per call.
			mItemListenerList.add(listener);
		}

		public void createToolbar(List<ToolBarViewItemData> toolBarViewItemDataList) {
			// The caller's list itself is kept, so later changes to it appear on the next refresh,
			// and the enable and select setters write into its items.
			mToolBarViewItemDataList = toolBarViewItemDataList;
			refreshToolbar();
		}

		public ActionImageButton getActionImageButton(TOOLBAR_ACTION_ENUM action) {
			ActionImageButton result = null;
			// Linear search in child order: the first button whose action matches is returned, and
			// null when none matches or no toolbar has been built.
			for (int i = 0; i < mContentLinearLayout.getChildCount(); i++) {
				View child = mContentLinearLayout.getChildAt(i);
				if (child != null && child instanceof ActionImageButton) {
					ActionImageButton button = (ActionImageButton) child;
					if (button.getToolBarViewItemData().getActionID() == action) {
						result = button;
						break;
					}
				}
			}
			return result;
		}

		public boolean getActionImageButtonSelected(TOOLBAR_ACTION_ENUM action) {
			ActionImageButton result = null;
			for (int i = 0; i < mContentLinearLayout.getChildCount(); i++) {
				View child = mContentLinearLayout.getChildAt(i);
				if (child != null && child instanceof ActionImageButton) {
					ActionImageButton button = (ActionImageButton) child;
					if (button.getToolBarViewItemData().getActionID() == action) {
						result = button;
						break;
					}
				}
			}
			if (result != null) {
				return result.isSelected();
			}
			return false;
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			super.onLayout(changed, l, t, r, b);
			// Sends scrollX doubled, which the callback halves again, plus the scrollable range,
			// content width minus the bar's own width; setOnScrollCallBack must have been called
			// before the first layout.
			mScrollCallBack.onScroll(getScrollX() * 2, 0, mContentLinearLayout.getMeasuredWidth() - getMeasuredWidth());
		}

		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			super.onScrollChanged(l, t, oldl, oldt);
			mScrollCallBack.onScroll(getScrollX() * 2, 0, mContentLinearLayout.getMeasuredWidth() - getMeasuredWidth());
		}

		@Override
		protected void onVisibilityChanged(View changedView, int visibility) {
			super.onVisibilityChanged(changedView, visibility);
			if (visibility == View.VISIBLE) {
				// Only a change to VISIBLE refreshes the icons, so they match the current scroll
				// position when the bar reappears.
				mScrollCallBack.onScroll(getScrollX() * 2, 0, mContentLinearLayout.getMeasuredWidth() - getMeasuredWidth());
			}
		}

		public void refreshToolbar() {
			int toolbarItemCountOneSheet;
			// Landscape fits every item on screen and hides the side icons; portrait fits at most
			// mMaxItemCountOneSheet and lets the rest scroll. Icon visibility is only touched when
			// both icons exist.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (mToolBarRightController != null && mToolBarLeftController != null) {
					mToolBarRightController.setVisibility(View.GONE);
					mToolBarLeftController.setVisibility(View.GONE);
				}
				toolbarItemCountOneSheet = mToolBarViewItemDataList.size();
				// Dividing by count plus one leaves one item's width spare; 1920 pixels and 8
				// items give 1920 / 9 = 213 per button.
				mItemWidth = getResources().getDisplayMetrics().widthPixels / (toolbarItemCountOneSheet + 1);
			} else {
				if (mToolBarRightController != null && mToolBarLeftController != null) {
					mToolBarRightController.setVisibility(View.VISIBLE);
					mToolBarLeftController.setVisibility(View.VISIBLE);
				}
				// With a 1080-pixel screen, 8 items and a cap of 5, each button is 1080 / 5 = 216
				// wide, so the strip is 1728 wide and scrolls by 648.
				toolbarItemCountOneSheet = mToolBarViewItemDataList.size() > mMaxItemCountOneSheet ? mMaxItemCountOneSheet : mToolBarViewItemDataList.size();
				mItemWidth = getResources().getDisplayMetrics().widthPixels / toolbarItemCountOneSheet;
			}
			// Buttons are recreated from the data list, so button references a caller held before
			// this point no longer belong to the bar.
			mContentLinearLayout.removeAllViews();
			for (ToolBarViewItemData data : mToolBarViewItemDataList) {
				ActionImageButton imageButton = new ActionImageButton(getContext(), data);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mItemWidth, mToolBarIconHeight);
				lp.gravity = Gravity.CENTER;
				mContentLinearLayout.addView(imageButton, lp);
				imageButton.setOnClickListener(mToolbarItemClickListener);
			}
		}

		public void removeListener(OnItemClickListener listener) {
			mItemListenerList.remove(listener);
		}

		/**
		 * Disables every current button and every data item, so buttons rebuilt later start
		 * disabled as well.
		 */
		public void resetState() {
			for (int i = 0; i < mContentLinearLayout.getChildCount(); i++) {
				View child = mContentLinearLayout.getChildAt(i);
				if (child != null && child instanceof ActionImageButton) {
					ActionImageButton actionImageButton = (ActionImageButton) child;
					actionImageButton.setEnabled(false);
				}
			}
			for (int i = 0; i < mToolBarViewItemDataList.size(); i++) {
				ToolBarViewItemData data = mToolBarViewItemDataList.get(i);
				data.setEnabled(false);
			}
		}

		/**
		 * The index is stored in the data before the image is reloaded, so getResID returns the
		 * new image now and on any rebuild.
		 */
		public void setActionImageButtonBackground(TOOLBAR_ACTION_ENUM toggle_local_record_audio, int index) {
			ActionImageButton result = getActionImageButton(toggle_local_record_audio);
			if (result != null) {
				result.getToolBarViewItemData().setIndex(index);
				result.setImageResource(result.getToolBarViewItemData().getResID());
			}
		}

		public void setActionImageButtonEnable(TOOLBAR_ACTION_ENUM action, boolean enable) {
			ActionImageButton result = null;
			for (int i = 0; i < mContentLinearLayout.getChildCount(); i++) {
				View child = mContentLinearLayout.getChildAt(i);
				if (child != null && child instanceof ActionImageButton) {
					ActionImageButton button = (ActionImageButton) child;
					if (button.getToolBarViewItemData().getActionID() == action) {
						result = button;
						break;
					}
				}
			}
			// Disabled buttons get image alpha 127 out of 255, roughly half transparent, and
			// enabled ones go back to fully opaque.
			if (result != null) {
				result.setEnabled(enable);
				if (!enable) {
					result.setAlpha(127);
				} else {
					result.setAlpha(255);
				}
			}
			// The data is updated on its own, so the state holds even when no button currently
			// exists for the action; only the first matching item changes.
			for (int i = 0; i < mToolBarViewItemDataList.size(); i++) {
				ToolBarViewItemData data = mToolBarViewItemDataList.get(i);
				if (data.getActionID() == action) {
					data.setEnabled(enable);
					break;
				}
			}
		}

		public void setActionImageButtonSelected(TOOLBAR_ACTION_ENUM action, boolean isSelected) {
			ActionImageButton result = null;
			for (int i = 0; i < mContentLinearLayout.getChildCount(); i++) {
				View child = mContentLinearLayout.getChildAt(i);
				if (child != null && child instanceof ActionImageButton) {
					ActionImageButton button = (ActionImageButton) child;
					if (button.getToolBarViewItemData().getActionID() == action) {
						result = button;
						break;
					}
				}
			}
			if (result != null) {
				result.setSelected(isSelected);
			}

			// As with enabling, the first matching data item also changes so a rebuild keeps the
			// selection.
			for (int i = 0; i < mToolBarViewItemDataList.size(); i++) {
				ToolBarViewItemData data = mToolBarViewItemDataList.get(i);
				if (data.getActionID() == action) {
					data.setSelected(isSelected);
					break;
				}
			}
		}

		public void setOnScrollCallBack(ScrollCallBack mScrollCallBack) {
			this.mScrollCallBack = mScrollCallBack;
		}
	}

	public void addListener(OnItemClickListener listener) {
		mToolBar.addListener(listener);
	}

	public void createToolbar(List<ToolBarViewItemData> toolBarViewItemDataList) {
		mToolBar.createToolbar(toolBarViewItemDataList);
	}

	public ActionImageButton getActionImageButton(TOOLBAR_ACTION_ENUM action) {
		return mToolBar.getActionImageButton(action);
	}

	public boolean getActionImageButtonSelected(TOOLBAR_ACTION_ENUM action) {
		return mToolBar.getActionImageButtonSelected(action);
	}

	public ImageView getToolBarLeftControler() {
		return mToolBarLeftController;
	}

	public ImageView getToolBarRightControler() {
		return mToolBarRightController;
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// Rebuilds the buttons so their widths and the side icons' visibility follow the new
		// orientation.
		refreshToolbar();
	}

	public void refreshToolbar() {
		mToolBar.refreshToolbar();
	}

	public void removeListener(OnItemClickListener listener) {
		mToolBar.removeListener(listener);
	}

	public void setActionImageButtonBackgroud(TOOLBAR_ACTION_ENUM toggle_local_record_audio, int index) {
		mToolBar.setActionImageButtonBackground(toggle_local_record_audio, index);
	}

	public void setActionImageButtonEnable(TOOLBAR_ACTION_ENUM action, boolean enable) {
		mToolBar.setActionImageButtonEnable(action, enable);
	}

	public void setActionImageButtonSelected(TOOLBAR_ACTION_ENUM action, boolean isSelected) {
		mToolBar.setActionImageButtonSelected(action, isSelected);
	}

	public void setMaxItemCountOneSheet(int mMaxItemCountOneSheet) {
		this.mMaxItemCountOneSheet = mMaxItemCountOneSheet;
	}
}
