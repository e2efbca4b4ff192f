/*
 * Reports whether a click came within one second of the previous one, using timing state shared by
 * all callers.
 */
package com.elvoro.iVMSHD.contents.utils;

public class NoFastClickUtils {
    private static long lastClickTime = 0;
    private static int spaceTime = 1000;// 连续点击控制时间

    /**
     * 是否快速点击
     *
     * @return 距上次点击不超过控制时间时为 true
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long times = time - lastClickTime;
        boolean isFast = times <= spaceTime;
        // Updated even on a fast click, so taps at 0, 900 and 1800 ms return false, true, true.
        lastClickTime = time;
        return isFast;
    }
}
