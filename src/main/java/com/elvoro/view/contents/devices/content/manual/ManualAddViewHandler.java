/*
 * Drives a device form on a LinearLayout root used to add a device, view it read-only or edit it,
 * chosen by the action code in mActionType. updateViewDeviceComponents is the entry point: it
 * copies the device, registration mode, push and encryption flags and activation status into
 * fields, then shows the rows for the mode, fills or resets the text boxes and sets the title bar.
 * The title-bar buttons then move between view and edit, and a save builds a fresh UIDeviceInfo
 * from the text boxes and passes it to the manual-add listener. Start live view or activate, the
 * push-alarm switch, the stream-encryption code dialog and the domain row are each forwarded to a
 * listener stored through the setters.
 */
package com.elvoro.view.contents.devices.content.manual;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsabex.mobileutility.MobileUtility;
import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.core.constants.DeviceConstant;
import com.elvoro.view.R;
import com.elvoro.view.common.ClearEditText;
import com.elvoro.view.common.CustomToast;
import com.elvoro.view.common.MarqueeTextView;
import com.elvoro.view.common.MaxLengthWatcher;
import com.elvoro.view.common.dialog.widget.CustomDialog;
import com.elvoro.view.outInter.entity.UIDeviceInfo;
import com.elvoro.view.outInter.enumeration.DEVICE_TYPE;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description 手动添加设备视图管理器
 */
public class ManualAddViewHandler extends BaseViewHandler<LinearLayout> implements IManualAddViewHandler {
    // 标题名
    private TextView mTitleTv;
    // 标题栏右按键
    private ImageView mRightBtn;
    private ImageView mLeftBtn;
    private TextView mAddressTextView;
    private TextView mDomainIdentifierTextView;
    /**
     * Declared as a plain TextView although named like an edit box; it holds the domain for
     * HIK_CONNECT mode and is filled by updateComponentsData and valueUIDeviceViews.
     */
    private TextView mHikConnectDomainEditText;
    private ClearEditText mRegisterModeEditText;
    private ClearEditText mDeviceNameEditText;
    private LinearLayout mAddressLayout;
    private ClearEditText mAddressEditText;
    private LinearLayout mDomainIdentifierLayout;
    private ClearEditText mDomainIdentifierEditText;
    private LinearLayout mHikConnectDomainLayout;
    private ClearEditText mUsernameEditText;
    private ClearEditText mPasswordEditText;
    private LinearLayout mPortLayout;
    private ClearEditText mChannelCountEditText;
    private LinearLayout mChannelCountLayout;
    /**
     * Port box; its TextWatcher in initListeners strips non-digits and keeps the value within
     * 1..65535.
     */
    private ClearEditText mIPDomianPortEditText;
    // 控制页面操作的动作：0 添加、1 查看、2 编辑、3 查看修改
    private int mActionType = 1;
    // 注册方式
    private DeviceConstant.REG_MODE_TYPE_ENUM mRegType = DeviceConstant.REG_MODE_TYPE_ENUM.DDNS;

    // 添加、编辑和概览
    private UIDeviceInfo mDeviceInfo;
    /**
     * Assigned the same object as mDeviceInfo; the left button restores the form from it when an
     * edit is cancelled.
     */
    private UIDeviceInfo mTempDeviceInfo;

    private ImageView mArrowImage;

    private MarqueeTextView mHintTextView;

    //添加头部提示
    private LinearLayout mActivateInfoLayout;
    private TextView mActivateInfoTextView1;
    private TextView mActivateInfoTextView2;
    private TextView mStartLiveButton;

    private LinearLayout mCheckDeviceInfoLayout;
    private TextView mCheckDeviceInfoTextView1;
    private ImageView mPushAlarmImageView;
    private RelativeLayout mPushAlarmLayout;
    private ImageView mVideoEncryptSettingButtonImage;
    private RelativeLayout mVideoEncryptSettingLayout;
    /**
     * Only the value 1 shows the encryption settings row in updateComponentsData.
     */
    private int mVideoEncryptFlag = 0;
    /**
     * 0 shows the push switch as off and any other value as on; it is read when the form is filled
     * and when the switch is tapped, and is copied into the device built on save.
     */
    private int mPushAlarmFlag = 0;

    public ManualAddViewHandler(@NonNull LinearLayout convertView) {
        super(convertView);
    }

