/*
 * Hosts the screen where the user sets a Hik-Connect verification code for the device passed in
 * under "obj"; all UI work and validation live in EnableHikConnectActivityHandler. The handler
 * reports back through goback, which turns its success flag into RESULT_OK or RESULT_CANCELED and
 * finishes, so the opener learns the outcome in onActivityResult.
 */
package com.elvoro.iVMSHD.contents.devices.hikconnect;

import android.os.Bundle;

import com.elvoro.iVMSHD.app.base.BaseBroadcastActivity;
import com.elvoro.iVMSHD.contents.devices.hikconnect.handler.EnableHikConnectActivityHandler;
import com.elvoro.view.outInter.entity.UISADPDevice;

public class EnableHikConnectActivity extends BaseBroadcastActivity<EnableHikConnectActivityHandler>
        implements IEnableHikConnectActivity{

    private UISADPDevice mUISADPDevice;


    @Override
    protected void initPresenter(Bundle savedInstanceState) {


    }

    @Override
    protected void initDefaultData() {
        mViewHandler.setSADPDeviceData(mUISADPDevice);

    }

    @Override
    protected void initListener() {


    }

    @Override
    protected EnableHikConnectActivityHandler newViewHandler() {
        return new EnableHikConnectActivityHandler(this);
    }



    @Override
    protected void onPrepareCreateViewHandler(Bundle savedInstanceState) {
        if (null != getIntent()) {
            mUISADPDevice = (UISADPDevice) getIntent().getSerializableExtra("obj");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onNetworkInfoChange(int two_nets_change_brocast_msg_what) {
        // Any network message other than 4098 closes the screen without setting a result, which
        // the opener receives as RESULT_CANCELED.
        if (two_nets_change_brocast_msg_what != 4098) {
            finish();
        }
    }


    @Override
    public void goback(boolean isOk,UISADPDevice device) {
        if(isOk) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();

    }
}
