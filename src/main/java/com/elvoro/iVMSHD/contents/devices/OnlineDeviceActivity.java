/*
 * Lists devices found by a SADP search and opens a detail screen for a tapped device. When
 * NetStatusUtil.isWifiConnect() holds, starting the screen or a refresh shows the waiting dialog
 * and queues StartSADPSearchRunnable through Z.task().runFIFO. That runnable starts the search and
 * registers mOnSearchDeviceListener, and each update rebuilds a UISADPDevice list from DeviceCache
 * and pushes it to the view handler. Stopping the screen defers to SadpActivityUtil, finish queues
 * a stop, and a network change of any type other than 4098 clears the list and queues a stop.
 */
package com.elvoro.iVMSHD.contents.devices;

import android.content.Intent;
import android.os.Bundle;

import com.elvoro.core.utils.NetStatusUtil;
import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.app.base.BaseBroadcastActivity;
import com.elvoro.iVMSHD.contents.devices.util.SadpActivityUtil;
import com.elvoro.module.business.sadp.SadpApi;
import com.elvoro.module.business.sadp.SadpBusiness;
import com.elvoro.module.device.cache.DeviceCache;
import com.elvoro.module.entity.SADPDevice;
import com.elvoro.view.contents.devices.content.sadp.IOnLineDeviceViewHandler;
import com.elvoro.view.contents.devices.content.sadp.OnLineDeviceViewHandler;
import com.elvoro.view.outInter.entity.UISADPDevice;

import java.util.ArrayList;
import java.util.List;

public class OnlineDeviceActivity extends BaseBroadcastActivity<IOnLineDeviceViewHandler> {

    /**
     * Built in initListener; StartSADPSearchRunnable registers it with SadpBusiness only after a
     * successful start.
     */
    private SadpApi.SadpUpdateListener mOnSearchDeviceListener;

    private class StartSADPSearchRunnable implements Runnable {

        @Override
        public void run() {
            // 如果已经启动，则提前结束等待框
            if (SadpBusiness.getInstance().isStarted()) {
                // An already running search is neither started again nor given the listener again;
                // only the waiting dialog is hidden.
                Z.task().autoPost(new Runnable() {
                    @Override
                    public void run() {
                        mViewHandler.showOrHideWaitingDialog(false);
                    }
                });
            } else if (SadpBusiness.getInstance().start(30)) {
                // After start(30) returns true the update listener is registered, and the waiting
                // dialog is hidden after 15 s at the latest, or sooner by an update, which also
                // hides it.
                SadpBusiness.getInstance().setUpdateListener(mOnSearchDeviceListener);
                // 延时15秒隐藏等待框
                Z.task().postDelayedUI(new Runnable() {
                    @Override
                    public void run() {
                        mViewHandler.showOrHideWaitingDialog(false);
                    }
                }, 15 * 1000);
            } else {
                // A failed start registers no listener, so no list will arrive; only the waiting
                // dialog is hidden.
                Z.task().autoPost(new Runnable() {
                    @Override
                    public void run() {
                        mViewHandler.showOrHideWaitingDialog(false);
                    }
                });
            }
        }
    }

    /**
     * 转向OnlineDeviceInfoActivity处理
     */
    private void gotoSADPDeviceInfoActivity(UISADPDevice device) {
        Intent mIntent = new Intent();

        // 动作
        int action = 1;

        // The tapped device goes to OnlineDeviceInfoActivity with action value 1 under
        // "device_action_key" and the device itself under "obj", started with request code 8.
        mIntent.putExtra("device_action_key", action);

        mIntent.putExtra("obj", device);
        // 转向OnlineDeviceInfoActivity
        mIntent.setClass(this, OnlineDeviceInfoActivity.class);
        startActivityForResult(mIntent, 8);
    }

    @Override
    protected void initDefaultData() {

    }

