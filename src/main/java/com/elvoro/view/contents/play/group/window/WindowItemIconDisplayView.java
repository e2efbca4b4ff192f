/*
 * Icons are kept by integer key in two SparseArrays that mirror the children of two vertical
 * LinearLayouts pinned top-left and top-right, plus a full-size white view added last. Callers
 * register each icon once with addViewOnLeft or addViewOnRight, then toggle it by key; unknown
 * keys are ignored on toggle and report hidden on query. A size set for a side applies to icons
 * already on that side and to those added later.
 */
package com.elvoro.view.contents.play.group.window;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The icon layer over a play window: a column of state icons on the left (record, talk,
 * enlarge ...) and one on the right (speed, pause ...), each icon kept under a key and hidden
 * until shown. flashWindow blinks the whole window white, as a capture does.
 */
public class WindowItemIconDisplayView extends FrameLayout {

    /**
     * Fade time of the flash in milliseconds, passed to setDuration.
     */
    private static final long FLASH_DURATION = 300;

    private final LinearLayout mLeftLayout;
    private final LinearLayout mRightLayout;
    private final View mFlashView;
    /**
     * Each entry is also a child of the matching column; addIcon keeps map and column in step.
     */
    private final SparseArray<View> mLeftViews = new SparseArray<>();
    private final SparseArray<View> mRightViews = new SparseArray<>();

    /**
     * Size given to icons added later; WRAP_CONTENT until setIconLeftSize or setIconRightSize is
     * called.
     */
    private int mIconLeftWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
    private int mIconLeftHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
    private int mIconRightWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
    private int mIconRightHeight = LinearLayout.LayoutParams.WRAP_CONTENT;

    public WindowItemIconDisplayView(Context context) {
        this(context, null);
    }

    public WindowItemIconDisplayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WindowItemIconDisplayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLeftLayout = new LinearLayout(context);
        mLeftLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mLeftLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.LEFT | Gravity.TOP));
        mRightLayout = new LinearLayout(context);
        mRightLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mRightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.TOP));
        mFlashView = new View(context);
        mFlashView.setBackgroundColor(Color.WHITE);
        mFlashView.setVisibility(View.GONE);
        // Added last, so it draws above both icon columns and covers them while visible.
        addView(mFlashView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setIconLeftSize(int width, int height) {
        mIconLeftWidth = width;
        mIconLeftHeight = height;
        resizeIcons(mLeftViews, width, height);
    }

    public void setIconRightSize(int width, int height) {
        mIconRightWidth = width;
        mIconRightHeight = height;
        resizeIcons(mRightViews, width, height);
    }

    private void resizeIcons(SparseArray<View> views, int width, int height) {
        for (int i = 0; i < views.size(); i++) {
            View view = views.valueAt(i);
            // The cast holds because addIcon always gives its icons LinearLayout.LayoutParams.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    /**
     * The same padding on every side.
     */
    public void setPadding(int padding) {
        setPadding(padding, padding, padding, padding);
    }

    /**
     * Icons stay in the order they were added; a key added again replaces its icon.
     */
    public void addViewOnLeft(int key, View view) {
        addIcon(mLeftLayout, mLeftViews, key, view, mIconLeftWidth, mIconLeftHeight);
    }

    public void addViewOnRight(int key, View view) {
        addIcon(mRightLayout, mRightViews, key, view, mIconRightWidth, mIconRightHeight);
    }

    private void addIcon(LinearLayout layout, SparseArray<View> views, int key, View view, int width, int height) {
        // A repeated key removes the old view from the column first, so each key has at most one
        // view; the new one is appended at the end, not at the old position.
        View old = views.get(key);
        if (old != null) {
            layout.removeView(old);
        }
        // New icons start hidden; showOrHideViewOnLeft or showOrHideViewOnRight must be called to
        // reveal them.
        view.setVisibility(View.GONE);
        // A view that already has another parent makes addView throw IllegalStateException.
        layout.addView(view, new LinearLayout.LayoutParams(width, height));
        views.put(key, view);
    }

    public void showOrHideViewOnLeft(int key, boolean isShow) {
        showOrHide(mLeftViews.get(key), isShow);
    }

    public void showOrHideViewOnRight(int key, boolean isShow) {
        showOrHide(mRightViews.get(key), isShow);
    }

    private void showOrHide(View view, boolean isShow) {
        // An unknown key is ignored, so toggling before the icon is added has no effect and is not
        // remembered for later.
        if (view != null) {
            view.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isShownViewOnLeft(int key) {
        View view = mLeftViews.get(key);
        // Checks only the icon's own visibility, so this is true even when the whole layer is
        // hidden.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public boolean isShownViewOnRight(int key) {
        View view = mRightViews.get(key);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Covers the window white and fades the cover out.
     */
    public void flashWindow() {
        // Cancelling first restarts a flash already under way; alpha goes back to 1 so each flash
        // starts fully white.
        mFlashView.animate().cancel();
        mFlashView.setAlpha(1.0f);
        mFlashView.setVisibility(View.VISIBLE);
        mFlashView.animate().alpha(0.0f).setDuration(FLASH_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                // GONE after the fade so the transparent cover stops drawing; a cancelled fade
                // skips this end action, and the flash that cancelled it sets its own.
                mFlashView.setVisibility(View.GONE);
            }
        }).start();
    }
}
