/*
 * Builds the icon overlay of a playback window: initViews creates the left record, talkback and
 * enlarge icons and the right pause icon and speed label, initDefaultData sizes them and registers
 * each in the root view under its enum ordinal, and initListeners prepares the task that hides the
 * speed label. Show and hide requests are posted to mHandler, and the posted task toggles the slot
 * in the root view. A capture request flashes the window and plays a shutter sound through a
 * MediaPlayer and descriptor held in static fields, so all instances share one player until some
 * instance's onDestroy releases it.
 */
package com.elvoro.view.contents.play.group;

import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.core.utils.Z;
import com.elvoro.view.R;
import com.elvoro.view.contents.play.group.window.WindowItemIconDisplayView;
import com.elvoro.view.outInter.enumeration.PLAYBACK_SPEED;

import java.io.IOException;

/**
 * <p>窗体上图标显示 ViewHandler<br>
 * 1.右下角的倍数偏移playSpeed，播放，暂停<br>
 * 2.左下角的：对讲，录制，放大按钮
 */
public class WindowStructDisplayIconIconViewHandler extends BaseViewHandler<WindowItemIconDisplayView> implements IWindowStructDisplayIconViewHandler {

    private static final String TAG = "WindowStructDisplayIconIconViewHandler";
    /**
     * 3000 ms: the delay before the speed label at 1x is hidden, and the retry interval while the
     * window is being dragged.
     */
    private static final long DELAYED_TIME = 3 * 1000;//多少毫秒执行隐藏

    /**
     * Static, so every instance plays through the same player; created on the first capture and
     * set back to null by onDestroy, after which the next capture creates a new one.
     */
    private static MediaPlayer mMediaPlayer = null;
    private static AssetFileDescriptor mAssetFileDescriptor = null;

    /**
     * Set through setOnMoveCallback and may stay null, in which case the hide task treats the
     * window as not being dragged.
     */
    private OnMoveCallback mOnMoveCallback = null;
    /**
     * Built once on first use and then reused, so removeCallbacks can find and drop an instance
     * that is still queued.
     */
    private Runnable mFlashWindowAndTakeSoundRunnable = null;


    /**
     * 左边图标
     */
    private ImageView mRecordIcon/*录制*/, mEnlargeIcon/*放大*/, mVoiceIcon/*对讲*/;

    /**
     * 右边图标
     */
    private ImageView mPauseIcon/*暂停*/;
    private TextView mPlaySpeedTv/*倍数偏移*/;
    /**
     * Built in initListeners, then scheduled and cancelled by setPlaySpeedIconText.
     */
    private Runnable mHideSpeedRunnable;

    public WindowStructDisplayIconIconViewHandler(@NonNull WindowItemIconDisplayView rootView) {
        super(rootView);
    }

    /**
     * 拍照声音
     */
    private void takePictureSound() {
        // Any exception while creating, opening, preparing or starting is logged and swallowed, so
        // a missing or broken sound only produces a log entry.
        try {
            if (null == mMediaPlayer) {
                mMediaPlayer = new MediaPlayer();
            }

            if (null == mAssetFileDescriptor) {
                mAssetFileDescriptor = getContext().getResources().openRawResourceFd(R.raw.paizhao);
            }

            if (null != mAssetFileDescriptor && null != mMediaPlayer) {
                // reset returns the reused player to its idle state so setDataSource can be called
                // again on each capture; the offset and length select the raw clip inside the
                // package file.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(mAssetFileDescriptor.getFileDescriptor(), mAssetFileDescriptor.getStartOffset(), mAssetFileDescriptor.getLength());
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            }
        } catch (Exception ex) {
            Z.log().e(TAG, "播放抓图声音 异常", ex);
        }
    }


    @Override
    public void flashWindowAndTakeSound() {
        if (null == mFlashWindowAndTakeSoundRunnable) {
            mFlashWindowAndTakeSoundRunnable = new Runnable() {
                @Override
                public void run() {
                    mRootView.flashWindow();
                    takePictureSound();
                }
            };
        }

        // Dropping the queued run first means several captures requested before it runs produce
        // one flash and one sound.
        mHandler.removeCallbacks(mFlashWindowAndTakeSoundRunnable);
        mHandler.post(mFlashWindowAndTakeSoundRunnable);
    }


