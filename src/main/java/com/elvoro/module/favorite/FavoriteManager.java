/*
 * Keeps two in-memory lists that mirror the database: remote device profiles and their favorite
 * channels. Both are loaded once, when the singleton is created. Each change writes to
 * DatabaseManager first and updates the lists only after the write succeeds. `lock` guards the
 * lists. Removing one device or clearing all of them also clears matching cloud entries in
 * MemoryChannelManager and PlayBackChannelManager. Failures return false or null and most record a
 * code in LastErrorHolder.
 */
package com.elvoro.module.favorite;

import android.text.TextUtils;

import com.elvoro.core.error.AppErrorCode;
import com.elvoro.core.utils.AppUtils;
import com.elvoro.dao.model.ChannelConfig;
import com.elvoro.dao.model.DeviceDetail;
import com.elvoro.module.business.api.FavoriteSource;
import com.elvoro.module.channel.MemoryChannelManager;
import com.elvoro.module.channel.PlayBackChannelManager;
import com.elvoro.module.entity.DeviceNetworkInfo;
import com.elvoro.module.entity.DeviceProfile;
import com.elvoro.module.entity.channel.RemoteChannel;
import com.elvoro.module.error.LastErrorHolder;
import com.elvoro.storage.DatabaseManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Remote device manager class, manage remote devices.
 */
public class FavoriteManager implements FavoriteSource {

    /**
     * Device profiles, matched by address in findGame and by id when channel favorite flags are
     * synced.
     */
    private final ArrayList<DeviceProfile> favoriteItems = new ArrayList<>(); // Devices list
    /**
     * Favorite remote channels; entries are removed by serial number.
     */
    private final ArrayList<RemoteChannel> favoriteChannels = new ArrayList<>(); // Channel list

    private FavoriteManager() {

        // Devices load before channels. Each loader clears its list first, so it starts from
        // database contents only.
        this.loadGames();
        this.loadChannels();
        AppUtils.log().i("mFavoriteChannelSize", "mFavoriteChannelSize:" + favoriteChannels.size());
    }

    /**
     * Singleton pattern get instance.
     *
     * @return Instance object
     */
    public static FavoriteSource getInstance() {

        // Created lazily on first use; the first call pays for both database loads.
        if (instance == null) {
            instance = new FavoriteManager();
        }
        return instance;
    }

    /**
     * Remove local game from list.
     *
     * @param server Device serial number
     * @return True is removed, false is not
     */
    private boolean removeLocalGame(String server) {

        if (TextUtils.isEmpty(server)) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
            return false;
        }

