package com.elvoro.view.contents.devices.content.sadp;

import com.elvoro.core.base.view.IBaseActivityViewHandler;
import com.elvoro.view.contents.image.activity.Callback;

/**
 * View contract for the device activation screen; the presenter supplies listeners and drives the
 * dialogs.
 */
public interface IActivateDeviceViewHandler extends IBaseActivityViewHandler
{

    public interface ActivateDeviceListener
    {
        /**
         * 
         * <p>Title: activateDevice</p> 
         * <p>Discription:[激活设备] </p> 
         * @param newPassword 要设置的新密码
         */
        public void activateDevice(final String newPassword);
    }

    /**
     * 
     * <p>Title: setOnGoBackClickListener</p> 
     * <p>Discription:[设置返回点击事件监听器] </p> 
     * @param listener
     */
    public void setOnGoBackClickListener(final Callback.OnGoBackClickListener listener);

    /**
     * 
     * <p>Title: setActivateDeviceListener</p> 
     * <p>Discription:[设置按键点击监听器] </p> 
     * @param listener
     */
    public void setActivateDeviceListener(final ActivateDeviceListener listener);

    /**
     * 
     * <p>Title: showNoLanDialog</p> 
     * <p>Discription:[显示 设备不在同一网段提示] </p> 
     */
    public void showNoLanDialog();

    /**
     * <p>Title: showWaitingDialog</p>
     * <p>Description: 显示等待框</p>
     */
    public void showWaitingDialog();
    
    /**
     * <p>Title: dismissWaitingDialog</p>
     * <p>Description: 消失等待框</p>
     */
    public void dismissWaitingDialog();

}
