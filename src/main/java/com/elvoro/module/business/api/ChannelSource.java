/*
 * Favourite-channel operations: set or clear a BaseChannel as favourite, each returning success;
 * list ChannelParams filtered by the favourite flag passed in; and register or drop
 * ChannelListener objects.
 */
package com.elvoro.module.business.api;

import com.elvoro.module.bookmark.ChannelListener;
import com.elvoro.module.entity.channel.BaseChannel;
import com.elvoro.module.entity.channel.ChannelParams;

import java.util.ArrayList;

/**
 * 收藏通道管理器
 */
public interface ChannelSource {
    boolean setFavorite(BaseChannel ch);

    boolean clearFavorite(BaseChannel ch);

    ArrayList<ChannelParams> listFavoriteItems(boolean favorite);

    void addListener(ChannelListener listener);

    void removeListener(ChannelListener listener);
}
