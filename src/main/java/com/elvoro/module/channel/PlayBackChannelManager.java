/*
 * Tracks two playback lists, a working set of channels and a user selection, plus the start times
 * of channels currently playing, and reports playback durations to a logging utility. Selection
 * changes are announced to registered listeners with a removed flag. findExisting maps an argument
 * to the equal instance already selected, so the selection and the start-time map work on the same
 * object. Each collection is guarded by its own monitor. updatePlayBackTime nests the selection
 * lock inside the start-time map lock, and the selection methods nest the listener lock inside the
 * selection lock.
 */
package com.elvoro.module.channel;

import android.os.SystemClock;
import android.text.TextUtils;

import com.elvoro.core.error.AppErrorCode;
import com.elvoro.core.utils.FlurryUtil;
import com.elvoro.module.manager.api.PlayBackChannelStore;
import com.elvoro.module.entity.PlayBackMemoryChannel;
import com.elvoro.module.error.LastErrorHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayBackChannelManager implements PlayBackChannelStore {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile PlayBackChannelStore instance = null;

    private final ArrayList<PlayBackMemoryChannel> channels;
    private final ArrayList<PlayBackMemoryChannel> selectedChannels;
    private final List<ChannelChangeListener> listeners;

    /**
     * Keyed by channel through equals and hashCode. Each value is the SystemClock.uptimeMillis
     * reading taken when playback started.
     */
    private final Map<PlayBackMemoryChannel, Long> playStartTimes;

    private PlayBackChannelManager() {
        channels = new ArrayList<>();
        selectedChannels = new ArrayList<>();


        listeners = Collections.synchronizedList(
                new ArrayList<ChannelChangeListener>());

        playStartTimes = Collections.synchronizedMap(
                new HashMap<PlayBackMemoryChannel, Long>());
    }

    public static PlayBackChannelStore getInstance() {
        if (instance == null) {
            synchronized (PlayBackChannelManager.class) {
                if (instance == null) {
                    instance = new PlayBackChannelManager();
                }
            }
        }
        return instance;
    }

    /**
     * Callers hold the selection lock. It returns the argument itself when no selected entry
     * equals it.
     */
    private PlayBackMemoryChannel findExisting(PlayBackMemoryChannel channel) {
        for (PlayBackMemoryChannel item : selectedChannels) {
            if (item.equals(channel)) {
                return item;
            }
        }
        return channel;
    }

    @Override
    public void addListener(ChannelChangeListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void removeListener(ChannelChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public void selectChannel(PlayBackMemoryChannel channel) {
        synchronized (selectedChannels) {
            channel = findExisting(channel);
            // The contains check keeps one entry per equal channel, and listeners hear only of
            // real additions.
            if (!selectedChannels.contains(channel)) {
                selectedChannels.add(channel);
                notifyChanged(false, channel);
            }
        }
    }

    @Override
    public void deselectChannel(PlayBackMemoryChannel channel) {
        synchronized (selectedChannels) {
            channel = findExisting(channel);
            selectedChannels.remove(channel);
            // Listeners are notified with removed set to true even when the channel was not
            // selected.
            notifyChanged(true, channel);
        }
    }

    @Override
    public void clearSelected() {
        synchronized (selectedChannels) {
            // Sends no listener events and leaves recorded play start times in place.
            selectedChannels.clear();
        }
    }

    @Override
    public void updatePlayBackTime(boolean start, PlayBackMemoryChannel channel) {
        synchronized (playStartTimes) {
            // findExisting runs under the selection lock, taken inside the map lock.
            synchronized (selectedChannels) {
                channel = findExisting(channel);
            }
            if (start) {
                // A second start for a channel already playing keeps the first start time.
                if (!playStartTimes.containsKey(channel)) {
                    long time = SystemClock.uptimeMillis();
                    playStartTimes.put(channel, time);
                }
            } else {
                if (playStartTimes.containsKey(channel)) {
                    long startTime = playStartTimes.remove(channel);
                    long duration = SystemClock.uptimeMillis() - startTime;
                    // Sessions shorter than three seconds are dropped without logging. A start at
                    // 10000 ms and a stop at 12500 ms gives 2500 and returns; a stop at 14200 ms
                    // gives 4200, which is logged.
                    if (duration < 3 * 1000) {
                        return;
                    }

                    // Device type 0 is logged as a local device; every other type goes to the
                    // OBLATIX counter.
                    if (channel.getDeviceType() == 0) {
                        FlurryUtil.getInstance().logLocalDevicePlayBackTime(duration);
                    } else {
                        FlurryUtil.getInstance().logOBLATIXDevicePlayBackTime(duration);
                    }
                }
            }
        }
    }

    @Override
    public void replaceSelected(List<PlayBackMemoryChannel> toSelect) {
        // Takes the selection lock, so the clear and the re-adds happen as one step. Each re-add
        // sends a selection event; the clear sends none.
        synchronized (selectedChannels) {
            selectedChannels.clear();
            // selectChannel re-enters the held selection lock. findExisting sees only entries
            // already re-added from toSelect, so equal items in the input end up selected once.
            for (PlayBackMemoryChannel channel : toSelect) {
                selectChannel(channel);
            }
        }
    }

    @Override
    public List<PlayBackMemoryChannel> getSelected() {
        synchronized (selectedChannels) {
            // Shallow copy: a new list holding the same channel objects.
            return (List<PlayBackMemoryChannel>) selectedChannels.clone();
        }
    }

    @Override
    public boolean removeCloudSelected(String serial) {
        synchronized (selectedChannels) {
            if (TextUtils.isEmpty(serial)) {
                LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
                return false;
            }

            ArrayList<PlayBackMemoryChannel> selects = new ArrayList<>();
            for (PlayBackMemoryChannel channel : selectedChannels) {
                // Matches cloud entries by serial. It returns true even when nothing matched, and
                // false only for an empty serial. No listener events are sent.
                if (channel.getDeviceType() == 1) {
                    if (serial.equals(channel.getDeviceSerial())) {
                        selects.add(channel);
                    }
                }
            }
            if (selects.size() > 0) {
                selectedChannels.removeAll(selects);
            }

            return true;
        }
    }

    @Override
    public boolean removeDeviceSelected(long deviceId) {
        synchronized (selectedChannels) {
            if (deviceId < 0) {
                LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
                return false;
            }

            ArrayList<PlayBackMemoryChannel> selects = new ArrayList<>();
            for (PlayBackMemoryChannel channel : selectedChannels) {
                // Only type-0 entries with a matching device id are removed; cloud entries are
                // never touched here.
                if (channel.getDeviceType() != 0 || channel.getDeviceId() != deviceId) {
                    continue;
                }
                selects.add(channel);
            }
            if (selects.size() > 0) {
                selectedChannels.removeAll(selects);
            }

            return true;
        }
    }

    @Override
    public boolean removeCloudSelectedAll() {
        synchronized (selectedChannels) {
            ArrayList<PlayBackMemoryChannel> selects = new ArrayList<>();
            for (PlayBackMemoryChannel channel : selectedChannels) {
                if (channel.getDeviceType() == 1) {
                    selects.add(channel);
                }
            }
            if (selects.size() > 0) {
                selectedChannels.removeAll(selects);
            }
            return true;
        }
    }

    @Override
    public void clearChannels() {
        synchronized (channels) {
            channels.clear();
        }
    }

    @Override
    public void setChannels(List<PlayBackMemoryChannel> channels) {
        // The parameter shadows the field, hence the qualified name. The new contents replace the
        // old in one locked step.
        synchronized (PlayBackChannelManager.this.channels) {
            PlayBackChannelManager.this.channels.clear();
            PlayBackChannelManager.this.channels.addAll(channels);
        }
    }

    @Override
    public boolean hasChannels() {
        synchronized (channels) {
            return !channels.isEmpty();
        }
    }

    @Override
    public List<PlayBackMemoryChannel> takeChannels() {
        synchronized (channels) {
            // Copying and clearing under one lock means no other thread can add a channel between
            // the two steps, so nothing is lost or returned twice.
            List<PlayBackMemoryChannel> result = (List<PlayBackMemoryChannel>) channels.clone();
            channels.clear();
            return result;
        }
    }

    /**
     * Called with the selection lock held, so listeners run while both the selection and listener
     * monitors are taken.
     */
    private void notifyChanged(boolean removed, PlayBackMemoryChannel channel) {
        synchronized (listeners) {
            for (ChannelChangeListener listener : listeners) {
                listener.onChanged(removed, channel);
            }
        }
    }
}
