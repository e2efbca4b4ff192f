/*
 * Runs a draggable full-screen playback toolbar. The constructor looks up the toolbar and its six
 * button images, and places the bar near the bottom of the screen. One touch listener on the whole
 * bar decides between a tap and a drag. On touch down it remembers the button under the finger and
 * schedules a long-press check. A drag past the slop or a completed long press widens the bar, and
 * lifting the finger shrinks it again; a plain tap runs the remembered button's action through
 * WindowControl or MainActivity. setWindowControl must be called before the first tap, because
 * most button actions dereference it.
 */
package com.elvoro.iVMSHD.manager;

import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.activity.MainActivity;
import com.elvoro.iVMSHD.app.CustomApplication;
import com.elvoro.iVMSHD.baseplay.BasePlay;
import com.elvoro.iVMSHD.component.PlayBackFullScreenToolBar;
import com.elvoro.iVMSHD.mode.WindowStruct;

import java.util.ArrayList;

public class PlayBackFullScreenToolBarControl {
    /**
     * Hit-test order for findButton: the first view in this list whose bounds contain the touch
     * wins.
     */
    private ArrayList<View> mControlChildList = new ArrayList<View>();

    private LinearLayout mPlayBackFullScreenToolbarContent;

    private PlayBackFullScreenToolBar playbackFullScreenToolbar;

    private ImageView mCaptureImage;

    private ImageView mRecordImage;

    private ImageView mSoundImage;

    private ImageView mArrawImage;

    private ImageView mPauseImage;

    private ImageView mZoomFrame;

    /**
     * mOldWidth through mOldBottomPadding hold the sizes that expandControl(true) saves.
     * expandControl(false) writes back whatever the last expand saved.
     */
    private int mOldWidth;

    private int mOldHeight;

    private int mRightPadding;

    private int mLeftPadding;

    private int mOldTimeBarWidth;

    private WindowControl mWindowControl;

    private int mOldTopPadding;

    private int mOldBottomPadding;

    private final static int LONG_CLICK_TIME = 500;// 长按时间

    private final static int TOUCH_SLOP = 10;// 偏移量

    private int mScreenWidth;

    private int mScreenHeight;

    private PlayBackToolBarOnTouchListener mToolBarOnTouchListener;

    /**
     * Counts long-press checks still pending. Each touch down adds one and each LongPressRunnable
     * removes one, so only the check from the latest touch can reach zero and expand. Example: two
     * quick downs make the count 2. The first runnable leaves it at 1 and does nothing; the second
     * brings it to 0.
     */
    private int mTouchCount = 0;

    /**
     * Extra width in pixels given to both the content bar and the time bar while expanded.
     */
    public final static int PRESSED_WIDTH = 40;

    /**
     * Set once the finger moves past the slop or lifts, so a long-press check still pending will
     * not expand the bar.
     */
    private boolean mIsCancelLongTouch = false;

    /**
     * True from touch down until a drag or long press starts. On touch up it selects between
     * running a tap and restoring the bar size.
     */
    private boolean mClickMode = true;

    /**
     * Button found under the finger at touch down. A tap acts on this button even if the finger
     * lifts elsewhere, as long as it never moved past the slop.
     */
    private View mClickImageButton;

    /**
     * mLastX and mLastY change only when a move passes the slop, so small moves add up against the
     * same point until they exceed it.
     */
    private int mLastX;

    private int mLastY;

    private final static int TOP_MARGIN_SPACE = 160;

    private LinearLayout mPlayBackFullTimeBar;

    /**
     * How far the bar may be dragged past each screen edge. At 0 the bar is kept fully on screen.
     */
    private int mOffSpace = 0;

    /**
     * Reads the screen size once from the application. It then needs the activity's current layout
     * to contain every toolbar id looked up in findViewAndSetListener.
     */
    public PlayBackFullScreenToolBarControl(MainActivity mainActivity) {
        mMainActivity = mainActivity;
        CustomApplication application = (CustomApplication) mMainActivity
                .getApplicationContext();
        mScreenWidth = application.getScreenWidth();
        mScreenHeight = application.getScreenHeight();
        findViewAndSetListener();

    }

    public void setWindowControl(WindowControl windowControl) {
        mWindowControl = windowControl;
    }

