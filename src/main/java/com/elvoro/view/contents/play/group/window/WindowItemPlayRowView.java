/*
 * A FrameLayout that, when given a positive width-to-height ratio, measures its children into the
 * largest box of that ratio that fits the offered size. With no ratio set, children get the full
 * offered size. The view's own measured dimensions come from the incoming specs in both cases.
 */
package com.elvoro.view.contents.play.group.window;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WindowItemPlayRowView extends FrameLayout{

    /**
     * Width divided by height for the children; 0 or less turns the ratio off.
     */
    private float mWindowScale = 0;

    public WindowItemPlayRowView(Context context) {
        super(context);
    }

    public WindowItemPlayRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowItemPlayRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Size last used for the ratio measurement, compared on each pass so children are not measured
     * again needlessly.
     */
    private int mLastWidthSize;
    private int mLastHeightSize;

    /**
     * Children are remeasured with an aspect ratio when the offered size changes or a layout was
     * requested (a new scale, a child added or shown).
     */
    private boolean isChangeSize (int widthSize, int heightSize) {
        return mLastWidthSize != widthSize || mLastHeightSize != heightSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (0 < mWindowScale && (isChangeSize(widthSize, heightSize) || isLayoutRequested())) {
            mLastWidthSize = widthSize;
            mLastHeightSize = heightSize;
            float realWidth = widthSize;
            float realHeight = heightSize;
            float realScale = realWidth / realHeight;
            // The narrower side limits the box: 800x600 with a ratio of 16/9 gives 800x450, while
            // 1000x400 gives a width of ceil(711.1) = 712 by 400.
            if (realScale < mWindowScale) {
                realHeight = (int) Math.ceil(realWidth / mWindowScale);
            } else {
                realWidth = (int) Math.ceil(realHeight * mWindowScale);
            }
            measureChildren(MeasureSpec.makeMeasureSpec((int) realWidth, widthMode),
                    MeasureSpec.makeMeasureSpec((int) realHeight, heightMode)
            );
        } else if (0 >= mWindowScale){
            measureChildren(MeasureSpec.makeMeasureSpec((int) widthSize, widthMode),
                    MeasureSpec.makeMeasureSpec((int) heightSize, heightMode)
            );
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Does not request a layout; the new ratio applies on the next measure pass that measures the
     * children again.
     */
    public void setWindowScale(float windowScale) {
        this.mWindowScale = windowScale;
    }
}
