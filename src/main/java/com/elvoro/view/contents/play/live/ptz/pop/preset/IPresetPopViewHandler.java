/*
 * Declares the preset pop's contract: codes for its three buttons, codes naming each wheel, and
 * setters for the listeners through which a host hears button clicks and wheel turns.
 */
package com.elvoro.view.contents.play.live.ptz.pop.preset;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;

/**
 * PTZ preset pop: three wheels pick the preset number (hundreds, tens, ones) and three buttons
 * set, delete or call that preset.
 */
public interface IPresetPopViewHandler extends IOutBaseUIViewHandler {

    /** Click positions reported by OnPresetPopViewClickListener. */
    int PRESET_SET = 1;
    int PRESET_DELETE = 2;
    int PRESET_CALL = 3;

    /** The wheel reported by OnPresetPopViewScrollingListener. */
    int PRESET_ONE = 17;
    int PRESET_TEM = 18;
    int PRESET_HUNDRED = 19;

    void setOnPresetPopViewClickListener(OnPresetPopViewClickListener listener);

    void setOnPresetPopViewScrollingListener(OnPresetPopViewScrollingListener listener);

    interface OnPresetPopViewClickListener {
        /**
         * clickPosition is PRESET_SET, PRESET_DELETE or PRESET_CALL.
         */
        void OnPresetPopViewClick(int clickPosition);
    }

    interface OnPresetPopViewScrollingListener {
        /**
         * A wheel (PRESET_ONE, PRESET_TEM or PRESET_HUNDRED) starts turning from value.
         */
        void onScrollingStarted(int presetMode, int value);

        /**
         * A wheel stopped at value.
         */
        void onScrollingFinished(int presetMode, int value);

        /**
         * The preset number the three wheels show after a wheel stopped.
         */
        void onScrollingFinished(int preset);
    }
}
