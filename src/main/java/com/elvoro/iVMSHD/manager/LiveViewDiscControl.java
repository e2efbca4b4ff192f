/*
 * Drives the round control disc shown over full-screen live view. It finds the disc and its button
 * views in the activity layout, maps each touch to a button by its angle around the central
 * full-screen image, and passes the chosen action to MainActivity or WindowControl. A touch
 * listener on the disc tells a tap apart from a drag or a long press. A tap runs the button found
 * at ACTION_DOWN, while dragging or holding enlarges the disc and lets it be moved until release.
 * The disc has two faces, the ring of live tools and the ring of stream-quality choices, and
 * showQualityButtons switches between them. setWindowControl must be called before show, before
 * any touch and before any quality action, since all of these read the selected window from it.
 */
package com.elvoro.iVMSHD.manager;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.activity.MainActivity;
import com.elvoro.iVMSHD.app.CustomApplication;
import com.elvoro.iVMSHD.baseplay.BasePlay;
import com.elvoro.iVMSHD.component.CustomPTZComponent2;
import com.elvoro.iVMSHD.device.ChannelInfo4500;
import com.elvoro.iVMSHD.mode.WindowStruct;
import com.elvoro.iVMSHD.util.CustomLog;

import java.util.ArrayList;

public class LiveViewDiscControl {
	private final static String TAG = "LiveViewDiscControl";
	
	/**
	 * The ring is split into SPLIT_NUM equal sectors, so UNIT_ARC is 45 degrees and button i is
	 * centred at i * 45 degrees on findButton's angle scale.
	 */
	private final static int SPLIT_NUM = 8;
	private final static float UNIT_ARC = (float)360 / SPLIT_NUM;
	private final static int SELECTED_INIT_ROTATION = 90;
	/**
	 * Milliseconds a finger must stay down, with no release and no drag, before the disc expands
	 * as a long press.
	 */
	private final static int LONG_CLICK_TIME = 500;
	/**
	 * Half-width of the angle band that counts as a hit on a ring button. With 45-degree spacing
	 * each band spans 40 degrees and leaves a dead gap between neighbours: for example 20 to 25
	 * degrees selects nothing.
	 */
	private final static int LIVE_BUTTON_SPACE_ARC = 20;
	
	private MainActivity mMainActivity;
	private RelativeLayout mComponentContent; // live control button
	private RelativeLayout mToolFrame;
    private FrameLayout mQualityFrame;
	private LiveViewDiscOnTouchListener mDiscTouchListener;
	/**
	 * Allowed overshoot past the screen edges while dragging; zero keeps the disc fully on screen.
	 */
	private int mOffSpace = 0;
	private int mScreenWidth;
	private int mScreenHeight;
	/**
	 * Extra width and height added to the disc content while it is expanded for dragging.
	 */
	private int mDiscZoomInSize;
	
	private ImageView mFullScreenImage;
	private ImageView mCameraImage;
	private ImageView mRecordImage;
	private ImageView mTwoWayTalkImage;
	private ImageView mSelectorImage;
	private ImageView mStopPlayImage;
	private ImageView mQualityImage;
	private ImageView mEnlargementImage;
	private ImageView mSoundImage;

	private ImageView mAlarmImage;
	
	private float mComponentWidth;
	
	private CustomPTZComponent2 mLiveViewDisc;
	
	private int mLastX;
	private int mLastY;
	
	private RelativeLayout mFullscreenDiscFrame;
	
	private boolean mIsQualityButtonShow = false;
	private ImageView mCancleQualityImageView;
	private TextView mQualityClearImageView;
	private TextView mQualityBalanceImageView;
	private TextView mQualityFluentImageView;
	private TextView mQualityCustomImageView;
	
	private WindowControl mWindowControl;
	/**
	 * Count of ACTION_DOWN events whose LongPressRunnable has not run yet; only the runnable that
	 * brings it back to zero may expand the disc.
	 */
	private int mTouchCount = 0;
	/**
	 * Set by release, by cancel or by a real move, so that a pending long press does nothing.
	 */
	private boolean mIsCancelLongTouch = false;
	/**
	 * True while the current touch is still a tap; cleared once the gesture becomes a drag or a
	 * long press.
	 */
	private boolean mClickMode = true;
	/**
	 * Button under the finger at ACTION_DOWN, run on release if the gesture stayed a tap.
	 */
	private View mClickImageButton;
	
