/*
 * Drives a full-screen image and video pager. addDisplayImageList installs an adapter over the
 * list, and page changes keep mCurrentPosition and the "n/total" title in step. Title bar and
 * toolbar clicks go to the Callback listeners with that position. A tap on a page, or a confirmed
 * single tap on a video page, toggles both bars, and a repeating timed task hides them 10 s after
 * the last resetStartViewTime call. On picture pages, touches go to the image's gesture and scale
 * handling and reach the pager only when the zoomed image does not overflow both edges.
 */
package com.elvoro.view.contents.image.activity.impl;

import android.content.res.Configuration;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvoro.core.base.view.BaseActivityViewHandler;
import com.elvoro.core.utils.image.fresco.FrescoImageView;
import com.elvoro.view.R;
import com.elvoro.view.contents.image.activity.Callback;
import com.elvoro.view.contents.image.activity.IImageDisplayViewHandler;
import com.elvoro.view.contents.image.activity.TimerTaskHandlerUtil;
import com.elvoro.view.contents.image.activity.widget.ImageViewPager;
import com.elvoro.view.contents.image.activity.widget.ImageViewPagerAdapter;
import com.elvoro.view.contents.image.entity.IMAGE_TYPE;
import com.elvoro.view.contents.image.entity.UIImageChildInfo;
import com.elvoro.view.contents.image.toolbar.IImageManagerToolbarViewHandler;
import com.elvoro.view.contents.image.toolbar.ImageManagerToolbarViewHandler;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;
import com.elvoro.view.title.ITitleBarViewHandler;
import com.elvoro.view.title.TitleBarViewHandler;

import java.util.List;
import java.util.Locale;

public class ImageDisplayViewHandler extends BaseActivityViewHandler<FrameLayout> implements IImageDisplayViewHandler{
	/**
	 * Milliseconds without a reset after which the bars are hidden, measured from
	 * mStartTimeInMillis.
	 */
	private static final int HIDE_TIMEOUT_IN_MS = 10000;
	
	private ImageViewPager mCenterViewPager;
	
	private LinearLayout mImageManagerToolbar;
	
	private RelativeLayout mTitleBar;
	
	/**
	 * Zero-based adapter index of the shown page; it becomes -1 after the last item is deleted.
	 */
	private int mCurrentPosition = 0;
	/**
	 * True only while the user drags the pager; the touch listener then stops feeding the image's
	 * gesture and scale detectors.
	 */
	private boolean mOnPagerScroll = false;
	
	private ImageManagerToolbarViewHandler mImageManagerToolbarViewHandler;
	
	private TitleBarViewHandler mTitleBarViewHandler;
	
	private ImageViewPagerAdapter mImageViewPagerAdapter;
	
	private ImageViewPagerAdapter.OnClickListener mOnClickListener;
	private ImageViewPagerAdapter.OnClickListener mOnPlayClickListener;
	
	private Callback.OnDeleteClickListener mOnDeleteClickListener;
	
	private Callback.OnShareClickListener mOnShareClickListener;
	
	private Callback.OnPlayLocalClickListener mOnPlayLocalClickListener;
	
	private Callback.OnGoBackClickListener mOnGoBackClickListener;
	
	/**
	 * Wall-clock time of the last resetStartViewTime call, read by the timed hide task.
	 */
	private long mStartTimeInMillis;
	
	/**
	 * Decides which way showOrHideViews toggles, and stops the timed hide task once the bars are
	 * gone.
	 */
	private boolean mIsViewsHidden = false; 
	
	private GestureDetector mVideoGestureDetector;
	
	private IMAGE_TYPE getCurrentPicImageType(){
		return mImageViewPagerAdapter == null ? null : mImageViewPagerAdapter.getCurrImageType(mCurrentPosition);
	}
	
	private FrescoImageView getCurrentPicImageView(){
		return mImageViewPagerAdapter == null ? null : mImageViewPagerAdapter.getFrescoImageView(mCurrentPosition);
	}
	
