/*
 * An arrow image with two states, PUSH and PULL, each shown as its own background drawable. It
 * starts in PULL, and every state change goes through setBackGroundType, which stores the status
 * and swaps the drawable together.
 */
package com.elvoro.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elvoro.view.R;

public class GroupArrowImageView extends ImageView {
    public static final int PUSH = 1;
    public static final int PULL = 2;
    private int mCurrStatus = PULL;

    public GroupArrowImageView(Context context) {
        this(context, null);
    }

    public GroupArrowImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupArrowImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setBackGroundType(PULL);
    }

    /**
     * Any value other than PUSH or PULL falls back to PULL, so setGroupArrowType(0) shows the pull
     * arrow and getGroupArrowType returns 2.
     */
    private void setBackGroundType(int type) {
        switch (type) {
            case PUSH:
                mCurrStatus = PUSH;
                setBackgroundResource(R.mipmap.list_group_arrow_btn_push);
                break;
            case PULL:
                mCurrStatus = PULL;
                setBackgroundResource(R.mipmap.list_group_arrow_btn_pull);
                break;
            default:
                mCurrStatus = PULL;
                setBackgroundResource(R.mipmap.list_group_arrow_btn_pull);
                break;
        }
    }

    public int getGroupArrowType() {
        return mCurrStatus;
    }

    public boolean isGroupArrowPush() {
        return mCurrStatus == PUSH;
    }

    public void setGroupArrowType(int type) {
        setBackGroundType(type);
    }
}