	private ArrayList<View> mControlChildList = new ArrayList<View>();
	private ArrayList<View> mQualityControlChildList = new ArrayList<View>();
	
	public LiveViewDiscControl(MainActivity activity)
	{
		mMainActivity = activity;
		mDiscZoomInSize = (int)activity.getResources().getDimension(R.dimen.live_fullscreen_zoom_in_size);
		
		CustomApplication application = (CustomApplication)mMainActivity.getApplicationContext();
		mScreenWidth = application.getScreenWidth();
		mScreenHeight = application.getScreenHeight();
		
		mComponentWidth = (int)application.getResources().getDimension(R.dimen.live_fullscreen_ptzdisc_width);
		
		mFullscreenDiscFrame = (RelativeLayout)mMainActivity.findViewById(R.id.liveview_fullscreen_disc_frame);
		mDiscTouchListener = new LiveViewDiscOnTouchListener();
		mLiveViewDisc = (CustomPTZComponent2)mMainActivity.findViewById(R.id.liveview_fullscreen_disc);
		mLiveViewDisc.setOnTouchListener(mDiscTouchListener);
		
		int margin = (int)mMainActivity.getResources().getDimension(R.dimen.live_fullscreen_disc_bottom_margin);
		
		// place the disc in the bottom-right corner
		RelativeLayout.LayoutParams tempParams = (RelativeLayout.LayoutParams)mLiveViewDisc.getLayoutParams();
		// The margins put the disc's right and bottom edges margin pixels from the screen edges.
		// For example, screen width 1920, disc width 300 and margin 40 give leftMargin 1580. The
		// top margin also uses mComponentWidth, so the disc is treated as square.
		tempParams.leftMargin = (int)(mScreenWidth - mComponentWidth - margin);
		tempParams.topMargin =  (int)(mScreenHeight - mComponentWidth - margin);
		
		findViewAndSetListener(activity);
	}
	
	public void hide()
	{
		mFullscreenDiscFrame.setVisibility(View.GONE);
	}
	
	public void show()
	{
		mFullscreenDiscFrame.setVisibility(View.VISIBLE);
		
		// Reopens the quality ring only if it was the open face before hiding and the selected
		// window is still playing. Otherwise the tool ring is shown, which also clears the
		// selector highlight.
		if(mWindowControl.getSelectedWindow().getRealPlay().isPlaying() && isQualityButtonShow())
		{
			showQualityButtons(true);
		}
		else
		{
			showQualityButtons(false);
		}
	}
	
	public void setWindowControl(WindowControl windowControl)
	{
		mWindowControl = windowControl;
	}
	
	public void setTwoVoiceStatus(boolean isClicked)
	{
		mTwoWayTalkImage.setSelected(isClicked);
	}
	
	public void setAlarmStatus(boolean isClicked)
	{
		mAlarmImage.setSelected(isClicked);
	}
	
	public void setSoundStatus(boolean isSelected)
	{
		mSoundImage.setSelected(isSelected);
	}

	public void setSoundEnable(boolean isEnable)
	{
		mSoundImage.setEnabled(isEnable);
	}

	public void setZoomStatus(boolean isClicked)
	{
	    mEnlargementImage.setSelected(isClicked);
	}
    
	/**
	 * Zoom state is read back from the enlargement button's selected flag rather than kept in a
	 * separate field.
	 */
	public boolean isZoom()
	{
		return mEnlargementImage.isSelected();
	}
	
