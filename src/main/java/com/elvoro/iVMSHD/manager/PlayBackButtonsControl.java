/*
 * Wires the playback toolbar's image buttons to playback actions and lets other code show playback
 * state on those buttons. The constructor finds every button inside the toolbar container and
 * attaches all click handlers at once. Most handlers act through mWindowControl, which is only
 * assigned by setWindowControl, so that call must come before the stop, sound, full-screen,
 * capture, record or pause buttons are tapped. The fold button toggles the activity's channel
 * index instead. The zoom button is passed on to every registered OnButtonClickListener.
 */
package com.elvoro.iVMSHD.manager;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.activity.MainActivity;
import com.elvoro.iVMSHD.baseplay.BasePlay;
import com.elvoro.iVMSHD.mode.WindowStruct;

import java.util.ArrayList;

public class PlayBackButtonsControl {
    /**
     * Filled by setButtonClickListener. Only the zoom button notifies these listeners, in the
     * order they were added. Duplicates are kept, so a listener added twice is called twice.
     */
    private final ArrayList<OnButtonClickListener> mListenerList = new ArrayList<OnButtonClickListener>();
    private MainActivity mMainActivity;
    
    private RelativeLayout mPlayBackToolbarContainer;
    private ImageView mSoundFrame;
    private ImageView mPauseFrame;
    private ImageView mFoldFrame;
    private ImageView mStopAllFrame;
    private ImageView mFullScreenFrame;
    private ImageView mRecordFrame;
    private ImageView mCaptureFrame;
    private ImageView mZoomFrame;
    
    private WindowControl mWindowControl;
    
    public PlayBackButtonsControl(MainActivity mainActivity) {
        mMainActivity = mainActivity;
        findViews();
    }
    
    /**
     * Each button is looked up inside the toolbar container, so that container must be in the
     * activity's current layout. Listeners are attached here, which makes the buttons respond as
     * soon as construction ends.
     */
    private void findViews() {
        mPlayBackToolbarContainer = (RelativeLayout) mMainActivity.findViewById(R.id.playback_under_toolbar);
        mFoldFrame = (ImageView) mPlayBackToolbarContainer.findViewById(R.id.playback_fold_imageview);
        mFullScreenFrame = (ImageView) mPlayBackToolbarContainer.findViewById(R.id.playback_fullscreen_imageview);
        mSoundFrame = (ImageView) mPlayBackToolbarContainer.findViewById(R.id.playback_sound_imageview);
        mCaptureFrame = (ImageView) mPlayBackToolbarContainer.findViewById(R.id.playback_camera_imageview);
        mRecordFrame = (ImageView) mPlayBackToolbarContainer.findViewById(R.id.playback_record_imageview);
        mPauseFrame = (ImageView) mPlayBackToolbarContainer.findViewById(R.id.playback_pause_imageview);
        mStopAllFrame = (ImageView) mPlayBackToolbarContainer.findViewById(R.id.playback_stop_imageview);
        mZoomFrame = (ImageView) mPlayBackToolbarContainer.findViewById(R.id.playback_underbar_zoom_imageview);
        setViewListener();
    }
    
    /**
     * Only changes the button's selected flag; playback itself is not paused or resumed here.
     */
    public void setPauseStatus(boolean status) {
        mPauseFrame.setSelected(status);
    }
    
    public void setSoundStatus(boolean soundOn) {
        mSoundFrame.setSelected(soundOn);
    }

    
    /**
     * Chooses between the same two backgrounds the fold click handler uses; true pairs with the
     * channel list being shown.
     */
    public void upDateFoldFrameBG(boolean isShow) {
        if (isShow) {
            mFoldFrame.setBackgroundResource(R.drawable.liveview_fold_list_selector);
        } else {
            mFoldFrame.setBackgroundResource(R.drawable.liveview_unfold_list_selector);
        }
        
    }
    
