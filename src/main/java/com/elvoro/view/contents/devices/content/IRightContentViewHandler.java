/*
 * Declares the right pane of the device screen: a switch between its content pages, plus a getter
 * for each page's handler so callers can fill or read that page.
 */
package com.elvoro.view.contents.devices.content;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;
import com.elvoro.view.contents.devices.content.cloud.AddCloudDeviceViewHandler;
import com.elvoro.view.contents.devices.content.hikconnectdomain.HikConnectDomainHandler;
import com.elvoro.view.contents.devices.content.hikconnectdomain.NoHikConnectDomainHandler;
import com.elvoro.view.contents.devices.content.manual.ManualAddViewHandler;
import com.elvoro.view.contents.devices.content.qrcode.QenerateQRCodeViewHandler;
import com.elvoro.view.contents.devices.content.selecttype.AddDeviceTypeViewHandler;
import com.elvoro.view.outInter.enumeration.DEVICE_NEV_ITEM_TYPE;

/**
 * 右侧界面ViewHandler接口
 */
public interface IRightContentViewHandler extends IOutBaseUIViewHandler {

   /**
    * Shows the page for the given navigation item and hides the rest. Three of the items share the
    * no-domain page and differ only in its message text.
    */
   void showDeviceFragment(DEVICE_NEV_ITEM_TYPE deviceNevItemType);

   ManualAddViewHandler getManualAddViewHandler();
   QenerateQRCodeViewHandler getQenerateQRCodeViewHandler();
   AddDeviceTypeViewHandler getAddDeviceTypeViewHandler();
   AddCloudDeviceViewHandler getAddCloudDeviceViewHandler();
   HikConnectDomainHandler getHikConnectDomainHandler();
   NoHikConnectDomainHandler getNoHikConnectDomainHandler();
}
