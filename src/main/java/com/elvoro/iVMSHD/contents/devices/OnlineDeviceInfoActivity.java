/*
 * Shows one SADP device that arrives in the intent under "obj" and lets the user activate it, add
 * it, enable Hik-Connect for it, or change its network parameters. The extras are read in
 * onPrepareCreateViewHandler, and initDefaultData then hands the device and action type to
 * OnLineDeviceInfoViewHandler. The view handler's listener calls the goto methods. Each one starts
 * a child screen with its own request code (2 for activate, 1 for add, 10 for Hik-Connect), and
 * onActivityResult chooses the follow-up by that code. The activation and Hik-Connect paths all
 * share mUISADPDevice and change it in place when they succeed.
 */
package com.elvoro.iVMSHD.contents.devices;

import android.content.Intent;
import android.os.Bundle;

import com.elvoro.core.constants.DeviceConstant;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.app.base.BaseBroadcastActivity;
import com.elvoro.iVMSHD.contents.devices.hikconnect.EnableHikConnectActivity;
import com.elvoro.iVMSHD.contents.devices.util.SadpActivityUtil;
import com.elvoro.module.business.sadp.SadpBusiness;
import com.elvoro.module.device.cache.DeviceCache;
import com.elvoro.module.entity.SADPDevice;
import com.elvoro.view.common.CustomToast;
import com.elvoro.view.contents.devices.DeviceConverter;
import com.elvoro.view.contents.devices.content.sadp.IOnLineDeviceInfoViewHandler;
import com.elvoro.view.contents.devices.content.sadp.OnLineDeviceInfoViewHandler;
import com.elvoro.view.contents.image.activity.Callback;
import com.elvoro.view.outInter.entity.UIDeviceInfo;
import com.elvoro.view.outInter.entity.UISADPDevice;
import com.elvoro.view.outInter.enumeration.DEVICE_TYPE;

public class OnlineDeviceInfoActivity extends BaseBroadcastActivity<IOnLineDeviceInfoViewHandler> {

    //操作类型
    private int mActionType = 1;
    //需要展示的用户数据
    private UISADPDevice mUISADPDevice = null;


    /**
     * 跳转到激活设备大界面
     */
    private void gotoActivateDeviceActivity() {
        Intent intent = new Intent();
        intent.setClass(OnlineDeviceInfoActivity.this, ActivateDeviceActivity.class);

        //激活设备来源标识
        intent.putExtra("from_sadp_key", true);
        // The whole UISADPDevice travels as a Serializable extra, and the child's answer comes
        // back to onActivityResult under request code 2.
        intent.putExtra("obj", mUISADPDevice);
        startActivityForResult(intent, 2);
    }



