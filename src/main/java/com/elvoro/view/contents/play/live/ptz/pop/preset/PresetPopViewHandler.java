/*
 * Drives the PTZ preset pop, where three NumberPicker wheels give the hundreds, tens and ones of a
 * preset number and three buttons report set, delete or call. initViews finds the views,
 * initDefaultData sets the wheel ranges, and initListeners wires one shared click listener and one
 * WheelScrollListener per wheel; each step uses the views found by initViews. Wheel movements
 * become started and finished calls on the scrolling listener, with the combined number clamped by
 * getPreset. As an OnSizeCallback it tells the pop how large to be.
 */
package com.elvoro.view.contents.play.live.ptz.pop.preset;

import android.graphics.Point;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.common.pop.ICustomPopViewProxy.OnSizeCallback;

/**
 * Content of the PTZ preset pop (layout liveview_ptz_pop_content_preset).
 */
public class PresetPopViewHandler extends BaseViewHandler<LinearLayout> implements IPresetPopViewHandler, OnSizeCallback {

    /**
     * Caps the hundreds wheel at 255 / 100 = 2 and bounds the number getPreset returns.
     */
    private static final int MAX_PRESET = 255;

    private NumberPicker mHundredPicker;
    private NumberPicker mTenPicker;
    private NumberPicker mOnePicker;
    private View mSetView;
    private View mDeleteView;
    private View mCallView;

    private OnPresetPopViewClickListener mOnPresetPopViewClickListener;
    private OnPresetPopViewScrollingListener mOnPresetPopViewScrollingListener;

    public PresetPopViewHandler(@NonNull LinearLayout rootView) {
        super(rootView);
    }

    @Override
    protected void initViews() {
        mHundredPicker = (NumberPicker) findViewById(R.id.ptz_preset_hundred_picker);
        mTenPicker = (NumberPicker) findViewById(R.id.ptz_preset_ten_picker);
        mOnePicker = (NumberPicker) findViewById(R.id.ptz_preset_one_picker);
        mSetView = findViewById(R.id.ptz_preset_set);
        mDeleteView = findViewById(R.id.ptz_preset_delete);
        mCallView = findViewById(R.id.ptz_preset_call);
    }

    @Override
    protected void initDefaultData() {
        mHundredPicker.setMinValue(0);
        mHundredPicker.setMaxValue(MAX_PRESET / 100);
        mTenPicker.setMinValue(0);
        mTenPicker.setMaxValue(9);
        mOnePicker.setMinValue(0);
        mOnePicker.setMaxValue(9);
        // Presets are numbered from 1.
        mOnePicker.setValue(1);
    }

    @Override
    protected void initListeners() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks are dropped.
                if (mOnPresetPopViewClickListener == null) {
                    return;
                }
                // Views are matched by identity, so only the three buttons found in initViews
                // produce a code.
                if (v == mSetView) {
                    mOnPresetPopViewClickListener.OnPresetPopViewClick(PRESET_SET);
                } else if (v == mDeleteView) {
                    mOnPresetPopViewClickListener.OnPresetPopViewClick(PRESET_DELETE);
                } else if (v == mCallView) {
                    mOnPresetPopViewClickListener.OnPresetPopViewClick(PRESET_CALL);
                }
            }
        };
        mSetView.setOnClickListener(clickListener);
        mDeleteView.setOnClickListener(clickListener);
        mCallView.setOnClickListener(clickListener);

        mHundredPicker.setOnScrollListener(new WheelScrollListener(PRESET_HUNDRED));
        mTenPicker.setOnScrollListener(new WheelScrollListener(PRESET_TEM));
        mOnePicker.setOnScrollListener(new WheelScrollListener(PRESET_ONE));
    }

    /**
     * The number the wheels show, kept within 1..MAX_PRESET.
     */
    private int getPreset() {
        // The wheels can show numbers outside the preset range, so the sum is clamped rather than
        // the wheels. For example, 2, 9, 9 gives 299 and reports 255, and 0, 0, 0 gives 0 and
        // reports 1.
        int preset = mHundredPicker.getValue() * 100 + mTenPicker.getValue() * 10 + mOnePicker.getValue();
        return Math.max(1, Math.min(MAX_PRESET, preset));
    }

    @Override
    public void setOnPresetPopViewClickListener(OnPresetPopViewClickListener listener) {
        mOnPresetPopViewClickListener = listener;
    }

    @Override
    public void setOnPresetPopViewScrollingListener(OnPresetPopViewScrollingListener listener) {
        mOnPresetPopViewScrollingListener = listener;
    }

    @Override
    public int getCount() {
        // A single item, so PtzPopView makes the pop exactly one getItemSize high plus padding.
        return 1;
    }

    @Override
    public Point getItemSize() {
        // Wheels and buttons take three icon rows, four icons wide.
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.common_icon_height_88px);
        // With icon height h this is (4h, 3h); PtzPopView adds its padding on each side.
        return new Point(height * 4, height * 3);
    }

    private class WheelScrollListener implements NumberPicker.OnScrollListener {
        private final int mPresetMode;
        /**
         * Each wheel keeps its own flag, so a fling that passes through several non-idle states
         * still reports one start and one finish.
         */
        private boolean mIsScrolling = false;

        WheelScrollListener(int presetMode) {
            mPresetMode = presetMode;
        }

        @Override
        public void onScrollStateChange(NumberPicker view, int scrollState) {
            if (mOnPresetPopViewScrollingListener == null) {
                return;
            }
            if (scrollState != SCROLL_STATE_IDLE && !mIsScrolling) {
                mIsScrolling = true;
                mOnPresetPopViewScrollingListener.onScrollingStarted(mPresetMode, view.getValue());
            } else if (scrollState == SCROLL_STATE_IDLE && mIsScrolling) {
                mIsScrolling = false;
                // The wheel's own value is reported first, then the preset read from all three
                // wheels at this moment.
                mOnPresetPopViewScrollingListener.onScrollingFinished(mPresetMode, view.getValue());
                mOnPresetPopViewScrollingListener.onScrollingFinished(getPreset());
            }
        }
    }
}
