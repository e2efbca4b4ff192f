/*
 * Builds a popover as a full-size FrameLayout laid over the root: an inner FrameLayout, the box,
 * holds the content on a rounded GradientDrawable, and the arrow is painted over it in
 * dispatchDraw. showPop records the source and the permitted directions, attaches this view when
 * needed and fades it in; each layout pass then measures the box, lets computePopoverRect pick the
 * direction and position, and stores the arrow point. dismissPop fades out and detaches the view.
 * Setters request layout only while the view is attached.
 */
package com.elvoro.view.common.pop.widget;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * A popover shown over a root ViewGroup: a coloured box holding a content view, with an arrow
 * pointing at the view it was opened from (the source). The PopView covers the whole root while
 * shown; a tap outside the box closes it.
 * Where the box goes is chosen among the permitted arrow directions (ARROW_* flags, ARROW_ANY by
 * default): above the source (arrow down) first, then below, then beside it.
 */
public class PopView extends FrameLayout {

    /**
     * Bit flags that may be OR-ed together; each names the way the arrow points, so ARROW_DOWN
     * places the box above the source.
     */
    public static final int ARROW_UP = 1;
    public static final int ARROW_DOWN = 2;
    public static final int ARROW_LEFT = 4;
    public static final int ARROW_RIGHT = 8;
    public static final int ARROW_ANY = ARROW_UP | ARROW_DOWN | ARROW_LEFT | ARROW_RIGHT;

    private static final long ANIMATION_DURATION = 150;

    private final ViewGroup mRootViewGroup;
    /**
     * Clickable, so the box consumes touches that land on it instead of passing them up to this
     * view.
     */
    private final FrameLayout mPopoverLayout;
    private final View mContentView;
    private final Paint mArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mArrowPath = new Path();
    private final GradientDrawable mPopoverBackground = new GradientDrawable();

    private int mPaddingOffset;
    /**
     * Base width and length of the arrow in pixels; the length is also the gap kept between the
     * box and the source.
     */
    private int mArrowWidth;
    private int mArrowHeight;
    /**
     * Copied on set, so later changes to the caller's Point do not move the box.
     */
    private Point mContentSize;
    private PopViewCallback mDelegateCallback;
    private OnConfigurationChangedListener mOnConfigurationChangedListener;

    private View mSourceView;
    private int mPermittedArrowDirections = ARROW_ANY;
    private boolean mIsArrowOnSource = true;
    private int mArrowDirection = ARROW_DOWN;
    private final Rect mPopoverRect = new Rect();
    /**
     * Centre of the arrow's base, on the box edge that faces the source.
     */
    private float mArrowX;
    private float mArrowY;
    /**
     * Cleared before the fade-out starts, so a second dismissPop returns at once and
     * removeFromRoot can tell that a pop was shown again mid-fade.
     */
    private boolean mIsShowing = false;

    public PopView(ViewGroup rootViewGroup, View contentView) {
        super(rootViewGroup.getContext());
        mRootViewGroup = rootViewGroup;
        mContentView = contentView;
        mPopoverLayout = new FrameLayout(getContext());
        mPopoverLayout.setBackgroundDrawable(mPopoverBackground);
        mPopoverLayout.setClickable(true);
        // A view may have only one parent, so the content is detached from any previous one before
        // it enters the box.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        mPopoverLayout.addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mPopoverLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // dp sizes become pixels; for example, at density 2 the arrow is 32 by 16 pixels and the
        // corner radius is 8.
        float density = getResources().getDisplayMetrics().density;
        mPopoverBackground.setCornerRadius(4 * density);
        mArrowWidth = (int) (16 * density);
        mArrowHeight = (int) (8 * density);
        setDrawArrowColor(Color.WHITE);
        mArrowPaint.setStyle(Paint.Style.FILL);
        setWillNotDraw(false);
    }

    public int getPaddingOffset() {
        return mPaddingOffset;
    }

    /**
     * Space between the box's edge and the content.
     */
    public void setPaddingOffset(int paddingOffset) {
        mPaddingOffset = paddingOffset;
        mPopoverLayout.setPadding(paddingOffset, paddingOffset, paddingOffset, paddingOffset);
    }

    /**
     * Colour of both the arrow and the box behind the content.
     */
    public void setDrawArrowColor(int color) {
        mArrowPaint.setColor(color);
        mPopoverBackground.setColor(color);
        invalidate();
    }

    public void setArrowSizeForViewInPopover(int width, int height) {
        mArrowWidth = width;
        mArrowHeight = height;
        relayout();
    }

    public void setDelegateCallback(PopViewCallback callback) {
        mDelegateCallback = callback;
    }

    /**
     * Outer size of the box, padding included; null lets the box wrap its content.
     */
    public void setContentSizeForViewInPopover(Point size) {
        mContentSize = size == null ? null : new Point(size);
        relayout();
    }

    public void setOnConfigurationChanged(OnConfigurationChangedListener listener) {
        mOnConfigurationChangedListener = listener;
    }

