/*
 * Store of DeviceProfile entries, named games here, and of a RemoteChannel list. Entries are added
 * singly or in bulk, updated, and found or deleted by a server string. isDirty reports a boolean
 * and setSyncEnabled takes one, and getAvailableGames returns a list separate from getGames.
 */
package com.elvoro.module.business.api;

import com.elvoro.module.entity.DeviceProfile;
import com.elvoro.module.entity.channel.RemoteChannel;

import java.util.ArrayList;

/**
 * 云设备及收藏的云通道管理器
 */
public interface FavoriteSource {
    boolean isDirty();

    void setSyncEnabled(boolean needSync);

    boolean clearAllFavorites();

    boolean setFavoriteChannel(RemoteChannel channel);

    boolean addGame(DeviceProfile game);

    boolean updateGame(DeviceProfile game);

    boolean deleteFavorite(String server);

    boolean addGames(ArrayList<DeviceProfile> games);

    DeviceProfile findGame(String server);

    ArrayList<DeviceProfile> getGames();

    ArrayList<RemoteChannel> getChannels();

    int getGameCount();

    ArrayList<DeviceProfile> getAvailableGames();
}