	private void findViewAndSetListener(Activity activity)
	{
		// Both lists are cleared first so that repeated calls do not add the same views twice.
		mControlChildList.clear();
		mQualityControlChildList.clear();
		mComponentContent = (RelativeLayout)activity.findViewById(R.id.full_live_disc);
		
		mToolFrame = (RelativeLayout)activity.findViewById(R.id.liveview_disc_livetool_frame);
		mFullScreenImage = (ImageView)activity.findViewById(R.id.id_disc_fullscreen);
		mCameraImage = (ImageView)activity.findViewById(R.id.id_disc_camera);
		mRecordImage = (ImageView)activity.findViewById(R.id.id_disc_record);
		mQualityImage = (ImageView)activity.findViewById(R.id.live_quality_imageview);
		mTwoWayTalkImage = (ImageView)activity.findViewById(R.id.id_disc_twowaytalk);
		mStopPlayImage = (ImageView)activity.findViewById(R.id.stop_play_imageview);
		mSelectorImage = (ImageView)activity.findViewById(R.id.id_disc_selected);
		mSoundImage = (ImageView)activity.findViewById(R.id.liveview_disc_sound_imageview);
		mAlarmImage = (ImageView)activity.findViewById(R.id.liveview_disc_alarm_imageview);
		mEnlargementImage = (ImageView)activity.findViewById(R.id.liveview_disc_enlargement_imageview);
		
		mControlChildList.add(mFullScreenImage);
		mControlChildList.add(mCameraImage);
		mControlChildList.add(mRecordImage);
		mControlChildList.add(mQualityImage);
		mControlChildList.add(mTwoWayTalkImage);
		mControlChildList.add(mStopPlayImage);
		mControlChildList.add(mSoundImage);
        mControlChildList.add(mAlarmImage);
        mControlChildList.add(mEnlargementImage);
		
		mQualityFrame = (FrameLayout)activity.findViewById(R.id.liveview_disc_quality_frame);
		mCancleQualityImageView = (ImageView)activity.findViewById(R.id.cancle_quality_disc);
		mQualityClearImageView = (TextView)activity.findViewById(R.id.quality_clear_disc_imageview);
		mQualityBalanceImageView = (TextView)activity.findViewById(R.id.quality_balance_disc_imageview);
		mQualityFluentImageView = (TextView)activity.findViewById(R.id.quality_fluent_disc_imageview);
		mQualityCustomImageView = (TextView)activity.findViewById(R.id.quality_custom_disc_imageview);
		
		// Only the views in this list are hit-tested while the quality ring is shown, in this
		// order, and the first one that contains the touch wins.
		mQualityControlChildList.add(mCancleQualityImageView);
		mQualityControlChildList.add(mQualityClearImageView);
		mQualityControlChildList.add(mQualityBalanceImageView);
		mQualityControlChildList.add(mQualityFluentImageView);
		mQualityControlChildList.add(mQualityCustomImageView);
	}
	
	/**
	 * Switches the disc face and records it in mIsQualityButtonShow so that show can restore it.
	 * On the quality face the central full-screen image is replaced by the cancel button and the
	 * selector points at the channel's current level. On the tool face the selector highlight is
	 * cleared.
	 */
	private void showQualityButtons(boolean isShow)
	{
		setQualityButtonShow(isShow);
		
		if (isShow) 
		{
			mToolFrame.setVisibility(View.GONE);
			mQualityFrame.setVisibility(View.VISIBLE);
			mFullScreenImage.setVisibility(View.GONE);
			mCancleQualityImageView.setVisibility(View.VISIBLE);
			
			showInitialSelectedImage();
		} 
		else 
		{
			mToolFrame.setVisibility(View.VISIBLE);
			mQualityFrame.setVisibility(View.GONE);
			mFullScreenImage.setVisibility(View.VISIBLE);
			mCancleQualityImageView.setVisibility(View.GONE);
			
			mSelectorImage.setSelected(false);
		}
	}
	
