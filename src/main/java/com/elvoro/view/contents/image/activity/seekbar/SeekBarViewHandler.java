/*
 * Binds a seek bar and two time labels, and formats the labels as hh:mm:ss from values it treats
 * as seconds. Playback updates come in through setPlayedTimeValue and setTotalTimeMaxValue and are
 * applied through mHandler. While the user drags, the touch flag drops played-time updates so they
 * do not move the thumb. The drag goes to the OnStopTrackingTouch listener as a fraction of the
 * bar's maximum: limited while the thumb moves, then sent once on release.
 */
package com.elvoro.view.contents.image.activity.seekbar;

import android.support.annotation.NonNull;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.common.MarqueeTextView;

import java.util.Locale;

public class SeekBarViewHandler extends BaseViewHandler<LinearLayout>
    implements ISeekBarViewHandler {

  private OnStopTrackingTouch mOnStopTrackingTouch;

  private MarqueeTextView mPlayedTimeTV;

  private SeekBar mProgressSeekBar;

  private MarqueeTextView mTotalTimeTV;

  /**
   * True from touch start to touch stop; setPlayedTimeValue reads it to skip updates.
   */
  private boolean mSeekBarStartTouch = false;

  public SeekBarViewHandler(@NonNull LinearLayout linearLayout) {
    super(linearLayout);
  }

  /**
   * Splits a count of seconds into hours, minutes and seconds: 3725 gives 01:02:05, and hours are
   * not capped at 24.
   */
  private String getTimeString(long totalTime) {
    int hour = (int) (totalTime / 3600);
    int min = (int) (totalTime % 3600 / 60);
    int sec = (int) (totalTime % 60);

    return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, min, sec);
  }

  @Override
  protected void initDefaultData() {
    // Starts the bar at max 0 and both labels at 00:00:00.
    setTotalTimeMaxValue(0);
    setPlayedTimeValue(0);
  }

  @Override
  protected void initListeners() {
    mProgressSeekBar.setOnSeekBarChangeListener(
        new SeekBar.OnSeekBarChangeListener() {

          // Last fraction sent to the listener; it lives in this anonymous listener, so it carries
          // over from one drag to the next.
          public double mLastProgressPre = 0;

          @Override
          public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
              if (null != mPlayedTimeTV) {
                mPlayedTimeTV.setText(getTimeString(progress));
              }
            }

            // A change is reported only when the fraction has moved more than 0.15 from the last
            // report: with max 100 and last 0, progress 10 (0.10) is skipped and progress 20
            // (0.20) is reported.
            if ((null != mOnStopTrackingTouch) && fromUser) {
              double curProgress = progress * 1.0 / seekBar.getMax();
              if (Math.abs(curProgress - mLastProgressPre) > 0.15) {
                mLastProgressPre = curProgress;
                mOnStopTrackingTouch.onProgressChanged(mLastProgressPre);
              }
            }
          }

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {
            mSeekBarStartTouch = true;
          }

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {
            // On release the final position is always reported without the 0.15 limit, and the
            // flag is cleared last so played-time updates resume afterward.
            int progress = seekBar.getProgress();
            if (null != mPlayedTimeTV) {
              mPlayedTimeTV.setText(getTimeString(progress));
            }

            if (null != mOnStopTrackingTouch) {
              mOnStopTrackingTouch.onStopTracking(progress * 1.0 / seekBar.getMax());
            }

            mSeekBarStartTouch = false;
          }
        });
  }

  @Override
  protected void initViews() {
    mProgressSeekBar = (SeekBar) findViewById(R.id.progress_seekbar);

    mPlayedTimeTV = (MarqueeTextView) findViewById(R.id.played_time);
    mTotalTimeTV = (MarqueeTextView) findViewById(R.id.total_time);
  }

  @Override
  public void setOnStopTrackingTouch(OnStopTrackingTouch listener) {
    mOnStopTrackingTouch = listener;
  }

  @Override
  public void setPlayedTimeValue(final long timeValue) {
    // The flag is checked here and again inside the posted runnable, because a drag may start
    // between posting and running.
    if (!mSeekBarStartTouch) {
      mHandler.post(
          new Runnable() {
            @Override
            public void run() {
              if ((!mSeekBarStartTouch) && null != mPlayedTimeTV) {
                mPlayedTimeTV.setText(getTimeString(timeValue));
              }

              if ((!mSeekBarStartTouch) && null != mProgressSeekBar) {
                // Progress uses the same unit as the time values, so the thumb and the label
                // agree; the long value is cast to int.
                mProgressSeekBar.setProgress((int) timeValue);
              }
            }
          });
    }
  }

  @Override
  public void setTotalTimeMaxValue(final long totalTime) {
    mHandler.post(
        new Runnable() {
          @Override
          public void run() {
            if (null != mProgressSeekBar) {
              // The maximum is the total time cast to int, which gives the unit shared by progress
              // and the played-time label.
              mProgressSeekBar.setMax((int) totalTime);
            }

            if (null != mTotalTimeTV) {
              mTotalTimeTV.setText(getTimeString(totalTime));
            }
          }
        });
  }
}
