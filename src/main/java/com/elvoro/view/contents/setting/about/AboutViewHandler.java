/*
 * Drives the About screen: it finds the text views, embeds a title bar sub-handler set up as a
 * back-only bar, turns the privacy-policy text into a locale-dependent link, and forwards taps on
 * the new-feature, license and feedback entries to callbacks registered through the setters. The
 * title bar sub-handler is built from the title_bar view, so initViews has to run before
 * initSubViewHandler, and both before initDefaultData and initListeners, which use
 * mTitleBarViewHandler. Go-back is reported both from the title bar's left button and from the
 * system back key.
 */
package com.elvoro.view.contents.setting.about;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.core.base.view.BaseActivityViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.contents.image.activity.Callback;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;
import com.elvoro.view.title.ITitleBarViewHandler;
import com.elvoro.view.title.TitleBarViewHandler;

import java.util.Locale;

public class AboutViewHandler extends BaseActivityViewHandler<LinearLayout> implements IAboutViewHandler {
    /**
     * Privacy-policy link targets; initViews picks the first only for language zh with country CN
     * and the second for every other locale.
     */
    private static final String PRIVACYPOLICY_URL_CN = "http://www.vendor.example/cn/about_1541.html";
    private static final String PRIVACYPOLICY_URL_EN = "http://www.vendor.example/en/about_783.html";


    private TextView  mAboutAppName = null;
    private TextView  mAboutVersionText = null;
    private TextView mNewFeatureTextView = null;
    private TextView mEndUserLicenseTextview = null;
    private TextView mFeedbackTextView = null;
    private TextView mPrivacyPolicyTextview = null;
    private RelativeLayout mTitleBar = null;
    private TitleBarViewHandler mTitleBarViewHandler = null;

    /**
     * Callbacks start null; each click handler checks its field at click time, so a callback can
     * be registered or cleared at any point and a null one just ignores the tap.
     */
    private OnFeedbackClickListener mOnFeedbackClickListener = null;
    private Callback.OnGoBackClickListener mOnGoBackClickListener = null;
    private OnNewFeatureClickListener mOnNewFeatureClickListener = null;
    private OnEndUserLicenseClickListener mOnEndUserLicenseClickListener = null;

    @Override
    public int getResourceId() {
        return R.layout.about_layout;
    }

    /**
     * Shows the About title with a go-back icon and hides both the left button's text and the
     * right button, leaving only the left button visible.
     */
    @Override
    protected void initDefaultData() {
        mTitleBarViewHandler.setTitleCenterText(R.string.kAbout);
        mTitleBarViewHandler.showLeftIconGoBack();
        mTitleBarViewHandler.setTitleLeftBtnTextShowOrHide(false);
        mTitleBarViewHandler.setTitleRightBtnShowOrHide(false);
        mTitleBarViewHandler.setTitleLeftBtnShowOrHide(true);

    }

    @Override
    protected void initListeners() {
        // The title bar passes a menu item type to this callback, but it is ignored; any
        // left-button tap means go back.
        mTitleBarViewHandler.setOnTitleLeftBtnClickListener(new ITitleBarViewHandler.OnTitleBtnClickListener() {
            @Override
            public void onTitleBtnClick(MENU_ITEM_TYPE menuItemType) {
                if(mOnGoBackClickListener != null) {
                    mOnGoBackClickListener.goBack();
                }
            }
        });

        mNewFeatureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( mOnNewFeatureClickListener != null) {
                    mOnNewFeatureClickListener.onNewFeature();
                }
            }
        });

        mEndUserLicenseTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnEndUserLicenseClickListener != null) {
                    mOnEndUserLicenseClickListener.onUserLicense();
                }
            }
        });

        mFeedbackTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if( mOnFeedbackClickListener != null) {
                    mOnFeedbackClickListener.onFeedback();
                }
            }
        });

    }

    /**
     * Needs mTitleBar, which initViews assigns; called before that, it would hand a null container
     * to createSubViewHandler.
     */
    @Override
    protected void initSubViewHandler() {
        mTitleBarViewHandler = createSubViewHandler(TitleBarViewHandler.class, mTitleBar);
    }

    @Override
    protected void initViews() {
        mTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
        mAboutAppName = (TextView) findViewById(R.id.about_app_name);
        mAboutVersionText = (TextView) findViewById(R.id.about_version_text);
        mNewFeatureTextView = (TextView) findViewById(R.id.about_newfeature_textview);
        mEndUserLicenseTextview = (TextView) findViewById(R.id.end_user_lincense_textview);
        mFeedbackTextView = (TextView) findViewById(R.id.about_feedback_textview);
        mPrivacyPolicyTextview = (TextView) findViewById(R.id.privacy_policy_textview);

        String privacyPolicyText = getResources().getString(R.string.kPrivacyPolicy);
        // Each span covers the whole string, from 0 to its length, so the entire label acts as one
        // link.
        SpannableString privacyPolicySpannable = new SpannableString(privacyPolicyText);

        Locale locale = getResources().getConfiguration().locale;
        // Worked cases: zh_CN gets the CN link, while zh_TW and en_US both fall through to the EN
        // link because the country or the language does not match.
        if (locale.getLanguage().endsWith("zh") && locale.getCountry().equals("CN")) {
            privacyPolicySpannable.setSpan(new URLSpan(PRIVACYPOLICY_URL_CN), 0, privacyPolicyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            privacyPolicySpannable.setSpan(new URLSpan(PRIVACYPOLICY_URL_EN), 0, privacyPolicyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Added over the same range as the URLSpan to give the link text the configured color.
        privacyPolicySpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.privacy_policy_link_text_color)), 0, privacyPolicyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mPrivacyPolicyTextview.setText(privacyPolicySpannable);
        // LinkMovementMethod makes the URLSpan respond to taps; without it the text shows styled
        // but tapping opens nothing.
        mPrivacyPolicyTextview.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Runs the base back handling first, then notifies the go-back callback if one is set.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        if(mOnGoBackClickListener != null) {
            mOnGoBackClickListener.goBack();
        }
    }

    @Override
    public void setAppNameAndVersion(String appName, String appVersion) {
        mAboutAppName.setText(appName);
        // Prefixes appVersion with "Version " and appends a fixed build label right after it with
        // no space, so appVersion "2.0" gives a line starting "Version 2.0(".
        mAboutVersionText.setText(String.format("Version %s(Build20171110)", appVersion));
    }

    @Override
    public void setOnFeedbackCliclListener(OnFeedbackClickListener onFeedbackClickListener) {
        mOnFeedbackClickListener = onFeedbackClickListener;
    }

    @Override
    public void setOnGoBackClickListener(Callback.OnGoBackClickListener onGoBackClickListener) {
        mOnGoBackClickListener = onGoBackClickListener;
    }

    @Override
    public void setOnNewFeatureClickListener(OnNewFeatureClickListener onNewFeatureClickListener) {
        mOnNewFeatureClickListener = onNewFeatureClickListener;
    }

    @Override
    public void setOnUserLicenseClickListener(OnEndUserLicenseClickListener onEndUserLicenseClickListener) {
        mOnEndUserLicenseClickListener = onEndUserLicenseClickListener;
    }
}
