/*
 * Converts touches on a two-button focal popup into commands for a single listener. A press raises
 * a click that sends ADD or SUB, and any release or cancel sends FINISH, so each press has a start
 * and an end. The size callbacks report one item that is four icon-heights wide.
 */
package com.elvoro.view.contents.play.live.ptz.pop.focal;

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

public class FocalPopViewHandler extends BaseViewHandler<LinearLayout> implements View.OnClickListener, View.OnTouchListener, IFocalPopViewHandler, OnSizeCallback {
    public FocalPopViewHandler(@NonNull LinearLayout rootView) {
        super(rootView);
    }

    /**
     * Null until setOnFocalPopViewClickListener is called; until then, onTouch consumes events
     * without sending anything.
     */
    private OnFocalPopViewClickListener mOnFocalPopViewClickListener;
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
        mAdd.setImageResource(R.drawable.ptz_focal_narrow_selector);
        mName.setText(R.string.kPtzZoom);
        mSub.setImageResource(R.drawable.ptz_focal_amplification_selector);
    }

    @Override
    protected void initListeners() {
        // Touches on the root are handled too, so a release anywhere on the popup still sends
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
        // For example, an 88-pixel dimension yields a 352 by 88 item.
        return new Point(height * 4, height);
    }

    @Override
    public void onClick(View v) {
        if (null != mOnFocalPopViewClickListener) {
            // These are identity checks; a click from the root view matches neither and is
            // ignored.
            if (v == mAdd) {
                mOnFocalPopViewClickListener.OnFocalPopViewClick(FOCAL_CMD_ADD);
            } else if (v == mSub) {
                mOnFocalPopViewClickListener.OnFocalPopViewClick(FOCAL_CMD_SUB);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (null == mOnFocalPopViewClickListener) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Because onTouch always returns true, the view never detects clicks itself, so
                // the click is raised here on press.
                v.performClick();
                v.setPressed(true);
                break;

            case MotionEvent.ACTION_MOVE:
                break;
            // Up, cancel and any other action besides down and move release the pressed state and
            // send FINISH.
            default:
                v.setPressed(false);
                mOnFocalPopViewClickListener.OnFocalPopViewClick(FOCAL_CMD_FINISH);
                break;
        }
        return true;
    }

    @Override
    public void setOnFocalPopViewClickListener(OnFocalPopViewClickListener onFocalPopViewClickListener) {
        mOnFocalPopViewClickListener = onFocalPopViewClickListener;
    }
}