    public View getContentView() {
        return mContentView;
    }

    public View getSourceView() {
        return mSourceView;
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    /**
     * Places the box for the source view and permitted arrow directions without showing it.
     */
    public void createPopoverFromRectInViewGroup(View sourceView, int permittedArrowDirections) {
        mSourceView = sourceView;
        // 0 counts as ARROW_ANY, so a caller with no preference may pass 0.
        mPermittedArrowDirections = permittedArrowDirections == 0 ? ARROW_ANY : permittedArrowDirections;
        relayout();
    }

    /**
     * @param isArrowOnSource true points the arrow at the source's centre, false keeps it in the
     *                        middle of the box's side
     */
    public void showPop(View sourceView, int permittedArrowDirections, boolean isArrowOnSource) {
        mIsArrowOnSource = isArrowOnSource;
        createPopoverFromRectInViewGroup(sourceView, permittedArrowDirections);
        if (mDelegateCallback != null) {
            mDelegateCallback.popViewWillShow(this);
        }
        ViewParent parent = getParent();
        // Re-parented only when needed; a pop still on the root, for example one shown again
        // during its fade-out, keeps its place.
        if (parent != mRootViewGroup) {
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this);
            }
            // Matches the full size of the root, so every tap outside the box lands on this view.
            mRootViewGroup.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mIsShowing = true;
        // Stops a fade-out still running from dismissPop; a cancelled animation does not run its
        // end action.
        animate().cancel();
        setVisibility(View.VISIBLE);
        setAlpha(0.0f);
        animate().alpha(1.0f).setDuration(ANIMATION_DURATION).start();
        // Needed because the relayout inside createPopoverFromRectInViewGroup did nothing if the
        // view was not yet attached.
        relayout();
    }

