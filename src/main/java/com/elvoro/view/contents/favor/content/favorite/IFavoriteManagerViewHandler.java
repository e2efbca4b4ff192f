package com.elvoro.view.contents.favor.content.favorite;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;
import com.elvoro.view.outInter.entity.UIDeviceInfo;
import com.elvoro.view.outInter.entity.UIFavouriteInfo;

import java.util.List;

/**
 * Contract for the favorite panel, which switches between the favorites list and device selection.
 */
public interface IFavoriteManagerViewHandler extends IOutBaseUIViewHandler {

    /**
     * 更新数据
     * @param status 哪一个列表更新数据
     */
    void notifyDataChanged(int status);

    /**
     * 履行点击回退按钮时的监听接口
     */
    interface OnGoBackClickListener {
        /**
         * 回退事件
         */
        void goBack();
    }

    /**
     *  设置点击回退按钮时的响应
     *
     * @param listener 监听器
     */
    void setOnGoBackClickListener(OnGoBackClickListener listener);

    /**
     * 履行点击列表项时的监听接口
     */
    interface OnListItemClickListener {
        /**
         * 列表项事件
         */
        void onClick(int groupPosition, int childPosition);
    }


    /**
     *  设置点击列表项时的响应
     *
     * @param listener 监听器
     */
    void setOnListItemClickListener(OnListItemClickListener listener);
    /***
     * 依据状态展示不同的内容，设备选择界面和收藏列表
     *
     * @param isDeviceState true -- 展示设备选择列表，false -- 展示收藏列表
     */
    void showContentByState(boolean isDeviceState);

    /**
     * 更新设备数据
     *
     * @param data 数据
     */
    void updateDeviceData(List<UIDeviceInfo> data);

    /**
     * 更新收藏数据
     * @param data 数据
     */
    void updateFavoriteData(List<UIFavouriteInfo> data);

}
