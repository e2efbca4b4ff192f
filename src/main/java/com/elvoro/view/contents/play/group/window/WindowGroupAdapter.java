/*
 * Keeps the layout state of a WindowGroup: the display mode, the current and previous page, the
 * page count, how many windows may exist and how many are shown, the selected, replacement and
 * last-container items, touch flags and listeners. The group creates it, and then init sets the
 * counts, applies the default mode and reads the edge slop. A mode change recomputes the page
 * count as the shown window count divided by the mode's cells, rounded up. It then pushes the mode
 * to the group, derives the page again from the selected item and notifies listeners. A change to
 * the shown count is rounded to whole pages and applied by hiding items past the limit.
 */
package com.elvoro.view.contents.play.group.window;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewConfiguration;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import java.util.LinkedList;
import java.util.List;

public class WindowGroupAdapter {

    /**
     * Mode applied by init; since mWindowMode starts null, that first call always counts as a
     * change.
     */
    private static final WINDOW_MODE_ENUM DEFAULT_MODE   = WINDOW_MODE_ENUM.WINDOW_MODE_FOUR;

    public static final float             ALPHA_TRANSLUCENT = 0.5f;

    private int                           mCurrentPage = 0;
    private int                           mLastPage    = 0;
    private WINDOW_MODE_ENUM              mWindowMode;
    private WINDOW_MODE_ENUM              mLastWindowMode;
    /**
     * Page count in the current mode; init recomputes it from the mode and replaces this starting
     * value.
     */
    private int                           mScreenCount     = 4;
    /**
     * mMaxCount caps how many windows may exist, and mShowWindowMaxCount is how many are shown,
     * which is a whole number of pages after setShowScreenMaxPage runs.
     */
    private int                           mMaxCount        = 16;
    private int                           mShowWindowMaxCount = 16;

    private WindowItemView                mCurrentWindowItem;              // single click select Window
    private WindowItemView                mReplaceWindowItem;
    private WindowItemView                mLastContainer;

    private int                           mWindowItemWidth;                 // single window item measure width;
    private int                           mWindowItemHeight;                // single window item measure height;
    private int                           mWindowGroupWidth;
    private int                           mWindowGroupHeight;

    /**
     * Both slops start from the platform's scaled edge slop in init; the delete slop can then be
     * changed on its own through its setter.
     */
    private int                           mScaledEdgeSlop;
    private int                           mDeleteEdgeSlop;

    private WindowCallback.OnPageChangeListener                    mOnPageChangeListener = null;
    private WindowCallback.OnSingleClickListener                   mCurrentSelectedListener = null;
    private WindowCallback.OnViewGroupTouchEventListener           mOnViewGroupTouchEventListener = null;
    private WindowCallback.OnWindowItemScreenEdgeListener          mOnWindowItemScreenEdgeListener = null;
    private WindowCallback.OnChangeWindowScreenModeListener        mOnChangeWindowScreenModeListener = null;
    private WindowCallback.OnChangeShowWindowMaxCountListener      mOnChangeShowWindowMaxCountListener = null;

    private boolean                       mIsDoubleClickEnable = true;
    private boolean                       mIsTouchEnable = true;
    private boolean                       mIsAllowScroller = true;
    private boolean                       mIsCanOpenEnlarge = true;

    private final List<WindowItemView>    mItemWindowStructList = new LinkedList<WindowItemView>();         // notify add view , and show
    private final List<WindowItemView>    mItemWindowStructAllList = new LinkedList<WindowItemView>();      // scroller all window item
    private final WindowGroup             mWindowGroup;

    /**
     * Package-private, so only the window package builds it; init must run before any method that
     * reads mWindowMode, which stays null until then.
     */
    WindowGroupAdapter(WindowGroup windowGroup) {
        mWindowGroup = windowGroup;
    }

    // show the window item by configuration
    private void showOrHideWindowItem (int windowMaxCount) {
        // Visibility follows each item's serial: with a limit of 12, items with serial 0 to 11
        // become VISIBLE and all others become GONE.
        List<WindowItemView> currAllWindowList = getWindowItemStructAllList();
        int realMaxCount = 0;
        // The limit cannot exceed the number of items held.
        realMaxCount = windowMaxCount > currAllWindowList.size()
                ? currAllWindowList.size() : windowMaxCount;
        for (WindowItemView windowItemView : currAllWindowList ) {
            if (windowItemView.getWindowSerial() < realMaxCount) {
                windowItemView.setVisibility(View.VISIBLE);
            } else {
                windowItemView.setVisibility(View.GONE);
            }
        }
        // The listener is told after visibility changes, with the pages and modes as they stand;
        // the page itself is not changed here.
        if (null != mOnChangeShowWindowMaxCountListener) {
            mOnChangeShowWindowMaxCountListener.onChangeMaxCount(
                    getCurrentWindowItem(), mLastPage, getCurrentPage(),
                    mLastWindowMode, mWindowMode
            );
        }
    }
    
