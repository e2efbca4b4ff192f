/*
 * Wraps the shared preview manager's fast and slow playback calls for this holder's play view, and
 * says whether speed change applies. Each speed method returns the manager's boolean result and
 * passes 0 or 1 as the mode argument.
 */
package com.elvoro.iVMSHD.contents.playback.control;

import com.elvoro.module.business.display.manager.PreviewManager;
import com.elvoro.module.business.play.task.PlayViewHolder;

/**
 * 播放速度相关控制：
 * 包括慢放、快放、参数异常时状态控制。
 */
final class PlayBackSpeedControl extends PlayBackBaseControl {

    public PlayBackSpeedControl(PlayViewHolder holder) {
        super(holder);
    }

    /**
     * 是否支持倍速：参数异常或本地设备时返回 true。
     */
    public boolean isSupportSpeedRegulation() {
        // Parameter errors report support without reading the device. Otherwise only device type 0
        // returns true.
        if (isParamError()) {
            return true;
        }
        return mParam.getDevice().getDeviceType() == 0;
    }

    // 第二个参数：0 为普通模式，1 为仅 I 帧模式
    public boolean speedFast() {
        return PreviewManager.getInstance().speedFast(mPlayView, 0);
    }

    public boolean speedFastOnlyI() {
        return PreviewManager.getInstance().speedFast(mPlayView, 1);
    }

    public boolean speedSlow() {
        return PreviewManager.getInstance().speedSlow(mPlayView, 0);
    }

    public boolean speedSlowOnlyI() {
        return PreviewManager.getInstance().speedSlow(mPlayView, 1);
    }
}