    @Override
    public void hideIconOnLeft(final ICON_LEFT_TYPE type) {
        // Posted without checking the current state, unlike showIconOnLeft.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mRootView.showOrHideViewOnLeft(type.ordinal(), false);
            }
        });
    }

    @Override
    public void hideIconOnRight(final ICON_RIGHT_TYPE type) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mRootView.showOrHideViewOnRight(type.ordinal(), false);
            }
        });
    }


    @Override
    protected void initDefaultData() {
        //设置图标大小以及布局间距
        final int mIconSize = getResources().getDimensionPixelSize(R.dimen.window_item_icon_size);
        // Left icons are square at window_item_icon_size; the right icons use
        // window_item_right_icon_size for both width and height.
        mRootView.setIconLeftSize(mIconSize, mIconSize);
        final int mIconLayoutWidth = getResources().getDimensionPixelSize(R.dimen.window_item_right_icon_size);
        mRootView.setIconRightSize(mIconLayoutWidth, mIconLayoutWidth);
        mRootView.setPadding(getResources().getDimensionPixelSize(R.dimen.common_layout_padding_15dp));

        //窗口图标
        mRootView.addViewOnLeft(ICON_LEFT_TYPE.RECORD.ordinal(), mRecordIcon);
        // Each view is keyed by its enum ordinal, the same key the show, hide and isShown methods
        // pass, so these views must already exist from initViews.
        mRootView.addViewOnLeft(ICON_LEFT_TYPE.VOICE_TALK.ordinal(), mVoiceIcon);
        mRootView.addViewOnLeft(ICON_LEFT_TYPE.ENLARGE.ordinal(), mEnlargeIcon);

        mRootView.addViewOnRight(ICON_RIGHT_TYPE.PLAY_SPEED.ordinal(), mPlaySpeedTv);
        mRootView.addViewOnRight(ICON_RIGHT_TYPE.PLAY_PAUSE.ordinal(), mPauseIcon);
    }

    @Override
    protected void initListeners() {
        mHideSpeedRunnable = new Runnable() {
            @Override
            public void run() {
                // Example: with ONE set at 0 s the task runs at 3 s; if a drag is in progress it
                // reposts itself for 6 s, and so on, until a run finds no drag and hides the
                // label.
                if (null != mOnMoveCallback && mOnMoveCallback.isMove()) {//如果处于拖动窗口的时候，延迟隐藏
                    mHandler.postDelayed(mHideSpeedRunnable, DELAYED_TIME);
                } else {
                    hideIconOnRight(ICON_RIGHT_TYPE.PLAY_SPEED);
                }
            }
        };
    }

    @Override
    protected void initViews() {
        mRecordIcon = new ImageView(getContext());
        mRecordIcon.setImageResource(R.mipmap.icon_video);
        mVoiceIcon = new ImageView(getContext());
        mVoiceIcon.setImageResource(R.mipmap.icon_talkback);
        mEnlargeIcon = new ImageView(getContext());
        mEnlargeIcon.setImageResource(R.mipmap.icon_enlarge);

        mPauseIcon = new ImageView(getContext());
        mPauseIcon.setImageResource(R.mipmap.playback_icon_stop);//暂停
        mPlaySpeedTv = new TextView(getContext());
        int textSizeSmall = getResources().getDimensionPixelSize(R.dimen.common_text_size_small_12sp);
        mPlaySpeedTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
        mPlaySpeedTv.setGravity(Gravity.CENTER);
        mPlaySpeedTv.setBackgroundResource(R.mipmap.playback_icon_speed_bg);
        mPlaySpeedTv.setTextColor(Color.WHITE);
        mPlaySpeedTv.getPaint().setFakeBoldText(true);
    }


    @Override
    public boolean isShownIconOnLeft(ICON_LEFT_TYPE type) {
        return mRootView.isShownViewOnLeft(type.ordinal());
    }

    @Override
    public boolean isShownIconOnRight(ICON_RIGHT_TYPE type) {
        return mRootView.isShownViewOnRight(type.ordinal());
    }

    /**
     * Close runs first and its IOException is only printed, so the player release below still
     * happens.
     */
    @Override
    public void onDestroy() {
        try {
            if (null != mAssetFileDescriptor) {
                mAssetFileDescriptor.close();
                mAssetFileDescriptor = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (null != mMediaPlayer) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        super.onDestroy();
    }

    /**
     * Package-private; the owner registers a callback that reports whether the window is being
     * dragged.
     */
    void setOnMoveCallback(OnMoveCallback onMoveCallback) {
        this.mOnMoveCallback = onMoveCallback;
    }


    /**
     * 设置 窗体播放倍数
     */
    @Override
    public void setPlaySpeedIconText(final PLAYBACK_SPEED multiple) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Setting the text does not change visibility; showIconOnRight is what reveals the
                // label.
                mPlaySpeedTv.setText(multiple.value);

                // Removing the pending hide restarts the 3 s countdown on each change; for any
                // speed other than ONE nothing is rescheduled, so the label stays until hidden
                // elsewhere.
                if (null != mHideSpeedRunnable) {
                    //移除尚未执行的隐藏任务
                    mHandler.removeCallbacks(mHideSpeedRunnable);
                }
                //如果当前播放速度为一倍则需要延时隐藏，否则常态显示
                if (multiple.equals(PLAYBACK_SPEED.ONE)) {
                    mHandler.postDelayed(mHideSpeedRunnable, DELAYED_TIME);
                }
            }
        });
    }

    @Override
    public void showIconOnLeft(final ICON_LEFT_TYPE type) {
        // The visibility check runs on the calling thread at call time, and only the change itself
        // is posted.
        if (!isShownIconOnLeft(type)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mRootView.showOrHideViewOnLeft(type.ordinal(), true);
                }
            });
        }
    }

    @Override
    public void showIconOnRight(final ICON_RIGHT_TYPE type) {
        if (!isShownIconOnRight(type)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mRootView.showOrHideViewOnRight(type.ordinal(), true);
                }
            });
        }
    }


    //窗口是否处于拖动状态
    interface OnMoveCallback {
        /**
         * Polled by the speed label hide task; true defers the hide by another DELAYED_TIME.
         */
        boolean isMove();
    }

}
