/*
 * Contract for the cloud device screen: callers register listeners for add, back and live-view
 * actions, switch the mode and show or hide the waiting dialog.
 */
package com.elvoro.view.contents.devices.content.cloud;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;
import com.elvoro.view.outInter.entity.UIDeviceInfo;

public interface IAddCloudDeviceViewHandler extends IOutBaseUIViewHandler {
    void setOnAddCloudDeviceListener(OnAddCloudDeviceListener listener);
    void setOnStartLiveviewListener(OnStartLiveviewListener listener);
    /**
     * actionType selects the mode; only 0 and 1 have any effect in the handler.
     */
    void updateViewDeviceComponents(UIDeviceInfo deviceInfo, int actionType);

    /**
     * 显示等待对话框
     */
    void showWaitingDialog();

    /**
     * 取消等待对话框的显示
     */
    void dismissWaitingDialog();

    public interface OnAddCloudDeviceListener {
        /**
         * Receives the trimmed serial and verification code from the form.
         */
        void addOBLATIXDeviceBySerial(String serial, String password);
        void goBack();
    }

    public interface OnStartLiveviewListener {
        void onStartLiveview(UIDeviceInfo deviceInfo);
    }
}
