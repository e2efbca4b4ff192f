/*
 * Drives the create-password screen used to activate a device. The title bar has a go-back icon
 * and a save icon. Each edit to the password field is stored in mPassword and scored with
 * MobileUtility.checkPasswordLevel, and setLevle shows either an invalid hint or a weak, normal or
 * strong indicator. Save re-scores the password, checks that the confirm field matches, and only
 * then hands the password to ActivateDeviceListener. The caller drives the waiting and no-LAN
 * dialogs through the shared dialog handler. initViews must run before initSubViewHandler, because
 * the title-bar handler is built on mTitleBar.
 */
package com.elvoro.view.contents.devices.content.sadp;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsabex.mobileutility.MobileUtility;
import com.elvoro.core.base.view.BaseActivityViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.common.ClearEditText;
import com.elvoro.view.common.dialog.GlobalDialogViewHandler;
import com.elvoro.view.common.dialog.IGlobalDialogViewHandler;
import com.elvoro.view.contents.image.activity.Callback;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;
import com.elvoro.view.title.ITitleBarViewHandler;
import com.elvoro.view.title.TitleBarViewHandler;

/**
 * 激活设备Handler
 *
 */
public class ActivateDeviceViewHandler extends BaseActivityViewHandler<LinearLayout> implements
        IActivateDeviceViewHandler {

    /**
     * TitleBar
     */
    private RelativeLayout mTitleBar = null;

    /**
     * 用户名称Value
     */
    private ClearEditText mUserNameValue = null;

    /**
     * 密码EditText
     */
    private ClearEditText mPasswordEditText = null;

    /**
     * 确认密码EditText
     */
    private ClearEditText mConfirmPasswordEditText = null;

    /**
     * 密码强度
     */
    private View mLevelLayout = null;

    /**
     * 密码不合法提示TextView
     */
    private TextView mInvalidInfoTextView = null;

    /**
     * 密码强度颜色View
     */
    private TextView mPasswordLevelView = null;

    /**
     * 密码强度提示View
     */
    private TextView mPasswordTextView = null;

    /**
     * 密码不一致提示
     */
    private TextView mNotCompareTextView = null;

    /**
     * 密码变量
     */
    private String mPassword = null;

    /**
     * TitleBarViewHandler
     */
    private TitleBarViewHandler mTitleBarViewHandler = null;

    /**
     * CustomDialog
     */
    private IGlobalDialogViewHandler mCustomDialogViewProxy = null;

    /**
     * GoBack监听器
     */
    private Callback.OnGoBackClickListener mOnGoBackClickListener = null;

    /**
     * 激活设备监听器
     */
    private ActivateDeviceListener mActivateDeviceListener = null;

    @Override
    public int getResourceId() {
        return R.layout.device_manager_activate_device_activity;
    }

    @Override
    protected void initViews() {
        mTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
        // The user-name field is prefilled with "admin". Nothing in this class reads it back;
        // strength checks pass the same fixed string instead.
        mUserNameValue = (ClearEditText) findViewById(R.id.sadp_deviceedit_username_edittext);
        mUserNameValue.setText("admin");
        mPasswordEditText = (ClearEditText) findViewById(R.id.sadp_deviceedit_password_edittext);
        mConfirmPasswordEditText = (ClearEditText) findViewById(R.id.sadp_deviceedit_confirm_password_edittext);
        mInvalidInfoTextView = (TextView) findViewById(R.id.password_invalid_textview);
        mLevelLayout = (LinearLayout) findViewById(R.id.password_level_layout);
        mPasswordLevelView = (TextView) findViewById(R.id.password_level_view);
        mPasswordTextView = (TextView) findViewById(R.id.password_level_textview);
        mNotCompareTextView = (TextView) findViewById(R.id.compare_password_textview);
    }

    @Override
    protected void initSubViewHandler() {
        mTitleBarViewHandler = createSubViewHandler(TitleBarViewHandler.class, mTitleBar);
        // The dialog handler is built on the root view rather than on the title bar, and it serves
        // the waiting, dismiss and no-LAN hint calls below.
        mCustomDialogViewProxy = createSubViewHandler(GlobalDialogViewHandler.class, mRootView);
    }

    @Override
    protected void initDefaultData() {
        mTitleBarViewHandler.setTitleCenterText(R.string.kCreatePassword);
        mTitleBarViewHandler.showLeftIconGoBack();
        mTitleBarViewHandler.showRightIconSave();
        mTitleBarViewHandler.setTitleLeftBtnTextShowOrHide(false);
    }

    @Override
    protected void initListeners() {
        // Back icon: the keyboard is hidden first, then the go-back listener runs. If no listener
        // is registered, the tap only hides the keyboard.
        ITitleBarViewHandler.OnTitleBtnClickListener onBackBtnClickListener = new ITitleBarViewHandler.OnTitleBtnClickListener() {

            @Override
            public void onTitleBtnClick(MENU_ITEM_TYPE title_btn_type) {
                // 隐藏软键盘
                hideInputMethod(mTitleBar);

                if (null != mOnGoBackClickListener) {
                    mOnGoBackClickListener.goBack();
                }
            }
        };
        mTitleBarViewHandler.setOnTitleLeftBtnClickListener(onBackBtnClickListener);

        // Save runs its checks in a fixed order: strength, then the confirm match. Each failed
        // check returns early, so the activate listener is reached only when both pass.
        ITitleBarViewHandler.OnTitleBtnClickListener onSaveBtnClickListener = new ITitleBarViewHandler.OnTitleBtnClickListener() {

            @Override
            public void onTitleBtnClick(MENU_ITEM_TYPE title_btn_type) {
                // 隐藏软键盘
                hideInputMethod(mTitleBar);

                // 判断密码
                int password_level = MobileUtility.getInstance().checkPasswordLevel(mPassword,
                        "admin");
                // A score of zero or below means invalid. For example, a score of 0 shows the
                // invalid hint, hides the strength bar and stops before the compare step.
                if (password_level <= 0) {
                    // 提示密码不合法
                    setLevle(password_level);
                    return;
                }

                // A mismatch shows the hint and leaves it visible. It is cleared only after a
                // later save passes both checks.
                if (!mPassword.equals(mConfirmPasswordEditText.getText().toString())) {
                    // 提示密码不一致
                    mNotCompareTextView.setVisibility(View.VISIBLE);
                    return;
                }

                mNotCompareTextView.setVisibility(View.INVISIBLE);

                if (null != mActivateDeviceListener) {
                    mActivateDeviceListener.activateDevice(mPassword);
                }

            }
        };
        mTitleBarViewHandler.setOnTitleRightBtnClickListener(onSaveBtnClickListener);

        // The text watcher is the only place mPassword is updated. It re-scores on every edit, so
        // the indicator and the save handler both see the latest text.
        mPasswordEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                mPassword = s.toString();

                int password_level = MobileUtility.getInstance().checkPasswordLevel(mPassword,
                        "admin");
                // 提示密码合法否
                setLevle(password_level);
            }
        });

        // Re-scores on both gaining and losing focus. Before any typing, mPassword is still null
        // and is passed on as null.
        mPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                int password_level = MobileUtility.getInstance().checkPasswordLevel(mPassword,
                        "admin");
                // 提示密码合法否
                setLevle(password_level);

            }
        });
    }

    /**
     * 隐藏软键盘
     *
     * @param view
     */
    private void hideInputMethod(View view) {
        // Uses the given view's window token and skips hiding when the input method manager
        // reports it is not active.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 提示密码合法否
     *
     * @param level
     */
    private void setLevle(int level) {

        // Maps the score to UI. Zero or below shows the invalid hint and hides the strength
        // layout. Scores 1, 2 and 3 set the weak, normal and strong drawable, label and colour.
        // Any other positive score, such as 4, shows the layout but keeps whatever drawable and
        // label were set last.
        if (level <= 0) {
            // 显示密码不合法
            mInvalidInfoTextView.setVisibility(View.VISIBLE);
            // 设置密码强度不显示
            mLevelLayout.setVisibility(View.GONE);
        } else {
            // 设置密码不合法不显示
            mInvalidInfoTextView.setVisibility(View.GONE);
            // 设置密码强度显示
            mLevelLayout.setVisibility(View.VISIBLE);

            switch (level) {

            case 1:
                // 密码弱
                mPasswordLevelView.setBackgroundResource(R.drawable.password_weak_level_shape);
                mPasswordTextView.setText(R.string.kWeak);
                mPasswordTextView.setTextColor(getResources().getColor(
                        R.color.activate_password_level_weak_color));
                break;

            case 2:
                // 密码中等
                mPasswordLevelView.setBackgroundResource(R.drawable.password_normal_level_shape);
                mPasswordTextView.setText(R.string.kNormal);
                mPasswordTextView.setTextColor(getResources().getColor(
                        R.color.activate_password_level_normal_color));
                break;

            case 3:
                // 密码强
                mPasswordLevelView.setBackgroundResource(R.drawable.password_strong_level_shape);
                mPasswordTextView.setText(R.string.kStrong);
                mPasswordTextView.setTextColor(getResources().getColor(
                        R.color.activate_password_level_strong_color));
                break;

            default:
                break;
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The base handling runs first, then the go-back listener if one is set.
        super.onBackPressed();

        if (null != mOnGoBackClickListener) {
            mOnGoBackClickListener.goBack();
        }
    }

    @Override
    public void setOnGoBackClickListener(Callback.OnGoBackClickListener listener) {
        mOnGoBackClickListener = listener;
    }

    @Override
    public void setActivateDeviceListener(ActivateDeviceListener listener) {
        mActivateDeviceListener = listener;
    }

    @Override
    public void showWaitingDialog() {
        mCustomDialogViewProxy.showWaiting();
    }

    @Override
    public void dismissWaitingDialog() {
        mCustomDialogViewProxy.dismiss();
    }

    @Override
    public void showNoLanDialog() {
        // Shows the not-on-LAN hint. Confirming it invokes the go-back listener if one is set.
        mCustomDialogViewProxy.showHintText(R.string.kIsNotLAN, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != mOnGoBackClickListener) {
                    mOnGoBackClickListener.goBack();
                }
            }
        });
    }
}
