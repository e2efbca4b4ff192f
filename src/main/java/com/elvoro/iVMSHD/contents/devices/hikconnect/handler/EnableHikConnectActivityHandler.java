/*
 * Drives the verification-code screen: two code fields, a title bar with back and save icons, and
 * a disclaimer line in which one phrase links to the terms page. Save first validates the two
 * entries, then asks for the admin password in a confirm dialog, then runs
 * EnableHikConnectControl.openHikConnect with a waiting dialog shown around the request. The back
 * icon, the back key and a successful request all end in IEnableHikConnectActivity.goback, which
 * lets the host set its result. initViews must find mTitleBar before initSubViewHandler wraps it,
 * and mCloudP2PControl exists only after initDefaultData has run.
 */
package com.elvoro.iVMSHD.contents.devices.hikconnect.handler;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.core.base.view.BaseActivityViewHandler;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.contents.devices.hikconnect.IEnableHikConnectActivity;
import com.elvoro.iVMSHD.contents.devices.hikconnect.IEnableHikConnectActivityDelegate;
import com.elvoro.module.entity.SADPDevice;
import com.elvoro.view.common.ClearEditText;
import com.elvoro.view.common.CustomToast;
import com.elvoro.view.common.dialog.GlobalDialogViewHandler;
import com.elvoro.view.common.dialog.IGlobalDialogViewHandler;
import com.elvoro.view.contents.devices.DeviceConverter;
import com.elvoro.view.contents.devices.content.sadp.hikconnect.EnableHikConnectControl;
import com.elvoro.view.contents.devices.content.sadp.hikconnect.SadpConfirmDialogBuilder;
import com.elvoro.view.outInter.entity.UISADPDevice;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;
import com.elvoro.view.string.ErrorStrManager;
import com.elvoro.view.title.ITitleBarViewHandler;
import com.elvoro.view.title.TitleBarViewHandler;

public class EnableHikConnectActivityHandler extends BaseActivityViewHandler<RelativeLayout> implements IEnableHikConnectActivityDelegate {

    private RelativeLayout mTitleBar;
    private IGlobalDialogViewHandler mCustomDialogViewProxy;
    private TitleBarViewHandler mTitleBarViewHandler;
    /**
     * Host activity callback; it is null-checked before every goback call.
     */
    private IEnableHikConnectActivity mActivityProxy;
    /**
     * Set by the activity through setSADPDeviceData and used as the target device when saving.
     */
    private UISADPDevice mUISADPDevice;
    private ClearEditText mVerificationCodeEditText;
    private ClearEditText mVerificationCodeConfirmEditText;
    private TextView mDisclaimerTextView;// 云P2P免责声明;
    private EnableHikConnectControl mCloudP2PControl;
    private static final String DISCLAIMER_URL = "https://www.service.example/views/terms/termsofservice.html";


    /**
     * Unchecked generic cast: a view of the wrong type fails with ClassCastException at the
     * caller's assignment, not inside this method.
     */
    private <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public EnableHikConnectActivityHandler(IEnableHikConnectActivity currentActivityProxy) {
        this.mActivityProxy = currentActivityProxy;
    }

    @Override
    public int getResourceId() {
        return R.layout.hikconnect_enable_activity;
    }

    @Override
    protected void initDefaultData() {
        // 默认显示标题栏
        mTitleBarViewHandler.setTitleCenterText(R.string.kDeviceVerifyCode);
        mTitleBarViewHandler.showLeftIconGoBack();
        mTitleBarViewHandler.setTitleLeftBtnTextShowOrHide(false);
        mTitleBarViewHandler.showRightIconSave();
        // Created here, so a save click that reaches openHikConnect depends on initDefaultData
        // having already run.
        mCloudP2PControl = new EnableHikConnectControl();
    }