    private MainActivity mMainActivity;

    public void setPauseStatus(boolean status) {
        mPauseImage.setSelected(status);
    }

    public void setSoundStatus(boolean status) {
        mSoundImage.setSelected(status);
    }

    /**
     * The selected state is also the zoom flag, and isZoom reads it back.
     */
    public void setZoomStatusOpen(boolean status) {
        mZoomFrame.setSelected(status);
    }

    public boolean isZoom() {
        return mZoomFrame.isSelected();
    }

    private void findViewAndSetListener() {
        mControlChildList.clear();
        mToolBarOnTouchListener = new PlayBackToolBarOnTouchListener();
        playbackFullScreenToolbar = (PlayBackFullScreenToolBar) mMainActivity
                .findViewById(R.id.playback_fullscreen_toolbar);
        playbackFullScreenToolbar.setOnTouchListener(mToolBarOnTouchListener);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playbackFullScreenToolbar
                .getLayoutParams();
        // Pins the bar a fixed distance above the bottom edge. Example: a screen height of 800
        // gives a top margin of 640.
        layoutParams.topMargin = mScreenHeight - TOP_MARGIN_SPACE;
        playbackFullScreenToolbar.setLayoutParams(layoutParams);
        mPauseImage = (ImageView) mMainActivity.findViewById(R.id.playback_fullscreen_pause_frame);
        mCaptureImage = (ImageView) mMainActivity
                .findViewById(R.id.playback_fullscreen_capture_frame);
        mRecordImage = (ImageView) mMainActivity
                .findViewById(R.id.playback_fullscreen_record_frame);
        mSoundImage = (ImageView) mMainActivity.findViewById(R.id.playback_fullscreen_toolbar_soundframe);
        mArrawImage = (ImageView) mMainActivity
                .findViewById(R.id.playback_fullscreen_arrow_frame);
        mZoomFrame = (ImageView) mMainActivity.findViewById(R.id.playback_fullscreen_toolbar_enlargement_imageview);
        mControlChildList.add(mPauseImage);
        mControlChildList.add(mCaptureImage);
        mControlChildList.add(mRecordImage);
        mControlChildList.add(mSoundImage);
        mControlChildList.add(mArrawImage);
        mControlChildList.add(mZoomFrame);
        // The content row and the time bar are looked up inside the toolbar; these are the two
        // views that expandControl resizes.
        mPlayBackFullScreenToolbarContent = (LinearLayout) playbackFullScreenToolbar
                .findViewById(R.id.playback_fullscreen_playbar);
        mPlayBackFullTimeBar = (LinearLayout) playbackFullScreenToolbar
                .findViewById(R.id.playback_fullscreen_progressbar);
    }

    /**
     * Runs the action for the button remembered at touch down; ids outside the switch do nothing.
     */
    private void clickButtonAction(View view) {
        WindowStruct window = null;
        switch (view.getId()) {
        // Sound toggles only for a selected window whose playback is playing. Turning it off
        // always clears the flag, but the flag is set on only if requestSwitchPlayBackSound
        // reports success.
        case R.id.playback_fullscreen_toolbar_soundframe:
            if (mWindowControl.getSelectedWindow() != null
                    && mWindowControl.getSelectedWindow().getPlayBack().isPlaying()) {
                if (mWindowControl.getSelectedWindow().getPlayBack().isSoundOn()) {
                    mWindowControl.requestStopAllPlayBackSound(mWindowControl
                            .getSelectedWindow());
                    mWindowControl.getSelectedWindow().getPlayBack()
                            .setSoundOn(false);
                } else {
                    boolean isSuccess = mWindowControl
                            .requestSwitchPlayBackSound();
                    if (isSuccess) {
                        mWindowControl.getSelectedWindow().getPlayBack()
                                .setSoundOn(true);
                    }
                }
            }
            break;

        case R.id.playback_fullscreen_arrow_frame:
            mMainActivity.clickScreenButton();
            break;
        case R.id.playback_fullscreen_record_frame:
            mWindowControl.recordButtonAction();
            break;
        case R.id.playback_fullscreen_capture_frame:
            window = mWindowControl.getSelectedWindow();
            // Capture runs only when the selected window's status is PLAYING. Pause/resume below
            // uses the same check.
            if (window != null && window.getWindowStatus() == WindowStruct.WindowStatusEnum.PLAYING) {
                mWindowControl.requestShotPic();
            }
            break;
        case R.id.playback_fullscreen_pause_frame:
            window = mWindowControl.getSelectedWindow();
            if (window != null && window.getWindowStatus() == WindowStruct.WindowStatusEnum.PLAYING) {
                mWindowControl.requestSwitchPlayBackPauseResume();
            }
            break;
        case R.id.playback_fullscreen_toolbar_enlargement_imageview:
            mMainActivity.clickZoomButton(1);
            break;
        }
    }

