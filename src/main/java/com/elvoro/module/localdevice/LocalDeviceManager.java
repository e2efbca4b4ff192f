/*
 * Keeps an in-memory cache of local devices and their channels, loaded from the database when the
 * singleton is first created, and keeps it in step with the database as devices are added, updated
 * and deleted. Device writes go to the database first, and the cache changes only after the write
 * succeeds. Single adds must pass field checks, a unique-name check, a conflict check and a
 * 256-device cap, while batch adds rename clashing devices instead of rejecting them. Validation
 * and parameter failures are reported by setting a code in LastErrorHolder and returning false or
 * null, not by throwing. Device and device-modify listeners share the lock that guards the cache,
 * while each channel listener list is guarded by its own monitor.
 */
package com.elvoro.module.localdevice;

import android.text.TextUtils;

import com.elvoro.core.constants.DeviceConstant;
import com.elvoro.core.constants.HikOnlineConstant;
import com.elvoro.core.error.AppErrorCode;
import com.elvoro.core.utils.AppUtils;
import com.elvoro.dao.model.PlayParams;
import com.elvoro.dao.model.StreamSettings;
import com.elvoro.module.data.media.DeviceDataCleaner;
import com.elvoro.module.manager.api.ChannelEventSource;
import com.elvoro.module.bookmark.BookmarkManager;
import com.elvoro.module.business.ddns.DdnsManager;
import com.elvoro.module.channel.MemoryChannelManager;
import com.elvoro.module.channel.PlayBackChannelManager;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.channel.LocalChannel;
import com.elvoro.module.error.LastErrorHolder;
import com.elvoro.module.message.CloudMessageManager;
import com.elvoro.storage.DatabaseManager;

import java.util.ArrayList;

public class LocalDeviceManager implements ChannelEventSource {

    private static String TAG = "LocalDeviceManager";
    private static LocalDeviceManager instance;

    /**
     * Cache of stored devices, guarded by lock; every read and write of it in this class happens
     * under lock, directly or through a caller that holds it.
     */
    private final ArrayList<LocalDevice> deviceList = new ArrayList<>();
    private final ArrayList<AlarmListener> channelRenameListeners = new ArrayList<>();
    private final ArrayList<DeviceModifyListener> deviceModifyListeners = new ArrayList<>();
    private final ArrayList<ChannelDeleteListener> channelDeleteListeners = new ArrayList<>();
    private final ArrayList<DeviceListener> deviceListeners = new ArrayList<>();
    private final ArrayList<ChannelUpdateListener> channelUpdateListeners = new ArrayList<>();
    /**
     * Guards deviceList, deviceListeners and deviceModifyListeners; the three channel listener
     * lists use their own list objects as monitors instead.
     */
    private final Object lock = new Object();
    //是否隐藏HIK_CONNECT设备
    private final boolean hideHikConnect;

    /**
     * loadDevices runs before hideHikConnect is assigned, but it does not read the flag, so the
     * order has no effect on what gets loaded.
     */
    private LocalDeviceManager() {
        loadDevices();
        hideHikConnect = DdnsManager.getInstance().getCountryValue() == HikOnlineConstant.CHINA_AREA_CODE;
    }

    /**
     * Lazily builds the one instance under the class monitor, so the database load in the
     * constructor runs only once; callers see it only through the ChannelEventSource interface.
     */
    public static synchronized ChannelEventSource getInstance() {
        if (instance == null) {
            instance = new LocalDeviceManager();
        }
        return instance;
    }

    /**
     * Rebuilds the cache from the database: for each device row it reads that device's channel
     * rows by device id and attaches them. A null device list leaves the cache empty, and a null
     * or empty channel list leaves that device with no channels.
     */
    private void loadDevices() {
        deviceList.clear();
        ArrayList<PlayParams> list = DatabaseManager.getInstance().getLocalDevices();
        if (list != null) {
            for (PlayParams info : list) {
                LocalDevice device = new LocalDevice();
                device.fromProtocolInfo(info);

                ArrayList<StreamSettings> channelList = DatabaseManager.getInstance().getLocalChannels(device.getId());
                if (channelList != null && !channelList.isEmpty()) {
                    for (StreamSettings settings : channelList) {
                        LocalChannel channel = new LocalChannel();
                        channel.fromSettings(settings);
                        device.addChannel(channel);
                    }
                }
                deviceList.add(device);
            }
        }
    }

