/*
 * Shows one drawable through a matrix built from two parts: a base fit computed from the picture
 * and view sizes, and a supplementary matrix holding the user's zoom and pan. Touch events
 * forwarded by the owner drive the two detectors. Their callbacks change only the supplementary
 * matrix and then call applyMatrix. applyMatrix works out where the picture lands, shifts it so it
 * stays centered or flush with the edges, and hands the combined matrix to ImageView. A new
 * drawable, a size change or a crop type change rebuilds the base fit, and onMeasure derives one
 * side from the other when an aspect ratio is set.
 */
package com.elvoro.core.utils.image.fresco;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvoro.core.utils.image.ImageLoader;

/**
 * ImageView that Z.image() binds pictures into. It keeps an aspect ratio (when its layout leaves
 * one side to wrap_content or 0), shows the picture whole or stretched (FIT_XY), and can zoom
 * and pan: the owner feeds it touch events through dispatchScaleDetector (pinch) and
 * dispatchGestureDetector (drag, double tap, single tap), the latter reporting single taps to its
 * OnClickListener.
 */
public class FrescoImageView extends ImageView {

    /**
     * Zoom bounds of mSuppMatrix relative to the base fit: 1 is the fitted picture, a pinch stays
     * within 1 to 4, and a double tap toggles between 1 and 2.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 4.0f;

    /**
     * Single tap on the picture.
     */
    public interface OnClickListener {
        void onClick(FrescoImageView view);
    }

    /**
     * Fit of the picture to the view, rebuilt only by updateBaseMatrix and never changed by
     * gestures.
     */
    private Matrix mBaseMatrix;
    /**
     * User zoom and pan, applied after the base fit; cleared on a new drawable and by reset.
     */
    private Matrix mSuppMatrix;
    /**
     * Scratch matrix reused by getImageViewMatrix so composing base and supp allocates nothing.
     */
    private Matrix mDrawMatrix;
    /**
     * Scratch rect reused by getDisplayRect; callers always receive a copy, so this one is never
     * handed out.
     */
    private final RectF mDisplayRect = new RectF();
    private float mAspectRatio = 0;
    private ImageLoader.CROP_TYPE mCropType;
    private boolean mIsScaleEnable = false;
    /**
     * Set by onScaleBegin, cleared by onScaleEnd and by reset.
     */
    private boolean mIsOnScale = false;
    private OnClickListener mOnClickListener;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;

    public FrescoImageView(Context context) {
        super(context);
        init(context);
    }

