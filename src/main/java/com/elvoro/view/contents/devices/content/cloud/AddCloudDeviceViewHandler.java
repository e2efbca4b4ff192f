/*
 * Drives a device screen that either collects a serial number and verification code for adding a
 * cloud device, or shows a stored device's name and channel count. updateViewDeviceComponents
 * picks the mode, swaps which of the two layouts is visible and refreshes the title bar. The title
 * buttons and the live-view button hand user actions to the two listeners set from outside. The
 * serial field is rewritten on each edit through a filter, and a waiting dialog is shown or
 * dismissed through a sub view handler created in initSubViewHandler.
 */
package com.elvoro.view.contents.devices.content.cloud;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.core.utils.Z;
import com.elvoro.view.R;
import com.elvoro.view.common.ClearEditText;
import com.elvoro.view.common.dialog.GlobalDialogViewHandler;
import com.elvoro.view.common.dialog.IGlobalDialogViewHandler;
import com.elvoro.view.outInter.entity.UIDeviceInfo;

public class AddCloudDeviceViewHandler extends BaseViewHandler<LinearLayout> implements IAddCloudDeviceViewHandler {

    private LinearLayout mAddDeviceLayout;
    private LinearLayout mViewDeviceLayout;
    private ClearEditText mDeviceSerialNoEditText;
    private ClearEditText mVerifyCodeEditText;
    private TextView mDeviceNameEditText;
    private ClearEditText mChannelCountEditText;
    private TextView mTitleTv;
    private ImageView mRightBtn;
    private ImageView mLeftBtn;
    private TextView mStartLiveViewBtn;

    private String mDeviceSerialNo;
    private String mVerifyCode;
    private OnAddCloudDeviceListener mOnAddCloudDeviceListener;
    private OnStartLiveviewListener mOnStartLiveviewListener;

    /**
     * Device last passed to updateViewDeviceComponents; it goes unchanged to the live-view
     * listener on click, so it is null until that method has run.
     */
    private UIDeviceInfo mDeviceInfo;
    // 0: add device, 1: view device
    private int mActionType = 1;

    private IGlobalDialogViewHandler mCustomDialogViewProxy;

    public AddCloudDeviceViewHandler(@NonNull LinearLayout rootView) {
        super(rootView);
    }

    /**
     * Every view field is looked up here, and initListeners and the update methods dereference
     * them, so this must run before any of those.
     */
    @Override
    protected void initViews() {
        mTitleTv = (TextView) findViewById(R.id.device_content_title);
        mRightBtn = (ImageView) findViewById(R.id.device_title_right_btn);
        mLeftBtn = (ImageView) findViewById(R.id.device_title_left_btn);

        mAddDeviceLayout = (LinearLayout) findViewById(R.id.device_manager_add_cloud_device_layout);
        mViewDeviceLayout = (LinearLayout) findViewById(R.id.device_manager_cloud_device_view_layout);

        mDeviceSerialNoEditText = (ClearEditText)findViewById(R.id.deviceedit_serialno_edittext);
        mVerifyCodeEditText = (ClearEditText)findViewById(R.id.deviceedit_verification_Code_edittext);

        mDeviceNameEditText = (TextView) findViewById(R.id.deviceedit_devicename_edittext);
        mChannelCountEditText = (ClearEditText) findViewById(R.id.deviceedit_channel_count_edittext);
        mStartLiveViewBtn = (TextView) findViewById(R.id.cloud_device_start_liveview_btn);
    }

