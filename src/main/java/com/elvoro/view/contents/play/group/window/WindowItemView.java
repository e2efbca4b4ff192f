/*
 * Holds per-window state for a WindowGroup and reads group-wide settings from it: colours, touch
 * mode, the current window and whether touch is enabled. The group places the window with the
 * index setters and setRectF, and setRectF also resets the enlarge data unless enlarge is open.
 * Touch handling looks only at ACTION_DOWN, to select the window and detect a double tap, then
 * returns false so the group gets the whole gesture. A change in selection notifies an optional
 * listener, while the replaced state only triggers a redraw.
 */
package com.elvoro.view.contents.play.group.window;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * One window of a WindowGroup. It knows its place in the grid (serial, screen, row, column), its
 * selected and replaced state, which it draws as a frame in the padding, and the enlarge data that
 * WindowItemEnlargeTouch works on (the nPkg* fields).
 * A touch on the window selects it; a second touch within the double-tap time hands the window to
 * WindowGroup.doubleClick. The gesture itself is left to the group.
 */
public class WindowItemView extends LinearLayout {

    private final WindowGroup mWindowGroup;
    /**
     * Reused for every frame draw; STROKE is set once in the constructor, colour and width on each
     * draw.
     */
    private final Paint mFramePaint = new Paint();
    private final RectF mRectF = new RectF();

    private int mWindowSerial;
    private int mScreenIndex;
    private int mRowIndex;
    private int mColumnIndex;

    private boolean mIsViewSelected = false;
    private boolean mIsViewReplaced = false;
    private boolean mIsDoubleClickEnable = true;
    private boolean mIsOpenEnlargeEnable = true;
    private boolean mIsOpenEnlarge = false;
    private boolean mIsAnimatorScaleEnable = true;
    /**
     * Event time of the last touch-down that could start a double tap, or -1 when none is pending.
     */
    private long mLastDownTime = -1;

    private OnWindowSelectedListener mOnWindowSelectedListener;

    /* enlarge data, read and written by WindowItemEnlargeTouch */
    float nPkgLastMotionX;
    float nPkgLastMotionY;
    float nPkgLastDis;
    /**
     * A scale of 1 means unzoomed; clearEnlargeData sets it back to 1.
     */
    float nPkgLastScale = 1.0f;
    float nPkgRatioX;
    float nPkgRatioY;
    final RectF nPkgOriginalRect = new RectF();
    final RectF nPkgVirtualRect = new RectF();

    public WindowItemView(WindowGroup windowGroup) {
        super(windowGroup.getContext());
        mWindowGroup = windowGroup;
        mFramePaint.setStyle(Paint.Style.STROKE);
        // The frame is drawn over the children.
        setWillNotDraw(false);
    }

    /**
     * Padding in dp; the frame of a selected or replaced window is drawn inside it.
     */
    public void setPadding(float left, float top, float right, float bottom) {
        setPadding(dp2px(left), dp2px(top), dp2px(right), dp2px(bottom));
    }