    private void setViewListener() {
        
        mStopAllFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWindowControl.closeAllPlayBack();
            }
        });
        
        mSoundFrame.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Sound toggles only while the selected window's playback is playing. Turning
                // sound off first asks the window control to stop playback sound for that window,
                // then marks it off. Turning it on marks it on only when
                // requestSwitchPlayBackSound returns true, so a refused switch leaves sound off.
                if (mWindowControl.getSelectedWindow() != null
                        && mWindowControl.getSelectedWindow().getPlayBack().isPlaying()) {
                    if (mWindowControl.getSelectedWindow().getPlayBack()
                            .isSoundOn()) {
                        mWindowControl.requestStopAllPlayBackSound(mWindowControl
                                .getSelectedWindow());
                        mWindowControl.getSelectedWindow().getPlayBack().setSoundOn(false);
                    } else {
                        if (mWindowControl.requestSwitchPlayBackSound()) {
                            mWindowControl.getSelectedWindow().getPlayBack().setSoundOn(true);
                        }
                    }
                }
                
                
            }
        });
        
        mFoldFrame.setOnClickListener(new View.OnClickListener() {
            
            
            @Override
            public void onClick(View v) {
                // Flips the index visibility, then reads the new value back from the activity.
                // This keeps the screen fold status and the fold icon matched to whatever
                // foldPlayBackChannelIndex actually set.
                mMainActivity.foldPlayBackChannelIndex(!mMainActivity.isPlayBackChannelIndexShow());
                mMainActivity.setPlayBackScreenFoldStatus(mMainActivity.isPlayBackChannelIndexShow());
                if (mMainActivity.isPlayBackChannelIndexShow()) {
                    mFoldFrame.setBackgroundResource(R.drawable.liveview_fold_list_selector);
                } else {
                    mFoldFrame.setBackgroundResource(R.drawable.liveview_unfold_list_selector);
                }
                
                
            }
        });
        
        mFullScreenFrame.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The full-screen tap is ignored while no window is playing.
                if (mWindowControl.getPlayingWindowCount() > 0) {
                    mMainActivity.clickScreenButton();
                }
            }
        });
        
        mCaptureFrame.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                WindowStruct windowStruct;
                windowStruct = mWindowControl.getSelectedWindow();
                // A capture is requested only for a selected window whose status is PLAYING. Any
                // other status, or no selection, makes the tap do nothing.
                if (windowStruct != null 
                        && windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.PLAYING )  {
                    mWindowControl.requestShotPic();
                }
            }
        });
        
        mRecordFrame.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The record tap is forwarded without any window check here; the window control
                // decides what to do.
                mWindowControl.recordButtonAction();
            }
        });
        
        mPauseFrame.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                WindowStruct windowStruct;
                windowStruct = mWindowControl.getSelectedWindow();
                // Uses the same guard as capture, so pause and resume are only requested for a
                // selected window that is PLAYING.
                if (windowStruct != null 
                        && windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.PLAYING )  {
                    mWindowControl.requestSwitchPlayBackPauseResume();
                }
                
            }
        });
        mZoomFrame.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Each listener receives mZoomFrame itself, so it can tell which button was
                // tapped. The zoom button's selected state is not changed here; setZoomStatusOpen
                // does that.
                for (OnButtonClickListener listener : mListenerList) {
                    listener.onButtonClick(mZoomFrame);
                }
            }
        });
        
    }
    
    /**
     * Must be called before any button that relies on the window control is tapped.
     */
    public void setWindowControl(WindowControl windowControl) {
        mWindowControl = windowControl;
    }
    
    public void setZoomStatusOpen(boolean isOpen) {
        mZoomFrame.setSelected(isOpen);
    }
    
    public interface OnButtonClickListener {
        void onButtonClick(View buttonView);
    }
    
    /**
     * Appends to the list rather than replacing an earlier listener.
     */
    public void setButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.mListenerList.add(onButtonClickListener);
    }
    
    /**
     * Only RECORD maps to a button here; every other action is ignored.
     */
    public void setActionImageButtonSelected(BasePlay.ACTION_ENUM action, boolean isSelected) {
        switch (action) {
            case RECORD:
                mRecordFrame.setSelected(isSelected);
                break;

            default:
                break;
        }
    }

    
}