    /**
     * 跳转到添加设备界面
     */
    private void gotoAddDeviceActivity() {
        //获取要添加设备的信息
        UIDeviceInfo uiDeviceInfo = new UIDeviceInfo();
        // Builds a local device in IP/domain registration mode from the device's IPv4 address and
        // port, so the add screen opens pre-filled; its answer returns under request code 1.
        uiDeviceInfo.setRegMode(DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN);
        uiDeviceInfo.setIPAddress(mUISADPDevice.getIPV4Address());
        uiDeviceInfo.setDevicePort(mUISADPDevice.getPort());
        uiDeviceInfo.setDeviceType(DEVICE_TYPE.DEVICE_LOCAL);

        Intent intent = new Intent();
        intent.putExtra("obj", uiDeviceInfo);
        intent.setClass(OnlineDeviceInfoActivity.this, AddDeviceActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * 跳转到HikConenct 接入界面
     */
    private void gotoHikConnectActivitySub(UISADPDevice device) {
        Intent intent = new Intent();
        intent.setClass(OnlineDeviceInfoActivity.this, EnableHikConnectActivity.class);
        intent.putExtra("obj", device);
        // A RESULT_OK from this screen marks Hik-Connect as open in case 10 of onActivityResult,
        // and any other result turns the switch back off.
        startActivityForResult(intent, 10);
    }

    @Override
    protected void initDefaultData() {
        //给界面展示数据
        mViewHandler.setSADPDeviceData(mUISADPDevice,mActionType);

    }

    @Override
    protected void initListener() {

        mViewHandler.setOnlineDeviceListener(new IOnLineDeviceInfoViewHandler.OnlineDeviceInfoListener() {
            @Override
            public void gotoActivateDevice() {
                //跳转到激活界面
                gotoActivateDeviceActivity();
            }

            @Override
            public void gotoAddDevice() {
                //去添加设备界面
                gotoAddDeviceActivity();
            }



            @Override
            public void gotoHikEnableActivity(UISADPDevice device) {
                gotoHikConnectActivitySub(device);
            }



            @Override
            public boolean modifyDeviceNetParam(String password, UISADPDevice device) {
                // Converts the UI model into the SADPDevice that the business layer takes; the
                // boolean from modifyNetParam goes straight back to the view handler.
                SADPDevice modifyDevice = DeviceConverter.getSADPDeviceFromUI(device);
                return SadpBusiness.getInstance().modifyNetParam(password,modifyDevice);
            }
        });

        mViewHandler.setOnGoBackClickListener(new Callback.OnGoBackClickListener() {
            @Override
            public void goBack() {
                // Leaving through the back button always reports RESULT_OK to the opener.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {

    }

    @Override
    protected IOnLineDeviceInfoViewHandler newViewHandler() {
        return new OnLineDeviceInfoViewHandler();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //获取每个界面的返回数据
        switch (requestCode) {

            //激活
            case 2:
                if (resultCode == RESULT_OK && data != null) {
                    // A missing extra reads as 0, so an OK result without "activate_status" counts
                    // as success: the local copy is marked active and the view is redrawn. Any
                    // non-zero status only shows the already-activated toast.
                    int status = data.getIntExtra("activate_status", 0);
                    if (status == 0) {
                        CustomToast.showShort(R.string.kActivateSuccessful);
                        mUISADPDevice.setActived(true);
                        mViewHandler.updateComponentsContent();

                    } else {
                        CustomToast.showShort(R.string.kAlreadyActivate);
                    }
                }
                break;

            case 1:
                if(resultCode == RESULT_OK && data != null) {
                    // Here the default is 1, so a missing "device_add_status" shows no toast; only
                    // an explicit 0 reports success.
                    int device_add_status = data.getIntExtra("device_add_status",1);
                    if(device_add_status == 0) {
                        CustomToast.showShort(R.string.kAddSucceed);
                    }
                }
                break;

            case 10: {
                if (resultCode == RESULT_OK) {
                    mViewHandler.updateHikConnectSwitchButton(true);
                    mUISADPDevice.setHikConnectOpen(true);
                    // The local copy is updated first, then converted and written to DeviceCache,
                    // and only then is SadpBusiness notified, so the cache already holds the new
                    // state when the update is announced.
                    mUISADPDevice.setNeedSetVerificationCode(false);
                    DeviceCache.getInstance().updateDevice(DeviceConverter.getSADPDeviceFromUI(mUISADPDevice));
                    SadpBusiness.getInstance().notifyDeviceUpdate();
                } else {
                    // Any result other than RESULT_OK resets the switch to off. This includes
                    // RESULT_CANCELED, which Android delivers when the child finishes without
                    // setting a result.
                    mViewHandler.updateHikConnectSwitchButton(false);
                }
                break;
            }


        }



    }


    @Override
    protected void onPrepareCreateViewHandler(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            mActionType = intent.getIntExtra("device_action_key", 1);
            // Reads the device through getIntent() a second time; if the extra is missing, the
            // field stays null.
            mUISADPDevice = (UISADPDevice) this.getIntent().getSerializableExtra("obj");
        }
        // This registration is undone in onStop.
        SadpActivityUtil.registerActivity(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the registration made in onPrepareCreateViewHandler, then lets SadpActivityUtil
        // run its background check with this activity already removed.
        SadpActivityUtil.unregisterActivity(this);
        SadpActivityUtil.ifBackgroundStopSadp(this);
    }


}
