/*
 * Extends BaseDeviceInfo with a device's display and status values, a DeviceNetworkInfo, camera
 * and detector lists, and a list of RemoteChannel items. applyConfig and toConfig convert to and
 * from a stored DeviceDetail record. copyFrom merges another profile with the same address into
 * this one. replaceItems swaps in a new channel list and restores selection from FavoriteManager.
 * Every method that touches items synchronizes on that list, while getLock hands out a separate
 * object for callers to lock on.
 */
package com.elvoro.module.entity;

import android.text.TextUtils;

import com.elvoro.core.error.AppErrorCode;
import com.elvoro.dao.model.DeviceDetail;
import com.elvoro.module.entity.channel.BaseChannel;
import com.elvoro.module.entity.channel.RemoteChannel;
import com.elvoro.module.error.LastErrorHolder;
import com.elvoro.module.favorite.FavoriteManager;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDetectorInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeviceProfile extends BaseDeviceInfo
{
    private int alarmType;
    private int selectedIndex = -1;
    /**
     * Cached result of splitting rawInfo on the pipe character, kept in step by setRawInfo and
     * refreshed by getRawInfoParts.
     */
    private String[] rawInfoParts;
    private int signalLevel;
    private String label = "";
    private final Object lock = new Object();
    private int storageStatus;
    private boolean encrypted = false;
    private final ArrayList<RemoteChannel> items= new ArrayList<>();
    private long lastRefreshTime = 0L;
    private int viewMode = 1;
    private int sortOrder = 0;
    private String rawInfo = null;
    private String alias = null;
    private String accountName = null;
    /**
     * cameraList and detectorList stay null until their setters run, so their getters can return
     * null.
     */
    private List<EZCameraInfo> cameraList = null;
    private List<EZDetectorInfo> detectorList = null;
    /**
     * copyFrom reads networkInfo from both profiles without a null check, so it needs to stay
     * non-null there.
     */
    private DeviceNetworkInfo networkInfo = new DeviceNetworkInfo();

    /**
     * A new profile starts with device type 1 (cloud) until applyConfig or setDeviceType replaces it.
     */
    public DeviceProfile() {
        setDeviceType(1);
    }

    private String[] getRawInfoParts() {
        // split takes a regular expression, so the pipe is escaped; unescaped it would match the
        // empty string and split between every character. When rawInfo is null, the last cached
        // parts, which may be null, are returned.
        if(null != rawInfo)
            rawInfoParts = rawInfo.split("\\|");
        return rawInfoParts;
    }

    private void setRawInfoParts(String[] v) {
        rawInfoParts = v;
    }

    private void setRawInfo(String v) {
        rawInfo = v;
        if(null != rawInfo)
            rawInfoParts = rawInfo.split("\\|");
    }

    private String getRawInfo() {
        return rawInfo;
    }

    /**
     * Field mapping must mirror toConfig exactly: type to device type, login name to name, login
     * password to password, serial no to address, account to username.
     */
    public void applyConfig(DeviceDetail v) {
        setId(v.getId());
        setDeviceType(v.getType());
        setName(v.getLoginName());
        setPassword(v.getLoginPassword());
        setAddress(v.getSerialNo());
        setUsername(v.getAccount());
    }
    public void setNetworkInfo(DeviceNetworkInfo v) {
        networkInfo = v;
    }
    public Object getLock() {
        return lock;
    }

    @Override
    public int getChannelCount() {
        // Locks on items, as getItems, replaceItems, findItemById and addChannel do, so the size
        // is read while no replacement is in progress.
        synchronized (items) {
            return items.size();
        }
    }

    public void copyFrom(DeviceProfile v) {
        // Returns without copying when equals(v) holds, or when v has no address, or when v has a
        // different address; for example, addresses "A1" and "A2" copy nothing. v must be
        // non-null.
        if(equals(v)
                || TextUtils.isEmpty(v.getAddress())
                || !v.getAddress().equals(getAddress())){
            return;
        }

        // Copies display and status fields only; id, device type, password, items, view mode,
        // selected index, camera and detector lists and refresh time stay as they were.
        setEncrypted(v.isEncrypted());
        setName(v.getName());
        setEnabled(v.isEnabled());
        setAddress(v.getAddress());
        // getLabel turns a null or empty label on v into "", so this profile never takes a null
        // label from here.
        setLabel(v.getLabel());
        setUsername(v.getUsername());
        setAlias(v.getAlias());
        setAccountName(v.getAccountName());
        setAlarmType(v.getAlarmType());
        setSortOrder(v.getSortOrder());
        setSignalLevel(v.getSignalLevel());

        setStorageStatus(v.getStorageStatus());

        // Network values are copied field by field into this profile's own DeviceNetworkInfo, so
        // the two profiles do not share that object afterwards.
        getNetworkInfo().setDeviceIp(v.getNetworkInfo().getDeviceIp());
        getNetworkInfo().setDomain(v.getNetworkInfo().getDomain());
        getNetworkInfo().setUpnpMappingMode(v.getNetworkInfo().getUpnpMappingMode());
        getNetworkInfo().setMappingHiddnsHttpPort(v.getNetworkInfo().getMappingHiddnsHttpPort());
        getNetworkInfo().setMappingHiddnsCmdPort(v.getNetworkInfo().getMappingHiddnsCmdPort());
        getNetworkInfo().setMappingPort(v.getNetworkInfo().getMappingPort());
        getNetworkInfo().setHiddnsHttpsPort(v.getNetworkInfo().getHiddnsHttpsPort());
        getNetworkInfo().setHiddnsRtspPort(v.getNetworkInfo().getHiddnsRtspPort());
        getNetworkInfo().setHiddnsCmdPort(v.getNetworkInfo().getHiddnsCmdPort());

        getNetworkInfo().setProtocolType(v.getNetworkInfo().getProtocolType());
        getNetworkInfo().setChannelNo(v.getNetworkInfo().getChannelNo());
        getNetworkInfo().setAccessLevel(v.getNetworkInfo().getAccessLevel());
        getNetworkInfo().setChannelId(v.getNetworkInfo().getChannelId());
    }

    public void setAlarmType(int v) {
        alarmType = v;
    }

    public ArrayList<RemoteChannel> getItems() {
        synchronized (items)
        {
            // Returns a shallow copy taken under the lock, so callers can iterate it freely, but
            // the RemoteChannel objects themselves are shared with this profile.
            return (ArrayList<RemoteChannel>)items.clone();
        }
    }

    public void setEncrypted(boolean v) {
        encrypted = v;
    }

    /**
     * Each new channel takes this profile's id as its device id. It is marked selected if some
     * selected favorite has that device id and the same index; for example, a selected favorite
     * with device id 5 and index 2 selects a new channel of index 2 on profile 5. The list
     * contents are then replaced.
     */
    public void replaceItems(ArrayList<RemoteChannel> newItems) {
        synchronized (items) {
            for (RemoteChannel newchannel: newItems) {
                newchannel.setDeviceId(getId());
                boolean isAddNewChannel = false;
                // Marked selected if any selected favorite matches this channel
                for (RemoteChannel favoritechannel : FavoriteManager.getInstance().getChannels())
                {
                    // Channels with a null serial number are never matched against favorites, so
                    // they keep whatever selection they arrived with.
                    if(null != newchannel.getSerialNumber() ){
                        if (getId() == favoritechannel.getDeviceId()&&
                                favoritechannel.isSelected() &&
                            newchannel.getIndex()==favoritechannel.getIndex()) {
                            isAddNewChannel = true;
                        }

                    }
                }
                // Only ever sets selection to true; a channel that arrives already selected stays
                // selected even without a matching favorite.
                if (isAddNewChannel){
                    newchannel.setSelected(isAddNewChannel);
                }
            }
            // Clearing and refilling inside the same lock means getItems and findItemById never
            // see a half-filled list.
            items.clear();
            items.addAll(newItems);

        }
    }

    public int getViewMode() {
        return viewMode;
    }

    public DeviceNetworkInfo getNetworkInfo() {
        return networkInfo;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setSelectedIndex(int v) {
        selectedIndex = v;
    }

    public void setLabel(String v) {
        label = v;
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public List<EZCameraInfo> getCameraList() {
        return cameraList;
    }

    public void setCameraList(List<EZCameraInfo> v) {
        cameraList = v;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getAlias() {
        return alias;
    }

    public String getAccountName() {
        return  accountName;
    }

    public void setViewMode(int v) {
        viewMode = v;
    }

    public void setSortOrder(int v) {
        sortOrder = v;
    }

    public void setAlias(String v) {
        alias = v;
    }

    public void setAccountName(String v) {
        accountName = v;
    }

    public int getSignalLevel() {
        return signalLevel;
    }

    public int getStorageStatus() {
        return storageStatus;
    }

    public void setSignalLevel(int v) {
        signalLevel = v;
    }

    public void setStorageStatus(int v) {
        storageStatus = v;
    }

    public List<EZDetectorInfo> getDetectorList() {
        return detectorList;
    }

    public void setDetectorList(List<EZDetectorInfo> v) {
        detectorList = v;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public String getLabel() {
        if(TextUtils.isEmpty(label)){
            return  "";
        }
        return label;
    }

    /**
     * Scans items in order and returns the first channel whose getIndex() equals the argument, or
     * null when none matches or the list is empty.
     */
    public RemoteChannel findItemById(int index) {
        synchronized (items) {
            RemoteChannel i;
            Iterator<RemoteChannel> itemsIterator = items.iterator();
            // hasNext is checked before each next(), so an empty list returns null instead of
            // throwing.
            do
            {
                if(!itemsIterator.hasNext())
                    return null;
                i = itemsIterator.next();
            } while(i.getIndex() != index);
            return i;
        }
    }

    @Override
    public boolean addChannel(BaseChannel v) {
        synchronized (items) {
            boolean ok = false;
            if (!(v instanceof RemoteChannel)) {
                ok = false;
            } else {
                RemoteChannel item = (RemoteChannel)v;
                items.add(item);
                ok = true;
            }
            return ok;
        }
    }

    public DeviceDetail toConfig() {
        // Builds a fresh DeviceDetail each call; channels, network details and display fields are
        // not carried into it.
        DeviceDetail v = new DeviceDetail();
        v.setType(getDeviceType());
        v.setId(getId());
        v.setLoginPassword(getPassword());
        v.setLoginName(getName());
        v.setSerialNo(getAddress());
        v.setAccount(getUsername());
        return v;
    }

    @Override
    public boolean isSameDevice(BaseDeviceInfo compareTo) {
        if(null == compareTo || TextUtils.isEmpty(compareTo.getAddress()))
        {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
            return  false;
        }
        return compareTo.getAddress().equals(getAddress());


    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Stores wall-clock milliseconds, so the value can move backward if the system clock is
     * changed.
     */
    public void markRefreshed() {
        lastRefreshTime = System.currentTimeMillis();
    }
}
