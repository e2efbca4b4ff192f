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
    int countPictures(BaseChannel channel);

    int countPicturesByType(BaseChannel channel);

    void addPicture(LocalChannel channel);

    /**
     * position is the picture's index within the channel.
     */
    boolean setPictureSelected(BaseChannel channel, int position);

    boolean containsPicture(LocalChannel channel);

    void addDevicePicture(LocalDevice device, LocalChannel channel);

    void updatePicture(LocalChannel channel);

    boolean isPictureSelected(BaseChannel channel, int position);

    boolean removePicture(LocalChannel channel);

    void clearCache();

    boolean removeDevicePicture(LocalDevice device, LocalChannel channel);
}
