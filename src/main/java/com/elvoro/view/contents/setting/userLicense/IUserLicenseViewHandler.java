/*
 * Contract for the license screen: go-back wiring, choosing the page by locale, and stepping back
 * in the web view's history.
 */
package com.elvoro.view.contents.setting.userLicense;

import com.elvoro.core.base.view.IBaseActivityViewHandler;
import com.elvoro.view.contents.image.activity.Callback;

public interface IUserLicenseViewHandler extends IBaseActivityViewHandler {
    
    void setOnGoBackClickListener(Callback.OnGoBackClickListener onGoBackClickListener);
    
    void setLanguage(String language, String country);
    
    boolean webViewGoBack();
}
