/*
 * Contract for the playback selection: channels are selected, deselected, replaced or cleared, and
 * removed in bulk by cloud serial or local device id, and ChannelChangeListener objects are told
 * of changes.
 */
package com.elvoro.module.manager.api;

import com.elvoro.module.channel.ChannelChangeListener;
import com.elvoro.module.entity.PlayBackMemoryChannel;

import java.util.List;

/**
 * The channels chosen for playback (PlayBackChannelManager), and the channels another screen
 * hands over to playback (setChannels / takeChannels).
 */
public interface PlayBackChannelStore {
    void addListener(ChannelChangeListener listener);

    void removeListener(ChannelChangeListener listener);

    /**
     * PlayBackMemoryChannel.equals ignores the time range, so equals-based lookups treat two
     * ranges of one channel as one entry.
     */
    void selectChannel(PlayBackMemoryChannel channel);

    void deselectChannel(PlayBackMemoryChannel channel);

    void clearSelected();

    void updatePlayBackTime(boolean start, PlayBackMemoryChannel channel);

    void replaceSelected(List<PlayBackMemoryChannel> toSelect);

    List<PlayBackMemoryChannel> getSelected();

    boolean removeCloudSelected(String serial);

    boolean removeDeviceSelected(long deviceId);

    boolean removeCloudSelectedAll();

    void clearChannels();

    void setChannels(List<PlayBackMemoryChannel> channels);

    boolean hasChannels();

    List<PlayBackMemoryChannel> takeChannels();
}
