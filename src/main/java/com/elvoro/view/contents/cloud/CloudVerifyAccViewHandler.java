/*
 * Runs the account-verification screen, where the user enters a phone number or email plus a
 * verification code. The handler keeps the "get code" button enabled only when there is an account
 * and no countdown is running, and the "next" button enabled only when both fields are filled. The
 * caller sets up the screen through setCloudVerifyAccUI and registers click listeners, which
 * receive the trimmed field text. The caller also runs the countdown through setIsCountingDown,
 * setGetCodeBtnText and setGetCodeBtnEnabled. mTitleBarViewHandler is assigned only in
 * initSubViewHandler, so that call has to happen before initDefaultData and initListeners use it.
 */
package com.elvoro.view.contents.cloud;

import android.content.res.Configuration;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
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

public class CloudVerifyAccViewHandler extends BaseActivityViewHandler<LinearLayout> implements ICloudVerifyAccViewHandler {
    private static final String TAG = CloudVerifyAccViewHandler.class.getSimpleName();

    private RelativeLayout mTitleBar;
    private ClearEditText mCePhone;        // 输入的电话号码
    private ClearEditText mCeCode;         // 输入的验证码
    private TextView mBtnGetCode;          // 获取验证码按钮
    private TextView mBtnNext;             // 下一步按钮
    private TextView mTvInput;             // 输入验证码提示
    private TextView mTvPhone;             // 手机号码提示

    /**
     * Set only from outside through setIsCountingDown. While it is true, setGetCodeBtnState keeps
     * the get-code button disabled even when an account is typed, so editing the phone field
     * cannot re-enable it mid-countdown.
     */
    private boolean mIsCountingDown;       // 验证码按钮是否正在倒计时
    private TitleBarViewHandler mTitleBarViewHandler;
    /**
     * Shared by the title-bar back button and the system back key. It may be null, so every use is
     * null-checked.
     */
    private Callback.OnGoBackClickListener mOnGoBackClickListener;

    private IGlobalDialogViewHandler mCustomDialogViewProxy;

    @Override
    public int getResourceId() {
        return R.layout.cloud_verify_account;
    }

