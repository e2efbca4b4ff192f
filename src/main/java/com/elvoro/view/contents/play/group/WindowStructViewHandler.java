/*
 * Drives one cell of a video window grid. The cell's root WindowItemView holds its position,
 * selection and enlarge flags, and this handler forwards those queries to it. The handler also
 * looks up the cell's child views and shows or hides the OSD bar, the playback surfaces and the
 * add, refresh, local-play and progress overlays. Visibility changes are posted through mHandler
 * rather than applied in the caller's frame. initViews must fill the view fields before
 * initSubViewHandler builds the icon and PTZ sub-handlers from them, and initListeners needs both.
 * Playback speed, quality, scale, status and sound are stored in fields here, while record and
 * talk state are read back from the icon sub-handler.
 */
package com.elvoro.view.contents.play.group;

import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.contents.play.group.window.CustomSurfaceView;
import com.elvoro.view.contents.play.group.window.CustomTextureView;
import com.elvoro.view.contents.play.group.window.WindowItemIconDisplayView;
import com.elvoro.view.contents.play.group.window.WindowItemPlayRowView;
import com.elvoro.view.contents.play.group.window.WindowItemView;
import com.elvoro.view.contents.play.toolbar.pop.quality.QUALITY_MODE;
import com.elvoro.view.contents.play.toolbar.pop.scale.WIN_SCALE_MODE;
import com.elvoro.view.outInter.enumeration.PLAYBACK_SPEED;
import com.elvoro.view.outInter.enumeration.WINDOW_STATUS;

/**
 * Row, column, screen index, serial, rect, selection, double-click and enlarge state all live in
 * the root view and are passed straight through, so they stay consistent with the view however it
 * is changed.
 */
public class WindowStructViewHandler extends BaseViewHandler<WindowItemView> implements IWindowStructViewHandler {

    /**
     * All three stay null until their setters run. The click handlers check for null, so a click
     * before a listener is set does nothing beyond what the handler itself does, such as selecting
     * the window.
     */
    private OnWindowViewHandlerCallback.OnWindowBtnClickListener
            mOnWindowItemAddChannelListener = null,
            mOnWindowItemRefreshWindowListener = null,
            mOnWindowItemLocalPlayWindowListener = null;
    private FrameLayout mDisplayRowView;
    private LinearLayout mOsdRowView;
    private TextView mOsdTextView;
    private View mAddView, mRefreshView, mProgressBarView, mLocalPlayView;
    private CustomSurfaceView mSurfaceView;
    private CustomTextureView mTextureView;
    private WindowItemPlayRowView mWindowPlayViewRow;
    private WindowItemIconDisplayView mWindowItemIconDisplayView;
    private WindowStructDisplayIconIconViewHandler mWindowItemIconDisplayViewHandler;
    private RelativeLayout mPtzArrowContainer;
    private WindowStructPtzArrowViewHandler mWindowStructPtzArrowViewHandler;

    /**
     * Holds the pending restore task from the delayed OSD text overload, so the next OSD text call
     * can cancel it before it fires.
     */
    private Runnable mCurrWindowOSDTextRunnable = null;
    /**
     * These defaults hold until the matching setter runs. Only the scale mode setter also changes
     * a view; the other setters only record the value for the getters.
     */
    private WIN_SCALE_MODE mCurrWindowScaleMode = WIN_SCALE_MODE.DEFAULT;
    private WINDOW_STATUS mCurrWindowStatus = WINDOW_STATUS.IDLE;
    private PLAYBACK_SPEED mCurrWindowPlaySpeed = PLAYBACK_SPEED.ONE;
    private QUALITY_MODE mCurrWindowQuality = QUALITY_MODE.CLEAR;
    private boolean mCurrWindowOpenSoundState = false;
    private boolean mIsOpenEnlargeEnable = true;


    public WindowStructViewHandler(@NonNull WindowItemView view) {
        super(view);
    }

    private void setAddView(View mAddWindowItemView) {
        this.mAddView = mAddWindowItemView;
    }

    private void setDisplayRowView(FrameLayout mDisplayRowView) {
        this.mDisplayRowView = mDisplayRowView;
    }

    private void setOsdRowView(LinearLayout mOsdRowView) {
        this.mOsdRowView = mOsdRowView;
    }

    private void setOsdTextView(TextView mOsdTextView) {
        this.mOsdTextView = mOsdTextView;
    }


    private void setProgressBarView(View mProgressBarView) {
        this.mProgressBarView = mProgressBarView;
    }

