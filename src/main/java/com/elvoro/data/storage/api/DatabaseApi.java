/*
 * Declares the storage operations the app's managers call against the app database. Callers open
 * it with a Context and close it. Between the two, they read, add, update and delete rows for
 * local devices and their channels, Shipin7 accounts and channels, bookmarks and their items,
 * saved live plays and a local config. Every read returns an ArrayList except getLocalConfig,
 * which returns one DeviceRef. addLocalDeviceWithChannels and addBookmarkWithItems take the parent
 * record and its child list in a single call.
 */
package com.elvoro.data.storage.api;

import android.content.Context;

import com.elvoro.dao.model.ChannelConfig;
import com.elvoro.dao.model.ChannelItem;
import com.elvoro.dao.model.DeviceDetail;
import com.elvoro.dao.model.DeviceRef;
import com.elvoro.dao.model.DeviceStatus;
import com.elvoro.dao.model.PlayParams;
import com.elvoro.dao.model.PlayWindowInfo;
import com.elvoro.dao.model.StreamSettings;

import java.util.ArrayList;

/**
 * Access to the app database (devices, channels, bookmarks, saved live-view channels, the app
 * password and cloud devices/channels), implemented by com.elvoro.storage.DatabaseManager.
 */
public interface DatabaseApi {
    /**
     * Reports whether the database could be opened; the favourites test asserts true here before
     * it makes any other call.
     */
    boolean open(Context context);

    void close();

    ArrayList<PlayParams> getLocalDevices();

    boolean updateLocalDevice(PlayParams deviceData);

    /**
     * Device and channels go in together; the add methods for devices, Shipin7 accounts, bookmarks
     * and live plays return a long where most other writes return a boolean.
     */
    long addLocalDeviceWithChannels(PlayParams deviceData, ArrayList<StreamSettings> channelList);

    boolean deleteLocalDeviceWithChannels(long deviceID);

    boolean deleteShipin7Accounts();

    boolean deleteShipin7Account(String serialNo);

    long addShipin7Account(DeviceDetail item);

    ArrayList<DeviceDetail> getShipin7Accounts();

    boolean updateShipin7Account(DeviceDetail item);

    boolean addShipin7Channel(ChannelConfig item);

    boolean updateShipin7Channel(ChannelConfig item);

    boolean removeShipin7Channel(ChannelConfig item);

    ArrayList<ChannelConfig> getShipin7Channels();

    /**
     * Channels are looked up by the owning device's id; the favourites test reads them back this
     * way to check that a favourite flag reached storage.
     */
    ArrayList<StreamSettings> getLocalChannels(long deviceId);

    boolean removeLocalChannel(StreamSettings channelData);

    boolean updateLocalChannel(StreamSettings channelData);

    boolean addLocalChannel(StreamSettings channelData);

    ArrayList<PlayWindowInfo> getBookmarks();

    long addBookmarkWithItems(PlayWindowInfo bookmarkData, ArrayList<DeviceStatus> bookmarkItems);

    boolean updateBookmark(PlayWindowInfo bookmarkData);

    boolean deleteBookmarkWithItems(long bookmarkID);

    /**
     * Clears one bookmark's items, while the method below clears items across bookmarks by device
     * id.
     */
    boolean deleteBookmarkItems(long bookmarkID);

    boolean deleteBookmarkItemsByDevice(long deviceId);

    boolean deleteCloudBookmarkItems();

    boolean deleteBookmarkItemsBySerial(String serial);

    /**
     * Keyed by a bookmark id; the favourites test passes a ChannelGroup's group id to check that a
     * kept bookmark still holds its item.
     */
    ArrayList<DeviceStatus> getBookmarkItems(long bookmarkID);

    boolean deleteAllSaveLivePlays();

    boolean deleteCloudSaveLivePlays(String deviceSerial);

    boolean deleteAllCloudSaveLivePlays();

    boolean updateSaveLivePlay(ChannelItem item);

    boolean deleteSaveLivePlaysByDevice(long deviceID);

    long addSaveLivePlay(ChannelItem item);

    boolean deleteSaveLivePlay(ChannelItem item);

    ArrayList<ChannelItem> getSaveLivePlays();

    boolean deleteLocalConfig();

    boolean addLocalConfig(DeviceRef config);

    boolean updateLocalConfig(DeviceRef config);

    DeviceRef getLocalConfig();
}
