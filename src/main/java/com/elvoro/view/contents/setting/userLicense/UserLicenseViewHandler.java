/*
 * Shows a license page from the app's assets inside a WebView under a title bar whose only button
 * is the back arrow. setLanguage picks the Chinese page only for a language ending in "zh"
 * together with a country ending in "CN", and the English page for everything else. webViewGoBack
 * lets the caller step back through pages opened inside the WebView before it leaves the screen.
 * The title bar and the WebView come from initViews, so that has to run before setLanguage or
 * webViewGoBack.
 */
package com.elvoro.view.contents.setting.userLicense;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvoro.core.base.view.BaseActivityViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.contents.image.activity.Callback;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;
import com.elvoro.view.title.ITitleBarViewHandler;
import com.elvoro.view.title.TitleBarViewHandler;

public class UserLicenseViewHandler extends BaseActivityViewHandler<LinearLayout> implements IUserLicenseViewHandler {
    private RelativeLayout             mTitleBar                  = null;
    private TitleBarViewHandler        mTitleBarViewHandler       = null;
    private Callback.OnGoBackClickListener mOnGoBackClickListener     = null;
    private WebView                    mHelpWebView               = null;
    /**
     * mLanguage and mCountry hold the last values given to setLanguage and stay "" until then.
     */
    private String                     mLanguage                  = "";
    private String                     mCountry                   = "";

    @Override
    public int getResourceId() {
        return R.layout.help_activity;
    }

    @Override
    protected void initDefaultData() {
        // The right button is hidden, so back is the only title bar action.
        mTitleBarViewHandler.setTitleCenterText(R.string.kHelp);
        mTitleBarViewHandler.showLeftIconGoBack();
        mTitleBarViewHandler.setTitleLeftBtnTextShowOrHide(false);
        mTitleBarViewHandler.setTitleRightBtnShowOrHide(false);
        mTitleBarViewHandler.setTitleLeftBtnShowOrHide(true);
    }

    @Override
    protected void initListeners() {
        mTitleBarViewHandler.setOnTitleLeftBtnClickListener(
                new ITitleBarViewHandler.OnTitleBtnClickListener() {
                    @Override
                    public void onTitleBtnClick(MENU_ITEM_TYPE titleItemType) {
                        if (null != mOnGoBackClickListener) {
                            mOnGoBackClickListener.goBack();
                        }
                    }
                });
    }

    @Override
    protected void initSubViewHandler() {
        mTitleBarViewHandler = createSubViewHandler(TitleBarViewHandler.class, mTitleBar);
    }

    @Override
    protected void initViews() {
        mTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
        mHelpWebView = (WebView) findViewById(R.id.help_webview);
        
        WebSettings webSettings = mHelpWebView.getSettings();
        // enable javaScript
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // let file-scheme pages access content from any origin
            mHelpWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        }
        mHelpWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mHelpWebView.loadUrl(url);
                
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * Both arguments must be non-null because endsWith is called on them directly. For example,
     * ("zh", "CN") loads the Chinese page, ("zh", "TW") loads the English one, and so does ("en",
     * "CN").
     */
    @Override
    public void setLanguage(String language, String country) {
        mLanguage = language;
        mCountry = country;
        
        if (mLanguage.endsWith("zh") && mCountry.endsWith("CN")) {
            mHelpWebView.loadUrl("file:///android_asset/EULA-Hikvision-Software-clean/cn/EULA-Hikvision-Software-clean-20170424_cn.htm");
        } else {
            mHelpWebView.loadUrl("file:///android_asset/EULA-Hikvision-Software-clean/en/EULA-Hikvision-Software-clean-20170424_en.htm");
        }
    }

    @Override
    public void setOnGoBackClickListener(Callback.OnGoBackClickListener onGoBackClickListener) {
        mOnGoBackClickListener = onGoBackClickListener;
    }

    @Override
    public boolean webViewGoBack() {
        // Returns true only when a history step was actually taken; false tells the caller there
        // is nothing left to go back to in the WebView.
        boolean bSuccess = false;
        if (mHelpWebView.canGoBack()) {
            mHelpWebView.goBack();
            bSuccess = true;
        }
        return bSuccess;
    }
}
