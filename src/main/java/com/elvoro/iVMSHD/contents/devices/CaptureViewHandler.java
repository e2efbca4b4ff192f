/*
 * Drives the QR-code scan screen: it binds the two header buttons and the viewfinder from the
 * layout, builds a password dialog once during view setup, and forwards clicks to listeners that
 * the owning screen registers. A scanned code reaches showVerifyDialog, which stores the code
 * string, opens the dialog and stops the camera. Confirming checks the typed password against that
 * stored string through QRCodeConfigBusiness, and on a match hands the password to gotoScanResult.
 * Cancelling, or a matching confirm, clears the field and the hint, and cancelling also restarts
 * the camera. Waiting, error and hint dialogs go through a sub-handler, and the error and hint
 * paths stop the camera first.
 */
package com.elvoro.iVMSHD.contents.devices;

import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.core.base.view.BaseActivityViewHandler;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.contents.devices.qrcode.QRCodeConfigBusiness;
import com.elvoro.view.common.ClearEditText;
import com.elvoro.view.common.dialog.GlobalDialogViewHandler;
import com.elvoro.view.common.dialog.IGlobalDialogViewHandler;
import com.elvoro.view.common.dialog.widget.CustomDialog;
import com.elvoro.view.contents.image.activity.Callback;
import com.zijunlin.Zxing.Demo.view.ViewfinderView;