	/**
	 * Colours the four quality labels from the selected channel. For channel type 2 only the clear
	 * label gets 0xffc0c0c0 and the other three get 0xff606060. For other channels every label
	 * starts at 0xffc0c0c0, and balance, fluent and custom switch to 0xff606060 when the ability
	 * info does not report support. Only text colour changes; the enabled state that findButton
	 * checks is left alone.
	 */
	private void enabledQualityButton()
	{
		ChannelInfo4500 channelInfo4500 = (ChannelInfo4500)mWindowControl.getSelectedWindow().getCurrentChannelInfo();
		if (2 == channelInfo4500.getChannelType()) 
		{
			mQualityClearImageView.setTextColor(0xffc0c0c0);
			mQualityBalanceImageView.setTextColor(0xff606060);
			mQualityFluentImageView.setTextColor(0xff606060);
			mQualityCustomImageView.setTextColor(0xff606060);
		}
		else
		{
			mQualityClearImageView.setTextColor(0xffc0c0c0);
			mQualityBalanceImageView.setTextColor(0xffc0c0c0);
			mQualityFluentImageView.setTextColor(0xffc0c0c0);
			mQualityCustomImageView.setTextColor(0xffc0c0c0);

			if (!channelInfo4500.getAbilityAndStreamInfo().isAbilitySupportBalance()) {
				mQualityBalanceImageView.setTextColor(0xff606060);
			}
			if (!channelInfo4500.getAbilityAndStreamInfo().isAbilitySupportFluent()) {
				mQualityFluentImageView.setTextColor(0xff606060);
			}
			if (!channelInfo4500.getAbilityAndStreamInfo().isAbilitySupportCustom()) {
				mQualityCustomImageView.setTextColor(0xff606060);
			}

		}
	}
	
	/**
	 * Points the selector at the current quality level of the selected window's channel, then
	 * recolours the labels; this runs whenever the quality ring opens.
	 */
	public void showInitialSelectedImage()
	{
		ChannelInfo4500 channelInfo4500 = (ChannelInfo4500)mWindowControl.getSelectedWindow().getCurrentChannelInfo();
		
		showSelectedImage(channelInfo4500.getAbilityAndStreamInfo().getCurQualityLevel());
		
		enabledQualityButton();
	}
	
	/**
	 * Maps quality levels 0 to 3 onto rotations of -90, 0, 90 and 180 degrees, the same level
	 * numbers the four quality labels pass to changeQuality. Any other value leaves the selector
	 * exactly as it was.
	 */
	private void showSelectedImage(int qualiy)
	{
		switch(qualiy) 
		{
			case 0:
				mSelectorImage.setRotation(-90);
				mSelectorImage.setSelected(true);
				mSelectorImage.requestLayout();
				
				break;
			case 1:
				mSelectorImage.setRotation(0);
				mSelectorImage.setSelected(true);
				mSelectorImage.requestLayout();
				
				break;
			case 2:
				mSelectorImage.setRotation(90);
				mSelectorImage.setSelected(true);
				mSelectorImage.requestLayout();
				
				break;
			case 3:
				mSelectorImage.setRotation(180);
				mSelectorImage.setSelected(true);
				mSelectorImage.requestLayout();
				
				break;
		}
	}
	
	/**
	 * A move counts as a drag only beyond 10 pixels of straight-line distance. dx 6 and dy 8 give
	 * exactly 10, which does not count, so small jitter keeps the gesture a tap.
	 */
	private boolean isCanMove(int xOffset, int yOffset)
	{
		double offset = Math.sqrt(xOffset * xOffset + yOffset * yOffset);
		if(offset > 10)
		{
			return true;
		} 
		else
		{
			return false;
		}
	}
	
