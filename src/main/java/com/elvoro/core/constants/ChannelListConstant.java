/*
 * Sets the favorite limit and the selection limit, which is defined as the same value, 32, and
 * names the group types and item types of a channel list.
 */
package com.elvoro.core.constants;

public class ChannelListConstant {

    public static final int MAX_FAVORITE_COUNT = 32;
    public static final int MAX_SELECTED_COUNT = MAX_FAVORITE_COUNT;

    public enum GROUPTYPE {
        FAVORITE, DEVICE_LOCAL, DEVICE_OBLATIX, PLAY_BACK_START_TIME, PLAY_BACK_END_TIME
    }

    public enum ITEM_ENUM {
        PLAY_BACK_START_TIME, PLAY_BACK_END_TIME, DEVICE_OBLATIX, CHANNEL_OBLATIX, DEVICE_LOCAL, FAVORITE, CHANNEL_LOCAL, FAVORITE_ITEM
    }
}
