/*
 * Bookmark operations over ChannelGroup objects: listing, a name check, rename, add and remove,
 * plus bulk removal by device id or of cloud channels. Every change reports its success as a
 * boolean, and addListener and removeListener take BookmarkListener callbacks.
 */
package com.elvoro.module.business.api;

import com.elvoro.module.bookmark.BookmarkListener;
import com.elvoro.module.entity.ChannelGroup;

import java.util.ArrayList;

/**
 * 书签（保存的窗口布局）管理器
 */
public interface BookmarkRepository {
    ArrayList<ChannelGroup> getBookmarks();

    boolean hasBookmarkNamed(String name);

    boolean renameBookmark(String name, ChannelGroup bookmark);

    boolean removeDeviceFromBookmarks(long deviceId);

    boolean addBookmark(ChannelGroup bookmark);

    boolean removeBookmark(ChannelGroup bookmark);

    boolean removeCloudChannels();

    void addListener(BookmarkListener listener);

    void removeListener(BookmarkListener listener);
}
