/*
 * Declares the contract a settings-screen view offers its controller: one single-method callback
 * interface per tappable row (about, help, region, hard decoding, data statistics, password),
 * setters that register them, and two methods that push state back into the view.
 */
package com.elvoro.view.contents.setting;

import com.elvoro.core.base.view.IBaseFragmentViewHandler;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;

public interface ISettingFragmentViewHandler extends IBaseFragmentViewHandler {

    interface OnAboutClickListener {
        void onAboutClick();
    }

    interface OnHelpClickListener {
        void onHelpClick();
    }

    interface OnRegionClickListener {
        void onRegionClick();
    }

    interface OnHardDecodeClickListener{
        void onHardDecodeClick();
    }

    interface OnDataStatisticsClickListener {
        void onDataStaticsClick();
    }

    interface OnPasswordClickListener {
        void onPasswordClick();
    }

    /**
     * Reports which menu entry this screen belongs to; SettingFragmentViewHandler returns
     * MENU_SETTING.
     */
    MENU_ITEM_TYPE getCurrMenuItemType();
    void setOnAboutClickListener(OnAboutClickListener onAboutClickListener);
    void setOnDataStatisticsClickListener(OnDataStatisticsClickListener onDataStatisticsClickListener);
    void setOnHardDecodeListener(OnHardDecodeClickListener onHardDecodeClickListener);
    void setOnHelpClickListener(OnHelpClickListener onHelpClickListener);
    void setOnPasswordClickListener(OnPasswordClickListener onPasswordClickListener);
    void setOnRegionClickListener(OnRegionClickListener onRegionClickListener);
    void setRegionAndCountry(String region, String country);
    /**
     * Only redraws the switch state; tapping the switch notifies OnHardDecodeClickListener rather
     * than changing this state.
     */
    void updateHardDecoding(boolean isHardDecoding);
}
