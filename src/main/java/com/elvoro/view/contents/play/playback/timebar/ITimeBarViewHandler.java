package com.elvoro.view.contents.play.playback.timebar;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;
import com.elvoro.view.contents.play.playback.timebar.widget.UIFileInfo;

import java.util.Calendar;
import java.util.List;

/**
 * Operations the playback screen uses to drive the time bar and receive its time changes.
 */
public interface ITimeBarViewHandler extends IOutBaseUIViewHandler {
  /**
   * 当时间条的时间发生变化时的回调
   */
  interface OnTimePickedCallBack {
    /**
     * 当时间发生变化
     */
    void onTimePicked(Calendar calendar);
  }

  /**
   * Reports the time in milliseconds while the bar is being dragged.
   */
  interface OnMoveTimeCallback {
    // 时间发生滑动时callback
    void onMoveTime(long time);
  }
  /**
   * 更新settime
   * 
   * @param currentTime
   */
  void updateTimeBar(Calendar currentTime);
  /**
   * 更新setTIme
   * 
   * @param milliSeconds
   */
  void updateTimeBar(long milliSeconds);
  /**
   * 重设时间条量程和刻度参数
   */
  void resetTimeBar();
  /**
   * 更新文件时间标记
   * 
   * @param fileInfos 时间标记文件资料
   */
  void updateFileInfoList(List<UIFileInfo> fileInfos);

  /**
   * 设置时间元素变化时的回调
   * 
   * @param onTimePickedCallBack 变化时的回调
   */
  void setTimePickedCallBack(OnTimePickedCallBack onTimePickedCallBack);

  /**
   * 设置时间元素发生滑动时的回调
   * 
   * @param onMoveTimeCallback 滑动时的回调
   */
  void setMoveTimeCallBack(OnMoveTimeCallback onMoveTimeCallback);

}