    public FrescoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FrescoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs after the ImageView constructor, which can already set a drawable; that is why
     * setImageDrawable, updateBaseMatrix, applyMatrix and reset all tolerate null matrices.
     */
    private void init(Context context) {
        mBaseMatrix = new Matrix();
        mSuppMatrix = new Matrix();
        mDrawMatrix = new Matrix();
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down makes dispatchGestureDetector return true, so the owner can
                // keep the rest of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At the fitted size there is nothing to pan, so returning false lets the owner
                // use the drag instead.
                if (getScale() <= MIN_SCALE) {
                    return false;
                }
                // distanceX and distanceY are the previous point minus the current one, so they
                // are negated to move the picture with the finger; applyMatrix then pulls it back
                // if an edge would leave the view.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Called only after the double-tap timeout passes, so a double tap never also
                // clicks; it fires even while zoom is off.
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(FrescoImageView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!mIsScaleEnable) {
                    return false;
                }
                // Below 2 this zooms to 2, otherwise it returns to 1. At scale 3 after a pinch the
                // factor is 1/3, back to the fit; at scale 1 the factor is 2, centered on the
                // tapped point.
                float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                float factor = target / getScale();
                mSuppMatrix.postScale(factor, factor, e.getX(), e.getY());
                applyMatrix();
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                mIsOnScale = true;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamp the new scale to 1..4 and post only the ratio needed to reach it. Example:
                // scale 3.5 with detector factor 1.5 gives 5.25, clamped to 4, so factor = 4 /
                // 3.5, about 1.14.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = target / scale;
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                mIsOnScale = false;
            }
        });
        // MATRIX makes ImageView draw with the matrix passed to setImageMatrix; the other scale
        // types ignore it.
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * width / height kept when the layout leaves a side to wrap_content or 0; 0 or less turns it
     * off.
     */
    public void setAspectRatio(float aspectRatio) {
        // Relayout happens only on a real change.
        if (mAspectRatio != aspectRatio) {
            mAspectRatio = aspectRatio;
            requestLayout();
        }
    }

    /**
     * FIT_XY stretches the picture over the view; null shows it whole and centered.
     */
    public void setCropType(ImageLoader.CROP_TYPE cropType) {
        mCropType = cropType;
        // Rebuilds the fit at once, while the current zoom and pan in mSuppMatrix stay.
        updateBaseMatrix();
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void setIsScaleEnable(boolean isScaleEnable) {
        mIsScaleEnable = isScaleEnable;
        // Turning zoom off drops any zoom, which also stops panning, because onScroll needs a
        // scale above 1.
        if (!isScaleEnable) {
            reset();
        }
    }

    public boolean isScaleEnable() {
        return mIsScaleEnable;
    }

    /**
     * True while a pinch is in progress.
     */
    public boolean isOnScale() {
        return mIsOnScale;
    }

    public boolean dispatchGestureDetector(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    public boolean dispatchScaleDetector(MotionEvent event) {
        // Short-circuit: while zoom is off the scale detector never sees events and the result is
        // false.
        return mIsScaleEnable && mScaleDetector.onTouchEvent(event);
    }

    /**
     * Drops zoom and pan.
     */
    public void reset() {
        // Null while the ImageView constructor is still running.
        if (mSuppMatrix == null) {
            return;
        }
        mSuppMatrix.reset();
        mIsOnScale = false;
        applyMatrix();
    }

    /**
     * The matrix the picture is drawn with: fit plus the user's zoom and pan.
     */
    public Matrix getImageViewMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // postConcat applies supp after base, so zoom focus points and pan are in view
        // coordinates. The returned instance is shared and is overwritten by the next call.
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    /**
     * Where the picture lies in the view under matrix; empty when there is no picture.
     */
    public RectF getDisplayRect(Matrix matrix) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            mDisplayRect.setEmpty();
        } else {
            mDisplayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(mDisplayRect);
        }
        // Returns a copy, so callers may keep or change it while mDisplayRect is reused.
        return new RectF(mDisplayRect);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new picture starts unzoomed; the matrix is still null if this runs during
        // construction.
        if (mSuppMatrix != null) {
            mSuppMatrix.reset();
        }
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (mAspectRatio > 0 && lp != null) {
            int paddingH = getPaddingLeft() + getPaddingRight();
            int paddingV = getPaddingTop() + getPaddingBottom();
            // Height is checked first, so when both sides are free the height follows the width.
            // Example: width 1080, no padding, ratio 1.5 gives an EXACTLY height of 720; the cast
            // truncates any fraction.
            if (isFree(lp.height)) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = (int) ((width - paddingH) / mAspectRatio + paddingV);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            } else if (isFree(lp.width)) {
                int height = MeasureSpec.getSize(heightMeasureSpec);
                // Example: height 600, padding 20 on each axis, ratio 0.75 gives (580 * 0.75) + 20
                // = 455.
                int width = (int) ((height - paddingV) * mAspectRatio + paddingH);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static boolean isFree(int layoutSize) {
        // Free means 0 or WRAP_CONTENT; MATCH_PARENT and fixed sizes are left to the normal
        // measure.
        return layoutSize == 0 || layoutSize == ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private float getScale() {
        // Returns the length of the matrix's mapped x unit vector, which equals its uniform scale.
        // mSuppMatrix only receives uniform postScale and translations, so panning never changes
        // the result. After postScale(2, 2) it reads 2.
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    private void updateBaseMatrix() {
        if (mBaseMatrix == null) {
            return;
        }
        // Reset first, so without a usable drawable or view size the base stays the identity.
        mBaseMatrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER keeps the picture's ratio and fits it whole: a 2000x1000 picture in a
            // 1000x1000 area scales by 0.5 to 1000x500 and sits 250 down. FILL scales each axis on
            // its own.
            mBaseMatrix.setRectToRect(src, dst,
                    mCropType == ImageLoader.CROP_TYPE.FIT_XY ? Matrix.ScaleToFit.FILL : Matrix.ScaleToFit.CENTER);
        }
        // Re-clamps the existing zoom against the new fit and redraws.
        applyMatrix();
    }

    /**
     * Keeps the zoomed picture over the view (centered where it is smaller) and draws it.
     */
    private void applyMatrix() {
        if (mSuppMatrix == null) {
            return;
        }
        RectF rect = getDisplayRect(getImageViewMatrix());
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0;
        float dy = 0;
        // Each axis is handled alone. A picture narrower than the view is centered; a wider one
        // gets only the shift that closes a gap at an edge. Example: view 1000 wide, rect left 100
        // and width 600 gives dx = 200 - 100 = 100; rect left 50 and width 2000 gives dx = -50.
        if (!rect.isEmpty()) {
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
        }
        // The correction goes into mSuppMatrix so it carries into the next gesture, and then the
        // combined matrix is drawn.
        mSuppMatrix.postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }
}
