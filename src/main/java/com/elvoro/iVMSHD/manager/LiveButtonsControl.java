/*
 * Wires the live-view toolbar's image buttons to actions and keeps their selected, enabled and
 * background states in step with playback. The constructor looks up each button inside the toolbar
 * container and attaches click handlers. Some handlers act directly through the WindowControl
 * given by setWindowControl or through MainActivity. Fold, full-screen, quality, alarm and zoom
 * clicks are forwarded to every registered OnButtonClickListener. The public setters only change
 * how buttons look and never run their actions. The WindowControl must be set before any button
 * that uses it is clicked.
 */
package com.elvoro.iVMSHD.manager;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.activity.MainActivity;
import com.elvoro.iVMSHD.baseplay.BasePlay;
import com.elvoro.iVMSHD.device.ChannelInfo4500;
import com.elvoro.iVMSHD.mode.WindowStruct;

import java.util.ArrayList;

public class LiveButtonsControl
{
	private final static String TAG = "LiveButtonsControl";
	private MainActivity mMainActivity;
	private ImageView mFoldFrame;
	private ImageView mCaptureFrame;
	private ImageView mRecordFrame;
	private ImageView mSoundFrame;
	private ImageView mPTZFrame;
	private ImageView mFavoriteFrame;
	private ImageView mFullScreenFrame;
	private ImageView mStopAllFrame;
	private ImageView mQualityFrame;
	private ImageView mAlarmFrame;
	private ImageView mTwoWayTalkFrame;
	private ImageView mZoomFrame;
	private WindowControl mWindowControl;
	private RelativeLayout mLiveToolbarContainer;
	
	int mLoginedId;
	int mChannel;
	
	/**
	 * Listeners are called in the order they were added. The list does not reject duplicates, so a
	 * listener added twice is called twice per click.
	 */
	private final ArrayList<OnButtonClickListener> mListenerList = new ArrayList<OnButtonClickListener>();
	
	/**
	 * Receives the view of the clicked button, which is the fold, full-screen, quality, alarm or
	 * zoom button.
	 */
	public static interface OnButtonClickListener
	{
		public void onButtonClick(View view);
	}
	
	public LiveButtonsControl(MainActivity activity)
	{
		mMainActivity = activity;
		
		mListenerList.clear();
		
		findView();
	}
	
	/**
	 * The activity's layout must already hold the toolbar container, because every button is
	 * looked up inside it. Click handlers are attached only after all buttons are found.
	 */
	private void findView()
	{
		mLiveToolbarContainer = (RelativeLayout) mMainActivity.findViewById(R.id.live_under_toolbar);
		mFoldFrame = (ImageView) mLiveToolbarContainer.findViewById(R.id.liveview_fold_imageview);
		mCaptureFrame = (ImageView) mLiveToolbarContainer.findViewById(R.id.liveview_camera_imageview);
		mRecordFrame = (ImageView) mLiveToolbarContainer.findViewById(R.id.liveview_record_imageview);
		mSoundFrame = (ImageView) mLiveToolbarContainer.findViewById(R.id.liveview_sound_imageview);
		mPTZFrame = (ImageView) mLiveToolbarContainer.findViewById(R.id.liveview_ptz_imageview);
		mFavoriteFrame = (ImageView) mLiveToolbarContainer.findViewById(R.id.liveview_bookmark_imageview);
		mFullScreenFrame = (ImageView) mLiveToolbarContainer.findViewById(R.id.liveview_fullscreen_imageview);
		mStopAllFrame = (ImageView) mLiveToolbarContainer.findViewById(R.id.liveview_stop_imageview);
		mQualityFrame = (ImageView) mLiveToolbarContainer.findViewById(R.id.liveview_quality_imageview);
		mTwoWayTalkFrame = (ImageView) mLiveToolbarContainer.findViewById(R.id.liveview_twowaytalk_imageview);
		mAlarmFrame = (ImageView) mLiveToolbarContainer.findViewById(R.id.liveview_alarm_imageview);
		mZoomFrame = (ImageView) mLiveToolbarContainer.findViewById(R.id.liveview_underbar_zoom);
		
		setViewListener();
	}
	
