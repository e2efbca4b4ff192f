/*
 * Drives the local image playback screen. It finds the title bar, tool bar, seek bar and window
 * group views, wraps each in a sub view handler, and sets them up for a single window with touch
 * turned off. A touch on the root view shows or hides the three bars and switches the background
 * between white and black. A timer task that posts itself again hides the bars once ten seconds
 * pass without a reset. Window button clicks and go-back actions go to listeners set from outside,
 * and each listener is read when its event fires. Screen orientation decides full screen, both at
 * start and on every configuration change.
 */
package com.elvoro.view.contents.image.activity.impl;

import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvoro.core.base.view.BaseActivityViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.contents.image.activity.Callback;
import com.elvoro.view.contents.image.activity.IImageLocalPlayViewHandler;
import com.elvoro.view.contents.image.activity.TimerTaskHandlerUtil;
import com.elvoro.view.contents.image.activity.seekbar.ISeekBarViewHandler;
import com.elvoro.view.contents.image.activity.seekbar.SeekBarViewHandler;
import com.elvoro.view.contents.play.group.IWindowGroupViewHandler;
import com.elvoro.view.contents.play.group.IWindowStructViewHandler;
import com.elvoro.view.contents.play.group.OnWindowViewHandlerCallback.OnWindowBtnClickListener;
import com.elvoro.view.contents.play.group.WindowGroupViewHandler;
import com.elvoro.view.contents.play.group.window.WINDOW_MODE_ENUM;
import com.elvoro.view.contents.play.group.window.WindowGroup;
import com.elvoro.view.contents.play.toolbar.IToolBarViewHandler;
import com.elvoro.view.contents.play.toolbar.ToolBarViewHandler;
import com.elvoro.view.contents.play.toolbar.widget.ToolBarView;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;
import com.elvoro.view.title.ITitleBarViewHandler;
import com.elvoro.view.title.ITitleBarViewHandler.OnTitleBtnClickListener;
import com.elvoro.view.title.TitleBarViewHandler;

import java.util.Locale;

