/*
 * Lets a playback window group report whether any window is playing, when the first timed start
 * succeeds, and when its add button is tapped.
 */
package com.elvoro.iVMSHD.contents.playback.helper;

import android.view.View;

public interface IPlayBackWindowGroupHelperCallback {
    /**
     * 无正在播放窗口回调
     */
    void onNotHavePlayingWindow();

    /**
     * 有正在播放的窗口成功回调
     */
    void onHavePlayingWindow(int result);

    /**
     * 第一次启动选择播放时间成功回调
     */
    void onFirstStartPlaySuccess();

    /**
     * 点击添加的时候回调
     */
    void onWindowAddBtnClick(View view);
}