        // Only when deleteShipin7Account succeeds for the serial is the list searched; otherwise
        // false is returned without setting an error code.
        if (DatabaseManager.getInstance().deleteShipin7Account(server)) {
            for (DeviceProfile profile : favoriteItems) {
                if (server.equals(profile.getAddress())) {
                    // Returning right after remove means the loop never calls next on the changed
                    // list, which would throw ConcurrentModificationException. Only the first
                    // profile with that address is removed.
                    favoriteItems.remove(profile);
                    return true;
                }
            }
            // The database row was deleted but no profile in memory had that address.
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
        }
        return false;
    }

    /**
     * Clear all games.
     *
     * @return True is cleared, false is not
     */
    private boolean clearLocalGames() {

        // On a database failure the list is kept and no error code is set.
        if (!DatabaseManager.getInstance().deleteShipin7Accounts()) {
            return false;
        }

        favoriteItems.clear();
        return true;
    }

    /**
     * Load local games.
     */
    private void loadGames() {

        favoriteItems.clear();
        // A null result leaves the list empty. Each row becomes a new DeviceProfile through
        // applyConfig.
        ArrayList<DeviceDetail> Shipin7Accounts = DatabaseManager.getInstance().getShipin7Accounts();
        if (Shipin7Accounts != null) {
            for (DeviceDetail pvEntry : Shipin7Accounts) {
                DeviceProfile item = new DeviceProfile();
                item.applyConfig(pvEntry);
                favoriteItems.add(item);
            }
        }
    }

    /**
     * Load local channels.
     */
    private void loadChannels() {

        favoriteChannels.clear();
        ArrayList<ChannelConfig> channelArrayList = DatabaseManager.getInstance().getShipin7Channels();
        if (channelArrayList != null) {
            for (ChannelConfig channelInfo : channelArrayList) {
                RemoteChannel channel = new RemoteChannel();
                channel.fromChannelInfo(channelInfo);
                favoriteChannels.add(channel);
            }
        }
    }

    @Override
    public boolean isDirty() {

        // Always false, and setSyncEnabled below does nothing.
        return false;
    }

    @Override
    public void setSyncEnabled(boolean needSync) {

    }

    @Override
    public boolean clearAllFavorites() {

        synchronized (lock) {
            // If clearing devices fails, nothing else is cleared: channels, memory-channel cloud
            // entries and saved live plays stay as they were.
            if (!clearLocalGames()) {
                return false;
            }

            MemoryChannelManager.getInstance().removeCloudChannels();
            favoriteChannels.clear();
            DatabaseManager.getInstance().deleteAllCloudSaveLivePlays();
            return true;
        }
    }

    @Override
    public boolean setFavoriteChannel(RemoteChannel channel) {

        if (channel == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
            return false;
        }
        // A channel without a serial number is resolved through its device, found by the channel's
        // device serial, and its index. If no device matches, the channel becomes null and
        // the check below reports 5606.
        if (channel.getSerialNumber() == null) {
            DeviceProfile game = findGame(channel.getDeviceSerial());
            // After this swap, `channel` is the profile's own item. The add-or-remove branch below
            // is then chosen by that item's selected flag.
            channel = game == null ? null : game.findItemById(channel.getIndex());
        }
        if (channel == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
            return false;
        }

        // The channel's selected flag chooses the path: true inserts a favorite row, false deletes
        // it. Callers set the flag before calling.
        if (channel.isSelected()) {
            if (!DatabaseManager.getInstance().addShipin7Channel(channel.toChannelInfo())) {
                LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_DB_INSERT_FAIL);
                return false;
            }
            synchronized (lock) {
                favoriteChannels.add(channel);
            }
        } else {
            if (!DatabaseManager.getInstance().removeShipin7Channel(channel.toChannelInfo())) {
                LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_DB_DELETE_FAIL);
                return false;
            }

            synchronized (lock) {
                Iterator<RemoteChannel> itChannel = favoriteChannels.iterator();
                while (itChannel.hasNext()) {
                    RemoteChannel item = itChannel.next();
                    // Removes every entry with an equal serial number; a channel whose serial is
                    // null removes none.
                    if (channel.getSerialNumber() != null && channel.getSerialNumber().equals(item.getSerialNumber())) {
                        itChannel.remove();
                    }
                }
            }
        }
        synchronized (lock) {
            Iterator<DeviceProfile> iterator = favoriteItems.iterator();
            while (iterator.hasNext()) {
                DeviceProfile game = iterator.next();
                // Copies the flag onto the matching item of each profile whose id equals the
                // channel's device id. For device id 7, index 2, selected true, item 2 of profile
                // 7 becomes selected. True is returned even when no profile matches.
                if (game.getId() == channel.getDeviceId()) {
                    game.findItemById(channel.getIndex()).setSelected(channel.isSelected());
                }
            }
            return true;
        }
    }

    @Override
    public boolean addGame(DeviceProfile game) {

        synchronized (lock) {
            if (game == null) {
                LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
                return false;
            }
            DeviceDetail pvConfig = game.toConfig();
            // The result of the insert is not checked. The same config object is applied back, so
            // any field the insert writes into it reaches the profile.
            DatabaseManager.getInstance().addShipin7Account(pvConfig);
            game.applyConfig(pvConfig);
            // ArrayList.add returns true, so this method returns false only for a null game.
            return favoriteItems.add(game);
        }
    }

    @Override
    public boolean updateGame(DeviceProfile game) {

        if (game == null || TextUtils.isEmpty(game.getAddress())) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
            return false;
        }
        // Returns the database result; the profile in the list is not touched here.
        return DatabaseManager.getInstance().updateShipin7Account(game.toConfig());
    }

    @Override
    public boolean deleteFavorite(String server) {

        synchronized (lock) {
            if (TextUtils.isEmpty(server)) {
                LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
                return false;
            }

            // Cloud channels of that server are cleared from the memory and playback channel
            // managers only after the device is removed.
            if (removeLocalGame(server)) {
                MemoryChannelManager.getInstance().removeCloudChannel(server);
                PlayBackChannelManager.getInstance().removeCloudSelected(server);
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean addGames(ArrayList<DeviceProfile> games) {

        synchronized (lock) {
            if (games == null || games.isEmpty()) {
                LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
                return false;
            }

            for (DeviceProfile game : games) {
                // Stops at the first failure, which here can only be a null element. Devices added
                // before it stay added.
                if (!addGame(game)) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public DeviceProfile findGame(String server) {

        synchronized (lock) {
            if (TextUtils.isEmpty(server)) {
                LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
                return null;
            }

            for (DeviceProfile profile : favoriteItems) {
                // Returns the first profile with an exactly equal address.
                if (server.equals(profile.getAddress())) {
                    return profile;
                }
            }
            // A plain miss also records a parameter error, so callers such as isFavorite leave a
            // code behind even when this is normal.
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
            return null;
        }
    }

    @Override
    public ArrayList<DeviceProfile> getGames() {

        synchronized (lock) {
            // A shallow copy: a new list that holds the same profile objects.
            return (ArrayList<DeviceProfile>) favoriteItems.clone();
        }
    }

    @Override
    public ArrayList<RemoteChannel> getChannels() {

        synchronized (lock) {
            return (ArrayList<RemoteChannel>) favoriteChannels.clone();
        }
    }

    @Override
    public int getGameCount() {

        synchronized (lock) {
            return favoriteItems.size();
        }
    }

    @Override
    public ArrayList<DeviceProfile> getAvailableGames() {

        synchronized (lock) {
            ArrayList<DeviceProfile> games = new ArrayList<>();
            // Loops over a copy of the list. Java monitors are reentrant, so the getGames call
            // inside this lock works.
            for (DeviceProfile profile : getGames()) {
                boolean availablePort = false;
                // With UPnP mapping off the device's own command port counts; otherwise the mapped
                // port does. For example, mode off with port 8000 is included, but mode on with
                // mapped port 0 is excluded.
                if (profile.getNetworkInfo().getUpnpMappingMode() == DeviceNetworkInfo.MODE_OFF) {
                    if (profile.getNetworkInfo().getHiddnsCmdPort() > 0) {
                        availablePort = true;
                    }
                } else {
                    if (profile.getNetworkInfo().getMappingHiddnsCmdPort() > 0) {
                        availablePort = true;
                    }
                }
                if (availablePort) {
                    games.add(profile);
                }
            }
            return games;
        }
    }

    /**
     * Monitor for both lists; its methods lock it before reading or changing them.
     */
    private final Object lock = new Object();
    private static FavoriteManager instance = null;
}
