/*
 * String names and values reported as analytics events: a Tool Bar event with one value per
 * button, device count events, play-time events split by local and OBLATIX devices, and labels for
 * play-duration buckets. Reporting sees these strings exactly as written, so renaming one splits
 * the counts filed under the old text and the new.
 */
package com.elvoro.core.constants;

/**
 * Flurry常量
 */

public class FlurryConstant {
    public static final String APP_KEY = "YOUR_FLURRY_APP_KEY";

    //Flurry的Event
    public static final String TOOLBAR = "Tool Bar";
    /**
     * These values name the button under the TOOLBAR event. TOOLBAR_SPLIT_MODE holds the same text
     * as SPLIT_MODE, so the two can't be told apart by value alone.
     */
    public static final String TOOLBAR_PTZ = "PTZ";
    public static final String TOOLBAR_CAPTURE = "Capture";
    public static final String TOOLBAR_RECORD = "Record";
    public static final String TOOLBAR_TWOWAY_AUDIO = "Two-way Audio";
    public static final String TOOLBAR_ALARM_OUTPUT = "Alarm Output";
    public static final String TOOLBAR_QUALITY_CONFIG = "Quality Configuration";
    public static final String TOOLBAR_ASPECT_RATIO = "Aspect Ratio";
    public static final String TOOLBAR_COLLECT = "Collection";
    public static final String TOOLBAR_AUDIO_CTRL = "Audio Control";
    public static final String TOOLBAR_SPLIT_MODE = "Split Mode";
    public static final String TOOLBAR_STOP_PLAY = "Stop Live View";

    public static final String LIVEVIEW_FROM_BOOKMARK = "Live View From Collection View";

    /**
     * The total count and the local and OBLATIX counts are separate events. Nothing here ties the
     * total to the sum of the other two.
     */
    public static final String TOTAL_DEVICE_NUM = "Total Device Number";
    public static final String LOCAL_DEVICE_NUM = "Local Device Number";
    public static final String OBLATIX_DEVICE_NUM = "OBLATIX Device Number";

    /**
     * Playback and live view time events are split by device kind, local versus OBLATIX, so each
     * pair must stay in step when renamed.
     */
    public static final String LOCAL_DEVICE_PLAYBACK_TIME = "Remote Playback Local Device Play Time";
    public static final String OBLATIX_DEVICE_PLAYBACK_TIME = "Remote Playback OBLATIX Device Play Time";
    public static final String PLAYBACK_PLAYING_NUM = "Remote PlayBack Playing Number";

    public static final String LOCAL_DEVICE_LIVEVIEW_TIME = "Live View Local Device Play Time";
    public static final String OBLATIX_DEVICE_LIVEVIEW_TIME = "Live View OBLATIX Device Play Time";
    public static final String LIVEVIEW_PLAYING_NUM = "Live View Playing Number";

    public static final String SPLIT_MODE = "Split Mode";

    public static final String PLAYING_TIME = "Playing Time";
    /**
     * The bucket labels run one after another from 3 seconds, and the last one, "4h+", has no
     * upper end. For example, 90 seconds falls in TIME_1min_5min and 25 minutes in
     * TIME_20min_30min. No label covers less than 3 seconds.
     */
    public static final String TIME_3S_20S = "3sec-20sec";
    public static final String TIME_20S_1min = "20sec-1min";
    public static final String TIME_1min_5min = "1min-5min";
    public static final String TIME_5min_10min = "5min-10min";
    public static final String TIME_10min_20min = "10min-20min";
    public static final String TIME_20min_30min = "20min-30min";
    public static final String TIME_30min_1h = "30min-1h";
    public static final String TIME_1h_2h = "1h-2h";
    public static final String TIME_2h_4h = "2h-4h";
    public static final String TIME_4h_AND_MORE = "4h+";

    public static final String PLAYING_NUMBER = "Playing Number";

    /**
     * Each remaining name stands alone as a single event for one feature or action, with no value
     * constants paired with it.
     */
    public static final String NETWORK = "Network";

    public static final String CLOUD_P2P = "Cloud P2P";

    public static final String TRAFFIC_STATISTICS = "Traffic Statistics";

    public static final String HARD_DECODING = "Hard-Decoding";

    public static final String ACTIVATE_DEVICE = "Activate Device";

    public static final String QR_CODE = "Generate QR Code";

    public static final String ENCRYPTION = "Encryption";

    public static final String SAVE_TO_ALBUM = "Save To Album";
}
