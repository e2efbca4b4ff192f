/*
 * Holds the connection settings, session state and channel lists of one locally registered device,
 * on top of BaseDeviceInfo. Channels live in two lists that share mChannelsLock: the full list and
 * the enabled subset. Both add methods fill the two lists together, clearChannels empties them
 * together, and the getters hand out copies. Numbered entries sit in a separate list under
 * mEntryLock. toProtocolInfo and fromProtocolInfo copy the fields to and from a PlayParams row,
 * and isSameDevice compares two devices by the address fields their registration mode relies on.
 */
package com.elvoro.module.entity;

import com.elvoro.core.constants.DeviceConstant;
import com.elvoro.core.utils.AppUtils;
import com.elvoro.dao.model.PlayParams;
import com.elvoro.module.entity.channel.BaseChannel;
import com.elvoro.module.entity.channel.LocalChannel;

import java.util.ArrayList;

public class LocalDevice extends BaseDeviceInfo {

    /**
     * The registration mode defaults to DDNS. It decides which address fields isSameDevice
     * compares and which fields the SavedDevice constructor copies.
     */
    private DeviceConstant.REG_MODE_TYPE_ENUM mRegMode = DeviceConstant.REG_MODE_TYPE_ENUM.DDNS;
    private String mDomainName = "";
    /**
     * Local port used by IP_DOMAIN devices, 8000 by default. It travels through the PlayParams
     * port slot; the server port travels separately through the DDNS port slot.
     */
    private int mPort = 8000;
    private int mStartTalkChannel = 0;
    private int mAlarmOutputCount;
    private int mStartChannel = 1;
    private int mIpChannelCount = 0;
    private int mStartIpChannel = 33;
    /**
     * The session id, HTTP port, login handle and activate status (further down) all start at -1
     * until a setter stores a real value.
     */
    private int mSessionId = -1;
    private int mZeroChannelCount = 0;
    private int mStreamType = 1;
    private String mDeviceMarker = "";
    private String mServerAddress = "";
    private int mServerPort = 7071;
    private int mHttpPort = -1;
    private int mLoginHandle = -1;
    private int mMsgPushFlag = 0;
    private int mAlarmReceiveFlag;

    public int getAlarmReceiveFlag() {
        return mAlarmReceiveFlag;
    }

    /**
     * Every channel of the device, in insertion order, enabled or not. It changes only under
     * mChannelsLock, in step with mEnabledChannels.
     */
    private final ArrayList<LocalChannel> mChannels = new ArrayList<>();
    // Subset of mChannels that are enabled
    private final ArrayList<LocalChannel> mEnabledChannels = new ArrayList<>();
    /**
     * One lock guards both channel lists, so a reader never sees a channel added to one list but
     * not yet to the other.
     */
    private final Object mChannelsLock = new Object();
    private int mActivateStatus = -1;
    private int mRegionId = 0;

    private int mAnalogChannelCount;

    public int getMsgPushFlag() {
        return mMsgPushFlag;
    }

    public int getRegionId() {
        return mRegionId;
    }

    /**
     * A numbered entry with enable and valid flags and a zone name. The constructor sets all four
     * fields, and the setters change them in place on the shared object.
     */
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
    /**
     * Login counter that is read and written without any lock of its own. getLoginLock hands out
     * mLoginLock for callers that need to group these calls.
     */
    private int mLoginCount = 0;
    private final Object mLoginLock = new Object();

    public void incLoginCount() {
        mLoginCount++;
    }

    /**
     * The count never goes below zero. At 0 this only logs an error, so an extra call leaves it at
     * 0 rather than -1.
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

    /**
     * Resets to 0 no matter how many increments are still outstanding.
     */
    public void clearLoginCount() {
        mLoginCount = 0;
    }

    public Object getLoginLock() {
        return mLoginLock;
    }

    /**
     * Entries are added and replaced under mEntryLock.
     */
    private final ArrayList<DeviceEntry> mEntries = new ArrayList<>();
    private final Object mEntryLock = new Object();