    private View findButton(MotionEvent event) {
        // Compares raw screen coordinates with each button's window location. The inequalities are
        // strict, so a touch exactly on a button edge matches nothing. Returns null when no button
        // contains the point.
        int rawx = (int) event.getRawX();
        int rawy = (int) event.getRawY();
        for (View childButton : mControlChildList) {
            int[] location = new int[2];
            childButton.getLocationInWindow(location);
            if (rawx > location[0]
                    && rawx < (location[0] + childButton.getWidth())
                    && rawy > location[1]
                    && rawy < (location[1] + childButton.getHeight())) {
                return childButton;
            }
        }
        return null;
    }

    /**
     * Expanding saves the measured size and padding of the content row, then grows it by
     * PRESSED_WIDTH in width and 2 in height, adding 1 to the top and bottom padding. Example: a
     * 400x60 row becomes 440x62, and the time bar also gains PRESSED_WIDTH. Collapsing writes the
     * saved values back.
     */
    private void expandControl(boolean open) {

        if (open) {
            FrameLayout.LayoutParams temp = (FrameLayout.LayoutParams) mPlayBackFullScreenToolbarContent
                    .getLayoutParams();
            LinearLayout.LayoutParams timeParams = (LinearLayout.LayoutParams) mPlayBackFullTimeBar
                    .getLayoutParams();
            mOldWidth = mPlayBackFullScreenToolbarContent.getMeasuredWidth();
            mOldHeight = mPlayBackFullScreenToolbarContent.getMeasuredHeight();
            temp.width = mOldWidth + PRESSED_WIDTH;
            temp.height = mOldHeight + 2;
            mOldTopPadding = mPlayBackFullScreenToolbarContent.getPaddingTop();
            mOldBottomPadding = mPlayBackFullScreenToolbarContent
                    .getPaddingBottom();
            mLeftPadding = mPlayBackFullScreenToolbarContent.getPaddingLeft();
            mRightPadding = mPlayBackFullScreenToolbarContent.getPaddingRight();
            mPlayBackFullScreenToolbarContent.setPadding(mLeftPadding,
                    mOldTopPadding + 1, mRightPadding, mOldBottomPadding + 1);
            mPlayBackFullScreenToolbarContent.setLayoutParams(temp);
            mOldTimeBarWidth = mPlayBackFullTimeBar.getMeasuredWidth();
            timeParams.width = mOldTimeBarWidth + PRESSED_WIDTH;
            mPlayBackFullTimeBar.setLayoutParams(timeParams);
        } else {
            FrameLayout.LayoutParams temp = (FrameLayout.LayoutParams) mPlayBackFullScreenToolbarContent
                    .getLayoutParams();
            LinearLayout.LayoutParams timeParams = (LinearLayout.LayoutParams) mPlayBackFullTimeBar
                    .getLayoutParams();
            temp.width = mOldWidth;
            temp.height = mOldHeight;
            mPlayBackFullScreenToolbarContent.setPadding(mLeftPadding,
                    mOldTopPadding, mRightPadding, mOldBottomPadding);
            mPlayBackFullScreenToolbarContent.setLayoutParams(temp);
            timeParams.width = mOldTimeBarWidth;
            mPlayBackFullTimeBar.setLayoutParams(timeParams);
        }
    }

