/*
 * Shows the devices decoded from a scanned QR string and adds the ones the user selects.
 * initPresenter turns the intent's scan string and password into QrDeviceInfo records through
 * MobileUtility, and initDefaultData hands them to the view as UI entries. The view's callbacks
 * then either start an add or return to the capture screen. Adding converts selected entries to
 * LocalDevice objects and runs a SaveTask on the thread pool, whose listener shows the outcome,
 * sets the result and finishes; finish detaches that listener so a later result is dropped.
 */
package com.elvoro.iVMSHD.contents.devices.qrcode;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.dalsabex.mobileutility.MobileUtility;
import com.dalsabex.mobileutility.QrDeviceInfo;
import com.elvoro.core.constants.DeviceConstant;
import com.elvoro.core.constants.HikOnlineConstant;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.app.base.BaseBroadcastActivity;
import com.elvoro.iVMSHD.contents.devices.CaptureActivity;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.elvoro.settings.AppSettings;
import com.elvoro.view.common.CustomToast;
import com.elvoro.view.contents.devices.content.qrcode.IScanResultViewHandler;
import com.elvoro.view.contents.devices.content.qrcode.ScanResultViewHandler;
import com.elvoro.view.outInter.entity.UIDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class ScanResultActivity extends BaseBroadcastActivity<IScanResultViewHandler> {
    /**
     * Intent extra keys for the password and the scanned string read in initPresenter.
     */
    public static final String PWD = "pwd";
    public static final String SCAN_LIST = "scanlist";
    private QrDeviceInfo[] mDeviceInfos;
    private SaveTask.OnSaveResultListener mSaveResultListener;
    private SaveTask mSaveTask;

    private void addDevices(List<UIDeviceInfo> list) {
        // When 256 or more devices are already stored, only a toast is shown and nothing is added;
        // an empty list does nothing.
        if (LocalDeviceManager.getInstance().getDeviceCount() >= 256) {
            CustomToast.showShort(getResources().getString(R.string.kDeviceCountLimit));
        } else if (list.size() > 0) {
            ArrayList<LocalDevice> addList = new ArrayList();
            // Iterates while holding the list's monitor, so code synchronizing on the same list
            // cannot change it during the copy.
            synchronized (list) {
                for (UIDeviceInfo item : list) {
                    if (item.isSelected()) {
                        LocalDevice local = new LocalDevice();
                        local.setName(item.getDeviceName());
                        local.setRegMode(item.getRegMode());
                        // Where each mode keeps its address: IP_DOMAIN and the code-4 mode use the
                        // domain name with the local port, DDNS stores the IP address as server
                        // address with the server port, and any other mode, IPSERVER included,
                        // uses the server address.
                        if (item.getRegMode() == DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN) {
                            local.setDomainName(item.getIPAddress());
                            local.setLocalPort(item.getDevicePort());
                        } else if (item.getRegMode() == DeviceConstant.REG_MODE_TYPE_ENUM.DDNS) {
                            local.setServerAddress(item.getIPAddress());
                            local.setServerPort(item.getDevicePort());
                            local.setDeviceMarker(item.getDeviceMarker());
                        } else if (item.getRegMode() == DeviceConstant.REG_MODE_TYPE_ENUM.HIK_CONNECT) {
                            local.setDomainName(item.getIPAddress());
                            local.setLocalPort(item.getDevicePort());
                            local.setDeviceMarker(item.getDeviceMarker());
                        } else {
                            local.setServerAddress(item.getServerAddress());
                            local.setServerPort(item.getDevicePort());
                            local.setDeviceMarker(item.getDeviceMarker());
                        }
                        local.setUsername(item.getUserName());
                        local.setPassword(item.getPassword());
                        addList.add(local);
                    }
                }
            }
            // If no entry was selected, the user is prompted and no task starts.
            if (addList.size() <= 0) {
                CustomToast.showShort(getResources().getString(R.string.kSelectAtLeastOneDevice));
                return;
            }
            mViewHandler.showWaitingDialog();
            mSaveTask = new SaveTask();
            mSaveTask.setOnSaveResultListener(mSaveResultListener);
            // THREAD_POOL_EXECUTOR lets the task run beside other AsyncTasks instead of queuing on
            // the serial executor.
            mSaveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ArrayList[]{addList});
        }
    }

    /**
     * Converts one decoded record back into a UI entry; an empty device name falls back to the
     * address, code 2 puts the address in the server field, and codes 0, 3 and 4 put it in the IP
     * field.
     */
    private UIDeviceInfo getUIDeviceInfo(QrDeviceInfo info) {
        UIDeviceInfo UIinfo = new UIDeviceInfo();
        if (info.getDeviceName().length() > 0) {
            UIinfo.setDeviceName(info.getDeviceName());
        } else {
            UIinfo.setDeviceName(info.getaddress());
        }
        // Codes mirror convertRegMod; an unknown code leaves the registration mode unset.
        switch (info.getRegType()) {
            case 0:
                UIinfo.setRegMode(DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN);
                UIinfo.setIPAddress(info.getaddress());
                break;
            case 2:
                UIinfo.setRegMode(DeviceConstant.REG_MODE_TYPE_ENUM.IPSERVER);
                UIinfo.setServerAddress(info.getaddress());
                break;
            case 3:
                UIinfo.setRegMode(DeviceConstant.REG_MODE_TYPE_ENUM.DDNS);
                UIinfo.setIPAddress(info.getaddress());
                break;
            case 4:
                UIinfo.setRegMode(DeviceConstant.REG_MODE_TYPE_ENUM.HIK_CONNECT);
                UIinfo.setIPAddress(info.getaddress());
                break;
        }
        UIinfo.setDevicePort(info.getport());
        // The device marker is taken from the record's getDomainName value.
        UIinfo.setDeviceMarker(info.getDomainName());
        UIinfo.setUserName(info.getUserName());
        UIinfo.setPassword(info.getPassword());
        UIinfo.setMsgPushRcvFlag(0);
        return UIinfo;
    }

    /**
     * Opens the capture screen in device-info scan mode and closes this screen.
     */
    private void gotoCapture() {
        Intent intent = new Intent();
        intent.setClass(this, CaptureActivity.class);
        intent.putExtra("scan_device_qrcode_type", "scan_device_info");
        startActivity(intent);
        finish();
    }

    /**
     * Closes the waiting dialog, shows a plain or partial-failure toast, and finishes with result
     * code 6 and an empty intent.
     */
    private void showFinishedToast(boolean isSuccess) {
        mViewHandler.dismissWaitingDialog();
        if (isSuccess) {
            CustomToast.showShort(getResources().getString(R.string.kAddFinished));
        } else {
            CustomToast.showShort(getResources().getString(R.string.kAddFinished) + " (" + getResources().getString(R.string.kAddFailForSomeDevice) + ")");
        }
        setResult(6, new Intent());
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Clearing the listener after finishing means a SaveTask still running reports to no one.
        if (mSaveTask != null) {
            mSaveTask.setOnSaveResultListener(null);
        }
    }

    @Override
    protected void initDefaultData() {
        ((IScanResultViewHandler) this.mViewHandler).setScanResultList(switchToUIQRCodeInfos(mDeviceInfos));
    }

    @Override
    protected void initListener() {
        mViewHandler.setOnScanResultListener(new IScanResultViewHandler.OnScanResultListener() {
            @Override
            public void addScanResultDevices(List<UIDeviceInfo> infoList) {
                ScanResultActivity.this.addDevices(infoList);
            }

            @Override
            public void gotoTwoDimensionCapture() {
                ScanResultActivity.this.gotoCapture();
            }
        });
        mViewHandler.setOnGoBackClickListener(new com.elvoro.view.contents.image.activity.Callback.OnGoBackClickListener() {
            @Override
            public void goBack() {
                // Going back uses the same result code 6 as a completed add, but with no data.
                ScanResultActivity.this.setResult(6, null);
                ScanResultActivity.this.finish();
            }
        });
        this.mSaveResultListener = new SaveTask.OnSaveResultListener() {
            @Override
            public void onSaveResult(boolean result, int errorCode) {
                ScanResultActivity.this.showFinishedToast(result);
            }
        };
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // The password passed with the scan string is needed to decode it; a missing intent
            // leaves an empty array.
            mDeviceInfos = MobileUtility.getInstance().getDeviceListEx(intent.getStringExtra(SCAN_LIST), intent.getStringExtra(PWD));
        } else {
            mDeviceInfos = new QrDeviceInfo[0];
        }
    }

    @Override
    protected IScanResultViewHandler newViewHandler() {
        return new ScanResultViewHandler();
    }

    /**
     * Builds the UI list in record order; a null or empty array gives an empty list. Records with
     * registration type 4 are dropped when the country setting equals CHINA_AREA_CODE and kept
     * otherwise.
     */
    public List<UIDeviceInfo> switchToUIQRCodeInfos(QrDeviceInfo[] deviceInfos) {
        List<UIDeviceInfo> list = new ArrayList();
        if (deviceInfos != null && deviceInfos.length > 0) {
            for (QrDeviceInfo info : deviceInfos) {
                if (AppSettings.getInstance().getCountryValue() != HikOnlineConstant.CHINA_AREA_CODE || info.getRegType() != 4) {
                    list.add(getUIDeviceInfo(info));
                }
            }
        }
        return list;
    }
}
