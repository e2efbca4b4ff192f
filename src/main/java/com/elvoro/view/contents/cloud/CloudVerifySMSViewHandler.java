/*
 * Runs the code-entry screen for SMS or email verification, where the user types the code received
 * and presses Finish. Finish is enabled only while the trimmed code is non-empty. This state is
 * computed once in initDefaultData and again on every edit. The get-new-code button's enabled
 * state and text are left entirely to the caller, which also receives the trimmed code through the
 * finish listener. mTitleBarViewHandler comes from initSubViewHandler and must exist before
 * initDefaultData and initListeners use it.
 */
package com.elvoro.view.contents.cloud;

import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.core.base.view.BaseActivityViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.common.ClearEditText;
import com.elvoro.view.common.dialog.GlobalDialogViewHandler;
import com.elvoro.view.common.dialog.IGlobalDialogViewHandler;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;
import com.elvoro.view.title.ITitleBarViewHandler;
import com.elvoro.view.title.TitleBarViewHandler;

public class CloudVerifySMSViewHandler extends BaseActivityViewHandler<LinearLayout> implements ICloudVerifySMSViewHandler {
    private static final String TAG = CloudVerifySMSViewHandler.class.getSimpleName();

    private RelativeLayout mTitleBar;
    private ClearEditText mCeCode;         // 输入的验证码
    private TextView mBtnGetNewCode;       // 获取新的验证码
    private TextView mTvInput;             // 输入验证码提示
    private TextView mTvPhone;             // 手机号码提示
    private TextView mBtnFinish;           // 完成按钮

    private TitleBarViewHandler mTitleBarViewHandler;
    private Callback.OnGoBackClickListener mOnGoBackClickListener;

    private IGlobalDialogViewHandler mCustomDialogViewProxy;

    @Override
    public int getResourceId() {
        return R.layout.cloud_verify_sms;
    }

    @Override
    protected void initViews() {
        mTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
        mCeCode = (ClearEditText) findViewById(R.id.ce_cloud_verifysms_code);
        mBtnGetNewCode = (TextView) findViewById(R.id.btn_cloud_verifysms_get_code);
        mTvInput = (TextView) findViewById(R.id.tv_cloud_verifysms_input);
        mTvPhone = (TextView) findViewById(R.id.tv_cloud_verifysms_number);
        mBtnFinish = (TextView) findViewById(R.id.btn_cloud_verifysms_confirm);
    }

    @Override
    protected void initDefaultData() {
        // 只显示左上角返回按钮
        mTitleBarViewHandler.setTitleRightBtnShowOrHide(false);
        mTitleBarViewHandler.setTitleLeftBtnTextShowOrHide(false);
        mTitleBarViewHandler.setTitleLeftBtnShowOrHide(true);
        mTitleBarViewHandler.showLeftIconGoBack();
        // Sets the starting Finish state before any text change happens; with the field still
        // empty, Finish starts disabled.
        setFinishBtnState();
    }

    @Override
    protected void initListeners() {
        // 左上角返回键
        mTitleBarViewHandler.setOnTitleLeftBtnClickListener(new ITitleBarViewHandler.OnTitleBtnClickListener() {
            @Override
            public void onTitleBtnClick(MENU_ITEM_TYPE type) {
                if (mOnGoBackClickListener != null) {
                    mOnGoBackClickListener.goBack();
                }
            }
        });

        // 验证码文本框
        mCeCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit of the code, including clearing it, re-evaluates Finish.
                setFinishBtnState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void initSubViewHandler() {
        mTitleBarViewHandler = createSubViewHandler(TitleBarViewHandler.class, mTitleBar);
        // The dialog handler is attached to the root view and exposed through
        // getGlobalDialogViewHandler.
        mCustomDialogViewProxy = createSubViewHandler(GlobalDialogViewHandler.class, mRootView);
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first, then the go-back callback, if set, fires too.
        super.onBackPressed();
        if (mOnGoBackClickListener != null) {
            mOnGoBackClickListener.goBack();
        }
    }

    @Override
    public IGlobalDialogViewHandler getGlobalDialogViewHandler() {
        return mCustomDialogViewProxy;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setCloudVerifySMSUI(boolean isPhone) {
        // isPhone picks the SMS or the email strings for the title, the field hint and the prompt.
        // Only the prompt text is set here; this class never changes its visibility.
        if (isPhone) {
            mTitleBarViewHandler.setTitleCenterText(R.string.kSMSVerifyCode);       // 顶部标题
            mCeCode.setHint(R.string.kSMSVerifyCode);                               // 验证码输入框默认提示
            mTvInput.setText(R.string.kInputSMSVerifyCodePrompt);                   // 输入验证码提示
        } else {
            mTitleBarViewHandler.setTitleCenterText(R.string.kEmailVerifyCode);
            mCeCode.setHint(R.string.kEmailVerifyCode);
            mTvInput.setText(R.string.kInputEmailVerifyCodePrompt);
        }
    }

    @Override
    public void setGetCodeBtnEnabled(boolean isEnabled) {
        // This screen keeps no countdown state, so the caller's value is applied directly with no
        // check of the field contents.
        mBtnGetNewCode.setEnabled(isEnabled);
    }

    @Override
    public void setGetCodeBtnText(String text) {
        mBtnGetNewCode.setText(text);
    }

    /**
     * 设置「获取验证码」按钮的点击事件
     */
    @Override
    public void setOnGetCodeBtnClickListener(final ICloudVerifySMSViewHandler.OnClickListener listener) {
        mBtnGetNewCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets no arguments; requesting a new code does not depend on the
                // field contents.
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    @Override
    public void setOnFinishBtnClickListener(final ICloudVerifySMSViewHandler.OnFinishBtnClickListener listener) {
        mBtnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is read and trimmed at click time, e.g. " 1234 " is passed as "1234". A
                // null listener makes the click do nothing.
                String code = mCeCode.getText().toString().trim();
                if (listener != null) {
                    listener.onClick(code);
                }
            }
        });
    }

    @Override
    public void setOnGoBackClickListener(Callback.OnGoBackClickListener onGoBackClickListener) {
        this.mOnGoBackClickListener = onGoBackClickListener;
    }

    /**
     * 判断「完成」按钮 是否可点击
     */
    private void setFinishBtnState() {
        String code = mCeCode.getText().toString().trim();
        // TextUtils.isEmpty on the trimmed text treats whitespace-only input as empty, so "  "
        // keeps Finish disabled.
        if (TextUtils.isEmpty(code)) {
            mBtnFinish.setEnabled(false);
        } else {
            mBtnFinish.setEnabled(true);
        }
    }
}
