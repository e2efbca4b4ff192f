package com.elvoro.module.entity;

import com.elvoro.core.constants.DeviceConstant;
import com.elvoro.core.utils.AppUtils;
import com.elvoro.dao.model.PlayParams;
import com.elvoro.module.entity.channel.BaseChannel;
import com.elvoro.module.entity.channel.LocalChannel;

import java.util.ArrayList;

/**
 * Device entry that keeps its channel list, alarm-zone entries and connection state; the channel
 * and entry lists are guarded by their own lock objects.
 */
public class LocalDevice extends BaseDeviceInfo {

    /**
     * Decides which address fields isSameDevice compares, so changing the mode changes what counts
     * as a duplicate device.
     */
    private DeviceConstant.REG_MODE_TYPE_ENUM mRegMode = DeviceConstant.REG_MODE_TYPE_ENUM.DDNS;
    private String mDomainName = "";
    private int mPort = 8000;
    private int mLoginId = 0;
    private int mPort1;
    private int mPort2 = 1;
    private int mHttpPort = 0;
    private int mPort4 = 33;
    private int mSessionId = -1;
    private int mPort3 = 0;
    private int mStreamType = 1;
    private String mSerialNumber = "";
    private String mServerAddress = "";
    private int mSdkPort = 7071;
    private int mAlarmPort = -1;
    private int mLoginHandle = -1;
    private int mMode = 0;
    private int mServerPort;

    public int getServerPort() {
        return mServerPort;
    }

    /**
     * Every channel in mEnabledChannels is also in mChannels; both are filled and cleared together
     * under mChannelsLock.
     */
    private final ArrayList<LocalChannel> mChannels = new ArrayList<>();
    // Subset of mChannels that are recordable
    private final ArrayList<LocalChannel> mEnabledChannels = new ArrayList<>();
    private final Object mChannelsLock = new Object();
    private int mActivateStatus = -1;
    private int mRetryCount = 0;

    private int mVideoHandle;

