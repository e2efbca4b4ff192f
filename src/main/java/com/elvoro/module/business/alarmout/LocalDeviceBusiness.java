/*
 * Implements DeviceController for local devices on top of the network SDK: logging in, rebuilding
 * each device's channel list from what the device reports, refreshing channel names and the HTTP
 * port, activation, deletion and background polling. Sessions are reference-counted. A successful
 * loginDevice either opens a session or bumps the device's login count, and releaseLogin drops the
 * count. When the count reaches zero, releaseLogin schedules a logout 3 seconds later, and
 * logoutIfIdle performs it only if nobody took the session again. Every method here that changes
 * the count or the handle does so under the device's login lock. The poll threads walk the device
 * list, log each device in, start a channel-name refresh and then release.
 */
package com.elvoro.module.business.alarmout;

import android.content.Context;
import android.text.TextUtils;

import com.elvoro.core.error.AppErrorCode;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_ACTIVATECFG;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_IPPARACFG_V40;
import com.hikvision.netsdk.NET_DVR_NETCFG_V30;
import com.hikvision.netsdk.NET_DVR_PICCFG_V30;
import com.hikvision.netsdk.NET_DVR_UPNP_NAT_STATE;
import com.hikvision.netsdk.NET_DVR_ZEROCHANCFG;
import com.elvoro.core.constants.DeviceConstant;
import com.elvoro.core.utils.NetStatusUtil;
import com.elvoro.core.utils.Z;
import com.elvoro.module.business.api.DeviceController;
import com.elvoro.module.business.cloudmessage.CloudMessageManager;
import com.elvoro.module.business.ddns.DdnsManager;
import com.elvoro.module.business.login.LoginNotifier;
import com.elvoro.module.common.StringProvider;
import com.elvoro.module.common.StringProvider.StringKey;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.channel.LocalChannel;
import com.elvoro.module.error.LastErrorHolder;
import com.elvoro.storage.DatabaseManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @Description 本地设备接口实现
 */
public class LocalDeviceBusiness implements DeviceController {
    private static final String TAG = "LocalDeviceBusiness";
    /**
     * Grace period between the login count reaching zero and the logout; a login within that
     * window reuses the open handle.
     */
    private static final long LOGOUT_DELAY_MS = 3 * 1000;
    private static LocalDeviceBusiness instance = null;
    private Context context = null;
    /**
     * Read by PollTask threads before each device, so a stop call ends the walk at the next device
     * rather than at once.
     */
    private boolean ipPollingPaused = false;
    private boolean ddnsPollingPaused = false;

    /**
     *@Description 私有构造方法
     */
    private LocalDeviceBusiness() {

    }

    /**
     * True only when a stored address exists and differs. For example, stored "A1" with new "B2"
     * gives true, while an empty stored address, as on a first login, never counts as a change.
     */
    private boolean isAddressChanged(String currAddress, String newAddress) {
        return !TextUtils.isEmpty(currAddress) && !newAddress.equals(currAddress);
    }

    /**
     *@Description 获取本地设备接口实例
     *@return com.elvoro.module.business.api.DeviceController
     */
    public static DeviceController getInstance() {
        if (instance == null) {
            instance = new LocalDeviceBusiness();
        }
        return instance;
    }

    /** loginDevice under the device's login lock, as its login count requires. */
    private boolean loginDeviceLocked(LocalDevice localDevice) {
        synchronized (localDevice.getLoginLock()) {
            return loginDevice(localDevice);
        }
    }