public class CaptureViewHandler extends
        BaseActivityViewHandler<RelativeLayout> implements ICaptureViewHandler {

    private ImageView mLeftBtn;
    private IGlobalDialogViewHandler mCustomDialogViewProxy;
    private View mEditTextDialogView;
    private TextView mVerifyHintTextView;
    private ViewfinderView mViewfinderView;

    private CustomDialog mEditTextDialog;
    private ClearEditText mExitTextView;
    private ImageView mRightBtn;
    private OnButtonClickListener mOnButtonClickListener;
    private OnOpenOrCloseCameraListener mOpenOrCloseCameraListener;
    /**
     * Code string from the latest showVerifyDialog call that opened the dialog; the confirm
     * handler checks the password against it, so it is set before the dialog is shown.
     */
    private String mQRCodeInfoStr;
    private Callback.OnGoBackClickListener mOnGoBackClickListener;
    /**
     * Caps the password field at 16 characters; the same figure sets the field's width in
     * createVerifyDialog.
     */
    private static final int MAX_ENTER_LENGTH = 16;

    @Override
    public int getResourceId() {
        return R.layout.device_manager_scan_qrcode_activity;
    }

    @SuppressWarnings("deprecation")
    private void createVerifyDialog() {
        // setFilters replaces any filters already on the field, so after this only the
        // 16-character length limit applies.
        mExitTextView
                .setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                        MAX_ENTER_LENGTH) });
        // Width is text size times 16, so a 40 px text size gives a 640 px field.
        mExitTextView.setWidth((int) (mExitTextView.getTextSize() * 16));

        mEditTextDialog = new CustomDialog.Builder(getContext())
                .setTitle(R.string.kPrompt)
                .setContentView(mEditTextDialogView)
                .setPositiveButtonNotCancel(R.string.kConfirm,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                String password = mExitTextView.getText()
                                        .toString();
                                // An empty entry shakes the field and shows the placeholder hint
                                // in red, then returns before the password check, so the checker
                                // never sees an empty string.
                                if (TextUtils.isEmpty(password)) {
                                    mExitTextView.setShakeAnimation();
                                    mVerifyHintTextView.setText(
                                            R.string.kPasswordPlaceHolder);
                                    mVerifyHintTextView.setTextColor(
                                            getResources().getColor(
                                                    R.color.main_red_color));
                                    return;
                                } else {
                                    // Compares the typed password with the stored code string; a
                                    // mismatch shakes the field and turns the hint red, the same
                                    // as an empty entry.
                                    boolean bflag = QRCodeConfigBusiness
                                            .getInstance()
                                            .checkQRCodePwd(mQRCodeInfoStr,
                                                    password);
                                    if (!bflag) {
                                        mExitTextView.setShakeAnimation();
                                        mVerifyHintTextView.setText(
                                                R.string.kPasswordIllegal);

                                        mVerifyHintTextView.setTextColor(
                                                getResources().getColor(
                                                        R.color.main_red_color));
                                        return;
                                    } else {
                                        // The password is already held in a local variable, so
                                        // clearing the field in reSet afterwards does not change
                                        // what gotoScanResult receives; only this path cancels the
                                        // dialog itself.
                                        mOnButtonClickListener
                                                .gotoScanResult(password);
                                        reSet();
                                        dialog.cancel();
                                    }
                                }
                            }
                        })
                .setNegativeButton(R.string.kCancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // showVerifyDialog stopped the camera when it opened this dialog,
                                // so cancelling restarts it; the null check covers a screen that
                                // never registered a camera listener.
                                if (mOpenOrCloseCameraListener != null) {
                                    mOpenOrCloseCameraListener.startCamera();
                                }
                                reSet();
                            }
                        })
                .create();
    }

    /**
     * Returns the dialog to its starting state, with empty text and the default hint in black, so
     * a red error hint from a wrong entry does not carry over to the next scan.
     */
    private void reSet() {
        mExitTextView.setText("");
        mVerifyHintTextView.setText(R.string.kVerifyQRCodeHint);
        mVerifyHintTextView.setTextColor(getResources().getColor(
                R.color.main_text_black_color));
    }

    @Override
    public void dismissWaitingDialog() {
        mCustomDialogViewProxy.dismiss();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initSubViewHandler() {
        // The dialog proxy is built on the root view; showWaitingDialog, dismissWaitingDialog,
        // showErrorDialog and showHintDialog all call it, so they depend on it having been created
        // here.
        mCustomDialogViewProxy = (IGlobalDialogViewHandler) createSubViewHandler(GlobalDialogViewHandler.class,
                this.mRootView);
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return mViewfinderView;
    }

    @Override
    protected void initListeners() {
        // Both buttons only forward to the registered OnButtonClickListener; a click before one is
        // set does nothing.
        mLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onLeftBtnClick();
                }
            }
        });

        mRightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onRightBtnClick();
                }
            }
        });
    }

    @Override
    protected void initViews() {
        mLeftBtn = (ImageView) findViewById(R.id.capture_left_button);
        mRightBtn = (ImageView) findViewById(R.id.capture_right_button);
        mViewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

        // The dialog content is inflated with no parent and kept in a field, because
        // createVerifyDialog passes it to the dialog builder.
        mEditTextDialogView = View.inflate(getContext(),
                R.layout.common_dialog_verify_editview_layout, null);
        mExitTextView = (ClearEditText) mEditTextDialogView
                .findViewById(R.id.edit_text);
        // The password variation masks the typed characters.
        mExitTextView.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mVerifyHintTextView = (TextView) mEditTextDialogView
                .findViewById(R.id.text_view_hint);
        // Must follow the lookups above, because createVerifyDialog uses mExitTextView and
        // mEditTextDialogView immediately.
        createVerifyDialog();

    }


    @Override
    public void onBackPressed() {

        // The base back handling runs before the go-back listener is told.
        super.onBackPressed();

        if (mOnGoBackClickListener != null) {
            mOnGoBackClickListener.goBack();
        }
    }

    @Override
    public void setOnButtonClickListener(
            OnButtonClickListener onButtonClickListener) {
        mOnButtonClickListener = onButtonClickListener;

    }

    @Override
    public void setOnGoBackClickListener(
            Callback.OnGoBackClickListener onGoBackClickListener) {

        mOnGoBackClickListener = onGoBackClickListener;

    }

    @Override
    public void setOnOpenOrCloseCameraListener(
            OnOpenOrCloseCameraListener openOrCloseCameraListener) {
        mOpenOrCloseCameraListener = openOrCloseCameraListener;

    }

    @Override
    public void showErrorDialog(String str) {
        // The camera stops before the message appears; pressing the dialog button cancels the
        // dialog and starts the camera again.
        if (mOpenOrCloseCameraListener != null) {
            mOpenOrCloseCameraListener.stopCamera();
        }

        mCustomDialogViewProxy.showHintText(str, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                mOpenOrCloseCameraListener.startCamera();
            }
        });
    }

    @Override
    public void showHintDialog() {
        if (mOpenOrCloseCameraListener != null) {
            mOpenOrCloseCameraListener.stopCamera();
        }
        // Shows the kNoCameraPermit text after stopping the camera; the button's listener is
        // empty, so nothing here restarts the camera.
        mCustomDialogViewProxy.showHintText(R.string.kNoCameraPermit,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

    }

    @Override
    public void showVerifyDialog(String qrCodeInfo) {

        // A call while the dialog is already open is ignored, so the first stored code string
        // stays until the dialog closes; the camera is stopped only when the dialog actually
        // opens.
        if (mEditTextDialog != null && !mEditTextDialog.isShowing()) {
            mQRCodeInfoStr = qrCodeInfo;
            mEditTextDialog.show();
            if (mOpenOrCloseCameraListener != null) {
                mOpenOrCloseCameraListener.stopCamera();
            }
        }
    }

    @Override
    public void showWaitingDialog() {
        mCustomDialogViewProxy.showWaiting();
    }

}
