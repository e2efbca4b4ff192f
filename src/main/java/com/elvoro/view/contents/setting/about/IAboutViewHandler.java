/*
 * Declares what the About screen view offers its controller: three single-method callback
 * interfaces for the feedback, new-feature and end-user-license entries, setters that register
 * them plus a go-back callback, and a method that shows the app name and version.
 */
package com.elvoro.view.contents.setting.about;

import com.elvoro.core.base.view.IBaseActivityViewHandler;
import com.elvoro.view.contents.image.activity.Callback;

public interface IAboutViewHandler extends IBaseActivityViewHandler {

    public interface OnFeedbackClickListener {
        void onFeedback();
    }

    public interface OnNewFeatureClickListener {
        void onNewFeature();
    }

    public interface OnEndUserLicenseClickListener {
        void onUserLicense();
    }

    public void setAppNameAndVersion(String appName, String appVersion);

    public void setOnFeedbackCliclListener(OnFeedbackClickListener onFeedbackClickListener);

    public void setOnGoBackClickListener(Callback.OnGoBackClickListener onGoBackClickListener);

    public void setOnNewFeatureClickListener(OnNewFeatureClickListener onNewFeatureClickListener);

    public void setOnUserLicenseClickListener(OnEndUserLicenseClickListener onEndUserLicenseClickListensr);
}