    /*设备登录操作*/
    private boolean loginDevice(LocalDevice localDevice) {
        // A non-negative login handle means a live session from NET_DVR_Login_V30. An existing
        // session is reused by only bumping the login count, so every caller must balance it with
        // releaseLogin.
        if (localDevice.getLoginHandle() >= 0) {
            localDevice.incLoginCount();
            return true;
        }
        // The activate status is reset to -1 before each new login attempt; success sets it to 1,
        // and only the error case below sets it to 0.
        localDevice.setActivateStatus(-1);
        int ret;
        // DDNS and IP-server devices get their address resolved first. A resolve failure disables
        // the device and returns false without setting an error code here.
        if (DeviceConstant.REG_MODE_TYPE_ENUM.DDNS == localDevice.getRegMode()) {
            if (!DdnsManager.getInstance().resolveDdnsAddress(localDevice)) {
                localDevice.setEnabled(false);
                return false;
            }
        } else if (DeviceConstant.REG_MODE_TYPE_ENUM.IPSERVER == localDevice.getRegMode()) {
            if (!DdnsManager.getInstance().resolveIpServerAddress(localDevice)) {
                localDevice.setEnabled(false);
                return false;
            }
        }
        // The domain name is read only after the resolve step, so for DDNS and IP-server devices
        // the login uses whatever that step left in it.
        String ip = localDevice.getDomainName();
        int port = localDevice.getLocalPort();
        String username = localDevice.getUsername();
        String passwd = localDevice.getPassword();
        NET_DVR_DEVICEINFO_V30 devicedata = new NET_DVR_DEVICEINFO_V30();
        // A negative return means failure. On success the handle is stored as the login handle and
        // is the key for every later SDK call on this device.
        ret = HCNetSDK.getInstance().NET_DVR_Login_V30(ip, port, username, passwd, devicedata);
        if (ret < 0) {
            localDevice.setEnabled(false);
            // SDK error 250 (not activated) is the one failure that sets the activate status to 0
            // instead of leaving it at -1.
            if (250 == HCNetSDK.getInstance().NET_DVR_GetLastError()) {
                localDevice.setActivateStatus(0);
            }
            LastErrorHolder.getInstance().setCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
            return false;
        }
        localDevice.setEnabled(true);
        localDevice.setLoginHandle(ret);
        localDevice.setActivateStatus(1);
        localDevice.setAlarmOutputCount(devicedata.byAlarmOutPortNum);
        localDevice.setStartTalkChannel(devicedata.byStartDTalkChan);
        // The serial number reported by the device becomes the device's address, which is what
        // isAddressChanged compares against on the next login.
        byte[] snarr = Z.utils().byteArray().getValidByte(devicedata.sSerialNumber);
        String serioalNum = new String(snarr);
        // A different serial at the same login target removes the old record from cloud messaging
        // and from the local store, and resets the push flag to 0. The deleted flag is then
        // cleared, so the check below adds the device again as a fresh entry.
        if (isAddressChanged(localDevice.getAddress(), serioalNum)) {
            CloudMessageManager.getInstance().removeDevice(localDevice);
            localDevice.setMsgPushFlag(0);
            LocalDeviceManager.getInstance().deleteDevice(localDevice.getId());
            localDevice.setDeleted(false);
        }
        if (!localDevice.isDeleted() && !isDeviceAdded(localDevice)) {
            LocalDeviceManager.getInstance().addDevice(localDevice);
        }
        localDevice.setAddress(serioalNum);
        ArrayList<LocalChannel> newchannels = localDevice.getChannels();
        // All channels are first marked disabled. Only the ones the device reports below are
        // turned back on, so channels left over from a larger device stay disabled.
        for (LocalChannel newchannel : newchannels) {
            newchannel.setEnabled(false);
        }
        int _size = newchannels.size();
        // Analog channels fill the first byChanNum slots. Existing slots are reused as type 0 with
        // index byStartChan + i, and missing ones are created. For example, with byStartChan 1,
        // byChanNum 4 and 2 stored channels, slots 0 and 1 get indexes 1 and 2, and slots 2 and 3
        // are created as "<camera> 03" and "<camera> 04" with indexes 3 and 4.
        for (int i = 0; i < devicedata.byChanNum; i++) {
            if (i < _size) {
                LocalChannel tmpChannel = newchannels.get(i);
                // 通道类型: 0 模拟通道, 1 IP通道, 2 零通道
                tmpChannel.setChannelType(0);
                tmpChannel.setIndex(devicedata.byStartChan + i);
                tmpChannel.setEnabled(true);
                LocalDeviceManager.getInstance().removeChannel(tmpChannel);
            } else {
                String channelName = StringProvider.getInstance().getString(StringKey.CAMERA);
                channelName = String.format(Locale.getDefault(), channelName + " %02d", i + 1);
                LocalChannel tmpChannel = new LocalChannel(localDevice.getId(), channelName,
                        0, i + devicedata.byStartChan, true);
                newchannels.add(tmpChannel);
                LocalDeviceManager.getInstance().addChannel(tmpChannel);
            }
        }

        localDevice.setStartChannel(devicedata.byStartChan);
        localDevice.setAnalogChannelCount(devicedata.byChanNum);


        // The IP channel count is split over two bytes, high times 256 plus low. For example,
        // byHighDChanNum 1 and byIPChanNum 4 give 260.
        int iChannelNum = devicedata.byHighDChanNum * 256 + devicedata.byIPChanNum;
        // Configuration is read in groups of 64 channels, and the group counts are ceilings of the
        // channel counts divided by 64. For example, byChanNum 16 gives remainder 16 and 1 analog
        // group. An IP count of 130 gives remainder 2 and 3 IP groups. The loop then runs the
        // larger count, 3 groups.
        int m_iSMDev = devicedata.byChanNum % 64;
        int m_iSHDev = iChannelNum % 64;

        int iDeviceTotal, iProDeviceTotal;

        if (0 == m_iSMDev) {
            iDeviceTotal = devicedata.byChanNum / 64;
        } else {
            iDeviceTotal = devicedata.byChanNum / 64 + 1;
        }
        if (0 == m_iSHDev) {
            iProDeviceTotal = iChannelNum / 64;
        } else {
            iProDeviceTotal = iChannelNum / 64 + 1;
        }
        int iGroupTotal = iDeviceTotal < iProDeviceTotal ? iProDeviceTotal : iDeviceTotal;
        // Each group number i is passed as the channel argument of NET_DVR_GET_IPPARACFG_V40. A
        // failed read skips that group's enable and IP-channel updates without recording an error.
        for (int i = 0; i < iGroupTotal; i++) {
            NET_DVR_IPPARACFG_V40 ipPararm1 = new NET_DVR_IPPARACFG_V40();
            // 模拟配置信息
            if (HCNetSDK.getInstance().NET_DVR_GetDVRConfig(ret, HCNetSDK.NET_DVR_GET_IPPARACFG_V40, i,
                    ipPararm1)) {
                /* 模拟通道 */
                if (devicedata.byChanNum > 0) {
                    int chanelnum = 64;
                    // Only the last group gets the remainder count when there is one; every other
                    // group uses 64. For example, with remainder 16 and 1 analog group, group 0
                    // uses 16.
                    if (!(0 == m_iSMDev || i != iDeviceTotal - 1)) {
                        chanelnum = m_iSMDev;
                    }
                    // Overwrites the enabled state of slot j with byAnalogChanEnable[j], replacing
                    // the true set in the first pass.
                    for (int j = 0; i < iDeviceTotal && j < chanelnum; j++) {

                        LocalChannel tmpChannel = newchannels.get(j);
                        tmpChannel.setEnabled(ipPararm1.byAnalogChanEnable[j] != 0);
                        LocalDeviceManager.getInstance().removeChannel(tmpChannel);
                    }
                }

                // Taken per group, because earlier groups may already have appended new IP
                // channels to the list.
                int channum = newchannels.size();
                /* 数字通道 */
                if (iChannelNum > 0) {
                    int channelnum = 64;
                    if (!(0 == m_iSHDev || i != iProDeviceTotal - 1)) {
                        channelnum = m_iSHDev;
                    }
                    // IP channel j of group i lives at slot byChanNum + i*64 + j with index
                    // byStartDChan + i*64 + j. For example, with 4 analog channels, i 1 and j 2
                    // give slot 70. If that slot does not exist yet, a channel named "IP<camera>
                    // 67" is created.
                    for (int j = 0; j < channelnum; j++) {
                        int isupdate = 0;
                        if (i * 64 + j + devicedata.byChanNum < channum) {
                            // When the device reports no analog channels but the first stored
                            // channel is still typed analog, the channel at j 0 goes through
                            // deleteChannel instead of removeChannel.
                            if (j == 0 && devicedata.byChanNum == 0 && newchannels.size() > 0) {
                                if (newchannels.get(0).getChannelType() == 0) {
                                    isupdate = 1;
                                }
                            }
                            LocalChannel tmpChannel = newchannels.get(i * 64 + j + devicedata.byChanNum);
                            tmpChannel.setChannelType(1);
                            tmpChannel.setIndex(devicedata.byStartDChan + j + i * 64);
                            tmpChannel.setEnabled(ipPararm1.struIPChanInfo[j].byEnable != 0);
                            if (isupdate == 1) {
                                LocalDeviceManager.getInstance().deleteChannel(tmpChannel);
                            } else {
                                LocalDeviceManager.getInstance().removeChannel(tmpChannel);
                            }
                        } else {
                            String channelName = StringProvider.getInstance().getString(StringKey.CAMERA);
                            channelName = String.format(Locale.getDefault(), "IP" + channelName + " %02d", i * 64
                                    + j + 1);
                            LocalChannel channel = new LocalChannel(localDevice.getId(), channelName,
                                    1, devicedata.byStartDChan + i * 64 + j,
                                    ipPararm1.struIPChanInfo[j].byEnable != 0);
                            newchannels.add(channel);
                            LocalDeviceManager.getInstance().addChannel(channel);
                        }
                    }
                    // The IP channel count; the zero-channel slot below depends on it.
                    localDevice.setIpChannelCount(iChannelNum);
                    localDevice.setStartIpChannel(devicedata.byStartDChan);
                }
            }
        }

        /* 零通道 */
        if (devicedata.byZeroChanNum > 0) {

            boolean isEnable = true;
            NET_DVR_ZEROCHANCFG netDvrZerochanCfg = new NET_DVR_ZEROCHANCFG();
            if (HCNetSDK.getInstance().NET_DVR_GetDVRConfig(localDevice.getLoginHandle(), HCNetSDK.NET_DVR_GET_ZEROCHANCFG,
                    1, netDvrZerochanCfg)) {
                isEnable = netDvrZerochanCfg.byEnable != 0;
            }
            int channum = newchannels.size();
            if (devicedata.byChanNum + localDevice.getIpChannelCount() < channum) {
                LocalChannel tmpChannel = newchannels.get(devicedata.byChanNum + localDevice.getIpChannelCount());
                tmpChannel.setChannelType(2);
                tmpChannel.setIndex(1);
                tmpChannel.setEnabled(isEnable);
                tmpChannel.setName(StringProvider.getInstance().getString(StringKey.CHANNELZERO));
                tmpChannel.setQuality(0);
                LocalDeviceManager.getInstance().removeChannel(tmpChannel);
            } else {
                String channelName = StringProvider.getInstance().getString(StringKey.CHANNELZERO);
                LocalChannel tmpChannel = new LocalChannel(localDevice.getId(), channelName,
                        2, 1, isEnable);
                tmpChannel.setQuality(0);
                newchannels.add(tmpChannel);
                LocalDeviceManager.getInstance().addChannel(tmpChannel);
            }

            // Set to 1 whenever the device reports any zero channel, whatever byZeroChanNum says.
            localDevice.setZeroChannelCount(1);
        }

        // The device's list is replaced with the rebuilt one, then the login count is taken. The
        // caller must release it with releaseLogin.
        localDevice.clearChannels();
        localDevice.addChannels(newchannels);
        localDevice.incLoginCount();

        return true;
    }