    @Override
    protected void initListener() {
        mViewHandler.setOnDeviceItemClickListener(new IOnLineDeviceViewHandler.OnDeviceItemClickListener() {

            @Override
            public void onDeviceItemClick(UISADPDevice device) {
                gotoSADPDeviceInfoActivity(device);
            }
        });

        mOnSearchDeviceListener = new SadpApi.SadpUpdateListener() {

            @Override
            public void sadpDeviceDoUpdate() {
                // The callback only hands the rebuild to Z.task().autoPost; DeviceCache is read
                // inside that runnable, so the list reflects the cache when the runnable runs, not
                // when the callback fired.
                Z.task().autoPost(new Runnable() {

                    @Override
                    public void run() {

                        // 获取列表集合
                        List<SADPDevice> list = DeviceCache.getInstance().getDevices();

                        List<UISADPDevice> uiList = new ArrayList<UISADPDevice>();

                        UISADPDevice uiDevice = new UISADPDevice();

                        // A fresh UISADPDevice is made for each entry; an empty cache gives an
                        // empty list, which still hides the waiting dialog and replaces the shown
                        // list.
                        for (SADPDevice sadpDevice : list) {
                            uiDevice = new UISADPDevice();
                            // Must mirror DeviceConverter.getSADPDeviceFromUI field by field.
                            uiDevice.setSerialNo(sadpDevice.getSerialNumber());
                            uiDevice.setIPV4Address(sadpDevice.getIpAddress());
                            uiDevice.setPort(sadpDevice.getSdkPort());
                            uiDevice.setIPV4SubnetMask(sadpDevice.getSubnetMask());

                            uiDevice.setIPV4GateWay(sadpDevice.getGateway());
                            uiDevice.setMacAddress(sadpDevice.getMacAddress());
                            uiDevice.setActived(sadpDevice.isActivated());
                            uiDevice.setSoftwareVersion(sadpDevice.getSoftwareVersion());

                            uiDevice.setIPV6Address(sadpDevice.getIpv6Address());
                            uiDevice.setIPV6GateWay(sadpDevice.getIpv6Gateway());
                            // ipv6的长度
                            uiDevice.setIPV6MaskLen(sadpDevice.getIpv6MaskLen());
                            uiDevice.setDHCPEnable(sadpDevice.getDhcpEnable());

                            uiDevice.setHttpPort(sadpDevice.getHttpPort());
                            uiDevice.setDeviceType(sadpDevice.getDeviceType());
                            uiDevice.setHikConnectOpen(sadpDevice.isHikConnectOpen());
                            uiDevice.setSupportHikConnect(sadpDevice.isSupportHikConnect());
                            uiDevice.setNeedSetVerificationCode(sadpDevice.isNeedSetVerificationCode());

                            uiList.add(uiDevice);
                        }
                        mViewHandler.showOrHideWaitingDialog(false);
                        mViewHandler.updateOnLineDeviceList(uiList);
                    }
                });
            }
        };

        mViewHandler.setOnGoBackClickListener(new com.elvoro.view.contents.image.activity.Callback.OnGoBackClickListener() {

            @Override
            public void goBack() {
                // Result code 9 with an empty intent is set before finishing, and finish then
                // queues the SADP stop.
                Intent mIntent = new Intent();
                setResult(9, mIntent);
                finish();
            }
        });
        // 刷新回调
        mViewHandler.setOnRefreshListener(new IOnLineDeviceViewHandler.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // 如果是wifi连接
                if (NetStatusUtil.isWifiConnect()) {
                    startSADPSearch();
                } else {
                    // Without Wi-Fi no search starts; showOrHideNoDeviceBg is called instead.
                    mViewHandler.showOrHideNoDeviceBg();
                }
            }
        });
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {
    }

    @Override
    protected IOnLineDeviceViewHandler newViewHandler() {
        return new OnLineDeviceViewHandler();
    }

    @Override
    protected void onNetworkInfoChange(int type) {
        // Any network type other than 4098 empties the shown list and queues a stop; type 4098
        // leaves a running search alone.
        if (type != 4098) {
            mViewHandler.updateOnLineDeviceList(new ArrayList<UISADPDevice>());
            // 停止sadp
            Z.task().runFIFO(new SadpActivityUtil.StopSADPSearchRunnable());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 搜索
        if (NetStatusUtil.isWifiConnect()) {
            // Each start of the screen on Wi-Fi asks for a search; if one is still running,
            // StartSADPSearchRunnable only hides the waiting dialog.
            startSADPSearch();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // 页面退出是停止sadp
        if (NetStatusUtil.isWifiConnect()) {
            // Whether to stop is left to SadpActivityUtil.ifBackgroundStopSadp, and it is asked
            // only while on Wi-Fi.
            SadpActivityUtil.ifBackgroundStopSadp(this);
        }
    }

    /**
     * 开启sadp服务
     */
    private void startSADPSearch() {
        // The waiting dialog is shown before the runnable is queued, and every branch of
        // StartSADPSearchRunnable hides it again.
        mViewHandler.showOrHideWaitingDialog(true);
        mViewHandler.showOrHideNoDeviceBg();
        Z.task().runFIFO(new StartSADPSearchRunnable());
    }

    @Override
    public void finish() {
        super.finish();

        // 停止sadp
        Z.task().runFIFO(new SadpActivityUtil.StopSADPSearchRunnable());
    }

}
