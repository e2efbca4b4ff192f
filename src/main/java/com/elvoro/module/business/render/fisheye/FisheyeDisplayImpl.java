/*
 * Passes fisheye display settings for a player port to the PlayM4 Player singleton and keeps the
 * error code of the most recent failure. Each setter returns the library's success flag and, on
 * failure, reads the last error from the same port right away.
 */
package com.elvoro.module.business.render.fisheye;

import com.elvoro.module.business.playback.settings.FilterParams;

import org.MediaPlayer.PlayM4.Player;

/**
 * 鱼眼设备显示控制器
 */
public class FisheyeDisplayImpl implements FisheyeDisplay {

    // 记录播放库最近一次调用失败的错误码
    private int lastErrorCode = 0;

    /**
     * Copies the eight FilterParams values into the library's fisheye structure field by field,
     * for example getMinValue into xLeft and getScale into xRight. A null FilterParams throws
     * here, before the library is called.
     */
    private Player.MPVR_FISH_PARAM toFishParam(FilterParams filterParams) {
        Player.MPVR_FISH_PARAM param = new Player.MPVR_FISH_PARAM();

        param.xLeft = filterParams.getMinValue();
        param.xRight = filterParams.getScale();
        param.yBottom = filterParams.getOffset();
        param.yTop = filterParams.getMaxValue();
        param.angle = filterParams.getThreshold();
        param.zoom = filterParams.getSmoothing();
        param.PTZX = filterParams.getDecay();
        param.PTZY = filterParams.getRatio();

        return param;
    }

    private void setLastErrorCode(int displayMode) {
        this.lastErrorCode = displayMode;
    }

    @Override
    public int getLastErrorCode() {
        // The value stays 0 until a call fails, and a later successful call does not reset it.
        return lastErrorCode;
    }

    @Override
    public boolean setDisplayEffect(int port, int style, int mountMode) {
        boolean result = false;

        if (!Player.getInstance().setFECDisplayEffect(port, style, mountMode)) {
            setLastErrorCode(Player.getInstance()
                                 .getLastError(port));
        } else {
            result = true;
        }

        return result;
    }

    @Override
    public boolean setDisplayParam(int port, int mountMode, FilterParams param) {
        boolean result = false;
        Player.MPVR_FISH_PARAM fisheye = toFishParam(param);

        if (!Player.getInstance()
                   .setFECDisplayParam(port, mountMode, fisheye)) {
            setLastErrorCode(Player.getInstance()
                                 .getLastError(port));
        } else {
            result = true;
        }

        return result;
    }
}