    private void logoutIfIdle(LocalDevice localDevice) {
        synchronized (localDevice.getLoginLock()) {
            // Logs out only when nobody took a count during the delay and a session still exists.
            // Setting the handle to -1 makes the next loginDevice open a new session instead of
            // reusing this one.
            if ((0 == localDevice.getLoginCount()) && localDevice.getLoginHandle() >= 0) {
                HCNetSDK.getInstance().NET_DVR_Logout_V30(localDevice.getLoginHandle());
                localDevice.setLoginHandle(-1);
            }
        }
    }

    /*判断设备是否添加成功标示符*/
    private boolean isDeviceAdded(LocalDevice localDevice) {
        // Devices are matched by id only.
        List<LocalDevice> devicelist = LocalDeviceManager.getInstance().getDevices();
        for (LocalDevice localDevice1 : devicelist) {
            if (localDevice1.getId() == localDevice.getId()) {
                return true;
            }
        }

        Z.log().i(TAG, TAG + " 设备还未添加");
        return false;
    }

    /**
     * Logs in, which takes a count, then reads NET_DVR_GET_PICCFG_V30 by channel index for each
     * enabled channel that is not a zero channel. A successful read marks the channel playable and
     * syncs its name. The count is released afterwards. Returns false only when the login fails.
     */
    private boolean refreshChannelNames(LocalDevice localDevice) {
        // 登入网络；
        if (loginDeviceLocked(localDevice)) {
            ArrayList<LocalChannel> chlist = localDevice.getChannels();
            for (LocalChannel ch1 : chlist) {
                if (2 != ch1.getChannelType() && ch1.isEnabled()) {
                    NET_DVR_PICCFG_V30 devicedata = new NET_DVR_PICCFG_V30();
                    if (HCNetSDK.getInstance().NET_DVR_GetDVRConfig(localDevice.getLoginHandle(),
                            HCNetSDK.NET_DVR_GET_PICCFG_V30, ch1.getIndex(), devicedata)) {
                        ch1.setPlayable(true);

                        boolean isrefresh = false;

                        String channelName = Z.utils().byteArray().convertNetSDKByteToString(devicedata.sChanName);
                        // An empty name from the device clears the stored one. The change is
                        // written with updateChannelName only when the stored name was not already
                        // empty, so stored "Door" with an empty reported name gives an update.
                        if (TextUtils.isEmpty(channelName)) {
                            isrefresh = !TextUtils.isEmpty(ch1.getName());
                            ch1.setName("");
                        } else {
                            // A changed name is written with updateChannelName; an unchanged one is
                            // stored with storeChannel.
                            isrefresh = !ch1.getName().equals(channelName);
                            ch1.setName(channelName);
                        }

                        if (isrefresh) {
                            LocalDeviceManager.getInstance().updateChannelName(ch1);
                        } else {
                            LocalDeviceManager.getInstance().storeChannel(ch1);
                        }
                    }
                }
            }

            releaseLogin(localDevice);
            return true;
        }

        return false;
    }