    private void setRefreshView(View mRefreshView) {
        this.mRefreshView = mRefreshView;
    }

    private void setSurfaceView(CustomSurfaceView mSurfaceView) {
        this.mSurfaceView = mSurfaceView;
    }

    private void setTextureView(CustomTextureView mTextureView) {
        this.mTextureView = mTextureView;
    }

    private void setWindowPlayViewRow(WindowItemPlayRowView mWindowPlayViewRow) {
        this.mWindowPlayViewRow = mWindowPlayViewRow;
    }

    /**
     * Posted, so the reordering takes effect when mHandler runs it, not before this method
     * returns.
     */
    @Override
    public void bringToFront() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mRootView.bringToFront();

            }
        });
    }

    @Override
    public View getAddView() {
        return mAddView;
    }

    @Override
    public int getColumnIndex() {
        return mRootView.getColumnIndex();
    }

    @Override
    public String getCurrWindowOSDText() {
        // Falls back to an empty string when the layout has no OSD text view, so callers never get
        // null here.
        return mOsdTextView != null ? mOsdTextView.getText().toString() : "";
    }

    @Override
    public boolean getCurrWindowOpenSoundState() {
        return mCurrWindowOpenSoundState;
    }

    @Override
    public PLAYBACK_SPEED getCurrWindowPlaySpeed() {
        return this.mCurrWindowPlaySpeed;
    }

    @Override
    public QUALITY_MODE getCurrWindowQuality() {
        return mCurrWindowQuality;
    }

    @Override
    public boolean getCurrWindowRecordState() {
        // Record state is not stored in this class; it is true exactly when the icon sub-handler
        // shows the RECORD icon on the left. It depends on initSubViewHandler having run.
        return mWindowItemIconDisplayViewHandler.isShownIconOnLeft(IWindowStructDisplayIconViewHandler.ICON_LEFT_TYPE.RECORD);
    }

    @Override
    public WIN_SCALE_MODE getCurrWindowScaleMode() {
        return mCurrWindowScaleMode;
    }

    @Override
    public WINDOW_STATUS getCurrWindowStatus() {
        return mCurrWindowStatus;
    }

    @Override
    public boolean getCurrWindowTalkVoiceState() {
        // Talk state is derived the same way, from whether the VOICE_TALK left icon is shown.
        return mWindowItemIconDisplayViewHandler.isShownIconOnLeft(IWindowStructDisplayIconViewHandler.ICON_LEFT_TYPE.VOICE_TALK);
    }

    @Override
    public IWindowStructDisplayIconViewHandler getIconDisplayViewHandler() {
        return mWindowItemIconDisplayViewHandler;
    }

    public View getProgressBarView() {
        return mProgressBarView;
    }

    @Override
    public IWindowStructPtzArrowViewHandler getPtzArrowViewHandler() {
        return mWindowStructPtzArrowViewHandler;
    }

    @Override
    public RectF getRectF() {
        return mRootView.getRectF();
    }

    public View getRefreshView() {
        return mRefreshView;
    }

    @Override
    public int getRowIndex() {
        return mRootView.getRowIndex();
    }

    @Override
    public int getScreenIndex() {
        return mRootView.getScreenIndex();
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        // Null when the layout had no surface view with that id, so callers must check before
        // attaching a player.
        return mSurfaceView != null
                ? mSurfaceView.getHolder()
                : null;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        // The texture view's SurfaceTexture can itself be null until the texture view has been
        // laid out and its surface created.
        return mTextureView != null
                ? mTextureView.getSurfaceTexture()
                : null;
    }

    @Override
    public SurfaceView getSurfaceView() {
        return mSurfaceView != null
                ? mSurfaceView
                : null;
    }

    @Override
    public TextureView getTextureView() {
        return mTextureView != null
                ? mTextureView
                : null;
    }

    @Override
    public int getWindowSerial() {
        return mRootView.getWindowSerial();
    }

    @Override
    public void hideAddView() {
        // GONE removes the button from layout as well as from sight.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAddView.setVisibility(View.GONE);

            }
        });
    }

    @Override
    public void hideCurrWindowLocalPlayView() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLocalPlayView.setVisibility(View.GONE);

            }
        });
    }

    @Override
    public void hideCurrWindowOSDView() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mOsdRowView.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Hides both playback views and turns the play row INVISIBLE. Unlike GONE, INVISIBLE keeps the
     * row's space, so the cell's layout does not shift.
     */
    @Override
    public void hidePlayWindowView() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSurfaceView != null) {
                    mSurfaceView.setVisibility(View.GONE);

                }
                if (mTextureView != null) {
                    synchronized (this) {
                        if (mWindowPlayViewRow != null) {
                            // Removing and re-adding the texture view moves it to the end of the
                            // row's child list, so it draws above children added before it.
                            mWindowPlayViewRow.removeView(mTextureView);
                            mWindowPlayViewRow.addView(mTextureView);
                        }
                    }
                    mTextureView.setVisibility(View.GONE);
                }
                if (mWindowPlayViewRow != null) {
                    mWindowPlayViewRow.setVisibility(View.INVISIBLE);
                }
                // Scale animation is turned back on once nothing is playing. This pairs with
                // showPlayWindowView, which turns it off only for the SurfaceView case.
                mRootView.setAnimatorScaleEnable(true);
            }
        });
    }

    @Override
    public void hideProgressBarView() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressBarView.setVisibility(View.GONE);

            }
        });
    }

    @Override
    public void hideRefreshView() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mRefreshView.setVisibility(View.GONE);

            }
        });
    }

    @Override
    protected void initDefaultData() {
        // Only the window whose serial is 0 starts selected, so a freshly built grid has exactly
        // one highlighted cell, assuming serials are unique.
        if (getWindowSerial() == 0) {
            mRootView.setCurrentWindowItemSelected();
        }
    }

    @Override
    protected void initListeners() {
        // This local shadows the field but holds the same view. The add and refresh clicks select
        // this window before notifying their listener, so the listener sees it as current.
        final View mAddView = getAddView();
        if (mAddView != null) {
            mAddView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRootView.setCurrentWindowItemSelected();
                    if (mOnWindowItemAddChannelListener != null) {
                        mOnWindowItemAddChannelListener.onWindowBtnClick(WindowStructViewHandler.this);
                    }
                }
            });
        }
        final View mRefreshView = getRefreshView();
        if (mRefreshView != null) {
            mRefreshView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRootView.setCurrentWindowItemSelected();
                    if (mOnWindowItemRefreshWindowListener != null) {
                        mOnWindowItemRefreshWindowListener.onWindowBtnClick(WindowStructViewHandler.this);
                    }
                }
            });
        }
        // The local-play click does not select the window first. Also, mLocalPlayView must be set
        // before this runs, or it gets no click listener at all.
        if (mLocalPlayView != null) {
            mLocalPlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnWindowItemLocalPlayWindowListener != null) {
                        mOnWindowItemLocalPlayWindowListener.onWindowBtnClick(WindowStructViewHandler.this);
                    }
                }
            });

        }
        // Each selection change recolours the OSD row, the OSD text and the display row together.
        // This relies on initViews having found all three views.
        mRootView.setOnWindowSelectedListener(new WindowItemView.OnWindowSelectedListener() {
            @Override
            public void onWindowSelected(WindowItemView view, boolean isSelect) {
                mOsdRowView.setBackgroundResource(isSelect
                        ? R.color.window_osd_selected_bg
                        : R.color.window_osd_unselected_bg);
                int selectColor = getResources().getColor(R.color.window_osd_selected_text_bg);
                int unselectColor = getResources().getColor(R.color.window_osd_unselected_text_bg);
                mOsdTextView.setTextColor(isSelect
                        ? selectColor
                        : unselectColor);
                mDisplayRowView.setBackgroundResource(isSelect
                        ? R.color.window_selected_bg
                        : R.color.window_unselected_bg);
            }
        });

        // Lets the icon sub-handler ask the root view whether the window is being dragged, without
        // holding a reference to it.
        mWindowItemIconDisplayViewHandler.setOnMoveCallback(new WindowStructDisplayIconIconViewHandler.OnMoveCallback() {
            @Override
            public boolean isMove() {
                return mRootView.isMove();
            }
        });
    }

    @Override
    protected void initSubViewHandler() {
        // Both sub-handlers wrap views found in initViews, so these fields are null if this runs
        // first.
        mWindowItemIconDisplayViewHandler = createSubViewHandler(WindowStructDisplayIconIconViewHandler.class, mWindowItemIconDisplayView);
        mWindowStructPtzArrowViewHandler = createSubViewHandler(WindowStructPtzArrowViewHandler.class, mPtzArrowContainer);


    }

    @Override
    protected void initViews() {
        // Each cast assumes the view type declared in the layout for that id. A mismatch throws
        // ClassCastException here, during setup.
        setDisplayRowView((FrameLayout) findViewById(R.id.window_item_display));
        setOsdRowView((LinearLayout) findViewById(R.id.window_item_osd));
        setOsdTextView((TextView) findViewById(R.id.window_item_osd_tv));
        setWindowPlayViewRow((WindowItemPlayRowView) findViewById(R.id.window_play_view_row));
        setSurfaceView((CustomSurfaceView) findViewById(R.id.surface));
        setTextureView((CustomTextureView) findViewById(R.id.texture));
        // Cast to ImageView only to check the type; the field stores it as a plain View.
        setAddView((ImageView) findViewById(R.id.window_add_channel_image));
        setRefreshView((ImageView) findViewById(R.id.window_refresh_channel_image));
        setProgressBarView(findViewById(R.id.window_progressbar));
        setLocalPlayView(findViewById(R.id.window_play_image));
        mWindowItemIconDisplayView = (WindowItemIconDisplayView) findViewById(R.id.window_item_icon_display_view);
        mPtzArrowContainer = (RelativeLayout) findViewById(R.id.window_ptz_arrow_all_container);
    }

    @Override
    public boolean isOnDoubleClickEnable() {
        return mRootView.isDoubleClickEnable();
    }

    @Override
    public boolean isOpenEnlarge() {
        return mRootView.isOpenEnlarge();
    }

    @Override
    public boolean isProgressBarViewShown() {
        // View.isShown is true only while the view and all of its ancestors are visible. Because
        // the show and hide calls post their change, this can still return the old value just
        // after such a call.
        return mProgressBarView.isShown();
    }

    @Override
    public boolean isRefreshViewShown() {
        return mRefreshView.isShown();
    }

    @Override
    public boolean isViewReplaced() {
        return mRootView.isViewReplaced();
    }

    @Override
    public boolean isViewSelected() {
        return mRootView.isViewSelected();
    }

    @Override
    public void selectedCurrentWindowItem() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mRootView.setCurrentWindowItemSelected();

            }
        });
    }

    /**
     * 设置当前窗口的OSD文字,延时后恢复为 recoverText
     *
     * @param text : 显示的文字
     */
    @Override
    public void setCurrWindowOSDText(final String text, final String recoverText, long delayMillis) {
        //--- 清空待执行的恢复任务
        if (mCurrWindowOSDTextRunnable != null) {
            // Cancels any restore still pending from an earlier call so it cannot overwrite the
            // new text. Example: a call with a 3000 ms delay, then another 1000 ms later, leaves
            // the second text showing until 3000 ms after that second call.
            mOsdTextView.removeCallbacks(mCurrWindowOSDTextRunnable);
            mCurrWindowOSDTextRunnable = null;
        }

        //--- delayMillis 后恢复文字
        mCurrWindowOSDTextRunnable = new Runnable() {
            @Override
            public void run() {
                if (mOsdTextView != null) {
                    // The null check repeats because the task runs later, after delayMillis.
                    mOsdTextView.setText(recoverText);
                }
            }
        };
        if (mOsdTextView != null) {
            // Setting the text and the delayed restore both go through the same view's message
            // queue. The set is queued first, so even with a delay of 0 the restore runs after it.
            mOsdTextView.post(new Runnable() {
                @Override
                public void run() {
                    mOsdTextView.setText(text);
                }
            });
            // If the text view is null, the restore task is still stored but never posted, and
            // nothing happens.
            mOsdTextView.postDelayed(
                    mCurrWindowOSDTextRunnable,
                    delayMillis);
        }
    }

    @Override
    public void setCurrWindowOSDText(final String text) {
        // This overload also cancels a pending restore, so text set here is not replaced later by
        // an earlier delayed call's recoverText.
        if (mCurrWindowOSDTextRunnable != null) {
            mOsdTextView.removeCallbacks(mCurrWindowOSDTextRunnable);
            mCurrWindowOSDTextRunnable = null;
        }
        if (mOsdTextView != null) {
            mOsdTextView.post(new Runnable() {
                @Override
                public void run() {
                    mOsdTextView.setText(text);
                }
            });
        }
    }

    @Override
    public void setCurrWindowOpenSoundState(boolean mCurrWindowOpenSoundState) {
        // Only records the flag; no audio or icon state is changed here.
        this.mCurrWindowOpenSoundState = mCurrWindowOpenSoundState;
    }

    @Override
    public void setCurrWindowPlaySpeed(PLAYBACK_SPEED playSpeed) {
        this.mCurrWindowPlaySpeed = playSpeed;
    }

    @Override
    public void setCurrWindowQuality(QUALITY_MODE quality) {
        mCurrWindowQuality = quality;
    }

    @Override
    public void setCurrWindowScaleMode(WIN_SCALE_MODE mode) {
        // The mode is stored even when the play row is missing, so the getter still returns the
        // mode last requested.
        mCurrWindowScaleMode = mode;
        //1.Play View
        if (mWindowPlayViewRow != null) {
            // The row takes the mode's scale factor, and requestLayout makes it measure again so
            // the new scale is applied on the next layout pass.
            mWindowPlayViewRow.setWindowScale(mode.getScale());
            mWindowPlayViewRow.requestLayout();
        }

    }

    @Override
    public void setCurrWindowStatus(WINDOW_STATUS status) {
        mCurrWindowStatus = status;
    }

    /**
     * Unlike the other setters this one is public, but it must still run before initListeners for
     * the view to get its click handler.
     */
    public void setLocalPlayView(View localPlayView) {
        this.mLocalPlayView = localPlayView;
    }

    @Override
    public void setOnDoubleClickEnable(boolean enable) {
        // Stored on the root view, which reports the value back through isOnDoubleClickEnable.
        mRootView.setOnDoubleClickEnable(enable);
    }

    @Override
    public void setOnWindowItemAddChannelListener(OnWindowViewHandlerCallback.OnWindowBtnClickListener listener) {
        mOnWindowItemAddChannelListener = listener;
    }

    @Override
    public void setOnWindowItemLocalPlayWindowListener(OnWindowViewHandlerCallback.OnWindowBtnClickListener listener) {
        mOnWindowItemLocalPlayWindowListener = listener;
    }

    @Override
    public void setOnWindowItemRefreshWindowListener(OnWindowViewHandlerCallback.OnWindowBtnClickListener listener) {
        mOnWindowItemRefreshWindowListener = listener;
    }


    @Override
    public void setOpenEnlargeEnable(boolean enable) {
        // Stored on the root view; isOpenEnlarge reads the root view's state.
        mRootView.setOpenEnlargeEnable(enable);
    }

    @Override
    public void showAddView() {
        // Posted like the other show calls; the button appears when mHandler runs the task.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAddView.setVisibility(View.VISIBLE);

            }
        });
    }

    @Override
    public void showCurrWindowLocalPlayView() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLocalPlayView.setVisibility(View.VISIBLE);

            }
        });
    }

    @Override
    public void showCurrWindowOSDView() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Shows the whole OSD row. The text inside it is controlled separately by
                // setCurrWindowOSDText.
                mOsdRowView.setVisibility(View.VISIBLE);

            }
        });
    }

    @Override
    public void showPlayWindowView(final PLAY_VIEW_TYPE playViewType) {
        // The play row becomes visible for any type, but only the requested child is shown. The
        // other child keeps whatever visibility it had, and an unknown type leaves both children
        // unchanged.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWindowPlayViewRow != null) {
                    mWindowPlayViewRow.setVisibility(View.VISIBLE);
                    switch (playViewType) {
                        case SurfaceView:
                            if (mSurfaceView != null) {
                                mSurfaceView.setVisibility(View.VISIBLE);
                                // The SurfaceView branch turns the root's scale animation off; the
                                // TextureView branch turns it on.
                                mRootView.setAnimatorScaleEnable(false);
                            }
                            break;
                        case TextureView:
                            if (mTextureView != null) {
                                synchronized (this) {
                                    if (mWindowPlayViewRow != null) {
                                        // Moves the texture view to the end of the child list
                                        // before showing it, which puts it at the top of the
                                        // drawing order, as in hidePlayWindowView.
                                        mWindowPlayViewRow.removeView(mTextureView);
                                        mWindowPlayViewRow.addView(mTextureView);
                                    }
                                }
                                mTextureView.setVisibility(View.VISIBLE);
                                mRootView.setAnimatorScaleEnable(true);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void showProgressBarView() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The spinner and the refresh button are shown and hidden independently; nothing
                // here hides one when the other appears.
                mProgressBarView.setVisibility(View.VISIBLE);

            }
        });
    }

    @Override
    public void showRefreshView() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Shows the refresh button, whose click (set up in initListeners) selects this
                // window and notifies the refresh listener.
                mRefreshView.setVisibility(View.VISIBLE);

            }
        });
    }


}
