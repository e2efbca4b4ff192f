/*
 * Static aliases that pass every call straight to Z without adding any logic, so callers can use
 * either class name. The private constructor keeps the class from being instantiated. Any
 * behaviour, such as when app() becomes usable, is decided by Z.
 */
package com.elvoro.core.utils;

import com.elvoro.core.CoreApplication;
import com.elvoro.core.utils.common.Utils;
import com.elvoro.core.utils.log.Logger;
import com.elvoro.core.utils.task.TaskHandler;

/**
 * Second name for the Z facade; every method hands out the same instance as Z.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static CoreApplication app() {
        return Z.app();
    }

    public static Logger log() {
        return Z.log();
    }

    public static TaskHandler task() {
        return Z.task();
    }

    public static AppInfoManager appInfo() {
        return Z.appInfo();
    }

    public static ActivityManager activityCtrl() {
        return Z.activityCtrl();
    }

    public static ImageManager image() {
        return Z.image();
    }

    public static boolean isDebug() {
        return Z.isDebug();
    }

    public static Utils utils() {
        return Z.utils();
    }
}
