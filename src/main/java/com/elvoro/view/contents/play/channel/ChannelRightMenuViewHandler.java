/*
 * Builds and drives a right-side slide-out menu that lists channels grouped by device, favourite
 * or viewport, lets the user select channels up to a per-state limit, optionally pick a playback
 * date, and hands the selection plus date to start-play listeners. initViews inflates the menu and
 * finds its views, initDefaultData() creates the CustomSlideView, initListeners wires the clicks
 * and creates the shared adapter observer and item listener, and initDefaultData(int) applies the
 * live or playback state. The add*ChannelData methods build each adapter lazily from those fields,
 * so they depend on the slide view, observer and listener already existing. Mode, layout and state
 * are plain int fields read by the posted runnables, and every adapter change funnels through
 * notifySelectedItem to refresh the start button.
 */
package com.elvoro.view.contents.play.channel;

import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.core.utils.Z;
import com.elvoro.view.R;
import com.elvoro.view.common.CustomToast;
import com.elvoro.view.common.GroupArrowImageView;
import com.elvoro.view.common.MarqueeTextView;
import com.elvoro.view.common.ZCalendarCard;
import com.elvoro.view.common.layoutmanager.FixGridLayoutManager;
import com.elvoro.view.common.layoutmanager.FixLinearLayoutManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import com.elvoro.view.contents.play.channel.adapter.DevicesInfoChannelRecyclerViewAdapter;
import com.elvoro.view.contents.play.channel.adapter.FavouriteInfoChannelRecyclerViewAdapter;
import com.elvoro.view.contents.play.channel.adapter.MenuRightViewBaseAdapter;
import com.elvoro.view.contents.play.channel.adapter.OnItemClickListener;
import com.elvoro.view.contents.play.channel.adapter.ViewportInfoChannelRecyclerViewAdapter;
import com.elvoro.view.contents.play.channel.widget.TabImageView;
import com.elvoro.view.contents.play.channel.widget.TabImageViewGroup;
import com.elvoro.view.menu.widget.CustomSlideView;
import com.elvoro.view.outInter.base.UIBaseInfo;
import com.elvoro.view.outInter.entity.UIChannelInfo;
import com.elvoro.view.outInter.entity.UIDeviceInfo;
import com.elvoro.view.outInter.entity.UIFavouriteInfo;
import com.elvoro.view.outInter.entity.UIPortInfo;
import com.elvoro.view.outInter.entity.UIViewportInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds three lazily built adapters and swaps which one the single RecyclerView shows according to
 * mCurrMenuRightChannelMode; selection limits, the date and the start button text follow
 * mCurrMenuRightStateType.
 */
public class ChannelRightMenuViewHandler extends BaseViewHandler<FrameLayout> implements IChannelRightMenuViewHandler {

    private static final String TAG = "ChannelRightMenuViewHandler";
    /**
     * Formats the chosen date for the date label as a four-digit year, month and day joined by
     * hyphens, using the device's default locale.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Duration in milliseconds of both the grow and the shrink animation of the date picker row.
     */
    private static final long PUSH_PULL_TIME = 750;
    /**
     * Passed to CustomSlideView.setMenuWidthPer to set how wide the slide-out menu is.
     */
    private static final int MENU_WIDTH_PER = 42;
    /**
     * Span count of the grid layout manager and the column count given to every adapter, so the
     * grid and the adapters agree on three columns.
     */
    private static final int COLUMN_NUM = 3; // 默认显示3列

    private RecyclerView mRecyclerView;
    private ImageView mSwitchLayoutBtn;
    private LinearLayout mAddViewRow;
    private MarqueeTextView mAddView;
    private LinearLayout mChooseDateViewRow;
    private LinearLayout mChooseDateBtnView;
    private GroupArrowImageView mChooseDateArrowView;
    private MarqueeTextView mChooseDateTextView;
    private ZCalendarCard mChooseDatePickerView;
    private LinearLayout mChooseDatePickerViewRow;
    private ScrollView mChooseDatePickerViewScrollView;
    private MarqueeTextView mStartBtn;
    private View mMenuViewRight;
    private LinearLayoutManager mLinearLayoutManager;
    private GridLayoutManager mGridLayoutManager;
    private CustomSlideView mCustomSlideView;
    private TabImageViewGroup mTabImageViewGroup;

    /**
     * Shared by all three adapters; created in initListeners, so adapters built before that would
     * receive null.
     */
    private OnItemClickListener mOnSelectedItemMaxClickListener;

    private DevicesInfoChannelRecyclerViewAdapter mDevicesInfoChannelRecyclerViewAdapter;
    private FavouriteInfoChannelRecyclerViewAdapter mFavouriteInfoChannelRecyclerViewAdapter;
    private ViewportInfoChannelRecyclerViewAdapter mViewportInfoChannelRecyclerViewAdapter;
    /**
     * Registered on each adapter as it is built so any data change recounts the selection; like
     * the item listener it only exists after initListeners.
     */
    private RecyclerView.AdapterDataObserver mAdapterDataObserver;

    private OnStartPlayOnClickListener<UIChannelInfo> mOnStartPlayDeviceModeOnClickListener;
    private OnStartPlayOnClickListener<UIChannelInfo> mOnStartPlayFavouriteModeOnClickListener;
    private OnStartPlayOnClickListener<UIPortInfo> mOnStartPlayViewportModeOnClickListener;
    private OnAddDeviceClickListener mOnAddDeviceClickListener;

