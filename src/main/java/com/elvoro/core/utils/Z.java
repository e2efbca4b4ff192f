package com.elvoro.core.utils;

import com.elvoro.core.CoreApplication;
import com.elvoro.core.constants.DebugConstant;
import com.elvoro.core.utils.common.Utils;
import com.elvoro.core.utils.image.LocalImageManager;
import com.elvoro.core.utils.log.Logger;
import com.elvoro.core.utils.task.TaskHandler;

/**
 * Entry point to the framework services: the application, logging, task posting, app info, the
 * activity stack, image binding and the small utilities. AppUtils hands out the same instances.
 */
public final class Z {

    private static final Logger LOGGER = new Logger();
    private static final ActivityManager ACTIVITY_MANAGER = new ActivityStackManager();
    private static final AppInfoManager APP_INFO_MANAGER = new DefaultAppInfoManager();
    private static final ImageManager IMAGE_MANAGER = new LocalImageManager();
    private static volatile TaskHandler sTaskHandler;

    private Z() {
    }

    public static CoreApplication app() {
        return CoreApplication.getInstance();
    }

    public static Logger log() {
        return LOGGER;
    }

    /**
     * Created on first use, so its main-thread handler binds to the main looper of the running
     * app.
     */
    public static TaskHandler task() {
        if (sTaskHandler == null) {
            synchronized (Z.class) {
                if (sTaskHandler == null) {
                    sTaskHandler = new TaskHandler();
                }
            }
        }
        return sTaskHandler;
    }

    public static AppInfoManager appInfo() {
        return APP_INFO_MANAGER;
    }

    public static ActivityManager activityCtrl() {
        return ACTIVITY_MANAGER;
    }

    public static ImageManager image() {
        return IMAGE_MANAGER;
    }

    public static boolean isDebug() {
        return DebugConstant.AllDebug;
    }

    public static Utils utils() {
        return Utils.getInstance();
    }
}
