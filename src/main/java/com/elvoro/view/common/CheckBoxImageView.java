/*
 * A three-state checkbox image (all, some or none), with each state shown as a background
 * drawable. The three drawables can be set by XML attributes and fall back to built-in mipmaps,
 * and the starting state comes from the check_style attribute. Every state change goes through
 * setBackGroundType, which keeps the stored status and the shown drawable in step.
 */
package com.elvoro.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elvoro.view.R;

public class CheckBoxImageView extends ImageView {
    private int mResourceIdAll;
    private int mResourceIdNo;
    private int mResourceIdSome;
    /**
     * Defaults to NO; init replaces it with the check_style attribute value.
     */
    private int mCurrStatus = NO;

    public static final int ALL = 1;
    public static final int SOME = 2;
    public static final int NO = 3;

    public CheckBoxImageView(Context context) {
        this(context, null);
    }

    public CheckBoxImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckBoxImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The array is recycled at the end of init, after all four values have been read from it.
        TypedArray attribute = context.obtainStyledAttributes(attrs, R.styleable.custom_check_box);

        int type = attribute.getInt(R.styleable.custom_check_box_check_style, NO);

        mResourceIdAll = attribute.getResourceId(R.styleable.custom_check_box_check_box_all_res, R.mipmap.list_checkbox_btn_all);
        mResourceIdSome = attribute.getResourceId(R.styleable.custom_check_box_check_box_some_res, R.mipmap.list_checkbox_btn_some);
        mResourceIdNo = attribute.getResourceId(R.styleable.custom_check_box_check_box_no_res, R.mipmap.list_checkbox_btn_no);

        setBackGroundType(type);

        attribute.recycle();
    }

    private void setBackGroundType(int type) {
        // Unknown values fall back to NO: setCheckBoxType(7) stores NO and shows the "no"
        // drawable, so getCheckBoxType only ever returns 1, 2 or 3.
        switch (type) {
            case ALL:
                mCurrStatus = ALL;
                setBackgroundResource(mResourceIdAll);
                break;
            case SOME:
                mCurrStatus = SOME;
                setBackgroundResource(mResourceIdSome);
                break;
            case NO:
                mCurrStatus = NO;
                setBackgroundResource(mResourceIdNo);
                break;
            default:
                mCurrStatus = NO;
                setBackgroundResource(mResourceIdNo);
                break;
        }
    }

    public int getCheckBoxType() {
        return mCurrStatus;
    }

    public boolean isAllCheckBox() {
        return mCurrStatus == ALL;
    }

    /**
     * True for both ALL and SOME, that is, anything other than NO.
     */
    public boolean isCheckBox() {
        return (mCurrStatus == ALL) || (mCurrStatus == SOME);
    }

    public boolean isSomeCheckBox() {
        return mCurrStatus == SOME;
    }

    public void setCheckBoxType(int type) {
        setBackGroundType(type);
    }
}