    @Override
    protected void initViews() {
        mTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
        mCePhone = (ClearEditText) findViewById(R.id.ce_cloud_verifyacc_number);
        mCeCode = (ClearEditText) findViewById(R.id.ce_cloud_verifyacc_code);
        mBtnGetCode = (TextView) findViewById(R.id.btn_cloud_verifyacc_get_code);
        mBtnNext = (TextView) findViewById(R.id.btn_cloud_verifyacc_next);
        mTvInput = (TextView) findViewById(R.id.tv_cloud_verifyacc_input);
        mTvPhone = (TextView) findViewById(R.id.tv_cloud_verifyacc_number);

        // 一开始文本提示是不显示的
        mTvInput.setVisibility(View.INVISIBLE);
        // INVISIBLE keeps the prompts' space in the layout, while setPhoneTvVisibility(false) and
        // setInputTvVisibility(false) use GONE and collapse it.
        mTvPhone.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initDefaultData() {
        // 只显示左上角返回按钮
        mTitleBarViewHandler.setTitleRightBtnShowOrHide(false);
        mTitleBarViewHandler.setTitleLeftBtnTextShowOrHide(false);
        mTitleBarViewHandler.setTitleLeftBtnShowOrHide(true);
        mTitleBarViewHandler.showLeftIconGoBack();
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

        // 手机号码编辑框
        mCePhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the account field re-evaluates both buttons and hides both prompts,
                // because the prompts describe the account that was entered before the edit.
                setGetCodeBtnState();
                setNextBtnState();
                mTvInput.setVisibility(View.INVISIBLE);
                mTvPhone.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() <= 0) {
                    mTvInput.setVisibility(View.INVISIBLE);
                    mTvPhone.setVisibility(View.INVISIBLE);
                }
            }
        });

        // 验证码编辑框
        mCeCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The code field only affects "next"; the get-code button depends on the account
                // field alone.
                setNextBtnState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void initSubViewHandler() {
        // mTitleBar must already have been found by initViews, since it is the view the title-bar
        // handler is attached to.
        mTitleBarViewHandler = createSubViewHandler(TitleBarViewHandler.class, mTitleBar);
        mCustomDialogViewProxy = createSubViewHandler(GlobalDialogViewHandler.class, mRootView);
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first, then the go-back callback fires as well.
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

    /**
     * 根据是手机还是邮箱 修改UI界面的 文本提示
     */
    @Override
    public void setCloudVerifyAccUI(String verifyType, boolean isPhone, String account) {
        // 新用户注册
        if (verifyType != null && verifyType.equals("OBLATIX_REGISTER")) {
            // 顶部标题
            mTitleBarViewHandler.setTitleCenterText(R.string.kRegistNewAccount);

            // In phone mode the field switches to the phone keypad and caps input at 11
            // characters; setFilters replaces any filters already on the field. The email branch
            // only changes the hint.
            if (isPhone) {
                mCePhone.setHint(R.string.kPhoneNum);                           // 输入框 默认提示
                mCePhone.setInputType(InputType.TYPE_CLASS_PHONE);
                mCePhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});   // 最大长度 11 位
            } else {
                mCePhone.setHint(R.string.kEmail);
            }
        }

        // 忘记密码
        if (verifyType != null && verifyType.equals("OBLATIX_FORGET_PWD")) {
            // 顶部标题
            mTitleBarViewHandler.setTitleCenterText(R.string.kForgetPassword);

            // The hint joins two strings with "/", so with a user-name string "Name" and a phone
            // string "Phone" it reads "Name/Phone". A verifyType matching neither branch leaves
            // the title and hint unchanged.
            if (isPhone) {
                mCePhone.setHint(mContext.getResources().getString(R.string.kUserName) + "/" + mContext.getResources().getString(R.string.kPhoneNum));
            } else {
                mCePhone.setHint(mContext.getResources().getString(R.string.kUserName) + "/" + mContext.getResources().getString(R.string.kEmail));
            }
        }

        // setText goes through the account TextWatcher, which recomputes the buttons and hides the
        // prompts. The prompt text set here therefore stays hidden until the caller calls
        // setInputTvVisibility(true).
        if (account != null && !account.equals("")) {
            mCePhone.setText(account);
            if (isPhone) {
                mTvInput.setText(getResources().getString(R.string.kInputSMSVerifyCodePrompt));
            } else {
                mTvInput.setText(getResources().getString(R.string.kInputEmailVerifyCodePrompt));
            }
        }

        // 判断 「获取验证码」按钮 和 「下一步」按钮，是否可点击
        setGetCodeBtnState();
        setNextBtnState();
    }

    /**
     * 判断 「获取验证码」按钮 是否可点击
     */
    private void setGetCodeBtnState() {
        // Trimming makes whitespace count as empty. For example, "   " disables the button, and so
        // does "13800000000" while a countdown is running.
        if (mIsCountingDown || TextUtils.isEmpty(mCePhone.getText().toString().trim())) {
            mBtnGetCode.setEnabled(false);
        } else {
            mBtnGetCode.setEnabled(true);
        }
    }

    /**
     * 输入或删除时，判断 「下一步」按钮 是否可点击
     */
    private void setNextBtnState() {
        String phone = mCePhone.getText().toString().trim();
        String code = mCeCode.getText().toString().trim();
        // Both trimmed fields must be non-empty. For example, account "abc" with code " " leaves
        // "next" disabled.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)) {
            mBtnNext.setEnabled(true);
        } else {
            mBtnNext.setEnabled(false);
        }
    }

    @Override
    public void setGetCodeBtnEnabled(boolean isEnable) {
        // Enabling goes through setGetCodeBtnState, so it still respects the countdown flag and an
        // empty account field. The caller must clear the countdown with setIsCountingDown(false)
        // first, or the button stays disabled. Disabling is applied unconditionally.
        if (isEnable) {
            setGetCodeBtnState();
        } else {
            mBtnGetCode.setEnabled(isEnable);
        }
    }

    @Override
    public void setGetCodeBtnText(String text) {
        mBtnGetCode.setText(text);
    }

    @Override
    public void setIsCountingDown(boolean isCountingDown) {
        mIsCountingDown = isCountingDown;
    }

    @Override
    public void setOnGetCodeBtnClickListener(final ICloudVerifyAccViewHandler.OnGetCodeBtnClickListener listener) {
        mBtnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = mCePhone.getText().toString().trim();
                if (listener != null) {
                    listener.onClick(phone);
                }
            }
        });
    }

    @Override
    public void setOnNextBtnClickListener(final ICloudVerifyAccViewHandler.OnNextBtnClickListener listener) {
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are read and trimmed at click time. Since "next" is enabled only
                // when both are non-empty, an enabled click passes two non-empty strings.
                String phone = mCePhone.getText().toString().trim();
                String code = mCeCode.getText().toString().trim();
                if (listener != null) {
                    listener.onClick(phone, code);
                }
            }
        });
    }

    @Override
    public void setPhoneTvText(String text) {
        mTvPhone.setText(text);
    }

    @Override
    public void setPhoneTvVisibility(boolean isPhoneTvVisibility) {
        // false maps to GONE, not the INVISIBLE used in initViews and in the account watcher, so
        // hiding through here also removes the prompt's layout space.
        mTvPhone.setVisibility(isPhoneTvVisibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setInputTvText(String text) {
        mTvInput.setText(text);
    }

    @Override
    public void setInputTvVisibility(boolean isInputTvVisibility) {
        mTvInput.setVisibility(isInputTvVisibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setOnGoBackClickListener(Callback.OnGoBackClickListener onGoBackClickListener) {
        this.mOnGoBackClickListener = onGoBackClickListener;
    }
}
