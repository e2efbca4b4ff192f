/*
 * A button whose background switches between two resources supplied by the caller when it is
 * selected, with white text when selected and gray text otherwise. TabButtonGroup sets those
 * resources and an index on each button, then drives selection through setSelected.
 */
package com.elvoro.view.contents.play.channel.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.Button;

public class TabButton extends Button {

    private int mSelectedBgRes;
    private int mNormalBgRes;

    private int mIndex;

    public TabButton(Context context) {
        this(context, null);
    }

    public TabButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public TabButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setNormalBgRes(@DrawableRes int normalBgRes) {
        this.mNormalBgRes = normalBgRes;
    }

    /**
     * This changes only the background and the text colour. It does not call super.setSelected, so
     * the view's own selected flag is not updated here. The background resources are read at call
     * time, so they must be set before this is called.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            setBackgroundResource(mSelectedBgRes);
            setTextColor(Color.WHITE);
        } else {
            setBackgroundResource(mNormalBgRes);
            setTextColor(Color.GRAY);
        }
    }

    public void setSelectedBgRes(@DrawableRes int selectedBgRes) {
        this.mSelectedBgRes = selectedBgRes;
    }
}
