/*
 * Collects login input from its widgets and hands it to listeners the caller registers; it holds
 * no login logic of its own. initViews finds the widgets, initListeners wires the clicks and the
 * server check box, and initDefaultData reads widgets initViews found, so it must run after it. A
 * click reaches onClick, which matches the view by identity and fires the matching listener only
 * if one is set. The caller drives the image code row through the set...Visibility and
 * setImageCodeIvDrawable methods, and that row's visibility also decides whether onClick sends a
 * code.
 */
package com.elvoro.view.contents.cloud;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.common.ClearEditText;
import com.elvoro.view.common.dialog.widget.CustomDialog;

/**
 * Login panel shown inside a frame of the cloud tab: optional server address, account, password,
 * an image verification code row shown on demand, and the login, forget-password and register
 * buttons.
 */
public class CloudLoginViewHandler extends BaseViewHandler<FrameLayout>
        implements View.OnClickListener
        , ICloudLoginViewHandler {

    private static final String TAG = "CloudLoginViewHandler";

    private CheckBox mCbServer;
    private RelativeLayout mRlAddress;
    private ClearEditText mCeAddress;
    private ClearEditText mCeAccount;
    private ClearEditText mCePassword;
    private RelativeLayout mRlImageVerify;
    private ClearEditText mCeImageCode;
    private ImageView mIvImageCode;
    private ProgressBar mPbImageCode;
    private TextView mBtnLogin;
    private TextView mTvForget;
    private TextView mTvRegister;

    /**
     * Every listener may stay null; each call site checks first, so an unset listener just leaves
     * its button doing nothing.
     */
    private OnServerSelectListener mServerSelectListener;
    private ICloudLoginViewHandler.OnClickListener mVerifyCodeImgListener;
    private OnForgetBtnClickListener mForgetListener;
    private ICloudLoginViewHandler.OnClickListener mRegisterListener;
    private OnLoginBtnClickListener mLoginListener;
    private ICloudLoginViewHandler.OnClickListener mVerifyNowListener;

    public CloudLoginViewHandler(@NonNull FrameLayout viewProxy) {
        super(viewProxy);
    }

    @Override
    protected void initViews() {
        // The casts fix the widget type each id must have in the layout; a different type throws
        // ClassCastException here.
        this.mCbServer = (CheckBox) findViewById(R.id.cb_cloud_login_server);
        this.mRlAddress = (RelativeLayout) findViewById(R.id.rl_cloud_login_address);
        this.mCeAddress = (ClearEditText) findViewById(R.id.ce_cloud_login_address);
        this.mCeAccount = (ClearEditText) findViewById(R.id.ce_cloud_login_account);
        this.mCePassword = (ClearEditText) findViewById(R.id.ce_cloud_login_password);
        this.mRlImageVerify = (RelativeLayout) findViewById(R.id.rl_cloud_login_image_verify);
        this.mCeImageCode = (ClearEditText) findViewById(R.id.ce_cloud_login_image_code);
        this.mIvImageCode = (ImageView) findViewById(R.id.iv_cloud_login_image_code);
        this.mPbImageCode = (ProgressBar) findViewById(R.id.pb_cloud_login_image_code);
        this.mBtnLogin = (TextView) findViewById(R.id.btn_cloud_login_login);
        this.mTvForget = (TextView) findViewById(R.id.tv_cloud_login_forget);
        this.mTvRegister = (TextView) findViewById(R.id.tv_cloud_login_register);
    }

    @Override
    protected void initListeners() {
        this.mBtnLogin.setOnClickListener(this);
        this.mTvForget.setOnClickListener(this);
        this.mTvRegister.setOnClickListener(this);
        this.mIvImageCode.setOnClickListener(this);
        // setChecked in setSelectServerState also reaches this listener when the state really
        // changes, so a programmatic check updates the address row and notifies the listener too.
        this.mCbServer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The address row is only editable while a server of one's own is selected.
                mRlAddress.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (null != mServerSelectListener) {
                    mServerSelectListener.onServerSelected(isChecked);
                }
            }
        });
    }

    @Override
    protected void initDefaultData() {
        // The image code row appears only when the caller asks for a code.
        this.mRlImageVerify.setVisibility(View.GONE);
        this.mPbImageCode.setVisibility(View.GONE);
        // Matches the address row to the box's starting state, because the change listener fires
        // only on later changes.
        this.mRlAddress.setVisibility(mCbServer.isChecked() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, so only the four views wired in initListeners reach a
        // listener; any other view falls through without effect.
        if (v == mBtnLogin) {
            if (null != mLoginListener) {
                // The code is only sent while its row is shown.
                String code = mRlImageVerify.getVisibility() == View.VISIBLE ? getText(mCeImageCode) : "";
                // Account and code are trimmed by getText, but the password is passed untrimmed,
                // so spaces at its ends are kept.
                mLoginListener.onLogin(getText(mCeAccount), mCePassword.getText().toString(), code);
            }
        } else if (v == mTvForget) {
            if (null != mForgetListener) {
                // Passes the trimmed account, which may be empty; nothing is validated here.
                mForgetListener.onForget(getText(mCeAccount));
            }
        } else if (v == mTvRegister) {
            if (null != mRegisterListener) {
                mRegisterListener.onClick();
            }
        } else if (v == mIvImageCode) {
            if (null != mVerifyCodeImgListener) {
                mVerifyCodeImgListener.onClick();
            }
        }
    }

    /**
     * Trims whitespace at both ends, so " bob " yields "bob".
     */
    private static String getText(ClearEditText editText) {
        return editText.getText().toString().trim();
    }

    @Override
    public int getImageVerifyRlVisibility() {
        // initDefaultData and setImageVerifyRlVisibility set only View.VISIBLE or View.GONE on
        // this row.
        return this.mRlImageVerify.getVisibility();
    }

    @Override
    public void setImageCodeIvDrawable(Drawable drawable) {
        this.mIvImageCode.setImageDrawable(drawable);
    }

    @Override
    public void setImageCodeIvVisibility(boolean visible) {
        // INVISIBLE keeps the image's space in the row while hidden, unlike GONE.
        this.mIvImageCode.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setImageVerifyRlVisibility(boolean visible) {
        this.mRlImageVerify.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Hiding the row also clears the typed code, so a stale code is not still there when the
        // row is shown again; while hidden, onClick sends an empty code anyway.
        if (!visible) {
            this.mCeImageCode.setText("");
        }
    }

    @Override
    public void setLoadingImgCodePbVisibility(boolean visible) {
        this.mPbImageCode.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLoginInfo(String address, String account, String password) {
        // All three fields are overwritten, the address too, even while its row is hidden.
        this.mCeAddress.setText(address);
        this.mCeAccount.setText(account);
        this.mCePassword.setText(password);
    }

    @Override
    public void showSmsVerifyCodeDialog() {
        // The verify-now listener fires only on the positive button; cancel just closes the dialog.
        CustomDialog.Builder dialog = new CustomDialog.Builder(mContext);
        dialog.setTitle(R.string.kPrompt);
        dialog.setMessage(R.string.kLoginNeedSMSVerify);
        dialog.setPositiveButton(R.string.kVerifyNow, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses first, then notifies, so the dialog closes whether or not a listener
                // is set.
                dialog.dismiss();
                if (null != mVerifyNowListener) {
                    mVerifyNowListener.onClick();
                }
            }
        })
                .setNegativeButton(R.string.kCancel, null)
                .show();
    }

    @Override
    public void setOnServerSelectListener(OnServerSelectListener listener) {
        this.mServerSelectListener = listener;
    }

    @Override
    public void setOnVerifyCodeImgClickListener(ICloudLoginViewHandler.OnClickListener listener) {
        this.mVerifyCodeImgListener = listener;
    }

    @Override
    public void setOnForgetBtnClickListener(OnForgetBtnClickListener listener) {
        this.mForgetListener = listener;
    }

    @Override
    public void setOnRegisterBtnClickListener(ICloudLoginViewHandler.OnClickListener listener) {
        this.mRegisterListener = listener;
    }

    @Override
    public void setOnLoginBtnClickListener(OnLoginBtnClickListener listener) {
        this.mLoginListener = listener;
    }

    @Override
    public void setOnVerifyNowBtnClickListener(ICloudLoginViewHandler.OnClickListener listener) {
        this.mVerifyNowListener = listener;
    }

    @Override
    public void setSelectServerState(boolean enable, boolean check) {
        // Because setChecked can fire the change listener, calling this may update the address row
        // and notify mServerSelectListener even while the box is being disabled.
        this.mCbServer.setEnabled(enable);
        this.mCbServer.setChecked(check);
    }
}