    /**
     * Fallback when login cannot run or fails and the device has no channels: a single analog
     * channel with index 1, named with the camera string plus "01" and no space, unlike the "
     * %02d" names built in loginDevice.
     */
    private void addDefaultChannel(LocalDevice localDevice) {
        String channelName = StringProvider.getInstance().getString(StringKey.CAMERA);
        channelName = String.format(Locale.getDefault(), channelName + "%02d", 1);
        LocalChannel tmpChannel = new LocalChannel(localDevice.getId(), channelName,
                0, 1, true);
        localDevice.setStartChannel(1);
        localDevice.addChannel(tmpChannel);
        LocalDeviceManager.getInstance().addChannel(tmpChannel);
    }

    @Override
    public void startIpPolling() {
        ipPollingPaused = false;
        // Each call starts a new thread, and that thread covers every device that is not in DDNS
        // mode.
        new Thread(new PollTask(false)).start();
    }

    /**
     *@Description 版本升级时添加或迁移演示设备
     *@param newVersion
     *@param oldVersion
     */
    @Override
    public void upgradeDemoDevice(int newVersion, int oldVersion) {
        // Runs only when the version increases. If devices exist, only the first one matching the
        // old demo address and port is rewritten, and only when the old version is below 3. If the
        // list is empty, a new demo device is added.
        if (oldVersion < newVersion) {
            if (LocalDeviceManager.getInstance().getDevices().size() != 0) {
                for (LocalDevice localDevice : LocalDeviceManager.getInstance().getDevices()) {
                    if (oldVersion < 3 && localDevice.getDomainName().equals("203.0.113.18")
                            && localDevice.getLocalPort() == 8800) {
                        localDevice.setName("Hangzhou, China");
                        localDevice.setDomainName("203.0.113.5");
                        localDevice.setLocalPort(8800);
                        localDevice.setUsername("demo");
                        localDevice.setPassword("<password>");
                        LocalDeviceManager.getInstance().updateDevice(localDevice, false);
                        return;
                    }
                }
                return;
            }
            LocalDevice demoDevice = new LocalDevice("Hangzhou, China", null, -1L, "demo", "<password>",
                    DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN);
            demoDevice.setDomainName("203.0.113.5");
            demoDevice.setLocalPort(8800);
            LocalDeviceManager.getInstance().addDevice(demoDevice);
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public void stopIpPolling() {
        ipPollingPaused = true;
    }

    /**
     * In DDNS mode the task connects to the DDNS service first and gives up if that fails, then
     * handles only DDNS devices. Otherwise it handles every device not in DDNS mode. Deleted
     * devices are skipped in both modes.
     */
    private class PollTask implements Runnable {
        boolean ddnsMode = false;
        PollTask(boolean ddnsMode) {
            this.ddnsMode = ddnsMode;
        }

        @Override
        public void run() {

            if (ddnsMode) {
                if (!DdnsManager.getInstance().connect()) {
                    return;
                }
            }

            for (LocalDevice localDevice : LocalDeviceManager.getInstance().getDevices()) {
                if (ddnsMode) {
                    if (ddnsPollingPaused) {
                        return;
                    }

                    if (localDevice.getRegMode() != DeviceConstant.REG_MODE_TYPE_ENUM.DDNS) {
                        continue;
                    }
                } else {
                    if (ipPollingPaused) {
                        return;
                    }

                    if (localDevice.getRegMode() == DeviceConstant.REG_MODE_TYPE_ENUM.DDNS) {
                        continue;
                    }
                }

                if (localDevice.isDeleted()) {
                    continue;
                }
                // 校验设备信息, 成功则进一步获取设备状态，和通道当前状态
                if (login(localDevice)) {
                    refreshChannelNamesAsync(localDevice);
                    releaseLogin(localDevice);
                }
            }
        }

    }

    /**
     *@Description 附属上下文
     *@param context
     *@see com.elvoro.module.business.api.DeviceController#attachContext(android.content.Context)
     */
    @Override
    public void attachContext(Context context) {
        this.context = context;
    }

    /**
     *@Description 登录设备并同步通道信息
     *@param localDevice
     *@see com.elvoro.module.business.api.DeviceController#login(com.elvoro.module.entity.LocalDevice)
     */
    @Override
    public boolean login(LocalDevice localDevice) {
        // Without network the SDK is never called: the device is given a default channel if it has
        // none, the network error is stored, and false is returned.
        if (!NetStatusUtil.isNetConnectivity()) {
            if (localDevice.getChannels().size() < 1) {
                addDefaultChannel(localDevice);
            }
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_NETWORK_NOT_REACHABLE);
            return false;
        }

        boolean ret = false;
        // The login lock serializes this with releaseLogin, logoutImmediately and the delayed
        // logout on the same device.
        synchronized (localDevice.getLoginLock()) {
            // Whatever the login result, the device record is updated and the login notifier is
            // called. Time sync runs only after success. A successful login leaves one count that
            // the caller must release.
            ret = loginDevice(localDevice);
            if (ret) {

            } else {
                if (localDevice.getChannels().size() < 1) {
                    addDefaultChannel(localDevice);
                }
            }
            LocalDeviceManager.getInstance().updateDevice(localDevice, false);
            if (ret) {
                TimeSyncer.getInstance().syncTimeIfNeeded(localDevice);
            }

            LoginNotifier.getInstance().notifyLoginFinished(localDevice);
        }

        return ret;
    }

    /**
     *@Description 使用密码激活设备
     *@param localDevice
     *@param password
     *@see com.elvoro.module.business.api.DeviceController#activateDevice(com.elvoro.module.entity.LocalDevice, java.lang.String)
     */
    @Override
    public boolean activateDevice(LocalDevice localDevice, String password) {
        if (!NetStatusUtil.isNetConnectivity()) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_NETWORK_NOT_REACHABLE);
            return false;
        }

