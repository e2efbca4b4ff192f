/*
 * Slides a menu panel in and out from the left or right edge by animating this layout's horizontal
 * scroll offset with a Scroller, and can lay a dimming mask over the rest of the root view.
 * setMenuView must run first: it records the root view, adds the menu view, parks the panel off
 * screen, adds the mask and this view to the root, and sets gravity. show and dismiss then start a
 * scroll of one menu width and flip the shown flag at once, while computeScroll moves the content
 * each frame and reports when a scroll ends. The mask option is read only in setMenuView, and the
 * position decides the parking side and gravity there, so both must be set before it.
 */
package com.elvoro.view.menu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class CustomSlideView extends RelativeLayout  {

    /**
     * Chooses the edge the panel slides from, and so the sign of every scroll offset used below.
     */
    public enum Position {
        LEFT,
        RIGHT
    }

    /**
     * onShowOrDismissCallback fires as show or dismiss starts; onScrollFinishCallback fires when a
     * scroll ends, and only through the show listener.
     */
    public interface OnShowOrDismissCallbackListener {
        void onShowOrDismissCallback(View view, boolean isShow);
        void onScrollFinishCallback(boolean isShow);
    }
    private Context mContext;

    private int mWidthPer = -1;
    private Scroller mScroller = null;
    private View mMenuView; // 菜单布局
    private View mMaskView; // 遮罩布局
    private boolean mIsOpenMaskView = true;
    /**
     * Scroll distance for show and dismiss; it starts at 7/9 of the screen width in init, is
     * replaced in setMenuView by the menu view's width, and again by setMenuWidth.
     */
    private int mMenuWidth = 0;
    private int mScreenWidth = 0;
    /**
     * True from startScroll until computeScroll sees the Scroller finished; while it is true, show
     * and dismiss run again even if the shown flag already matches.
     */
    private boolean mIsMoving = false;
    /**
     * Logical state, changed as soon as show or dismiss starts, not when the slide ends.
     */
    private boolean mShow = false;
    /**
     * Milliseconds used for both the scroll and the mask fade-in.
     */
    private int mDuration = 700;

    private Position mPosition = Position.LEFT;
    /**
     * Set by setMenuView; replaceMenuView throws while it is still null.
     */
    private ViewGroup mRootView;

    private OnShowOrDismissCallbackListener mOnShowCallbackListener;
    /**
     * Receives only the dismiss-start call; scroll-end reports go to the show listener.
     */
    private OnShowOrDismissCallbackListener mOnDismissCallbackListener;

    public CustomSlideView(Context context) {
        this(context, null);
    }

    public CustomSlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Adds a full-size, semi-transparent black mask to the root view, hidden until showMaskView
     * shows it. Because the mask is clickable it takes taps meant for content beneath it, and a
     * tap dismisses the menu while it is shown.
     */
    private void attachToContentView(ViewGroup rootView) {
        this.mMaskView = new View(mContext);
        this.mMaskView.setBackgroundColor(0x66000000);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(mMaskView, params);
        this.mMaskView.setVisibility(GONE);
        this.mMaskView.setClickable(true);
        this.mMaskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShow()) {
                    dismiss();
                }
            }
        });
    }

    public static CustomSlideView create(Context context) {
        return new CustomSlideView(context);
    }

    /**
     * Sets the position before setMenuView, which reads it for the parking offset and gravity.
     */
    public static CustomSlideView create(Context context, Position position) {
        CustomSlideView slideView = new CustomSlideView(context);
        slideView.mPosition = position;
        return slideView;
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        mContext = context;
        // Descendants get focus first; this view takes focus only if none of them wants it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
        mScroller = new Scroller(context);

        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Example: a 1080-pixel-wide screen gives a default menu width of 1080 * 7 / 9 = 840.
        mMenuWidth = mScreenWidth * 7 / 9;
    }

    /**
     * 设置是否显示遮罩布局
     * @param isShow
     */
    private void showMaskView(boolean isShow) {
        // 未开启遮罩时没有遮罩布局
        if (this.mMaskView == null) {
            return;
        }
        // Showing fades the mask in over mDuration; hiding sets it GONE at once with no fade.
        if (isShow) {
            this.mMaskView.setVisibility(VISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(mDuration);
            this.mMaskView.startAnimation(alphaAnimation);
        } else {
            this.mMaskView.setVisibility(View.GONE);
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns true while the Scroller still has frames; each frame moves
        // the content and schedules another draw, which calls this method again.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
            mIsMoving = true;
        } else {
            // The end is reported once per scroll: mIsMoving is still true only on the first call
            // after the last frame and is cleared just below.
            if (mScroller.isFinished()) {
                if (mIsMoving) {
                    if (null != mOnShowCallbackListener) {
                        mOnShowCallbackListener.onScrollFinishCallback(isShow());
                    }
                }
            }
            mIsMoving = false;
        }
        super.computeScroll();
    }

    /**
     * 隐藏菜单
     */
    public void dismiss() {
        final boolean isShow = isShow();
        // Runs when shown, or during any scroll so that a dismiss can reverse an opening. Example
        // for LEFT with width 840: from offset 0 the content scrolls to 840, off the left edge;
        // for RIGHT it scrolls to -840. The distance is relative, so a dismiss started mid-scroll
        // ends one menu width past the current offset.
        if (isShow || mIsMoving) {
            switch (this.mPosition) {
                case LEFT: {
                    startScroll(getScrollX(), this.mMenuWidth, mDuration);
                } break;
                case RIGHT: {
                    startScroll(getScrollX(), -mMenuWidth, mDuration);
                } break;
            }
            // The mask hides at once and the flag flips before the slide has finished.
            showMaskView(false);
            mShow = false;
            if (null != mOnDismissCallbackListener) {
                mOnDismissCallbackListener.onShowOrDismissCallback(this, false);
            }
        }
    }

    /**
     * 获取菜单栏的宽度
     */
    public int getMenuWidth() {
        return this.mMenuWidth;
    }

    /**
     * 判断菜单是否展开
     *
     * @return true：展开 false：隐藏
     */
    public boolean isShow() {
        return mShow;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean consume = false;
        switch (ev.getAction()) {
            // A down event while the menu is shown is consumed here, so the gesture does not fall
            // through to the default handling; in any other case super decides.
            case MotionEvent.ACTION_DOWN: {
                if (isShow()) {
                    consume = true;
                }
            } break;
        }
        if (!consume) {
            consume = super.onTouchEvent(ev);
        }
        return consume;
    }

    /**
     * 替换菜单布局
     * @param menuView
     */
    public void replaceMenuView(View menuView) {
        // The old menu view is removed even when the method then throws because setMenuView has
        // not run.
        if (null != this.mMenuView) {
            removeView(this.mMenuView);
        }
        if (null != mRootView) {
            // Only the content is swapped; this panel, its mask, width and scroll stay in place.
            this.mMenuView = menuView;
            addView(mMenuView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            throw new IllegalStateException("replaceMenuView --> mRootView is null!!!");
        }
    }

    /**
     * Must be called once before show, dismiss or replaceMenuView. rootView must give its children
     * FrameLayout.LayoutParams, because the params are cast to that type after this view is added
     * and any other type throws ClassCastException.
     */
    public void setMenuView(ViewGroup rootView, View menuView) {
        this.mRootView = rootView;
        this.mMenuView = menuView;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mMenuView, params);
        // Replaces the default width with the menu view's current width; setMenuWidth or
        // setMenuWidthPer afterwards sets it explicitly.
        this.mMenuWidth = mMenuView.getWidth();
        switch (this.mPosition) {
            case LEFT: {
                // Parks the panel a full screen width off its edge: a positive scroll offset
                // pushes content left, a negative one pushes it right.
                scrollTo(mScreenWidth, 0);
            } break;
            case RIGHT: {
                scrollTo(-mScreenWidth, 0);
            } break;
        }
        // The mask is added before this view, so it sits below the panel in the root's child
        // order.
        if (this.mIsOpenMaskView) {
            attachToContentView(rootView);
        }
        rootView.addView(this);

        FrameLayout.LayoutParams layoputParams = (FrameLayout.LayoutParams) getLayoutParams();
        switch (this.mPosition) {
            case LEFT: {
                layoputParams.gravity = Gravity.LEFT;
                layoputParams.leftMargin = 0;
            } break;
            case RIGHT: {
                layoputParams.gravity = Gravity.RIGHT;
                layoputParams.rightMargin = 0;
            } break;
        }
        setLayoutParams(layoputParams);
    }

    /**
     * 设置菜单的宽度
     *
     * @param width
     */
    public void setMenuWidth(int width) {
        // getLayoutParams is null until this view has a parent, so call this after setMenuView.
        // The width also becomes the scroll distance for show and dismiss.
        ViewGroup.LayoutParams layoputParams = getLayoutParams();
        layoputParams.width = width;
        this.mMenuWidth = width;
        setLayoutParams(layoputParams);
    }

    public void setMenuWidthPer(int widthPer) {
        this.mWidthPer = widthPer;
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        // Uses the longer display side, so the result is the same in either orientation. Example:
        // 1080 x 1920 and widthPer 40 give 1920 * 40 / 100 = 768 pixels.
        int width = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        setMenuWidth(width * widthPer / 100);
    }

    public void setOnDismissCallbackListener(OnShowOrDismissCallbackListener callbackListener) {
        this.mOnDismissCallbackListener = callbackListener;
    }

    public void setOnShowCallbackListener(OnShowOrDismissCallbackListener callbackListener) {
        this.mOnShowCallbackListener = callbackListener;
    }

    /**
     * Read only inside setMenuView, so it has an effect only when called before that.
     */
    public void setOpenMaskView(boolean isOpenMaskView) {
        this.mIsOpenMaskView = isOpenMaskView;
    }

    /**
     * 展开菜单
     */
    public void show() {
        // Throws NullPointerException if setMenuView has not supplied a menu view.
        mMenuView.setVisibility(VISIBLE);
        mMenuView.bringToFront();
        final boolean isShow = isShow();
        // Example for LEFT with width 840: the offset runs from 840 to 0, bringing the panel in;
        // for RIGHT it runs from -840 to 0. Unlike dismiss, the start is fixed at one menu width
        // rather than the current offset, so a show issued during a dismiss restarts from that
        // point.
        if (!isShow || mIsMoving) {
            switch (this.mPosition) {
                case LEFT: {
                    startScroll(mMenuWidth, -mMenuWidth, mDuration);
                } break;
                case RIGHT: {
                    startScroll(-mMenuWidth, mMenuWidth, mDuration);
                } break;
            }
            showMaskView(true);
            mShow = true;
            if (null != mOnShowCallbackListener) {
                mOnShowCallbackListener.onShowOrDismissCallback(this, true);
            }
        }
    }

    /**
     * startX and dx are horizontal scroll offsets in pixels, dx relative to startX, with the
     * vertical offset kept at 0. mIsMoving is set here so show and dismiss can run again until
     * computeScroll sees the scroll end.
     */
    public void startScroll(int startX, int dx, int duration) {
        mIsMoving = true;
        // 开始移动
        mScroller.startScroll(startX, 0, dx, 0,
                duration);
        // 必需重绘，否则没有滚动效果
        invalidate();
    }
}
