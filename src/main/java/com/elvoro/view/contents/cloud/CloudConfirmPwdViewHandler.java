/*
 * Runs the screen that sets a password, with an extra user-name field in register mode, behind a
 * title bar with a back button. setCloudConfirmPwdUI picks the mode from a string and must be
 * called before any field text changes, because the finish-button check reads that mode. Each of
 * the three input watchers filters its field's text and then re-checks whether the finish button
 * may be enabled. Pressing finish hides the keyboard and passes the trimmed user name and both
 * passwords to the caller's listener. Back navigation from the title button or the system back key
 * goes to the go-back listener.
 */
package com.elvoro.view.contents.cloud;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.core.base.view.BaseActivityViewHandler;
import com.elvoro.core.utils.Z;
import com.elvoro.view.R;
import com.elvoro.view.common.ClearEditText;
import com.elvoro.view.common.dialog.GlobalDialogViewHandler;
import com.elvoro.view.common.dialog.IGlobalDialogViewHandler;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;
import com.elvoro.view.title.ITitleBarViewHandler;
import com.elvoro.view.title.TitleBarViewHandler;

public class CloudConfirmPwdViewHandler extends BaseActivityViewHandler<LinearLayout>
        implements ICloudConfirmPwdViewHandler {


    private static final String TAG = "CloudConfirmPwdViewHandler";

    private InputMethodManager mInputMethodManager;
    private RelativeLayout mTitleBar;
    private LinearLayout mRlUser;
    private ClearEditText mCeUser;
    private ClearEditText mCePwd1;
    private ClearEditText mCePwd2;
    private TextView mBtnFinish;
    private IGlobalDialogViewHandler mCustomDialogViewProxy;
    private TitleBarViewHandler mTitleBarViewHandler;
    private Callback.OnGoBackClickListener mOnGoBackClickListener;

    /**
     * Mode string from setCloudConfirmPwdUI; null until that call, and getFinishBtnStatus calls
     * equals on it.
     */
    private String mType;

    @Override
    protected void initDefaultData() {
        this.mTitleBarViewHandler.setTitleRightBtnShowOrHide(false);
        this.mTitleBarViewHandler.setTitleLeftBtnTextShowOrHide(false);
        this.mTitleBarViewHandler.setTitleLeftBtnShowOrHide(true);
        this.mTitleBarViewHandler.showLeftIconGoBack();
    }

    @Override
    protected void initListeners() {

        // The title's left button and onBackPressed both route to the same go-back listener, which
        // is read at click time.
        this.mTitleBarViewHandler.setOnTitleLeftBtnClickListener(new ITitleBarViewHandler.OnTitleBtnClickListener() {
            @Override
            public void onTitleBtnClick(MENU_ITEM_TYPE menu_item_type) {
                if (null != CloudConfirmPwdViewHandler.this.mOnGoBackClickListener) {
                    mOnGoBackClickListener.goBack();
                }
            }
        });

        this.mCeUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Evaluated before the filter runs, so it sees the raw text; if the filter
                // rewrites the text, the nested call triggered by setText evaluates it again.
                mBtnFinish.setEnabled(getFinishBtnStatus());

                String user = mCeUser.getText().toString();
                String newUser = Z.utils().str().usernameFilter(user);
                if (!user.equals(newUser)) {
                    // setText fires this watcher again with the filtered text; the recursion stops
                    // once the filter returns the text unchanged.
                    mCeUser.setText(newUser);
                }
                // Puts the cursor after the last character, so typing continues at the end after a
                // rewrite.
                mCeUser.setSelection(mCeUser.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        this.mCePwd1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                mBtnFinish.setEnabled(getFinishBtnStatus());

                String pwd1 = mCePwd1.getText().toString();
                // Same filter-and-rewrite pattern as the user field, using the password filter.
                String newpwd1 = Z.utils().str().passwordFilter(pwd1);
                if (!pwd1.equals(newpwd1)) {
                    mCePwd1.setText(newpwd1);
                }
                mCePwd1.setSelection(mCePwd1.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        this.mCePwd2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                mBtnFinish.setEnabled(getFinishBtnStatus());

                String pwd2 = mCePwd2.getText().toString();
                // The confirmation field gets the same password filter as the first password
                // field.
                String newpwd2 = Z.utils().str().passwordFilter(pwd2);
                if (!pwd2.equals(newpwd2)) {
                    mCePwd2.setText(newpwd2);
                }
                mCePwd2.setSelection(mCePwd2.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initSubViewHandler() {
        // Uses mTitleBar and mRootView, so initViews must have bound them first; initDefaultData
        // and initListeners in turn need the mTitleBarViewHandler created here.
        mTitleBarViewHandler = createSubViewHandler(TitleBarViewHandler.class, mTitleBar);
        mCustomDialogViewProxy = createSubViewHandler(GlobalDialogViewHandler.class, mRootView);
    }

    @Override
    protected void initViews() {
        mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
        mRlUser = (LinearLayout) findViewById(R.id.ll_cloud_confirmpwd_user);
        mCeUser = (ClearEditText) findViewById(R.id.ce_cloud_confirmpwd_user);
        mCePwd1 = (ClearEditText) findViewById(R.id.ce_cloud_confirmpwd_pwd1);
        mCePwd2 = (ClearEditText) findViewById(R.id.ce_cloud_confirmpwd_pwd2);
        mBtnFinish = (TextView) findViewById(R.id.btn_cloud_confirmpwd_finish);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (null != mOnGoBackClickListener) {
            mOnGoBackClickListener.goBack();
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.cloud_confirm_password;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public IGlobalDialogViewHandler getGlobalDialogViewHandler() {
        return this.mCustomDialogViewProxy;
    }

    @Override
    public void setCloudConfirmPwdUI(String type) {

        this.mType = type;

        // Any other mode string leaves the title and user row as they were, yet the button still
        // follows the two-password rule below.
        if (this.mType.equals("OBLATIX_REGISTER")) {
            this.mTitleBarViewHandler.setTitleCenterText(R.string.kSetAccountInfo);
            this.mRlUser.setVisibility(View.VISIBLE);
        } else if (this.mType.equals("OBLATIX_FORGET_PWD")) {
            this.mTitleBarViewHandler.setTitleCenterText(R.string.kSetPassword);
            this.mRlUser.setVisibility(View.GONE);
        }
        // Refreshes the button now, because the fields may already hold text when the mode is set.
        this.mBtnFinish.setEnabled(getFinishBtnStatus());
    }

    @Override
    public void setOnFinishBtnClickListener(final OnFinishBtnClickListener listener) {
        this.mBtnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Values are trimmed here but not checked; the user name is passed even when its
                // row is hidden, so in forget-password mode it is whatever the hidden field holds.
                String user = mCeUser.getText().toString().trim();
                String pwd1 = mCePwd1.getText().toString().trim();
                String pwd2 = mCePwd2.getText().toString().trim();

                if (null != listener) {
                    listener.onClick(user, pwd1, pwd2);
                }
            }
        });
    }

    @Override
    public void setOnGoBackClickListener(Callback.OnGoBackClickListener listener) {
        this.mOnGoBackClickListener = listener;
    }

    /**
     * Enables finish only when each required field is non-blank after trimming: register mode
     * needs user, pwd1 and pwd2, every other mode only pwd1 and pwd2. For example, in register
     * mode with user "a", pwd1 "  " and pwd2 "b", pwd1 trims to empty, so the result is false.
     */
    private boolean getFinishBtnStatus() {
        boolean isEnabled = true;
        if (this.mType.equals("OBLATIX_REGISTER")) {
            String user = mCeUser.getText().toString().trim();
            String pwd1 = mCePwd1.getText().toString().trim();
            String pwd2 = mCePwd2.getText().toString().trim();

            if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
                isEnabled = false;
            } else {
                isEnabled = true;
            }
        } else {
            String pwd1 = mCePwd1.getText().toString().trim();
            String pwd2 = mCePwd2.getText().toString().trim();

            if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
                isEnabled = false;
            } else {
                isEnabled = true;
            }
        }

        return isEnabled;
    }
}
