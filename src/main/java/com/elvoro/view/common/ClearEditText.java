/*
 * An edit text that draws a clear button at its right edge while it is enabled and holds text, and
 * empties the text when a touch is released over that button. A transparent right compound
 * drawable of the icon's size reserves room, so the text does not run under the icon.
 * onSizeChanged sets the icon's rectangle, vertically centred, and onDraw recomputes only its
 * horizontal position to account for scrolling and right gravity. It also reports the back key to
 * an optional listener and offers a shake animation.
 */
package com.elvoro.view.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.elvoro.view.R;

public class ClearEditText extends EditText {
    private Drawable mClearDrawable;
    /**
     * The icon size comes from the 64px dimension resources, not from the drawable's own size.
     */
    private int mClearDrawableWidth;
    private int mClearDrawableHeight;
    private Bitmap mClearBitmap;
    private Paint mClearBitmapPaint;

    /**
     * Top and bottom are set in onSizeChanged; left and right are overwritten on every draw.
     */
    private RectF mClearRectF = new RectF();

    private EditTextImeBackListener mOnImeBack;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The drawable must be a BitmapDrawable, because initClearImg casts it to take its bitmap.
        mClearDrawable = getResources().getDrawable(R.mipmap.clear_edittext_btn);
        mClearDrawableWidth = getResources().getDimensionPixelSize(R.dimen.common_icon_width_64px);
        mClearDrawableHeight = getResources().getDimensionPixelSize(R.dimen.common_icon_height_64px);
        mClearDrawable.setBounds(0, 0, mClearDrawableWidth, mClearDrawableHeight);
        // Runs after the bounds are set on the line above, so the reserved space matches the drawn
        // icon size.
        initEmptyBitmap();
        initClearImg();
    }

    private void initClearImg() {
        mClearBitmap = ((BitmapDrawable) mClearDrawable).getBitmap();
        mClearBitmapPaint = new Paint();
        mClearBitmapPaint.setAntiAlias(true);
        mClearBitmapPaint.setColor(Color.GRAY);
    }

    private void initEmptyBitmap() {
        if (mClearDrawable != null) {
            // An ALPHA_8 bitmap painted fully transparent takes up the drawable's space but shows
            // nothing.
            Bitmap b = Bitmap.createBitmap(mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight(), Bitmap.Config.ALPHA_8);
            Canvas canvas = new Canvas(b);
            canvas.drawColor(Color.TRANSPARENT);
            BitmapDrawable emptyDrawable = new BitmapDrawable(b);
            emptyDrawable.setBounds(mClearDrawable.getBounds());
            // The left, top and bottom compound drawables are kept; only the right one is
            // replaced.
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], emptyDrawable, getCompoundDrawables()[3]);// 初始状态
        }
    }

    public static Animation shakeAnimation(int count) {
        // Moves 0 to 10 pixels along x; the CycleInterpolator repeats that swing count times
        // within the 1000 ms duration, so a count of 5 gives five swings in one second.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(count));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn while disabled or empty, which matches onTouchEvent, since it clears
        // only under the same two conditions.
        if (isEnabled() && getText().length() > 0) {
            //保存画布
            canvas.save();
            // 获取当前ClearEditText对齐方式
            int gravity = getGravity();
            // 当前对齐方向为右对齐
            if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                // 获取内边剧
                int padding = getCompoundPaddingLeft() + getCompoundPaddingRight();
                // 获取最大线描述角
                float lineRight = getLayout().getLineRight(0);
                // 获取最大的线描述和实际可用宽度的差值
                float fixText = lineRight - (getWidth() - padding);

                // 获取文本段落的方向(1-从左到右，-1-从右到左)
                int paragraphDirection = getLayout().getParagraphDirection(0);
                // 移动画布
                canvas.translate(fixText * paragraphDirection, 0);
                // X轴水平滚动的像素
                float scrollX = getScrollX();
                // 获取ClearEditText水平滚动的偏移量
                float left = fixText - scrollX;

                // Subtracting left (the overflow less the scroll) offsets the rectangle against
                // the canvas translation and scroll applied above.
                mClearRectF.left = getWidth() - getPaddingRight() - mClearDrawableWidth - left;
                mClearRectF.right = getWidth() - getPaddingRight() - left;
            } else {
                // 获取X轴水平滚动的像素
                int scrollX = getScrollX();
                // The canvas is scrolled with the text, so adding scrollX keeps the icon at the
                // right edge on screen; with width 300, right padding 10, icon 64 and scrollX 30,
                // it spans 256 to 320.
                mClearRectF.left = getWidth() - getPaddingRight() - mClearDrawableWidth + scrollX;
                mClearRectF.right = getWidth() - getPaddingRight() + scrollX;
            }
            // 绘样图片Bitmap
            canvas.drawBitmap(mClearBitmap, null, mClearRectF, mClearBitmapPaint);
            // 恢复画布
            canvas.restore();
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Acts only on the key's release, so one back press reports once, and it runs before the
        // input method handles the key; the listener gets the current text.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mOnImeBack != null) {
                mOnImeBack.onImeBack(this, getText().toString());
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Example: w 300, h 100, paddings 10 and a 64 by 64 icon give left 226, right 290, and
        // punch (90 - 10 - 64) / 2 = 8, so top is 18 and bottom is 82.
        int clearRectFLeft = w - getPaddingRight() - mClearDrawableWidth;
        int clearRectFTop = getPaddingTop();
        int clearRectFRight = w - getPaddingRight();
        int clearRectFBottom = h - getPaddingBottom();
        // If the view is shorter than the icon, punch is negative and the rectangle extends past
        // the padding instead.
        int punch = (clearRectFBottom - clearRectFTop - mClearDrawableHeight) / 2;
        clearRectFBottom -= punch;
        clearRectFTop += punch;
        mClearRectF = new RectF(clearRectFLeft, clearRectFTop, clearRectFRight, clearRectFBottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clears only on ACTION_UP; the event still goes to super, so cursor and focus handling
        // continue.
        if (mClearDrawable != null && isEnabled() && getText().length() > 0) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // The hit test is horizontal only and uses the drawable's intrinsic width; any
                    // y inside the view counts.
                    boolean result = (event.getX() > (getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth()))
                            && (event.getX() < (getWidth() - getPaddingRight()));
                    if (result) {
                        setText("");
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnEditTextImeBackListener(EditTextImeBackListener listener) {
        mOnImeBack = listener;
    }

    public void setShakeAnimation() {// 抖动处理
        // Five cycles of shakeAnimation.
        startAnimation(shakeAnimation(5));
    }

}
