/*
 * Holds a named favourites group and the channels in it. Unlike the device class it leaves the
 * channels' device names and types alone and only keeps references to the same channel objects in
 * its own list.
 */
package com.elvoro.view.outInter.entity;

import com.elvoro.view.outInter.base.UIBaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏信息对象
 */
public class UIFavouriteInfo  extends UIBaseInfo {
    /**
     * 收藏夹名称
     */
    private String                   mFavouriteName      = "";
    /**
     * 通道列表
     */
    private final ArrayList<UIChannelInfo> mChannelList = new ArrayList<>();

    public UIFavouriteInfo(final String favouriteName) {
        this.mFavouriteName = favouriteName;
    }

    /**
     * @return  收藏夹名称
     */
    public String getFavouriteName() {
        return mFavouriteName;
    }

    /**
     * 设置收藏夹名称
     *
     * @param favouriteName 待设置的收藏夹名称
     */
    public void setFavouriteName(final String favouriteName) {
        this.mFavouriteName = favouriteName;
    }

    /**
     * @return 收藏列表
     */
    public List<UIChannelInfo> getChannelList() {
        // Returns the live internal list, so edits through it change this group directly.
        return mChannelList;
    }

    /**
     * @return 收藏列表大小
     */
    public int getChannelListSize() {
        return mChannelList.size();
    }

    /**
     * 设置收藏的通道列表
     *
     * @param channelList   待设置的通道列表
     */
    public void setChannelList(final List<UIChannelInfo> channelList) {
        // Clears before copying, so passing this object's own list from getChannelList leaves the
        // group empty; a null list throws NullPointerException after the clear.
        clearChannelList();
        mChannelList.addAll(channelList);
    }

    /**
     * 清空收藏的通道列表
     */
    public void clearChannelList() {
        mChannelList.clear();
    }

    /**
     * 添加通道到收藏列表
     *
     * @param channelInfo   待添加的通道对象
     */
    public void addChannelInfo(final UIChannelInfo channelInfo) {
        mChannelList.add(channelInfo);
    }
}