	public void setWindowControl(WindowControl control)
	{
		mWindowControl = control;
	}
	
	public void setSoundStatusOpen(boolean isOpen)
	{
		mSoundFrame.setSelected(isOpen);
	}
	
	public void setSoundEnable(boolean enable)
	{
		mSoundFrame.setEnabled(enable);
	}
	
	public void setZoomStatusOpen(boolean isOpen)
	{
		mZoomFrame.setSelected(isOpen);
	}
	
	public void setTwoWayVoiceOpen(boolean isOpen)
	{
		mTwoWayTalkFrame.setSelected(isOpen);
	}
	
	public void setPTZStatus(boolean isOpen)
	{
		mPTZFrame.setSelected(isOpen);
	}
	
	/**
	 * Only swaps the fold button's background between the fold and unfold selectors; it does not
	 * show or hide the channel bar itself.
	 */
	public void setChannelShow(boolean isShow)
	{
		if (isShow)
		{
			mFoldFrame.setBackgroundResource(R.drawable.liveview_fold_list_selector);
		}
		else
		{
			mFoldFrame.setBackgroundResource(R.drawable.liveview_unfold_list_selector);
		}
	}
	
	private void setViewListener()
	{
		mFoldFrame.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Listeners run before the icon is chosen, so the activity's channel-index flag
				// read below already reflects anything they changed.
				for (OnButtonClickListener listener : mListenerList)
				{
					listener.onButtonClick(mFoldFrame);
				}
				
				if (mMainActivity.isLiveViewChannelIndexShow())
				{
					mFoldFrame.setBackgroundResource(R.drawable.liveview_fold_list_selector);
				}
				else
				{
					mFoldFrame.setBackgroundResource(R.drawable.liveview_unfold_list_selector);
				}
			}
		});
		
		mFavoriteFrame.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				mMainActivity.startFavoriteActivity(v);
				
			}
		});
		
		mPTZFrame.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The button's selected state is treated as whether PTZ is open, so it must be
				// kept in step through setPTZStatus.
				if (mPTZFrame.isSelected())
				{
					ScreenStatusControl.OneScreenStatus screen = mMainActivity.getScreenStatusControl().getLiveViewTopScreenStatus();
					// Restores the channel bar to the visibility remembered when PTZ was opened.
					mMainActivity.setLiveScreenIsShowChannelBarStatus(screen.isNeedShowChannelIfHidePTZ());
					setChannelShow(screen.isShowChannelBar());
					mMainActivity.setLiveScreenIsShowPTZ(false);
					mMainActivity.hidePTZ();
					setPTZStatus(false);
				}
				else
				{
					ScreenStatusControl.OneScreenStatus screen = mMainActivity.getScreenStatusControl().getLiveViewTopScreenStatus();
					// Remembers whether the channel bar was visible so closing PTZ can bring it
					// back, then hides the bar while PTZ is shown.
					mMainActivity.setLiveScreenNeedShowChannelBarWhenHidePTZ(screen.isShowChannelBar());
					mMainActivity.setLiveScreenIsShowChannelBarStatus(false);
					mMainActivity.setLiveScreenIsShowPTZ(true);
					mMainActivity.showPTZ();
					setChannelShow(screen.isShowChannelBar());
					setPTZStatus(true);
				}
			}
		});
		mCaptureFrame.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				WindowStruct struct = mWindowControl.getSelectedWindow();
				// A capture is requested only for a selected window whose status is PLAYING;
				// otherwise the click is ignored.
				if (struct == null || struct.getWindowStatus() != WindowStruct.WindowStatusEnum.PLAYING)
				{
					return;
				}
				
				mWindowControl.requestShotPic();
			}
		});
		
		mRecordFrame.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Unlike capture, this handler checks no window state before delegating to
				// WindowControl.
				mWindowControl.recordButtonAction();
			}
		});
		
		mSoundFrame.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Nothing happens when no window is selected. Sound is only toggled while it
				// plays. Turning sound off stops it on all live windows, while turning it on opens
				// it only for the selected window.
				WindowStruct selected = mWindowControl.getSelectedWindow();
				if (selected != null && selected.getRealPlay().isPlaying())
				{
					if (mWindowControl.getSelectedWindow().getRealPlay().isSoundOn())
					{
						mWindowControl.requestStopAllLiveSound();
						mWindowControl.getSelectedWindow().getRealPlay().setSoundOn(false);
					}
					else
					{
						mWindowControl.requestOpenSelectedWindowSound();
						mWindowControl.getSelectedWindow().getRealPlay().setSoundOn(true);
					}
				}
			}
		});
		
		mFullScreenFrame.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The click is forwarded only while at least one window is playing. With zero
				// playing windows, listeners are not told.
				int windowCount = mWindowControl.getPlayingWindowCount();
				if (windowCount <= 0)
				{
					return;
				}
				
				for (OnButtonClickListener listener : mListenerList)
				{
					listener.onButtonClick(mFullScreenFrame);
				}
			}
		});
		
		mStopAllFrame.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Acts on all windows at once, with no selected-window check.
				mWindowControl.closeAllLive();
			}
		});
		
		mQualityFrame.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				for (OnButtonClickListener listener : mListenerList)
				{
					listener.onButtonClick(mQualityFrame);
				}
			}
		});
		
		mTwoWayTalkFrame.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				WindowStruct struct;
				
				// The selected window is checked for null before it is used on either path.
				// Opening talk also requires channel info and active playback.
				struct = mWindowControl.getSelectedWindow();
				if (struct != null && struct.isVoiceTalking())
				{
					mWindowControl.requestCloseTwoWayTalk();
				}
				else
				{
					struct = mWindowControl.getSelectedWindow();
					if (struct != null)
					{
						// The cast requires the window's channel info to be a ChannelInfo4500; any
						// other type throws ClassCastException.
						ChannelInfo4500 channelInfo = (ChannelInfo4500) struct.getCurrentChannelInfo();
						if (channelInfo != null && struct.getRealPlay().isPlaying())
						{
							mWindowControl.requestOpenTwoWayTalk(channelInfo, mWindowControl.getSelectedWindow());
						}
					}
				}
			}
		});
		
		mAlarmFrame.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				for (OnButtonClickListener listener : mListenerList)
				{
					listener.onButtonClick(mAlarmFrame);
				}
			}
		});
		
		mZoomFrame.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				for (OnButtonClickListener listener : mListenerList)
				{
					listener.onButtonClick(mZoomFrame);
				}
			}
		});
	}
	
	/**
	 * Appends rather than replaces, so several listeners can receive the same click.
	 */
	public void setButtonClickListener(OnButtonClickListener listener)
	{
		mListenerList.add(listener);
	}
	
	public ImageView getFavoriteImageView()
	{
		return mFavoriteFrame;
	}
	
	/**
	 * Only RECORD changes a button's selected state; every other action is ignored.
	 */
	public void setActionImageButtonSelected(BasePlay.ACTION_ENUM action, boolean isSelected)
	{
		switch (action)
		{
		case RECORD:
			mRecordFrame.setSelected(isSelected);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Handles alarm, PTZ, quality, voice talk and sound. SOUND has the same effect as
	 * setSoundEnable, and any other action leaves every button unchanged.
	 */
	public void setActionImageButtonEnable(BasePlay.ACTION_ENUM action, boolean enabled)
	{
		switch (action)
		{
		case ALARM:
			mAlarmFrame.setEnabled(enabled);
			break;
		case PTZ:
			mPTZFrame.setEnabled(enabled);
			break;
		case QUALITY:
			mQualityFrame.setEnabled(enabled);
			break;
		case VOICE_TALK:
			mTwoWayTalkFrame.setEnabled(enabled);
			break;
		case SOUND:
			mSoundFrame.setEnabled(enabled);
			break;
		default:
			break;
		}
	}
}
