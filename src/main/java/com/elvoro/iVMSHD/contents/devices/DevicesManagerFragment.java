/*
 * Runs a two-pane device management screen: a left navigation list of devices and a right content
 * area that switches between manual add, cloud add, add-type selection, QR code generation and
 * domain-list panes. onInitEnter reads the push-support flag, builds the combined device list with
 * getDeviceList, then selects the first entry. After that, user events arrive through listener
 * objects registered in initListener; these change device stores on worker threads or AsyncTasks,
 * then rebuild the lists and restore or move the selection. Shared fields such as mIndex,
 * mActivateDeviceID, mCurentDomain and mIsNewDevice carry state from one event to a later
 * callback. onActivityResult handles what the scanner, online-device and activation activities
 * send back.
 */
package com.elvoro.iVMSHD.contents.devices;

import com.elvoro.core.constants.HikOnlineConstant;
import com.elvoro.view.contents.devices.DeviceConverter;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.elvoro.core.constants.DeviceConstant;
import com.elvoro.core.error.APPCommenMessage;
import com.elvoro.core.utils.FlurryUtil;
import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.app.CustomApplication;
import com.elvoro.iVMSHD.app.base.BaseTitleFragment;
import com.elvoro.iVMSHD.contents.devices.qrcode.QRCodeConfigBusiness;
import com.elvoro.module.business.api.AccountManager;
import com.elvoro.module.business.api.DdnsListManager;
import com.elvoro.module.business.cloudmessage.CloudMessageManager;
import com.elvoro.module.business.oblatix.DeviceListBusiness;
import com.elvoro.module.business.oblatix.DdnsBusiness;
import com.elvoro.module.business.oblatix.OblatixAccountBusiness;
import com.elvoro.module.business.ddns.DdnsManager;
import com.elvoro.module.business.alarmout.LocalDeviceBusiness;
import com.elvoro.module.channel.MemoryChannelManager;
import com.elvoro.module.entity.DeviceProfile;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.MemoryChannel;
import com.elvoro.module.entity.channel.LocalChannel;
import com.elvoro.module.entity.channel.RemoteChannel;
import com.elvoro.module.error.LastErrorHolder;
import com.elvoro.module.favorite.FavoriteManager;
import com.elvoro.module.business.api.FavoriteSource;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.elvoro.settings.AppSettings;
import com.elvoro.view.common.CustomToast;
import com.elvoro.view.common.dialog.widget.CustomDialog;
import com.elvoro.view.contents.devices.DevicesManagerFragmentViewHandler;
import com.elvoro.view.contents.devices.IDevicesManagerFragmentViewHandler;
import com.elvoro.view.contents.devices.content.cloud.IAddCloudDeviceViewHandler;
import com.elvoro.view.contents.devices.content.hikconnectdomain.HikConnectDomainHandler;
import com.elvoro.view.contents.devices.content.hikconnectdomain.NoHikConnectDomainHandler;
import com.elvoro.view.contents.devices.content.hikconnectdomain.UIHIKConnectDomainInfo;
import com.elvoro.view.contents.devices.content.manual.IManualAddViewHandler;
import com.elvoro.view.contents.devices.content.qrcode.IQenerateQRCodeViewHandler;
import com.elvoro.view.contents.devices.content.selecttype.IAddDeviceTypeViewHandler;
import com.elvoro.view.contents.devices.nevigation.ILeftNavigationViewHandler;
import com.elvoro.view.outInter.entity.UIDeviceInfo;
import com.elvoro.view.outInter.enumeration.DEVICE_NEV_ITEM_TYPE;
import com.elvoro.view.outInter.enumeration.DEVICE_TYPE;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;
import com.elvoro.view.string.ErrorStrManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment whose view handler comes from newViewHandler. Every UI change goes through
 * mViewHandler's left navigation and right content sub-handlers. Device data stays in the three
 * lists below and is rebuilt from the managers whenever it may be stale.
 */
public class DevicesManagerFragment extends BaseTitleFragment<IDevicesManagerFragmentViewHandler> {
    /**
     * Intent extra key read by jumpAddDeviceType. When it is true, onInitEnter ends on the
     * add-device-type pane instead of the first device.
     */
    public static final String NEED_ADD_DEVICE = "need_add_device";
    /**
     * Combined navigation list. getDeviceList fills it with local devices first and then, only
     * when cloud online state holds, cloud devices. Positions such as mIndex index this list, so
     * local devices always occupy indexes 0 to local count minus 1.
     */
    private final List<UIDeviceInfo> mDeviceInfoList = new ArrayList<>();
    /**
     * Local-only entries. They are the same objects that open mDeviceInfoList, because addAll
     * copies references, so marking one as selected marks the other too. Its size minus one is the
     * index of the last local device in the combined list.
     */
    private final List<UIDeviceInfo> mLocalDeviceInfoList = new ArrayList<>();
    /**
     * Clones of the local entries, made by initQRCodeDeviceList. Selection changes in the QR pane
     * therefore do not alter the navigation entries.
     */
    private final List<UIDeviceInfo> mQRCodeDeviceList = new ArrayList<>();
    /**
     * Index into mDeviceInfoList of the device being worked on. The alarm-push listener and
     * OpenOrCloseAlarmAsyncTask read it through get(mIndex), so it must stay within the list's
     * bounds whenever those run.
     */
    private int mIndex;
    /**
     * Filled by getIsSupportGCM during onInitEnter. openPushAlarm refuses to enable push when it
     * is false.
     */
    private boolean mIsSupGCM;
    /**
     * Device sent to the activation activity. The value -1 means none and makes
     * keepSelectedItemToUpdateList skip its pane refresh.
     */
    private long mActivateDeviceID = -1;
    /**
     * Remembered from the last domain-layout click so a later DDNS callback can pass the same flag
     * to showDomainList.
     */
    private boolean mIsNewDevice;
    /**
     * Domain typed in the manual form when the domain layout was clicked. getDomainInfoList marks
     * the list entry with an equal domain as selected.
     */
    private String mCurentDomain;
    /**
     * Created once at the end of initListener. It is added to DdnsBusiness on each domain-layout
     * click and removed by the two goback handlers.
     */
    private DdnsListManager.DdnsListListener mOnGettingDDNSListStatusChanged;
    private AccountManager.AccountStatusListener mOnLoginStatusListener;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment. DDNS
     * callbacks are re-posted here before they touch views.
     */
    private Handler mHandler = new Handler();

    /**
     * Switches the right pane to add-device-type, marks that item in the navigation, and enables
     * or disables the cloud section by online state. It then refreshes the list with -1 instead of
     * a device index, unlike updateLeftNavSelectedState.
     */
    private void addDeviceNevSelectedState() {
        mViewHandler.getRightContentViewHandler().showDeviceFragment(
                DEVICE_NEV_ITEM_TYPE.NEV_ADD_DEVICE_TYPE);
        mViewHandler.getLeftNavigationViewHandler().setAddDeviceSelectedState();
        mViewHandler.getRightContentViewHandler().getAddDeviceTypeViewHandler()
                .initCloudDeviceView(getCouldOnlineState());
        mViewHandler.getLeftNavigationViewHandler().updateDeviceList(mDeviceInfoList, -1);
    }