    /**
     * Closes the pop; a pop that is not shown is left alone.
     */
    public void dismissPop(boolean animated) {
        if (!mIsShowing) {
            return;
        }
        mIsShowing = false;
        if (mDelegateCallback != null) {
            mDelegateCallback.popViewWillDismiss(this);
        }
        // Stops a fade-in that is still running, so the fade-out starts from the current alpha.
        animate().cancel();
        if (animated) {
            animate().alpha(0.0f).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // removeFromRoot checks mIsShowing again, so a pop shown again before this
                    // runs stays attached.
                    removeFromRoot();
                }
            }).start();
        } else {
            removeFromRoot();
        }
    }

    private void removeFromRoot() {
        if (mIsShowing) {
            return;
        }
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches inside the box are taken by the box; anything reaching here is outside it.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Only the down event closes the pop; returning true for every event makes this view
            // the target of the rest of the gesture, so nothing under the pop receives it.
            dismissPop(true);
        }
        return true;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mOnConfigurationChangedListener != null) {
            mOnConfigurationChangedListener.onConfigurationChanged(this, newConfig);
        }
        relayout();
    }

    private void relayout() {
        if (getParent() != null) {
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (mContentSize != null) {
            // A fixed size is cut to the space available; for example, 400 by 300 in a 360 by 640
            // root gives a 360 by 300 box.
            mPopoverLayout.measure(MeasureSpec.makeMeasureSpec(Math.min(mContentSize.x, width), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.min(mContentSize.y, height), MeasureSpec.EXACTLY));
        } else {
            mPopoverLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Placement is recomputed on every layout pass, so the box follows the source whenever the
        // root lays out again.
        computePopoverRect(right - left, bottom - top);
        mPopoverLayout.layout(mPopoverRect.left, mPopoverRect.top, mPopoverRect.right, mPopoverRect.bottom);
    }

    /**
     * The source's bounds in this view's coordinates.
     */
    private Rect getSourceRect() {
        Rect rect = new Rect();
        if (mSourceView == null) {
            // With no source the rect is empty at 0,0; under ARROW_ANY the box then goes to the
            // left edge, one arrow length below the top, and dispatchDraw draws no arrow.
            return rect;
        }
        int[] source = new int[2];
        int[] self = new int[2];
        mSourceView.getLocationInWindow(source);
        // Subtracting the root's window position gives coordinates relative to the root, which
        // match this view's own coordinates while it fills the root.
        mRootViewGroup.getLocationInWindow(self);
        rect.left = source[0] - self[0];
        rect.top = source[1] - self[1];
        rect.right = rect.left + mSourceView.getWidth();
        rect.bottom = rect.top + mSourceView.getHeight();
        return rect;
    }

    private void computePopoverRect(int width, int height) {
        int popWidth = mPopoverLayout.getMeasuredWidth();
        int popHeight = mPopoverLayout.getMeasuredHeight();
        Rect source = getSourceRect();

        // Each fit test leaves room for the arrow length between the source and the box.
        boolean fitsAbove = source.top - mArrowHeight - popHeight >= 0;
        boolean fitsBelow = source.bottom + mArrowHeight + popHeight <= height;
        boolean fitsLeft = source.left - mArrowHeight - popWidth >= 0;
        // DOWN is tried first and is taken without room only when it is the sole permitted
        // direction. For example, with source top 100, arrow 16 and box height 200 it fails, so
        // under ARROW_ANY UP is tried next.
        if ((mPermittedArrowDirections & ARROW_DOWN) != 0 && (fitsAbove || mPermittedArrowDirections == ARROW_DOWN)) {
            mArrowDirection = ARROW_DOWN;
        } else if ((mPermittedArrowDirections & ARROW_UP) != 0 && (fitsBelow || mPermittedArrowDirections == ARROW_UP)) {
            mArrowDirection = ARROW_UP;
        } else if ((mPermittedArrowDirections & ARROW_RIGHT) != 0 && fitsLeft) {
            mArrowDirection = ARROW_RIGHT;
        } else if ((mPermittedArrowDirections & ARROW_LEFT) != 0) {
            mArrowDirection = ARROW_LEFT;
        } else {
            // Fallback, for example UP|DOWN with room on neither side; a vertical direction is
            // then used even if it is not permitted.
            mArrowDirection = fitsAbove ? ARROW_DOWN : ARROW_UP;
        }

        int popLeft;
        int popTop;
        if (mArrowDirection == ARROW_DOWN || mArrowDirection == ARROW_UP) {
            // Centred on the source, then kept inside the width; for example, source centre 20,
            // box width 200 and root width 360 give clamp(-80, 0, 160) = 0.
            popLeft = clamp(source.centerX() - popWidth / 2, 0, width - popWidth);
            popTop = mArrowDirection == ARROW_DOWN
                    ? source.top - mArrowHeight - popHeight
                    : source.bottom + mArrowHeight;
            // Clamping to the root can slide the box over the source when the chosen side lacks
            // room.
            popTop = clamp(popTop, 0, height - popHeight);
            // The arrow follows the source's centre but stays half an arrow width inside the box's
            // ends; for example, centre 5, box left 0 and arrow width 32 give 16.
            mArrowX = mIsArrowOnSource
                    ? clamp(source.centerX(), popLeft + mArrowWidth / 2, popLeft + popWidth - mArrowWidth / 2)
                    : popLeft + popWidth / 2.0f;
            mArrowY = mArrowDirection == ARROW_DOWN ? popTop + popHeight : popTop;
        } else {
            popTop = clamp(source.centerY() - popHeight / 2, 0, height - popHeight);
            popLeft = mArrowDirection == ARROW_RIGHT
                    ? source.left - mArrowHeight - popWidth
                    : source.right + mArrowHeight;
            popLeft = clamp(popLeft, 0, width - popWidth);
            mArrowY = mIsArrowOnSource
                    ? clamp(source.centerY(), popTop + mArrowWidth / 2, popTop + popHeight - mArrowWidth / 2)
                    : popTop + popHeight / 2.0f;
            mArrowX = mArrowDirection == ARROW_RIGHT ? popLeft + popWidth : popLeft;
        }
        mPopoverRect.set(popLeft, popTop, popLeft + popWidth, popTop + popHeight);
    }

    private static int clamp(int value, int min, int max) {
        // When the box is larger than the space, max falls below min and the value is pinned to
        // min, which is 0 for the box's left or top.
        if (max < min) {
            return min;
        }
        return Math.max(min, Math.min(max, value));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSourceView == null) {
            return;
        }
        float half = mArrowWidth / 2.0f;
        mArrowPath.reset();
        switch (mArrowDirection) {
            case ARROW_DOWN:
                // Triangle with its base along the box edge at mArrowY and its tip mArrowHeight
                // beyond it, toward the source below.
                mArrowPath.moveTo(mArrowX - half, mArrowY);
                mArrowPath.lineTo(mArrowX + half, mArrowY);
                mArrowPath.lineTo(mArrowX, mArrowY + mArrowHeight);
                break;
            case ARROW_UP:
                mArrowPath.moveTo(mArrowX - half, mArrowY);
                mArrowPath.lineTo(mArrowX + half, mArrowY);
                mArrowPath.lineTo(mArrowX, mArrowY - mArrowHeight);
                break;
            case ARROW_RIGHT:
                mArrowPath.moveTo(mArrowX, mArrowY - half);
                mArrowPath.lineTo(mArrowX, mArrowY + half);
                mArrowPath.lineTo(mArrowX + mArrowHeight, mArrowY);
                break;
            case ARROW_LEFT:
            // LEFT and any unexpected value both draw a left-pointing arrow.
            default:
                mArrowPath.moveTo(mArrowX, mArrowY - half);
                mArrowPath.lineTo(mArrowX, mArrowY + half);
                mArrowPath.lineTo(mArrowX - mArrowHeight, mArrowY);
                break;
        }
        mArrowPath.close();
        canvas.drawPath(mArrowPath, mArrowPaint);
    }

    /**
     * Told when the screen turns while the pop exists; the pop places itself again afterwards.
     */
    public interface OnConfigurationChangedListener {
        void onConfigurationChanged(PopView popView, Configuration newConfig);
    }
}
