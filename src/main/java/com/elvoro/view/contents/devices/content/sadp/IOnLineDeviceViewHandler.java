package com.elvoro.view.contents.devices.content.sadp;

import com.elvoro.core.base.view.IBaseActivityViewHandler;
import com.elvoro.view.contents.image.activity.Callback;
import com.elvoro.view.outInter.entity.UISADPDevice;

import java.util.List;

/**
 * View contract for the list of devices discovered online, with refresh and item selection.
 */
public interface IOnLineDeviceViewHandler extends IBaseActivityViewHandler
{

    interface OnRefreshListener
    {

        public void onRefresh();
    }

    interface OnDeviceItemClickListener
    {
        public void onDeviceItemClick(final UISADPDevice uISADPDevice);
    }

    /**
     * 
     * <p>Title: updateOnLineDeviceList</p> 
     * <p>Discription:[更新在线设备列表] </p> 
     * @param onlineDeviceList 最新在线设备列表
     */
    public void updateOnLineDeviceList(final List<UISADPDevice> onlineDeviceList);

    /**
     * 
     * <p>Title: setOnRefreshListener</p> 
     * <p>Discription:[设置刷新事件监听] </p> 
     * @param listener
     */
    public void setOnRefreshListener(final OnRefreshListener listener);

    /**
     * 
     * <p>Title: setOnDeviceItemClickListener</p> 
     * <p>Discription:[设置在线设备点击事件监听器] </p> 
     * @param listener
     */
    public void setOnDeviceItemClickListener(final OnDeviceItemClickListener listener);

    /**
     * 
     * <p>Title: setOnGoBackClickListener</p> 
     * <p>Discription:[设置返回点击事件监听器] </p> 
     * @param listener
     */
    public void setOnGoBackClickListener(final Callback.OnGoBackClickListener listener);

    /**
     * 
     * <p>Title: showOrHideNoDeviceBg</p> 
     * <p>Discription:[显示隐藏无设备背景] </p> 
     */
    public void showOrHideNoDeviceBg();

    /**
     * 
     * <p>Title: showOrHideWaitingDialog</p> 
     * <p>Discription:[显示隐藏等待框] </p> 
     * @param isShow
     */
    public void showOrHideWaitingDialog(final boolean isShow);

}
