/*
 * Keeps the bookmarks (named groups of channels) in memory, mirroring the database. The list is
 * filled once, when the singleton is built, and every change writes to DatabaseManager before the
 * list is changed. The `bookmarks` monitor guards the list; listeners hear about each add, rename
 * and removal. Failures return false and record a code in LastErrorHolder.
 */
package com.elvoro.module.bookmark;

import android.text.TextUtils;

import com.elvoro.core.error.AppErrorCode;
import com.elvoro.core.utils.AppUtils;
import com.elvoro.dao.model.DeviceStatus;
import com.elvoro.dao.model.PlayWindowInfo;
import com.elvoro.module.business.api.BookmarkRepository;
import com.elvoro.module.entity.Channel;
import com.elvoro.module.entity.ChannelGroup;
import com.elvoro.module.error.LastErrorHolder;
import com.elvoro.storage.DatabaseManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Device bookmark manager.
 */
public class BookmarkManager implements BookmarkRepository {

    /**
     * Private constructor.
     */
    private BookmarkManager() {

        // Runs only once, from getInstance, so the list holds database contents before any caller
        // can see the instance.
        loadBookmarks();
    }

    /**
     * Get the unique instance.
     *
     * @return If the instance exists, return it, else new one.
     */
    public static synchronized BookmarkRepository getInstance() {

        if (instance == null) {
            instance = new BookmarkManager();
        }
        return instance;
    }

