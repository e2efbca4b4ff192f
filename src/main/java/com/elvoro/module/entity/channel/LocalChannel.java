package com.elvoro.module.entity.channel;

import com.elvoro.core.utils.AppUtils;
import com.elvoro.dao.model.StreamSettings;
import com.mobile.streamconfig.StreamConfig;

/**
 * Extends BaseChannel with stream configuration. The resolution and selection objects live as long
 * as the channel and are never replaced.
 */
public class LocalChannel extends BaseChannel {
    private static final String TAG = "LocalChannel";
    private boolean playable = false;
    private boolean enabled = true;
    private StreamConfig streamConfig = null;
    private final StreamResolutions resolutions = new StreamResolutions();
    private final StreamSelection selection = new StreamSelection();
    private int streamConfigCount = 0;

    public LocalChannel() {
    }

    public LocalChannel(long channelId, String host, int streamType, int index, boolean selected) {
        super(channelId, host, streamType, index);
        // The selected flag sets recordable, not the selected state in BaseChannel.
        enabled = selected;
    }

    public StreamSelection getStreamSelection() {
        return selection;
    }

    public int addStreamConfig() {
        // Returns the new number of holders of the stream configuration.
        return ++streamConfigCount;
    }

    public int releaseStreamConfig() {
        // An extra release is logged and the count stays at 0, so it never goes negative.
        if(streamConfigCount <= 0) {
            AppUtils.log().e(TAG, "LocalChannel StreamConfigCount 计数不正确");
            return 0;
        } else {
            return --streamConfigCount;
        }
    }

    /**
     * Field mapping: quality becomes stream type, layout becomes quality, enabled becomes
     * recordable, muted becomes playable and recording becomes selected. toSettings must use
     * exactly the reverse mapping.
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

    public void setEnabled(boolean recordable) {
        this.enabled = recordable;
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
     * Reverses the mapping in fromSettings, so a channel written and read back gets the same
     * values.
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
