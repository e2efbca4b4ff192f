/*
 * Turns touches on an aperture popup's two buttons into commands for one listener. Pressing a
 * button raises a click that emits ADD or SUB, and releasing or cancelling emits FINISH, so each
 * press has a start and a stop. The popup reports one item that is four icon-heights wide.
 */
package com.elvoro.view.contents.play.live.ptz.pop.aperture;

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

public class AperturePopViewHandler extends BaseViewHandler<LinearLayout> implements View.OnClickListener, View.OnTouchListener, IAperturePopViewHandler, OnSizeCallback {
    public AperturePopViewHandler(@NonNull LinearLayout rootView) {
        super(rootView);
    }

    /**
     * While null, onTouch swallows every event and nothing is emitted.
     */
    private OnAperturePopViewClickListener mOnAperturePopViewClickListener;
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
        mAdd.setImageResource(R.drawable.ptz_aperture_big_selector);
        mName.setText(R.string.kPtzIris);
        mSub.setImageResource(R.drawable.ptz_aperture_small_selector);
    }

    @Override
    protected void initListeners() {
        // The root also gets the touch listener, so releasing on the popup background still emits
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
        // For example, a dimension of 88 pixels gives a 352 by 88 item.
        return new Point(height * 4, height);
    }

    @Override
    public void onClick(View v) {
        if (null != mOnAperturePopViewClickListener) {
            // Views are compared by identity, so a click from the root matches neither branch and
            // emits nothing.
            if (v == mAdd) {
                mOnAperturePopViewClickListener.OnAperturePopViewClick(APERTURE_CMD_ADD);
            } else if (v == mSub) {
                mOnAperturePopViewClickListener.OnAperturePopViewClick(APERTURE_CMD_SUB);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (null == mOnAperturePopViewClickListener) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // onTouch always returns true, so the view's own click detection never runs, and
                // the click is raised here on press instead.
                v.performClick();
                v.setPressed(true);
                break;

            case MotionEvent.ACTION_MOVE:
                break;
            // Up, cancel and every other action besides down and move clear the pressed state and
            // emit FINISH.
            default:
                v.setPressed(false);
                mOnAperturePopViewClickListener.OnAperturePopViewClick(APERTURE_CMD_FINISH);
                break;
        }
        return true;
    }

    @Override
    public void setOnAperturePopViewClickListener(OnAperturePopViewClickListener onAperturePopViewClickListener) {
        mOnAperturePopViewClickListener = onAperturePopViewClickListener;
    }
}
