/*
 * Extends the base channel with enabled and playable flags, a device StreamConfig object, and the
 * resolution options and current stream selection used to edit stream parameters. fromSettings and
 * toSettings convert the channel to and from a StreamSettings record, so it can round-trip through
 * one. A separate counter tracks how many users currently hold the stream configuration.
 */
package com.elvoro.module.entity.channel;

import com.elvoro.core.utils.AppUtils;
import com.elvoro.dao.model.StreamSettings;
import com.mobile.streamconfig.StreamConfig;

public class LocalChannel extends BaseChannel {
    private static final String TAG = "LocalChannel";
    private boolean playable = false;
    private boolean enabled = true;
    private StreamConfig streamConfig = null;
    /**
     * Both helpers are final and created with the channel. The getters return these same
     * instances, so any change made through them is seen by every holder of this channel.
     */
    private final StreamResolutions resolutions = new StreamResolutions();
    private final StreamSelection selection = new StreamSelection();
    private int streamConfigCount = 0;

    public LocalChannel() {
    }

    public LocalChannel(long deviceId, String name, int channelType, int index, boolean enabled) {
        super(deviceId, name, channelType, index);
        // The last flag sets enabled, not the favorite (selected) state in BaseChannel.
        this.enabled = enabled;
    }

    public StreamSelection getStreamSelection() {
        return selection;
    }

    public int addStreamConfig() {
        return ++streamConfigCount;
    }

    public int releaseStreamConfig() {
        // The counter has no lock, unlike the play hold count. An extra release is logged as an
        // error and clamped. Example: add, release, release returns 1, then 0, then logs and
        // returns 0 instead of -1.
        if(streamConfigCount <= 0) {
            AppUtils.log().e(TAG, "LocalChannel StreamConfigCount 计数不正确");
            return 0;
        } else {
            return --streamConfigCount;
        }
    }

    /**
     * Each settings slot maps to the field of the same meaning (channel type, stream type as
     * quality, enabled, playable, favorited as selected); toSettings must use exactly the reverse
     * mapping.
     */
    public void fromSettings(StreamSettings settings) {
        setDeviceId(settings.getId());
        setChannelType(settings.getChannelType());
        setIndex(settings.getChannelNo());
        setName(settings.getName());
        setQuality(settings.getStreamType());
        setEnabled(settings.isEnabled());
        setPlayable(settings.isPlayable());
        setSelected(settings.isFavorited());
    }

    public void setStreamConfig(StreamConfig streamConfig) {
        this.streamConfig = streamConfig;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isPlayable() {
        return playable;
    }

    public StreamConfig getStreamConfig() {
        return streamConfig;
    }

    /**
     * Builds a new record on each call. The stream config, resolutions, selection and play state
     * are not stored in it.
     */
    public StreamSettings toSettings() {
        StreamSettings streamSettings = new StreamSettings();
        streamSettings.setChannelNo(getIndex());
        streamSettings.setChannelType(getChannelType());
        streamSettings.setStreamType(getQuality());
        streamSettings.setId(getDeviceId());
        streamSettings.setName(getName());
        streamSettings.setEnabled(isEnabled());
        streamSettings.setPlayable(isPlayable());
        streamSettings.setFavorited(isSelected());
        return streamSettings;
    }

    public StreamResolutions getStreamResolutions() {
        return resolutions;
    }
}
