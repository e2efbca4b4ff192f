/*
 * Declares a seek bar handler that takes played and total time values and reports the user's drag
 * through an OnStopTrackingTouch listener.
 */
package com.elvoro.view.contents.image.activity.seekbar;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;

public interface ISeekBarViewHandler extends IOutBaseUIViewHandler {

  void setOnStopTrackingTouch(OnStopTrackingTouch listener);

  void setPlayedTimeValue(long currTime);

  void setTotalTimeMaxValue(long totalTime);

  interface OnStopTrackingTouch {
    void onProgressChanged(double value);

    void onStopTracking(double value);
  }
}
