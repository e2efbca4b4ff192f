/*
 * Hosts a SwapLoadingRenderer. It takes its size from the renderer, hands the renderer the area
 * inside the padding on every draw, and runs the animation only while the view is attached and
 * shown. Every lifecycle hook that can change whether the view is seen ends in updateAnimation,
 * and detaching always stops the renderer.
 */
package com.elvoro.view.contents.play.group.window.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the animation of its renderer while it is attached and visible.
 */
public class LoadingView extends View {

    private SwapLoadingRenderer mLoadingRenderer;
    /**
     * Reused on every frame so that drawing allocates no Rect.
     */
    private final Rect mBounds = new Rect();

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stops the old renderer so its animator no longer invalidates this view. It then requests a
     * layout because the measured size comes from the renderer. Passing the same renderer again
     * restarts it from its first position if the view is shown.
     */
    public void setLoadingRenderer(SwapLoadingRenderer loadingRenderer) {
        if (mLoadingRenderer != null) {
            mLoadingRenderer.stop();
        }
        mLoadingRenderer = loadingRenderer;
        requestLayout();
        updateAnimation();
    }

    /**
     * resolveSize keeps an exact size from the parent, caps the renderer's size at an at-most
     * limit, and uses the renderer's size as it is when the spec is unspecified.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mLoadingRenderer == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // wrap_content takes the renderer's own size.
        setMeasuredDimension(resolveSize(mLoadingRenderer.getWidth(), widthMeasureSpec),
                resolveSize(mLoadingRenderer.getHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLoadingRenderer != null) {
            mBounds.set(getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            mLoadingRenderer.draw(canvas, mBounds);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    /**
     * Stops the renderer before the superclass call, so no later frame invalidates a view that has
     * left its window.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (mLoadingRenderer != null) {
            mLoadingRenderer.stop();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Also called when an ancestor's visibility changes, and isShown checks the whole parent
     * chain, so hiding a parent stops the animation too.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    /**
     * Runs the animation only while the view can be seen, so a hidden overlay costs nothing.
     */
    private void updateAnimation() {
        if (mLoadingRenderer == null) {
            return;
        }
        boolean visible = isAttachedToWindow() && isShown();
        if (visible && !mLoadingRenderer.isRunning()) {
            mLoadingRenderer.start(this);
        } else if (!visible && mLoadingRenderer.isRunning()) {
            mLoadingRenderer.stop();
        }
    }
}
