/*
 * Adapts a TimeBarView to the handler interface. Update calls are turned into a Date and passed to
 * the view, and the view's pick and move events are forwarded to callbacks that callers register
 * through the two setters.
 */
package com.elvoro.view.contents.play.playback.timebar;

import android.support.annotation.NonNull;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.view.contents.play.playback.timebar.widget.TimeBarView;
import com.elvoro.view.contents.play.playback.timebar.widget.UIFileInfo;

import java.util.Calendar;
import java.util.List;

public class TimeBarViewHandler extends BaseViewHandler<TimeBarView> implements ITimeBarViewHandler {
  private static final String TAG = "TimeBarViewHandler";
  /**
   * These callbacks are read when an event fires, not when the listener is installed, so a
   * callback may be set or replaced at any time; null means the event is dropped.
   */
  private OnTimePickedCallBack mOnTimePickedCallBack;
  private OnMoveTimeCallback mOnMoveTimeCallback;



  public TimeBarViewHandler(@NonNull TimeBarView rootView) {
    super(rootView);
  }

  /**
   * This is empty because the root view is itself the time bar, so there is nothing to look up.
   */
  @Override
  protected void initViews() {
  }

  @Override
  protected void initListeners() {
    mRootView.setTimeBarCallback(new TimeBarView.TimePickedCallBack() {
      @Override
      public void onTimePickedCallback(Calendar calendar) {
        if (mOnTimePickedCallBack != null) {
          mOnTimePickedCallBack.onTimePicked(calendar);
        }
      }

      @Override
      public void onMoveTimeCallback(long milliSeconds) {
        if (mOnMoveTimeCallback != null) {
          mOnMoveTimeCallback.onMoveTime(milliSeconds);
        }

      }
    });
  }

  @Override
  public void updateTimeBar(Calendar currentTime) {
    mRootView.setCurrentTime(currentTime.getTime());
  }

  @Override
  public void updateTimeBar(long milliSeconds) {
    // For example, 0 ms sets the bar to the Unix epoch instant, 1970-01-01 00:00 UTC.
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(milliSeconds);
    mRootView.setCurrentTime(calendar.getTime());
  }

  @Override
  public void resetTimeBar() {
    // Resets the bar around the device's current time, not the time it last showed.
    mRootView.reset(Calendar.getInstance().getTime());
  }

  @Override
  public void updateFileInfoList(List<UIFileInfo> fileInfos) {
    mRootView.addFileInfoList(fileInfos);
  }

  @Override
  public void setTimePickedCallBack(ITimeBarViewHandler.OnTimePickedCallBack onTimePickedCallBack) {
    this.mOnTimePickedCallBack = onTimePickedCallBack;
  }

  @Override
  public void setMoveTimeCallBack(ITimeBarViewHandler.OnMoveTimeCallback onMoveTimeCallback) {
    this.mOnMoveTimeCallback = onMoveTimeCallback;
  }

}