	/**
	 * Runs the action for a button chosen by findButton. Most tool buttons first clear the
	 * selector highlight. The quality labels pass levels 0 to 3 to MainActivity.changeQuality and
	 * leave the quality ring open.
	 */
	private void clickButtonAction(View view)
	{	
		switch(view.getId())
		{
		case R.id.id_disc_fullscreen:
			mMainActivity.clickScreenButton();
			break;
		case R.id.id_disc_camera:
			{
				cancelSelectorImageStatus();
	            WindowStruct selectedWindow = mWindowControl.getSelectedWindow();
	            if (selectedWindow != null)
	            {
	                // A snapshot is requested only while the window is playing; otherwise the tap
	                // does nothing.
	                if(selectedWindow.getRealPlay().isPlaying())
	                {
	                	mWindowControl.requestShotPic();
	                }
	            } 
			}
			break;
		case R.id.id_disc_record:
			cancelSelectorImageStatus();
			mWindowControl.recordButtonAction();
			break;
		case R.id.id_disc_twowaytalk:
			{
				cancelSelectorImageStatus();
				// Acts as a toggle: an active talk is closed, and otherwise talk opens only for a
				// playing window that has channel info.
				if (mWindowControl.getSelectedWindow() != null && mWindowControl.getSelectedWindow().isVoiceTalking()) 
				{
					mWindowControl.requestCloseTwoWayTalk();
				} 
				else
				{
			        WindowStruct selectedWindow = mWindowControl.getSelectedWindow();
			        if (selectedWindow != null)
			        {
			            ChannelInfo4500 channelInfo = (ChannelInfo4500)selectedWindow.getCurrentChannelInfo();
			            if (channelInfo != null) 
			            {
				            if(selectedWindow.getRealPlay().isPlaying())
				            {
				                mWindowControl.requestOpenTwoWayTalk(channelInfo, mWindowControl.getSelectedWindow());
				            }
			            }
			        }
				}
			}
			break;
			
		case R.id.live_quality_imageview:
			cancelSelectorImageStatus();
			// Zoom is cancelled before the quality ring opens, and the ring opens only for a
			// playing window.
			mMainActivity.cancleZoomStatus(0);
			
			if(mWindowControl.getSelectedWindow() != null && mWindowControl.getSelectedWindow().getRealPlay().isPlaying())
			{
				showQualityButtons(true);
			}
			
			break;
		case R.id.liveview_disc_sound_imageview:
			cancelSelectorImageStatus();
			if (mWindowControl.getSelectedWindow() != null && mWindowControl.getSelectedWindow().getRealPlay().isPlaying()) 
			{
			    // Channels of type 2 ignore the sound toggle entirely.
			    if (mWindowControl.getSelectedWindow().getCurrentChannelInfo().getChannelType() == 2)
			    {
	                return;
			    }
			    
				// The window's sound flag is flipped after each request, so the next tap takes the
				// other branch.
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
			break;
		case R.id.stop_play_imageview:
			cancelSelectorImageStatus();
			// Leaves full screen before closing every live window.
			mMainActivity.clickScreenButton();
			mWindowControl.closeAllLive();
			break;
			
		case R.id.cancle_quality_disc:
			cancleQualityStatus();
			break;
		case R.id.quality_clear_disc_imageview:
			mMainActivity.changeQuality(0);
			break;
		case R.id.quality_balance_disc_imageview:
			mMainActivity.changeQuality(1);
			break;
		case R.id.quality_fluent_disc_imageview:
			mMainActivity.changeQuality(2);
			break;
		case R.id.quality_custom_disc_imageview:
			mMainActivity.changeQuality(3);
			break;
		case R.id.liveview_disc_alarm_imageview:
			cancelSelectorImageStatus();
			mMainActivity.alarmButtonAction(view, true);
			break;
		case R.id.liveview_disc_enlargement_imageview:
		    cancelSelectorImageStatus();
			mMainActivity.clickZoomButton(0);
			break;
		}
	}
	
	public void cancleQualityStatus()
	{
		showQualityButtons(false);
		mSelectorImage.setSelected(false);
	}
	
	/**
	 * Returns the button under a raw screen touch, or null. On the tool face, a touch inside the
	 * central full-screen image selects that image. Otherwise the touch must lie within 75% of the
	 * disc radius from the image's centre, and its angle picks one of eight ring buttons. On the
	 * quality face the quality views are tested by their rectangles. Picking a ring button also
	 * rotates the selector onto it, so the highlight appears at ACTION_DOWN.
	 */
	private View findButton(MotionEvent event)
	{
		int x = (int)event.getRawX();
		int y = (int)event.getRawY();
		int[] midLocation = new int[2];
		mFullScreenImage.getLocationOnScreen(midLocation);
		View view = null;
		
		if(mToolFrame.isShown())
		{	
			if(x > midLocation[0] && x < (midLocation[0] + mFullScreenImage.getWidth()) && y > midLocation[1] && y < (midLocation[1] + mFullScreenImage.getHeight()))
			{
				view = mFullScreenImage;
			}
			else
			{
				int centerX = midLocation[0] + mFullScreenImage.getWidth() / 2;
				int centerY = midLocation[1] + mFullScreenImage.getHeight() / 2;
				
				double spaceLong = Math.sqrt((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY));
				
				// touchArea为整个抓图区域半径的75%，也即为图标居中时的布局位置
				if (spaceLong < (mComponentWidth / 2.0 * 0.75)) 
				{
					// asin of the vertical offset over the distance gives 0 to 90 degrees. The
					// quadrant branches below turn this into one angle where 0 is left of centre,
					// 90 is straight up, 180 is right and 270 is down, rising clockwise on screen.
					// Example: a touch 30 pixels left of and 30 pixels above the centre stays in
					// the upper-left branch at 45 degrees, which is index 1, the record button.
					double spaceY = Math.abs(y - centerY);
					double temparc = Math.asin(spaceY / spaceLong);

					if (x > centerX && y >= centerY) 
					{
						temparc = temparc + Math.PI;
					} 
					else if (x <= centerX && y > centerY)
					{
						temparc = 2 * Math.PI - temparc;
					}	
					else if (x < centerX && y <= centerY)
					{
						// nothing to do
					}
					else if (x >= centerX && y < centerY) 
					{
						temparc = Math.PI - temparc;
					}

					int arc = (int) (180 * temparc / Math.PI);
					CustomLog.printLogI(TAG, "LiveViewDiscControl arc : " + arc);
					int index = -1;
					// Angles from 340 upward wrap to negative values so that they can fall in
					// sector 0's band around 0 degrees; 350 becomes -10 and selects the camera.
					if (arc >= 360 - LIVE_BUTTON_SPACE_ARC) {
						arc -= 360;
					}

					for (int i = 0; i < SPLIT_NUM; i++) 
					{
						// The bounds are strict, so an arc exactly 20 degrees from a sector centre
						// falls in no band and leaves index at -1, which selects nothing.
						if (arc > i * UNIT_ARC - LIVE_BUTTON_SPACE_ARC && arc < i * UNIT_ARC + LIVE_BUTTON_SPACE_ARC) 
						{
							index = i;
							break;
						}
					}
					CustomLog.printLogI(TAG, "LiveViewDiscControl index : " + index);
					// The selector rotation is the sector angle minus 90, so sector 0 on the left
					// uses -90 and sector 2 at the top uses 0. Sound, talk, quality and alarm are
					// chosen only while enabled; a disabled one yields null and no highlight.
					switch (index) 
					{
						case 0:
							showSelectorImage(-90);
							view = mCameraImage;
							break;
						case 1:
							showSelectorImage(-45);
							view = mRecordImage;
							break;
						case 2:
							if (mSoundImage.isEnabled()) {
								showSelectorImage(0);
								view = mSoundImage;
							}
							break;
						case 3:
							if (mTwoWayTalkImage.isEnabled()) 
							{
								showSelectorImage(45);
								view = mTwoWayTalkImage;
							}
							break;
						case 4:
							if (mQualityImage.isEnabled()) 
							{
								showSelectorImage(90);
								view = mQualityImage;
							}
							
							break;
						case 5:
							if (mAlarmImage.isEnabled()) 
							{
								showSelectorImage(135);
								view = mAlarmImage;
							}

							break;
						case 6:
							showSelectorImage(180);
							view = mEnlargementImage;
							break;
						case 7:
							showSelectorImage(225);
							view = mStopPlayImage;
							break;
					}

				}
			}
		}
		else if(mQualityFrame.isShown())
		{
            // The first quality view whose rectangle holds the touch decides the result; if that
            // view is disabled the result is null, and no further views are tried.
            for (View viewTemp : mQualityControlChildList) 
            {
                int[] touchLocation = new int[2];
                viewTemp.getLocationInWindow(touchLocation);
                if (x > touchLocation[0] && x < touchLocation[0] + viewTemp.getWidth() && y > touchLocation[1] && y < touchLocation[1] + viewTemp.getHeight()) 
                {
                    if (!viewTemp.isEnabled()) 
                    {
                        view = null;
                    }
                    else
                    {
                        view = viewTemp;
                    }
                    break;
                }
            }
		}
		
		return view;
	}
	
	/**
	 * Handles every touch on the disc and always returns true, so the disc receives the whole
	 * gesture.
	 */
	private class LiveViewDiscOnTouchListener implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View view, MotionEvent event) 
		{
		    mMainActivity.setLiveDiscVisible();
		    
