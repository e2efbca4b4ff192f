/*
 * Runs the form for adding one device, with five editable fields for alias, address, port, user
 * name and password. setDeviceInfo fills the fields from a UIDeviceInfo and keeps that object.
 * Saving through the right title button writes the field texts back into the same object via
 * getUIDeviceInfo and passes it to AddDeviceListener.addLocalDevice, so setDeviceInfo must come
 * before any save. The left title button and the back key open a confirmation dialog, and
 * confirming calls goBack and hides the keyboard. A dialog sub-handler shows the waiting indicator
 * and the not-on-LAN hint.
 */
package com.elvoro.view.contents.devices.content.sadp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvoro.core.base.view.BaseActivityViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.common.ClearEditText;
import com.elvoro.view.common.dialog.GlobalDialogViewHandler;
import com.elvoro.view.common.dialog.IGlobalDialogViewHandler;
import com.elvoro.view.common.dialog.widget.CustomDialog;
import com.elvoro.view.contents.image.activity.Callback;
import com.elvoro.view.outInter.entity.UIDeviceInfo;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;
import com.elvoro.view.title.ITitleBarViewHandler;
import com.elvoro.view.title.TitleBarViewHandler;

public class AddDeviceViewHandler extends BaseActivityViewHandler<LinearLayout> implements
           IAddDeviceViewHandler
{

    /** 标题栏 */
    private RelativeLayout mTitleBar;

    /** 设备名称输入框 */
    private ClearEditText mDeviceAliasEditText;

    /** 设备地址输入框 */
    private ClearEditText mDeviceIPAddressEditText;

    /** 设备端口输入框 */
    private ClearEditText mDevicePortEditText;

    /** 用户名输入框 */
    private ClearEditText mDeviceUsernameEditText;

    /** 密码输入框 */
    private ClearEditText mDevicePasswordEditText;

    /** 标题栏控制类 */
    private TitleBarViewHandler mTitleBarViewHandler;

    /** 返回事件监听 */
    private Callback.OnGoBackClickListener mOnGoBackClickListener;

    /** 添加设备监听 */
    private AddDeviceListener mAddDeviceListener;

    /**
     * Created in initSubViewHandler on the root view; it backs the no-LAN hint and the waiting
     * indicator.
     */
    private IGlobalDialogViewHandler mCustomDialogViewProxy;

    /** 要添加的设备信息 */
    private UIDeviceInfo mUIDeviceInfo;

    @Override
    public int getResourceId()
    {
        return R.layout.device_manager_add_device_activity;
    }

    @Override
    protected void initDefaultData()
    {
        // Uses mTitleBarViewHandler, so initSubViewHandler has to run before this.
        mTitleBarViewHandler.setTitleCenterText(R.string.kAddDevice);
        mTitleBarViewHandler.showLeftIconGoBack();
        mTitleBarViewHandler.showRightIconSave();
        mTitleBarViewHandler.setTitleLeftBtnTextShowOrHide(false);
        
    }

    @Override
    protected void initListeners()
    {
        mTitleBarViewHandler.setOnTitleLeftBtnClickListener(new ITitleBarViewHandler.OnTitleBtnClickListener()
        {
            @Override
            public void onTitleBtnClick(final MENU_ITEM_TYPE type)
            {
                // The exit dialog opens only once an add listener is set; until then this button
                // does nothing.
                if (mAddDeviceListener != null)
                {
                    showExitHintDialog().show();
                }
            }
        });

        mTitleBarViewHandler.setOnTitleRightBtnClickListener(new ITitleBarViewHandler.OnTitleBtnClickListener()
        {
            @Override
            public void onTitleBtnClick(final MENU_ITEM_TYPE type)
            {
                if (mAddDeviceListener != null)
                {
                    // getUIDeviceInfo writes into mUIDeviceInfo, which exists only after
                    // setDeviceInfo has been called.
                    mAddDeviceListener.addLocalDevice(getUIDeviceInfo());
                }
            }
        });

    }

    @Override
    protected void initSubViewHandler()
    {
        // Wraps the title bar view found in initViews, so initViews must run first.
        mTitleBarViewHandler = createSubViewHandler(TitleBarViewHandler.class, mTitleBar);
        
        mCustomDialogViewProxy = createSubViewHandler(GlobalDialogViewHandler.class, mRootView);

    }

    @Override
    protected void initViews()
    {
        mTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
        mDeviceAliasEditText = (ClearEditText) findViewById(R.id.deviceedit_devicename_edittext);
        mDeviceIPAddressEditText = (ClearEditText) findViewById(R.id.deviceedit_server_address_edittext);
        mDevicePortEditText = (ClearEditText) findViewById(R.id.deviceedit_ipdomain_port_edittext);
        mDeviceUsernameEditText = (ClearEditText) findViewById(R.id.deviceedit_username_edittext);
        mDevicePasswordEditText = (ClearEditText) findViewById(R.id.deviceedit_password_edittext);

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        
        // Unlike the title button, this opens the exit dialog whether or not an add listener is
        // set.
        showExitHintDialog().show();
    }

    @Override
    public void setDeviceInfo(final UIDeviceInfo deviceInfo)
    {
        this.mUIDeviceInfo = deviceInfo;

        // The alias field is prefilled with the IP address, not a name, and on save its text
        // becomes the device name.
        mDeviceAliasEditText.setText(mUIDeviceInfo.getIPAddress());
        mDeviceIPAddressEditText.setText(mUIDeviceInfo.getIPAddress());
        // The numeric port is shown as text, for example 8000 becomes "8000".
        mDevicePortEditText.setText(String.valueOf(mUIDeviceInfo.getDevicePort()));
        mDeviceUsernameEditText.setText(mUIDeviceInfo.getUserName());
        mDevicePasswordEditText.setText(mUIDeviceInfo.getPassword());

    }

    /**
     * 用输入框内容更新并返回要添加的设备信息
     */
    public UIDeviceInfo getUIDeviceInfo()
    {
        // An empty port field becomes 0, as on the manual add screen.
        mUIDeviceInfo.setDeviceName(mDeviceAliasEditText.getText().toString());
        // Only the address is trimmed; the name, port, user name and password are taken as typed.
        mUIDeviceInfo.setIPAddress(mDeviceIPAddressEditText.getText().toString().trim());
        String port = mDevicePortEditText.getText().toString();
        // Examples: "" gives 0 and "8000" gives 8000. Text such as "80a", or a number beyond the
        // int range, makes Integer.valueOf throw NumberFormatException.
        mUIDeviceInfo.setDevicePort(TextUtils.isEmpty(port) ? 0 : Integer.valueOf(port));
        mUIDeviceInfo.setUserName(mDeviceUsernameEditText.getText().toString());
        mUIDeviceInfo.setPassword(mDevicePasswordEditText.getText().toString());

        return mUIDeviceInfo;
    }

    @Override
    public void setOnAddDeviceListener(final AddDeviceListener listener)
    {
        this.mAddDeviceListener = listener;
    }

    @Override
    public void setOnGoBackClickListener(final Callback.OnGoBackClickListener listener)
    {
        this.mOnGoBackClickListener = listener;
    }

    @Override
    public void showNoLanDialog()
    {
        // Acknowledging the hint leaves the screen through goBack when a back listener is set.
        mCustomDialogViewProxy.showHintText(R.string.kIsNotLAN, new  DialogInterface.OnClickListener()
        {           
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (mOnGoBackClickListener != null)
                {
                    mOnGoBackClickListener.goBack();
                }                
            }
        });
    }

    @Override
    public void showWaitingDialog()
    {
        mCustomDialogViewProxy.showWaiting();
    }

    @Override
    public void dismissWaitingDialog()
    {
        mCustomDialogViewProxy.dismiss();
    }

    /** 创建放弃配置的确认对话框 */
    private  Dialog showExitHintDialog()
    {
        // Builds a new dialog on each call and returns it without showing it; both callers call
        // show() themselves.
        CustomDialog.Builder builder = new CustomDialog.Builder(this.getContext());
        builder.setTitle(R.string.kPrompt);

        builder.setMessage(getResources().getString(R.string.kCancleConfig));

        builder.setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (mOnGoBackClickListener != null)
                {
                    mOnGoBackClickListener.goBack();
                    // Runs only when a back listener is set. It hides the keyboard using the alias
                    // field's window token.
                    hideInputMethod(mDeviceAliasEditText);
                }
            }
        });

        builder.setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener()
        {

            // Its handler does nothing itself, so cancelling keeps the form and its contents.
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

            }
        });

        return builder.create();
    }

    /** 隐藏软键盘 */
    private void hideInputMethod(final View view)
    {
        InputMethodManager methodManager = (InputMethodManager) this.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        // The keyboard is hidden only when the input method manager reports it is active.
        if (methodManager.isActive())
        {
            methodManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

	
}
