/*
 * Hosts six content pages in the right pane and shows one of them at a time. initViews looks up
 * the six container layouts, and initSubViewHandler binds a sub handler to each and opens the
 * device type list. showDeviceFragment later switches pages by navigation item. The no-domain page
 * also serves as the loading and failure page, with its text set to match the state, and getters
 * hand each page's handler to callers.
 */
package com.elvoro.view.contents.devices.content;

import android.support.annotation.NonNull;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.core.utils.Z;
import com.elvoro.view.R;
import com.elvoro.view.contents.devices.content.cloud.AddCloudDeviceViewHandler;
import com.elvoro.view.contents.devices.content.hikconnectdomain.HikConnectDomainHandler;
import com.elvoro.view.contents.devices.content.hikconnectdomain.NoHikConnectDomainHandler;
import com.elvoro.view.contents.devices.content.manual.ManualAddViewHandler;
import com.elvoro.view.contents.devices.content.qrcode.QenerateQRCodeViewHandler;
import com.elvoro.view.contents.devices.content.selecttype.AddDeviceTypeViewHandler;
import com.elvoro.view.outInter.enumeration.DEVICE_NEV_ITEM_TYPE;

/**
 * 右侧界面ViewHandler
 */
public class RightContentViewHandler extends BaseViewHandler<FrameLayout> implements IRightContentViewHandler{

    private   LinearLayout mManualAddDeviceLayout;//手动添加设备
    private   LinearLayout mGenerateQRCodeLayout;//生成二维码
    private   LinearLayout mAddDeviceTypeLayout;//添加设备类型
    private   LinearLayout mAddCloudDeviceLayout;//添加云设备
    private   LinearLayout mHikConnectDomainLayout;//已获取域名
    private   LinearLayout mHikConnectNoDomainLayout;//无域名

    /**
     * Each handler is paired with the layout field in the same position above and is created in
     * initSubViewHandler, so each one stays null until that method has run.
     */
    private   ManualAddViewHandler   mManualAddViewHandler;
    private   QenerateQRCodeViewHandler  mQenerateQRCodeViewHandler;
    private   AddDeviceTypeViewHandler mAddDeviceTypeViewHandler;
    private   AddCloudDeviceViewHandler mAddCloudDeviceViewHandler;
    private   HikConnectDomainHandler mHikConnectDomainHandler;
    private   NoHikConnectDomainHandler mHikConnectNoDomainHandler;

    public RightContentViewHandler(@NonNull FrameLayout rootView) {
        super(rootView);
    }

    @Override
    protected void initViews() {
        // Each lookup fills one container field, and initSubViewHandler relies on all six being
        // set before it binds the handlers.
        mAddDeviceTypeLayout = (LinearLayout) findViewById(R.id.device_type_list_layout);
        mManualAddDeviceLayout = (LinearLayout) findViewById(R.id.device_manager_manual_add_layout);
        mGenerateQRCodeLayout = (LinearLayout) findViewById(R.id.device_manager_generate_qrcode_layout);
        mAddCloudDeviceLayout = (LinearLayout) findViewById(R.id.device_manager_cloud_device_layout);
        mHikConnectDomainLayout = (LinearLayout) findViewById(R.id.hikconnect_domain_layout);
        mHikConnectNoDomainLayout =  (LinearLayout) findViewById(R.id.hikconnect_no_domain_layout);
    }

    @Override
    protected void initSubViewHandler() {
        // All handlers are created before any page is shown, because showDeviceFragment calls show
        // or dismiss on every one of them.
        mManualAddViewHandler = createSubViewHandler(ManualAddViewHandler.class, mManualAddDeviceLayout);
        mAddDeviceTypeViewHandler = createSubViewHandler(AddDeviceTypeViewHandler.class, mAddDeviceTypeLayout);
        mQenerateQRCodeViewHandler = createSubViewHandler(QenerateQRCodeViewHandler.class, mGenerateQRCodeLayout);
        mAddCloudDeviceViewHandler = createSubViewHandler(AddCloudDeviceViewHandler.class, mAddCloudDeviceLayout);
        mHikConnectDomainHandler = createSubViewHandler(HikConnectDomainHandler.class, mHikConnectDomainLayout);
        mHikConnectNoDomainHandler = createSubViewHandler(NoHikConnectDomainHandler.class,mHikConnectNoDomainLayout);
        // Opens the pane on the device type list, so that list is the first page seen before any
        // navigation item is picked.
        showDeviceFragment(DEVICE_NEV_ITEM_TYPE.NEV_ADD_DEVICE_TYPE);
    }


