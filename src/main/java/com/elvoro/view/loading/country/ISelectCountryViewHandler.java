/*
 * Contract for the country-selection screen: the caller sets the area text and country value and
 * registers callbacks, which the view fires on clicks.
 */
package com.elvoro.view.loading.country;

import com.elvoro.core.base.view.IBaseActivityViewHandler;
import com.elvoro.view.common.dialog.IGlobalDialogViewHandler;

public interface ISelectCountryViewHandler extends IBaseActivityViewHandler {


    public void setOnEnterClickListener(OnEnterClickListener onEnterClickListener);

    public void setOnRegionSelectClickListener(OnRegionSelectClickListener onRegionSelectClickListener);
    
    public void setAreaText(String leftText, String rightText);
    
    public void setCountryValue(int country);
    
    public IGlobalDialogViewHandler getGlobalDialogViewHandler();

    /**
     * Callback for the enter button; the region callback fires when the area row is tapped.
     */
    public interface OnEnterClickListener {
        public void onEnter();
    }
    public interface OnRegionSelectClickListener {
        public void onRegionSelect();
    }
    
}