    /**
     * Fires LONG_CLICK_TIME ms after a touch down. It expands only if it is the last pending
     * check, the touch has not been cancelled, and no drag has already left click mode.
     */
    private class LongPressRunnable implements Runnable {
        @Override
        public void run() {
            mTouchCount--;
            if (mTouchCount <= 0 && !mIsCancelLongTouch && mClickMode) {
                mClickMode = false;
                // expandControl is posted rather than called directly, so the resize runs on a
                // later pass of the UI loop.
                mPlayBackFullScreenToolbarContent.post(new Runnable() {
                    @Override
                    public void run() {
                        expandControl(true);
                    }
                });
            }
        }
    }

    /**
     * Consumes every event of the gesture by returning true. Each event also asks the activity to
     * keep the full-screen toolbar visible.
     */
    private class PlayBackToolBarOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            mMainActivity.setPlayBackFullToolbarVisible();
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();
                mClickMode = true;
                mIsCancelLongTouch = false;
                mTouchCount++;
                mClickImageButton = findButton(event);
                mPlayBackFullScreenToolbarContent.postDelayed(new LongPressRunnable(),
                        LONG_CLICK_TIME);
                break;
            case MotionEvent.ACTION_MOVE:
                // dx and dy are measured from the last accepted point. The bar's new bounds are
                // then clamped into the screen plus mOffSpace. Example: screen width 1280, view
                // width 600, left edge 700, dx 50 gives a right edge of 1350, which is clamped to
                // 1280, so the left edge becomes 680.
                int dx = (int) event.getRawX() - mLastX;
                int dy = (int) event.getRawY() - mLastY;
                int mTouchLeft = view.getLeft() + dx;
                int mTouchTop = view.getTop() + dy;
                int mTouchRight = view.getRight() + dx;
                int mTouchBottom = view.getBottom() + dy;
                if (mTouchLeft < -mOffSpace) {
                    mTouchLeft = -mOffSpace;
                    mTouchRight = mTouchLeft + view.getWidth();
                }
                if (mTouchRight > mScreenWidth + mOffSpace) {
                    mTouchRight = mScreenWidth + mOffSpace;
                    mTouchLeft = mTouchRight - view.getWidth();
                }
                if (mTouchTop < -mOffSpace) {
                    mTouchTop = -mOffSpace;
                    mTouchBottom = mTouchTop + view.getHeight();
                }
                if (mTouchBottom > mScreenHeight + mOffSpace) {
                    mTouchBottom = mScreenHeight + mOffSpace;
                    mTouchTop = mTouchBottom - view.getHeight();
                }
                // The first move past the slop cancels any long press and expands the bar once.
                // Later moves only reposition it.
                if (isCanMove(dx, dy)) {
                    mIsCancelLongTouch = true;
                    if (mClickMode) {
                        mClickMode = false;
                        expandControl(true);
                    }
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
                            .getLayoutParams();
                    // The bar is placed through its RelativeLayout margins; the right and bottom
                    // values serve only for clamping.
                    layoutParams.leftMargin = mTouchLeft;
                    layoutParams.topMargin = mTouchTop;
                    view.setLayoutParams(layoutParams);
                    view.requestLayout();
                    mLastX = (int) event.getRawX();
                    mLastY = (int) event.getRawY();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Blocks any pending long press. If the bar was expanded by a drag or long press
                // it shrinks back; otherwise the tap runs and plays the click sound.
                mIsCancelLongTouch = true;
                if (!mClickMode) {
                    expandControl(false);
                } else {
                    if (mClickImageButton != null) {
                        clickButtonAction(mClickImageButton);
                        mClickImageButton.playSoundEffect(SoundEffectConstants.CLICK);
                    }
                }
                break;
            }
            playbackFullScreenToolbar.requestLayout();
            return true;
        }
    }

    /**
     * Uses the Euclidean distance with a strict test. Example: dx 6 and dy 8 give exactly 10,
     * which does not move; dx 8 and dy 8 give about 11.3, which does.
     */
    private boolean isCanMove(int deltX, int deltY) {
        if (Math.sqrt(deltX * deltX + deltY * deltY) > TOUCH_SLOP) {
            return true;
        }
        return false;
    }

    /**
     * Only RECORD changes a button here; other action types are ignored.
     */
    public void setActionImageButtonSelected(BasePlay.ACTION_ENUM actionType,
            boolean selected) {
        switch (actionType) {
        case RECORD:
            mRecordImage.setSelected(selected);
            break;
        }
    }
}
