/*
 * Shows the devices decoded from a scanned QR payload and saves the ones the user selects.
 * initPresenter decodes the SCAN_LIST and PWD intent extras into mDeviceInfos, and initDefaultData
 * turns them into UIDeviceInfo rows for the view handler. The view's callbacks either pass the
 * list to addDevices or restart scanning through gotoCapture. addDevices turns the selected rows
 * into n objects and gives them to SaveDeviceTask, which posts showFinishedToast to close the
 * dialog, set the result and finish the activity.
 */
package com.elvoro.iVMSHD.contents.devices;

import android.content.Intent;
import android.os.Bundle;

import com.dalsabex.mobileutility.MobileUtility;
import com.dalsabex.mobileutility.QrDeviceInfo;
import com.elvoro.core.constants.DeviceConstant.REG_MODE_TYPE_ENUM;
import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.app.base.BaseBroadcastActivity;
import com.elvoro.module.b.h.a_2;
import com.elvoro.module.entity.n;
import com.elvoro.view.common.CustomToast;
import com.elvoro.view.contents.devices.content.qrcode.IScanResultViewHandler;
import com.elvoro.view.contents.devices.content.qrcode.IScanResultViewHandler.OnScanResultListener;
import com.elvoro.view.contents.devices.content.qrcode.ScanResultViewHandler;
import com.elvoro.view.contents.image.activity.Callback.OnGoBackClickListener;
import com.elvoro.view.outInter.entity.UIDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class ScanResultActivity extends BaseBroadcastActivity<IScanResultViewHandler> {
    
    /**
     * Extra key whose string value is the raw scan list; initPresenter decodes it together with
     * the PWD extra.
     */
    public static final String SCAN_LIST = "scanlist";
    /**
     * Extra key for the password that is passed with the SCAN_LIST value into getDeviceListEx.
     */
    public static final String PWD = "pwd";
    
    /**
     * Filled in initPresenter and read once by initDefaultData; it is set to an empty array when
     * there is no intent, and switchToUIQRCodeInfos also accepts null.
     */
    private QrDeviceInfo[] mDeviceInfos;
    
    @Override
    protected IScanResultViewHandler newViewHandler() {
        return new ScanResultViewHandler();
    }
    
    @Override
    protected void initListener() {
        // Both callbacks only forward to activity methods, so all save and rescan logic lives in
        // addDevices and gotoCapture.
        mViewHandler.setOnScanResultListener(new OnScanResultListener() {
            @Override
            public void addScanResultDevices(List<UIDeviceInfo> scanResultList) {
                addDevices(scanResultList);
            }
            
            @Override
            public void gotoTwoDimensionCapture() {
                gotoCapture();
            }
        });
        mViewHandler.setOnGoBackClickListener(new OnGoBackClickListener() {
            @Override
            public void goBack() {
                // Back reports result code 6 with no data; showFinishedToast sets the same code,
                // but with an empty intent.
                setResult(6, null);
                finish();
            }
        });
    }
    
    /**
     * Saves the selected devices in the background, unless the device limit is already reached.
     */
    final void addDevices(List<UIDeviceInfo> selectedDeviceList) {
        // The limit check comes first, so at a count of 256 or more only the toast is shown and no
        // row is read; an empty list with room left does nothing.
        if (a_2.d().c() >= 256) {
            CustomToast.showShort(getResources().getString(2131165308));
        } else if (selectedDeviceList.size() > 0) {
            ArrayList<n> saveDeviceList = new ArrayList<n>();
            // Iterates under the list's own monitor, which only excludes other code that
            // synchronizes on this same list object.
            synchronized (selectedDeviceList) {
                
                for (UIDeviceInfo deviceInfo : selectedDeviceList) {
                    // Only rows flagged as selected are converted; for example, three rows with
                    // one selected give a saveDeviceList of one entry.
                    if (deviceInfo.isSelected()) {
                        n deviceInfoEx = new n();
                        deviceInfoEx.a(deviceInfo.getDeviceName());
                        deviceInfoEx.a(deviceInfo.getRegMode());
                        // Address and port take different calls per mode: IP/domain uses f and c,
                        // DDNS uses g, j and e with the IP address, and every other mode, IPSERVER
                        // included, uses g, j and e with the server address.
                        if (deviceInfo.getRegMode() == REG_MODE_TYPE_ENUM.IP_DOMAIN) {
                            deviceInfoEx.f(deviceInfo.getIPAddress());
                            deviceInfoEx.c(deviceInfo.getDevicePort());
                        } else if (deviceInfo.getRegMode() == REG_MODE_TYPE_ENUM.DDNS) {
                            deviceInfoEx.g(deviceInfo.getIPAddress());
                            deviceInfoEx.j(deviceInfo.getDevicePort());
                            deviceInfoEx.e(deviceInfo.getDeviceMarker());
                        } else {
                            deviceInfoEx.g(deviceInfo.getServerAddress());
                            deviceInfoEx.j(deviceInfo.getDevicePort());
                            deviceInfoEx.e(deviceInfo.getDeviceMarker());
                        }
                        // User name and password are copied for every mode, after the
                        // mode-specific fields.
                        deviceInfoEx.c(deviceInfo.getUserName());
                        deviceInfoEx.d(deviceInfo.getPassword());
                        saveDeviceList.add(deviceInfoEx);
                    }
                }
            }
            // Rows were offered but none was selected, so only a toast is shown and no task
            // starts.
            if (saveDeviceList.size() <= 0) {
                CustomToast.showShort(getResources().getString(2131165605));
            } else {
                // This dialog is closed only in showFinishedToast, which the task posts in both of
                // its branches.
                mViewHandler.showWaitingDialog();
                Z.task().runSingle(new SaveDeviceTask(this, saveDeviceList));
            }
        }
    }
    
    /**
     * Asks the capture screen for a device-info scan, then finishes this activity so that going
     * back from capture does not return to these results.
     */
    final void gotoCapture() {
        Intent intent = new Intent();
        intent.setClass(this, CaptureActivity.class);
        intent.putExtra("scan_device_qrcode_type", "scan_device_info");
        startActivity(intent);
        finish();
    }
    
    /**
     * Code 0 shows the base message alone; any other value appends a second string in parentheses,
     * and the code itself is only logged. Both paths close the dialog, set result 6 and finish.
     */
    final void showFinishedToast(int errorCode) {
        Z.log().i(TAG, TAG + "showFinishedToast====errorCode:" + errorCode);
        mViewHandler.dismissWaitingDialog();
        if (errorCode == 0) {
            CustomToast.showShort(getResources().getString(2131165694));
        } else {
            CustomToast.showShort(
                    getResources().getString(2131165694) + " ("
                            + getResources().getString(2131165693) + ")");
        }
        Z.log().i(TAG, TAG + "showFinishedToast11");
        Intent intent = new Intent();
        Z.log().i(TAG, TAG + "showFinishedToast22");
        setResult(6, intent);
        Z.log().i(TAG, TAG + "showFinishedToast33");
        finish();
    }
    
    @Override
    protected void initPresenter(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Without an intent mDeviceInfos becomes an empty array, so initDefaultData shows an empty
        // list.
        if (intent != null) {
            String scanListString = intent.getStringExtra(SCAN_LIST);
            String pwd = intent.getStringExtra(PWD);
            mDeviceInfos = MobileUtility.getInstance().getDeviceListEx(scanListString, pwd);
        } else {
            mDeviceInfos = new QrDeviceInfo[] {};
        }
    }
    
    @Override
    protected void initDefaultData() {
        // Reads mDeviceInfos, so it relies on initPresenter having run first.
        List<UIDeviceInfo> scanResultList = switchToUIQRCodeInfos(mDeviceInfos);
        mViewHandler.setScanResultList(scanResultList);
    }
    
    public List<UIDeviceInfo> switchToUIQRCodeInfos(QrDeviceInfo[] qrcodeInfos) {
        List<UIDeviceInfo> curScanResultInfos = new ArrayList<UIDeviceInfo>();
        // A null or empty array gives an empty list, never null.
        if (qrcodeInfos != null && qrcodeInfos.length > 0) {
            for (QrDeviceInfo qrcodeInfo : qrcodeInfos) {
                UIDeviceInfo uiqrCodeInfo = getUIDeviceInfo(qrcodeInfo);
                curScanResultInfos.add(uiqrCodeInfo);
            }
        }
        return curScanResultInfos;
    }
    
    private UIDeviceInfo getUIDeviceInfo(QrDeviceInfo qrcodeInfo) {
        UIDeviceInfo uiqrCodeInfo = new UIDeviceInfo();
        // The display name falls back to the address when the QR name is empty; getDeviceName must
        // not return null here, or length() throws.
        if (qrcodeInfo.getDeviceName().length() > 0) {
            uiqrCodeInfo.setDeviceName(qrcodeInfo.getDeviceName());
        } else {
            uiqrCodeInfo.setDeviceName(qrcodeInfo.getaddress());
        }
        
        // registration type from the QR code: 0 = IP/domain, 2 = IP server, 3 = DDNS
        switch (qrcodeInfo.getRegType()) {
            case 0:
                uiqrCodeInfo.setRegMode(REG_MODE_TYPE_ENUM.IP_DOMAIN);
                uiqrCodeInfo.setIPAddress(qrcodeInfo.getaddress());
                break;
            // DDNS takes the address as its IP address; the domain name still arrives below through setDeviceMarker.
            case 3:
                uiqrCodeInfo.setRegMode(REG_MODE_TYPE_ENUM.DDNS);
                uiqrCodeInfo.setIPAddress(qrcodeInfo.getaddress());
                break;
            case 2:
                uiqrCodeInfo.setRegMode(REG_MODE_TYPE_ENUM.IPSERVER);
                uiqrCodeInfo.setServerAddress(qrcodeInfo.getaddress());
                break;
            // An unknown type leaves the mode and both addresses unset, while port, marker and
            // credentials below are still copied.
            default:
                break;
        }
        
        // These are copied for every type, so an IP/domain device also carries the QR domain name
        // as its marker.
        uiqrCodeInfo.setDevicePort(qrcodeInfo.getport());
        uiqrCodeInfo.setDeviceMarker(qrcodeInfo.getDomainName());
        uiqrCodeInfo.setUserName(qrcodeInfo.getUserName());
        uiqrCodeInfo.setPassword(qrcodeInfo.getPassword());
        // Every scanned device starts with the push-receive flag at 0.
        uiqrCodeInfo.setMsgPushRcvFlag(0);
        return uiqrCodeInfo;
    }
    
    /**
     * Saves the given devices and reports the result on the UI thread.
     */
    public class SaveDeviceTask implements Runnable {
        private static final String TAG = "SaveDeviceTask";
        /**
         * Built by addDevices, which keeps no other reference; run holds its monitor for the whole
         * save.
         */
        private final ArrayList<n> mLocalDeviceList;
        
        public SaveDeviceTask(ScanResultActivity activity, ArrayList<n> deviceList) {
            mLocalDeviceList = deviceList;
        }
        
        @Override
        public void run() {
            synchronized (mLocalDeviceList) {
                // The size of the returned list compared with the input decides the error code
                // below.
                ArrayList<n> resultList = a_2.d()
                        .a(mLocalDeviceList);
                int errorCode = 0;
                // An empty result means no device was saved, so the error code is read and shown.
                if (resultList.size() <= 0) {
                    errorCode = com.elvoro.module.a.a_2.a().b();
                    final int failedErrorCode = errorCode;
                    Z.task().postUI(new Runnable() {
                        @Override
                        public void run() {
                            Z.log().i(TAG, "SaveDeviceTaskshowFinishedToast0");
                            showFinishedToast(failedErrorCode);
                        }
                    });
                    
                } else {
                    // A partial result reads the code the same way as a total failure; for
                    // example, three sent and two returned reads it, while three returned leaves
                    // it at 0.
                    if (resultList.size() < mLocalDeviceList.size()) {
                        errorCode = com.elvoro.module.a.a_2.a().b();
                    }
                    // For each returned entry, b on the k.a_2 instance runs only when its a check
                    // passes for that entry.
                    for (n deviceInfoItem : resultList) {
                        if (com.elvoro.module.business.k.a_2
                                .f()
                                .a(deviceInfoItem)) {
                            com.elvoro.module.business.k.a_2.f()
                                    .b(deviceInfoItem);
                        }
                        Z.log().i(TAG, deviceInfoItem.b() + " executed OK!");
                    }
                    // Copied into a final local so the posted Runnable can capture it.
                    final int finalErrorCode = errorCode;
                    Z.task().postUI(new Runnable() {
                        @Override
                        public void run() {
                            Z.log().i(TAG, "SaveDeviceTaskshowFinishedToast finalErrorCode");
                            showFinishedToast(finalErrorCode);
                        }
                    });
                }
            }
        }
    }
}
