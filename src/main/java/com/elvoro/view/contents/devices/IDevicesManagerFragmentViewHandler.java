/*
 * Declares what the device management screen exposes: access to its left and right panes, the
 * waiting dialog, and the cloud login prompt with its confirm callback.
 */
package com.elvoro.view.contents.devices;

import com.elvoro.core.base.view.IBaseFragmentViewHandler;
import com.elvoro.view.contents.devices.content.IRightContentViewHandler;
import com.elvoro.view.contents.devices.nevigation.ILeftNavigationViewHandler;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;

/**
 * 设备界面ViewHandler接口
 */
public interface IDevicesManagerFragmentViewHandler extends IBaseFragmentViewHandler {

    /**
     * 获取当前选中项类型
     *
     * @return 选中项类型
     */
    MENU_ITEM_TYPE getCurrMenuItemType();

    /**
     * 显示等待对话框
     */
    void showWaitingDialog();

    /**
     * 关闭等待对话框
     */
    void dismissWaitingDialog();

    /**
     * 获取左侧导航栏代理
     */
    ILeftNavigationViewHandler getLeftNavigationViewHandler();

    IRightContentViewHandler getRightContentViewHandler();

    void dismissAlertDialog();

    void showAlertDialog();

    void setOnLoginCloudBtnClickListener(OnLoginCloudBtnClickListener loginBtnClickListener);
    /**
     * Callback for the cloud login prompt's confirm button; the shown implementation calls it only
     * when a listener has been set.
     */
    interface OnLoginCloudBtnClickListener{
        /**
         * 转到云管理界面
         */
        void gotoCloud();
    }
}
