/*
 * Drives a screen that shows one UISADPDevice and lets the user edit its network settings. Outer
 * code hands in the device and an action code through setSADPDeviceData. updateComponentsContent
 * maps that code onto mUIState (0 view, 1 edit) and redraws the fields, title, buttons and
 * visibility; code 3 validates the fields and opens an admin password dialog whose confirm starts
 * SaveDeviceAsynTask. The mHikConnect switch either asks for an admin password or hands the device
 * to the listener, and its result is written to DeviceCache. Navigation, activation, adding and
 * the network change itself are delegated to OnlineDeviceInfoListener and the go-back callback.
 */
package com.elvoro.view.contents.devices.content.sadp;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.core.base.view.BaseActivityViewHandler;
import com.elvoro.core.utils.Z;
import com.elvoro.module.device.cache.DeviceCache;
import com.elvoro.module.business.sadp.SadpBusiness;
import com.elvoro.module.entity.SADPDevice;
import com.elvoro.view.R;
import com.elvoro.view.common.ClearEditText;
import com.elvoro.view.common.CustomToast;
import com.elvoro.view.common.dialog.GlobalDialogViewHandler;
import com.elvoro.view.common.dialog.IGlobalDialogViewHandler;
import com.elvoro.view.common.dialog.widget.CustomDialog;
import com.elvoro.view.contents.devices.DeviceConverter;
import com.elvoro.view.contents.devices.content.sadp.hikconnect.EnableHikConnectControl;
import com.elvoro.view.contents.devices.content.sadp.hikconnect.SadpConfirmDialogBuilder;
import com.elvoro.view.contents.image.activity.Callback;
import com.elvoro.view.outInter.entity.UISADPDevice;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;
import com.elvoro.view.string.ErrorStrManager;
import com.elvoro.view.title.ITitleBarViewHandler;
import com.elvoro.view.title.TitleBarViewHandler;

