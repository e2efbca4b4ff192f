/*
 * Shows the About screen. onCreate reads the app name and version from Z.appInfo() and passes them
 * to the view handler, and initListener wires four callbacks from that handler. Back finishes the
 * activity, and the new-feature callback opens OpenSourceLicenseActivity. The user-license
 * callback opens UserLicenseActivity, and feedback builds a mailto: URI and hands it to a chooser.
 * Apart from the two cached strings, no state is kept.
 */
package com.elvoro.iVMSHD.contents.setting.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.elvoro.core.constants.HikOnlineConstant;
import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.app.base.BaseBroadcastActivity;
import com.elvoro.iVMSHD.contents.setting.openSource.OpenSourceLicenseActivity;
import com.elvoro.iVMSHD.contents.setting.userLicense.UserLicenseActivity;
import com.elvoro.module.business.ddns.DdnsManager;
import com.elvoro.view.contents.image.activity.Callback;
import com.elvoro.view.contents.setting.about.AboutViewHandler;
import com.elvoro.view.contents.setting.about.IAboutViewHandler;

/**
 * <p>
 * 完成”关于“界面的处理。比如，显示APP的名称、版本号等。
 */
public class AboutActivity extends BaseBroadcastActivity<IAboutViewHandler> {

    /**
     * Both strings are filled only in onCreate and used once to fill the view; nothing refreshes
     * them later.
     */
    private String mAPPVesionStr;
    private String mAppNameStr;

    @Override
    protected void initDefaultData() {
    }

    @Override
    protected void initListener() {
        mViewHandler.setOnGoBackClickListener(new Callback.OnGoBackClickListener() {
            @Override
            public void goBack() {
                finish();
            }
        });
        mViewHandler.setOnNewFeatureClickListener(new IAboutViewHandler.OnNewFeatureClickListener() {
            @Override
            public void onNewFeature() {
                Intent intent = new Intent(AboutActivity.this, OpenSourceLicenseActivity.class);
                AboutActivity.this.startActivity(intent);
            }
        });

        mViewHandler.setOnFeedbackCliclListener(new IAboutViewHandler.OnFeedbackClickListener() {
            @Override
            public void onFeedback() {
                // The URI holds an address, then a subject of "(Android)", the app name, a space
                // and the kMailFeedback text, then an empty body. For an app named X and a string
                // Feedback, the subject reads "(Android)X Feedback".
                String email = "mailto:" +
                        // the feedback address depends on the value reported by the manager
                        (HikOnlineConstant.CHINA_AREA_CODE == DdnsManager.getInstance().getCountryValue() ?
                                "hotline@vendor.example" : "support@vendor.example")
                        + "?subject=" +
                        "(Android)" + String.format("%1$s %2$s", Z.appInfo().getAppName(), getString(R.string.kMailFeedback)) + "&body=";
                // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle that
                // scheme, and the chooser title reuses the kMailFeedback string.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(email));
                String title = getString(R.string.kMailFeedback);
                AboutActivity.this.startActivity(Intent.createChooser(intent, title));
            }
        });

        mViewHandler.setOnUserLicenseClickListener(new IAboutViewHandler.OnEndUserLicenseClickListener() {
            @Override
            public void onUserLicense() {
                Intent intent = new Intent(AboutActivity.this, UserLicenseActivity.class);
                AboutActivity.this.startActivity(intent);
            }
        });

    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {
    }

    @Override
    protected IAboutViewHandler newViewHandler() {
        return new AboutViewHandler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are read after super.onCreate returns and passed in a single call; a recreated
        // activity repeats the read.
        mAppNameStr = Z.appInfo().getAppName();
        mAPPVesionStr = Z.appInfo().getAppVersion();
        mViewHandler.setAppNameAndVersion(mAppNameStr, mAPPVesionStr);
    }
}
