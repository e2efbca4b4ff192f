/*
 * An image tab that swaps between two image resources supplied by the caller when its selection
 * changes. While selected, and only when it has no background drawable, it draws an underline in
 * the main_red_color colour along its bottom edge. onSizeChanged caches the view size for onDraw,
 * and a 5dp padding is applied on creation.
 */
package com.elvoro.view.contents.play.channel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.elvoro.view.R;

public class TabImageView extends ImageView {
    private int mSelectedBgRes;
    private int mNormalBgRes;
    private int mBackgroundLineColor = 0xcc2d32;
    /**
     * The stroke width of the underline, in pixels.
     */
    private int mBackgroundLineHeight = 4;
    private Paint mPaint;
    private int mIndex;
    /**
     * onDraw reads this flag, because setSelected does not call super to record the state.
     */
    private boolean mSelected;
    private int mWidth;
    private int mHeight;

    public TabImageView(Context context) {
        this(context, null);
    }

    public TabImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mBackgroundLineColor = getResources().getColor(R.color.main_red_color);

        // Converts 5dp to pixels for the current display density; for example, at a density of 2.0
        // this gives 10px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
    }

    public int getIndex() {
        return mIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The underline is drawn only when no background drawable is set.
        if (this.getBackground() == null) {
            mPaint.setColor(mBackgroundLineColor);
            mPaint.setStrokeWidth(mBackgroundLineHeight);
            if (mSelected) {
                // A stroke is centred on its line, so y is inset by half the stroke width. For
                // example, a height of 100 and a width of 4 give y = 98, so the stroke covers 96
                // to 100.
                canvas.drawLine(0, mHeight - mBackgroundLineHeight / 2, mWidth, mHeight - mBackgroundLineHeight / 2, mPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached for onDraw; both values stay 0 until the first size change.
        mWidth = w;
        mHeight = h;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setNormalBgRes(@DrawableRes int normalBgRes) {
        this.mNormalBgRes = normalBgRes;
    }

    /**
     * Records the flag for onDraw and swaps the image. The image resources must be set before this
     * is called, because they are read at call time.
     */
    @Override
    public void setSelected(boolean selected) {
        mSelected = selected;
        if (selected) {
            setImageResource(mSelectedBgRes);
        } else {
            setImageResource(mNormalBgRes);
        }
    }

    public void setSelectedBgRes(@DrawableRes int selectedBgRes) {
        this.mSelectedBgRes = selectedBgRes;
    }
}
