package com.elvoro.module.business.api;

import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.channel.BaseChannel;
import com.elvoro.module.entity.channel.LocalChannel;

/**
 * 图片管理器
 */
public interface PictureManager {

    /**
     * getSubStreamType and getMainStreamType give the quality value that selects the sub or the
     * main stream. Remote channels give 2 and 1. Local channels give 1 and 0, or 0 for the sub
     * stream when none is usable.
     */
    int getSubStreamType(BaseChannel channel);

    int getMainStreamType(BaseChannel channel);

    void releaseStreamConfig(LocalChannel channel);

    /**
     * quality is the stream to switch to, as returned by getMainStreamType or getSubStreamType.
     * Local channels are saved.
     */
    boolean setQuality(BaseChannel channel, int quality);

    boolean saveStreamParameter(LocalChannel channel);

    void createStreamConfig(LocalDevice device, LocalChannel channel);

    void disableSubStream(LocalChannel channel);

    boolean setQualityInMemory(BaseChannel channel, int quality);

    boolean loadStreamParameter(LocalChannel channel);

    void clearCache();

    boolean loadStreamAbility(LocalDevice device, LocalChannel channel);
}