    /**
     * 根据设备序列号添加萤石设备
     *
     * @param deviceSerialNo 设备序列号
     * @param verifyCode     验证码
     */
    private void addOBLATIXDevice(final String deviceSerialNo, final String verifyCode) {
        // The serial must be exactly 9 characters, all alphanumeric. For example, "AB1234567"
        // passes, while null, 8 or 10 characters, or any symbol shows a toast and returns before
        // the waiting dialog appears.
        if (null == deviceSerialNo || deviceSerialNo.length() != 9
                || !Z.utils().str().isStrAlphaNumeric(deviceSerialNo)) {
            CustomToast.showShort(R.string.kSerialNoInvalid);
            return;
        }
        // An empty or null verify code is also rejected before any work starts.
        if (TextUtils.isEmpty(verifyCode)) {
            CustomToast.showShort(R.string.kVerifyCodeError);
            return;
        }
        // The dialog opens here, and each of the three exits of the worker thread dismisses it
        // inside a posted runnable.
        mViewHandler.showWaitingDialog();
        // Probing and adding run on a new plain thread. Every toast and list update is posted back
        // from it, not run directly.
        new Thread(new Runnable() {

            // The code is read from LastErrorHolder on the worker thread and stored here, so the
            // posted runnable shows the error from this attempt.
            private int error = 0;

            @Override
            public void run() {
                // A null probe result stops the flow with LastErrorHolder's code, and addDevice is
                // never attempted.
                if (DeviceListBusiness.getInstance().getProbeInfo(deviceSerialNo) == null) {
                    error = LastErrorHolder.getInstance().getCode();
                    Z.task().postUI(new Runnable() {

                        @Override
                        public void run() {
                            mViewHandler.dismissWaitingDialog();
                            CustomToast.showShort(ErrorStrManager.getErrorString(error));
                        }
                    });

                    return;
                }

                // On success the lists are rebuilt and the last entry of mDeviceInfoList is
                // selected. That entry comes from getGames when cloud online state holds;
                // otherwise it is the last local device.
                if (DeviceListBusiness.getInstance().addDevice(deviceSerialNo, verifyCode)) {
                    Z.task().postUI(new Runnable() {
                        @Override
                        public void run() {
                            mViewHandler.dismissWaitingDialog();
                            CustomToast.showShort(getString(R.string.kAddSucceed));
                            getDeviceList();
                            updateLeftNavSelectedState(mDeviceInfoList.size() - 1);
                        }
                    });
                } else {
                    error = LastErrorHolder.getInstance().getCode();
                    Z.task().postUI(new Runnable() {
                        @Override
                        public void run() {
                            mViewHandler.dismissWaitingDialog();
                            CustomToast.showShort(ErrorStrManager.getErrorString(error));
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Copies the editable fields from a validated temporary device into the target, then persists
     * the target. The name comparison runs before setName, because after the overwrite the two
     * names would always match. from.getName() must not be null; a null name on the target just
     * counts as a change.
     */
    private void copyUIDeviceInfo(LocalDevice from, LocalDevice to) {
        boolean isDeviceNameChanged = !from.getName().equals(to.getName());
        to.setName(from.getName());
        to.setRegMode(from.getRegMode());
        to.setDomainName(from.getDomainName());
        to.setDeviceMarker(from.getDeviceMarker());
        to.setServerAddress(from.getServerAddress());
        to.setDeviceType(from.getDeviceType());
        to.setLocalPort(from.getLocalPort());
        to.setUsername(from.getUsername());
        to.setPassword(from.getPassword());
        LocalDeviceManager.getInstance().updateDevice(to, isDeviceNameChanged);
    }

    /**
     * Stores the entered code only for devices whose getVideoEncryptStatus is 1; any other status
     * ignores the code. The work runs on a new thread and gives the user no feedback in either
     * case.
     */
    private IManualAddViewHandler.OnSetVideoVericationListener creatOnSetVideoVericationListener() {
        return new IManualAddViewHandler.OnSetVideoVericationListener() {

            @Override
            public void onClick(final UIDeviceInfo uiDeviceInfo, final String vericationCode) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        LocalDevice device = LocalDeviceManager.getInstance().getDeviceById(
                                uiDeviceInfo.getDeviceID());
                        if (device.getVideoEncryptStatus() == 1) {
                            device.setVerificationCode(vericationCode);
                            LocalDeviceManager.getInstance().updateDevice(device, false);
                        }

                    }
                }).start();
            }
        };
    }

    /**
     * The dialog cannot be dismissed by back or by touching outside it, so only its buttons close
     * it. Cancel does nothing, and Confirm starts activation for deviceID.
     */
    private CustomDialog createActivateDeviceDialog(final long deviceID) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setTitle(R.string.kPrompt);
        builder.setMessage(R.string.kNotActivateAndActivate);
        builder.setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gotoActivateDeviceActivity(deviceID);
            }
        });
        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Returns null for a null or empty string. Otherwise the QR image is square, using getQRWidth
     * for both sides, and needCompress selects both that width and the compression.
     */
    private Bitmap createBitmap(String jsonString, int icon, boolean needCompress) {
        Bitmap bitmap = null;
        if (jsonString != null && !jsonString.isEmpty()) {
            int with = QRCodeConfigBusiness.getInstance().getQRWidth(needCompress);
            bitmap = QRCodeConfigBusiness.getInstance().createImageAddLogo(jsonString,
                    with, with, icon, needCompress);
        }
        return bitmap;
    }

    /**
     * Builds the DDNS state listener and re-posts each callback through mHandler before changing
     * views. GET_SUCCESS shows the domain list when getAvailableGames is non-empty and the
     * no-domain pane when it is empty, ERROR shows the failed pane, and any other state changes
     * nothing.
     */
    private void createDDNSListStatusChangedListener() {
        mOnGettingDDNSListStatusChanged = new DdnsListManager.DdnsListListener() {

            @Override
            public void onGettingDDNSListStatusChange(final DdnsListManager.DdnsState status) {
                mHandler.post(new Runnable() {

                    public void run() {
                        if (status == DdnsListManager.DdnsState.GET_SUCCESS) {
                            FavoriteSource favoriteManager = FavoriteManager.getInstance();
                            boolean isLoadHikConnectDevice = !favoriteManager.getAvailableGames().isEmpty();
                            if (isLoadHikConnectDevice){
                                mViewHandler.getRightContentViewHandler()
                                        .showDeviceFragment(
                                                DEVICE_NEV_ITEM_TYPE.NEV_HIK_CONNECT_DOMAIN);
                                ArrayList<UIHIKConnectDomainInfo> list = getDomainInfoList();
                                mViewHandler.getRightContentViewHandler()
                                        .getHikConnectDomainHandler()
                                        .showDomainList(mIsNewDevice, list);
                            } else {
                                mViewHandler.getRightContentViewHandler()
                                        .showDeviceFragment(
                                                DEVICE_NEV_ITEM_TYPE.NEV_HIK_CONNECT_NO_DOMAIN);
                            }
                        } else if (status == DdnsListManager.DdnsState.ERROR) {
                            mViewHandler.getRightContentViewHandler().showDeviceFragment(
                                    DEVICE_NEV_ITEM_TYPE.LOAD_NEV_HIK_CONNECT_DOMAI_FAILED);
                        }
                    }
                });
            }
        };

    }

    /**
     * goback unregisters the DDNS listener first, so a late DDNS result cannot switch the pane
     * away from manual add. itemClick builds a probe device in HIK_CONNECT mode with the domain as
     * server address. A conflict blocks only new devices; when editing, the form is filled with
     * domain, IP and port.
     */
    private HikConnectDomainHandler.HikDomainHandlerListener createHikDomainHandlerListener() {
        return new HikConnectDomainHandler.HikDomainHandlerListener() {
            @Override
            public void goback() {
                DdnsBusiness.getInstance().removeDdnsListListener(
                        mOnGettingDDNSListStatusChanged);
                mViewHandler.getRightContentViewHandler().showDeviceFragment(
                        DEVICE_NEV_ITEM_TYPE.NEV_MANUAL_ADD);
            }

            @Override
            public void itemClick(UIHIKConnectDomainInfo deviceInfo, boolean isNewDevice) {
                LocalDevice device = new LocalDevice();
                device.setRegMode(DeviceConstant.REG_MODE_TYPE_ENUM.HIK_CONNECT);
                device.setServerAddress(deviceInfo.getDeviceDomain());
                boolean hasConflictingDevice = LocalDeviceManager.getInstance().hasConflictingDevice(device);
                if (hasConflictingDevice && isNewDevice) {
                    CustomToast.showShort(ErrorStrManager.getErrorString(LastErrorHolder.getInstance().getCode()));
                } else {
                    mViewHandler.getRightContentViewHandler().showDeviceFragment(
                            DEVICE_NEV_ITEM_TYPE.NEV_MANUAL_ADD);
                    mViewHandler.getRightContentViewHandler().getManualAddViewHandler()
                            .valueUIDeviceViews(deviceInfo.getDeviceDomain(), deviceInfo.getIpAddress(), deviceInfo.getServerPort());
                }
            }
        };
    }

    /**
     * Opens live view for a local device. Up to 32 channels are copied, in channel order, and the
     * running count gives each channel its position 0 to 31; for example, 40 channels yield
     * positions 0 to 31 and the rest are dropped.
     */
    private IManualAddViewHandler.OnStartLiveviewListener createManualOnStartLiveviewListener() {
        return new IManualAddViewHandler.OnStartLiveviewListener() {

            @Override
            public void onStartLiveview(UIDeviceInfo deviceInfo) {
                LocalDevice device = LocalDeviceManager.getInstance().getDeviceById(
                        deviceInfo.getDeviceID());

                ArrayList<MemoryChannel> lstChannels = new ArrayList<>();

                int count = 0;

                for (LocalChannel item : device.getChannels()) {

                    if (count >= 32) {
                        break;
                    }

                    // The first argument is 0 here and 1 in the cloud live-view listener. No
                    // serial is passed for local channels.
                    MemoryChannel channel = new MemoryChannel(0, item.getDeviceId(), null,
                            item.getChannelType(), item.getIndex(), count);
                    lstChannels.add(channel);

                    count++;
                }
                MemoryChannelManager.getInstance().replaceChannels(lstChannels);
                Intent intent = new Intent();
                // need_open_live is set so the live view opens with the channels just stored in
                // MemoryChannelManager.
                intent.putExtra("need_open_live", true);
                gotoFragment(MENU_ITEM_TYPE.MENU_LIVE_VIEW, intent);
            }

            // Sends the device to the activation activity, which records mActivateDeviceID for the
            // result handler.
            public void onActivateDevice(long deviceID) {
                gotoActivateDeviceActivity(deviceID);
            }
        };
    }

    /**
     * Serial-based adds go through addOBLATIXDevice's validation. Back returns to the add-type
     * chooser.
     */
    private IAddCloudDeviceViewHandler.OnAddCloudDeviceListener createOnAddCloudDeviceListener() {
        return new IAddCloudDeviceViewHandler.OnAddCloudDeviceListener() {
            @Override
            public void addOBLATIXDeviceBySerial(String deviceSerialNo, String verifyCode) {
                addOBLATIXDevice(deviceSerialNo, verifyCode);
            }

            @Override
            public void goBack() {
                mViewHandler.getRightContentViewHandler().showDeviceFragment(
                        DEVICE_NEV_ITEM_TYPE.NEV_ADD_DEVICE_TYPE);
            }
        };
    }

    /**
     * For manual add, the form is pre-filled with the next free "Demo" name and the chosen
     * registration mode; 0 is passed for a new entry, while existing devices are shown with 1
     * elsewhere here. Cloud add gets an empty info object. Every type then has its pane shown.
     */
    private IAddDeviceTypeViewHandler.OnAddDeviceTypeChangedListener createOnAddDeviceTypeChangedListener() {
        return new IAddDeviceTypeViewHandler.OnAddDeviceTypeChangedListener() {
            @Override
            public void onAddTypeChanged(DEVICE_NEV_ITEM_TYPE itemType, DeviceConstant.REG_MODE_TYPE_ENUM mode) {
                UIDeviceInfo deviceInfo = new UIDeviceInfo();
                if (itemType == DEVICE_NEV_ITEM_TYPE.NEV_MANUAL_ADD) {
                    deviceInfo.setDeviceName(getDeviceName());
                    deviceInfo.setRegMode(mode);
                    mViewHandler.getRightContentViewHandler().getManualAddViewHandler()
                            .updateViewDeviceComponents(deviceInfo, 0);
                } else if (itemType == DEVICE_NEV_ITEM_TYPE.NEV_CLOUD_DEVICE) {
                    mViewHandler.getRightContentViewHandler().getAddCloudDeviceViewHandler()
                            .updateViewDeviceComponents(deviceInfo, 0);
                }
                mViewHandler.getRightContentViewHandler().showDeviceFragment(itemType);
            }
        };
    }

    /**
     * Closing push always starts the toggle task. Opening starts it only when mIsSupGCM is true.
     * Otherwise it shows a toast and rebuilds the list, keeping the selected device, so the view
     * matches the unchanged stored state.
     */
    private IManualAddViewHandler.OnDeviceAlarmPushClickListener createOnDeviceAlarmPushClickListener() {
        return new IManualAddViewHandler.OnDeviceAlarmPushClickListener() {
            @Override
            public void closePushAlarm() {
                new OpenOrCloseAlarmAsyncTask()
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void openPushAlarm() {
                if (!mIsSupGCM) {
                    CustomToast.showShort(R.string.kNonsupportGCM);
                    keepSelectedItemToUpdateList(mDeviceInfoList.get(mIndex).getDeviceID());
                } else {
                    new OpenOrCloseAlarmAsyncTask().executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        };
    }

    /**
     * A short click records the position in mIndex and fills the matching pane in mode 1. It does
     * not call showDeviceFragment itself.
     */
    private ILeftNavigationViewHandler.OnDeviceListClickListener createOnDeviceListClickListener() {
        return new ILeftNavigationViewHandler.OnDeviceListClickListener() {
            @Override
            public void onDeviceItemClick(int position, UIDeviceInfo deviceInfo) {
                mIndex = position;
                if (deviceInfo.isLocalDevice()) {
                    mViewHandler.getRightContentViewHandler().getManualAddViewHandler()
                            .updateViewDeviceComponents(deviceInfo, 1);
                } else if (deviceInfo.isCloudDevice()) {
                    mViewHandler.getRightContentViewHandler().getAddCloudDeviceViewHandler()
                            .updateViewDeviceComponents(deviceInfo, 1);
                }
            }

            // A long click deletes the device at once, with no confirmation step. The work runs on
            // the thread pool, with the waiting dialog shown before and dismissed after.
            @Override
            public boolean onDeviceItemLongClick(final int position, final UIDeviceInfo deviceInfo) {
                new AsyncTask<Object, Object, Boolean>() {
                    // Stays 0 when deletion succeeds. Each failing path copies LastErrorHolder's
                    // code so onPostExecute can show it.
                    private int lastError = 0;

                    @Override
                    protected Boolean doInBackground(Object... params) {
                        boolean ret;
                        // The stored device is fetched up front, but only the local-device branch
                        // uses it.
                        LocalDevice device = LocalDeviceManager.getInstance().getDeviceById(
                                deviceInfo.getDeviceID());
                        if (deviceInfo.isLocalDevice()) {
                            // Deletion depends on push state: when push is on (flag 1),
                            // deleteDevice runs and its success leads to list removal; when
                            // push is off, the device is deleted directly. Cloud devices go
                            // through the cloud device list's deleteDevice.
                            if (device.getMsgPushFlag() == 1) {
                                ret = LocalDeviceBusiness.getInstance().deleteDevice(device);
                                if (!ret) {
                                    lastError = LastErrorHolder.getInstance().getCode();
                                }
                            } else if (LocalDeviceManager.getInstance().deleteDevice(
                                    deviceInfo.getDeviceID())) {
                                ret = true;
                            } else {
                                lastError = LastErrorHolder.getInstance().getCode();
                                ret = false;
                            }
                        } else {
                            ret = DeviceListBusiness.getInstance().deleteDevice(
                                    deviceInfo.getDeviceSerial());
                            if (!ret) {
                                lastError = LastErrorHolder.getInstance().getCode();
                            }
                        }

                        return ret;
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        // mIndex is set even when deletion fails, so it points at the long-clicked
                        // row either way.
                        mIndex = position;
                        mViewHandler.dismissWaitingDialog();
                        if (!result) {
                            CustomToast.showShort(ErrorStrManager.getErrorString(lastError));
                            return;
                        }
                        // Only a successful delete rebuilds the lists and reselects.
                        deleteDeviceAndUpdateList(position, deviceInfo);
                    }

                    @Override
                    protected void onPreExecute() {
                        mViewHandler.showWaitingDialog();
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // Returns false on every long click, before the background task has finished.
                return false;
            }
        };
    }

    private ILeftNavigationViewHandler.OnDeviceListPullToRefreshListener createOnDeviceListPullToRefreshListener() {
        return new ILeftNavigationViewHandler.OnDeviceListPullToRefreshListener() {
            @Override
            public void onDeviceListPullToRefresh() {
                // A pull-to-refresh logs devices in again via updateDeviceList, which also stops
                // the refresh indicator.
                updateDeviceList();
            }
        };
    }

    /**
     * Stores the domain and new-device flag for later DDNS callbacks and registers the DDNS
     * listener, even when no one is logged in. It then picks a pane from the current state: not
     * logged in shows no-domain; available devices show the list; GETTING shows loading; ERROR
     * shows failed; anything else shows no-domain. A later state change can still switch the pane
     * through the listener.
     */
    private IManualAddViewHandler.OnDomainLayoutClickListener createOnDomainLayoutClickListener() {
        return new IManualAddViewHandler.OnDomainLayoutClickListener() {
            @Override
            public void onClick(String domain, boolean isNewDevice) {
                mCurentDomain = domain;
                mIsNewDevice = isNewDevice;
                DdnsBusiness.getInstance().addDdnsListListener(
                        mOnGettingDDNSListStatusChanged);
                boolean isLogin = OblatixAccountBusiness.getInstance().isLoggedIn();
                FavoriteSource favoriteManager = FavoriteManager.getInstance();
                boolean isLoadHikConnectDevice = !favoriteManager.getAvailableGames().isEmpty();
                // The DDNS state is read twice, once for each flag. If GETTING is seen, the
                // else-if chain uses that before isError.
                boolean isGetDevice = DdnsListManager.DdnsState.GETTING == DdnsBusiness.getInstance().getDdnsState();
                boolean isError = DdnsBusiness.getInstance().getDdnsState() == DdnsListManager.DdnsState.ERROR;
                if (!isLogin) {
                    mViewHandler.getRightContentViewHandler().showDeviceFragment(
                            DEVICE_NEV_ITEM_TYPE.NEV_HIK_CONNECT_NO_DOMAIN);
                } else {
                    if (isLoadHikConnectDevice) {
                        Z.log().i("ddns有设备");
                        mViewHandler.getRightContentViewHandler()
                                .showDeviceFragment(
                                        DEVICE_NEV_ITEM_TYPE.NEV_HIK_CONNECT_DOMAIN);
                        ArrayList<UIHIKConnectDomainInfo> domainInfos = getDomainInfoList();
                        mViewHandler.getRightContentViewHandler()
                                .getHikConnectDomainHandler()
                                .showDomainList(isNewDevice, domainInfos);
                    } else if (isGetDevice) {
                        Z.log().i("正在获取ddns设备");
                        mViewHandler.getRightContentViewHandler().showDeviceFragment(
                                DEVICE_NEV_ITEM_TYPE.LOADING_NEV_HIK_CONNECT_DOMAIN);
                    } else if (isError) {
                        Z.log().i("ddns设备获取失败");
                        mViewHandler.getRightContentViewHandler().showDeviceFragment(
                                DEVICE_NEV_ITEM_TYPE.LOAD_NEV_HIK_CONNECT_DOMAI_FAILED);
                    } else {
                        Z.log().i("既没有设备，又不在获取，又不是获取失败");
                        mViewHandler.getRightContentViewHandler().showDeviceFragment(
                                DEVICE_NEV_ITEM_TYPE.NEV_HIK_CONNECT_NO_DOMAIN);
                    }
                }
            }
        };
    }

    /**
     * Mirrors the domain-list goback: it unregisters the DDNS listener, then returns to the
     * manual-add pane.
     */
    private NoHikConnectDomainHandler.OnGoBackListener createOnGoBackListener() {
        return new NoHikConnectDomainHandler.OnGoBackListener() {

            @Override
            public void goback() {
                DdnsBusiness.getInstance().removeDdnsListListener(
                        mOnGettingDDNSListStatusChanged);
                mViewHandler.getRightContentViewHandler().showDeviceFragment(
                        DEVICE_NEV_ITEM_TYPE.NEV_MANUAL_ADD);
            }
        };
    }

    // 添加设备生成二维码事件监听
    private ILeftNavigationViewHandler.OnAddDeviceTypeChangedListener createOnLeftAddDeviceTypeChangedListener() {
        // The pane is shown first, then its data is prepared. The QR pane rebuilds its cloned
        // local list, and the add-type pane refreshes its cloud section from online state.
        return new ILeftNavigationViewHandler.OnAddDeviceTypeChangedListener() {
            @Override
            public void onAddTypeChanged(DEVICE_NEV_ITEM_TYPE itemType) {
                mViewHandler.getRightContentViewHandler().showDeviceFragment(itemType);
                if (DEVICE_NEV_ITEM_TYPE.NEV_GENERATE_QR_CODE == itemType) {
                    initQRCodeDeviceList();
                } else if (DEVICE_NEV_ITEM_TYPE.NEV_ADD_DEVICE_TYPE == itemType) {
                    mViewHandler.getRightContentViewHandler().getAddDeviceTypeViewHandler()
                            .initCloudDeviceView(getCouldOnlineState());
                }
            }
        };
    }

    private IDevicesManagerFragmentViewHandler.OnLoginCloudBtnClickListener createOnLoginCloudBtnClickListener() {
        return new IDevicesManagerFragmentViewHandler.OnLoginCloudBtnClickListener() {
            @Override
            public void gotoCloud() {
                // Sends the user to the account menu so the cloud can be logged in.
                gotoFragment(MENU_ITEM_TYPE.MENU_ACCOUNT);
            }
        };
    }

    // 手动添加设备事件监听
    private IManualAddViewHandler.OnManualAddListener createOnManualAddListener() {
        // Handles the manual form. Back returns to the add-type chooser, while save validates the
        // form and then saves in the background.
        return new IManualAddViewHandler.OnManualAddListener() {
            @Override
            public void goBack() {
                mViewHandler.getRightContentViewHandler().showDeviceFragment(
                        DEVICE_NEV_ITEM_TYPE.NEV_ADD_DEVICE_TYPE);
            }

            @Override
            public void updateDevice(UIDeviceInfo uiDeviceInfo, boolean isNewDevice) {
                final LocalDevice newLocalDevice = new LocalDevice();
                // Only edits carry the existing id into the temporary device. A new device keeps
                // LocalDevice's default id.
                if (!isNewDevice) {
                    newLocalDevice.setId(uiDeviceInfo.getDeviceID());
                }

                DeviceConverter.copyUIDeviceInfo(uiDeviceInfo, newLocalDevice);

                boolean isAddable = LocalDeviceManager.getInstance().isDeviceAddable(
                        newLocalDevice, isNewDevice);

                // A failed isDeviceAddable check shows LastErrorHolder's code, and nothing is
                // saved.
                if (!isAddable) {
                    CustomToast.showShort(ErrorStrManager.getErrorString(LastErrorHolder
                            .getInstance().getCode()));
                    return;
                }

                final LocalDevice operateLocalDevice;
                // A new device gets a fresh LocalDevice, while an edit changes the stored instance
                // from getDeviceById. copyUIDeviceInfo then writes the validated fields into that
                // target before SaveDeviceAsyncTask runs.
                if (isNewDevice) {
                    operateLocalDevice = new LocalDevice();
                } else {
                    operateLocalDevice = LocalDeviceManager
                            .getInstance()
                            .getDeviceById(uiDeviceInfo.getDeviceID());
                }

                copyUIDeviceInfo(newLocalDevice, operateLocalDevice);
                new SaveDeviceAsyncTask(operateLocalDevice, isNewDevice)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        };
    }

    /**
     * The listener keeps qrCodeInfoString and icon from the last getQRCodeBitmap call.
     * getQRCodePath and logEvent reuse them, so getQRCodeBitmap must run first. A non-empty
     * password, or null, since "".equals(null) is false, selects the lock icon; only "" keeps the
     * app icon.
     */
    private IQenerateQRCodeViewHandler.OnQenerateQRCodeSucessedListener createOnQenerateQRCodeSucessedListener() {
        return new IQenerateQRCodeViewHandler.OnQenerateQRCodeSucessedListener() {

            String qrCodeInfoString = "";
            int icon = R.mipmap.app_icon;

            @Override
            public Bitmap getQRCodeBitmap(List<UIDeviceInfo> devices, String password) {
                qrCodeInfoString = QRCodeConfigBusiness.getInstance().getQRCodeInfoStrFromJNI(devices, password);
                if (!"".equals(password)) {
                    icon = R.mipmap.qrcode_lock_icon;
                } else {
                    icon = R.mipmap.app_icon;
                }

                // The preview uses the compressed variant.
                return createBitmap(qrCodeInfoString, icon, true);
            }

            @Override
            public String getQRCodePath() {
                // The saved image is rebuilt without compression from the same stored string and
                // icon.
                Bitmap bitmap = createBitmap(qrCodeInfoString, icon, false);
                return QRCodeConfigBusiness.getInstance().saveImageToGallery(bitmap);
            }

            @Override
            public void logEvent(boolean successful) {
                // Whether the code was locked is derived from the icon chosen in getQRCodeBitmap,
                // not from the password itself.
                boolean isLock = (icon == R.mipmap.qrcode_lock_icon);
                FlurryUtil.getInstance().logQRCode(isLock, successful);
            }
        };
    }

    private IAddDeviceTypeViewHandler.OnSADPBtnClickListener createOnSADPBtnClickListener() {
        return new IAddDeviceTypeViewHandler.OnSADPBtnClickListener() {
            @Override
            public void onSADPBtnClick() {
                // Uses request code 7; onActivityResult treats result 9 from it as a device-list
                // change.
                Intent intent = new Intent(getContext(), OnlineDeviceActivity.class);
                startActivityForResult(intent, 7);
            }
        };
    }

    private IAddDeviceTypeViewHandler.OnScanBtnClickListener createOnScanBtnClickListener() {
        return new IAddDeviceTypeViewHandler.OnScanBtnClickListener() {
            @Override
            public void onScanBtnClick() {
                // Uses request code 4; onActivityResult handles result 3 (cloud serial and verify
                // code) and result 6 (local device added).
                Intent intent = new Intent(getContext(), CaptureActivity.class);
                startActivityForResult(intent, 4);
            }
        };
    }

    /**
     * Finds the cloud device in getGames by matching id. If none matches, nothing happens and live
     * view is not opened.
     */
    private IAddCloudDeviceViewHandler.OnStartLiveviewListener createOnStartLiveviewListener() {
        return new IAddCloudDeviceViewHandler.OnStartLiveviewListener() {

            @Override
            public void onStartLiveview(UIDeviceInfo deviceInfo) {
                DeviceProfile deviceProfile = null;
                for (DeviceProfile item : FavoriteManager.getInstance().getGames()) {
                    if (item.getId() == deviceInfo.getDeviceID()) {
                        deviceProfile = item;
                        break;
                    }
                }

                if (deviceProfile != null) {
                    // Existing memory channels are cleared before the new list is built, even
                    // though replaceChannels follows.
                    MemoryChannelManager.getInstance().clearAll();
                    // The channel count is taken from getChannelCount(), limited to 32, and used to
                    // index getItems(), which must have at least that many entries.
                    int countOfChannel = deviceProfile.getChannelCount();

                    int count = 0;
                    ArrayList<MemoryChannel> lstChannels = new ArrayList<>();

                    // The loop runs for the smaller of the channel count and 32. For example, 4
                    // channels give positions 0 to 3, and 64 give 0 to 31.
                    while ((count < countOfChannel && count < 32)) {

                        RemoteChannel remoteChannel = (RemoteChannel) deviceProfile.getItems()
                                .get(count);

                        // Marked with 1, and unlike local channels each carries its remote serial
                        // number.
                        MemoryChannel channel = new MemoryChannel(1, remoteChannel.getDeviceId(),
                                remoteChannel.getSerialNumber(), remoteChannel.getChannelType(),
                                remoteChannel.getIndex(), count);
                        lstChannels.add(channel);

                        count++;
                    }
                    MemoryChannelManager.getInstance().replaceChannels(lstChannels);
                    Intent intent = new Intent();
                    intent.putExtra("need_open_live", true);
                    gotoFragment(MENU_ITEM_TYPE.MENU_LIVE_VIEW, intent);
                }


            }
        };
    }

    /**
     * Rebuilds the lists, then refreshes the view according to the navigation mode. In QR mode it
     * also removes a local device from the QR list; in add-type mode it only refreshes. Otherwise
     * it reselects the same position, so the next entry moves into it, and an empty list falls
     * back to the add-device pane.
     */
    private void deleteDeviceAndUpdateList(int position, UIDeviceInfo deviceInfo) {
        getDeviceList();
        if (mViewHandler.getLeftNavigationViewHandler().getDeviceNevType() == DEVICE_NEV_ITEM_TYPE.NEV_GENERATE_QR_CODE) {
            mViewHandler.getLeftNavigationViewHandler().notifyChangeData();
            if (deviceInfo.isLocalDevice()) {
                deleteQRCodeDevice(deviceInfo);
            }
        } else if (mViewHandler.getLeftNavigationViewHandler().getDeviceNevType() == DEVICE_NEV_ITEM_TYPE.NEV_ADD_DEVICE_TYPE) {
            mViewHandler.getLeftNavigationViewHandler().notifyChangeData();
        } else {
            updateLeftNavSelectedState(position);
        }
    }

    private void deleteQRCodeDevice(UIDeviceInfo deviceInfo) {
        // Matching is by device id. The loop stops right after remove, because continuing a
        // for-each loop after changing the ArrayList would throw ConcurrentModificationException.
        for (UIDeviceInfo item : mQRCodeDeviceList) {
            if (deviceInfo.getDeviceID() == item.getDeviceID()) {
                mQRCodeDeviceList.remove(item);
                break;
            }
        }
        mViewHandler.getRightContentViewHandler().getQenerateQRCodeViewHandler()
                .initLocalDeviceList(mQRCodeDeviceList);
    }

    /**
     * Both lists are cleared first so repeated calls never duplicate entries. The UIDeviceInfo
     * objects are new on each call, so earlier selection flags are lost and callers must restore
     * them.
     */
    private void getDeviceList() {
        mDeviceInfoList.clear();
        mLocalDeviceInfoList.clear();
        // When the country value is 248, HikConnect-registered devices are left out of the
        // local list.
        List<LocalDevice> list = DdnsManager.getInstance().getCountryValue() == HikOnlineConstant.CHINA_AREA_CODE
                ? LocalDeviceManager.getInstance().getNonHikConnectDevices()
                : LocalDeviceManager.getInstance().getDevices();
        for (LocalDevice localDevice : list) {
            // Each local device is converted into a fresh display entry; these same objects fill
            // the start of mDeviceInfoList.
            mLocalDeviceInfoList.add(DeviceConverter.createShowDeviceDataFromLocal(localDevice));
        }
        mDeviceInfoList.addAll(mLocalDeviceInfoList);
        // 在线,添加云端设备列表
        if (getCouldOnlineState()) {
            FavoriteSource favoriteManager = FavoriteManager.getInstance();
            for (DeviceProfile deviceProfile : favoriteManager.getGames()) {
                UIDeviceInfo deviceInfo = DeviceConverter
                        .createShowDeviceDataFromOBLATIX(deviceProfile);
                mDeviceInfoList.add(deviceInfo);
            }
        }
    }


    /**
     * Tries "Demo " followed by formatCount of 1 up to count+1 and returns the first candidate no
     * stored device uses. With n devices, n+1 candidates leave at least one free when
     * getDeviceCount matches getDevices. For example, if candidates 1 and 2 are taken, candidate 3
     * is returned.
     */
    private String getDeviceName() {
        for (int i = 0; i < LocalDeviceManager.getInstance().getDeviceCount() + 1; i++) {
            boolean isFound = false;
            String nameString = "Demo " + Z.utils().str().formatCount(i + 1);
            List<LocalDevice> devices = LocalDeviceManager.getInstance().getDevices();
            for (LocalDevice mLocalDevice : devices) {
                if (nameString.equals(mLocalDevice.getName())) {
                    isFound = true;
                    break;
                }
            }
            if (!isFound) {
                return nameString;
            }
        }
        return "";
    }

    /**
     * Turns each device from getAvailableGames into a domain-list entry. A null list gives an
     * empty result.
     */
    private ArrayList<UIHIKConnectDomainInfo> getDomainInfoList() {
        ArrayList<UIHIKConnectDomainInfo> uiHikConnectDomainInfoArrayList = new ArrayList<>();
        FavoriteSource favoriteManager = FavoriteManager.getInstance();
        ArrayList<DeviceProfile> deviceProfileArrayList = favoriteManager.getAvailableGames();
        if (deviceProfileArrayList != null) {
            for (DeviceProfile deviceProfile : deviceProfileArrayList) {
                UIHIKConnectDomainInfo uiHikConnectDomainInfo = new UIHIKConnectDomainInfo();
                uiHikConnectDomainInfo.setDeviceName(deviceProfile.getName());
                uiHikConnectDomainInfo.setDeviceDomain(deviceProfile.getNetworkInfo().getDomain());
                uiHikConnectDomainInfo.setDeviceSerial(deviceProfile.getAddress());
                // The IP is always getDeviceIp. The port is getHiddnsCmdPort when the mapping mode
                // is 0 and getMappingHiddnsCmdPort for any other mode.
                if (deviceProfile.getNetworkInfo().getUpnpMappingMode() == 0) {
                    uiHikConnectDomainInfo.setIpAddress(deviceProfile.getNetworkInfo().getDeviceIp());
                    uiHikConnectDomainInfo.setServerPort(deviceProfile.getNetworkInfo().getHiddnsCmdPort());
                } else {
                    uiHikConnectDomainInfo.setIpAddress(deviceProfile.getNetworkInfo().getDeviceIp());
                    uiHikConnectDomainInfo.setServerPort(deviceProfile.getNetworkInfo().getMappingHiddnsCmdPort());
                }
               // An entry is selected only when mCurentDomain is non-empty and equal to its
               // domain; a null or empty mCurentDomain selects none.
               if (!TextUtils.isEmpty(mCurentDomain) && mCurentDomain.equals(uiHikConnectDomainInfo.getDeviceDomain())) {
                   uiHikConnectDomainInfo.setSelected(true);
               } else {
                   uiHikConnectDomainInfo.setSelected(false);
               }
                uiHikConnectDomainInfoArrayList.add(uiHikConnectDomainInfo);
            }
        }
        return uiHikConnectDomainInfoArrayList;
    }

    /**
     * When AppSettings' country value equals CHINA_AREA_CODE, push is always treated as supported;
     * otherwise the app's GCM control decides. getDeviceList compares DdnsManager's country value
     * instead.
     */
    private void getIsSupportGCM() {
        if (AppSettings.getInstance().getCountryValue() != HikOnlineConstant.CHINA_AREA_CODE) {
            if (!CustomApplication.getInstance().getAppGCMControl().isSupportGCM()) {
                mIsSupGCM = false;
            } else {
                mIsSupGCM = true;
            }
        } else {
            mIsSupGCM = true;
        }
    }

    private void gotoActivateDeviceActivity(long deviceID) {
        // The id is stored before the activity starts so the request-2 result can reselect and
        // refresh this device.
        mActivateDeviceID = deviceID;
        Intent intent = new Intent();
        intent.setClass(getContext(), ActivateDeviceActivity.class);
        intent.putExtra("device_id", deviceID);
        startActivityForResult(intent, 2);
    }

    /**
     * Only local devices go into the QR list, as clones, so cloud devices never appear there. The
     * list is rebuilt from scratch each time the QR pane opens.
     */
    private void initQRCodeDeviceList() {
        mQRCodeDeviceList.clear();
        for (UIDeviceInfo item : mLocalDeviceInfoList) {
            UIDeviceInfo deviceInfo = DeviceConverter.getCloneUIDeviceInfo(item);
            mQRCodeDeviceList.add(deviceInfo);
        }
        mViewHandler.getRightContentViewHandler().getQenerateQRCodeViewHandler()
                .initLocalDeviceList(mQRCodeDeviceList);
    }

    /**
     * Returns true only for the exact pair "admin" and "12345". SaveDeviceAsyncTask uses it to
     * show a warning after a successful login.
     */
    private boolean isDefaultUserAndPassword(String userName, String password) {
        if ("admin".equals(userName)
                && "12345".equals(password)) {
            return true;
        }
        return false;
    }

    /**
     * A null intent or a missing extra leaves the current selection as it is.
     */
    private void jumpAddDeviceType(Intent intent) {
        if (null != intent
                && intent.getBooleanExtra(DevicesManagerFragment.NEED_ADD_DEVICE, false)) {
            addDeviceNevSelectedState();
        }
    }


    /**
     * Reads the selected entry before getDeviceList replaces every entry object, then finds its
     * replacement. Cloud entries match by serial and local entries by id, only within the same
     * device type. If activateDevID equals the selected local device's id, the manual pane is
     * refreshed; -1 always skips that refresh.
     */
    private void keepSelectedItemToUpdateList(long activateDevID) {
        UIDeviceInfo selecteDeviceInfo = mViewHandler.getLeftNavigationViewHandler()
                .getSelectedDevice();
        getDeviceList();

        if (selecteDeviceInfo != null) {
            for (UIDeviceInfo mUiDeviceInfo : mDeviceInfoList) {
                if (selecteDeviceInfo.getDeviceType() != mUiDeviceInfo.getDeviceType()) {
                    continue;
                }

                if (selecteDeviceInfo.getDeviceType() == DEVICE_TYPE.DEVICE_CLOUD
                        || selecteDeviceInfo.getDeviceType() == DEVICE_TYPE.DEVICE_CLOUD_SINGLE_CHANNEL) {
                    if (mUiDeviceInfo.getDeviceSerial().equals(
                            selecteDeviceInfo.getDeviceSerial())) {
                        mUiDeviceInfo.setIsSelected(true);
                        break;
                    }
                } else if (selecteDeviceInfo.getDeviceType() == DEVICE_TYPE.DEVICE_LOCAL
                        || selecteDeviceInfo.getDeviceType() == DEVICE_TYPE.DEVICE_LOCAL_SINGLE_CHANNEL) {

                    if (mUiDeviceInfo.getDeviceID() == selecteDeviceInfo.getDeviceID()) {
                        mUiDeviceInfo.setIsSelected(true);
                        if (activateDevID != -1 && activateDevID == selecteDeviceInfo.getDeviceID()) {
                            mViewHandler.getRightContentViewHandler().getManualAddViewHandler()
                                    .updateViewDeviceComponents(mUiDeviceInfo, 1);
                        }
                        break;
                    }
                }
            }

            mViewHandler.getLeftNavigationViewHandler().notifyChangeData();
        } else {
            mViewHandler.getLeftNavigationViewHandler().notifyChangeData();
        }
    }

    /**
     * When the list is non-empty, position must be a valid index. For example, onInitEnter passes
     * 0, and after a local add the caller passes local size minus 1, the last local entry. An
     * empty list shows the add-device pane instead.
     */
    private void updateLeftNavSelectedState(int position) {
        if (mDeviceInfoList.size() > 0) {
            mIndex = position;
            mViewHandler.getLeftNavigationViewHandler().updateDeviceList(mDeviceInfoList, position);
            final UIDeviceInfo deviceInfo = mDeviceInfoList.get(position);
            if (deviceInfo.isLocalDevice()) {
                mViewHandler.getRightContentViewHandler().showDeviceFragment(
                        DEVICE_NEV_ITEM_TYPE.NEV_MANUAL_ADD);
                mViewHandler.getRightContentViewHandler().getManualAddViewHandler()
                        .updateViewDeviceComponents(deviceInfo, 1);
            } else if (deviceInfo.isCloudDevice()) {
                mViewHandler.getRightContentViewHandler().showDeviceFragment(
                        DEVICE_NEV_ITEM_TYPE.NEV_CLOUD_DEVICE);
                mViewHandler.getRightContentViewHandler().getAddCloudDeviceViewHandler()
                        .updateViewDeviceComponents(deviceInfo, 1);
            }
        } else {
            addDeviceNevSelectedState();
        }
    }


    @Override
    protected void doExit() {

    }

    @Override
    protected void initDefaultData() {
    }

    /**
     * Wires every sub-handler to this fragment's listeners. The DDNS listener field is filled only
     * on the last call, so the domain-click and goback handlers depend on initListener having
     * finished before the user acts.
     */
    @Override
    protected void initListener() {
        mViewHandler
                .getLeftNavigationViewHandler()
                .setOnAddDeviceTypeChangedListener(createOnLeftAddDeviceTypeChangedListener());
        mViewHandler.getRightContentViewHandler().getManualAddViewHandler()
                .setOnManualAddListener(createOnManualAddListener());
        mViewHandler
                .getRightContentViewHandler()
                .getManualAddViewHandler()
                .setOnStartLiveviewListener(createManualOnStartLiveviewListener());
        mViewHandler.getRightContentViewHandler().getManualAddViewHandler()
                .setDeviceAlarmPushClickListener(createOnDeviceAlarmPushClickListener());
        mViewHandler.getRightContentViewHandler().getManualAddViewHandler()
                .setOnVideoVericationListener(creatOnSetVideoVericationListener());
        mViewHandler
                .getRightContentViewHandler()
                .getAddDeviceTypeViewHandler()
                .setOnAddDeviceTypeChangedListener(createOnAddDeviceTypeChangedListener());
        mViewHandler.getLeftNavigationViewHandler().setOnDeviceListClickListener(
                createOnDeviceListClickListener());
        mViewHandler
                .getRightContentViewHandler()
                .getQenerateQRCodeViewHandler()
                .setQenerateQRCodeSucessedListener(createOnQenerateQRCodeSucessedListener());
        mViewHandler.getRightContentViewHandler().getAddDeviceTypeViewHandler()
                .setOnScanBtnClickListener(createOnScanBtnClickListener());
        mViewHandler.getRightContentViewHandler().getAddDeviceTypeViewHandler()
                .setOnSADPBtnClickListener(createOnSADPBtnClickListener());
        mViewHandler.getRightContentViewHandler().getAddCloudDeviceViewHandler()
                .setOnAddCloudDeviceListener(createOnAddCloudDeviceListener());
        mViewHandler.getRightContentViewHandler().getAddCloudDeviceViewHandler()
                .setOnStartLiveviewListener(createOnStartLiveviewListener());
        mViewHandler.setOnLoginCloudBtnClickListener(createOnLoginCloudBtnClickListener());
        mViewHandler.getLeftNavigationViewHandler().setOnDeviceListPullToRefreshListener(
                createOnDeviceListPullToRefreshListener());
        mViewHandler.getRightContentViewHandler().getManualAddViewHandler()
                .setOnDomainLayoutClickListener(createOnDomainLayoutClickListener());
        mViewHandler.getRightContentViewHandler().getNoHikConnectDomainHandler()
                .setOnGoBackListener(createOnGoBackListener());
        mViewHandler.getRightContentViewHandler().getHikConnectDomainHandler()
                .setOnHikDomainHandlerListener(createHikDomainHandlerListener());
        createDDNSListStatusChangedListener();
    }

    @Override
    protected void initPresenter(Bundle argument) {
    }

    @Override
    protected IDevicesManagerFragmentViewHandler newViewHandler() {
        return new DevicesManagerFragmentViewHandler();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the result first. Any result that comes back without data is then
        // ignored, even for the request codes handled below.
        super.onActivityResult(requestCode, resultCode, data);
        Z.log().i(TAG,
                TAG + "requestCode:" + requestCode + ",resultCode:" + resultCode
                        + "data is null:" + (data == null));
        if (data == null) {
            return;
        }
        // A scanned cloud device pre-fills the cloud-add pane; the verify code goes into the
        // password field. It does so only when cloud online state holds; otherwise an alert is
        // shown.
        if (requestCode == 4 && resultCode == 3) {
            if (getCouldOnlineState()) {
                String deviceSerialNo = data.getStringExtra("OBLATIX");
                String verifyCode = data.getStringExtra("OBLATIX_VERIFY_CODE");
                UIDeviceInfo deviceInfo = new UIDeviceInfo();
                deviceInfo.setDeviceSerial(deviceSerialNo);
                deviceInfo.setPassword(verifyCode);
                mViewHandler.getRightContentViewHandler().getAddCloudDeviceViewHandler()
                        .updateViewDeviceComponents(deviceInfo, 0);
                mViewHandler.getRightContentViewHandler().showDeviceFragment(
                        DEVICE_NEV_ITEM_TYPE.NEV_CLOUD_DEVICE);
            } else {
                mViewHandler.showAlertDialog();
            }
        } else if (requestCode == 4 && resultCode == 6) {

            // After a local add from the scanner, the last local entry is selected.
            getDeviceList();
            updateLeftNavSelectedState(mLocalDeviceInfoList.size() - 1);
        } else if (requestCode == 7 && resultCode == 9) {
            // After the online-device activity the list is rebuilt. Selection flags are not
            // restored here, unlike keepSelectedItemToUpdateList.
            getDeviceList();
            mViewHandler.getLeftNavigationViewHandler().notifyChangeData();
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // A missing activate_status counts as 0 and gives the success toast. Any other value
            // gives the already-activated toast.
            int activateStatus = data.getIntExtra("activate_status", 0);
            keepSelectedItemToUpdateList(mActivateDeviceID);
            if (activateStatus == 0) {
                CustomToast.showShort(R.string.kActivateSuccessful);
            } else {
                CustomToast.showShort(R.string.kAlreadyActivate);
            }
        }
    }

    @Override
    protected void onCouldOnlineStateChanged(boolean couldOnlineState) {
        // The cloud section of the add-type pane is refreshed only while that pane is active.
        if (mViewHandler.getLeftNavigationViewHandler().getDeviceNevType() == DEVICE_NEV_ITEM_TYPE.NEV_ADD_DEVICE_TYPE) {
            mViewHandler.getRightContentViewHandler().getAddDeviceTypeViewHandler()
                    .initCloudDeviceView(couldOnlineState);
        }

        // Cloud entries appear or disappear with online state, so the list is rebuilt, keeping the
        // selection.
        keepSelectedItemToUpdateList(-1);
    }

    @Override
    protected void onDeviceLoginFinishListener(LocalDevice device) {
        super.onDeviceLoginFinishListener(device);
        // Passing the device's id refreshes the manual pane when that device is the one selected.
        keepSelectedItemToUpdateList(device.getId());

    }

    @Override
    public void onInitEnter(Intent argument) {
        // Order matters: the push flag is set before the list is built, index 0 is selected, and
        // only then can jumpAddDeviceType switch to the add-device pane.
        mTitleBarPresenterObserver.initTitle(null);
        getIsSupportGCM();
        getDeviceList();
        updateLeftNavSelectedState(0);
        jumpAddDeviceType(argument);
    }

    @Override
    public void onReplacedExit() {
    }

    /**
     * Logs devices in on the thread pool. When it finishes, it rebuilds the list keeping the
     * selection, stops the refresh indicator, and shows a toast only for a non-null failed
     * message.
     */
    protected void updateDeviceList() {
        new LoginDeviceAsyncTask(new LoginDeviceAsyncTask.LoginDevicesFinishListener() {
            @Override
            public void onLoginFinishedUI(APPCommenMessage msg) {
                keepSelectedItemToUpdateList(-1);
                mViewHandler.getLeftNavigationViewHandler().setDeviceListRefreshing(false);
                if (null != msg && !msg.isResult()) {
                    CustomToast.showShort(ErrorStrManager.getErrorString(msg.getErrorCode()));
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // 打开/关闭警告推送
    private class OpenOrCloseAlarmAsyncTask extends AsyncTask<Object, Object, Boolean> {
        /**
         * Resolved in onPreExecute from mIndex before the background work starts.
         */
        LocalDevice mLocalDevice;
        /**
         * Stays 0 on success; a failed add or remove copies LastErrorHolder's code.
         */
        int errorCode = 0;

        @Override
        protected Boolean doInBackground(Object... params) {
            // The display entry's receive flag chooses the action: 0 adds the device to cloud
            // messaging, and any other value removes it.
            if (mDeviceInfoList.get(mIndex).getMsgPushRcvFlag() == 0) {
                if (!(CloudMessageManager.getInstance().addDevice(mLocalDevice))) {
                    errorCode = LastErrorHolder.getInstance().getCode();
                    return false;
                }
            }
            else {
                if (!(CloudMessageManager.getInstance().removeDevice(mLocalDevice))) {
                    errorCode = LastErrorHolder.getInstance().getCode();
                    return false;
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            mViewHandler.dismissWaitingDialog();
            if (result == false) {
                CustomToast.showShort(ErrorStrManager.getErrorString(errorCode));
            }
            // The display flag is set from the stored device's push flag whether or not the call
            // succeeded. The list is then rebuilt, keeping this device selected.
            if (mLocalDevice.getMsgPushFlag() == 0) {
                mDeviceInfoList.get(mIndex).setMsgPushRcvFlag(0);
                keepSelectedItemToUpdateList(mLocalDevice.getId());
            } else {
                mDeviceInfoList.get(mIndex).setMsgPushRcvFlag(1);
                keepSelectedItemToUpdateList(mLocalDevice.getId());
            }

        }

        @Override
        protected void onPreExecute() {
            mViewHandler.showWaitingDialog();
            // mIndex must still point at a local device here, because getDeviceById is looked up
            // with that entry's id.
            long deviceID = mDeviceInfoList.get(mIndex).getDeviceID();
            mLocalDevice = LocalDeviceManager.getInstance().getDeviceById(deviceID);
        }

    }

    /**
     * Saves a device, then tests it with a fresh login. A new device is added first, and a failed
     * add returns false with errorCode still 0. The device is logged out before login so the new
     * settings take effect. onPostExecute picks the message from the result, errorCode and
     * isCheckSucc.
     */
    class SaveDeviceAsyncTask extends AsyncTask<Void, Void, Boolean> {

        private LocalDevice device;
        private boolean isAdd;
        private int errorCode;
        private boolean isCheckSucc;

        SaveDeviceAsyncTask(LocalDevice device, boolean isAdd) {
            this.device = device;
            this.isAdd = isAdd;
        }

        @Override
        protected Boolean doInBackground(Void... nothing) {

            if (isAdd) {
                if (!LocalDeviceManager.getInstance().addDevice(device)) {
                    return false;
                }
            }

            // 先关闭设备
            LocalDeviceBusiness.getInstance().logoutImmediately(device);

            boolean loginResult = LocalDeviceBusiness.getInstance().login(device);
            // A successful login is released right away and only starts a channel-name refresh in
            // the background.
            if (loginResult) {
                LocalDeviceBusiness.getInstance().releaseLogin(device);
                LocalDeviceBusiness.getInstance().refreshChannelNamesAsync(device);
            } else {
                errorCode = LastErrorHolder.getInstance().getCode();

                // Only error code 96 triggers a DDNS device check (checkDdnsDevice); isCheckSucc
                // records whether that check succeeded so onPostExecute can branch on the device
                // status it filled in.
                if (96 == errorCode) {
                    isCheckSucc = DdnsManager.getInstance()
                            .checkDdnsDevice(device);
                }
            }

            return loginResult;
        }

        @Override
        protected void onPostExecute(Boolean isLoginSuccess) {
            mViewHandler.dismissWaitingDialog();

            // After an edit, mIndex counts local entries up to the saved device. Local entries
            // start the combined list, so that count is also its combined index; if no entry
            // matches, mIndex ends at the local list size. The pane is then filled from a fresh
            // conversion of the saved device.
            if (!isAdd) {
                getDeviceList();
                mIndex = 0;
                for (UIDeviceInfo mDeviceInfo : mLocalDeviceInfoList) {
                    if (mDeviceInfo.getDeviceID() == device.getId()) {
                        mDeviceInfo.setIsSelected(true);
                        break;
                    }
                    mIndex++;
                }

                mViewHandler.getLeftNavigationViewHandler().notifyChangeData();

                mViewHandler
                        .getRightContentViewHandler()
                        .getManualAddViewHandler()
                        .updateViewDeviceComponents(
                                DeviceConverter.createShowDeviceDataFromLocal(device),
                                1);
            } else {
                // A new device is selected as the last local entry.
                getDeviceList();
                updateLeftNavSelectedState(mLocalDeviceInfoList.size() - 1);
            }

            // Default credentials give a warning even after a successful login. Code 250 opens the
            // activation dialog.
            if (isLoginSuccess) {

                if (isDefaultUserAndPassword(device.getUserName(),
                        device.getPassword())) {
                    CustomToast.showShort(getString(R.string.kDefaultPasswordWarning));
                }

            } else if (250 == errorCode) {
                createActivateDeviceDialog(device.getId()).show();
            } else if (96 == errorCode && isCheckSucc) {
                // For code 96 with a successful check: NOT_IN_CURRENT_AREA shows the check-device
                // UI, UN_EXIST shows nothing, and every other status shows the error toast.
                switch (device.getServerStatus()) {
                    case NORMAL:
                        CustomToast.showShort(ErrorStrManager
                                .getErrorString(errorCode));
                        break;
                    case UN_EXIST:
                        break;
                    case OFFLINE:
                        CustomToast.showShort(ErrorStrManager
                                .getErrorString(errorCode));
                        break;
                    case NOT_IN_CURRENT_AREA:
                        mViewHandler.getRightContentViewHandler().getManualAddViewHandler().showCheckDeviceUI();
                        break;
                    default:
                        CustomToast.showShort(ErrorStrManager
                                .getErrorString(errorCode));
                        break;
                }
                // Cleared so this task's flag cannot stay set after the message has been shown.
                isCheckSucc = false;
            } else {
                // Any other failure, including a failed add, which leaves errorCode at 0, shows
                // the error string for errorCode.
                CustomToast.showShort(ErrorStrManager
                        .getErrorString(errorCode));
            }
        }

        @Override
        protected void onPreExecute() {
            mViewHandler.showWaitingDialog();
        }
    }
}