    @Override
    public void showDeviceFragment(DEVICE_NEV_ITEM_TYPE  deviceNevItemType) {
        // Each case shows exactly one handler and dismisses the other five. A value with no case
        // changes nothing, and a null argument throws a NullPointerException at the switch.
        switch (deviceNevItemType) {
            case NEV_MANUAL_ADD://手动添加设备
                mManualAddViewHandler.show();
                mAddDeviceTypeViewHandler.dismiss();
                mQenerateQRCodeViewHandler.dismiss();
                mAddCloudDeviceViewHandler.dismiss();
                mHikConnectDomainHandler.dismiss();
                mHikConnectNoDomainHandler.dismiss();
                break;
            case NEV_GENERATE_QR_CODE://生成二维码
                mManualAddViewHandler.dismiss();
                mAddDeviceTypeViewHandler.dismiss();
                mQenerateQRCodeViewHandler.show();
                mAddCloudDeviceViewHandler.dismiss();
                mHikConnectDomainHandler.dismiss();
                mHikConnectNoDomainHandler.dismiss();
                break;
            case NEV_ADD_DEVICE_TYPE://添加设备类型
                mManualAddViewHandler.dismiss();
                mAddDeviceTypeViewHandler.show();
                mQenerateQRCodeViewHandler.dismiss();
                mAddCloudDeviceViewHandler.dismiss();
                mHikConnectDomainHandler.dismiss();
                mHikConnectNoDomainHandler.dismiss();
                break;
            case NEV_CLOUD_DEVICE://添加云设备
                mManualAddViewHandler.dismiss();
                mAddDeviceTypeViewHandler.dismiss();
                mQenerateQRCodeViewHandler.dismiss();
                mAddCloudDeviceViewHandler.show();
                mHikConnectDomainHandler.dismiss();
                mHikConnectNoDomainHandler.dismiss();
                break;
            // The no-domain page is reused here with this message, and the loading and failed
            // cases below show the same page with other text.
            case NEV_HIK_CONNECT_NO_DOMAIN://没有添加任何设备
                mManualAddViewHandler.dismiss();
                mAddDeviceTypeViewHandler.dismiss();
                mQenerateQRCodeViewHandler.dismiss();
                mAddCloudDeviceViewHandler.dismiss();
                mHikConnectDomainHandler.dismiss();
                mHikConnectNoDomainHandler.show();
                // The text is set on every visit, so coming back from the loading state replaces
                // the loading message.
                mHikConnectNoDomainHandler.setInformationTextView(Z.app().getString(R.string.kNotAddAnyDevice));
                break;
            case NEV_HIK_CONNECT_DOMAIN://获取到到域名
                mManualAddViewHandler.dismiss();
                mAddDeviceTypeViewHandler.dismiss();
                mQenerateQRCodeViewHandler.dismiss();
                mAddCloudDeviceViewHandler.dismiss();
                // Only this state uses the domain page; the three other domain states all land on
                // the no-domain page.
                mHikConnectDomainHandler.show();
                mHikConnectNoDomainHandler.dismiss();
                break;
            case LOADING_NEV_HIK_CONNECT_DOMAIN://正在获取域名
                mManualAddViewHandler.dismiss();
                mAddDeviceTypeViewHandler.dismiss();
                mQenerateQRCodeViewHandler.dismiss();
                mAddCloudDeviceViewHandler.dismiss();
                mHikConnectDomainHandler.dismiss();
                mHikConnectNoDomainHandler.show();
                // For example, LOADING_NEV_HIK_CONNECT_DOMAIN dismisses the first five handlers
                // and shows the no-domain page with the kLoading1 text.
                mHikConnectNoDomainHandler.setInformationTextView(Z.app().getString(R.string.kLoading1));
                break;
            case LOAD_NEV_HIK_CONNECT_DOMAI_FAILED://没有获取到域名
                mManualAddViewHandler.dismiss();
                mAddDeviceTypeViewHandler.dismiss();
                mQenerateQRCodeViewHandler.dismiss();
                mAddCloudDeviceViewHandler.dismiss();
                mHikConnectDomainHandler.dismiss();
                mHikConnectNoDomainHandler.show();
                // Failure also lands on the no-domain page and differs from the other two states
                // only by the kGetDevicenFailed text.
                mHikConnectNoDomainHandler.setInformationTextView(Z.app().getString(R.string.kGetDevicenFailed));
                break;
        }
    }
    /**
     * Each getter returns the handler created in initSubViewHandler, or null if called before it
     * has run.
     */
    @Override
    public ManualAddViewHandler getManualAddViewHandler() {
        return mManualAddViewHandler;
    }

    @Override
    public QenerateQRCodeViewHandler getQenerateQRCodeViewHandler() {
        return mQenerateQRCodeViewHandler;
    }

    @Override
    public AddDeviceTypeViewHandler getAddDeviceTypeViewHandler() {
        return mAddDeviceTypeViewHandler;
    }

    @Override
    public AddCloudDeviceViewHandler getAddCloudDeviceViewHandler() {
        return mAddCloudDeviceViewHandler;
    }

    @Override
    public HikConnectDomainHandler getHikConnectDomainHandler() {
        return mHikConnectDomainHandler;
    }

    @Override
    public NoHikConnectDomainHandler getNoHikConnectDomainHandler() {
        return mHikConnectNoDomainHandler;
    }

}
