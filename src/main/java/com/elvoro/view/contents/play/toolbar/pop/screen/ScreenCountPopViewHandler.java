/*
 * Drives a popover of four image buttons, one for each split-screen window mode, and reports which
 * one the user picks. initViews binds the buttons and initListeners attaches click handlers. Each
 * click first moves the single selected highlight to the tapped button, then records the mode and
 * forwards it to the registered listener. updateWindowMode sets the highlight and stored mode from
 * outside without calling the listener, and setWindowItemEnable toggles one button. getCount and
 * getItemSize give the popover its item count and per-item pixel size.
 */
package com.elvoro.view.contents.play.toolbar.pop.screen;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.common.pop.ICustomPopViewProxy;
import com.elvoro.view.contents.play.group.window.WINDOW_MODE_ENUM;

public class ScreenCountPopViewHandler extends BaseViewHandler<View> implements
        ICustomPopViewProxy.OnSizeCallback, IScreenCountPopViewHandler {

    /**
     * Bound in initViews and null until then; setSelected, setWindowItemEnable and
     * updateWindowMode dereference them.
     */
    private ImageView     mOne;
    private ImageView     mFour;
    private ImageView     mNine;
    private ImageView     mSixteen;
    /**
     * Last mode chosen by a click or set through updateWindowMode; it is the four-window mode
     * before either happens.
     */
    private WINDOW_MODE_ENUM mCurrWindowMode = WINDOW_MODE_ENUM.WINDOW_MODE_FOUR;
    private OnChangeScreenModeListener mOnChangeScreenModeListener;

    public ScreenCountPopViewHandler(@NonNull View rootView) {
        super(rootView);
    }

    /**
     * 触发屏幕分割监听
     * @param windowModeEnum 当前选择的分割模型
     */
    private void dispatchSelectedWindowMode(WINDOW_MODE_ENUM windowModeEnum) {
        // Stored before the listener runs, so the field already holds the new choice when the
        // callback fires.
        mCurrWindowMode = windowModeEnum;
        if(null != mOnChangeScreenModeListener) {
            mOnChangeScreenModeListener.onChangeScreenMode(windowModeEnum);
        }
    }

    /**
     * 设置被选择的模式
     * @param view 被选择的模型
     */
    private void setSelected(View view) {
        // Clears all four buttons before marking the given one, so exactly one of them is
        // selected. Passing any other view leaves none of the four selected.
        mOne.setSelected(false);
        mFour.setSelected(false);
        mNine.setSelected(false);
        mSixteen.setSelected(false);
        view.setSelected(true);
    }

    @Override
    public int getCount() {
        // Counts every constant of WINDOW_MODE_ENUM, so adding a constant grows the item count
        // even without a matching button here.
        return WINDOW_MODE_ENUM.values().length;
    }

    @Override
    public Point getItemSize() {
        Context context = getContext();
        // Height and width both come from dimension resources, already converted to whole pixels.
        int height = context.getResources().getDimensionPixelSize(R.dimen.common_list_item_height);
        int width = context.getResources().getDimensionPixelSize(R.dimen.tool_bar_pop_item_width);
        return new Point(width, height);
    }

    @Override
    protected void initListeners() {
        mOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(v);
                dispatchSelectedWindowMode(WINDOW_MODE_ENUM.WINDOW_MODE_ONE);
            }
        });

        mFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(v);
                dispatchSelectedWindowMode(WINDOW_MODE_ENUM.WINDOW_MODE_FOUR);
            }
        });

        mNine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(v);
                dispatchSelectedWindowMode(WINDOW_MODE_ENUM.WINDOW_MODE_NINE);
            }
        });

        mSixteen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(v);
                dispatchSelectedWindowMode(WINDOW_MODE_ENUM.WINDOW_MODE_SIXTEEN);
            }
        });
    }

    @Override
    protected void initViews() {
        mOne = (ImageView) findViewById(R.id.screen_one_image);
        mFour = (ImageView) findViewById(R.id.screen_four_image);
        mNine = (ImageView) findViewById(R.id.screen_nine_image);
        mSixteen = (ImageView) findViewById(R.id.screen_sixteen_image);
    }

    @Override
    public void setOnChangeScreenModeListener(OnChangeScreenModeListener listener) {
        mOnChangeScreenModeListener = listener;
    }

    @Override
    public void setWindowItemEnable(WINDOW_MODE_ENUM windowModeEnum, boolean enable) {
        // A null mode throws NullPointerException at the switch; constants other than these four
        // reach default and change nothing.
        switch (windowModeEnum) {
            case WINDOW_MODE_ONE:
                mOne.setEnabled(enable);
                break;
            case WINDOW_MODE_FOUR:
                mFour.setEnabled(enable);
                break;
            case WINDOW_MODE_NINE:
                mNine.setEnabled(enable);
                break;
            case WINDOW_MODE_SIXTEEN:
                mSixteen.setEnabled(enable);
                break;
            default:
                break;
        }
    }

    @Override
    public void updateWindowMode(WINDOW_MODE_ENUM newWindowMode) {
        // Unlike a click, this path moves the highlight and stored mode without notifying the
        // listener.
        mCurrWindowMode = newWindowMode;
        switch (newWindowMode) {
            case WINDOW_MODE_ONE:
                setSelected(mOne);
                break;
            case WINDOW_MODE_FOUR:
                setSelected(mFour);
                break;
            case WINDOW_MODE_NINE:
                setSelected(mNine);
                break;
            case WINDOW_MODE_SIXTEEN:
                setSelected(mSixteen);
                break;
            default:
                break;
        }
    }
}
