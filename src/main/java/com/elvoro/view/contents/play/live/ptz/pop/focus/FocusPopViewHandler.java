/*
 * Maps touches on a two-button focus popup to commands for one listener. Pressing a button
 * triggers a click that emits ADD or SUB, and lifting or cancelling emits FINISH, so every press
 * is bracketed by a start and a stop. The size callbacks report a single item four icon-heights
 * wide.
 */
package com.elvoro.view.contents.play.live.ptz.pop.focus;

import android.graphics.Point;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.common.MarqueeTextView;
import com.elvoro.view.common.pop.ICustomPopViewProxy.OnSizeCallback;

public class FocusPopViewHandler extends BaseViewHandler<LinearLayout> implements View.OnClickListener, View.OnTouchListener, IFocusPopViewHandler, OnSizeCallback {
    public FocusPopViewHandler(@NonNull LinearLayout rootView) {
        super(rootView);
    }

    /**
     * Until setOnFocusPopViewClickListener assigns this, onTouch consumes touches and emits
     * nothing.
     */
    private OnFocusPopViewClickListener mOnFocusPopViewClickListener;
    private ImageView mAdd;
    private MarqueeTextView mName;
    private ImageView mSub;

    @Override
    protected void initViews() {
        mAdd = (ImageView) findViewById(R.id.ptz_pop_add);
        mName = (MarqueeTextView) findViewById(R.id.ptz_fuc_name);
        mSub = (ImageView) findViewById(R.id.ptz_pop_subtract);
    }

    @Override
    protected void initDefaultData() {
        mAdd.setImageResource(R.drawable.ptz_focus_front_selector);
        mName.setText(R.string.kPtzFocus);
        mSub.setImageResource(R.drawable.ptz_focus_behind_selector);
    }

    @Override
    protected void initListeners() {
        // The root view shares the touch listener, so releasing on the popup background also emits
        // FINISH.
        mRootView.setOnTouchListener(this);
        mAdd.setOnTouchListener(this);
        mSub.setOnTouchListener(this);
        mAdd.setOnClickListener(this);
        mSub.setOnClickListener(this);
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Point getItemSize() {
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.common_icon_height_88px);
        // For example, a dimension that resolves to 88 pixels produces a 352 by 88 item.
        return new Point(height * 4, height);
    }

    @Override
    public void onClick(View v) {
        if (null != mOnFocusPopViewClickListener) {
            // The root view is neither button, so its clicks fall through both checks silently.
            if (v == mAdd) {
                mOnFocusPopViewClickListener.OnFocusPopViewClick(FOCUS_CMD_ADD);
            } else if (v == mSub) {
                mOnFocusPopViewClickListener.OnFocusPopViewClick(FOCUS_CMD_SUB);
            }
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (null == mOnFocusPopViewClickListener) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The touch listener consumes every event, so the view's normal click detection is
                // bypassed, and the click fires here as soon as the finger goes down.
                v.performClick();
                v.setPressed(true);
                break;

            case MotionEvent.ACTION_MOVE:
                break;
            // Up, cancel and any action other than down or move drop the pressed state and emit
            // FINISH.
            default:
                v.setPressed(false);
                mOnFocusPopViewClickListener.OnFocusPopViewClick(FOCUS_CMD_FINISH);
                break;
        }
        return true;
    }

    @Override
    public void setOnFocusPopViewClickListener(OnFocusPopViewClickListener onFocusPopViewClickListener) {
        mOnFocusPopViewClickListener = onFocusPopViewClickListener;
    }
}
