/*
 * Shows a local help page in a WebView under a title bar whose only visible control is a left
 * go-back icon. initViews prepares the WebView, and setLanguage then picks a Chinese or English
 * asset page and loads it, so setLanguage has to come after the views exist. Links tapped in the
 * page load into the same WebView, building the history that webViewGoBack walks back through.
 */
package com.elvoro.view.contents.setting.help;

import android.os.Build;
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

/**
 *
 *  Description : 帮助文档
 */
public class HelpViewHandler extends BaseActivityViewHandler<LinearLayout> implements IHelpViewHandler {

    private RelativeLayout mTitleBar;
    private TitleBarViewHandler mTitleBarViewHandler;
    private Callback.OnGoBackClickListener mOnGoBackClickListener;
    private WebView mHelpWebView;
    private String mLanguage;
    private String mCountry;

    @Override
    public int getResourceId() {
        return R.layout.help_activity;
    }

    @Override
    protected void initDefaultData() {
        mTitleBarViewHandler.setTitleCenterText(R.string.kHelp);
        mTitleBarViewHandler.showLeftIconGoBack();
        mTitleBarViewHandler.setTitleLeftBtnTextShowOrHide(false);
        mTitleBarViewHandler.setTitleRightBtnShowOrHide(false);
        mTitleBarViewHandler.setTitleLeftBtnShowOrHide(true);
    }

    @Override
    protected void initListeners() {

        mTitleBarViewHandler.setOnTitleLeftBtnClickListener(new ITitleBarViewHandler.OnTitleBtnClickListener() {
            @Override
            public void onTitleBtnClick(MENU_ITEM_TYPE menuItem) {
                if (mOnGoBackClickListener != null) {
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
        mTitleBar = (RelativeLayout)findViewById(R.id.title_bar);
        mHelpWebView = (WebView) findViewById(R.id.help_webview);
        mHelpWebView.getSettings().setJavaScriptEnabled(true);

        // setAllowUniversalAccessFromFileURLs exists only from API 16 (Jelly Bean), so older
        // devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mHelpWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        }
        mHelpWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the tapped link into this same WebView, so navigation stays on the help
                // screen and adds to the history used by webViewGoBack.
                mHelpWebView.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    @Override
    public void setLanguage(String language, String country) {
        mLanguage = language;
        mCountry = country;
        // Matching is by suffix on both parts. Language "zh" with country "CN" loads the Chinese
        // page, while "zh" with "TW" or "en" with "CN" gets the English page. Neither argument may
        // be null, since endsWith is called on each.
        if (mLanguage.endsWith("zh") && mCountry.endsWith("CN")) {
            mHelpWebView.loadUrl("file:///android_asset/cn/help.html");
        } else {
            mHelpWebView.loadUrl("file:///android_asset/en/help.html");
        }
    }

    @Override
    public void setOnGoBackClickListener(Callback.OnGoBackClickListener listener) {
        this.mOnGoBackClickListener = listener;
    }

    @Override
    public boolean webViewGoBack() {
        // Returns true after stepping one page back in the WebView history, and false when there
        // is nothing to go back to, so the caller can leave the screen instead.
        boolean ret = false;
        if (mHelpWebView.canGoBack()) {
            mHelpWebView.goBack();
            ret = true;
        }
        return ret;
    }
}