    private int mSessionState = 0;
    private DeviceConstant.DDNS_DEVICE_SERVER_STATUS mServerStatus = DeviceConstant.DDNS_DEVICE_SERVER_STATUS.NORMAL;
    /**
     * Created once and never replaced. getCapabilityFlags returns this same object, so callers
     * change the flags in place.
     */
    private final StateFlags mCapabilityFlags = new StateFlags();
    private long mLastTime = 0;
    private boolean mDeleted = false;
    private int mVideoEncryptStatus = 0;
    private String mVerificationCode = "";

    public LocalDevice() {

    }

    /**
     * Only the registration mode is set here beyond the base fields; every other field keeps its
     * default.
     */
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
     * Empties both lists under one lock, so the enabled subset is cleared together with the full
     * list.
     */
    public void clearChannels() {
        synchronized (mChannelsLock) {
            mChannels.clear();
            mEnabledChannels.clear();
        }
    }

    /**
     * Shallow copy taken under the lock: callers can iterate it freely, but the LocalChannel
     * objects themselves are shared with this device.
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
     * Unlike getChannels, this returns the backing list itself. The lock only covers reading the
     * reference, so later changes through the result happen outside mEntryLock.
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
     * Writes the fields into the PlayParams row (one slot per deviceinfo column); fromProtocolInfo
     * reads the same slots back, so both methods must change together. Note: nChannelNum holds the
     * start talk channel and nDeviceType the device id.
     */
    public PlayParams toProtocolInfo() {
        PlayParams p = new PlayParams();
        p.setAddress(getDomainName());
        p.setAlarmRcvFlag(getAlarmReceiveFlag());
        p.setChannelNum(getStartTalkChannel());
        p.setStartChannel(getStartChannel());
        p.setDdnsAddress(getServerAddress());
        p.setAliasName(getDeviceMarker());
        p.setDdnsPort(getServerPort());
        // The type and id slots both receive getId(). Reading back, fromProtocolInfo applies the
        // id slot last.
        p.setDeviceType(getId());
        p.setDeviceId(getId());
        p.setIpChannelNum(getIpChannelCount());
        p.setStartIpChannel(getStartIpChannel());
        p.setMsgPushFlag(getMsgPushFlag());
        p.setName(getName());
        p.setLoginPassword(getPassword());
        // The local port goes into the port slot; the server port was already written to the DDNS
        // port slot above.
        p.setPort(getLocalPort());
        // The mode is stored as its numeric value and turned back into the enum by
        // REG_MODE_TYPE_ENUM.getMode when read.
        p.setRegMode(getRegMode().getModeValue());
        // The serial number comes from the inherited address field, the same one setSerialNo
        // writes.
        p.setSerialNo(getSerialNo());
        p.setLoginName(getUserName());
        p.setVideoEncryptStatus(mVideoEncryptStatus);
        p.setVerificationCode(mVerificationCode);
        return p;
    }

    public int getVideoEncryptStatus() {
        return mVideoEncryptStatus;
    }

    public String getVerificationCode() {
        return mVerificationCode;
    }

    public StateFlags getCapabilityFlags() {
        return mCapabilityFlags;
    }

    public long getLastTime() {
        return mLastTime;
    }
    public boolean isDeleted() {
        return mDeleted;
    }

