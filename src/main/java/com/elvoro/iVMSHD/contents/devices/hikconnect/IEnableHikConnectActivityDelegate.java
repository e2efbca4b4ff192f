/*
 * Marker view-handler type that adds nothing to IBaseActivityViewHandler.
 */
package com.elvoro.iVMSHD.contents.devices.hikconnect;

import com.elvoro.core.base.view.IBaseActivityViewHandler;

public interface IEnableHikConnectActivityDelegate extends IBaseActivityViewHandler {
}
