/*
 * Drives a three-item window scale pop-up offering full stretch, 4:3 and 16:9. A click highlights
 * the item, records the mode in mCurrScaleMode and forwards it to the registered
 * OnChangeWinScaleListener. updateWinScaleMode moves the highlight without notifying anyone.
 * getCount and getItemSize answer the OnSizeCallback sizing queries.
 */
package com.elvoro.view.contents.play.toolbar.pop.scale;

import android.graphics.Point;
import android.support.annotation.NonNull;
import android.view.View;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.common.MarqueeTextView;
import com.elvoro.view.common.pop.ICustomPopViewProxy;

/**
 * Query: 窗口比例弹窗视图操作实现
 */
public class WindowScalePopViewHandler extends BaseViewHandler<View> implements ICustomPopViewProxy.OnSizeCallback, IWindowScalePopViewHandler {

    /**
     * Optional; the dispatch step skips the callback while it is null.
     */
    private OnChangeWinScaleListener mOnChangeWinScaleListener;

    private MarqueeTextView mDefault;
    private MarqueeTextView mFourVsThree;
    private MarqueeTextView mSixteenVsNine;

    /**
     * Starts as DEFAULT and is rewritten by both clicks and updateWinScaleMode.
     */
    private WIN_SCALE_MODE mCurrScaleMode = WIN_SCALE_MODE.DEFAULT;

    public WindowScalePopViewHandler(@NonNull View view) {
        super(view);
    }

    @Override
    protected void initViews() {
        mDefault = (MarqueeTextView) findViewById(R.id.one_tv);
        mDefault.setText(R.string.kWindowScaleModeFull);

        mFourVsThree = (MarqueeTextView) findViewById(R.id.two_tv);
        // The ratio labels are literal text, while only the full stretch label comes from a string
        // resource.
        mFourVsThree.setText("4:3");

        mSixteenVsNine = (MarqueeTextView) findViewById(R.id.three_tv);
        mSixteenVsNine.setText("16:9");
    }

    @Override
    protected void initListeners() {
        mDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelected(view);
                dispatchSelectedWindowMode(WIN_SCALE_MODE.DEFAULT);
            }
        });
        mFourVsThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelected(view);
                dispatchSelectedWindowMode(WIN_SCALE_MODE.FOUR_VS_THREE);
            }
        });
        mSixteenVsNine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelected(view);
                dispatchSelectedWindowMode(WIN_SCALE_MODE.SIXTEEN_VS_NINE);
            }
        });
    }

    /**
     * Mirrors a mode set elsewhere: the highlight moves, but the listener is not called.
     */
    @Override
    public void updateWinScaleMode(WIN_SCALE_MODE mode) {
        mCurrScaleMode = mode;
        switch (mode) {
            case DEFAULT:
                setSelected(mDefault);
                break;
            case FOUR_VS_THREE:
                setSelected(mFourVsThree);
                break;
            case SIXTEEN_VS_NINE:
                setSelected(mSixteenVsNine);
                break;
            default:
                break;
        }
    }

    @Override
    public void setOnChangeWinScaleListener(OnChangeWinScaleListener listener) {
        mOnChangeWinScaleListener = listener;
    }

    /**
     * Only the matching item is enabled or disabled, and the others are left unchanged.
     */
    @Override
    public void setWinScaleItemEnable(WIN_SCALE_MODE mode, boolean isEnable) {
        switch (mode) {
            case DEFAULT:
                mDefault.setEnabled(isEnable);
                break;
            case FOUR_VS_THREE:
                mFourVsThree.setEnabled(isEnable);
                break;
            case SIXTEEN_VS_NINE:
                mSixteenVsNine.setEnabled(isEnable);
                break;
            default:
                break;
        }
    }

    /**
     * Three, one for each WIN_SCALE_MODE constant and each item found in initViews.
     */
    @Override
    public int getCount() {
        return WIN_SCALE_MODE.values().length;
    }

    /**
     * Width is five times the default item's text size, rounded up. For example, a 14.5 px text
     * size gives 15 and a width of 75, and the height is the shared toolbar pop item dimension.
     */
    @Override
    public Point getItemSize() {
        int textWidth = (int) Math.ceil(mDefault.getTextSize());
        int itemHeight = getContext().getResources().getDimensionPixelSize(R.dimen.tool_bar_pop_item_height);
        return new Point(5 * textWidth, itemHeight);
    }

    /**
     * Stores the mode before calling the listener, so the handler's state already holds the new
     * mode during the callback.
     */
    private void dispatchSelectedWindowMode(WIN_SCALE_MODE mode) {
        mCurrScaleMode = mode;
        if (null != mOnChangeWinScaleListener) {
            mOnChangeWinScaleListener.onChangeWinScale(mode);
        }
    }

    /**
     * Clears every item first, so only the clicked or requested item stays highlighted.
     */
    private void setSelected(View v) {
        mDefault.setSelected(false);
        mFourVsThree.setSelected(false);
        mSixteenVsNine.setSelected(false);
        v.setSelected(true);
    }
}