	/**
	 * Dismisses both bars and switches the pager background to main_black_color; showViews undoes
	 * both.
	 */
	private void hideViews() {
		mTitleBarViewHandler.dismiss();
		mImageManagerToolbarViewHandler.dismiss();
		mIsViewsHidden = true;
		
		mCenterViewPager.setBackgroundColor(getContext().getResources().getColor(R.color.main_black_color));
	}
	
	/**
	 * 删除按钮点击回调
	 */
	private void onDeleteButtonClick() {
		if (mImageViewPagerAdapter == null) {
			return;
		}
		
		int countSrc = mImageViewPagerAdapter.getCount();
		
		// Out-of-range positions are ignored, including the -1 left after the last item was
		// deleted.
		if (mCurrentPosition < 0 || mCurrentPosition >= countSrc) {
			return;
		}
		
		if (mOnDeleteClickListener != null) {
			mOnDeleteClickListener.delete(mCurrentPosition);
		}
		
		// Refreshes the pager after the listener has run; the count is read again afterwards
		// because the delete listener may have changed it.
		mImageViewPagerAdapter.notifyDataSetChanged();
		
		int countDest = mImageViewPagerAdapter.getCount();
		
		// Clamps to the new last page. With 3 items at position 2, deleting leaves 2 items, so the
		// position becomes 1 and the title reads 2/2. Deleting the only item gives -1 and 0/0.
		if (mCurrentPosition >= mImageViewPagerAdapter.getCount()) {
			mCurrentPosition = countDest - 1;
		}
		
		updateTitleText();
		
		if (mOnGoBackClickListener != null) {
			// With nothing left to show, the screen asks to go back.
			if (mImageViewPagerAdapter.getCount() <= 0) {
				mOnGoBackClickListener.goBack();
			}
		}
	}
	
