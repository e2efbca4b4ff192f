/*
 * Builds the device management screen from a left navigation pane, a right content pane and a
 * shared global dialog, and exposes them through the interface so other code can drive each pane.
 * initViews finds the two container layouts and builds the cloud login prompt. initSubViewHandler
 * then attaches one sub handler to each container and the dialog handler to the root view, so it
 * needs initViews to have run first. The prompt's confirm button reports to the listener set
 * through setOnLoginCloudBtnClickListener.
 */
package com.elvoro.view.contents.devices;

import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvoro.core.base.view.BaseFragmentViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.common.dialog.GlobalDialogViewHandler;
import com.elvoro.view.common.dialog.IGlobalDialogViewHandler;
import com.elvoro.view.common.dialog.widget.CustomDialog;
import com.elvoro.view.contents.devices.content.IRightContentViewHandler;
import com.elvoro.view.contents.devices.content.RightContentViewHandler;
import com.elvoro.view.contents.devices.nevigation.ILeftNavigationViewHandler;
import com.elvoro.view.contents.devices.nevigation.LeftNavigationViewHandler;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;

/**
 * 设备管理界面ViewHandler
 */
public class DevicesManagerFragmentViewHandler extends
        BaseFragmentViewHandler<LinearLayout>
        implements IDevicesManagerFragmentViewHandler {

    private LinearLayout mLeftNavigationLayout;
    private FrameLayout mRightContentLayout;
    private IGlobalDialogViewHandler mCustomDialogViewProxy;
    private LeftNavigationViewHandler mLeftNavigationViewHandler;
    private RightContentViewHandler mRightContentViewHandler;
    private CustomDialog mEditTextDialog;
    private OnLoginCloudBtnClickListener mLoginCloudBtnClickListener;

    @Override
    public int getResourceId() {
        return R.layout.device_manager_fragment_layout;
    }

    @Override
    protected void initViews() {
        mLeftNavigationLayout = (LinearLayout) findViewById(R.id.device_manager_left_layout);
        mRightContentLayout = (FrameLayout) findViewById(R.id.device_manager_right_layout);
        createCloudAccountAlertDialog();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initDefaultData() {

    }

    @Override
    protected void initSubViewHandler() {
        mLeftNavigationViewHandler = createSubViewHandler(LeftNavigationViewHandler.class, mLeftNavigationLayout);
        mRightContentViewHandler = createSubViewHandler(RightContentViewHandler.class, mRightContentLayout);
        // The dialog handler is bound to the whole root view rather than to one pane, and
        // showWaitingDialog and dismissWaitingDialog both go through it.
        mCustomDialogViewProxy = createSubViewHandler(GlobalDialogViewHandler.class, mRootView);
    }

    @Override
    public MENU_ITEM_TYPE getCurrMenuItemType() {
        // Fixed value: this handler always reports the devices menu item.
        return MENU_ITEM_TYPE.MENU_DEVICES;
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
    public ILeftNavigationViewHandler getLeftNavigationViewHandler() {
        return mLeftNavigationViewHandler;
    }

    @Override
    public IRightContentViewHandler getRightContentViewHandler() {
        return mRightContentViewHandler;
    }


    /**
     * 创建云账号登录提示弹框
     */
    private void createCloudAccountAlertDialog() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(R.string.kCloudAccountLoginHint);
        // The dialog is built once and kept, and showAlertDialog and dismissAlertDialog reuse it.
        // Calling either one before initViews has run throws a NullPointerException.
        mEditTextDialog = new CustomDialog.Builder(getContext())
                .setTitle(R.string.kPrompt)
                .setContentView(textView)
                .setPositiveButtonNotCancel(R.string.kConfirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is read at click time, so a listener set after the dialog
                        // was built still gets the call. With no listener set, the button only
                        // closes the dialog.
                        if (mLoginCloudBtnClickListener!=null){
                            mLoginCloudBtnClickListener.gotoCloud();
                        }
                        // Closes the dialog explicitly after the callback, whether or not a
                        // listener was set.
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.kCancel, null).create();
    }

    @Override
    public void dismissAlertDialog() {
        mEditTextDialog.cancel();
    }

    @Override
    public void showAlertDialog() {
        mEditTextDialog.show();
    }

    @Override
    public void setOnLoginCloudBtnClickListener(OnLoginCloudBtnClickListener loginBtnClickListener) {
        this.mLoginCloudBtnClickListener = loginBtnClickListener;
    }
}