			final int action = event.getAction();
	        switch(action)
	        {
	            case MotionEvent.ACTION_DOWN:
	            {
	                mLastX = (int)event.getRawX();
	                mLastY = (int)event.getRawY();
	                
	                mClickMode = true;
					mIsCancelLongTouch = false;
	                // Each down schedules its own LongPressRunnable. Counting them lets the
	                // still-pending runnables from earlier quick taps skip their work.
	                mTouchCount++;
	                mClickImageButton = findButton(event);
	                
	                mComponentContent.postDelayed(new LongPressRunnable(), LONG_CLICK_TIME);
	                break;
	            }
	            case MotionEvent.ACTION_CANCEL:
	            case MotionEvent.ACTION_UP:
	            {
	            	// Blocks any pending long press. A tap runs the button found at down, while a
	            	// finished drag or long press shrinks the disc back instead, so a long press
	            	// on a button never runs it.
	            	mIsCancelLongTouch = true;
	            	if(mClickMode)
	            	{
		            	if(mClickImageButton != null)
		            	{
		            		clickButtonAction(mClickImageButton);
		            		mClickImageButton.playSoundEffect(SoundEffectConstants.CLICK);
		            	}
	            	}
	            	else
	            	{
	            		expandControl(false);
	            	}
	                
                    break;
	            }
	            case MotionEvent.ACTION_MOVE:
	            {
	                // 计算手指移动时的偏移量
	                int dx = (int) event.getRawX() - mLastX;
	                int dy = (int) event.getRawY() - mLastY;
	                
	                // The new bounds are the view's current edges shifted by the finger offset.
	                // They are then clamped to the screen plus mOffSpace on each side, keeping the
	                // view's width and height.
	                int mTouchLeft = view.getLeft() + dx;
	                int mTouchTop = view.getTop() + dy;
	                int mTouchRight = view.getRight() + dx;
	                int	mTouchBottom = view.getBottom() + dy;
	                
	                if(mTouchLeft < -mOffSpace)
	                {
	                	mTouchLeft = -mOffSpace;
	                	mTouchRight = mTouchLeft + view.getWidth();
	                }
	                if(mTouchRight > mScreenWidth + mOffSpace)
	                {
	                	mTouchRight = mScreenWidth + mOffSpace;
	                	mTouchLeft = mTouchRight - view.getWidth();
	                }
	                if(mTouchTop < -mOffSpace)
	                {
	                	mTouchTop = -mOffSpace;
	                	mTouchBottom = mTouchTop + view.getHeight();
	                }
	                if(mTouchBottom > mScreenHeight + mOffSpace)
	                {
	                	mTouchBottom = mScreenHeight + mOffSpace;
	                	mTouchTop = mTouchBottom - view.getHeight();
	                }

	                // Only a move past isCanMove's threshold turns the gesture into a drag: it
	                // clears the tool-ring highlight, stops the long press, expands the disc once
	                // and repositions it through its margins.
	                if (isCanMove(dx, dy)) 
	                {
	                	if(!mQualityFrame.isShown())
	                	{
	                		cancelSelectorImageStatus();
	                	}
	                	
	                	mIsCancelLongTouch = true;
	                	if(mClickMode)
	                	{
	                		mClickMode = false;
	                		expandControl(true);
	                	}
	                	
	                	RelativeLayout.LayoutParams tempParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
	                	tempParams.leftMargin = mTouchLeft;
	                	tempParams.topMargin = mTouchTop;
	                	view.setLayoutParams(tempParams);
	                	view.requestLayout();
	                	
	                	// The reference point advances only after a real move. Steps below the
	                	// threshold therefore add up until they pass it, and later offsets are
	                	// measured from where the disc was last placed.
	                	mLastX = (int) event.getRawX();
	                    mLastY = (int) event.getRawY();
	                }
	                break;
	            }
	        }
	        
