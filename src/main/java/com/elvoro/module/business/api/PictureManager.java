package com.elvoro.module.business.api;

import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.channel.BaseChannel;
import com.elvoro.module.entity.channel.LocalChannel;

/**
 * 图片管理器
 */
public interface PictureManager {

    /**
     * countPicturesByType counts the same channel's pictures by type.
     */
    int getSubStreamType(BaseChannel channel);

    int getMainStreamType(BaseChannel channel);

    void releaseStreamConfig(LocalChannel channel);

    /**
     * position is the picture's index within the channel.
     */
    boolean setQuality(BaseChannel channel, int position);

    boolean saveStreamParameter(LocalChannel channel);

    void createStreamConfig(LocalDevice device, LocalChannel channel);

    void disableSubStream(LocalChannel channel);

    boolean setQualityInMemory(BaseChannel channel, int position);

    boolean loadStreamParameter(LocalChannel channel);

    void clearCache();

    boolean loadStreamAbility(LocalDevice device, LocalChannel channel);
}