    /**
     * -1 until updateViewDeviceComponents copies the device's status; updateActivateUI handles -1,
     * 0 and 1 and leaves the view as it was for any other value.
     */
    private int mActivateStatus = -1;

    /**
     * Dialog for entering a stream-encryption verification code; built once in initDefaultData
     * around mEditTextDialogView.
     */
    private CustomDialog mVericationDialog;
    private View mEditTextDialogView;
    /**
     * Entry box inside the dialog's inflated view, not inside the root layout.
     */
    private ClearEditText mExitTextView;

    private IManualAddViewHandler.OnManualAddListener mOnManualAddListener;
    private IManualAddViewHandler.OnStartLiveviewListener mOnStartLiveviewListener;
    private IManualAddViewHandler.OnSetVideoVericationListener mOnSetVideoVericationListener;
    private IManualAddViewHandler.OnDeviceAlarmPushClickListener mDeviceAlarmPushClickListener;
    private IManualAddViewHandler.OnDomainLayoutClickListener mOnDomainLayoutClickListener;

    /**
     * 获取界面上的设备信息
     *
     * @return 设备信息
     */
    private UIDeviceInfo getDeviceInfoFromUI() {
        // Builds a new object, so nothing typed changes mDeviceInfo until the listener acts on
        // this result; the channel count box is not read.
        UIDeviceInfo deviceInfo = new UIDeviceInfo();
        String deviceName = mDeviceNameEditText.getText().toString();
        String ipAddress = mAddressEditText.getText().toString().trim();
        String domainIdentifier = mDomainIdentifierEditText.getText().toString().trim();
        String portNum = mIPDomianPortEditText.getText().toString();
        String username = mUsernameEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();
        // An empty port box gives 0, which saveDeviceAction rejects with a toast.
        int portNumInt = 0;
        if (!TextUtils.isEmpty(portNum)) {
            // The port watcher keeps only digits in this box, so a non-empty value here is
            // normally a number from 1 to 65535.
            portNumInt = Integer.valueOf(portNum);
        }

        if (mRegType == DeviceConstant.REG_MODE_TYPE_ENUM.HIK_CONNECT) {
            // In HIK_CONNECT mode the device marker comes from the domain row instead of the
            // identifier box, which is hidden in that mode.
            domainIdentifier = mHikConnectDomainEditText.getText().toString().trim();
        }

        deviceInfo.setDeviceName(deviceName);
        deviceInfo.setRegMode(mRegType);
        deviceInfo.setIPAddress(ipAddress);
        // The one address box supplies both the IP address and the server address; which of them
        // the mode uses is left to the consumer.
        deviceInfo.setServerAddress(ipAddress);
        deviceInfo.setDeviceMarker(domainIdentifier);
        deviceInfo.setDevicePort(portNumInt);
        deviceInfo.setUserName(username);
        deviceInfo.setPassword(password);
        deviceInfo.setDeviceType(DEVICE_TYPE.DEVICE_LOCAL);
        deviceInfo.setMsgPushRcvFlag(mPushAlarmFlag);
        deviceInfo.setActivateStatus(mActivateStatus);

        return deviceInfo;
    }

    private void hideInputMethod(View v) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only while the input method is active, using the window token of the
        // given view.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 初始化界面显示
     *
     * @param deviceName 设备名称
     */
    private void initEditText(String deviceName) {
        mDeviceNameEditText.setText(deviceName);
        mAddressEditText.setText("");
        mDomainIdentifierEditText.setText("");
        mHikConnectDomainEditText.setText("");
        // Port starts at 8000 and channel count at 0 for a new entry; this runs after
        // showComponents, so these defaults win over anything the mode layout wrote.
        mIPDomianPortEditText.setText(String.valueOf(8000));
        mUsernameEditText.setText("");
        mPasswordEditText.setText("");
        mChannelCountEditText.setText(String.valueOf(0));
    }

