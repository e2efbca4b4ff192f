package com.elvoro.module.business.render.fisheye;

import com.elvoro.module.business.playback.settings.FilterParams;

/**
 * 鱼眼设备显示控制基本操作定义
 */
public interface FisheyeDisplay {
    /**
     * Returns the error code of the last failed call.
     */
    public int getLastErrorCode();
    public boolean setDisplayEffect(int port, int style, int mode);
    public boolean setDisplayParam(int port, int mountMode, FilterParams param);
}
