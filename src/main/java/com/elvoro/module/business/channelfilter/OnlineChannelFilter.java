/*
 * Prunes the in-memory channel list down to channels whose device and channel still exist.
 * filterOnlineChannels reads the channels from MemoryChannelManager, the local devices from
 * LocalDeviceManager and the profiles from FavoriteManager. It tests each channel with the matcher
 * for its device type and passes the survivors, in their original order, to
 * MemoryChannelManager.replaceChannels. Both matchers only read the lists they are given.
 */
package com.elvoro.module.business.channelfilter;

import com.elvoro.module.business.api.AccountManager;
import com.elvoro.module.business.oblatix.OblatixAccountBusiness;
import com.elvoro.module.channel.MemoryChannelManager;
import com.elvoro.module.favorite.FavoriteManager;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.elvoro.module.entity.DeviceProfile;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.MemoryChannel;
import com.elvoro.module.entity.channel.LocalChannel;
import com.elvoro.module.entity.channel.RemoteChannel;

import java.util.ArrayList;

public class OnlineChannelFilter {

    private static OnlineChannelFilter instance = null;

    private OnlineChannelFilter() {
    }

    /**
     * Creation is lazy and synchronized, so concurrent first calls share one instance.
     */
    public static synchronized OnlineChannelFilter getInstance() {
        if (null == instance) {
            instance = new OnlineChannelFilter();
        }
        return instance;
    }

    /**
     * The channel's device id and channel number are matched against the device id and channel
     * index.
     */
    private boolean isLocalChannelOnline(MemoryChannel mFullChannel, ArrayList<LocalDevice> mFullDevices) {
        // With no local devices, every type 0 channel counts as offline and is dropped.
        if (mFullDevices == null || mFullDevices.isEmpty()) {
            return false;
        }
        for (LocalDevice device : mFullDevices) {
            if (device.getId() == mFullChannel.getDeviceId()) {
                for (LocalChannel perChannel : device.getEnabledChannels()) {
                    // Both the channel type and the index must match; a matching index of another
                    // type does not count.
                    if (perChannel.getChannelType() == mFullChannel.getChannelType() &&
                            perChannel.getIndex() == mFullChannel.getChannelNo()) {
                        return true;
                    }
                }
                // The first device with the channel's id decides the result, and later devices
                // with the same id are never checked.
                return false;
            }
        }
        return false;
    }

    /**
     * The channel's device serial is matched against the profile address, and its channel number
     * against the remote channel index.
     */
    private boolean isOblatixChannelOnline(MemoryChannel mChannel, ArrayList<DeviceProfile> mDevices) {
        if (mDevices == null || mDevices.isEmpty()) {
            return false;
        }

        for (DeviceProfile device : mDevices) {
            // getAddress must be non-null for every profile scanned, since equals is called on it.
            if (device.getAddress().equals(mChannel.getDeviceSerial())) {
                // A profile reporting zero channels counts as offline even if its item list is not
                // empty.
                if (device.getChannelCount() > 0) {
                    for (RemoteChannel perChannel : device.getItems()) {
                        if (perChannel.getIndex() == mChannel.getChannelNo()) {
                            return true;
                        }
                    }
                }
                // As in the local case, only the first profile whose address matches is examined.
                return false;
            }
        }
        return false;
    }

    public void filterOnlineChannels() {
        ArrayList<MemoryChannel> mChannels = MemoryChannelManager.getInstance().getChannels();
        ArrayList<LocalDevice> mDevices = LocalDeviceManager.getInstance().getDevices();
        ArrayList<DeviceProfile> mGames = FavoriteManager.getInstance().getGames();

        // A null channel list leaves the manager untouched. A null device or profile list only
        // drops the channels of that type.
        if (mChannels == null) {
            return;
        }
        ArrayList<MemoryChannel> tmpChannels = new ArrayList<MemoryChannel>();
        for (MemoryChannel perChn : mChannels) {
            boolean isonline = false;
            // Device type 0 is checked against local devices, 1 against the favorite profiles,
            // and any other value is dropped.
            switch (perChn.getDeviceType()) {
                case 0:
                    isonline = isLocalChannelOnline(perChn, mDevices);
                    break;
                case 1:
                    // Without an active Oblatix login, every type 1 channel is dropped.
                    if (OblatixAccountBusiness.getInstance().getLoginState() == AccountManager.AccountState.OBLATIX_LOGIN) {
                        isonline = isOblatixChannelOnline(perChn, mGames);
                    } else {
                        isonline = false;
                    }
                    break;
                default:
                    isonline = false;
                    break;
            }
            if (isonline) {
                tmpChannels.add(perChn);
            }
        }

        // The replacement happens even when no channel survived, leaving the manager with an empty
        // list.
        MemoryChannelManager.getInstance().replaceChannels(tmpChannels);
    }
}