        boolean ret = false;
        NET_DVR_ACTIVATECFG pDvractivatecfg;
        pDvractivatecfg = new NET_DVR_ACTIVATECFG();

        // The password is encoded with the platform default charset.
        byte[] by = password.getBytes();
        // Bytes are copied up to the byte count, bounded by the size of the password buffer.
        System.arraycopy(by, 0, pDvractivatecfg.sPassword, 0, Math.min(by.length, pDvractivatecfg.sPassword.length));
        // 调用动态密码激活模块
        if (!HCNetSDK.getInstance().NET_DVR_ActivateDevice(
                localDevice.getDomainName(), localDevice.getLocalPort(), pDvractivatecfg)) {
            int sdkerr = HCNetSDK.getInstance().NET_DVR_GetLastError();
            // On this SDK error code the device is still marked activated and a login is
            // attempted, but the method returns false and stores the SDK error.
            if (252 == sdkerr) {
                localDevice.setActivateStatus(1);
                login(localDevice);
            }

            LastErrorHolder.getInstance().setCode(sdkerr);
        } else {
            ret = true;
            localDevice.setActivateStatus(1);
            localDevice.setPassword(password);
            // The new password is stored before login, so the login uses it.
            login(localDevice);
        }

        return ret;
    }

    /**
     *@Description 启动DDNS设备的轮询登录
     *@see com.elvoro.module.business.api.DeviceController#startDdnsPolling()
     */
    @Override
    public void startDdnsPolling() {
        ddnsPollingPaused = false;
        new Thread(new PollTask(true)).start();
    }

    /**
     *@Description 停止DDNS设备的轮询登录
     *@see com.elvoro.module.business.api.DeviceController#stopDdnsPolling()
     */
    @Override
    public void stopDdnsPolling() {
        ddnsPollingPaused = true;
    }


    /**
     * Runs refreshChannelNames on its own thread for one device.
     */
    private class LoginTask implements Runnable {
        LocalDevice device = null;

        LoginTask(LocalDevice device) {
            this.device = device;
        }

        @Override
        public void run() {
            refreshChannelNames(device);
        }
    }

    /**
     *@Description 异步刷新通道名称
     *@param device
     *@see com.elvoro.module.business.api.DeviceController#refreshChannelNamesAsync(com.elvoro.module.entity.LocalDevice)
     */
    @Override
    public boolean refreshChannelNamesAsync(LocalDevice device) {
        // Returns true as soon as the thread starts; the refresh result is not reported back.
        new Thread(new LoginTask(device)).start();
        return true;
    }

    /**
     *@Description 登录设备并更新HTTP端口
     *@param localDevice
     *@see com.elvoro.module.business.api.DeviceController#refreshHttpPort(com.elvoro.module.entity.LocalDevice)
     */
    @Override
    public boolean refreshHttpPort(LocalDevice localDevice) {

        // The login count taken here is released by the releaseLogin call at the end.
        if (!loginDeviceLocked(localDevice)) {
            return false;
        }

        // 80 is used when the config read fails, when the reported HTTP port is 0, and when the
        // UPnP external port is 0.
        int DEFAULT_HTTP_PORT = 80;
        int ret = DEFAULT_HTTP_PORT;
        NET_DVR_NETCFG_V30 struNetcfg;

        // 设置默认的端口号
        localDevice.setHttpPort(DEFAULT_HTTP_PORT);

        // 网络配置
        struNetcfg = new NET_DVR_NETCFG_V30();
        // Because the port was just reset to 80, the comparison below writes the database only
        // when the resolved port differs from 80. A failed config read leaves 80 in memory without
        // a database write.
        if (HCNetSDK.getInstance().NET_DVR_GetDVRConfig(localDevice.getLoginHandle(), HCNetSDK.NET_DVR_GET_NETCFG_V30, 0,
                struNetcfg)) {
            ret = struNetcfg.wHttpPortNo == 0 ? DEFAULT_HTTP_PORT : struNetcfg.wHttpPortNo;

            // The device's own IPv4 addresses are taken from ethernet entries 0 and 1 and from
            // PPPoE.
            byte[] stringIPArray = Z.utils().byteArray().getValidByte(struNetcfg.struEtherNet[0].struDVRIP.sIpV4);

            String dvrLocalIpAddress = new String(stringIPArray);

            byte[] stringIPArray1 = Z.utils().byteArray().getValidByte(struNetcfg.struEtherNet[1].struDVRIP.sIpV4);

            String dvrLocalIpAddress1 = new String(stringIPArray1);

            byte[] stringIPArray2 = Z.utils().byteArray().getValidByte(struNetcfg.struPPPoE.struPPPoEIP.sIpV4);

            String dvrLocalIpAddress2 = new String(stringIPArray2);

            // 设备地址不是其本地IP时，使用UPnP映射的外部端口
            if (null == localDevice.getDomainName()
                    || (!localDevice.getDomainName().equals(dvrLocalIpAddress))
                    && (!localDevice.getDomainName().equals(dvrLocalIpAddress1))
                    && (!localDevice.getDomainName().equals(dvrLocalIpAddress2))) {
                NET_DVR_UPNP_NAT_STATE upnpConfig = new NET_DVR_UPNP_NAT_STATE();
                if (HCNetSDK.getInstance().NET_DVR_GetUpnpNatState(localDevice.getLoginHandle(), upnpConfig)) {
                    // Only the first UPnP port entry is consulted, and only when its status is 3.
                    if (upnpConfig.strUpnpPort[0].dwStatus == 3) {
                        ret = upnpConfig.strUpnpPort[0].wExternalPort != 0 ? upnpConfig.strUpnpPort[0].wExternalPort
                                : DEFAULT_HTTP_PORT;
                    }
                }
            }

            Z.log().i(TAG, TAG + " 之前的HTTP PORT : " + localDevice.getHttpPort() + " 新的HTTP PORT： "
                    + ret);

            if (localDevice.getHttpPort() != ret) {
                localDevice.setHttpPort(ret);
                DatabaseManager.getInstance().updateLocalDevice(localDevice.toProtocolInfo());
            }
        }

        releaseLogin(localDevice);
        return true;
    }

    /**
     *@Description 删除设备
     *@param localDevice
     *@see com.elvoro.module.business.api.DeviceController#deleteDevice(com.elvoro.module.entity.LocalDevice)
     */
    @Override
    public boolean deleteDevice(LocalDevice localDevice) {
        // Returns false with a parameter error for null.
        if (null == localDevice) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
            return false;
        }

        // Deletion is refused unless the message push flag is 1, and the cloud update must succeed
        // before the local delete.
        if (localDevice.getMsgPushFlag() != 1) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
            return false;
        }
        if (!CloudMessageManager.getInstance().unbindDevice(localDevice)) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_NOTIFICATION_DDNS_SERVER_UNREG_DEVICE);
            return false;
        }
        return LocalDeviceManager.getInstance().deleteDevice(localDevice.getId());
    }

    /**
     *@Description 登出设备
     *@param localDevice
     *@see com.elvoro.module.business.api.DeviceController#logoutImmediately(com.elvoro.module.entity.LocalDevice)
     */
    @Override
    public void logoutImmediately(final LocalDevice localDevice) {
        // Ends the session whatever the count is. Clearing the count means a pending delayed
        // logout and any later releaseLogin calls do nothing.
        synchronized (localDevice.getLoginLock()) {
            if (localDevice.getLoginHandle() >= 0) {
                Z.log().i(TAG, "logoutImmediately() 正执行登出操作" + localDevice.getName()
                        + " 登陆计数：" + localDevice.getLoginCount());
                HCNetSDK.getInstance().NET_DVR_Logout_V30(localDevice.getLoginHandle());
                localDevice.clearLoginCount();
                localDevice.setLoginHandle(-1);
            }
        }
    }

    /**
     *@Description 释放一次登录计数，计数为0时延迟登出
     *@param localDevice
     *@see com.elvoro.module.business.api.DeviceController#releaseLogin(com.elvoro.module.entity.LocalDevice)
     */
    @Override
    public void releaseLogin(final LocalDevice localDevice) {
        synchronized (localDevice.getLoginLock()) {
            // With the count already at zero this does nothing, so extra releases cannot drive it
            // negative. Each release that brings the count to zero starts its own delayed-logout
            // thread. If that thread is interrupted, the logout check runs early.
            if (localDevice.getLoginCount() > 0) {
                localDevice.decLoginCount();
                if (localDevice.getLoginCount() == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(LOGOUT_DELAY_MS);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            logoutIfIdle(localDevice);
                        }
                    }).start();
                }
            }
        }
    }
}