    // window item scale animator
    public void animatorScale(WindowItemView windowItemView, boolean isAnim) {
        if (null == windowItemView) {
            return ;
        }
        // When scaling is disabled for the item, it is set straight to normal size and full
        // opacity, with no animation.
        if (!windowItemView.isAnimatorScaleEnable()) {
            windowItemView.setScaleX(1.0f);
            windowItemView.setScaleY(1.0f);
            windowItemView.setAlpha(1.0f);
            return ;
        }
        synchronized (windowItemView) {
            // isAnim true grows the item from 1.0 to 1.2 while alpha fades from 1.0 to 0.5; false
            // runs the same ranges in reverse, with all three playing together over 150 ms.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(
                    windowItemView, "scaleX", isAnim ? 1.0f : SCALE_SIZE, isAnim ? SCALE_SIZE : 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(
                    windowItemView, "scaleY", isAnim ? 1.0f : SCALE_SIZE, isAnim ? SCALE_SIZE : 1.0f);

            ObjectAnimator alpha = ObjectAnimator.ofFloat(
                    windowItemView, "alpha", isAnim ? 1.0f : ALPHA_TRANSLUCENT, isAnim ? ALPHA_TRANSLUCENT : 1.0f);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(SCALE_DURATION);
            animatorSet.playTogether(scaleX, scaleY, alpha);
            animatorSet.start();
        }
    }

    private static final float SCALE_SIZE           = 1.2f;
    private static final long SCALE_DURATION        = 150 ;

    /**
     * Sets both the total and the shown limits to maxCount, then applies the default mode, which
     * derives the page count; for example, a maxCount of 16 in a mode of 9 cells gives 2 pages.
     * Afterwards getLastWindowMode returns null until the mode changes again.
     */
    void init(int maxCount) {
        this.mMaxCount = maxCount;
        this.mShowWindowMaxCount = maxCount;
        setWindowMode(DEFAULT_MODE);
        mScaledEdgeSlop = ViewConfiguration.get(mWindowGroup.getContext()).getScaledEdgeSlop();
        mDeleteEdgeSlop = ViewConfiguration.get(mWindowGroup.getContext()).getScaledEdgeSlop();
    }

