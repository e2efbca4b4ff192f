/*
 * Callback contract with one method per kind of change, each handed the ChannelGroup that was
 * added, updated or removed.
 */
package com.elvoro.module.bookmark;

import com.elvoro.module.entity.ChannelGroup;

/**
 * Told by BookmarkManager when a bookmark is added, renamed or removed.
 */
public interface BookmarkListener {
    void onBookmarkAdded(ChannelGroup bookmark);

    void onBookmarkUpdated(ChannelGroup bookmark);

    void onBookmarkRemoved(ChannelGroup bookmark);
}
