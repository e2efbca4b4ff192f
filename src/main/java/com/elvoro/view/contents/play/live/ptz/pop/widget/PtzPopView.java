/*
 * Wraps PopView for the PTZ button pops. The constructor fixes the padding and arrow look, and it
 * forwards the base class's show and dismiss events to a PtzPopViewCallback with this pop as the
 * argument. showPop records the source button and sizes the pop from its content's OnSizeCallback
 * before handing over to PopView's own showPop.
 */
package com.elvoro.view.contents.play.live.ptz.pop.widget;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.elvoro.view.R;
import com.elvoro.view.common.pop.ICustomPopViewProxy;
import com.elvoro.view.common.pop.widget.PopView;
import com.elvoro.view.common.pop.widget.PopViewCallback;

/**
 * The pop of one PTZ button (focus, focal length, iris, preset). It remembers the button it was
 * opened from, and sizes itself on every show from its content's OnSizeCallback: one item width,
 * count items high, plus the padding.
 */
public class PtzPopView extends PopView {

    private ICustomPopViewProxy.OnSizeCallback mContentSizeCallback;
    private PtzPopViewCallback mPtzPopViewCallback;
    /**
     * showPop compares the new source button against this one to decide whether to dismiss first.
     */
    private View mClickBtnView;

    public PtzPopView(ViewGroup rootViewGroup, View contentView) {
        super(rootViewGroup, contentView);
        setPaddingOffset(getResources().getDimensionPixelSize(R.dimen.common_layout_padding_5dp));
        setDrawArrowColor(getResources().getColor(R.color.pop_bg_color));
        setArrowSizeForViewInPopover(getResources().getDimensionPixelSize(R.dimen.pop_arrow_width),
                getResources().getDimensionPixelSize(R.dimen.pop_arrow_height));
        // The callback field is read at each event, so setPopViewCallback may be called after
        // construction; with no callback set, the events are dropped.
        setDelegateCallback(new PopViewCallback() {
            @Override
            public void popViewWillShow(PopView popView) {
                if (mPtzPopViewCallback != null) {
                    mPtzPopViewCallback.popViewWillShow(PtzPopView.this);
                }
            }

            @Override
            public void popViewWillDismiss(PopView popView) {
                if (mPtzPopViewCallback != null) {
                    mPtzPopViewCallback.popViewWillDismiss(PtzPopView.this);
                }
            }
        });
    }

    public void setContentSizeCallback(ICustomPopViewProxy.OnSizeCallback callback) {
        mContentSizeCallback = callback;
    }

    public void setPopViewCallback(PtzPopViewCallback callback) {
        mPtzPopViewCallback = callback;
    }

    /**
     * The button the pop was last opened from, or null before the first show.
     */
    public View getClickBtnView() {
        return mClickBtnView;
    }

    /**
     * Opens the pop at the button; isArrowOnSource points the arrow at the button's centre.
     */
    public void showPop(View clickBtnView, boolean isArrowOnSource) {
        // A pop opened from another button first lets the old button go.
        if (isShowing() && mClickBtnView != clickBtnView) {
            dismissPop(false);
        }
        // Recorded before showing, so getClickBtnView names the new source button from then on.
        mClickBtnView = clickBtnView;
        if (mContentSizeCallback != null) {
            int padding = getPaddingOffset();
            Point itemSize = mContentSizeCallback.getItemSize();
            // For example, item 352 × 264, count 1 and padding 10 give a content size of 372 ×
            // 284. Without a size callback, no size is set here.
            setContentSizeForViewInPopover(new Point(itemSize.x + padding * 2,
                    itemSize.y * mContentSizeCallback.getCount() + padding * 2));
        }
        showPop(clickBtnView, ARROW_ANY, isArrowOnSource);
    }
}