    private OnUpdateExpandListener<UIDeviceInfo> mOnUpdateDeviceExpandListener;
    private OnUpdateExpandListener<UIFavouriteInfo> mOnUpdateFavouriteExpandListener;
    private OnUpdateExpandListener<UIViewportInfo> mOnUpdateViewportExpandListener;

    /**
     * Selection limits handed to adapters at construction; changeMenuState sets 32/32/1 for live
     * view and 4/4/1 for playback.
     */
    private int mMaxDeviceChannelNum = 32;
    private int mMaxFavouriteChannelNum = 32;
    private int mMaxViewportChannelNum = 1;
    /**
     * 1 selects the device adapter, 2 the favourite adapter and 3 the viewport adapter, matching
     * tab indexes 0, 1 and 2.
     */
    private int mCurrMenuRightChannelMode = 1; // 默认设备模式
    /**
     * 17 means the linear list layout and 18 the grid layout; changeChannelLayout throws for any
     * other value.
     */
    private int mCurrMenuRightChannelLayout = 17; // 默认列表布局
    /**
     * 1 is the live-view state and 2 the playback state, as the start button text shows; it also
     * picks the toast text and the selection limits.
     */
    private int mCurrMenuRightStateType = 1;
    /**
     * Initialised from the date picker in initDefaultData() and updated on each picker change; its
     * time is sent to the start-play listeners in every mode.
     */
    private Calendar mCurrSelectedDate = Calendar.getInstance(); // 回放时间
    /**
     * When true, the device and favourite adapters are told to filter zero channels; only the
     * playback state sets it.
     */
    private boolean mIsFilterZeroChannel = false;

    public ChannelRightMenuViewHandler(@NonNull FrameLayout view) {
        super(view);
    }



    /**
     * Records the layout, tells every adapter that exists which layout is active so it can change
     * its item views, then installs the matching layout manager. Adapters are informed before the
     * manager changes so the rebind uses the new item form.
     */
    private void changeChannelLayout(int layout) {
        mCurrMenuRightChannelLayout = layout;
        if (mRecyclerView == null) {
            throw new NullPointerException("mRecyclerView is Null...");
        }
        switch (mCurrMenuRightChannelLayout) {
            case 17: { // list
                if (mDevicesInfoChannelRecyclerViewAdapter != null) {
                    mDevicesInfoChannelRecyclerViewAdapter.switchLayoutManager(17);
                }
                if (mFavouriteInfoChannelRecyclerViewAdapter != null) {
                    mFavouriteInfoChannelRecyclerViewAdapter.switchLayoutManager(17);
                }
                if (mViewportInfoChannelRecyclerViewAdapter != null) {
                    mViewportInfoChannelRecyclerViewAdapter.switchLayoutManager(17);
                }
                mRecyclerView.setLayoutManager(mLinearLayoutManager);
                break;
            }
            case 18: {// grid
                if (mDevicesInfoChannelRecyclerViewAdapter != null) {
                    mDevicesInfoChannelRecyclerViewAdapter.switchLayoutManager(18);
                }
                if (mFavouriteInfoChannelRecyclerViewAdapter != null) {
                    mFavouriteInfoChannelRecyclerViewAdapter.switchLayoutManager(18);
                }
                if (mViewportInfoChannelRecyclerViewAdapter != null) {
                    mViewportInfoChannelRecyclerViewAdapter.switchLayoutManager(18);
                }
                mRecyclerView.setLayoutManager(mGridLayoutManager);
                break;
            }
            // Reaching this branch means a value other than 17 or 18 was stored; the field has
            // already been overwritten before the throw.
            default: { // 其实不应该错误类型
                throw new IllegalStateException("Not layout!... [ layout: " + mCurrMenuRightChannelLayout + " ]");
            }
        }
    }

    /**
     * Only stores the mode; the caller must follow with resetRecyclerViewAdapter for the list to
     * change.
     */
    private void changeChannelMode(int mode) {
        mCurrMenuRightChannelMode = mode;
    }

    /**
     * Switches the menu between playback (state 2: two tabs, date row shown, add row hidden, four
     * channels max, zero channels filtered) and every other state (three tabs, add row shown, 32
     * channels max). The limits and the filter flag are only read when an adapter is first built
     * in add*ChannelData, so adapters already created keep their earlier values.
     */
    private void changeMenuState(int currMenuRightStateType) {
        switch (currMenuRightStateType) {
            case 2:
                mTabImageViewGroup.setMaxCount(2);
                mAddViewRow.setVisibility(View.GONE);
                mChooseDateViewRow.setVisibility(View.VISIBLE);
                mMaxDeviceChannelNum = 4;
                mMaxFavouriteChannelNum = 4;
                mMaxViewportChannelNum = 1;
                mIsFilterZeroChannel = true;
                break;
            default:
                mTabImageViewGroup.setMaxCount(3);
                mAddViewRow.setVisibility(View.VISIBLE);
                mChooseDateViewRow.setVisibility(View.GONE);
                mMaxDeviceChannelNum = 32;
                mMaxFavouriteChannelNum = 32;
                mMaxViewportChannelNum = 1;
                mIsFilterZeroChannel = false;
                break;
        }
    }

