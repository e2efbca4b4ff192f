package com.elvoro.core.utils.common;

import android.content.res.Resources;

import com.elvoro.core.utils.Z;

/**
 * Screen sizes in pixels, from the application's display metrics.
 */
public class DensityUtil {

    DensityUtil() {
    }

    public int getScreenWidth() {
        return Z.app().getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return Z.app().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The system's status bar height, or 0 if the system does not define one.
     */
    public int getStatusBarHeight() {
        Resources resources = Z.app().getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
