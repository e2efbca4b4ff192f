/*
 * Drives the signed-in account panel inside a frame: a change-password row, the name and
 * phone-or-email fields, and a logout button. Callers supply click listeners through the interface
 * methods and fill the text with setUserInfo. Logout goes through a confirmation dialog, and the
 * stored logout listener runs only when the user confirms.
 */
package com.elvoro.view.contents.cloud;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.common.MarqueeTextView;
import com.elvoro.view.common.dialog.widget.CustomDialog;

public class CloudAccountMgrViewHandler extends BaseViewHandler<FrameLayout>
        implements View.OnClickListener
        , ICloudAccountMgrViewHandler {

    private static final String TAG = "CloudAccountMgrViewHandler";

    private RelativeLayout mRlAccMgrChg;
    private MarqueeTextView mTvName;
    private TextView mTvPhoneLabel;
    private MarqueeTextView mTvPhoneOrEmail;
    private TextView mBtnLogout;
    /**
     * Read when the confirm button is pressed, not when the dialog opens, so a listener set later
     * still takes effect; null means confirming only closes the dialog.
     */
    private ICloudAccountMgrViewHandler.OnClickListener mLogoutListener;

    public CloudAccountMgrViewHandler(@NonNull FrameLayout viewProxy) {
        super(viewProxy);
    }

    @Override
    protected void initDefaultData() {

    }

    @Override
    protected void initListeners() {
        // Relies on mBtnLogout found in initViews, so views must be bound before listeners are
        // attached.
        this.mBtnLogout.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        this.mRlAccMgrChg = (RelativeLayout) findViewById(R.id.rl_cloud_accmgr_change);
        this.mTvName = (MarqueeTextView) findViewById(R.id.tv_cloud_accmgr_account);
        this.mTvPhoneLabel = (TextView) findViewById(R.id.tv_cloud_accmgr_phone);
        this.mTvPhoneOrEmail = (MarqueeTextView) findViewById(R.id.tv_cloud_accmgr_phonenumber);
        this.mBtnLogout = (TextView) findViewById(R.id.btn_cloud_accmgr_logout);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnLogout) {
            //logout
            CustomDialog.Builder dialog = new CustomDialog.Builder(mContext);
            dialog.setTitle(R.string.kPrompt);
            dialog.setMessage(R.string.kConfirmLogout);
            // The dialog is dismissed before the listener runs; the cancel button has no handler
            // and only closes the dialog.
            dialog.setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (null != mLogoutListener) {
                        mLogoutListener.onClick();
                    }
                }
            })
                    .setNegativeButton(R.string.kCancel, null)
                    .show();
        }
    }

    @Override
    public void setOnChangePwdRLClickListener(final OnClickListener listener) {
        // The listener is captured at call time; calling again replaces the row's click handler,
        // and a null listener makes clicks do nothing.
        this.mRlAccMgrChg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onClick();
                }
            }
        });
    }

    @Override
    public void setOnLogoutBtnClickListener(OnClickListener listener) {
        this.mLogoutListener = listener;
    }

    @Override
    public void setUserInfo(boolean isPhone, String name, String account) {
        this.mTvName.setText(name);
        // Only the label changes with isPhone; the account string is shown as given in both cases.
        if (isPhone) {
            this.mTvPhoneLabel.setText(R.string.kPhoneNum);
            this.mTvPhoneOrEmail.setText(account);
        } else {
            this.mTvPhoneLabel.setText(R.string.kEmail);
            this.mTvPhoneOrEmail.setText(account);
        }
    }

}
