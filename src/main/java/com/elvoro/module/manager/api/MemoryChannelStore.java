/*
 * Contract for the saved live-view channel list: lookups by window index, by handle, or by channel
 * with its device; add, update, delete and replace of channels; bulk removal by device, by cloud
 * name or of all cloud channels; sorting; and listeners for changes. Changes return a boolean
 * success flag.
 */
package com.elvoro.module.manager.api;

import com.elvoro.module.entity.BaseDeviceInfo;
import com.elvoro.module.entity.MemoryChannel;
import com.elvoro.module.entity.channel.BaseChannel;

import java.util.ArrayList;

/**
 * The channels open in live view, kept in the database so the layout comes back on the next
 * start (MemoryChannelManager).
 */
public interface MemoryChannelStore {
    int getCount();

    MemoryChannel getChannelByWindowIndex(int windowIndex);

    MemoryChannel getChannelByHandle(long timeStamp);

    MemoryChannel findChannel(BaseChannel baseChannel, BaseDeviceInfo deviceInfo);

    void addListener(MemoryChannelListener listener);

    boolean addChannel(MemoryChannel channel);

    boolean removeCloudChannel(String deviceName);

    /**
     * Takes a full list and reports a single success flag for all of it.
     */
    boolean replaceChannels(ArrayList<MemoryChannel> memoryChannels);

    void removeListener(MemoryChannelListener listener);

    boolean removeCloudChannels();

    boolean removeDeviceChannels(long device);

    boolean updateChannel(MemoryChannel channel);

    void sortChannels();

    boolean deleteChannel(MemoryChannel channelToDelete);

    MemoryChannel findDuplicate(MemoryChannel channelToFind);

    boolean clearAll();

    ArrayList<MemoryChannel> getChannels();

    int getMaxWindowIndex();
}
