/*
 * Defines the outer contract of the favorites content area. Callers can fetch the bookmark and
 * favorite sub-handlers to attach listeners, choose which of the two panels is visible, and push
 * bookmark, device and favorite lists down to them.
 */
package com.elvoro.view.contents.favor.content;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;
import com.elvoro.view.contents.favor.content.bookmark.IBookmarkManagerViewHandler;
import com.elvoro.view.contents.favor.content.favorite.IFavoriteManagerViewHandler;
import com.elvoro.view.outInter.entity.UIDeviceInfo;
import com.elvoro.view.outInter.entity.UIFavouriteInfo;
import com.elvoro.view.outInter.entity.UIViewportInfo;
import com.elvoro.view.outInter.enumeration.FAVOR_TYPE;

import java.util.List;

public interface IFavorContentViewHandler extends IOutBaseUIViewHandler {

    /**
     * 获取书签管理界面
     * @return 接口
     */
    IBookmarkManagerViewHandler getBookmarkManagerViewHandler();

    /**
     * 获取收藏管理界面
     * @return 接口
     */
    IFavoriteManagerViewHandler getFavoriteManagerViewHandler();

    /**
     * 依据模块决定展示什么，书签和收藏只会展示一个
     * @param type 模块
     */
    void showContentByType(FAVOR_TYPE type);

    /**
     * 更新书签列表
     * @param data list
     */
    void updateBookmarkList(List<UIViewportInfo> data);

    /**
     * 更新设备列表
     * @param data list
     */
    void updateDeviceList(List<UIDeviceInfo> data);

    /**
     * 更新收藏列表
     * @param data list
     */
    void updateFavoriteList(List<UIFavouriteInfo> data);

}