    ///////////////////////////////////////////////////////
    //                      getter and setter function   //
    ///////////////////////////////////////////////////////
    public boolean getAllDoubleClickEnable() {
        return mIsDoubleClickEnable;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public WindowItemView getCurrentWindowItem() {
        return mCurrentWindowItem;
    }

    public int getDeleteEdgeSlop() {
        return mDeleteEdgeSlop;
    }

    public boolean getIsAllowScroller() {
        return mIsAllowScroller;
    }

    public WindowItemView getLastContainer() {
        return mLastContainer;
    }

    public WINDOW_MODE_ENUM getLastWindowMode() {
        return mLastWindowMode;
    }

    public int getMaxCount() {
        return mMaxCount;
    }

    WindowCallback.OnSingleClickListener getOnCurrentSelectedWindowListener() {
        return mCurrentSelectedListener;
    }

    WindowCallback.OnPageChangeListener getOnPageChangeListener() {
        return mOnPageChangeListener;
    }

    WindowCallback.OnViewGroupTouchEventListener getOnViewGroupTouchEventListener() {
        return mOnViewGroupTouchEventListener;
    }

    WindowCallback.OnWindowItemScreenEdgeListener getOnWindowItemScreenEdgeListener() {
        return mOnWindowItemScreenEdgeListener;
    }

    /**
     * Delegates to the group; the adapter keeps no rectangle of its own.
     */
    public RectF getRectF() {
        return mWindowGroup.getRectF();
    }

    public WindowItemView getReplaceWindowItem() {
        return mReplaceWindowItem;
    }

    public int getScaledEdgeSlop() {
        return mScaledEdgeSlop;
    }

    public int getScreenCount() {
        return mScreenCount;
    }

    public int getShowWindowMaxCount() {
        return mShowWindowMaxCount;
    }

    public int getWindowItemHeight() {
        return mWindowItemHeight;
    }

    /**
     * Returns the adapter's own list, so changes made by callers affect what showOrHideWindowItem
     * walks.
     */
    public List<WindowItemView>  getWindowItemStructAllList () {
        return mItemWindowStructAllList;
    }

    /**
     * Also the live list rather than a copy.
     */
    public List<WindowItemView>  getWindowItemStructList () {
        return mItemWindowStructList;
    }

    public int getWindowItemWidth() {
        return mWindowItemWidth;
    }

    public WINDOW_MODE_ENUM getWindowMode() {
        return mWindowMode;
    }

    public boolean isCanOpenEnlarge() {
        return mIsCanOpenEnlarge;
    }

    public boolean isTouchEnable() {
        return mIsTouchEnable;
    }

    public void setAllDoubleClickEnable(boolean mIsDoubleClickEnable) {
        this.mIsDoubleClickEnable = mIsDoubleClickEnable;
    }

    /**
     * Pulls an out-of-range page down to the last page: with 3 pages, a request for 5 becomes 2.
     * Only when clamping happened and the page actually changed does the group get
     * selectedCurrFirstWindow.
     */
    void setCurrentPage(int currentPage) {
        boolean isFisrt = false;
        while (currentPage >= mScreenCount) {      // keep the page inside the screen count
            currentPage--;
            isFisrt = true;
        }
        // Setting the same page again does nothing: mLastPage is not updated and the listener is
        // not called.
        if (mCurrentPage != currentPage) {
            mLastPage = mCurrentPage;
            mCurrentPage = currentPage;
            if (isFisrt) {
                mWindowGroup.selectedCurrFirstWindow();
            }
            if (getOnPageChangeListener() != null) {
                getOnPageChangeListener().onPageChange(
                        currentPage, getWindowMode(), getScreenCount()
                );
            }
        }
    }

    void setCurrentWindowItem(WindowItemView currentWindowItem) {
        this.mCurrentWindowItem = currentWindowItem;
    }

    public void setDeleteEdgeSlop(int deleteEdgeSlop) {
        mDeleteEdgeSlop = deleteEdgeSlop;
    }

    public void setIsAllowScroller(boolean isAllowScroller) {
        this.mIsAllowScroller = isAllowScroller;
    }

    public void setIsCanOpenEnlarge(boolean isCanOpenEnlarge) {
        this.mIsCanOpenEnlarge = isCanOpenEnlarge;
    }

    public void setIsTouchEnable(boolean isTouchEnable) {
        this.mIsTouchEnable = isTouchEnable;
    }

    void setLastContainer(WindowItemView lastContainer) {
        this.mLastContainer = lastContainer;
    }

    public void setOnChangeShowWindowMaxCountListener(WindowCallback.OnChangeShowWindowMaxCountListener onChangeShowWindowMaxCountListener) {
        this.mOnChangeShowWindowMaxCountListener = onChangeShowWindowMaxCountListener;
    }

    public void setOnChangeWindowScreenModeListener(WindowCallback.OnChangeWindowScreenModeListener onChangeWindowScreenModeListener) {
        this.mOnChangeWindowScreenModeListener = onChangeWindowScreenModeListener;
    }

    public void setOnCurrentSelectedWindowListener(WindowCallback.OnSingleClickListener currentSelectedWindowListener) {
        this.mCurrentSelectedListener = currentSelectedWindowListener;
    }

    public void setOnPageChangeListener(WindowCallback.OnPageChangeListener onPageChangeListener) {
        this.mOnPageChangeListener = onPageChangeListener;
    }

    public void setOnWindowGroupTouchEventListener(WindowCallback.OnViewGroupTouchEventListener touchEventListener) {
        this.mOnViewGroupTouchEventListener = touchEventListener;
    }

    /**
     * Not stored here: the listener goes straight to the group's enlarge touch handler.
     */
    public void setOnWindowItemEnlargeListener(WindowItemEnlargeTouch.OnEnlargeListener onEnlargeListener) {
        mWindowGroup.getWindowItemEnlargeTouch().setOnEnlargeListener(onEnlargeListener);
    }

    public void setOnWindowItemScreenEdgeListener(WindowCallback.OnWindowItemScreenEdgeListener windowItemScreenEdgeListener) {
        this.mOnWindowItemScreenEdgeListener = windowItemScreenEdgeListener;
    }

    void setReplaceWindowItem(WindowItemView replaceWindowItem) {
        mReplaceWindowItem = replaceWindowItem;
    }

    public void setScaledEdgeSlop(int scaledEdgeSlop) {
        mScaledEdgeSlop = scaledEdgeSlop;
    }

    /**
     * 设置显示窗口的最大页数
     * @param showScreenMaxPage
     *          最大页数
     * @track 当前分屏数可显示的窗口数可能比设置的最大窗口数大，以分屏数为单位所以当前窗口总数可能是最大窗口数的近似值
     */
    public void setShowScreenMaxPage (int showScreenMaxPage) {
        // The page limit is the total window count divided by the mode's cells, rounded up: 16
        // windows with 9 cells allow 2 pages.
        int maxScreeOnWindowMode = getMaxCount() / (mWindowMode.row * mWindowMode.column);
        maxScreeOnWindowMode = getMaxCount() % (mWindowMode.row * mWindowMode.column) != 0
                ? maxScreeOnWindowMode + 1 : maxScreeOnWindowMode;
        // The requested page count is clamped to the range from 0 to that limit.
        if (showScreenMaxPage > maxScreeOnWindowMode) {
            mScreenCount = maxScreeOnWindowMode;
        } else if (showScreenMaxPage < 0) {
            mScreenCount = 0;
        } else {
            mScreenCount = showScreenMaxPage;
        }
        // The shown count becomes whole pages, so it can exceed getMaxCount: 2 pages of 9 cells
        // give 18 even with a total of 16.
        mShowWindowMaxCount = getScreenCount() * (mWindowMode.row * mWindowMode.column);
        showOrHideWindowItem(getShowWindowMaxCount());
    }

    /**
     * 设置分屏显示的最大窗口数量
     * @param maxCount
     */
    public void setShowWindowMaxCount (int maxCount) {
        // The request is clamped to the range from 0 to getMaxCount, turned into a page count
        // rounded up, and handed to setShowScreenMaxPage, which recomputes the shown count as
        // whole pages: with a total of 16 and 4 cells, a request of 10 gives 3 pages and a shown
        // count of 12.
        int realShowWindowMaxCount = 0;
        if (maxCount >= getMaxCount()) {
            realShowWindowMaxCount = getMaxCount();
        } else if (maxCount < 0) {
            realShowWindowMaxCount = 0;
        } else {
            realShowWindowMaxCount = maxCount;
        }

        // the window can show max screen count
        int maxScreeOnWindowMode = realShowWindowMaxCount / (mWindowMode.row * mWindowMode.column);
        maxScreeOnWindowMode = realShowWindowMaxCount % (mWindowMode.row * mWindowMode.column) != 0
                ? maxScreeOnWindowMode + 1 : maxScreeOnWindowMode;
        setShowScreenMaxPage(maxScreeOnWindowMode);
    }

    void setWindowGroupHeight(int windowGroupHeight) {
        this.mWindowGroupHeight = windowGroupHeight;
    }

    void setWindowGroupWidth(int windowGroupWidth) {
        this.mWindowGroupWidth = windowGroupWidth;
    }

    void setWindowItemHeight(int windowItemHeight) {
        this.mWindowItemHeight = windowItemHeight;
    }

    void setWindowItemWidth(int windowItemWidth) {
        this.mWindowItemWidth = windowItemWidth;
    }

    /**
     * 设置窗口显示的模式 ： 一分屏，四分屏，六分屏, 九分屏等
     * @param windowMode - WINDOW_MODE_ENUM
     */
    public void setWindowMode(WINDOW_MODE_ENUM windowMode) {
        // Passing the current mode does nothing, so no listener fires.
        if (windowMode != mWindowMode) {
            mLastWindowMode = mWindowMode;
            mWindowMode = windowMode;
            // Pages come from the shown count, not the total: a shown count of 12 in a mode of 9
            // cells gives 12 / 9 = 1, plus 1 for the remainder, so 2 pages. The shown count itself
            // is left unchanged.
            int screenCount = getShowWindowMaxCount() / ( mWindowMode.row * mWindowMode.column );
            screenCount = getShowWindowMaxCount() % ( mWindowMode.row * mWindowMode.column ) != 0 ? screenCount + 1 : screenCount;
            mScreenCount = screenCount ;
            // The group is switched only after the adapter's own mode and page count are updated.
            mWindowGroup.setWindowMode(windowMode);
            // The page is derived again from the selected item's screen index, which
            // setCurrentPage clamps to the new page count; without a selected item the current
            // page is left untouched.
            if (mCurrentWindowItem != null) {
                setCurrentPage(this.mCurrentWindowItem.getScreenIndex());
            }
            // mLastPage here is new only if setCurrentPage actually moved the page; otherwise it
            // holds the value from an earlier change.
            if (null != mOnChangeWindowScreenModeListener) {
                mOnChangeWindowScreenModeListener.onChangeMode(mLastPage, getCurrentPage(), mLastWindowMode, mWindowMode);
            }
        }
    }
}