    @Override
    protected void initListeners() {

        mStartLiveViewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnStartLiveviewListener != null) {
                    mOnStartLiveviewListener.onStartLiveview(mDeviceInfo);
                }
            }
        });

        // In add mode the right button saves: it reads both fields, trims surrounding spaces and
        // passes them as serial and password. The keyboard is hidden and the title bar reapplied
        // even when no listener is set.
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnAddCloudDeviceListener != null) {
                    mDeviceSerialNo = mDeviceSerialNoEditText.getText().toString().trim();
                    mVerifyCode = mVerifyCodeEditText.getText().toString().trim();
                    mOnAddCloudDeviceListener.addOBLATIXDeviceBySerial(mDeviceSerialNo, mVerifyCode);
                }
                hideInputMethod(mRightBtn);
                // The click does not change mActionType, so this only reapplies the bar for the
                // current mode.
                updateTitleBar();
            }
        });

        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnAddCloudDeviceListener != null) {
                    mOnAddCloudDeviceListener.goBack();
                }
            }
        });

        // Each edit runs the serial text through passwordFilter; when the result differs, setText
        // replaces the field content, which fires this watcher again with the new text.
        mDeviceSerialNoEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = mDeviceSerialNoEditText.getText().toString();
                String newText = Z.utils().str().passwordFilter(text);
                if (!text.equals(newText)) {
                    mDeviceSerialNoEditText.setText(newText);
                }

                // 将光标移到末尾
                mDeviceSerialNoEditText.setSelection(mDeviceSerialNoEditText.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initSubViewHandler() {
        mCustomDialogViewProxy = createSubViewHandler(GlobalDialogViewHandler.class, mRootView);
    }

    @Override
    public void setOnAddCloudDeviceListener(OnAddCloudDeviceListener listener) {
        mOnAddCloudDeviceListener = listener;
    }

    @Override
    public void setOnStartLiveviewListener(OnStartLiveviewListener listener) {
        mOnStartLiveviewListener = listener;
    }

    @Override
    public void updateViewDeviceComponents(UIDeviceInfo deviceInfo, int actionType) {

        mDeviceInfo = deviceInfo;
        mActionType = actionType;

        switch (mActionType) {
            case 0:
                mAddDeviceLayout.setVisibility(View.VISIBLE);
                mViewDeviceLayout.setVisibility(View.GONE);
                initEditText(deviceInfo.getDeviceSerial(), deviceInfo.getPassword());
                break;
            case 1:
                mAddDeviceLayout.setVisibility(View.GONE);
                mViewDeviceLayout.setVisibility(View.VISIBLE);
                updateComponentsData(deviceInfo);
                break;
            default:
                break;
        }
        updateTitleBar();
    }

    /**
     * Shows the name and the size of the device's channel list as text, e.g. a list of 4 channels
     * puts "4" in the channel count field.
     */
    private void updateComponentsData(UIDeviceInfo deviceInfo) {
        String deviceName = deviceInfo.getDeviceName();
        int channelNumber = deviceInfo.getChannelListSize();
        mDeviceNameEditText.setText(deviceName);
        mChannelCountEditText.setText(String.valueOf(channelNumber));
    }

    /**
     * Mode 0 shows both title buttons, with the right one drawn as a save button. Mode 1 makes
     * them invisible, so they take no clicks on the view screen.
     */
    private void updateTitleBar() {
        switch (mActionType) {
            case 0:
                mTitleTv.setText(R.string.kAddDevice);
                mRightBtn.setVisibility(View.VISIBLE);
                mRightBtn.setBackgroundResource(R.drawable.device_title_save_selector);
                mLeftBtn.setVisibility(View.VISIBLE);
                break;
            case 1:
                mTitleTv.setText(R.string.kDeviceInfo);
                mRightBtn.setVisibility(View.INVISIBLE);
                mLeftBtn.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    private void initEditText(String deviceSerialNo, String verifyCode) {
        mDeviceSerialNoEditText.setText(deviceSerialNo);
        mVerifyCodeEditText.setText(verifyCode);

        // Keeps the verification field able to take focus, so the prefilled code can still be
        // edited.
        mVerifyCodeEditText.setFocusable(true);
    }

    /**
     * Hides the soft keyboard using the given view's window token. The isActive check skips the
     * call when no input method is active, and HIDE_NOT_ALWAYS leaves a keyboard the user opened
     * explicitly on screen.
     */
    private void hideInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Both dialog methods delegate to the handler from initSubViewHandler, so calling them before
     * it runs dereferences a null field.
     */
    @Override
    public void showWaitingDialog() {
        mCustomDialogViewProxy.showWaiting();
    }

    @Override
    public void dismissWaitingDialog() {
        mCustomDialogViewProxy.dismiss();
    }
}