    @Override
    public int getDeviceCount() {
        synchronized (lock) {
            return deviceList.size();
        }
    }

    /**
     * With hideHikConnect set, returns a new list without HIK_CONNECT devices; otherwise
     * ArrayList.clone gives a shallow copy. Either way the caller gets a list it can change
     * without touching the cache, but the LocalDevice objects are the cached instances.
     */
    @Override
    public ArrayList<LocalDevice> getDevices() {
        synchronized (lock) {
            ArrayList<LocalDevice> list;
            if (hideHikConnect) {
                //隐藏HIK_CONNECT设备
                list = new ArrayList<>();
                for (LocalDevice device : deviceList) {
                    if (device.getRegMode() != DeviceConstant.REG_MODE_TYPE_ENUM.HIK_CONNECT) {
                        list.add(device);
                    }
                }
            } else {
                list = (ArrayList<LocalDevice>) deviceList.clone();
            }
            return list;
        }
    }

    /**
     * getHikConnectDevices and getNonHikConnectDevices split the full cache by registration mode
     * and ignore hideHikConnect, so every cached device falls into exactly one of the two results.
     */
    @Override
    public ArrayList<LocalDevice> getHikConnectDevices() {
        synchronized (lock) {
            ArrayList<LocalDevice> list = new ArrayList<>();
            for (LocalDevice device : deviceList) {
                if (device.getRegMode() == DeviceConstant.REG_MODE_TYPE_ENUM.HIK_CONNECT) {
                    list.add(device);
                }
            }
            return list;
        }
    }

    @Override
    public ArrayList<LocalDevice> getNonHikConnectDevices() {
        synchronized (lock) {
            ArrayList<LocalDevice> list = new ArrayList<>();
            for (LocalDevice device : deviceList) {
                if (device.getRegMode() != DeviceConstant.REG_MODE_TYPE_ENUM.HIK_CONNECT) {
                    list.add(device);
                }
            }
            return list;
        }
    }

