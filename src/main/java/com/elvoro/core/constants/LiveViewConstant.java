/*
 * Keys for Intent extras and fragment tags, request and result codes for the live-view screens,
 * and fixed numbers for free storage, view shape and voice-talk type.
 */
package com.elvoro.core.constants;

/**
 * liveview module
 */

public class LiveViewConstant {
    public final static String DEVICE_DB_ID = "device_db_id";
    public final static String CHANNEL_TYPE = "channel_type";
    public final static String CHANNEL_ID = "channel_id";// 选中的通道ID
    public final static String SELECTED_CHANNEL = "selected_channel";// 选中的通道信息
    public final static String OTHER_FRAGMENT_CONSTANT = "other_fragment";
    public final static String LIVEVIEW_FRAGMENT_CONSTANT = "liveview_fragment";
    public final static String SELECTED_WINDOW_INDEX = "selected_window_index";
    public final static String NEED_RESTART_LIVE = "need_restart_live";// 是否需要重新启动直播
    public final static String STREAM_TYPE_CHANGED = "stream_type_changed";// 是否修改了码流类型Intent参数
    public final static String SHOW_CHANNEL_COMPRESS = "show_channel_compress";
    public final static String IS_VOICETALK_VIA_IPC = "is_voicetalk_via_ipc";

    /**
     * The request codes are 111, 555, 666 and 777, and the result codes are 222 and 444. All six
     * differ, so a result handler can branch on each one without a clash, and any new code must
     * also differ.
     */
    public final static int SELECT_CHANNELS_REQUEST_CODE = 111;
    public final static int SELECT_CHANNELS_RESULT_CODE = 222;
    public final static int CUSTOM_QUALITY_REQUEST_CODE = 555;
    public final static int VOICE_TALK_REQUEST_CODE = 666;
    public final static int ALARM_OUTPUT_REQUEST_CODE = 777;
    public final static int SELECT_SINGLE_CHANNEL_RESULT_CODE = 444;

    /**
     * 56 * 1024 * 1024 is 58,720,256 bytes, or 56 MiB. It is multiplied in int and then widened to
     * long, which is fine because the product is far below Integer.MAX_VALUE.
     */
    public static final long SDCARD_MINIMUM_CAPACITY = 56 * 1024 * 1024;

    /**
     * 预览界面宽高比
     */
    public static final float ASPECT_RATIO = 0.923f;

    /**
     * 默认对讲
     */
    public static final int VOICE_TALK_TYPE_DEFAULT = 0;
    /**
     * IPC对讲
     */
    public static final int VOICE_TALK_TYPE_IPC = 1;
}
