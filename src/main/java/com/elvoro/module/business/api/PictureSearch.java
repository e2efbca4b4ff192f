/*
 * Declares a record search for a channel over a Calendar range, with a stop for each channel.
 */
package com.elvoro.module.business.api;

import com.elvoro.module.entity.channel.LocalChannel;

import java.util.Calendar;

/**
 * 图片搜索器
 */
public interface PictureSearch {

    boolean searchRecords(int userId, LocalChannel channel, Calendar begin, Calendar end);

    void stopSearch(LocalChannel channel);
}