    /**
     * Both the channel type and the channel number must match; returns the first hit, or null when nothing
     * matches.
     */
    public LocalChannel findChannel(int channelType, int channelNo) {
        LocalChannel localChn = null;
        synchronized (mChannelsLock) {
            // Linear scan under the lock; break keeps the earliest matching channel in insertion
            // order.
            for (LocalChannel chn : mChannels) {
                if (channelType == chn.getChannelType()) {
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
        // Writes the inherited id field directly, without any checks.
        this.id = id;
    }

    /**
     * Mirror of toProtocolInfo; every setter here must read the slot that toProtocolInfo writes
     * for the same field.
     */
    public void fromProtocolInfo(PlayParams protocolInfo) {
        setDomainName(protocolInfo.getAddress());
        setAlarmReceiveFlag(protocolInfo.getAlarmRcvFlag());
        setStartTalkChannel(protocolInfo.getChannelNum());
        setStartChannel(protocolInfo.getStartChannel());
        setServerAddress(protocolInfo.getDdnsAddress());
        setDeviceMarker(protocolInfo.getAliasName());
        setServerPort(protocolInfo.getDdnsPort());
        // The id is set twice: first from the type slot, then overwritten by the device-id slot.
        // It ends as getDeviceId().
        setId(protocolInfo.getDeviceType());
        setId(protocolInfo.getDeviceId());
        setIpChannelCount(protocolInfo.getIpChannelNum());
        setStartIpChannel(protocolInfo.getStartIpChannel());
        setMsgPushFlag(protocolInfo.getMsgPushFlag());
        setName(protocolInfo.getName());
        setPassword(protocolInfo.getLoginPassword());
        setLocalPort(protocolInfo.getPort());
        setRegMode(DeviceConstant.REG_MODE_TYPE_ENUM.getMode(protocolInfo.getRegMode()));
        setSerialNo(protocolInfo.getSerialNo());
        setUserName(protocolInfo.getLoginName());
        setVideoEncryptStatus(protocolInfo.getVideoEncryptStatus());
        setVerificationCode(protocolInfo.getVerificationCode());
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
     * A null or empty list is ignored. Enabled channels also go into the enabled subset;
     * duplicates are not checked.
     */
    public void addChannels(ArrayList<LocalChannel> chns) {
        // A null or empty list returns before taking the lock, so nothing changes.
        if (chns == null || chns.isEmpty()) {
            return;
        }
        synchronized (mChannelsLock) {
            for (LocalChannel lc : chns) {
                // isEnabled is read only once, at insertion. A channel enabled or disabled later
                // is not moved between the two lists.
                if (lc.isEnabled()) {
                    mEnabledChannels.add(lc);
                }
            }
            mChannels.addAll(chns);
        }
    }

    @Override
    public boolean addChannel(BaseChannel channel) {
        boolean ret = false;
        // Any channel that is not a LocalChannel is rejected with false, and both lists stay
        // unchanged.
        if (!(channel instanceof LocalChannel)) {
            return ret;
        }
        synchronized (mChannelsLock) {
            LocalChannel chn = (LocalChannel) channel;
            if (chn.isEnabled()) {
                mEnabledChannels.add(chn);
            }
            // The result comes from ArrayList.add on the full list, which returns true for every
            // insert.
            ret = mChannels.add(chn);
        }
        return ret;
    }
    
    // Devices match when their registration modes agree and the mode-specific address fields are equal
    @Override
    public boolean isSameDevice(BaseDeviceInfo device) {
        // A non-LocalDevice always gives false. Example: two IP_DOMAIN devices with the same
        // domain name but ports 8000 and 8001 give false. DDNS and HIK_CONNECT compare only the
        // device marker. IPSERVER needs the server address and the marker to both match. Any other
        // mode gives false even when every field is equal.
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
                if (mDeviceMarker.equals(localDevice.getDeviceMarker())) {
                    ret = true;
                }
            } else if (localDevice.getRegMode() == DeviceConstant.REG_MODE_TYPE_ENUM.IPSERVER) {
                if (mServerAddress.equals(localDevice.getServerAddress())
                        && mDeviceMarker.equals(localDevice.getDeviceMarker())){
                    ret = true;
                }
            } else if (localDevice.getRegMode() == DeviceConstant.REG_MODE_TYPE_ENUM.HIK_CONNECT) {
                if (mDeviceMarker.equals(localDevice.getDeviceMarker())) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    public void setStatus(int status) {
        // Stores the session state that getStatus returns; it is separate from mServerStatus.
        this.mSessionState = status;
    }

    public void setLastTime(long lastTime) {
        this.mLastTime = lastTime;
    }

    public void setSerialNo(String serialNo) {
        // The serial number lives in the inherited address field, so writing it replaces whatever
        // address the base class held.
        this.address = serialNo;
    }

    public void setEntries(ArrayList<DeviceEntry> mEntries) {
        synchronized (mEntryLock) {
            // Copies the given elements into the existing list rather than swapping the reference,
            // so a list returned earlier by getEntries sees the new contents.
            this.mEntries.clear();
            this.mEntries.addAll(mEntries);
        }
    }

    public void setDeleted(boolean deleted) {
        this.mDeleted = deleted;
    }

    public String getSerialNo() {
        return address;
    }

    public void setLocalPort(int mPort) {
        this.mPort = mPort;
    }

    public void setUserName(String mUserName) {
        // Stored in the inherited username field, which getUserName reads back.
        this.username = mUserName;
    }

    public String getUserName() {
        return username;
    }

    public void setStartTalkChannel(int startTalkChannel) {
        this.mStartTalkChannel = startTalkChannel;
    }

    public void setStartChannel(int startChannel) {
        this.mStartChannel = startChannel;
    }

    public void setDeviceMarker(String deviceMarker) {
        this.mDeviceMarker = deviceMarker;
    }

    public void setIpChannelCount(int ipChannelCount) {
        this.mIpChannelCount = ipChannelCount;
    }

    public void setDomainName(String account) {
        this.mDomainName = account;
    }

    public void setStartIpChannel(int startIpChannel) {
        this.mStartIpChannel = startIpChannel;
    }

    public void setServerAddress(String mServerAddress) {
        this.mServerAddress = mServerAddress;
    }
    
    @Override
    public int getChannelCount() {
        // Counts all channels, enabled or not; getEnabledChannelCount counts only the subset.
        synchronized (mChannelsLock) {
            return mChannels.size();
        }
    }

    public void setZeroChannelCount(int zeroChannelCount) {
        this.mZeroChannelCount = zeroChannelCount;
    }

    public void setVerificationCode(String verificationCode) {
        this.mVerificationCode = verificationCode;
    }

    public int getStatus() {
        return mSessionState;
    }

    public void setStreamType(int streamType) {
        this.mStreamType = streamType;
    }

    public String getDeviceMarker() {
        return mDeviceMarker;
    }

    public void setServerPort(int serverPort) {
        this.mServerPort = serverPort;
    }

    public DeviceConstant.REG_MODE_TYPE_ENUM getRegMode() {
        return mRegMode;
    }

    public void setHttpPort(int httpPort) {
        this.mHttpPort = httpPort;
    }

    public String getDomainName() {
        return mDomainName;
    }

    public void setAlarmOutputCount(int alarmOutputCount) {
        this.mAlarmOutputCount = alarmOutputCount;
    }

    public int getLocalPort() {
        return mPort;
    }

    public void setLoginHandle(int loginHandle) {
        this.mLoginHandle = loginHandle;
    }

    public int getStartTalkChannel() {
        return mStartTalkChannel;
    }

    public void setActivateStatus(int activateStatus) {
        this.mActivateStatus = activateStatus;
    }

    public int getStartChannel() {
        return mStartChannel;
    }

    public void setAnalogChannelCount(int analogChannelCount) {
        this.mAnalogChannelCount = analogChannelCount;
    }

    public int getIpChannelCount() {
        return mIpChannelCount;
    }

    public void setAlarmReceiveFlag(int alarmReceiveFlag) {
        this.mAlarmReceiveFlag = alarmReceiveFlag;
    }

    public int getStartIpChannel() {
        return mStartIpChannel;
    }

    public void setMsgPushFlag(int msgPushFlag) {
        this.mMsgPushFlag = msgPushFlag;
    }

    public int getZeroChannelCount() {
        return mZeroChannelCount;
    }

    public void setRegionId(int regionId) {
        this.mRegionId = regionId;
    }

    public int getStreamType() {
        return mStreamType;
    }

    public void setSessionId(int sessionId) {
        this.mSessionId = sessionId;
    }

    /**
     * Matches on the index only, so with several channel types it returns whichever channel comes
     * first in the list.
     */
    public LocalChannel findChannelById(int channelId) {
        LocalChannel localChn = null;
        synchronized (mChannelsLock) {
            for (LocalChannel chn : mChannels) {
                // Only the index is compared. With channels of several types sharing an index, the
                // earliest one added wins.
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

    public int getServerPort() {
        return mServerPort;
    }

    public void setVideoEncryptStatus(int videoEncryptStatus) {
        this.mVideoEncryptStatus = videoEncryptStatus;
    }

    public int getHttpPort() {
        return mHttpPort;
    }

    public int getAlarmOutputCount() {
        return mAlarmOutputCount;
    }

    public int getLoginHandle() {
        return mLoginHandle;
    }

    public int getActivateStatus() {
        return mActivateStatus;
    }

    public int getAnalogChannelCount() {
        return mAnalogChannelCount;
    }

}