    /**
     * Whether the bookmark is valid.
     *
     * @param bookmark Bookmark object
     * @return True if the bookmark can be added, false if not
     */
    private boolean isValidBookmark(ChannelGroup bookmark) {

        // The checks run in order, and the first to fail sets its error code: null, empty name,
        // count limit, then duplicate name.
        if (bookmark == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
            return false;
        }

        if (TextUtils.isEmpty(bookmark.getName())) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_BOOKMARK_NAME_NULL);
            return false;
        }

        synchronized (bookmarks) {
            // At most 32 bookmarks: with 31 stored a new one passes this check, and with 32 it is
            // rejected as full.
            if (bookmarks.size() >= 32) {
                LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_BOOKMARK_NUM_FULL);
                return false;
            }
        }

        // Calls hasBookmarkNamed, which locks `bookmarks` again; Java monitors are reentrant, so
        // this works when addBookmark already holds the lock.
        if (hasBookmarkNamed(bookmark.getName())) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_BOOKMARK_NAME_EXIST);
            return false;
        }
        return true;
    }

    /**
     * Load bookmarks.
     */
    private void loadBookmarks() {

        synchronized (bookmarks) {
            bookmarks.clear();
            // This local shadows the field, so the clear above empties the field, and adding to
            // the field below needs `this.`.
            ArrayList<PlayWindowInfo> bookmarks = DatabaseManager.getInstance().getBookmarks();
            if (bookmarks != null) {
                for (PlayWindowInfo bookmark : bookmarks) {
                    ArrayList<DeviceStatus> items = DatabaseManager.getInstance().getBookmarkItems(bookmark.getId());
                    // Database bookmarks that have no items are skipped here, not deleted.
                    if (null == items || items.size() <= 0) {
                        continue;
                    }
                    ChannelGroup item = new ChannelGroup(bookmark, items);
                    this.bookmarks.add(item);
                }
            }
        }
    }

    /**
     * Remove empty bookmark.
     */
    private void removeEmptyBookmarks() {

        synchronized (bookmarks) {
            final ArrayList<ChannelGroup> emptyItems = new ArrayList<>();
            final ArrayList<ChannelGroup> failedItems = new ArrayList<>();
            // An explicit iterator is used so entries can be dropped during the loop without a
            // ConcurrentModificationException.
            Iterator<ChannelGroup> iter = bookmarks.iterator();
            while (iter.hasNext()) {
                ChannelGroup item = iter.next();
                if (item.getChannels().size() <= 0) {
                    // The database row goes first; listeners then get the same group object that
                    // was taken out of the list.
                    DatabaseManager.getInstance().deleteBookmarkWithItems(item.getGroupId());
                    iter.remove();
                    for (BookmarkListener listener : listeners) {
                        listener.onBookmarkRemoved(item);
                    }
                }
            }
        }
    }

    @Override
    public ArrayList<ChannelGroup> getBookmarks() {

        synchronized (bookmarks) {
            // ArrayList.clone is shallow: the caller gets a new list that holds the same
            // ChannelGroup objects, so changing a group changes the stored one.
            return (ArrayList<ChannelGroup>) bookmarks.clone();
        }
    }

    @Override
    public boolean hasBookmarkNamed(String name) {

        synchronized (bookmarks) {
            for (ChannelGroup item : bookmarks) {
                // The match is exact and case-sensitive, so "Home" and "home" count as different
                // names.
                if (item.getName().equals(name)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public boolean renameBookmark(String name, ChannelGroup bookmark) {

        synchronized (bookmarks) {
            if (bookmark == null) {
                LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
                return false;
            }

            // This checks the group's current name, not the new `name`. A new name equal to the
            // current one returns true with no database access and no events.
            if (TextUtils.isEmpty(bookmark.getName())) {
                LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_BOOKMARK_NAME_NULL);
                return false;
            }

            if (name.equals(bookmark.getName())) {
                return true;
            }

            // Reads every stored bookmark row and rewrites only the one whose id matches the group
            // id.
            ArrayList<PlayWindowInfo> windowInfos = DatabaseManager.getInstance().getBookmarks();
            for (PlayWindowInfo info : windowInfos) {
                if (info.getId() == bookmark.getGroupId()) {
                    info.setName(name);
                    DatabaseManager.getInstance().updateBookmark(info);
                }
            }

            // Groups are matched by group id, not by reference, so renaming a copy renames the
            // stored group, and the stored one is passed to listeners.
            for (ChannelGroup item : bookmarks) {
                if (item.getGroupId() == bookmark.getGroupId()) {
                    item.setName(name);
                    for (BookmarkListener listener : listeners) {
                        listener.onBookmarkUpdated(item);
                    }
                }
            }
            return true;
        }
    }

    @Override
    public boolean removeDeviceFromBookmarks(long deviceId) {

        synchronized (bookmarks) {
            // Zero is accepted as an id; only negative values are rejected.
            if (deviceId < 0) {
                LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
                return false;
            }

            // If the database delete fails, no group in memory is touched.
            if (!DatabaseManager.getInstance().deleteBookmarkItemsByDevice(deviceId)) {
                LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_DB_DELETE_FAIL);
                return false;
            }

            for (ChannelGroup bookmark : bookmarks) {
                // Every bookmark drops that device's channels, and those left empty are removed.
                bookmark.removeChannelsByDeviceId(deviceId);
            }
            // Runs while this method still holds the lock, so no other thread sees a bookmark that
            // has just become empty.
            removeEmptyBookmarks();
            return true;
        }
    }

    @Override
    public boolean addBookmark(ChannelGroup bookmark) {

        synchronized (bookmarks) {
            if (!isValidBookmark(bookmark)) {
                return false;
            }

            ArrayList<DeviceStatus> items = new ArrayList<>();
            for (Channel item : bookmark.getChannels()) {
                items.add(item.toChannelRecord());
            }
            // A negative id means the insert failed. The group and its channels then stay out of
            // memory and keep their old ids.
            long id = DatabaseManager.getInstance().addBookmarkWithItems(bookmark.toGroupInfo(), items);
            if (id < 0) {
                LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_DB_INSERT_FAIL);
                return false;
            } else {
                bookmark.setGroupId(id);
                // Each channel gets the new group id, so every channel points back to the group it
                // was saved under.
                for (Channel item : bookmark.getChannels()) {
                    item.setId(id);
                }
            }
            bookmarks.add(bookmark);
            for (BookmarkListener listener : listeners) {
                listener.onBookmarkAdded(bookmark);
            }
            return true;
        }
    }

    @Override
    public boolean removeBookmark(ChannelGroup bookmark) {

        synchronized (bookmarks) {
            DatabaseManager.getInstance().deleteBookmarkWithItems(bookmark.getGroupId());
            DatabaseManager.getInstance().deleteBookmarkItems(bookmark.getGroupId());

            for (Iterator<ChannelGroup> iterator = bookmarks.iterator(); iterator.hasNext(); ) {
                ChannelGroup savedItem = iterator.next();
                // Groups are matched by id, so a copy from getBookmarks removes the stored group.
                // Listeners get the object passed in, and true is returned even if nothing
                // matched.
                if (savedItem.getGroupId() == bookmark.getGroupId()) {
                    iterator.remove();
                }
            }
            for (BookmarkListener listener : listeners) {
                listener.onBookmarkRemoved(bookmark);
            }
            return true;
        }
    }

    @Override
    public boolean removeCloudChannels() {

        if (DatabaseManager.getInstance().deleteCloudBookmarkItems()) {
            // Groups are processed one by one. If a delete fails partway, groups already emptied
            // stay removed and later groups keep their secondary channels.
            Iterator<ChannelGroup> iterator = bookmarks.iterator();
            while (iterator.hasNext()) {
                ChannelGroup group = iterator.next();
                group.removeSecondaryChannels();
                if (group.getChannels().size() == 0) {
                    if (!DatabaseManager.getInstance().deleteBookmarkWithItems(group.getGroupId())) {
                        AppUtils.log().i("删除bookMark失败");
                        LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_DB_DELETE_FAIL);
                        return false;
                    }
                    iterator.remove();
                }
            }
            return true;
        }
        LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_DB_DELETE_FAIL);
        return false;
    }

    @Override
    public void addListener(BookmarkListener listener) {

        synchronized (listeners) {
            if (listener != null) {
                // Null is ignored. The same listener can be added twice and then gets every event
                // twice; each removeListener call drops one copy.
                listeners.add(listener);
            }
        }
    }

    @Override
    public void removeListener(BookmarkListener listener) {

        synchronized (listeners) {
            if (listener != null) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Guarded by its own monitor; every method that changes it holds that lock.
     */
    private final ArrayList<ChannelGroup> bookmarks = new ArrayList<>();
    private final ArrayList<BookmarkListener> listeners = new ArrayList<>();

    // unique instance
    private static BookmarkManager instance;
}