public class OnLineDeviceInfoViewHandler extends BaseActivityViewHandler<RelativeLayout>
                                         implements IOnLineDeviceInfoViewHandler {

    public static String TAG = "OnLineDeviceInfoView";

    // 1-view,2-edit,3-save
    private int mActionType;
    // DHCP
    private final int DEVICE_DHCP_ENABLE = 1;
    /**
     * These are the only two values the DHCP toggle writes. isDHCPChoose and the switch image
     * treat any value other than 1 as off, and the toggle turns such a value into 1.
     */
    private final int DEVICE_DHCP_UNABLE = 0;
    // 0-view,1-edit
    private int mUIState = 0;

    private RelativeLayout mTitleBar;

    private TextView mDeviceInfoTextView;
    private ClearEditText mMACAddressEditText;
    private ClearEditText mSoftVersionEditText;
    private ClearEditText mSerialNoEditText;

    private ImageView mDHCPSwitchBtn;
    private RelativeLayout mDHCPSwitchLayout;
    private ClearEditText mIPAddressEditText;
    private ClearEditText mSubnetMaskEditText;
    private ClearEditText mGatewayEditText;
    private ClearEditText mPortEditText;

    private TextView mAddActivateButton;

    private LinearLayout mSoftVersionLayout;
    private LinearLayout mMACAddressLayout;
    private LinearLayout mSerialNoLayout;
    private LinearLayout mRemarkInfoLinearLayout;
    private TextView mHikConnectTitleTextView;
    private LinearLayout mHikConnectLinearLayout;
    private ImageView mHikConnectSwitchImageView;
    private EnableHikConnectControl mEnableHikConnectControl;

    /**
     * Set only by setSADPDeviceData. Every click handler and update method dereferences it, so
     * that call must come before any user interaction. It is the caller's object, and toggles and
     * saves write straight into it.
     */
    private UISADPDevice mUISADPDevice;
    private TitleBarViewHandler mTitleBarViewHandler;
    private OnlineDeviceInfoListener mOnlineDeviceInfoListener;

    private Callback.OnGoBackClickListener mOnGoBackClickListener;
    private IGlobalDialogViewHandler mCustomDialogViewProxy;
    /**
     * Built on the first save and reused afterwards. showErrorInfoDialog reshows this same
     * instance after an empty password.
     */
    private CustomDialog mAdminDialog = null;

    /**
     * Created once by initHikConnectControlListener and shared by both open and close requests.
     */
    private EnableHikConnectControl.OnHikConnectListener mHikConnectControlListener = null;

    @Override
    protected void initSubViewHandler() {
        // Wraps mTitleBar, so initViews must already have found it; the dialog proxy is built on
        // the root view.
        mTitleBarViewHandler = createSubViewHandler(TitleBarViewHandler.class, mTitleBar);

        mCustomDialogViewProxy = createSubViewHandler(GlobalDialogViewHandler.class, mRootView);
    }

    @Override
    protected void initListeners() {
        mTitleBarViewHandler.setOnTitleLeftBtnClickListener(
            new ITitleBarViewHandler.OnTitleBtnClickListener() {
                @Override
                public void onTitleBtnClick(MENU_ITEM_TYPE value) {
                    if (null != mOnGoBackClickListener) {
                        mOnGoBackClickListener.goBack();
                    }
                }
            });

        mTitleBarViewHandler.setOnTitleRightBtnClickListener(
            new ITitleBarViewHandler.OnTitleBtnClickListener() {
                @Override
                public void onTitleBtnClick(MENU_ITEM_TYPE value) {
                    // The right button drives the state machine. In view state it requests edit
                    // (2) and in edit state it requests save (3); for example view, tap,
                    // mActionType 2, edit layout, tap again, 3, validation and the password
                    // dialog. mUIState is changed only in updateComponentsContent and
                    // onPostExecute, not here.
                    if (mUIState == 1) {
                        mActionType = 3;
                    } else if (mUIState == 0) {
                        mActionType = 2;
                    }
                    updateComponentsContent();
                }
            });

        mDHCPSwitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the value in the device object between 1 and 0. updateDHCPSwitch then
                // re-enables the fields and redraws the image from that value.
                int isDHCPChoose = mUISADPDevice.getDHCPEnable();
                if (isDHCPChoose == DEVICE_DHCP_ENABLE) {
                    mUISADPDevice.setDHCPEnable(DEVICE_DHCP_UNABLE);
                } else {
                    mUISADPDevice.setDHCPEnable(DEVICE_DHCP_ENABLE);
                }
                updateDHCPSwitch();
            }
        });

        mAddActivateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button serves two actions, chosen by activation state.
                // updateAddActivateButton sets its label to match the same check.
                if (!mUISADPDevice.isActivated()) {
                    // activate action
                    if (mOnlineDeviceInfoListener != null) {
                        mOnlineDeviceInfoListener.gotoActivateDevice();
                    }
                } else {
                    // add device action
                    if (mOnlineDeviceInfoListener != null) {
                        mOnlineDeviceInfoListener.gotoAddDevice();
                    }
                }
            }
        });
        mHikConnectSwitchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hikConnectSwitchImageViewClickAction();
            }
        });
    }

    /**
     * Flips the image to the requested state before anything is confirmed, while mUISADPDevice
     * still holds the old state; cancel or the request result later redraws it from the device.
     * When no verification code is needed, the admin password dialog leads to closeHikConnect or
     * openHikConnect. Otherwise the whole device goes to gotoHikEnableActivity.
     */
    private void hikConnectSwitchImageViewClickAction() {
        // 根据报文是否支持来判断是否需要验证码，支持，
        initHikConnectControlListener();
        if (mUISADPDevice.isHikConnectOpen()) {
            mHikConnectSwitchImageView.setImageResource(R.mipmap.switch_off_btn);
        } else {
            mHikConnectSwitchImageView.setImageResource(R.mipmap.switch_on_btn);
        }
        if (!mUISADPDevice.isNeedSetVerificationCode()) {
            // 不需要验证码  - 输入管理员密码
            SadpConfirmDialogBuilder.showAdminDialog(mContext,
                new SadpConfirmDialogBuilder.ConfirmDialogListener() {
                    @Override
                    public void onCancel() {
                        // 恢复之前的状态
                        updateHikConnectSwitchButton(mUISADPDevice.isHikConnectOpen());
                    }
                    @Override
                    public void onConfirm(String adminPwd) {
                        // The state is read before the request, so an open device is closed and a
                        // closed one is opened. openHikConnect takes one more argument than close,
                        // which is given null here.
                        if (mUISADPDevice.isHikConnectOpen()) {
                            // 没有验证码，要求输入管理员密码
                            mEnableHikConnectControl.closeHikConnect(DeviceConverter.getSADPDeviceFromUI(mUISADPDevice), adminPwd,
                                mHikConnectControlListener);
                        }else {
                            mEnableHikConnectControl.openHikConnect(DeviceConverter.getSADPDeviceFromUI(mUISADPDevice), null,
                                adminPwd, mHikConnectControlListener);
                        }
                    }
                });
        }else {
            // 需要验证码 -弹出输入界面
            mOnlineDeviceInfoListener.gotoHikEnableActivity(mUISADPDevice);
        }

    }

    /**
     * Creates the listener only on the first click and reuses it for every later request.
     */
    private void initHikConnectControlListener() {
        if (mHikConnectControlListener == null) {
            mHikConnectControlListener = new EnableHikConnectControl.OnHikConnectListener() {
                @Override
                public void onPreRequest(SADPDevice sadpDevice) {
                    // 等待
                    showWaitingDialog();
                }

                @Override
                public void onAfterRequest(boolean result, int errorCode, SADPDevice sadpDevice) {
                    // 结束等待
                    dismissWaitingDialog();
                    // The switch state comes from the returned device in both the success and
                    // failure cases. After that the cache is updated and listeners are notified,
                    // and only then is the result toast shown.
                    mUISADPDevice.setHikConnectOpen(sadpDevice.isHikConnectOpen());
                        updateHikConnectSwitchButton(mUISADPDevice.isHikConnectOpen());
                    // 更新列表和UI列表
                        DeviceCache.getInstance().updateDevice(DeviceConverter.getSADPDeviceFromUI(mUISADPDevice));
                        SadpBusiness.getInstance().notifyDeviceUpdate();
                        // 给提示
                        if (!result) {
                            CustomToast.showShort(ErrorStrManager.getErrorString(errorCode));
                        }else {
                            CustomToast.showLong(R.string.kModifySucc);
                        }
                }
            };
        }
    }



    @Override
    protected void initDefaultData() {
        Log.i(TAG, TAG + "1");
        // Placeholder title that updateTitle replaces once setSADPDeviceData runs.
        mTitleBarViewHandler.setTitleCenterText(R.string.kDeviceVerifyCode);
        mTitleBarViewHandler.showLeftIconGoBack();
        mTitleBarViewHandler.setTitleLeftBtnTextShowOrHide(false);
    }

    @Override
    protected void initViews() {
        // Binds every view used elsewhere. The title bar must be found here before
        // initSubViewHandler wraps it.
        mTitleBar = (RelativeLayout) findViewById(R.id.title_bar);

        mHikConnectTitleTextView = (TextView)findViewById(R.id.open_cloudp2p_text);
        mHikConnectLinearLayout = (LinearLayout)findViewById(R.id.open_cloudp2p_layout);
        mHikConnectSwitchImageView = (ImageView)findViewById(R.id.open_cloudp2p_image);

        mDeviceInfoTextView = (TextView) findViewById(R.id.sadp_device_info_textview);

        mMACAddressEditText =
            (ClearEditText) findViewById(R.id.sadp_deviceedit_macaddress_edittext);
        mMACAddressLayout = (LinearLayout) findViewById(R.id.sadp_device_info_macaddress_layout);
        mSoftVersionEditText =
            (ClearEditText) findViewById(R.id.sadp_deviceedit_softversion_edittext);
        mSoftVersionLayout = (LinearLayout) findViewById(R.id.sadp_device_info_softversion_layout);
        mSerialNoEditText = (ClearEditText) findViewById(R.id.sadp_deviceedit_serialno_edittext);
        mSerialNoLayout = (LinearLayout) findViewById(R.id.sadp_device_info_serialno_layout);

        mDHCPSwitchBtn = (ImageView) findViewById(R.id.sadp_dhcp_switch_imageview);
        mDHCPSwitchLayout = (RelativeLayout) findViewById(R.id.sadp_dhcp_switch_layout);
        mIPAddressEditText = (ClearEditText) findViewById(R.id.sadp_deviceedit_ipaddress_editview);
        mSubnetMaskEditText =
            (ClearEditText) findViewById(R.id.sadp_deviceedit_subnetmask_editview);
        mGatewayEditText = (ClearEditText) findViewById(R.id.sadp_deviceedit_gateway_editview);
        mPortEditText = (ClearEditText) findViewById(R.id.sadp_deviceedit_port_editview);

        mRemarkInfoLinearLayout = (LinearLayout) findViewById(R.id.remark_layout);

        mAddActivateButton = (TextView) findViewById(R.id.sadp_device_add_activate_button);

        // One control instance serves all open and close requests from this screen.
        mEnableHikConnectControl = new EnableHikConnectControl();
    }

    @Override
    public void setOnlineDeviceListener(OnlineDeviceInfoListener listener) {
        mOnlineDeviceInfoListener = listener;
    }

    @Override
    public void setOnGoBackClickListener(Callback.OnGoBackClickListener listener) {
        mOnGoBackClickListener = listener;
    }

    // set outer intent data
    @Override
    public void setSADPDeviceData(UISADPDevice device, int actionType) {
        mUISADPDevice = device;
        mActionType = actionType;
        // Redraws for the given action code before any prompt appears.
        updateComponentsContent();

        // An inactive device gets a prompt that cannot be dismissed and that offers activation
        // right away.
        if (!mUISADPDevice.isActivated()) {
            showActivateDialog();
        }
        // Hides any soft keyboard; the info text view only supplies the window token.
        hideInputMethod(mDeviceInfoTextView);
    }

    // DHCP choose 1
    private boolean isDHCPChoose() {
        // True only for exactly 1. Any other value means static addressing, so a save goes through
        // full network validation.
        int isDHCPChoose = mUISADPDevice.getDHCPEnable();
        if (isDHCPChoose == DEVICE_DHCP_ENABLE) {
            return true;
        }
        return false;
    }

    // UI state:1 edit, network fields follow DHCP;0 view, all disabled
    private void setEditTextEnable() {
        // In edit state, DHCP on locks IP, mask and gateway but leaves the port editable, which
        // matches the port-only check on save. In view state all four are locked. The MAC, version
        // and serial fields are not touched here, and any other mUIState value changes nothing.
        if (mUIState == 1) {
            if (mUISADPDevice.getDHCPEnable() == DEVICE_DHCP_ENABLE) {
                // dhcp enable,Network param can not modify
                mIPAddressEditText.setEnabled(false);
                mSubnetMaskEditText.setEnabled(false);
                mGatewayEditText.setEnabled(false);
            } else {
                mIPAddressEditText.setEnabled(true);
                mSubnetMaskEditText.setEnabled(true);
                mGatewayEditText.setEnabled(true);
            }
            mPortEditText.setEnabled(true);
        } else if (mUIState == 0) {
            mIPAddressEditText.setEnabled(false);
            mSubnetMaskEditText.setEnabled(false);
            mGatewayEditText.setEnabled(false);
            mPortEditText.setEnabled(false);
        }

    }

    // UI state:0 view;1 edit
    private void setViewVisibility() {
        // View state shows the read-only info and hides the DHCP switch; edit state does the
        // opposite.
        if (mUIState == 0) {
            mDeviceInfoTextView.setVisibility(View.VISIBLE);
            mMACAddressLayout.setVisibility(View.VISIBLE);
            mSoftVersionLayout.setVisibility(View.VISIBLE);
            mSerialNoLayout.setVisibility(View.VISIBLE);

            mDHCPSwitchLayout.setVisibility(View.GONE);

            // 支持萤石云且已激活则显示，否则隐藏
            if (mUISADPDevice.isSupportHikConnect() && mUISADPDevice.isActivated()){
                // The switch block appears only for a device that both supports it and is
                // activated. Its image is redrawn from the device on every view refresh.
                mHikConnectTitleTextView.setVisibility(View.VISIBLE);
                mHikConnectLinearLayout.setVisibility(View.VISIBLE);
                updateHikConnectSwitchButton(mUISADPDevice.isHikConnectOpen());
            }else {
                mHikConnectTitleTextView.setVisibility(View.GONE);
                mHikConnectLinearLayout.setVisibility(View.GONE);
            }
        } else if (mUIState == 1) {
            mDeviceInfoTextView.setVisibility(View.GONE);
            mMACAddressLayout.setVisibility(View.GONE);
            mSoftVersionLayout.setVisibility(View.GONE);
            mSerialNoLayout.setVisibility(View.GONE);

            mDHCPSwitchLayout.setVisibility(View.VISIBLE);

            // Edit state always hides the switch block, whatever the device supports.
            mHikConnectTitleTextView.setVisibility(View.GONE);
            mHikConnectLinearLayout.setVisibility(View.GONE);
        }
    }

    private void updateDHCPSwitch() {
        setEditTextEnable();
        // Turning DHCP on reloads every field from mUISADPDevice, replacing any text typed into
        // them. Turning it off keeps the current text so the user can change it.
        if (mUISADPDevice.getDHCPEnable() == 1) {
            mDHCPSwitchBtn.setImageResource(R.mipmap.switch_on_btn);
            updateUIDeviceInfo();
        } else {
            mDHCPSwitchBtn.setImageResource(R.mipmap.switch_off_btn);
        }
    }

    private void updateAddActivateButton() {
        // The add/activate button and the remark appear only in view state. The remark is shown
        // only for a device that is not activated.
        if (mUIState == 0) {
            mAddActivateButton.setVisibility(View.VISIBLE);
            if (mUISADPDevice.isActivated()) {
                mAddActivateButton.setText(R.string.kAdd);
                mRemarkInfoLinearLayout.setVisibility(View.GONE);
            } else {
                mAddActivateButton.setText(R.string.kActivate);
                mRemarkInfoLinearLayout.setVisibility(View.VISIBLE);
            }
        } else {
            mAddActivateButton.setVisibility(View.GONE);
            mRemarkInfoLinearLayout.setVisibility(View.GONE);
        }
    }

    // update title
    private void updateTitle() {
        // In view state an inactive device ends with the right button hidden, so it cannot enter
        // edit mode from the title bar.
        switch (mUIState) {
            case 0:
                mTitleBarViewHandler.showRightIconEdit();
                if (mUISADPDevice.isActivated()) {
                    mTitleBarViewHandler.showRightIconEdit();
                } else {
                    mTitleBarViewHandler.setTitleRightBtnShowOrHide(false);
                }
                mTitleBarViewHandler.setTitleCenterText(R.string.kOnlineDeviceDetail);
                break;
            case 1:
                mTitleBarViewHandler.showRightIconSave();
                mTitleBarViewHandler.setTitleCenterText(R.string.kEdit);
                break;
            default:
                break;
        }
    }

    private void updateUIDeviceInfo() {
        // Fills every field from the device. The int port becomes text, for example 8000 becomes
        // "8000".
        mMACAddressEditText.setText(mUISADPDevice.getMacAddress());

        mSoftVersionEditText.setText(mUISADPDevice.getSoftwareVersion());
        mSerialNoEditText.setText(mUISADPDevice.getSerialNo());

        mIPAddressEditText.setText(mUISADPDevice.getIPV4Address());
        mSubnetMaskEditText.setText(mUISADPDevice.getIPV4SubnetMask());
        mGatewayEditText.setText(mUISADPDevice.getIPV4GateWay());
        mPortEditText.setText(String.valueOf(mUISADPDevice.getPort()));
    }

    /**
     * Checks IP, mask, gateway and port in that order and stops at the first failure, so only one
     * error toast shows. The gateway uses the same IP-address rule as the IP field.
     */
    private boolean isNetworkInfoCorrect() {
        String stringIPAddress = mIPAddressEditText.getText().toString();
        String stringSubnetMask = mSubnetMaskEditText.getText().toString();
        String stringGateway = mGatewayEditText.getText().toString();
        String stringDevicePort = mPortEditText.getText().toString();

        if (TextUtils.isEmpty(stringIPAddress)) {
            CustomToast.showShort(getResources().getString(R.string.kErrorIpAddressNull));
            return false;
        } else if (!Z.utils().ipUtil().isIPAddressValid(stringIPAddress)) {
            CustomToast.showShort(getResources().getString(R.string.kErrorIpAddressInvalid));
            return false;
        }

        if (TextUtils.isEmpty(stringSubnetMask)) {
            CustomToast.showShort(getResources().getString(R.string.kErrorSubnetMaskNull));
            return false;
        } else if (!Z.utils().ipUtil().isSubnetMaskValid(stringSubnetMask)) {
            CustomToast.showShort(getResources().getString(R.string.kErrorSubnetMaskInvalid));
            return false;
        }

        if (TextUtils.isEmpty(stringGateway)) {
            CustomToast.showShort(getResources().getString(R.string.kErrorGatewayNull));
            return false;
        } else if (!Z.utils().ipUtil().isIPAddressValid(stringGateway)) {
            CustomToast.showShort(getResources().getString(R.string.kErrorGatewayInvalid));
            return false;
        }

        if (TextUtils.isEmpty(stringDevicePort)) {
            CustomToast.showShort(getResources().getString(R.string.kErrorDevicePortNull));
            return false;
        } else if (Integer.valueOf(stringDevicePort) < 2000
            || Integer.valueOf(stringDevicePort) > 65535) {
            // Port bounds are inclusive: 2000 and 65535 pass, while 1999 or 65536 fail.
            CustomToast.showShort(getResources().getString(R.string.kErrorSADPDevicePortRange));
            return false;
        }
        return true;
    }

    /**
     * Same port rule as isNetworkInfoCorrect. It is used alone when DHCP is on, because then only
     * the port can be edited.
     */
    private boolean isPortCorrect() {
        String stringDevicePort = mPortEditText.getText().toString();

        if (TextUtils.isEmpty(stringDevicePort)) {
            CustomToast.showShort(getResources().getString(R.string.kErrorDevicePortNull));
            return false;
        } else if (Integer.valueOf(stringDevicePort) >= 2000
            && Integer.valueOf(stringDevicePort) <= 65535) {
            // right
        }else {
            CustomToast.showShort(getResources().getString(R.string.kErrorSADPDevicePortRange));
            return false;
        }
        return true;
    }

    /**
     * Copies the edited text into the given device. The port text is parsed here, and this is
     * reached only after validation has passed.
     */
    private void getTempDeviceInfo(UISADPDevice device) {
        device.setIPV4Address(mIPAddressEditText.getText().toString());
        device.setIPV4SubnetMask(mSubnetMaskEditText.getText().toString());
        device.setIPV4GateWay(mGatewayEditText.getText().toString());
        device.setPort(Integer.valueOf(mPortEditText.getText().toString()));
    }

    /**
     * Builds a new password form on each call, but the dialog is created only while mAdminDialog
     * is null. Later calls reshow the cached dialog with its first form and handlers.
     */
    private void saveDeviceAction() {
        final TextView hintTextView = new TextView(getContext());
        hintTextView.setText(getResources().getString(R.string.kInputAdminPassword));
        final EditText adminPwdEditText = new EditText(getContext());
        adminPwdEditText.setHint(R.string.kAdminPasswordPlaceHolder);
        // Masked single-line text, limited to 16 characters by the filter.
        adminPwdEditText.setInputType(
            InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        adminPwdEditText
            .setFilters(new InputFilter[] {new InputFilter.LengthFilter(16)});
        LinearLayout mAdminAuthDialogEditLinearLayout = new LinearLayout(getContext());
        mAdminAuthDialogEditLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mAdminAuthDialogEditLinearLayout.addView(hintTextView);
        mAdminAuthDialogEditLinearLayout.addView(adminPwdEditText);

        if (mAdminDialog == null) {
            CustomDialog.Builder adminDialogBuilder =
                new CustomDialog.Builder(getContext());
            adminDialogBuilder.setTitle(R.string.kPassword);
            adminDialogBuilder.setView(mAdminAuthDialogEditLinearLayout);
            adminDialogBuilder.setPositiveButton(R.string.kConfirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        hideInputMethod(adminPwdEditText);
                        String adminPwd =
                            adminPwdEditText.getText().toString();
                        // An empty password opens an error prompt whose confirm reopens this
                        // dialog, so the user is returned to enter one.
                        if (TextUtils.isEmpty(adminPwd)) {
                            showErrorInfoDialog(getResources().getString(
                                    R.string.kErrorDevicePasswordNull));
                        } else {
                            // tempDevice is the same reference as mUISADPDevice, so the edited
                            // network values land in the shown device before the save result is
                            // known.
                            UISADPDevice tempDevice = mUISADPDevice;
                            getTempDeviceInfo(tempDevice);
                            // Packs the password and the device into one Object[] inside an
                            // Object[][] to fit the task's varargs Object[] parameter.
                            // doInBackground reads indexes 0 and 1 of the first group.
                            Object[] modifyDeviceObjects =
                                new Object[] {adminPwd, tempDevice};
                            // save
                            SaveDeviceAsynTask saveDeviceAsynTask =
                                new SaveDeviceAsynTask();
                            Object[][] grouObjects =
                                new Object[][] {modifyDeviceObjects};
                            // Uses the shared thread pool rather than the default serial executor,
                            // so the task is not queued behind other AsyncTasks.
                            saveDeviceAsynTask.executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR, grouObjects);
                            // clear data
                            adminPwdEditText.setText("");
                        }
                    }
                });
            adminDialogBuilder.setNegativeButton(R.string.kCancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel clears the password so the reused dialog opens empty next time.
                        hideInputMethod(adminPwdEditText);
                        adminPwdEditText.setText("");
                    }
                });
            mAdminDialog = adminDialogBuilder.create();
        }

        mAdminDialog.show();
    }

    private void showErrorInfoDialog(String string) {
        CustomDialog.Builder errorAdminDialogBuilder =
            new CustomDialog.Builder(getContext());
        errorAdminDialogBuilder.setTitle(R.string.kPrompt);
        errorAdminDialogBuilder.setMessage(string);
        errorAdminDialogBuilder.setPositiveButton(R.string.kConfirm,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Reopens the cached admin dialog so the user can enter the password again.
                    mAdminDialog.show();
                }
            });
        CustomDialog errorAdminDialog =
            errorAdminDialogBuilder.create();
        errorAdminDialog.show();
    }

    private void showActivateDialog() {
        CustomDialog.Builder activateDialogBuilder =
            new CustomDialog.Builder(getContext());
        activateDialogBuilder.setTitle(R.string.kPrompt);
        activateDialogBuilder.setMessage(
                getResources().getString(R.string.kNotActivateAndActivate));
        activateDialogBuilder.setPositiveButton(R.string.kConfirm,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (mOnlineDeviceInfoListener != null) {
                        mOnlineDeviceInfoListener.gotoActivateDevice();
                    }
                }
            });
        activateDialogBuilder.setNegativeButton(R.string.kCancel,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        CustomDialog activateDialog = activateDialogBuilder.create();
        // The back key and outside taps cannot close it, so the user must pick a button. Cancel
        // leaves the screen in view state.
        activateDialog.setCancelable(false);
        activateDialog.setCanceledOnTouchOutside(false);
        activateDialog.show();
    }

    @Override
    public void showNoLanDialog() {
        // hint
        mCustomDialogViewProxy.showHintText(R.string.kIsNotLAN,
            new DialogInterface.OnClickListener() {
                // Closing the not-on-LAN hint leaves the screen through the go-back callback.
                public void onClick(DialogInterface dialog, int which) {
                    if (mOnGoBackClickListener != null) {
                        mOnGoBackClickListener.goBack();
                    }
                }
            });
    }

    public void showWaitingDialog() {
        // Shares the dialog proxy with SaveDeviceAsynTask. onPreRequest and onAfterRequest pair
        // this with dismissWaitingDialog.
        mCustomDialogViewProxy.showWaiting();
    }

    public void dismissWaitingDialog() {
        mCustomDialogViewProxy.dismiss();
    }


    @Override
    public int getResourceId() {
        return R.layout.device_manager_online_info_activity;
    }

    @Override
    public void updateComponentsContent() {
        // Central refresh. Codes 1 and 2 set the UI state and redraw; 3 only validates and starts
        // the save flow, leaving mUIState at 1 until the task succeeds; any other code does
        // nothing.
        switch (mActionType) {
            case 1:
                // 1-view
                mUIState = 0;
                // Redraws in this order: fields from the device, then the button, title, field
                // enabling and visibility.
                updateUIDeviceInfo();
                updateAddActivateButton();
                updateTitle();
                setEditTextEnable();
                setViewVisibility();
                break;
            case 2:
                mUIState = 1;
                // Edit does not refill the fields directly. updateDHCPSwitch refills them only
                // when DHCP is on and also sets which fields are enabled.
                updateDHCPSwitch();
                updateAddActivateButton();
                updateTitle();
                setViewVisibility();
                break;
            case 3:
                // With DHCP on only the port is validated, because the address fields are locked.
                if (isDHCPChoose()) {
                    // dhcp enable,just modify port
                    if (isPortCorrect()) {
                        saveDeviceAction();
                    }
                } else {
                    if (isNetworkInfoCorrect()) {
                        saveDeviceAction();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void updateHikConnectSwitchButton(boolean on) {
        // Only redraws the image; the device's open state is left unchanged.
        if (on){
            mHikConnectSwitchImageView.setImageResource(R.mipmap.switch_on_btn);
        }else {
            mHikConnectSwitchImageView.setImageResource(R.mipmap.switch_off_btn);
        }
    }

    /**
     * Modify device async task
     */
    private class SaveDeviceAsynTask extends AsyncTask<Object[], Void, Boolean> {

        @Override
        protected Boolean doInBackground(Object[]... params) {

            // Runs off the UI thread. params[0][0] is the password and params[0][1] the device, as
            // packed in saveDeviceAction, and the listener performs the change and reports
            // success.
            boolean saveDeviceStatus =
                mOnlineDeviceInfoListener.modifyDeviceNetParam(params[0][0].toString(),
                    (UISADPDevice) params[0][1]);
            if (!saveDeviceStatus) {
                return false;
            } else {
                return true;
            }
        }

        @Override
        protected void onPreExecute() {
            mCustomDialogViewProxy.showWaiting();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            mCustomDialogViewProxy.dismiss();
            // On success, mActionType 1 redraws the view from the device, which already holds the
            // saved values. On failure mUIState stays 1, so the screen stays in edit with the
            // typed values.
            if (result) {
                // right
                CustomToast.showShort(getContext().getString(R.string.kModifySucc));
                mUIState = 0;
                mActionType = 1;
                updateComponentsContent();
            } else {
                CustomToast.showShort(getContext().getString(R.string.kModifyFail));
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Hides the keyboard only while the input method is active. Any view in this window can supply
     * the token.
     */
    private void hideInputMethod(View v) {
        InputMethodManager inputMethodManager =
            (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {
        // Runs the base back handling first, then notifies the go-back callback if one is set.
        super.onBackPressed();
        if (mOnGoBackClickListener != null) {
            mOnGoBackClickListener.goBack();
        }
    }
}