    public int getMode() {
        return mMode;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public static class DeviceEntry {
        private boolean mEnable = false;
        private boolean mValid = false;
        private String  mZoneName = null;
        private int mIndex = -1;

        public DeviceEntry(int index, boolean enable, boolean valid, String name) {
            mIndex = index;
            mEnable = enable;
            mValid = valid;
            mZoneName = name;
        }

        public void setIndex(int mIndex) {
            this.mIndex = mIndex;
        }

        public void setZoneName(String mZoneName) {
            this.mZoneName = mZoneName;
        }

        public void setEnable(boolean mEnable) {
            this.mEnable = mEnable;
        }

        public boolean isEnable() {
            return mEnable;
        }

        public void setValid(boolean mValid) {
            this.mValid = mValid;
        }

        public boolean isValid() {
            return mValid;
        }

        public String getZoneName() {
            return mZoneName;
        }

        public int getIndex() {
            return mIndex;
        }

    }
    private int mLoginCount = 0;
    private final Object mLoginLock = new Object();

    /**
     * Not synchronized by itself; callers are expected to hold getLoginLock() around the increment
     * and decrement.
     */
    public void incLoginCount() {
        mLoginCount++;
    }

    /**
     * Never lets the count go below zero; an unmatched decrement is only logged and the count
     * stays at zero.
     */
    public void decLoginCount() {
        if (mLoginCount <= 0) {
            AppUtils.log().e("LocalDevice", "mLoginCount 计算不正确");
        } else {
            mLoginCount--;
        }
    }

    public int getLoginCount() {
        return mLoginCount;
    }

    public void clearLoginCount() {
        mLoginCount = 0;
    }

    public Object getLoginLock() {
        return mLoginLock;
    }

    private final ArrayList<DeviceEntry> mEntries = new ArrayList<>();
    private final Object mEntryLock = new Object();

    private int mSessionState = 0;
    private DeviceConstant.DDNS_DEVICE_SERVER_STATUS mServerStatus = DeviceConstant.DDNS_DEVICE_SERVER_STATUS.NORMAL;
    private final StateFlags mPlayEvent = new StateFlags();
    private long mLastTime = 0;
    private boolean mConnected = false;
    private int mCloudId = 0;
    private String mCloudName = "";

    public LocalDevice() {

    }

    public LocalDevice(String name, String account, long deviceId, String userName, String password, DeviceConstant.REG_MODE_TYPE_ENUM type) {
        super(name, account, deviceId, 0, userName, password);
        mRegMode = type;
    }

    public DeviceConstant.DDNS_DEVICE_SERVER_STATUS getServerStatus() {
        return mServerStatus;
    }

    public int getSessionId() {
        return mSessionId;
    }

    /**
     * Clears both lists in one locked step so no reader sees an enabled channel whose parent list
     * is already empty.
     */
    public void clearChannels() {
        synchronized (mChannelsLock) {
            mChannels.clear();
            mEnabledChannels.clear();
        }
    }

    /**
     * Returns a shallow copy, so callers can iterate without holding the lock, but the
     * LocalChannel objects themselves are shared.
     */
    public ArrayList<LocalChannel> getChannels() {
        synchronized (mChannelsLock) {
            return (ArrayList<LocalChannel>) mChannels.clone();
        }
    }

    public ArrayList<LocalChannel> getEnabledChannels() {
        synchronized (mChannelsLock) {
            return (ArrayList<LocalChannel>) mEnabledChannels.clone();
        }
    }

    /**
     * Returns the live list, not a copy, so the lock only covers the read of the reference;
     * callers that iterate it are not guarded against addEntry or setEntries.
     */
    public ArrayList<DeviceEntry> getEntries() {
        synchronized (mEntryLock) {
            return mEntries;
        }
    }

    public int getEnabledChannelCount() {
        synchronized (mChannelsLock) {
            return mEnabledChannels.size();
        }
    }

    /**
     * Packs the fields into PlayParams slots whose names do not match their meaning (port into
     * timeout, login id into mode, and so on); fromProtocolInfo reads the same slots back, so both
     * methods must change together.
     */
    public PlayParams toProtocolInfo() {
        PlayParams p = new PlayParams();
        p.setTitle(getDomainName());
        p.setTimeout(getServerPort());
        p.setMode(getLoginId());
        p.setLayout(getRemotePort());
        p.setPrefix(getServerAddress());
        p.setHost(getSerialNumber());
        p.setPort(getSdkPort());
        p.setWindowCount(getId());
        p.setSessionId(getId());
        p.setSplit(getHttpPort());
        p.setInterval(getPort4());
        p.setRetries(getMode());
        p.setName(getName());
        p.setPortal(getPassword());
        p.setRow(getLocalPort());
        // Stores the numeric value of the registration mode; fromProtocolInfo turns it back with
        // REG_MODE_TYPE_ENUM.getMode.
        p.setColumn(getRegMode().getModeValue());
        p.setLabel(getDeviceName());
        p.setAddress(getUserName());
        p.setMaxSize(mCloudId);
        p.setToken(mCloudName);
        return p;
    }

    public int getCloudId() {
        return mCloudId;
    }

    public String getCloudName() {
        return mCloudName;
    }

    public StateFlags getPlayEvent() {
        return mPlayEvent;
    }

    public long getLastTime() {
        return mLastTime;
    }
    public boolean isConnected() {
        return mConnected;
    }

    /**
     * Both the stream type and the index must match; returns the first hit, or null when nothing
     * matches.
     */
    public LocalChannel findChannel(int streamType, int channelNo) {
        LocalChannel localChn = null;
        synchronized (mChannelsLock) {
            for (LocalChannel chn : mChannels) {
                if (streamType == chn.getStreamType()) {
                    if (chn.getIndex() == channelNo) {
                        localChn = chn;
                        break;
                    }
                }
            }
        }
        return localChn;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Mirror of toProtocolInfo; every getter here must read the slot that toProtocolInfo writes
     * for the same field.
     */
    public void fromProtocolInfo(PlayParams protocolInfo) {
        setDomainName(protocolInfo.getTitle());
        setServerPort(protocolInfo.getTimeout());
        setLoginId(protocolInfo.getMode());
        setRemotePort(protocolInfo.getLayout());
        setServerAddress(protocolInfo.getPrefix());
        setSerialNumber(protocolInfo.getHost());
        setSdkPort(protocolInfo.getPort());
        // Overwrites the id inherited from the base class, so a restored device keeps its stored
        // id.
        setId(protocolInfo.getWindowCount());
        setId(protocolInfo.getSessionId());
        setHttpPort(protocolInfo.getSplit());
        setPort4(protocolInfo.getInterval());
        setMode(protocolInfo.getRetries());
        setName(protocolInfo.getName());
        setPassword(protocolInfo.getPortal());
        setLocalPort(protocolInfo.getRow());
        setRegMode(DeviceConstant.REG_MODE_TYPE_ENUM.getMode(protocolInfo.getColumn()));
        setDeviceName(protocolInfo.getLabel());
        setUserName(protocolInfo.getAddress());
        setCloudId(protocolInfo.getMaxSize());
        setCloudName(protocolInfo.getToken());
    }

    public void setServerStatus(DeviceConstant.DDNS_DEVICE_SERVER_STATUS status) {
        mServerStatus = status;
    }

    public void setRegMode(DeviceConstant.REG_MODE_TYPE_ENUM mRegMode) {
        this.mRegMode = mRegMode;
    }

    public void addEntry(DeviceEntry e) {
        synchronized (mEntryLock) {
            mEntries.add(e);
        }
    }

    /**
     * A null or empty list is ignored. Recordable channels also go into the enabled subset;
     * duplicates are not checked.
     */
    public void addChannels(ArrayList<LocalChannel> chns) {
        if (chns == null || chns.isEmpty()) {
            return;
        }
        synchronized (mChannelsLock) {
            for (LocalChannel lc : chns) {
                if (lc.isRecordable()) {
                    mEnabledChannels.add(lc);
                }
            }
            mChannels.addAll(chns);
        }
    }

    /**
     * Non-LocalChannel arguments are rejected and return false without touching either list.
     */
    @Override
    public boolean addChannel(BaseChannel channel) {
        boolean ret = false;
        if (!(channel instanceof LocalChannel)) {
            return ret;
        }
        synchronized (mChannelsLock) {
            LocalChannel chn = (LocalChannel) channel;
            if (chn.isRecordable()) {
                mEnabledChannels.add(chn);
            }
            ret = mChannels.add(chn);
        }
        return ret;
    }
    
    // Devices match when their registration modes agree and the mode-specific address fields are equal
    @Override
    public boolean isSameDevice(BaseDeviceInfo device) {
        if (!(device instanceof LocalDevice)) {
            return false;
        }
        boolean ret = false;
        LocalDevice localDevice = (LocalDevice) device;
        if (localDevice.getRegMode() == mRegMode) {
            if (localDevice.getRegMode() == DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN) {
                if (mDomainName.equals(localDevice.getDomainName())
                        && mPort == localDevice.getLocalPort()) {
                    ret = true;
                }
            } else if (localDevice.getRegMode() == DeviceConstant.REG_MODE_TYPE_ENUM.DDNS) {
                if (mSerialNumber.equals(localDevice.getSerialNumber())) {
                    ret = true;
                }
            } else if (localDevice.getRegMode() == DeviceConstant.REG_MODE_TYPE_ENUM.IPSERVER) {
                if (mServerAddress.equals(localDevice.getServerAddress())
                        && mSerialNumber.equals(localDevice.getSerialNumber())){
                    ret = true;
                }
            } else if (localDevice.getRegMode() == DeviceConstant.REG_MODE_TYPE_ENUM.HIK_CONNECT) {
                if (mSerialNumber.equals(localDevice.getSerialNumber())) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    public void setStatus(int status) {
        this.mSessionState = status;
    }

    public void setLastTime(long lastTime) {
        this.mLastTime = lastTime;
    }

    public void setDeviceName(String account) {
        this.address = account;
    }

    /**
     * Copies the caller's entries, so later changes to the passed list do not affect this device.
     * A null argument throws after the list has already been cleared.
     */
    public void setEntries(ArrayList<DeviceEntry> mEntries) {
        synchronized (mEntryLock) {
            this.mEntries.clear();
            this.mEntries.addAll(mEntries);
        }
    }

    public void setConnected(boolean connected) {
        this.mConnected = connected;
    }

    public String getDeviceName() {
        return address;
    }

    public void setLocalPort(int mPort) {
        this.mPort = mPort;
    }

    public void setUserName(String mUserName) {
        this.username = mUserName;
    }

    public String getUserName() {
        return username;
    }

    public void setLoginId(int mLoginId) {
        this.mLoginId = mLoginId;
    }

    public void setRemotePort(int mPort2) {
        this.mPort2 = mPort2;
    }

    public void setSerialNumber(String mSerialNumber) {
        this.mSerialNumber = mSerialNumber;
    }

    public void setHttpPort(int mHttpPort) {
        this.mHttpPort = mHttpPort;
    }

    public void setDomainName(String account) {
        this.mDomainName = account;
    }

    public void setPort4(int mPort4) {
        this.mPort4 = mPort4;
    }

    public void setServerAddress(String mServerAddress) {
        this.mServerAddress = mServerAddress;
    }
    
    /**
     * Returns the number of channels, not a type value.
     */
    @Override
    public int getDeviceType() {
        synchronized (mChannelsLock) {
            return mChannels.size();
        }
    }

    public void setPort3(int mPort3) {
        this.mPort3 = mPort3;
    }

    public void setCloudName(String mCloudName) {
        this.mCloudName = mCloudName;
    }

    public int getStatus() {
        return mSessionState;
    }

    public void setStreamType(int streamType) {
        this.mStreamType = streamType;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public void setSdkPort(int mSdkPort) {
        this.mSdkPort = mSdkPort;
    }

    public DeviceConstant.REG_MODE_TYPE_ENUM getRegMode() {
        return mRegMode;
    }

    public void setAlarmPort(int mAlarmPort) {
        this.mAlarmPort = mAlarmPort;
    }

    public String getDomainName() {
        return mDomainName;
    }

    public void setPort1(int port1) {
        this.mPort1 = port1;
    }

    public int getLocalPort() {
        return mPort;
    }

    public void setLoginHandle(int loginHandle) {
        this.mLoginHandle = loginHandle;
    }

    public int getLoginId() {
        return mLoginId;
    }

    public void setActivateStatus(int activateStatus) {
        this.mActivateStatus = activateStatus;
    }

    public int getRemotePort() {
        return mPort2;
    }

    public void setVideoHandle(int videoHandle) {
        this.mVideoHandle = videoHandle;
    }

    public int getHttpPort() {
        return mHttpPort;
    }

    public void setServerPort(int serverPort) {
        this.mServerPort = serverPort;
    }

    public int getPort4() {
        return mPort4;
    }

    public void setMode(int mMode) {
        this.mMode = mMode;
    }

    public int getPort3() {
        return mPort3;
    }

    public void setRetryCount(int mRetryCount) {
        this.mRetryCount = mRetryCount;
    }

    public int getStreamType() {
        return mStreamType;
    }

    public void setSessionId(int sessionId) {
        this.mSessionId = sessionId;
    }

    /**
     * Matches on the index only, so with several stream types it returns whichever channel comes
     * first in the list.
     */
    public LocalChannel findChannelById(int channelId) {
        LocalChannel localChn = null;
        synchronized (mChannelsLock) {
            for (LocalChannel chn : mChannels) {
                if (chn.getIndex() == channelId) {
                    localChn = chn;
                    break;
                }
            }
        }
        return localChn;
    }

    public String getServerAddress() {
        return mServerAddress;
    }

    public int getSdkPort() {
        return mSdkPort;
    }

    public void setCloudId(int cloudId) {
        this.mCloudId = cloudId;
    }

    public int getAlarmPort() {
        return mAlarmPort;
    }

    public int getPort1() {
        return mPort1;
    }

    public int getLoginHandle() {
        return mLoginHandle;
    }

    public int getActivateStatus() {
        return mActivateStatus;
    }

    public int getVideoHandle() {
        return mVideoHandle;
    }

}
