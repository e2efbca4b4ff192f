package com.elvoro.module.business.api;

import com.elvoro.module.entity.channel.LocalChannel;

import java.util.ArrayList;

/**
 * 图片下载器
 */
public interface PictureDownloader {

    /**
     * 添加下载监听器
     * @param listener PictureDownloadListener
     */
    void addListener(PictureDownloadListener listener);

    /**
     * 批量下载图片
     * @param channels 通道列表
     */
    void downloadPictures(ArrayList<LocalChannel> channels, boolean forceRefresh);

    /**
     * 图片下载监听器
     */
    interface PictureDownloadListener {
        /**
         * 图片下载回调
         * @param channel 通道
         */
        void onPictureDownload(LocalChannel channel, boolean forceRefresh);
    }
}