    @Override
    protected void initListeners() {
        // The back icon closes the screen as a failure, so the opener turns its Hik-Connect switch
        // back off.
        mTitleBarViewHandler.setOnTitleLeftBtnClickListener(new ITitleBarViewHandler.OnTitleBtnClickListener() {

            @Override
            public void onTitleBtnClick(MENU_ITEM_TYPE type) {
                if (mActivityProxy != null) {
                    mActivityProxy.goback(false,null);
                }
            }

        });

        // 保存修改参数
        mTitleBarViewHandler.setOnTitleRightBtnClickListener(new ITitleBarViewHandler.OnTitleBtnClickListener() {
            @Override
            public void onTitleBtnClick(MENU_ITEM_TYPE type) {
                // Declared final because the dialog callback reads it later; it holds the text at
                // the moment of the click, not at the moment the dialog is confirmed.
                final String verificationCode = mVerificationCodeEditText.getText().toString();
                String confirmCode = mVerificationCodeConfirmEditText.getText().toString();
                if (isParamsValid(verificationCode, confirmCode)) {
                    // The admin password is requested only after both codes pass isParamsValid;
                    // cancelling the dialog does nothing and leaves the screen open.
                    SadpConfirmDialogBuilder.showAdminDialog(mContext, new SadpConfirmDialogBuilder.ConfirmDialogListener() {
                        @Override
                        public void onConfirm(String pwd) {
                            openHikConnect(mUISADPDevice, verificationCode, pwd);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        });

    }

    @Override
    protected void initSubViewHandler() {
        // The title bar handler wraps mTitleBar, which initViews sets; the dialog handler is
        // attached to the root view and backs the waiting dialog.
        mTitleBarViewHandler = createSubViewHandler(TitleBarViewHandler.class, mTitleBar);
        mCustomDialogViewProxy = createSubViewHandler(GlobalDialogViewHandler.class, mRootView);
        mVerificationCodeEditText = findView(R.id.cloud_p2p_verification_edittext);
        mVerificationCodeConfirmEditText = findView(R.id.cloud_p2p_verification_confirm_edittext);
    }

    @Override
    protected void initViews() {
        mTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
        mVerificationCodeEditText = findView(R.id.cloud_p2p_verification_edittext);
        mVerificationCodeConfirmEditText = findView(R.id.cloud_p2p_verification_confirm_edittext);
        mDisclaimerTextView = findView(R.id.cloud_p2p_disclaimer);
        setDisclaimerSpan();
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first, and then the host is told the outcome was a failure.
        super.onBackPressed();
        if (mActivityProxy != null) {
            mActivityProxy.goback(false,null);
        }

    }

    /**
     * 验证重要参数有效性
     */
    private boolean isParamsValid(String verificationCode, String confirmVerificationCode) {

        // An invalid pair produces exactly one toast, with the checks made in order: empty,
        // mismatch, too short. For example, "12345" entered twice matches but is shorter than 6
        // characters, so it gets the length tip, while "123456" and "123457" stop at the mismatch
        // check.
        boolean isDataValid = true;

        if (TextUtils.isEmpty(verificationCode) || TextUtils.isEmpty(confirmVerificationCode)) {
            CustomToast.showShort(R.string.kVerifyCodeNotNull);
            isDataValid = false;
        } else {
            if (!verificationCode.equals(confirmVerificationCode)) {
                CustomToast.showShort(R.string.kVerficaitonCodeNotMatch);
                isDataValid = false;
            } else if (verificationCode.length() < 6) {
                CustomToast.showShort(R.string.kVerificationCodeLimiteTip);
                isDataValid = false;
            } else {
                isDataValid = true;
            }
        }
        return isDataValid;
    }

    public void setSADPDeviceData(UISADPDevice device) {
        mUISADPDevice = device;
    }

    private void openHikConnect(UISADPDevice device,String verificationCode, String password) {
        // The UI device is converted to an SADPDevice for each request; onPreRequest and
        // onAfterRequest bracket the call with the waiting dialog.
        mCloudP2PControl.openHikConnect(DeviceConverter.getSADPDeviceFromUI(device),verificationCode,password,new EnableHikConnectControl.OnHikConnectListener() {

            @Override
            public void onPreRequest(SADPDevice model) {
                showWaitingDialog();
            }

            @Override
            public void onAfterRequest(boolean isSucceed, int error, SADPDevice modifyDevice) {
                // The waiting dialog is dismissed before either toast is shown, whatever the
                // outcome.
                dismissWaitingDialog();
                if (!isSucceed) {
                    // ErrorStrManager maps the numeric error code to a message the user can read.
                    CustomToast.showShort(ErrorStrManager.getErrorString(error));
                } else {
                    CustomToast.showShort(R.string.kModifySucc);
                    if(null != mActivityProxy) {
                        // No device is passed back; on RESULT_OK the opener updates its own copy.
                        mActivityProxy.goback(true,null);
                    }
                }
            }

        });
    }


    /**
     * 显示正在等待对话框
     */
    private void showWaitingDialog() {
        mCustomDialogViewProxy.showWaiting();
    }

    /**
     * 关闭正在等待对话框
     */
    private void dismissWaitingDialog() {
        mCustomDialogViewProxy.dismiss();
    }


    /**
     * 设置免责声明链接
     */
    private void setDisclaimerSpan() {
        String disclaimerVerificationTip = getResources().getString(R.string.kVerificationCodeDisclaimerTip);
        String disclaimerTip = getResources().getString(R.string.kDisclaimerTip);
        // Finds the linked phrase inside the full tip text so that only that phrase becomes a
        // link.
        int startIndex = disclaimerVerificationTip.indexOf(disclaimerTip);
        // The end is startIndex plus the span length, e.g. start 10 and length 8 give the range
        // 10 to 18.
        int spanLength = disclaimerTip.length();
        SpannableString sp = new SpannableString(disclaimerVerificationTip);
        URLSpan span = new URLSpan(DISCLAIMER_URL);
        // The URL span and the colour span cover the same range; SPAN_EXCLUSIVE_EXCLUSIVE keeps
        // text inserted at either edge outside both spans.
        sp.setSpan(span, startIndex, startIndex + spanLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.privacy_policy_link_text_color)),
                startIndex, startIndex + spanLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mDisclaimerTextView.setText(sp);
        // Without LinkMovementMethod the TextView does not pass taps on to the URLSpan, so the
        // link would not open.
        mDisclaimerTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
