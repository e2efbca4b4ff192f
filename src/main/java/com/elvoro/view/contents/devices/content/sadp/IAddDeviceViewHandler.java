package com.elvoro.view.contents.devices.content.sadp;

import com.elvoro.core.base.view.IBaseActivityViewHandler;
import com.elvoro.view.contents.image.activity.Callback;
import com.elvoro.view.outInter.entity.UIDeviceInfo;

/**
 * View contract for manually adding a discovered device to the local list.
 */
public interface IAddDeviceViewHandler extends IBaseActivityViewHandler
{

    interface AddDeviceListener
    {
        /**
         * 
         * <p>Title: addLocalDevice</p> 
         * <p>Discription:[添加本地设备] </p> 
         * @param deviceInfo 要添加的设备信息
         */
        public void addLocalDevice(final UIDeviceInfo deviceInfo);
    }
    
    /**
     * 
     * <p>Title: setDeviceInfo</p> 
     * <p>Discription:[设置要添加的设备信息] </p> 
     * @param deviceInfo
     */
    public void setDeviceInfo(final UIDeviceInfo deviceInfo);
    
    /**
     * 
     * <p>Title: setOnGoBackClickListener</p> 
     * <p>Discription:[设置返回点击监听事件] </p> 
     * @param listener
     */
    public void setOnGoBackClickListener(final Callback.OnGoBackClickListener listener);
    
    /**
     * 
     * <p>Title: setOnAddDeviceListener</p> 
     * <p>Discription:[设置添加设备监听] </p> 
     * @param listener
     */
    public void setOnAddDeviceListener(final AddDeviceListener listener);
    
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
