/*
 * Keeps an in-memory list of saved live-play channels that mirrors rows in the database, loaded
 * once when the singleton is first built and kept in step by each add, delete and removal. Reads
 * and writes of the list run under the list's own monitor, and listener callbacks run under the
 * listener list's monitor; addChannel and deleteChannel notify listeners while still holding the
 * list lock. Entries are matched in two ways: device type 0 by device id, channel type and channel
 * number, and device type 1 by device serial and channel number. The timestamp returned by the
 * database insert serves as each entry's handle. Most failures record an error code in
 * LastErrorHolder and then return false or null.
 */
package com.elvoro.module.channel;

import android.text.TextUtils;

import com.elvoro.core.error.AppErrorCode;
import com.elvoro.dao.model.ChannelItem;
import com.elvoro.storage.DatabaseManager;
import com.elvoro.module.manager.api.ChannelEventSource;
import com.elvoro.module.manager.api.MemoryChannelListener;
import com.elvoro.module.manager.api.MemoryChannelStore;
import com.elvoro.module.entity.BaseDeviceInfo;
import com.elvoro.module.entity.MemoryChannel;
import com.elvoro.module.entity.channel.BaseChannel;
import com.elvoro.module.entity.channel.LocalChannel;
import com.elvoro.module.error.LastErrorHolder;
import com.elvoro.module.localdevice.LocalDeviceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MemoryChannelManager implements MemoryChannelStore {

    /**
     * Created lazily by getInstance, which is synchronized on the class, so the constructor and
     * its database load run at most once.
     */
    private static MemoryChannelManager instance = null;

    /**
     * The list is also the lock for every method that touches it. getChannels hands out a clone so
     * callers can iterate without holding the lock.
     */
    private final ArrayList<MemoryChannel> channels;
    /**
     * Wrapped in a synchronized list, yet each loop over it still takes its monitor explicitly,
     * because the wrapper does not guard for-each iteration.
     */
    private final List<MemoryChannelListener> listeners;

    private MemoryChannelManager() {
        channels = new ArrayList<>();
        listeners = Collections.synchronizedList(new ArrayList<MemoryChannelListener>());
        // Loading happens before the delete listener is registered, so a device-channel deletion
        // can't reach an unloaded list.
        loadChannels();

        // Registers with the local device manager so that deleting a device channel can drop its
        // saved entry. The anonymous listener keeps a reference to this manager.
        LocalDeviceManager.getInstance().addChannelDeleteListener(new ChannelEventSource.ChannelDeleteListener() {
            @Override
            public void onChannelDeleted(LocalChannel channel) {
                // Enabled local channels are kept; only disabled ones lose their saved entry when
                // the device channel is deleted.
                if (channel == null || channel.isEnabled()) {
                    return;
                }
                removeMatchingChannel(channel);
            }
        });
    }

    /**
     * Matches with the same field pairing as findChannel for device type 0 (device id, channel
     * type and channel number). Only the first match is removed.
     */
    private void removeMatchingChannel(LocalChannel channel) {
        synchronized (channels) {
            MemoryChannel existing = null;
            for (int i = 0; i < channels.size(); ++i) {
                MemoryChannel item = channels.get(i);
                if (item.getDeviceType() == 0 && item.getDeviceId() == channel.getDeviceId() &&
                        item.getChannelType() == channel.getChannelType() && item.getChannelNo() == channel.getIndex()) {
                    existing = item;
                    break;
                }
            }
            if (existing != null) {
                channels.remove(existing);
            }
        }
    }

    public static synchronized MemoryChannelStore getInstance() {
        if (instance == null) {
            instance = new MemoryChannelManager();
        }
        return instance;
    }

    private void loadChannels() {
        synchronized (channels) {
            // Each database row becomes a MemoryChannel through fromChannelInfo. A null or empty
            // result leaves the list untouched, which on first construction means it stays empty.
            ArrayList<ChannelItem> items = DatabaseManager.getInstance().getSaveLivePlays();
            if (items != null && !items.isEmpty()) {
                channels.clear();
                for (ChannelItem item : items) {
                    MemoryChannel channel = new MemoryChannel();
                    channel.fromChannelInfo(item);
                    channels.add(channel);
                }
            }
        }
    }

    @Override
    public int getCount() {
        synchronized (channels) {
            return channels.size();
        }
    }

    @Override
    public MemoryChannel getChannelByWindowIndex(int windowIndex) {
        synchronized (channels) {
            for (MemoryChannel channel : channels) {
                if (channel.getWindowIndex() == windowIndex) {
                    return channel;
                }
            }
            return null;
        }
    }

    @Override
    public MemoryChannel getChannelByHandle(long timeStamp) {
        synchronized (channels) {
            // Handles come from the database insert in addChannel, so a negative value can't name
            // an entry and is reported as a parameter error. A non-negative value that matches
            // nothing returns null without setting any error.
            if (timeStamp >= 0) {
                for (MemoryChannel channel : channels) {
                    if (channel.getTimestamp() == timeStamp) {
                        return channel;
                    }
                }
                return null;
            }

            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
            return null;
        }
    }

    @Override
    public MemoryChannel findChannel(final BaseChannel baseChannel, final BaseDeviceInfo deviceInfo) {
        synchronized (channels) {
            // Null arguments return null without setting an error code, unlike most methods here.
            if (baseChannel == null || deviceInfo == null) {
                return null;
            }

            for (MemoryChannel channel : channels) {
                // The entry's device type must equal the device's, and only 0 and 1 can ever
                // match. For 0 the device id, channel number and channel type are compared; for 1
                // the device serial and channel number.
                if (channel.getDeviceType() != deviceInfo.getDeviceType()) {
                    continue;
                }
                if (channel.getDeviceType() == 0) {
                    if (channel.getDeviceId() == baseChannel.getDeviceId() &&
                            channel.getChannelNo() == baseChannel.getIndex() &&
                            channel.getChannelType() == baseChannel.getChannelType()) {
                        return channel;
                    }
                } else {
                    if (channel.getDeviceType() == 1) {
                        if (channel.getDeviceSerial().equals(baseChannel.getDeviceSerial()) &&
                                channel.getChannelNo() == baseChannel.getIndex()) {
                            return channel;
                        }
                    }
                }
            }

            return null;
        }
    }

    @Override
    public void addListener(MemoryChannelListener listener) {
        synchronized (listeners) {
            // Null listeners and listeners already present (by equals) are ignored, so each is
            // notified at most once per event.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public boolean addChannel(MemoryChannel channel) {
        synchronized (channels) {
            if (channel == null) {
                LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
                return false;
            }

            // A duplicate under findDuplicate's rules is rejected with the consecution error code
            // and nothing is stored. For example, a second type-1 entry with the same serial and
            // channel number is a duplicate.
            if (findDuplicate(channel) != null) {
                LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
                return false;
            }

            // Listeners hear of the channel before the insert. If the insert then returns a
            // negative value, the method returns false and the channel stays out of the list.
            synchronized (listeners) {
                for (MemoryChannelListener listener : listeners) {
                    listener.addMemoryChannel(channel);
                }
            }

            // The returned timestamp becomes the channel's handle for getChannelByHandle and
            // deleteChannel; a negative value means the insert failed.
            long timestamp = DatabaseManager.getInstance().addSaveLivePlay(channel.toChannelInfo());
            if (timestamp < 0) {
                return false;
            }

            channel.setTimestamp(timestamp);
            channels.add(channel);
            return true;
        }
    }

    @Override
    public boolean removeCloudChannel(String deviceName) {
        synchronized (channels) {
            if (TextUtils.isEmpty(deviceName)) {
                LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
                return false;
            }

            // The database rows are deleted first, and memory entries are dropped only when that
            // delete reports success; otherwise the list is left as it was.
            if (DatabaseManager.getInstance().deleteCloudSaveLivePlays(deviceName)) {
                ArrayList<MemoryChannel> selects = new ArrayList<>();
                for (MemoryChannel channel : channels) {
                    if (channel.getDeviceType() == 1) {
                        if (deviceName.equals(channel.getDeviceSerial())) {
                            selects.add(channel);
                        }
                    }
                }
                if (selects.size() > 0) {
                    channels.removeAll(selects);
                }
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean replaceChannels(ArrayList<MemoryChannel> memoryChannels) {
        synchronized (channels) {
            // Memory and database are both emptied before re-adding. addChannel re-enters the
            // channels monitor, which Java's reentrant locks allow. A failed add stops the loop
            // and keeps only the channels added so far. Null or empty input just empties
            // everything and returns true.
            channels.clear();
            DatabaseManager.getInstance().deleteAllSaveLivePlays();
            if (memoryChannels == null || memoryChannels.isEmpty()) {
                return true;
            }
            for (MemoryChannel item : memoryChannels) {
                if (!addChannel(item)) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public void removeListener(MemoryChannelListener listener) {
        synchronized (listeners) {
            if (listener != null) {
                listeners.remove(listener);
            }
        }
    }

    @Override
    public boolean removeCloudChannels() {
        synchronized (channels) {
            // The database delete runs once per type-1 entry, so a serial with several channels is
            // deleted repeatedly. Its results are not checked, and the method returns true in
            // every case.
            ArrayList<MemoryChannel> selects = new ArrayList<>();
            for (MemoryChannel channel : channels) {
                if (channel.getDeviceType() == 1) {
                    selects.add(channel);
                    DatabaseManager.getInstance().deleteCloudSaveLivePlays(channel.getDeviceSerial());
                }
            }
            if (selects.size() > 0) {
                channels.removeAll(selects);
            }
            return true;
        }
    }

    @Override
    public boolean removeDeviceChannels(long device) {
        synchronized (channels) {
            if (device < 0) {
                LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
                return false;
            }

            // Same order as removeCloudChannel: the database comes first, and memory changes only
            // when the delete succeeds.
            if (DatabaseManager.getInstance().deleteSaveLivePlaysByDevice(device)) {
                ArrayList<MemoryChannel> selects = new ArrayList<>();
                for (MemoryChannel channel : channels) {
                    // Entries are selected by device type 0 and by the device id.
                    if (channel.getDeviceType() != 0 || channel.getDeviceId() != device) {
                        continue;
                    }
                    selects.add(channel);
                }
                if (selects.size() > 0) {
                    channels.removeAll(selects);
                }
                return true;
            }

            return false;
        }
    }

    @Override
    public boolean updateChannel(MemoryChannel channel) {
        // Writes only to the database; the list is neither searched nor changed, so no list lock
        // is taken.
        if (channel == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
            return false;
        }

        return DatabaseManager.getInstance().updateSaveLivePlay(channel.toChannelInfo());
    }

    @Override
    public void sortChannels() {
        synchronized (channels) {
            // Sorts in place by MemoryChannel's compareTo ordering. This changes the order later
            // seen by getChannels and by the first-match lookups.
            Collections.sort(channels);
        }
    }

    @Override
    public boolean deleteChannel(MemoryChannel channelToDelete) {
        synchronized (channels) {
            // A negative timestamp means the channel never received a database handle, so it is
            // refused as a parameter error.
            if (channelToDelete == null || channelToDelete.getTimestamp() < 0) {
                LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
                return false;
            }

            MemoryChannel selected = null;
            // The loop has no break, so if several entries shared a timestamp the last one would
            // be chosen.
            for (MemoryChannel channel : channels) {
                if (channel.getTimestamp() == channelToDelete.getTimestamp()) {
                    selected = channel;
                }
            }

            if (selected != null) {
                DatabaseManager.getInstance().deleteSaveLivePlay(selected.toChannelInfo());
                channels.remove(selected);

                synchronized (listeners) {
                    for (MemoryChannelListener listener : listeners) {
                        // Listeners receive the caller's argument rather than the list's own
                        // instance; the two are matched by timestamp only.
                        listener.deleteMemoryChannel(channelToDelete);
                    }
                }

                return true;
            }

            return false;
        }
    }

    @Override
    public MemoryChannel findDuplicate(MemoryChannel channelToFind) {
        synchronized (channels) {
            for (MemoryChannel channel : channels) {
                // Calls getDeviceType on the argument without a null check, so the argument must
                // not be null. addChannel checks this before calling.
                if (channel.getDeviceType() != channelToFind.getDeviceType()) {
                    continue;
                }
                if (channel.getDeviceType() == 0) {
                    if (channel.getDeviceId() == channelToFind.getDeviceId() &&
                            channel.getChannelType() == channelToFind.getChannelType() &&
                            channel.getChannelNo() == channelToFind.getChannelNo()) {
                        return channel;
                    }
                } else if (1 == channel.getDeviceType()) {
                    if (channel.getDeviceSerial().equals(channelToFind.getDeviceSerial()) &&
                            channel.getChannelNo() == channelToFind.getChannelNo()) {
                        return channel;
                    }
                }
            }

            return null;
        }
    }

    @Override
    public boolean clearAll() {
        // Listeners clear their selections first, outside the channel lock. The list is cleared
        // only when the database delete succeeds.
        synchronized (listeners) {
            for (MemoryChannelListener listener : listeners) {
                listener.cleanSelectedList();
            }
        }

        synchronized (channels) {
            if (DatabaseManager.getInstance().deleteAllSaveLivePlays()) {
                channels.clear();
                return true;
            }

            return false;
        }
    }

    @Override
    public ArrayList<MemoryChannel> getChannels() {
        synchronized (channels) {
            // Shallow copy: the list is new, but the entries are the same objects, so changing an
            // entry changes the stored one.
            return (ArrayList<MemoryChannel>) channels.clone();
        }
    }

    @Override
    public int getMaxWindowIndex() {
        synchronized (channels) {
            // Starting at 0 means negative window indexes never raise the result. For example,
            // indexes 3, 7 and 2 give 7.
            int maxId = 0;

            for (MemoryChannel channel : channels) {
                // Returns 0 when the list is empty or every window index is 0 or below.
                maxId = channel.getWindowIndex() > maxId ? channel.getWindowIndex() : maxId;
            }

            return maxId;
        }
    }
}
