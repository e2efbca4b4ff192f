package com.elvoro.view.contents.devices.content.sadp;

import com.elvoro.core.base.view.IBaseActivityViewHandler;
import com.elvoro.view.contents.image.activity.Callback;
import com.elvoro.view.outInter.entity.UISADPDevice;

/**
 * View contract for the details screen of a device found online, covering network edits,
 * activation, Hik-Connect and adding it.
 */
public interface IOnLineDeviceInfoViewHandler extends IBaseActivityViewHandler
{

    public interface OnlineDeviceInfoListener
    {

        /**
         * Returns a boolean outcome for the network parameter change made with the given password.
         */
        public boolean modifyDeviceNetParam(final String password, final UISADPDevice uiSadpDevice);
        
        public void gotoActivateDevice();
        
        public void gotoHikEnableActivity(final UISADPDevice uiSadpDevice);
        
        public void gotoAddDevice();

    }

    /**
     * 
     * <p>Title: updateComponentsContent</p> 
     * <p>Discription:[更新控件内容] </p> 
     */
    public void updateComponentsContent();
    
    /**
     * <p>Title: updateHikConnectSwitchButton</p>
     * <p>Description: 更新Hik-Connect开关</p>
     * @param isCheck
     */
    public void updateHikConnectSwitchButton(final boolean isCheck);

    /**
     * <p>Title: setSADPDeviceData</p>
     * <p>Description: 设置设备数据</p>
     * @param uISADPDevice
     * @param actionType 1 view, 2 edit, 3 save
     */
    public void setSADPDeviceData(final UISADPDevice uISADPDevice, final int actionType);

    /**
     * 
     * <p>Title: setOnGoBackClickListener</p> 
     * <p>Discription:[设置返回点击事件监听器] </p> 
     * @param listener
     */
    public void setOnGoBackClickListener(final Callback.OnGoBackClickListener listener);

    /**
     * 
     * <p>Title: setOnlineDeviceListener</p> 
     * <p>Discription:[设置在线设备详情监听事件] </p> 
     * @param listener
     */
    public void setOnlineDeviceListener(final OnlineDeviceInfoListener listener);
    
    
    /**
     * <p>Title: showNoLanDialog</p>
     * <p>Description: 显示 设备不在同一网段提示</p>
     */
    public void showNoLanDialog();

}
