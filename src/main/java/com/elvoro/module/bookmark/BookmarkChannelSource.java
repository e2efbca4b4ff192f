package com.elvoro.module.bookmark;

import com.elvoro.core.error.AppErrorCode;
import com.elvoro.module.business.api.ChannelSource;
import com.elvoro.module.entity.BaseDeviceInfo;
import com.elvoro.module.entity.DeviceProfile;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.channel.BaseChannel;
import com.elvoro.module.entity.channel.ChannelParams;
import com.elvoro.module.entity.channel.LocalChannel;
import com.elvoro.module.entity.channel.RemoteChannel;
import com.elvoro.module.error.LastErrorHolder;
import com.elvoro.module.favorite.FavoriteManager;
import com.elvoro.module.localdevice.LocalDeviceManager;

import java.util.ArrayList;

/**
 * Favorite state of local and remote device channels.
 */
public class BookmarkChannelSource implements ChannelSource {

    /**
     * Get the unique instance.
     *
     * @return If the instance exists, return it, else new one.
     */
    public static synchronized ChannelSource getInstance() {

        if (instance == null) {
            instance = new BookmarkChannelSource();
        }
        return instance;
    }

    /**
     * Build channel entry.
     *
     * @param baseInfo Device the channel belongs to
     * @param channel  Channel object
     * @return Entry describing the channel
     */
    private ChannelParams buildEntry(BaseDeviceInfo baseInfo, BaseChannel channel) {

        ChannelParams entry = new ChannelParams();
        entry.setDeviceId(baseInfo.getId());
        entry.setDeviceType(baseInfo.getDeviceType());
        entry.setDeviceSerial(baseInfo.getAddress());
        entry.setDeviceName(baseInfo.getName());
        entry.setChannelType(channel.getChannelType());
        entry.setChannelNo(channel.getIndex());
        entry.setChannelName(channel.getName());
        entry.setEnabled(baseInfo.isEnabled());
        entry.setPicturePath(channel.getPicturePath());
        return entry;
    }

    /**
     * Modify channel favorite state.
     *
     * @param ch       Channel object
     * @param favorite New favorite state
     * @return True is success, false is failed
     */
    private boolean applyFavoriteState(BaseChannel ch, boolean favorite) {

        if (ch == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
            return false;
        }

        // Setting a state the channel already has fails with 5606 instead of counting as success.
        if (isFavorite(ch) == favorite) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
            return false;
        }
        ch.setSelected(favorite);
        // Local channels are saved through the local device manager; all others are cast to
        // RemoteChannel.
        if (ch instanceof LocalChannel) {
            return LocalDeviceManager.getInstance().modifyChannel((LocalChannel) ch);
        } else {
            return FavoriteManager.getInstance().setFavoriteChannel((RemoteChannel) ch);
        }
    }

    /**
     * Whether the channel is in favorite list.
     *
     * @param ch Channel object
     * @return True is in list, false is not
     */
    private boolean isFavorite(BaseChannel ch) {

        if (ch instanceof LocalChannel) {
            // A device missing for the channel id would throw; a missing channel counts as not
            // favorite.
            LocalChannel channel = LocalDeviceManager.getInstance().getDeviceById(ch.getDeviceId())
                    .findChannel(ch.getChannelType(), ch.getIndex());
            return channel == null ? false : channel.isSelected();
        } else {
            // The remote device is looked up by the channel's name as its address; a missing
            // device counts as not favorite.
            DeviceProfile game = FavoriteManager.getInstance().findGame(ch.getDeviceSerial());
            if (game == null) {
                return false;
            }
            return game.findItemById(ch.getIndex()).isSelected();
        }
    }

    @Override
    public boolean setFavorite(BaseChannel ch) {

        return applyFavoriteState(ch, true);
    }

    @Override
    public boolean clearFavorite(BaseChannel ch) {

        return applyFavoriteState(ch, false);
    }

    @Override
    public ArrayList<ChannelParams> listFavoriteItems(boolean favorite) {

        ArrayList<ChannelParams> items = new ArrayList<>();
        ArrayList<LocalDevice> iter = LocalDeviceManager.getInstance().getDevices();
        for (LocalDevice device : iter) {
            ArrayList<LocalChannel> localChannels = device.getChannels();
            for (LocalChannel channel : localChannels) {
                // Selected local channels are always listed; remote ones only when favorite is
                // true.
                if (channel.isSelected()) {
                    items.add(buildEntry(device, channel));
                }
            }
        }
        if (favorite) {
            ArrayList<DeviceProfile> games = FavoriteManager.getInstance().getGames();
            for (DeviceProfile game : games) {
                ArrayList<RemoteChannel> remoteChannels = game.getItems();
                for (RemoteChannel channel : remoteChannels) {
                    if (channel.isSelected()) {
                        items.add(buildEntry(game, channel));
                    }
                }
            }
        }
        return items;
    }

    @Override
    public void addListener(ChannelListener listener) {

        synchronized (listeners) {
            if (listener != null) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void removeListener(ChannelListener listener) {

        synchronized (listeners) {
            if (listener != null) {
                listeners.remove(listener);
            }
        }
    }

    private final ArrayList<ChannelListener> listeners = new ArrayList<>(); // Callbacks

    // unique instance
    private static ChannelSource instance;
}
