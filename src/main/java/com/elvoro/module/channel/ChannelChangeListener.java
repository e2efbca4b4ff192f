/*
 * A single callback carrying the affected PlayBackMemoryChannel and whether the change was a
 * removal (true) or not.
 */
package com.elvoro.module.channel;

import com.elvoro.module.entity.PlayBackMemoryChannel;

/**
 * Told by PlayBackChannelManager when a playback channel is selected or removed.
 */
public interface ChannelChangeListener {
    void onChanged(boolean removed, PlayBackMemoryChannel memoryChannel);
}