    /**
     * 判断是否是新设备
     *
     * @param deviceInfo 设备信息
     * @return true：新设备 false：不是新设备
     */
    private boolean isNewDevice(UIDeviceInfo deviceInfo) {
        // IDs of zero or below mean the device has not been stored yet.
        if (deviceInfo.getDeviceID() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * 点击保存按钮
     */
    private void saveDeviceAction() {
        boolean newDevice = false;
        // Keyboard is hidden first, so it also closes when the port check below fails.
        hideInputMethod(mRightBtn);
        //获取界面上显示的信息
        UIDeviceInfo deviceFromUI = getDeviceInfoFromUI();
        // A port of 0 only happens when the box was left empty; the save stops here and the
        // listener is not called.
        if (deviceFromUI.getDevicePort() == 0) {
            CustomToast.showShort(getContext().getString(R.string.kErrorDevicePortNull));
            return;
        }
        if (mDeviceInfo.getDeviceID() <= 0) {
            newDevice = true;
        }else {
            // An existing device keeps its ID so the listener updates it instead of adding a copy;
            // for example ID 12 is carried over and newDevice stays false.
            deviceFromUI.setDeviceID(mDeviceInfo.getDeviceID());
        }

        // Called without a null check, so setOnManualAddListener must run before the save button
        // can be pressed in add or edit mode.
        mOnManualAddListener.updateDevice(deviceFromUI, newDevice);
    }

    /**
     * 设置界面edittext是否可以操作
     *
     * @param flag true or false
     */
    private void setEditTextEnable(boolean flag) {
        mDeviceNameEditText.setEnabled(flag);
        mAddressEditText.setEnabled(flag);
        mDomainIdentifierEditText.setEnabled(flag);
        mIPDomianPortEditText.setEnabled(flag);
        mUsernameEditText.setEnabled(flag);
        mPasswordEditText.setEnabled(flag);
        // Disabling the layout stops the HIK_CONNECT domain row from being used in view mode, in
        // step with the arrow hidden below.
        mHikConnectDomainLayout.setEnabled(flag);

        // true is the editing state, which hides the live-view button, push switch and activation
        // info; false is the read-only state, which shows them again.
        if (flag) {
            mStartLiveButton.setVisibility(View.GONE);
            mPushAlarmLayout.setVisibility(View.GONE);
            mActivateInfoLayout.setVisibility(View.GONE);
            mArrowImage.setVisibility(View.VISIBLE);
        } else {
            mStartLiveButton.setVisibility(View.VISIBLE);
            // The push-alarm switch is never offered for HIK_CONNECT devices.
            if (mRegType == DeviceConstant.REG_MODE_TYPE_ENUM.HIK_CONNECT) {
                mPushAlarmLayout.setVisibility(View.GONE);
            } else {
                mPushAlarmLayout.setVisibility(View.VISIBLE);
            }
            mArrowImage.setVisibility(View.INVISIBLE);
        }
        // Any message from showCheckDeviceUI is cleared whenever the form switches between view
        // and edit.
        mCheckDeviceInfoLayout.setVisibility(View.GONE);
    }

    /**
     * 显示编辑框提示语
     *
     * @param visibility true：显示 false：清空并隐藏
     */
    private void setHintTextViewVisibility(boolean visibility) {
        if (visibility) {
            mHintTextView.setVisibility(View.VISIBLE);
        } else {
            mHintTextView.setText("");
            mHintTextView.setVisibility(View.GONE);
        }
        // Red is applied on both branches, so the hint is always red when it appears.
        mHintTextView.setTextColor(getResources().getColor(R.color.main_red_color));
    }

    /**
     * 根据注册方式显示对应组件
     */
    private void showComponents() {
        switch (mRegType) {
            case DDNS:
                showHiDDNSMode();
                break;
            case IPSERVER:
                showIPServerMode();
                break;
            case IP_DOMAIN:
                showIPDomainMode();
                break;
            case HIK_CONNECT:
                showHikConnectMode();
                break;
            // Any other mode falls back to the DDNS layout.
            default:
                showHiDDNSMode();
                break;
        }
    }

    private void showHiDDNSMode() {
        mAddressTextView.setText(R.string.kServerAddress);
        mAddressLayout.setVisibility(View.GONE);
        // Clears the address, since DDNS has no address row; updateComponentsData also leaves the
        // address empty for DDNS.
        mAddressEditText.setText("");
        mPortLayout.setVisibility(View.GONE);
        mDomainIdentifierLayout.setVisibility(View.VISIBLE);
        mDomainIdentifierTextView.setText(R.string.kDeviceDomain);
        mRegisterModeEditText.setText(mRegType.getModeStr());
        mHikConnectDomainLayout.setVisibility(View.GONE);
    }

    private void showHikConnectMode() {
        mRegisterModeEditText.setText(mRegType.getModeStr());
        // Only the domain row stays visible here; the address label keeps whatever text the last
        // mode set.
        mDomainIdentifierLayout.setVisibility(View.GONE);

        mAddressLayout.setVisibility(View.GONE);
        mPortLayout.setVisibility(View.GONE);
        mHikConnectDomainLayout.setVisibility(View.VISIBLE);
    }

    private void showIPDomainMode() {
        mAddressLayout.setVisibility(View.VISIBLE);
        mAddressTextView.setText(R.string.kAddress);

        mPortLayout.setVisibility(View.VISIBLE);
        // Resets the port to 8000; in view mode updateComponentsData runs after this and puts back
        // the stored port.
        mIPDomianPortEditText.setText(String.valueOf(8000));

        mDomainIdentifierLayout.setVisibility(View.GONE);
        mDomainIdentifierEditText.setText("");

        mRegisterModeEditText.setText(mRegType.getModeStr());

        mHikConnectDomainLayout.setVisibility(View.GONE);
    }

    private void showIPServerMode() {
        mAddressLayout.setVisibility(View.VISIBLE);
        mAddressTextView.setText(R.string.kServerAddress);
        mPortLayout.setVisibility(View.GONE);
        mDomainIdentifierLayout.setVisibility(View.VISIBLE);
        // The same identifier box is used as the domain field in DDNS and as the device identity
        // in IP server mode; only the label changes.
        mDomainIdentifierTextView.setText(R.string.kDeviceIdentity);
        mRegisterModeEditText.setText(mRegType.getModeStr());

        mHikConnectDomainLayout.setVisibility(View.GONE);
    }

    private void updateActivateUI() {
        switch (mActivateStatus) {
            case -1:// 未获取到激活状态
                mStartLiveButton.setText(R.string.kStartLiveView);
                mActivateInfoLayout.setVisibility(View.GONE);
                break;
            case 0:// 未激活
                mStartLiveButton.setText(R.string.kActivate);
                mActivateInfoLayout.setVisibility(View.VISIBLE);
                mActivateInfoTextView1.setVisibility(View.VISIBLE);
                mActivateInfoTextView1.setText(R.string.kNotActivate);
                mActivateInfoTextView2.setVisibility(View.GONE);
                break;
            case 1:// 已激活
                mStartLiveButton.setText(R.string.kStartLiveView);
                // The strength is computed from the password stored in mDeviceInfo, not from the
                // password box, so it reflects the saved value.
                int passwordLevel = MobileUtility.getInstance().checkPasswordLevel(mDeviceInfo.getPassword(), "admin");
                // Level 0 shows the danger label and level 1 the weak label; any other level hides
                // the info row.
                if (0 == passwordLevel) {
                    mActivateInfoLayout.setVisibility(View.VISIBLE);
                    mActivateInfoTextView1.setVisibility(View.VISIBLE);
                    String infoText = getResources().getString(R.string.kPasswordLevel) + ":";
                    mActivateInfoTextView1.setText(infoText);
                    mActivateInfoTextView2.setVisibility(View.VISIBLE);
                    mActivateInfoTextView2.setText(R.string.kDanger);
                } else if (1 == passwordLevel) {
                    mActivateInfoLayout.setVisibility(View.VISIBLE);
                    mActivateInfoTextView1.setVisibility(View.VISIBLE);
                    String infoText = getResources().getString(R.string.kPasswordLevel) + ":";
                    mActivateInfoTextView1.setText(infoText);
                    mActivateInfoTextView2.setVisibility(View.VISIBLE);
                    mActivateInfoTextView2.setText(R.string.kWeak);
                } else {
                    mActivateInfoLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 更新界面数据
     *
     * @param deviceInfo 设备信息
     */
    private void updateComponentsData(UIDeviceInfo deviceInfo) {
        String deviceName = deviceInfo.getDeviceName();
        String ipAddress = deviceInfo.getIPAddress();
        String serverAddress = deviceInfo.getServerAddress();
        String dmainIdentifierStr = deviceInfo.getDeviceMarker();
        int port = deviceInfo.getDevicePort();
        String username = deviceInfo.getUserName();
        String password = deviceInfo.getPassword();
        int channelCount = deviceInfo.getChannelListSize();

        mDeviceNameEditText.setText(deviceName);
        // IP_DOMAIN and HIK_CONNECT show the IP address, IPSERVER shows the server address, and
        // DDNS leaves the box as showHiDDNSMode left it.
        if (deviceInfo.getRegMode() == DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN
                || deviceInfo.getRegMode() == DeviceConstant.REG_MODE_TYPE_ENUM.HIK_CONNECT) {
            mAddressEditText.setText(ipAddress);
        } else if (deviceInfo.getRegMode() == DeviceConstant.REG_MODE_TYPE_ENUM.IPSERVER) {
            mAddressEditText.setText(serverAddress);
        }

        mDomainIdentifierEditText.setText(dmainIdentifierStr);
        // The marker fills both the identifier box and the HIK_CONNECT domain row;
        // getDeviceInfoFromUI later reads whichever one the mode uses.
        mHikConnectDomainEditText.setText(dmainIdentifierStr);
        mIPDomianPortEditText.setText(String.valueOf(port));
        mUsernameEditText.setText(username);
        mPasswordEditText.setText(password);
        mChannelCountEditText.setText(String.valueOf(channelCount));

        // Uses the field, not deviceInfo, so callers must set mPushAlarmFlag first, as
        // updateViewDeviceComponents does.
        if (mPushAlarmFlag == 0) {
            mPushAlarmImageView.setImageResource(R.mipmap.switch_off_btn);
        } else {
            mPushAlarmImageView.setImageResource(R.mipmap.switch_on_btn);
        }

        if (mVideoEncryptFlag == 1) {
            mVideoEncryptSettingLayout.setVisibility(View.VISIBLE);
        } else {
            mVideoEncryptSettingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新当前界面状态
     */
    private void updateTitleBar() {
        // Codes 1 and 3 look the same: an edit icon and no back button; 0 and 2 show a save icon
        // and a back button; other codes leave the bar unchanged.
        switch (mActionType) {
            case 0:// 添加设备
                mTitleTv.setText(R.string.kAddDevice);
                mRightBtn.setBackgroundResource(R.drawable.device_title_save_selector);
                mLeftBtn.setVisibility(View.VISIBLE);
                break;
            case 1:// 查看设备
                mTitleTv.setText(R.string.kDeviceInfo);
                mRightBtn.setBackgroundResource(R.drawable.device_title_edit_selector);
                mLeftBtn.setVisibility(View.INVISIBLE);
                break;
            case 2:// 编辑设备
                mTitleTv.setText(R.string.kEditDevice);
                mRightBtn.setBackgroundResource(R.drawable.device_title_save_selector);
                mLeftBtn.setVisibility(View.VISIBLE);
                break;
            case 3:// 查看修改设备
                mTitleTv.setText(R.string.kDeviceInfo);
                mRightBtn.setBackgroundResource(R.drawable.device_title_edit_selector);
                mLeftBtn.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initDefaultData() {
        // The dialog wraps mEditTextDialogView, so initViews must have inflated that view before
        // this runs.
        mVericationDialog = new CustomDialog.Builder(mContext)
                .setTitle(R.string.kConfigStreamEncrptVerificationCode)
                .setContentView(mEditTextDialogView)
                .setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null != mEditTextDialogView) {
                            String vericationCode = mExitTextView.getText().toString();
                            // The entry is cleared and sent only when a listener is set; with no
                            // listener the typed code stays in the box.
                            if (null != mOnSetVideoVericationListener) {
                                mExitTextView.setText("");
                                // The code is sent together with the device currently shown in
                                // mDeviceInfo.
                                mOnSetVideoVericationListener.onClick(mDeviceInfo, vericationCode);
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mExitTextView.setText("");
                        dialog.cancel();
                    }
                }).create();
    }

    @Override
    protected void initListeners() {
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add and edit both save; view switches to edit and unlocks the fields; code 3 and
                // any other code only refresh the title bar below.
                switch (mActionType) {
                    case 0:// 添加设备
                    case 2:// 编辑设备
                        saveDeviceAction();
                        break;
                    case 1:// 查看设备
                        mActionType = 2;
                        setEditTextEnable(true);
                        break;
                    default:
                        break;
                }
                // Runs after every branch, including a save the port check stopped, so the bar
                // always matches mActionType.
                updateTitleBar();
            }
        });
        //back / cancel edit
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only add and edit have a visible back button; in add mode it leaves the screen,
                // in edit mode it cancels the edit.
                switch (mActionType) {
                    case 0:// 添加设备
                        if (null != mOnManualAddListener) {
                            mOnManualAddListener.goBack();
                            // Both steps are skipped when no listener is set, so the button then
                            // does nothing.
                            hideInputMethod(mRightBtn);
                        }

                        break;
                    case 2:// 编辑设备
                        mActionType = 1;
                        // Restores the boxes from the object shown before editing; typed changes
                        // lived only in the text boxes, so they are thrown away.
                        updateComponentsData(mTempDeviceInfo);
                        setEditTextEnable(false);
                        updateTitleBar();
                        break;
                    default:
                        break;
                }
            }
        });

        mIPDomianPortEditText.addTextChangedListener(new TextWatcher() {

            // Last all-digit text seen before a change, used to roll back an entry that is out of
            // range.
            private String prePort = null;

            // false means the next afterTextChanged was caused by this watcher's own setText and
            // must be skipped once.
            private boolean run = true;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // This keeps the text as it was before the edit, so an out-of-range entry can be
                // rolled back; the digit filter's own rewrite must not store the unfiltered text.
                if (TextUtils.isDigitsOnly(s)) {
                    prePort = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!run) {
                    run = true;
                    return;
                }

                // Example: typing "8a" after "8" filters to "8"; that setText leaves run true, so
                // the nested call checks "8", finds it in range and rewrites it with run false,
                // and the call after that only resets the flag.
                String val = s.toString();

                Pattern pattern = Pattern.compile("[^0-9]");
                final Matcher matcher = pattern.matcher(val);
                final String filterText = matcher.replaceAll("");
                // Non-digits are removed first; the range check runs in the nested call that this
                // setText triggers.
                if (!s.toString().equals(filterText)) {
                    mIPDomianPortEditText.setText(filterText);
                    mIPDomianPortEditText.setSelection(mIPDomianPortEditText.length());
                } else {

                    try {
                        // Empty text makes the parse throw and goes to the catch, which leaves it
                        // empty.
                        int port = Integer.valueOf(s.toString());
                        // Example: "65536" after "6553" puts back "6553", and "0" in an empty box
                        // puts back the empty text.
                        if (port < 1 || port > 65535) {
                            run = false;
                            mIPDomianPortEditText.setText(prePort);
                            mIPDomianPortEditText.setSelection(mIPDomianPortEditText.length());
                        } else {
                            run = false;
                            // Rewrites the parsed value, which drops leading zeros, so "080"
                            // becomes "80".
                            mIPDomianPortEditText.setText(String.valueOf(port));
                            mIPDomianPortEditText.setSelection(mIPDomianPortEditText.length());
                        }
                    } catch (Exception e) {
                        // Digits too long for an int put back the previous text; empty text stays.
                        if (s.length() > 0) {
                            run = false;
                            mIPDomianPortEditText.setText(prePort);
                            mIPDomianPortEditText.setSelection(mIPDomianPortEditText.length());
                        }
                    }
                }
            }
        });

        //push alarm
        mPushAlarmImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice depends on mPushAlarmFlag, which only updateViewDeviceComponents
                // changes; this handler and updateAlarmPushSwitchState change only the switch
                // image.
                if (mPushAlarmFlag == 0) {
                    if (mDeviceAlarmPushClickListener != null) {
                        // The image is switched before the listener is told, and only when a
                        // listener is set.
                        mPushAlarmImageView.setImageResource(R.mipmap.switch_on_btn);
                        mDeviceAlarmPushClickListener.openPushAlarm();
                    }
                } else {
                    if (mDeviceAlarmPushClickListener != null) {
                        mPushAlarmImageView.setImageResource(R.mipmap.switch_off_btn);
                        mDeviceAlarmPushClickListener.closePushAlarm();
                    }
                }
            }
        });
        //video encrypt
        mVideoEncryptSettingButtonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                // Shows the shared dialog only when it exists and is not already open, so repeated
                // taps do not stack it.
                if ((null != mVericationDialog)
                        && (!mVericationDialog.isShowing())) {
                    mVericationDialog.show();
                }
            }
        });

        mStartLiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the status from mDeviceInfo, not from mActivateStatus; 0 asks the listener
                // to activate by device ID, any other value starts live view with the whole
                // device.
                if (mDeviceInfo.getActivateStatus() == 0) {//未激活
                    if (null != mOnStartLiveviewListener) {
                        mOnStartLiveviewListener.onActivateDevice(mDeviceInfo.getDeviceID());
                    }
                } else if (null != mOnStartLiveviewListener) {//开启预览
                    mOnStartLiveviewListener.onStartLiveview(mDeviceInfo);
                }
            }
        });

        mHikConnectDomainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row reacts only in HIK_CONNECT mode and passes the trimmed domain text and
                // whether the device is still unsaved.
                if (mRegType == DeviceConstant.REG_MODE_TYPE_ENUM.HIK_CONNECT) {
                    if (mOnDomainLayoutClickListener != null) {
                        mOnDomainLayoutClickListener.onClick(mHikConnectDomainEditText.getText().toString().trim(), isNewDevice(mDeviceInfo));
                    }
                }
            }
        });
    }

    @Override
    protected void initViews() {

        mTitleTv = (TextView) findViewById(R.id.device_content_title);
        mRightBtn = (ImageView) findViewById(R.id.device_title_right_btn);
        mLeftBtn = (ImageView) findViewById(R.id.device_title_left_btn);
        mRegisterModeEditText = (ClearEditText) findViewById(R.id.deviceedit_deviceregtype_edittext);
        mDeviceNameEditText = (ClearEditText) findViewById(R.id.deviceedit_devicename_edittext);
        // Length caps are 32 for the name, 128 for the address, 64 for the identifier, 32 for the
        // username and 16 for the password.
        mDeviceNameEditText.addTextChangedListener(new MaxLengthWatcher(32, mDeviceNameEditText));
        mAddressLayout = (LinearLayout) findViewById(R.id.device_server_address_layout);
        mAddressTextView = (TextView) findViewById(R.id.device_server_address_textview);
        mAddressEditText = (ClearEditText) findViewById(R.id.deviceedit_server_address_edittext);
        mAddressEditText.addTextChangedListener(new MaxLengthWatcher(128, mAddressEditText));
        mDomainIdentifierLayout = (LinearLayout) findViewById(R.id.deviceedit_domain_identifier_layout);
        mDomainIdentifierTextView = (TextView) findViewById(R.id.deviceedit_domain_identifier_textview);
        mDomainIdentifierEditText = (ClearEditText) findViewById(R.id.deviceedit_domain_identifier_edittext);
        mDomainIdentifierEditText.addTextChangedListener(new MaxLengthWatcher(64, mDomainIdentifierEditText));
        mHikConnectDomainLayout = (LinearLayout) findViewById(R.id.deviceedit_domain_layout2);
        mHikConnectDomainEditText = (TextView) findViewById(R.id.deviceedit_domain_edittext2);
        mArrowImage = (ImageView) findViewById(R.id.oblatix_domain_arrow);
        mPortLayout = (LinearLayout) findViewById(R.id.deviceedit_ipdomain_port_layout);
        mIPDomianPortEditText = (ClearEditText) findViewById(R.id.deviceedit_ipdomain_port_edittext);
        mUsernameEditText = (ClearEditText) findViewById(R.id.deviceedit_username_edittext);
        mUsernameEditText.addTextChangedListener(new MaxLengthWatcher(32, mUsernameEditText));
        mPasswordEditText = (ClearEditText) findViewById(R.id.deviceedit_password_edittext);
        mPasswordEditText.addTextChangedListener(new MaxLengthWatcher(16, mPasswordEditText));
        mChannelCountLayout = (LinearLayout) findViewById(R.id.deviceedit_channel_count_layout);
        mChannelCountEditText = (ClearEditText) findViewById(R.id.deviceedit_channel_count_edittext);
        mPushAlarmLayout = (RelativeLayout) findViewById(R.id.device_push_alarm_layout);
        mPushAlarmImageView = (ImageView) findViewById(R.id.device_alarm_push_btn);

        mVideoEncryptSettingButtonImage = (ImageView) findViewById(R.id.device_video_encrypt_setting_icon);

        mStartLiveButton = (TextView) findViewById(R.id.deviceedit_startlive_button);

        mActivateInfoLayout = (LinearLayout) findViewById(R.id.info_layout);
        mActivateInfoTextView1 = (TextView) findViewById(R.id.info_textview1);
        mActivateInfoTextView2 = (TextView) findViewById(R.id.info_textview2);

        mCheckDeviceInfoLayout = (LinearLayout) findViewById(R.id.check_device_info_layout);
        mCheckDeviceInfoTextView1 = (TextView) findViewById(R.id.check_device_textview);

        mVideoEncryptSettingLayout = (RelativeLayout) findViewById(R.id.device_video_encrypt_setting);

        // The dialog content is inflated without a parent, and its entry box and hint are looked
        // up in that view rather than in the root layout.
        mEditTextDialogView = View.inflate(mContext, R.layout.verication_dialog_edit_text_layout, null);
        mExitTextView = (ClearEditText) mEditTextDialogView.findViewById(R.id.verication_edit_text);
        mHintTextView = (MarqueeTextView) mEditTextDialogView.findViewById(R.id.text_view_hint);

    }

    @Override
    public void setDeviceAlarmPushClickListener(IManualAddViewHandler.OnDeviceAlarmPushClickListener deviceAlarmPushClickListener) {
        mDeviceAlarmPushClickListener = deviceAlarmPushClickListener;
    }

    @Override
    public void setOnDomainLayoutClickListener(IManualAddViewHandler.OnDomainLayoutClickListener onDomainLayoutClickListener) {
        mOnDomainLayoutClickListener = onDomainLayoutClickListener;
    }

    @Override
    public void setOnManualAddListener(IManualAddViewHandler.OnManualAddListener manualAddListener) {
        // Must be set before a save; see saveDeviceAction.
        mOnManualAddListener = manualAddListener;
    }

    @Override
    public void setOnStartLiveviewListener(IManualAddViewHandler.OnStartLiveviewListener startLiveviewListener) {
        mOnStartLiveviewListener = startLiveviewListener;
    }

    @Override
    public void setOnVideoVericationListener(IManualAddViewHandler.OnSetVideoVericationListener onSetVideoVericationListener) {
        mOnSetVideoVericationListener = onSetVideoVericationListener;
    }

    @Override
    public void showCheckDeviceUI() {
        // Stays visible until the next setEditTextEnable call hides it.
        mCheckDeviceInfoLayout.setVisibility(View.VISIBLE);
        mCheckDeviceInfoTextView1.setText(R.string.kAreaNotCompare);
    }

    @Override
    public void updateAlarmPushSwitchState(boolean isShowing) {
        if (isShowing) {
            // Changes only the image; mPushAlarmFlag keeps its value.
            mPushAlarmImageView.setImageResource(R.mipmap.switch_on_btn);
        } else {
            mPushAlarmImageView.setImageResource(R.mipmap.switch_off_btn);
        }
    }

    @Override
    public void updateViewDeviceComponents(UIDeviceInfo deviceInfo, int actionType) {
        mDeviceInfo = deviceInfo;
        // Both fields hold the same object, which the cancel-edit path uses to refill the form.
        mTempDeviceInfo = deviceInfo;
        mRegType = deviceInfo.getRegMode();
        mActionType = actionType;

        mPushAlarmFlag = deviceInfo.getMsgPushRcvFlag();
        mVideoEncryptFlag = deviceInfo.getVideoEncryStatus();

        // Every field is set before the switch, because showComponents reads mRegType,
        // updateComponentsData reads the two flags and updateActivateUI reads mActivateStatus and
        // mDeviceInfo.
        mActivateStatus = deviceInfo.getActivateStatus();
        switch (actionType) {
            case 0://添加界面
                // Fields are unlocked and the mode rows laid out before initEditText, so the reset
                // values written next are the ones that remain.
                setEditTextEnable(true);
                showComponents();
                mVideoEncryptSettingLayout.setVisibility(View.GONE);
                initEditText(deviceInfo.getDeviceName());
                break;
            case 1://查看界面
                // View mode fills the boxes after showComponents so stored values replace the mode
                // defaults, then locks them and shows the activation state.
                hideInputMethod(mRightBtn);
                showComponents();
                updateComponentsData(deviceInfo);
                setEditTextEnable(false);
                updateActivateUI();
                break;
        }
        // Action codes other than 0 and 1 only store the fields and refresh the title bar.
        updateTitleBar();
    }

    public void valueUIDeviceViews(String hikDomain, String ip, int port) {
        mHikConnectDomainEditText.setText(hikDomain);
        mAddressEditText.setText(ip + "");
        // The port goes through the port watcher, so a value outside 1..65535 is replaced by the
        // box's previous digits; for example port 0 is rolled back.
        mIPDomianPortEditText.setText(port + "");
    }

}