    /**
     * Reads deviceList without taking lock itself; addDevice and updateDevice call it while
     * already holding lock. The first failing check sets the error code: field checks, then
     * duplicate name, then address conflict, then the count.
     */
    @Override
    public boolean isDeviceAddable(LocalDevice device, boolean containsChannelType) {
        if (!canAddDevice(device)) {
            return false;
        }

        // a new device may not reach the limit, an existing one may not exceed it
        boolean overLimit = containsChannelType ? deviceList.size() >= 256 : deviceList.size() > 256;
        if (overLimit) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_DEVICE_NUM_FULL);
            return false;
        }
        return true;
    }

    /**
     * Validation and registration run under a single hold of lock, so no other add can slip in
     * between the cap check and the insert.
     */
    @Override
    public boolean addDevice(LocalDevice device) {
        if (device == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
            return false;
        }

        synchronized (lock) {
            if (isDeviceAddable(device, true)) {
                return registerDevice(device);
            }
        }
        return false;
    }

    /**
     * Returns null only for a null or empty input; otherwise returns the devices that were stored,
     * possibly none. Devices that fail validation are skipped, not reported one by one, and the
     * last skip leaves its code in LastErrorHolder.
     */
    @Override
    public ArrayList<LocalDevice> addDevices(ArrayList<LocalDevice> list) {
        if (list == null || list.isEmpty()) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
            return null;
        }

        synchronized (lock) {
            ArrayList<LocalDevice> registeredList = new ArrayList<>();
            for (LocalDevice device : list) {
                // The cap is checked per device against the growing cache: with 250 devices stored
                // and 10 valid devices in the batch, the first 6 are stored and the other 4 fail
                // with ERROR_DEVICE_NUM_FULL.
                if (!canAddDeviceWithinLimit(device)) {
                    continue;
                }
                // Unlike addDevice, a name clash here does not reject the device; its name is cut
                // to 32 characters and given a numbered suffix when needed. isInvalidDevice has
                // already ensured the name is not empty.
                device.setName(makeUniqueName(device.getName()));
                if (registerDevice(device)) {
                    registeredList.add(device);
                }
            }
            return registeredList;
        }
    }

    /**
     * The cached device is flagged deleted before the database removal is attempted. After the
     * rows are gone, the device is cleared from memory channels, playback selection, bookmarks,
     * cloud messages keyed by its address and stored media data, and device listeners are told
     * last.
     */
    @Override
    public boolean deleteDevice(long id) {
        synchronized (lock) {
            LocalDevice device = getDeviceById(id);
            if (device != null) {
                device.setDeleted(true);
            }

            // removeDeviceFromList takes lock again; Java monitors are reentrant, so this works
            // while deleteDevice holds it.
            if (!removeDeviceFromList(id)) {
                return false;
            }

            MemoryChannelManager.getInstance().removeDeviceChannels(id);
            PlayBackChannelManager.getInstance().removeDeviceSelected(id);
            BookmarkManager.getInstance().removeDeviceFromBookmarks(id);
            // Messages are matched by the device address, the same field findDeviceBySerial
            // compares with a serial; an empty address skips this step.
            if (device != null && !TextUtils.isEmpty(device.getAddress())) {
                CloudMessageManager.getInstance().removeMessagesByDevice(device.getAddress());
            }

            DeviceDataCleaner.getInstance().clean(id);

            for (DeviceListener listener : deviceListeners) {
                listener.onDeviceDelete(id);
            }

            return true;
        }
    }

    /**
     * Deletes the channel row only; neither the cached device's channels nor any listener is
     * touched.
     */
    @Override
    public boolean deleteChannel(LocalChannel channel) {
        if (channel == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
            return false;
        }
        return DatabaseManager.getInstance().removeLocalChannel(channel.toSettings());
    }

    /**
     * The database row is written first; the cached instance is changed only when that write
     * succeeds. isDeviceAddable with false lets the update pass at exactly 256 devices, and the
     * conflict and name checks skip the entry with the same id, so a device never clashes with
     * itself.
     */
    @Override
    public boolean updateDevice(LocalDevice device, boolean postEvent) {
        if (device == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
            return false;
        }

        synchronized (lock) {
            // Update device in DB first
            if (!isDeviceAddable(device, false)
                    || !DatabaseManager.getInstance().updateLocalDevice(device.toProtocolInfo())) {
                return false;
            }

            // Copies nine fields onto the cached instance with the matching id; other fields such
            // as channels and the push flag keep their cached values. If no cached entry matches,
            // only the database is changed and true is still returned.
            LocalDevice target = null;
            for (LocalDevice item : deviceList) {
                if (item.getId() == device.getId()) {
                    target = item;
                    target.setName(device.getName());
                    target.setRegMode(device.getRegMode());
                    target.setDomainName(device.getDomainName());
                    target.setServerAddress(device.getServerAddress());
                    target.setDeviceMarker(device.getDeviceMarker());
                    target.setLocalPort(device.getLocalPort());
                    target.setDeviceType(device.getDeviceType());
                    target.setPassword(device.getPassword());
                    target.setUsername(device.getUsername());
                    break;
                }
            }

            if (postEvent) {
                // Listeners receive the caller's object, not the cached instance that was just
                // updated.
                for (DeviceModifyListener listener : deviceModifyListeners) {
                    listener.onDeviceModified(device);
                }
            }

            return true;
        }
    }

    @Override
    public LocalDevice getDeviceById(long id) {
        synchronized (lock) {
            for (LocalDevice device : deviceList) {
                if (id == device.getId()) {
                    return device;
                }
            }
            return null;
        }
    }

    @Override
    public LocalDevice findDeviceBySerial(String serial) {
        if (TextUtils.isEmpty(serial)) {
            return null;
        }
        synchronized (lock) {
            LocalDevice localDevice = null;
            for (LocalDevice device : deviceList) {
                if (serial.equals(device.getAddress())) {
                    // Keeps the last serial match, but returns at once on a match whose message
                    // push flag is 1. So a push-enabled device wins over any others with the same
                    // serial.
                    localDevice = device;
                    if (localDevice.getMsgPushFlag() == 1) {
                        return localDevice;
                    }
                }
            }
            return localDevice;
        }
    }

    @Override
    public boolean hasPushEnabledDevice() {
        synchronized (lock) {
            for (LocalDevice device : deviceList) {
                if (device.getMsgPushFlag() == 1) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Entries with the same id are skipped so an update is not flagged against its own cached
     * copy; what counts as the same device is decided by LocalDevice.isSameDevice. A hit sets
     * ERROR_DEVICE_ADDR_EXIST.
     */
    @Override
    public boolean hasConflictingDevice(LocalDevice device) {
        synchronized (lock) {
            for (LocalDevice item : deviceList) {
                if (item.getId() == device.getId()) {
                    continue;
                }

                if (device.isSameDevice(item)) {
                    LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_DEVICE_ADDR_EXIST);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Writes the channel through the database update call; the cache is not changed.
     * updateChannelName, removeChannel and modifyChannel all start with this write and stop with
     * false if it fails.
     */
    @Override
    public boolean storeChannel(LocalChannel channel) {
        if (channel == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
            return false;
        }
        return DatabaseManager.getInstance().updateLocalChannel(channel.toSettings());
    }

    /**
     * Inserts the channel row and, only on success, notifies channel-update listeners under that
     * list's own monitor, not under lock.
     */
    @Override
    public boolean addChannel(LocalChannel channel) {
        if (channel == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
            return false;
        }

        boolean result = DatabaseManager.getInstance().addLocalChannel(channel.toSettings());
        if (result) {
            synchronized (channelUpdateListeners) {
                for (ChannelUpdateListener listener : channelUpdateListeners) {
                    listener.onChannelUpdated(channel);
                }
            }
        }
        return result;
    }

    @Override
    public boolean updateChannelName(LocalChannel channel) {
        // Stores the channel and tells the rename listeners (cloud message manager) the name
        // changed. The in-memory device channels are not changed here.
        boolean result = storeChannel(channel);
        if (!result) {
            return false;
        }

        synchronized (channelRenameListeners) {
            for (AlarmListener listener : channelRenameListeners) {
                listener.onChannelRenamed(channel);
            }
        }
        return true;
    }

    /**
     * Stores the channel's current state with an update rather than deleting its row, then tells
     * channel-delete listeners; the row removal path is deleteChannel.
     */
    @Override
    public boolean removeChannel(LocalChannel channel) {
        boolean result = storeChannel(channel);
        if (!result) {
            return false;
        }

        synchronized (channelDeleteListeners) {
            for (ChannelDeleteListener listener : channelDeleteListeners) {
                listener.onChannelDeleted(channel);
            }
        }
        return true;
    }

    @Override
    public boolean modifyChannel(LocalChannel info) {
        boolean result = storeChannel(info);
        if (!result) {
            return false;
        }

        // The store already succeeded. The cached channel's selected flag is synced afterwards,
        // matched by channel type and index on the device whose id equals the channel's device
        // id.
        synchronized (lock) {
            for (LocalDevice device : deviceList) {
                if (device.getId() == info.getDeviceId()) {
                    LocalChannel channel = device.findChannel(info.getChannelType(), info.getIndex());
                    if (channel != null) {
                        channel.setSelected(info.isSelected());
                    }
                }
            }
        }
        return true;
    }

    /**
     * Null listeners are ignored on both add and remove. ArrayList.add allows the same listener
     * twice, and remove drops only its first occurrence.
     */
    @Override
    public void removeDeviceListener(DeviceListener listener) {
        synchronized (lock) {
            if (listener != null) {
                deviceListeners.remove(listener);
            }
        }
    }

    @Override
    public void addDeviceListener(DeviceListener listener) {
        synchronized (lock) {
            if (listener != null) {
                deviceListeners.add(listener);
            }
        }
    }

    @Override
    public void removeDeviceModifyListener(DeviceModifyListener listener) {
        synchronized (lock) {
            if (listener != null) {
                deviceModifyListeners.remove(listener);
            }
        }
    }

    @Override
    public void addDeviceModifyListener(DeviceModifyListener listener) {
        synchronized (lock) {
            if (listener != null) {
                deviceModifyListeners.add(listener);
            }
        }
    }

    /**
     * Channel rename, delete and update listener lists each lock on the list itself, so
     * registering them never waits on lock.
     */
    @Override
    public void removeChannelRenameListener(AlarmListener listener) {
        synchronized (channelRenameListeners) {
            if (listener != null) {
                channelRenameListeners.remove(listener);
            }
        }
    }

    @Override
    public void addChannelRenameListener(AlarmListener listener) {
        synchronized (channelRenameListeners) {
            if (listener != null) {
                channelRenameListeners.add(listener);
            }
        }
    }

    @Override
    public void removeChannelDeleteListener(ChannelDeleteListener listener) {
        synchronized (channelDeleteListeners) {
            if (listener != null) {
                channelDeleteListeners.remove(listener);
            }
        }
    }

    @Override
    public void addChannelDeleteListener(ChannelDeleteListener listener) {
        synchronized (channelDeleteListeners) {
            if (listener != null) {
                channelDeleteListeners.add(listener);
            }
        }
    }

    @Override
    public void addChannelUpdateListener(ChannelUpdateListener listener) {
        synchronized (channelUpdateListeners) {
            if (listener != null) {
                channelUpdateListeners.add(listener);
            }
        }
    }

    @Override
    public void removeChannelUpdateListener(ChannelUpdateListener listener) {
        synchronized (channelUpdateListeners) {
            if (listener != null) {
                channelUpdateListeners.remove(listener);
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure, so the error code left in LastErrorHolder
     * belongs to that first failing check.
     */
    private boolean canAddDevice(LocalDevice device) {
        if (device == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
            return false;
        }

        if (isInvalidDevice(device)
                || findDuplicateName(device) != null
                || hasConflictingDevice(device)) {
            return false;
        }
        return true;
    }

    /**
     * Batch variant of the checks: it leaves out the duplicate-name test because addDevices
     * renames instead, and applies the cap as size >= 256.
     */
    private boolean canAddDeviceWithinLimit(LocalDevice device) {
        if (!isValidDevice(device)) {
            return false;
        }

        if (deviceList.size() >= 256) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_DEVICE_NUM_FULL);
            return false;
        }
        return true;
    }

    private boolean isValidDevice(LocalDevice device) {
        if (device == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
            return false;
        }

        if (isInvalidDevice(device) || hasConflictingDevice(device)) {
            return false;
        }
        return true;
    }

    /**
     * Returns true when the device is unusable. Every device needs a name and a username; DDNS
     * needs a device marker, IP_DOMAIN needs a domain name and a port above zero, IPSERVER needs a
     * marker and a server address, and other modes need nothing more.
     */
    private boolean isInvalidDevice(LocalDevice device) {
        if (TextUtils.isEmpty(device.getName())) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_DEVICE_NAME_NULL);
            return true;
        }

        if (device.getRegMode() == DeviceConstant.REG_MODE_TYPE_ENUM.DDNS) {
            if (TextUtils.isEmpty(device.getDeviceMarker())) {
                LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_DDNS_IDENTITY_NULL);
                return true;
            }
        } else if (device.getRegMode() == DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN) {
            if (TextUtils.isEmpty(device.getDomainName())) {
                LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_DEVICE_ADDR_NULL);
                return true;
            }

            if (device.getLocalPort() <= 0) {
                LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_DEVICE_PORT_NULL);
                return true;
            }
        } else if (device.getRegMode() == DeviceConstant.REG_MODE_TYPE_ENUM.IPSERVER) {
            if (TextUtils.isEmpty(device.getDeviceMarker())) {
                LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_DDNS_IDENTITY_NULL);
                return true;
            }
            if (TextUtils.isEmpty(device.getServerAddress())) {
                LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_DDNS_ADDR_NULL);
                return true;
            }
        }

        if (TextUtils.isEmpty(device.getUsername())) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_DEVICE_USER_NAME_NULL);
            return true;
        }
        return false;
    }

    /**
     * Returns the clashing name from another cached device with a different id, or null; a hit
     * also records ERROR_DEVICE_NAME_EXIST. Assumes the device name is not null, which
     * isInvalidDevice checks first.
     */
    private String findDuplicateName(LocalDevice device) {
        for (LocalDevice item : deviceList) {
            if (item.getId() != device.getId() &&
                    device.getName().equals(item.getName())) {
                LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_DEVICE_NAME_EXIST);
                return item.getName();
            }
        }
        return null;
    }

    /**
     * Names longer than 32 characters are cut to 32 before the clash test; a free name is returned
     * unchanged, and a taken one is handed to appendIndexedName starting at index 2.
     */
    private String makeUniqueName(String name) {
        if (name.length() > 32) {
            name = name.substring(0, 32);
        }

        if (hasDeviceWithName(name)) {
            return appendIndexedName(name, 2);
        }

        return name;
    }

    private boolean hasDeviceWithName(String name) {
        for (LocalDevice device : deviceList) {
            if (device.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * idx is the suffix length: the digits of index plus two parentheses. When prefix plus suffix
     * exceeds 32, the prefix is shortened to fit. Example: a 32-character prefix with index 2
     * gives idx 3, len becomes 29, and the result is the first 29 characters plus "(2)", 32 in
     * all. "Cam" with index 2 gives "Cam(2)".
     */
    private String appendIndexedName(String prefix, int index) {
        int idx = 1;
        if (index >= 100) {
            idx = 3;
        } else if (index >= 10) {
            idx = 2;
        }
        idx += 2;
        String newName = "";
        int len = prefix.length();
        if (idx + len > 32) {
            len = prefix.length() - (idx + len - 32);
            StringBuffer sb = new StringBuffer(prefix.substring(0, len));
            sb.append("(").append(index).append(")");
            newName = sb.toString();
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append(prefix).append("(").append(index).append(")");
            newName = sb.toString();
        }
        AppUtils.log().i("LocalDeviceManager1: ", "LocalDeviceManager1 : "+newName);
        // Each retry starts again from the untouched prefix with the next index, so "Cam" tries
        // "Cam(2)", "Cam(3)" and so on until a name no cached device holds.
        if (hasDeviceWithName(newName)) {
            return appendIndexedName(prefix, index + 1);
        } else {
            return newName;
        }
    }

    /**
     * Called with lock held. Device and channels are inserted through a single database call; a
     * negative id means failure and leaves the cache untouched. On success the new id is written
     * to the device and each of its channels before the device is cached and device listeners are
     * told.
     */
    private boolean registerDevice(LocalDevice device) {
        LocalChannel channel;
        ArrayList<LocalChannel> channels;
        ArrayList<StreamSettings> list = new ArrayList<>();
        channels = device.getChannels();
        for (LocalChannel localChannel : channels) {
            channel = localChannel;
            list.add(channel.toSettings());
        }

        long id = DatabaseManager.getInstance().addLocalDeviceWithChannels(device.toProtocolInfo(), list);
        if (id < 0) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_DB_INSERT_FAIL);
            return false;
        }
        device.setId(id);
        for (LocalChannel channel2 : device.getChannels()) {
            channel2.setDeviceId(id);
        }
        deviceList.add(device);

        for (DeviceListener listener : deviceListeners) {
            listener.onDeviceAdded(device);
        }
        return true;
    }

    /**
     * The database rows are deleted first; the cached entry is removed only if that succeeds.
     * Removing inside the for-each loop is followed straight away by a return, so iteration never
     * continues after the list changes. Returns false when the database delete fails or no cached
     * device has the id.
     */
    private boolean removeDeviceFromList(long id) {
        if (DatabaseManager.getInstance().deleteLocalDeviceWithChannels(id)) {
            synchronized (lock) {
                for (LocalDevice device : deviceList) {
                    if (device.getId() == id) {
                        deviceList.remove(device);
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