public class ImageLocalPlayViewHandler extends BaseActivityViewHandler<FrameLayout>
    implements IImageLocalPlayViewHandler {

  /**
   * Idle time in milliseconds (10 s) after the last resetStartViewTime before the timer task hides
   * the bars.
   */
  private static final int HIDE_TIMEOUT_IN_MS = 10 * 1000;

  /**
   * Outside listener for window button clicks; it stays null until setOnLocalPlayWindowListener is
   * called, and every click checks it before use.
   */
  private OnWindowBtnClickListener OnLocalPlayWindowListener;

  private Callback.OnGoBackClickListener     mOnGoBackClickListener;
  private LinearLayout           mSeekBar;
  private SeekBarViewHandler     mSeekBarViewHandler;
  /**
   * Wall-clock base of the hide countdown, written by resetStartViewTime and compared with
   * System.currentTimeMillis in the timer task.
   */
  private long                   mStartTimeInMillis;
  private RelativeLayout         mTitleBar;
  private TitleBarViewHandler    mTitleBarViewHandler;
  private ToolBarView            mToolBarView;
  private ToolBarViewHandler     mToolBarViewHandler;
  private FrameLayout            mTopCenterContents;
  private WindowGroup            mWindowGroup;
  private WindowGroupViewHandler mWindowGroupViewHandler;
  /**
   * Drives the touch toggle, and lets the timer task stop polling once the bars are hidden.
   */
  private boolean               mIsViewsHidden = false;

  /**
   * Dismisses all three bars and turns the background black; setting the flag makes the next touch
   * show the bars again and makes a pending timer run return without posting itself again.
   */
  private void hideViews() {
    mTitleBarViewHandler.dismiss();
    mToolBarViewHandler.dismiss();
    mSeekBarViewHandler.dismiss();

    mIsViewsHidden = true;


    mRootView
        .setBackgroundColor(getContext().getResources().getColor(R.color.main_black_color));
  }

  /**
   * Adds one of FLAG_FULLSCREEN and FLAG_FORCE_NOT_FULLSCREEN and clears the other, so the window
   * never carries both at once.
   */
  private void setOpenFullScreen(boolean openFullScreen) {
    if (openFullScreen) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    } else {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
  }

  private void showOrHideViews() {
    if (!mIsViewsHidden) {
      hideViews();
    } else {
      showViews();
    }
  }

  /**
   * Undoes hideViews, but does not post the timer task again, so the bars then stay until the next
   * touch.
   */
  private void showViews() {
    mTitleBarViewHandler.show();
    mToolBarViewHandler.show();
    mSeekBarViewHandler.show();

    mIsViewsHidden = false;

    mRootView.setBackgroundColor(getContext().getResources().getColor(R.color
        .main_white_color));
  }

  /**
   * While the bars are visible the runnable posts itself again until at least HIDE_TIMEOUT_IN_MS
   * has passed since the last reset, then hides them, so calling resetStartViewTime pushes the
   * hide back.
   */
  private void startShowOrHideViewsTimeTask() {
    TimerTaskHandlerUtil.getInstance().post(
        new Runnable() {
          @Override
          public void run() {
            // Returning here without posting again ends the loop; in this class only
            // startShowOrHideViewsTimeTask starts it.
            if (mIsViewsHidden) {
              return;
            }

            // With a reset at time t, a check at t + 10000 ms gives a difference equal to
            // HIDE_TIMEOUT_IN_MS, so the bars hide; the hide itself is handed to mHandler instead
            // of running inside the timer callback.
            if (System.currentTimeMillis() - mStartTimeInMillis >= HIDE_TIMEOUT_IN_MS) {
              mHandler.post(new Runnable() {
                @Override
                public void run() {
                  hideViews();
                }
              });
            } else {
              // Not timed out yet, so the same runnable is posted again and keeps polling.
              TimerTaskHandlerUtil.getInstance().post(this);
            }
          }
        });
    resetStartViewTime();
  }

  @Override
  public int getResourceId() {
    return R.layout.image_manager_local_play_activity;
  }

  @Override
  public ISeekBarViewHandler getSeekBarViewHandler() {
    return mSeekBarViewHandler;
  }

  @Override
  public ITitleBarViewHandler getTitleBarViewHandler() {
    return mTitleBarViewHandler;
  }

  @Override
  public IToolBarViewHandler getToolBarViewHandler() {
    return mToolBarViewHandler;
  }

  @Override
  public IWindowGroupViewHandler getWindowGroupViewHandler() {
    return mWindowGroupViewHandler;
  }

  @Override
  protected void initDefaultData() {
    // 如果当前的方向是横屏，则设置全屏
    if (getResources().getConfiguration().orientation == Configuration
        .ORIENTATION_LANDSCAPE) {
      setOpenFullScreen(true);
    } else {
      setOpenFullScreen(false);
    }

    // Only the left title button stays, drawn as a close icon; initListeners makes it call the
    // go-back listener.
    mTitleBarViewHandler.setTitleRightBtnShowOrHide(false);
    mTitleBarViewHandler.setTitleLeftBtnTextShowOrHide(false);
    mTitleBarViewHandler.setTitleLeftBtnShowOrHide(true);
    mTitleBarViewHandler.showLeftIconClose();

    // Sets a single-window layout and turns touch off for the windows.
    mWindowGroupViewHandler.setWindowScreenMode(WINDOW_MODE_ENUM.WINDOW_MODE_ONE);
    mWindowGroupViewHandler.setAllTouchEnabled(false);


    for (IWindowStructViewHandler windowStructViewHandler : mWindowGroupViewHandler
        .getWindowStructViewHandlerList()) {
      windowStructViewHandler.hideCurrWindowOSDView();
      windowStructViewHandler.hideAddView();
      // The wrapper reads OnLocalPlayWindowListener at click time, so a listener set after this
      // loop still gets clicks.
      windowStructViewHandler.setOnWindowItemLocalPlayWindowListener(
          new OnWindowBtnClickListener() {
            @Override
            public void onWindowBtnClick(IWindowStructViewHandler windowStructViewHandler) {
              if (OnLocalPlayWindowListener != null) {
                OnLocalPlayWindowListener.onWindowBtnClick(windowStructViewHandler);
              }
            }
          });
    }

    mToolBarViewHandler.initToolbarPopView(mTopCenterContents);
    mToolBarViewHandler.initToolbarState(3);

    // Starts the auto-hide countdown only after every sub view handler is configured.
    startShowOrHideViewsTimeTask();
  }

  @Override
  protected void initListeners() {
    mRootView.setOnTouchListener(
        new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            // Every touch event that reaches this listener flips the bars, not just a completed
            // tap; returning false leaves the event unconsumed, so the view's own touch handling
            // still runs.
            showOrHideViews();

            return false;
          }
        });

    mTitleBarViewHandler.setOnTitleLeftBtnClickListener(new OnTitleBtnClickListener() {
      @Override
      public void onTitleBtnClick(MENU_ITEM_TYPE type) {
        if (null != mOnGoBackClickListener) {
          mOnGoBackClickListener.goBack();
        }
      }
    });
  }

  @Override
  protected void initSubViewHandler() {

    // These handlers wrap the views found in initViews, so those fields must already be set;
    // initDefaultData and initListeners then use the handler fields set here.
    mWindowGroupViewHandler = this.createSubViewHandler(WindowGroupViewHandler.class,
        mWindowGroup);

    mToolBarViewHandler = this.createSubViewHandler(ToolBarViewHandler.class, mToolBarView);

    mTitleBarViewHandler = this.createSubViewHandler(TitleBarViewHandler.class, mTitleBar);

    mSeekBarViewHandler = this.createSubViewHandler(SeekBarViewHandler.class, mSeekBar);

  }

  @Override
  protected void initViews() {
    mTitleBar = (RelativeLayout) findViewById(R.id.title_bar);

    mWindowGroup = (WindowGroup) findViewById(R.id.window_group);

    mToolBarView = (ToolBarView) findViewById(R.id.toolbar_view);

    mTopCenterContents = (FrameLayout) findViewById(R.id.center_contents_top);

    mSeekBar = (LinearLayout) findViewById(R.id.seek_bar);
  }

  @Override
  public void onBackPressed() {
    // The base back handling runs first, and then the same go-back callback that the title close
    // button triggers.
    super.onBackPressed();

    if (null != mOnGoBackClickListener) {
      mOnGoBackClickListener.goBack();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Applies the orientation rule from initDefaultData again for the new configuration.
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      setOpenFullScreen(true);
    } else {
      setOpenFullScreen(false);
    }
  }

  @Override
  public void onDestroy() {
    // The hide task posts itself again through the shared TimerTaskHandlerUtil instance, so remove
    // is called on it before the base teardown.
    TimerTaskHandlerUtil.getInstance().remove();
    super.onDestroy();
  }

  @Override
  public void resetStartViewTime() {
    // Restarts the idle countdown, which pushes the next hide back by HIDE_TIMEOUT_IN_MS from now.
    mStartTimeInMillis = System.currentTimeMillis();
  }

  @Override
  public void setLocalPlayShowOrHide(boolean bShow) {
    // Applies the show or hide to each window handler in the group.
    for (IWindowStructViewHandler windowStructViewHandler : mWindowGroupViewHandler
        .getWindowStructViewHandlerList()) {
      if (bShow) {
        windowStructViewHandler.showCurrWindowLocalPlayView();
      } else {
        windowStructViewHandler.hideCurrWindowLocalPlayView();
      }
    }
  }

  @Override
  public void setOnGoBackClickListener(Callback.OnGoBackClickListener listener) {
    mOnGoBackClickListener = listener;
  }

  @Override
  public void setOnLocalPlayWindowListener(OnWindowBtnClickListener listener) {
    OnLocalPlayWindowListener = listener;
  }

  @Override
  public void updateTitleText(int index, int total) {
    // index is zero-based: index 0 with total 12 shows "1/12".
    String text = String.format(Locale.getDefault(), "%d/%d", index + 1, total);
    mTitleBarViewHandler.setTitleCenterText(text);
  }
}
