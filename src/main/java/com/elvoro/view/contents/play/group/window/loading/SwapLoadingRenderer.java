/*
 * Animates a row of BALL_COUNT outlined balls in which one filled ball swaps forward with each
 * neighbour along a half circle. start builds a looping ValueAnimator that writes mProgress and
 * invalidates the host on each frame. The host then calls draw, which turns mProgress into the
 * current swap and its angle. stop cancels the animator and resets mProgress, so the next draw
 * shows the filled ball at the first place. The Builder fixes all sizes at build time.
 */
package com.elvoro.view.contents.play.group.window.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Draws a row of balls in which one filled ball swaps places with each of its neighbours in turn,
 * travelling along half circles from the first position to the last, then starts over.
 * A LoadingView hosts it: the view starts and stops it and hands it the canvas to draw on.
 */
public class SwapLoadingRenderer {

    private static final int BALL_COUNT = 5;
    private static final long SWAP_DURATION = 300;
    private static final float DEFAULT_SIZE_DP = 56.0f;
    private static final float DEFAULT_BALL_RADIUS_DP = 4.0f;
    private static final float DEFAULT_STROKE_WIDTH_DP = 1.5f;

    /**
     * Shared by the outlined and filled balls; draw switches its style between STROKE and FILL on
     * every frame.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mWidth;
    private final int mHeight;
    private final float mBallRadius;
    private final float mStrokeWidth;
    private final int mColor;

    private ValueAnimator mAnimator;
    /**
     * 0..1 over one whole journey of the filled ball, BALL_COUNT - 1 swaps.
     */
    private float mProgress;

    private SwapLoadingRenderer(Builder builder) {
        mWidth = builder.mWidth;
        mHeight = builder.mHeight;
        mBallRadius = builder.mBallRadius;
        mStrokeWidth = builder.mStrokeWidth;
        mColor = builder.mColor;
        mPaint.setColor(mColor);
        mPaint.setStrokeWidth(mStrokeWidth);
    }

    int getWidth() {
        return mWidth;
    }

    int getHeight() {
        return mHeight;
    }

    boolean isRunning() {
        return mAnimator != null && mAnimator.isRunning();
    }

    /**
     * Starts the swaps; every frame invalidates the host so that it draws the new positions.
     */
    void start(final View host) {
        // Dropping any earlier animator first keeps a single animator feeding mProgress.
        stop();
        mAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        // One journey lasts 300 × 4 = 1200 ms and runs linearly from 0 to 1, looping forever, so
        // each quarter of the range is one swap.
        mAnimator.setDuration(SWAP_DURATION * (BALL_COUNT - 1));
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                host.invalidate();
            }
        });
        mAnimator.start();
    }

    void stop() {
        if (mAnimator != null) {
            // The listener is removed before cancelling so that the host is not invalidated again,
            // and clearing the field makes isRunning report false.
            mAnimator.removeAllUpdateListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
        // Reset so that a stopped renderer draws the filled ball at the first place.
        mProgress = 0.0f;
    }

    /**
     * Balls are spread evenly across the bounds on their horizontal centre line.
     */
    void draw(Canvas canvas, Rect bounds) {
        // Leaves room for the radius plus the stroke at both ends. For example, width 112, radius
        // 8 and stroke 3 give startX = left + 11 and spacing (112 - 22) / 4 = 22.5, so the last
        // centre is at left + 101.
        float spacing = (bounds.width() - 2 * (mBallRadius + mStrokeWidth)) / (BALL_COUNT - 1);
        float startX = bounds.left + mBallRadius + mStrokeWidth;
        float centerY = bounds.exactCenterY();

        int swaps = BALL_COUNT - 1;
        float swapProgress = mProgress * swaps;
        // Clamped because mProgress can reach exactly 1: then swapProgress is 4, swapIndex stays 3
        // and fraction is 1, the end of the last swap. For mProgress 0.6 the values are
        // swapProgress 2.4, swapIndex 2, fraction 0.4 and angle 0.4π.
        int swapIndex = Math.min((int) swapProgress, swaps - 1);
        float fraction = swapProgress - swapIndex;
        double angle = Math.PI * fraction;

        // Balls not taking part in the current swap stay on their own places.
        mPaint.setStyle(Paint.Style.STROKE);
        // The setStyle call above undoes the FILL left over from the previous frame.
        for (int i = 0; i < BALL_COUNT; i++) {
            if (i != swapIndex && i != swapIndex + 1) {
                canvas.drawCircle(startX + spacing * i, centerY, mBallRadius, mPaint);
            }
        }

        // The two swapping balls turn around their common centre: the filled one over the top,
        // the other one underneath.
        float pairCenterX = startX + spacing * swapIndex + spacing / 2;
        float pairRadius = spacing / 2;
        // At angle 0 the filled ball sits on place swapIndex and the other ball on swapIndex + 1,
        // and at angle π they have traded places. Screen y grows downward, so subtracting the sine
        // lifts the filled ball above the line.
        float filledX = (float) (pairCenterX - pairRadius * Math.cos(angle));
        float filledY = (float) (centerY - pairRadius * Math.sin(angle));
        float otherX = (float) (pairCenterX + pairRadius * Math.cos(angle));
        float otherY = (float) (centerY + pairRadius * Math.sin(angle));
        canvas.drawCircle(otherX, otherY, mBallRadius, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(filledX, filledY, mBallRadius, mPaint);
    }

    /**
     * By default the renderer is 56 dp square, with a 4 dp ball radius and a 1.5 dp stroke. These
     * are converted to pixels with the context's display metrics, and width and height are
     * truncated to whole pixels. Only the colour can be changed.
     */
    public static class Builder {
        private final Context mContext;
        private int mWidth;
        private int mHeight;
        private float mBallRadius;
        private float mStrokeWidth;
        private int mColor = Color.WHITE;

        public Builder(Context context) {
            mContext = context;
            mWidth = (int) dip2px(DEFAULT_SIZE_DP);
            mHeight = (int) dip2px(DEFAULT_SIZE_DP);
            mBallRadius = dip2px(DEFAULT_BALL_RADIUS_DP);
            mStrokeWidth = dip2px(DEFAULT_STROKE_WIDTH_DP);
        }

        private float dip2px(float dp) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                    mContext.getResources().getDisplayMetrics());
        }

        public Builder setColor(int color) {
            mColor = color;
            return this;
        }

        public SwapLoadingRenderer build() {
            return new SwapLoadingRenderer(this);
        }
    }
}