	/**
	 * 设置全屏
	 * 
	 * @param isOpen true设置全屏，false退出全屏
	 */
	private void setOpenFullScreen(boolean isOpen) {
		// Each branch sets one flag and clears the opposite one, so the window never carries both.
		if (isOpen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); 
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); 
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		}
	}
	
	private void showOrHideViews() {
		if (!mIsViewsHidden) {
			hideViews();  
		} else {
			showViews();  
		}
	}
	
	private void showViews() {
		mTitleBarViewHandler.show();
		mImageManagerToolbarViewHandler.show();
		
		mIsViewsHidden = false;
		
		mCenterViewPager.setBackgroundColor(getContext().getResources().getColor(R.color.main_white_color));
	}
	
	
	/**
	 * The task runs 500 ms after posting and posts itself again until 10 s have passed since
	 * mStartTimeInMillis, then hides the bars.
	 */
	private void startShowOrHideViewsTimeTask() {
		TimerTaskHandlerUtil.getInstance().post(new Runnable() {
			@Override
			public void run() {
				// When the bars are already hidden, for example by a tap, the loop ends without
				// reposting; only startShowOrHideViewsTimeTask starts a new one.
				if (mIsViewsHidden) 
					return;
				
				if (System.currentTimeMillis() - mStartTimeInMillis >= HIDE_TIMEOUT_IN_MS) {
					// hideViews is handed to mHandler instead of running inside the timed task.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							hideViews();
						}
					});
				} else {
					// Not yet due, so this same Runnable is rescheduled. Example: after a reset at
					// 7 s, the first check at or after 17 s hides the bars.
					TimerTaskHandlerUtil.getInstance().post(this);
				}
			}
		});
		
		// The timer is reset after posting, so the task keeps checking every 500 ms until 10 s
		// pass without a reset.
		resetStartViewTime();
	}
	
	
	/**
	 * 更新标题栏的文本
	 */
	private void updateTitleText() {
		if (mImageViewPagerAdapter != null) {
			int count = mImageViewPagerAdapter.getCount();
			
			// Shows the one-based page number over the total, so position 0 of 5 gives 1/5.
			String centerText = String.format(Locale.getDefault(), "%d/%d", mCurrentPosition + 1, count);
			mTitleBarViewHandler.setTitleCenterText(centerText);
		}
		
	}
	
	@Override
	public void addDisplayImageList(List<UIImageChildInfo> entityList) {
		// A new adapter is built on every call. The listeners set below come from initListeners,
		// so this call must come after it or the adapter gets null listeners.
		mImageViewPagerAdapter = new ImageViewPagerAdapter(entityList);
		mCenterViewPager.setAdapter(mImageViewPagerAdapter);
		// Applies an index that setCurrSelectedIndex stored before any adapter existed.
		mCenterViewPager.setCurrentItem(mCurrentPosition);
		updateTitleText();
		
		mImageViewPagerAdapter.setOnClickListener(mOnClickListener);
		mImageViewPagerAdapter.setOnPlayClickListener(mOnPlayClickListener);
	}
	
	@Override
	public int getResourceId() {
		return R.layout.image_manager_display_activity;
	}
	
	@Override
	protected void initDefaultData() {
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setOpenFullScreen(true);
		} else {
			setOpenFullScreen(false);
		}
		
		// The title bar shows only the left back icon, with no text and no right button.
		mTitleBarViewHandler.setTitleRightBtnShowOrHide(false);
		mTitleBarViewHandler.setTitleLeftBtnTextShowOrHide(false);
		mTitleBarViewHandler.setTitleLeftBtnShowOrHide(true);
		mTitleBarViewHandler.showLeftIconGoBack();
		
		mImageManagerToolbarViewHandler.show();
		startShowOrHideViewsTimeTask();
	}
	
	@Override
	protected void initListeners() {
		mTitleBarViewHandler.setOnTitleLeftBtnClickListener(new ITitleBarViewHandler.OnTitleBtnClickListener() {
			@Override
			public void onTitleBtnClick(MENU_ITEM_TYPE type) {
				if (mOnGoBackClickListener != null) {
					mOnGoBackClickListener.goBack();
				}
			}
		});

		mImageManagerToolbarViewHandler.setOnDeleteClickListener(new IImageManagerToolbarViewHandler.OnClickListener() {
			@Override
			public void onClick(List<UIImageChildInfo> imageInfoList) {
				onDeleteButtonClick();
			}
		});
		
		mImageManagerToolbarViewHandler.setOnShareClickListener(new IImageManagerToolbarViewHandler.OnClickListener() {
			@Override
			public void onClick(List<UIImageChildInfo> imageInfoList) {
				if (mOnShareClickListener != null) {
					mOnShareClickListener.share(mCurrentPosition);
				}
			}
		});
				
		mOnClickListener = new ImageViewPagerAdapter.OnClickListener() {
			@Override
			public void onClick(UIImageChildInfo entity) {
				showOrHideViews();
			}
		};
		
		mOnPlayClickListener = new ImageViewPagerAdapter.OnClickListener() {
			@Override
			public void onClick(UIImageChildInfo entity) {
				if (mOnPlayLocalClickListener != null) {
					mOnPlayLocalClickListener.localPlay(mCurrentPosition, entity);
				}
			}
		};
		
		ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// This view is read before mCurrentPosition changes, so it is the page being left
				// that gets reset.
				FrescoImageView imageView = getCurrentPicImageView();
				mCurrentPosition = position;
				updateTitleText();
				
				if (imageView != null) {
					imageView.reset();
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				mOnPagerScroll = (state == ViewPager.SCROLL_STATE_DRAGGING );
			}
		};
		
		View.OnTouchListener onTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean ret = false;
				IMAGE_TYPE imageType = getCurrentPicImageType();
				
				// With no adapter or no type, the event is left unconsumed.
				if (imageType == null) {
					return ret;
				} else if (IMAGE_TYPE.VIDEO == imageType) {
					// not consumed, so the pager still handles the swipe itself
					mVideoGestureDetector.onTouchEvent(event);
				} else {
					FrescoImageView imageView = getCurrentPicImageView();
					if (imageView == null) {
						// A picture page without a view swallows the event.
						return true;
					}
					
					if (!imageView.isOnScale() && !mOnPagerScroll) {
						imageView.dispatchGestureDetector(event);
					}
					
					if (!mOnPagerScroll && imageView.isScaleEnable()) {
						imageView.dispatchScaleDetector(event);
					}
					
					if (!imageView.isOnScale()) {
						RectF rectF = imageView.getDisplayRect(imageView.getImageViewMatrix());
						
						boolean isTouched = false;
						// The image overflows both edges by more than 0.1 px only when it is wider
						// than the view, and then the pager gets no event so the drag pans the
						// image. Example: with a width of 1080, a rect from -200 to 1400 keeps the
						// pager out, while a left edge at 0 lets it swipe.
						if (rectF.right > imageView.getWidth() + 0.1 && rectF
								.left < -0.1) {
							isTouched = true;
						}
						
						if (!isTouched) {
							try {
								// Feeding the pager directly lets a swipe change pages while this
								// listener still consumes the event.
								mCenterViewPager.onTouchEvent(event);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					
					// Returning true keeps the pager from also handling the event by itself, so it
					// only sees the events forwarded above.
					ret = true;
				}
				
				return ret;
			}
		};

		mCenterViewPager.setOnPageChangeListener(onPageChangeListener);
		mCenterViewPager.setOnTouchListener(onTouchListener);
		// Only touches on video pages reach this detector.
		mVideoGestureDetector = new GestureDetector(getContext(), new VideoGestureListener());
	}
	
	@Override
	protected void initSubViewHandler() {
		// Wraps the containers found in initViews, so initViews must have run first.
		mTitleBarViewHandler = createSubViewHandler(TitleBarViewHandler.class, mTitleBar);
		mImageManagerToolbarViewHandler = createSubViewHandler(ImageManagerToolbarViewHandler.class, mImageManagerToolbar);
	}
	
	@Override
	protected void initViews() {
		mTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
		mCenterViewPager = (ImageViewPager) findViewById(R.id.image_manager_center);
		mImageManagerToolbar = (LinearLayout) findViewById(R.id.image_manager_toolbar);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		if (mOnGoBackClickListener != null) {
			mOnGoBackClickListener.goBack();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The window flags are set before super, and after it the adapter resizes its video views
		// for the new orientation.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setOpenFullScreen(true);
		} else {
			setOpenFullScreen(false);
		}
		
		super.onConfigurationChanged(newConfig);
		
		if (mImageViewPagerAdapter != null) {
			mImageViewPagerAdapter.adjustAllVideoImageViewSize();
		}
	}
	
	@Override
	public void onDestroy() {
		// Cancels the pending hide check so the loop stops with this screen; the shared instance's
		// thread is not recycled here.
		TimerTaskHandlerUtil.getInstance().remove();
		super.onDestroy();
	}
	
	@Override
	public void resetStartViewTime() {
		// Restarts the 10 s countdown; the running hide task reads this field at each check.
		mStartTimeInMillis = System.currentTimeMillis();
	}
	
	@Override
	public void setCurrSelectedIndex(int position) {
		// Before an adapter exists the title is not updated; addDisplayImageList applies this
		// index later.
		this.mCurrentPosition = position;
		mCenterViewPager.setCurrentItem(mCurrentPosition);
		updateTitleText();
	}
	
	@Override
	public void setOnDeleteClickListener(Callback.OnDeleteClickListener onDeleteClickListener) {
		mOnDeleteClickListener = onDeleteClickListener;
	}
	
	@Override
	public void setOnGoBackClickListener(Callback.OnGoBackClickListener onGoBackClickListener) {
		mOnGoBackClickListener = onGoBackClickListener;
	}

	@Override
	public void setOnPlayLocalClickListener(Callback.OnPlayLocalClickListener onPlayLocalClickListener) {
		mOnPlayLocalClickListener = onPlayLocalClickListener;
	}
	
	@Override
	public void setOnShareClickListener(Callback.OnShareClickListener onShareClickListener) {
		mOnShareClickListener = onShareClickListener;
	}
	
	private class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			showOrHideViews();
			
			return true;
		}
	}
}