    /**
     * Posted to the button's message queue so it can be called from any thread. A count of zero or
     * less disables the button; otherwise the text becomes the live or playback label followed by
     * the count in parentheses, e.g. three selected channels in live view give the kStartLiveView
     * text followed by "(3)". A state other than 1 or 2 throws inside the posted runnable, not at
     * the call.
     */
    private void changeStartChannelBtnText(final int chooseNum) {
        if (mStartBtn == null) {
            throw new NullPointerException("mStartBtn is Null...");
        }
        mStartBtn.post(new Runnable() {
            @Override
            public void run() {
                if (chooseNum <= 0) {
                    mStartBtn.setEnabled(false);
                } else {
                    mStartBtn.setEnabled(true);
                }
                switch (mCurrMenuRightStateType) {
                    case 1:
                        mStartBtn.setText(String.format("%s(%d)", getContext().getText(R.string.kStartLiveView), chooseNum));
                        break;
                    case 2:
                        mStartBtn.setText(String.format("%s(%d)", getContext().getText(R.string.kStartPlayback), chooseNum));
                        break;
                    default:
                        throw new IllegalStateException("Not CurrMenuRightType!... [ mCurrMenuRightStateType: " + mCurrMenuRightStateType + " ]");
                }
            }
        });
    }

    /**
     * 添加、移除动画效果
     */
    private ValueAnimator dropAnim(final View target, final int measuredHeight, float from, float to) {
        // Animates a fraction between from and to and writes measuredHeight times that fraction
        // into the target's height each frame, e.g. 600 px at fraction 0.25 gives 150 px. The date
        // picker scroll view is given the same height so it shrinks or grows in step with the row.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
                layoutParams.height = (int) (measuredHeight * value);
                target.setLayoutParams(layoutParams);
                if (mChooseDatePickerViewScrollView != null) {
                    ViewGroup.LayoutParams layoutrParams = mChooseDatePickerViewScrollView.getLayoutParams();
                    layoutrParams.height = (int) (measuredHeight * value);
                    mChooseDatePickerViewScrollView.setLayoutParams(layoutrParams);
                }
            }
        });
        return valueAnimator;
    }

    /**
     * Counts the selected items of the adapter for the current mode, treating a missing adapter or
     * null selection as zero, and passes the count to changeStartChannelBtnText; an unknown mode
     * also yields zero.
     */
    private void notifySelectedItem() {
        int num = 0;
        switch (mCurrMenuRightChannelMode) {
            case 1:
                if (mDevicesInfoChannelRecyclerViewAdapter != null) {
                    List<UIChannelInfo> selectedChannelInfo = mDevicesInfoChannelRecyclerViewAdapter.getSelectedChannelInfo();
                    num = selectedChannelInfo != null ? selectedChannelInfo.size() : 0;
                }
                break;
            case 2:
                if (mFavouriteInfoChannelRecyclerViewAdapter != null) {
                    List<UIChannelInfo> selectedChannelInfo = mFavouriteInfoChannelRecyclerViewAdapter.getSelectedChannelInfo();
                    num = selectedChannelInfo != null ? selectedChannelInfo.size() : 0;
                }
                break;
            case 3:
                if (mViewportInfoChannelRecyclerViewAdapter != null) {
                    List<UIPortInfo> selectedPortInfo = mViewportInfoChannelRecyclerViewAdapter.getSelectedPortInfo();
                    num = selectedPortInfo != null ? selectedPortInfo.size() : 0;
                }
                break;
        }
        changeStartChannelBtnText(num);
    }

    /**
     * pull animation
     */
    private void pullAnimation(final View target, final int measuredHeight, final AnimationCallback callback) {
        // Shrinks the row's height from full to zero while fading alpha from 1 to 0, both over
        // PUSH_PULL_TIME.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(PUSH_PULL_TIME);
        animatorSet.playTogether(
                dropAnim(target, measuredHeight, 1f, 0f),
                ObjectAnimator.ofFloat(target, "alpha", 1.0f, 0.0f)
        );
        animatorSet.addListener(new AnimatorListenerAdapter() {

            // Runs on end or cancel: returns the scroll view to WRAP_CONTENT so later content
            // sizes it again, hides the row, then runs the callback. Android calls onAnimationEnd
            // after onAnimationCancel too, so listeners are removed first to keep reSet from
            // running twice, and the following cancel cannot call back into it.
            private void reSet(final Animator animation) {
                if (mChooseDatePickerViewScrollView != null) {
                    ViewGroup.LayoutParams layoutParams = mChooseDatePickerViewScrollView.getLayoutParams();
                    layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                    mChooseDatePickerViewScrollView.setLayoutParams(layoutParams);
                }
                target.setVisibility(View.GONE);
                if (callback != null) {
                    callback.callback();
                }
                animation.removeAllListeners();
                animation.cancel();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                reSet(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                reSet(animation);
            }
        });
        animatorSet.start();
    }

    /**
     * 选择日期的时候, 点击滑动触发箭头更新
     */
    private void pushAndPullChooseDateRow(boolean isSelected) {
        // Keeps the date button's selected state and arrow in step with whether the picker row is
        // open: selected with arrow type 1 when open, unselected with arrow type 2 when closed.
        mChooseDateBtnView.setSelected(isSelected);
        mChooseDateArrowView.setGroupArrowType(isSelected ? 1 : 2);
    }

    /**
     * push animation
     */
    private void pushAnimation(final View target, int measuredHeight) {
        // The row is made visible before it grows, because a GONE view would not show the
        // animation; its height starts at zero from the first animation frame.
        target.clearAnimation();
        target.setVisibility(View.VISIBLE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                dropAnim(target, measuredHeight, 0f, 1f),
                ObjectAnimator.ofFloat(target, "alpha", 0.0f, 1.0f)
        );
        animatorSet.setDuration(PUSH_PULL_TIME);
        animatorSet.addListener(new AnimatorListenerAdapter() {

            // The row keeps the full measuredHeight set by the last frame, while the scroll view
            // goes back to WRAP_CONTENT; unlike pullAnimation there is no callback, because
            // callers update the arrow before starting the push.
            private void reSet(final Animator animation) {
                if (mChooseDatePickerViewScrollView != null) {
                    ViewGroup.LayoutParams layoutParams = mChooseDatePickerViewScrollView.getLayoutParams();
                    layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                    mChooseDatePickerViewScrollView.setLayoutParams(layoutParams);
                }
                animation.removeAllListeners();
                animation.cancel();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                reSet(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                reSet(animation);
            }
        });
        animatorSet.start();
    }

    /**
     * Posted so the swap happens on the RecyclerView's queue after the current work; it then
     * installs the adapter for the current mode, which may be null if that mode's data has not
     * arrived yet, refreshes the start button count and scrolls to the expanded group.
     */
    private void resetRecyclerViewAdapter() {
        if (mRecyclerView == null) {
            throw new NullPointerException("mRecyclerView is Null...");
        }
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                switch (mCurrMenuRightChannelMode) {
                    case 1:
                        mRecyclerView.setAdapter(mDevicesInfoChannelRecyclerViewAdapter);
                        break;
                    case 2:
                        mRecyclerView.setAdapter(mFavouriteInfoChannelRecyclerViewAdapter);
                        break;
                    case 3:
                        mRecyclerView.setAdapter(mViewportInfoChannelRecyclerViewAdapter);
                        break;
                    default:
                        throw new IllegalStateException("Not mode!... [ mode: " + mCurrMenuRightChannelMode + " ]");
                }
                notifySelectedItem();
                scrollToExpandPosition();
            }
        });
    }

    /**
     * Scans the shown adapter's info list for the first item whose isExpand is true and scrolls to
     * it; e.g. a list whose third item is the first expanded one scrolls to index 2. Each element
     * is cast to UIBaseInfo, and nothing happens when no item is expanded or the adapter is not a
     * MenuRightViewBaseAdapter.
     */
    private void scrollToExpandPosition() {
        if (mRecyclerView != null) {
            int expandPosition = -1;
            RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
            if (adapter != null) {
                if (adapter instanceof MenuRightViewBaseAdapter) {
                    List infoList = ((MenuRightViewBaseAdapter) adapter).getInfoList();
                    if (infoList != null) {
                        for (int i = 0; i < infoList.size(); i++) {
                            if (((UIBaseInfo)infoList.get(i)).isExpand())  {
                                expandPosition = i;
                                break;
                            }
                        }
                    }
                }
            }
            if (expandPosition >= 0) { // 需要滑动
                mRecyclerView.scrollToPosition(expandPosition);
            }
        }
    }

    @Override
    public void addDeviceChannelData(List<UIDeviceInfo> datas) {
        if (mDevicesInfoChannelRecyclerViewAdapter == null) {
            mDevicesInfoChannelRecyclerViewAdapter = new DevicesInfoChannelRecyclerViewAdapter(datas);
            mDevicesInfoChannelRecyclerViewAdapter.setAllWidth(mCustomSlideView.getMenuWidth());
            mDevicesInfoChannelRecyclerViewAdapter.setCurrColumnNum(COLUMN_NUM);
            mDevicesInfoChannelRecyclerViewAdapter.setMaxChannelNum(mMaxDeviceChannelNum);
            mDevicesInfoChannelRecyclerViewAdapter.setFilterZeroChannel(mIsFilterZeroChannel);
            mDevicesInfoChannelRecyclerViewAdapter.setOnRecyclerViewItemClickListener(mOnSelectedItemMaxClickListener);
            mDevicesInfoChannelRecyclerViewAdapter.registerAdapterDataObserver(mAdapterDataObserver);

            resetRecyclerViewAdapter();
        } else {
            mDevicesInfoChannelRecyclerViewAdapter.setDatas(datas);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mDevicesInfoChannelRecyclerViewAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void addFavouriteChannelData(List<UIFavouriteInfo> datas) {
        if (mFavouriteInfoChannelRecyclerViewAdapter == null) {
            mFavouriteInfoChannelRecyclerViewAdapter = new FavouriteInfoChannelRecyclerViewAdapter(datas);
            mFavouriteInfoChannelRecyclerViewAdapter.setAllWidth(mCustomSlideView.getMenuWidth());
            mFavouriteInfoChannelRecyclerViewAdapter.setCurrColumnNum(COLUMN_NUM);
            mFavouriteInfoChannelRecyclerViewAdapter.registerAdapterDataObserver(mAdapterDataObserver);
            mFavouriteInfoChannelRecyclerViewAdapter.setMaxChannelNum(mMaxFavouriteChannelNum);
            mFavouriteInfoChannelRecyclerViewAdapter.setFilterZeroChannel(mIsFilterZeroChannel);
            mFavouriteInfoChannelRecyclerViewAdapter.setOnRecyclerViewItemClickListener(mOnSelectedItemMaxClickListener);

            resetRecyclerViewAdapter();
        } else {
            mFavouriteInfoChannelRecyclerViewAdapter.setDatas(datas);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mFavouriteInfoChannelRecyclerViewAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void addViewportChannelData(List<UIViewportInfo> datas) {
        if (mViewportInfoChannelRecyclerViewAdapter == null) {
            mViewportInfoChannelRecyclerViewAdapter = new ViewportInfoChannelRecyclerViewAdapter(datas);
            mViewportInfoChannelRecyclerViewAdapter.setAllWidth(mCustomSlideView.getMenuWidth());
            mViewportInfoChannelRecyclerViewAdapter.setCurrColumnNum(COLUMN_NUM);
            mViewportInfoChannelRecyclerViewAdapter.registerAdapterDataObserver(mAdapterDataObserver);
            mViewportInfoChannelRecyclerViewAdapter.setMaxPortNum(mMaxViewportChannelNum);
            mViewportInfoChannelRecyclerViewAdapter.setOnRecyclerViewItemClickListener(mOnSelectedItemMaxClickListener);

            resetRecyclerViewAdapter();
        } else {
            mViewportInfoChannelRecyclerViewAdapter.setDatas(datas);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mViewportInfoChannelRecyclerViewAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void clearData() {
        switch (mCurrMenuRightChannelMode) {
            case 1:
                if (mDevicesInfoChannelRecyclerViewAdapter != null) {
                    mDevicesInfoChannelRecyclerViewAdapter.getInfoList().clear();
                }
                break;
            case 2:
                if (mFavouriteInfoChannelRecyclerViewAdapter != null) {
                    mFavouriteInfoChannelRecyclerViewAdapter.getInfoList().clear();
                }
                break;
            case 3:
                if (mViewportInfoChannelRecyclerViewAdapter != null) {
                    mViewportInfoChannelRecyclerViewAdapter.getInfoList().clear();
                }
                break;
            default:
                throw new IllegalStateException("Not mCurrMenuRightChannelMode!... [ mCurrMenuRightChannelMode: " + mCurrMenuRightChannelMode + " ]");
        }
    }

    @Override
    public void dismiss() {
        // Posted through mHandler so it can be called from any thread; does nothing if the slide
        // view has not been created.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCustomSlideView != null) {
                    mCustomSlideView.dismiss();
                }
            }
        });
    }

    @Override
    public int getCurrMenuType() {
        return mCurrMenuRightStateType;
    }

    @Override
    protected void initDefaultData() {
        // The picker's current date seeds both the label and mCurrSelectedDate, so starting
        // playback without touching the picker sends that date.
        Date currentDate = mChooseDatePickerView.getCurrentDate();
        mChooseDateTextView.setText(SDF.format(currentDate));
        mCurrSelectedDate.setTime(currentDate);

        // The slide view is created here, so anything reading mCustomSlideView, such as the
        // add*ChannelData methods, needs this to have run first.
        mCustomSlideView = CustomSlideView.create(mContext, CustomSlideView.Position.RIGHT);
        mCustomSlideView.setMenuView(mRootView, mMenuViewRight);
        mCustomSlideView.setMenuWidthPer(MENU_WIDTH_PER);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The switch button is selected while the grid layout is active, matching the toggling in
        // its click listener.
        mSwitchLayoutBtn.setSelected(mCurrMenuRightChannelLayout != 17);
    }

    /**
     * Applies the live or playback state: menu rows and limits first, then the current layout,
     * then the start button reset to a count of zero. changeMenuState touches the tab group and
     * rows, so initViews must have run.
     */
    public void initDefaultData(int currMenuRightStateType) {
        this.mCurrMenuRightStateType = currMenuRightStateType;
        changeMenuState(mCurrMenuRightStateType);
        changeChannelLayout(mCurrMenuRightChannelLayout);
        changeStartChannelBtnText(0);
    }

    @Override
    protected void initListeners() {
        mAddViewRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnAddDeviceClickListener != null) {
                    mOnAddDeviceClickListener.onAddDeviceClick();
                }
            }
        });

        // Keeps the date label and mCurrSelectedDate in step with the picker.
        mChooseDatePickerView.setOnSelectedDateChangeListener(new ZCalendarCard.OnSelectedDateChangeListener() {
            @Override
            public void onSelectedChange(Date date) {
                mCurrSelectedDate.setTime(date);
                mChooseDateTextView.setText(SDF.format(date));
            }

            @Override
            public void onTouchUpAndDown(ZCalendarCard.ORIENTATION orientation) {
                //当前是否正在显示选择日期行
                if (orientation == ZCalendarCard.ORIENTATION.UP) {
                    // An upward swipe on the calendar collapses the open picker row; the height is
                    // measured for the menu width so the shrink starts from the row's real size.
                    final int measuredHeight = mChooseDatePickerView.getViewHeight(mCustomSlideView.getMenuWidth());
                    if (mChooseDatePickerViewRow.isShown()) {
                        pullAnimation(mChooseDatePickerViewRow, measuredHeight, new AnimationCallback() {
                            @Override
                            public void callback() {
                                pushAndPullChooseDateRow(false);
                            }
                        });
                    }
                }
            }
        });

        mChooseDateBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the picker row: when shown it shrinks and then marks the button
                // unselected; when hidden it marks the button selected first and then grows the
                // row.
                final int measuredHeight = mChooseDatePickerView.getViewHeight(mCustomSlideView.getMenuWidth());
                if (mChooseDatePickerViewRow.isShown()) { // showing and then hide
                    pullAnimation(mChooseDatePickerViewRow, measuredHeight, new AnimationCallback() {
                        @Override
                        public void callback() {
                            pushAndPullChooseDateRow(false);
                        }
                    });
                } else { // hide and then showing
                    pushAndPullChooseDateRow(true);
                    pushAnimation(mChooseDatePickerViewRow, measuredHeight);
                }
            }
        });

        mTabImageViewGroup.setOnItemClickListener(new TabImageViewGroup.OnItemClickListener() {
            @Override
            public void onItemClick(TabImageView view) {
                // Maps tab indexes 0, 1 and 2 to modes 1, 2 and 3; any other index leaves the mode
                // unchanged but still re-posts the adapter swap.
                switch (view.getIndex()) {
                    case 0: { //device mode
                        changeChannelMode(1);
                        break;
                    }
                    case 1: { //favourite mode
                        changeChannelMode(2);
                        break;
                    }
                    case 2: { //viewport mode
                        changeChannelMode(3);
                        break;
                    }
                }
                resetRecyclerViewAdapter();
            }
        });

        // In grid layout, title rows span all columns and channel items take one, e.g. a title
        // followed by five channels lays out as the title alone, then a row of three, then a row
        // of two. Adapters that are not MenuRightViewBaseAdapter get full-width items.
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
                if (adapter == null || !(adapter instanceof MenuRightViewBaseAdapter)) {
                    return mGridLayoutManager.getSpanCount();
                }
                return (((MenuRightViewBaseAdapter) adapter).isTitle(position))
                        ? mGridLayoutManager.getSpanCount() : 1;
            }
        });

        mSwitchLayoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between list (17) and grid (18), updates the button's selected state to
                // match, then scrolls back to the expanded group since the new layout manager
                // starts from the top.
                if (mCurrMenuRightChannelLayout != 17) {
                    mSwitchLayoutBtn.setSelected(false);
                    changeChannelLayout(17);
                } else {
                    mSwitchLayoutBtn.setSelected(true);
                    changeChannelLayout(18);
                }
                scrollToExpandPosition();
            }
        });

        mStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the current mode's selection into a fresh list so listeners get their own
                // list, passes it with the chosen date to that mode's listener, then closes the
                // menu. The date is passed in live view too.
                switch (mCurrMenuRightChannelMode) {
                    case 1: {
                        List<UIChannelInfo> datas = new ArrayList<>();
                        if (mDevicesInfoChannelRecyclerViewAdapter != null) {
                            datas.addAll(mDevicesInfoChannelRecyclerViewAdapter.getSelectedChannelInfo());
                        }
                        if (mOnStartPlayDeviceModeOnClickListener != null) {
                            mOnStartPlayDeviceModeOnClickListener.onStartSelected(mCurrSelectedDate.getTime(), datas);
                        }
                        break;
                    }
                    case 2: {
                        List<UIChannelInfo> datas = new ArrayList<>();
                        if (mFavouriteInfoChannelRecyclerViewAdapter != null) {
                            datas.addAll(mFavouriteInfoChannelRecyclerViewAdapter.getSelectedChannelInfo());
                        }
                        if (mOnStartPlayFavouriteModeOnClickListener != null) {
                            mOnStartPlayFavouriteModeOnClickListener.onStartSelected(mCurrSelectedDate.getTime(), datas);
                        }
                        break;
                    }
                    case 3: {
                        List<UIPortInfo> datas = new ArrayList<>();
                        if (mViewportInfoChannelRecyclerViewAdapter != null) {
                            datas.addAll(mViewportInfoChannelRecyclerViewAdapter.getSelectedPortInfo());
                        }
                        if (mOnStartPlayViewportModeOnClickListener != null) {
                            mOnStartPlayViewportModeOnClickListener.onStartSelected(mCurrSelectedDate.getTime(), datas);
                        }
                        break;
                    }
                    default: {
                        throw new IllegalStateException("Not mCurrMenuRightChannelMode!... [ mCurrMenuRightChannelMode: " + mCurrMenuRightChannelMode + " ]");
                    }
                }
                dismiss();
            }
        });

        // Every kind of adapter change triggers a recount, so the start button's count and enabled
        // state follow selection changes inside the adapters.
        mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifySelectedItem();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifySelectedItem();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifySelectedItem();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifySelectedItem();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifySelectedItem();
            }
        };

        mOnSelectedItemMaxClickListener = new OnItemClickListener() {

            @Override
            public void onSelectedItem(UIBaseInfo view) {

            }

            @Override
            public void onSelectedMaxCount(int maxCount) {
                // Builds the limit toast by replacing the digits in the localized string with the
                // real limit: in live view "32" in kSelectTooManyChannels, in playback "4" in
                // kSelectUpTo4Channels, e.g. a limit of 4 in playback replaces "4" with "4". Other
                // states keep the live-view text.
                String toastMsg = getContext().getResources().getString(R.string.kSelectTooManyChannels).replace("32", maxCount + "");
                switch (mCurrMenuRightStateType) {
                    case 1:
                        toastMsg = getContext().getResources().getString(R.string.kSelectTooManyChannels).replace("32", maxCount + "");
                        break;
                    case 2:
                        toastMsg = getContext().getResources().getString(R.string.kSelectUpTo4Channels).replace("4", maxCount + "");
                        break;
                    default:
                        break;
                }
                CustomToast.showLong(toastMsg);
            }

            @Override
            public void onUpdateExpand(final boolean isExpand, final UIBaseInfo groupInfo) {
                // Forwards a group's expand change to the listener for its type, checked with
                // instanceof; groups of any other type are dropped, as are changes whose listener
                // is not set.
                if (groupInfo instanceof UIDeviceInfo) {
                    if (mOnUpdateDeviceExpandListener != null) {
                        Z.task().postBG(new Runnable() {
                            @Override
                            public void run() {
                                mOnUpdateDeviceExpandListener.onUpdateExpand(isExpand, (UIDeviceInfo) groupInfo);
                            }
                        });
                    }
                } else if (groupInfo instanceof UIFavouriteInfo) {
                    if (mOnUpdateFavouriteExpandListener != null) {
                        Z.task().postBG(new Runnable() {
                            @Override
                            public void run() {
                                mOnUpdateFavouriteExpandListener.onUpdateExpand(isExpand, (UIFavouriteInfo) groupInfo);
                            }
                        });
                    }
                } else if (groupInfo instanceof UIViewportInfo) {
                    if (mOnUpdateViewportExpandListener != null) {
                        Z.task().postBG(new Runnable() {
                            @Override
                            public void run() {
                                mOnUpdateViewportExpandListener.onUpdateExpand(isExpand, (UIViewportInfo) groupInfo);
                            }
                        });
                    }
                }
            }
        };

        //添加滑动隐藏时间选择器
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            // firstY holds where a downward touch began while the picker was open; isStart blocks
            // a second collapse until the running one calls back.
            private float firstY;
            private boolean isStart;


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isTouch = false;
                // Only tracks gestures while the picker row is open and the date button is
                // selected, so normal list scrolling is untouched.
                if (event.getAction() == MotionEvent.ACTION_DOWN && mChooseDatePickerViewRow.isShown() && mChooseDateBtnView.isSelected()) {
                    firstY = event.getY();
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE && mChooseDatePickerViewRow.isShown() && mChooseDateBtnView.isSelected()) {
                    // An upward drag longer than one list item height collapses the picker once;
                    // isStart is cleared in the pull callback, which runs on end or cancel.
                    if (firstY - event.getY() > getContext().getResources().getDimensionPixelSize(R.dimen.common_list_item_height) && !isStart) {
                        final int measuredHeight = mChooseDatePickerView.getViewHeight(mCustomSlideView.getMenuWidth());
                        pullAnimation(mChooseDatePickerViewRow, measuredHeight, new AnimationCallback() {
                            @Override
                            public void callback() {
                                pushAndPullChooseDateRow(false);
                                isStart = false;
                            }
                        });
                        isStart = true;
                    }
                    // Returning true consumes move events while the picker is open, so the list
                    // does not scroll during the collapse gesture.
                    isTouch = true;
                }
                return isTouch;
            }
        });
    }

    @Override
    protected void initViews() {
        // The menu is inflated without a parent; CustomSlideView.setMenuView later attaches it
        // beside the root view.
        mMenuViewRight = LayoutInflater.from(mContext).inflate(R.layout.menu_right_bar, null);
        mStartBtn = (MarqueeTextView) mMenuViewRight.findViewById(R.id.menu_right_start);
        mTabImageViewGroup = (TabImageViewGroup) mMenuViewRight.findViewById(R.id.menu_right_tab_btn_group);
        mSwitchLayoutBtn = (ImageView) mMenuViewRight.findViewById(R.id.menu_right_switch_layout_btn);
        mRecyclerView = (RecyclerView) mMenuViewRight.findViewById(R.id.menu_right_recycler_view);
        mAddViewRow = (LinearLayout) mMenuViewRight.findViewById(R.id.menu_right_add_row);
        mAddView = (MarqueeTextView) mMenuViewRight.findViewById(R.id.menu_right_add_tv);
        mChooseDateViewRow = (LinearLayout) mMenuViewRight.findViewById(R.id.menu_right_choose_date_row);
        mChooseDateBtnView = (LinearLayout) mMenuViewRight.findViewById(R.id.menu_right_choose_date_btn);
        mChooseDateTextView = (MarqueeTextView) mMenuViewRight.findViewById(R.id.menu_right_choose_date_tv);
        mChooseDateArrowView = (GroupArrowImageView) mMenuViewRight.findViewById(R.id.menu_right_choose_date_arrow);
        mChooseDatePickerView = (ZCalendarCard) mMenuViewRight.findViewById(R.id.menu_right_choose_date_picker);
        mChooseDatePickerViewRow = (LinearLayout) mMenuViewRight.findViewById(R.id.menu_right_choose_date_picker_row);
        mChooseDatePickerViewScrollView = (ScrollView) mMenuViewRight.findViewById(R.id.menu_right_choose_date_picker_scroll_view);
        // Both layout managers are built once and reused, so switching layouts keeps the same
        // instances and the grid's span lookup set in initListeners.
        mLinearLayoutManager = new FixLinearLayoutManager(mContext);
        mGridLayoutManager = new FixGridLayoutManager(mContext, COLUMN_NUM);
    }

    @Override
    public boolean isShown() {
        // False until initDefaultData() has created the slide view.
        return mCustomSlideView != null && mCustomSlideView.isShow();
    }

    @Override
    public void notifyChangeData() {
        // Notifies whichever adapter is currently shown, posted on the RecyclerView's queue;
        // adapters of other modes are not notified.
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void setOnAddDeviceClickListener(OnAddDeviceClickListener listener) {
        this.mOnAddDeviceClickListener = listener;
    }

    @Override
    public void setOnShowOrDismissCallbackListener(final OnShowOrDismissCallbackListener listener) {
        if (mCustomSlideView == null) {
            Z.log().e(TAG, "mCustomSlideView is null....");
        }
        // One listener object serves both show and dismiss; each callback hands its earlier
        // runnable to removeCallbacks and then posts a new one, so a pending report is replaced by
        // the newest. On show the selection count is refreshed before the caller's listener runs.
        CustomSlideView.OnShowOrDismissCallbackListener onShowOrDismissCallbackListener = new CustomSlideView.OnShowOrDismissCallbackListener() {
            public Runnable nShowOrDismissCallbackRunnable = null;
            public Runnable nScrollFinishCallbackRunnable = null;

            @Override
            public void onScrollFinishCallback(final boolean isShow) {
                Z.task().removeCallbacks(nScrollFinishCallbackRunnable);
                nScrollFinishCallbackRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onScrollFinish(isShow);
                        }
                    }
                };
                Z.task().postBG(nScrollFinishCallbackRunnable);
            }

            @Override
            public void onShowOrDismissCallback(View view, final boolean isShow) {
                Z.task().removeCallbacks(nShowOrDismissCallbackRunnable);
                nShowOrDismissCallbackRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (isShow) {
                            notifySelectedItem();
                        }
                        if (listener != null) {
                            listener.onShowOrDismiss(isShow);
                        }
                    }
                };
                Z.task().postBG(nShowOrDismissCallbackRunnable);
            }
        };

        mCustomSlideView.setOnShowCallbackListener(onShowOrDismissCallbackListener);
        mCustomSlideView.setOnDismissCallbackListener(onShowOrDismissCallbackListener);
    }

    @Override
    public void setStartBtnEnabled(final boolean enabled) {
        // Throws at the call if views are not yet initialised, rather than inside the posted
        // runnable.
        if (mStartBtn == null) {
            throw new NullPointerException("mStartBtn is Null...");
        }
        Z.task().autoPost(new Runnable() {
            @Override
            public void run() {
                mStartBtn.setEnabled(enabled);
            }
        });
    }

    @Override
    public void setStartPlayDeviceOnClickListener(OnStartPlayOnClickListener<UIChannelInfo> listener) {
        this.mOnStartPlayDeviceModeOnClickListener = listener;
    }

    @Override
    public void setStartPlayFavouriteOnClickListener(OnStartPlayOnClickListener<UIChannelInfo> listener) {
        this.mOnStartPlayFavouriteModeOnClickListener = listener;
    }

    @Override
    public void setStartPlayViewPortOnClickListener(OnStartPlayOnClickListener<UIPortInfo> listener) {
        this.mOnStartPlayViewportModeOnClickListener = listener;
    }

    @Override
    public void setUpdateDeviceOnExpandListener(OnUpdateExpandListener<UIDeviceInfo> listener) {
        this.mOnUpdateDeviceExpandListener = listener;
    }

    @Override
    public void setUpdateFavouriteOnExpandListener(OnUpdateExpandListener<UIFavouriteInfo> listener) {
        this.mOnUpdateFavouriteExpandListener = listener;
    }

    @Override
    public void setUpdateViewportOnExpandListener(OnUpdateExpandListener<UIViewportInfo> listener) {
        this.mOnUpdateViewportExpandListener = listener;
    }

    @Override
    public void show() {
        // Posted through mHandler like dismiss; does nothing if the slide view has not been
        // created.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCustomSlideView != null) {
                    mCustomSlideView.show();
                }
            }
        });
    }

    @Override
    public void unregisterAdapterDataObservers() {
        if (mDevicesInfoChannelRecyclerViewAdapter != null) {
            mDevicesInfoChannelRecyclerViewAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
        }
        if (mFavouriteInfoChannelRecyclerViewAdapter != null) {
            mFavouriteInfoChannelRecyclerViewAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
        }
        if (mViewportInfoChannelRecyclerViewAdapter != null) {
            mViewportInfoChannelRecyclerViewAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
        }
    }

    /**
     * Run by pullAnimation after the row has been hidden, whether the animation ended or was
     * cancelled.
     */
    private interface AnimationCallback {
        void callback();
    }
}
