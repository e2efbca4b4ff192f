/*
 * Callback contract: add and delete pass the affected MemoryChannel, while cleanSelectedList takes
 * no argument because it covers every channel.
 */
package com.elvoro.module.manager.api;

import com.elvoro.module.entity.MemoryChannel;

/**
 * Told by MemoryChannelManager when a saved live-view channel is added or deleted, and when all
 * are cleared.
 */
public interface MemoryChannelListener {
    void addMemoryChannel(MemoryChannel memoryChannel);

    void cleanSelectedList();

    void deleteMemoryChannel(MemoryChannel memoryChannel);
}