    private int dp2px(float dp) {
        // The float result is truncated: 1.5 dp at density 3 gives 4.5 px, which becomes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mIsViewSelected && !mIsViewReplaced) {
            return;
        }
        // Replacing wins over selecting: the dragged window is the selected one, its target shows
        // the replace colour.
        mFramePaint.setColor(mIsViewReplaced ? mWindowGroup.getReplaceColor() : mWindowGroup.getSelectedColor());
        // The stroke is as wide as the smaller of left and top padding, at least 1 px; left 4 and
        // top 6 gives 4 px.
        float strokeWidth = Math.max(1, Math.min(getPaddingLeft(), getPaddingTop()));
        mFramePaint.setStrokeWidth(strokeWidth);
        // A stroke is centred on its path, so the rect is inset by half the width to keep the line
        // inside the view; a 4 px stroke draws from 2 to width minus 2.
        float half = strokeWidth / 2;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touch-downs count, and only while the adapter allows touch; every other event goes
        // straight to the return.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mWindowGroup.getWindowGroupAdapter().isTouchEnable()) {
            long now = event.getEventTime();
            // The test runs before this window is selected, so the first touch on a window that
            // was not current never counts. Downs at 1000 and 1200 ms with a 300 ms timeout make a
            // double tap.
            boolean isDoubleClick = mWindowGroup.getWindowGroupAdapter().getCurrentWindowItem() == this
                    && mLastDownTime > 0 && now - mLastDownTime <= ViewConfiguration.getDoubleTapTimeout();
            setCurrentWindowItemSelected();
            if (isDoubleClick) {
                // A third quick touch starts a new pair.
                mLastDownTime = -1;
                mWindowGroup.doubleClick(this);
            } else {
                mLastDownTime = now;
            }
        }
        // Not consumed: the group goes on with the gesture (paging, dragging, enlarging).
        return false;
    }

    /**
     * Makes this window the current window of its group.
     */
    public void setCurrentWindowItemSelected() {
        mWindowGroup.setCurrentWindowItem(this);
    }

    /**
     * True while this window is being dragged by a long press.
     */
    public boolean isMove() {
        return mWindowGroup.getClickMode() == WindowGroup.TouchMode.LONG
                && mWindowGroup.getWindowGroupAdapter().getCurrentWindowItem() == this;
    }

    public void setViewSelected(boolean isSelected) {
        // The redraw happens on every call, but the listener hears only real changes; setting the
        // same value twice notifies once.
        boolean changed = mIsViewSelected != isSelected;
        mIsViewSelected = isSelected;
        invalidate();
        if (changed && mOnWindowSelectedListener != null) {
            mOnWindowSelectedListener.onWindowSelected(this, isSelected);
        }
    }

    public boolean isViewSelected() {
        return mIsViewSelected;
    }

    public void setViewReplaced(boolean isReplaced) {
        // Unlike selection, an unchanged value causes no redraw, and there is never a listener.
        if (mIsViewReplaced != isReplaced) {
            mIsViewReplaced = isReplaced;
            invalidate();
        }
    }

    public boolean isViewReplaced() {
        return mIsViewReplaced;
    }

    public void setOnWindowSelectedListener(OnWindowSelectedListener listener) {
        mOnWindowSelectedListener = listener;
    }

    public int getWindowSerial() {
        return mWindowSerial;
    }

    public void setWindowSerial(int windowSerial) {
        mWindowSerial = windowSerial;
    }

    public int getScreenIndex() {
        return mScreenIndex;
    }

    public void setScreenIndex(int screenIndex) {
        mScreenIndex = screenIndex;
    }

    public int getRowIndex() {
        return mRowIndex;
    }

    public void setRowIndex(int rowIndex) {
        mRowIndex = rowIndex;
    }

    public int getColumnIndex() {
        return mColumnIndex;
    }

    public void setColumnIndex(int columnIndex) {
        mColumnIndex = columnIndex;
    }

    /**
     * The window's cell on its page, in the group's coordinates (no page offset).
     */
    public void setRectF(float left, float top, float right, float bottom) {
        mRectF.set(left, top, right, bottom);
        // While enlarged, the zoom data survives a relayout; otherwise it is rebuilt from the new
        // cell.
        if (!mIsOpenEnlarge) {
            clearEnlargeData();
        }
    }

    public RectF getRectF() {
        return mRectF;
    }

    public boolean isDoubleClickEnable() {
        return mIsDoubleClickEnable;
    }

    public void setOnDoubleClickEnable(boolean enable) {
        mIsDoubleClickEnable = enable;
    }

    public boolean isOpenEnlargeEnable() {
        return mIsOpenEnlargeEnable;
    }

    public void setOpenEnlargeEnable(boolean enable) {
        mIsOpenEnlargeEnable = enable;
    }

    public boolean isOpenEnlarge() {
        return mIsOpenEnlarge;
    }

    /**
     * Opening starts from the window's own cell at scale 1.
     */
    public void setOpenEnlarge(boolean isOpen) {
        // Opening when already open keeps the current zoom; closing leaves the data as it is until
        // setRectF or clearEnlargeData resets it.
        if (isOpen && !mIsOpenEnlarge) {
            clearEnlargeData();
        }
        mIsOpenEnlarge = isOpen;
    }

    public void clearEnlargeData() {
        nPkgLastMotionX = 0;
        nPkgLastMotionY = 0;
        nPkgLastDis = 0;
        nPkgLastScale = 1.0f;
        nPkgRatioX = 0;
        nPkgRatioY = 0;
        // Copies mRectF as it stands, so setRectF must run first for both rects to match the cell.
        nPkgOriginalRect.set(mRectF);
        nPkgVirtualRect.set(mRectF);
    }

    public boolean isAnimatorScaleEnable() {
        return mIsAnimatorScaleEnable;
    }

    public void setAnimatorScaleEnable(boolean enable) {
        mIsAnimatorScaleEnable = enable;
    }

    public interface OnWindowSelectedListener {
        void onWindowSelected(WindowItemView view, boolean isSelect);
    }
}
