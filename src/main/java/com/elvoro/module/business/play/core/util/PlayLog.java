package com.elvoro.module.business.play.core.util;

import com.elvoro.core.utils.Z;

/**
 * 播放日志: log lines of the player layer, through the app logger.
 */
public class PlayLog {

    public static void info(String tag, String msg) {
        Z.log().i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Z.log().d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        Z.log().e(tag, msg, tr);
    }
}
