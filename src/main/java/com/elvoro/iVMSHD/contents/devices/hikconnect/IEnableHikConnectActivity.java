/*
 * Callback that lets the verification-code view handler close its host activity with a success or
 * failure flag.
 */
package com.elvoro.iVMSHD.contents.devices.hikconnect;

import com.elvoro.view.outInter.entity.UISADPDevice;

public interface IEnableHikConnectActivity {
    void goback(boolean isRefresh, UISADPDevice device);
}