	        return true;
	    }
	}
	
	/**
	 * Posted LONG_CLICK_TIME after each ACTION_DOWN. It acts only when it is the last outstanding
	 * press and no release or drag has happened since. It then expands the disc, keeping the
	 * selector highlight if the quality ring is open.
	 */
	private class LongPressRunnable implements Runnable 
	{
		public void run() 
		{
			mTouchCount--;
			if (mTouchCount <= 0 && !mIsCancelLongTouch) 
			{
				if(mClickMode)
				{
					if(!mQualityFrame.isShown())
					{
	                	cancelSelectorImageStatus();
	                }
					
					mClickMode = false;
					expandControl(true);
				}
			}
		}
	}
	
	/**
	 * Grows or shrinks the disc content by mDiscZoomInSize in both dimensions. The disc's expanded
	 * flag guards each branch, so repeated calls with the same value change nothing and the size
	 * never drifts. For example, a width of 300 with a zoom size of 60 becomes 360 and returns to
	 * 300.
	 */
	private synchronized void expandControl(boolean isExpand)
	{
		if(isExpand && !mLiveViewDisc.isExpanded())
		{
			FrameLayout.LayoutParams tempParams = (FrameLayout.LayoutParams)mComponentContent.getLayoutParams();
			tempParams.width = tempParams.width + mDiscZoomInSize;
			tempParams.height = tempParams.height + mDiscZoomInSize;
			mComponentContent.setLayoutParams(tempParams);
			mComponentContent.requestLayout();
			
			mLiveViewDisc.setIsExpanded(true);
		}
		else if(!isExpand && mLiveViewDisc.isExpanded())
		{
			FrameLayout.LayoutParams tempParams = (FrameLayout.LayoutParams)mComponentContent.getLayoutParams();
			tempParams.width = tempParams.width - mDiscZoomInSize;
			tempParams.height = tempParams.height - mDiscZoomInSize;
			mComponentContent.setLayoutParams(tempParams);
			mComponentContent.requestLayout();
			
			mLiveViewDisc.setIsExpanded(false);
		}
	}
	
	private void setQualityButtonShow(boolean isShow)
	{
		mIsQualityButtonShow = isShow;
	}
	
	public boolean isQualityButtonShow()
	{
		return mIsQualityButtonShow;
	}
	
	/**
	 * Only RECORD shows its on state on the disc; every other action is ignored.
	 */
	public void setActionImageButtonSelected(BasePlay.ACTION_ENUM actionEnum, boolean isOn)
	{
	    switch(actionEnum)
	    {
	        case RECORD:
	        {
	            mRecordImage.setSelected(isOn);
	            break;
	        }
			default:break;
	    }
	}
	
	/**
	 * Enabling or disabling these four buttons decides whether findButton can pick them on the
	 * tool ring.
	 */
	public void setActionImageButtonEnable(BasePlay.ACTION_ENUM actionEnum, boolean isEnable)
	{
	    switch(actionEnum)
	    {
	        case VOICE_TALK:
	        {
	            mTwoWayTalkImage.setEnabled(isEnable);
	            break;
	        }
	        case ALARM:
	        {
	            mAlarmImage.setEnabled(isEnable);
	            break;
	        }
	        case SOUND:
	        {
	            mSoundImage.setEnabled(isEnable);
	            break;
	        }
	        case QUALITY:
	        {
	            mQualityImage.setEnabled(isEnable);
	            break;
	        }
			default:break;
	    }
	}
	
	/**
	 * Rotates the selector ring onto a button and highlights it; the rotation is in degrees, as
	 * View.setRotation takes it.
	 */
	private void showSelectorImage(float rotation)
	{
		mSelectorImage.setRotation(rotation);
		mSelectorImage.setSelected(true);
		mSelectorImage.requestLayout();
	}
	
	/**
	 * Only clears the highlight; the rotation stays where it was.
	 */
	private void cancelSelectorImageStatus()
	{
		mSelectorImage.setSelected(false);
		mSelectorImage.requestLayout();
	}
}
