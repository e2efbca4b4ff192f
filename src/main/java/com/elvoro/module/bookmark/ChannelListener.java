package com.elvoro.module.bookmark;

/**
 * Listener type that BookmarkChannelSource keeps; it has no callbacks.
 */
public interface ChannelListener {
}
