/*
 * Sends one PTZ command for a window off the UI thread, then handles the result back on it. For
 * SP7, doInBackground turns the stop flag and command id into their string forms; otherwise it
 * passes the raw integers. onPostExecute records whether a start command succeeded in a static
 * flag shared by all tasks. It shows an error on the window when the command fails and reports the
 * outcome to an optional auto-action listener.
 */
package com.elvoro.iVMSHD.manager;

import android.os.AsyncTask;

import com.elvoro.iVMSHD.icloud.SP7Manager;
import com.elvoro.iVMSHD.mode.WindowStruct;
import com.elvoro.iVMSHD.util.Utility;

public class PTZAsyncTask extends AsyncTask<Object, Object, Object>
{
	private boolean mIsSP7;
	private int mCommandID;
	private int mStopFlag = PTZBaseControl.PTZ_ACTION_START;
	private int mSpeed;
	private WindowStruct mStruct;
	/**
	 * Static, so it holds the result of the latest start command across every task. It is true
	 * before any command has run.
	 */
	private static boolean mPTZOpenSucc = true;
	
	public PTZAsyncTask(boolean isSP7, int iCommandID, int iStopFlag, int iSpeed, WindowStruct struct)
	{
		mIsSP7 = isSP7;
		mCommandID = iCommandID;
		mStopFlag = iStopFlag;
		mSpeed = iSpeed;
		mStruct = struct;
	}
	
	@Override
	protected Object doInBackground(Object... params)
	{
		boolean succ = false;
		if (mIsSP7)
		{
			// Unknown stop flags or command ids become empty strings here, not errors.
			succ = mStruct.getRealPlay().ptzControlSP7(getActionByValueSP7(mStopFlag), PTZBaseControl.getCommandByValueSP7(mCommandID), mSpeed);
		}
		else
		{
			succ = mStruct.getRealPlay().ptzControl(mCommandID, mStopFlag, mSpeed);
		}
		return succ;
	}
	
	@Override
	protected void onPostExecute(Object result)
	{
		boolean succ = (Boolean) result;
		// End commands never change the shared flag, so a failed stop cannot mark PTZ as not
		// opened.
		if (mStopFlag == PTZBaseControl.PTZ_ACTION_START)
		{
			setPTZOpenSucc(succ);
		}
		
		if (!((Boolean) result))
		{
			String errorInfo = InfoManager.getInstance().getErrorStringByID(SP7Manager.getInstance().getLastErrorCode());
			
			if (mStruct.getCurrentChannelInfo() != null)
			{
				Utility.showWindowErrorInfo(mStruct, mStruct.getCurrentChannelInfo().getDevice(), mStruct.getCurrentChannelInfo(), errorInfo);
				// Resets the last error code after it is shown. If the window has no channel info,
				// the code is left unchanged.
				SP7Manager.getInstance().setLastErrorCode(-1);
			}
			
		}
		
		if (mAutoListener != null)
		{
			// 29 is the auto command id used for non-SP7 PTZ control
			if (29 == mCommandID && succ)
			{
				mAutoListener.onAutoSucc(mStruct, mStopFlag == PTZBaseControl.PTZ_ACTION_START ? true : false, succ);
			}
			else
			{
				// Any other case reports failure, including a successful command that is not the
				// auto command, so a set listener hears about every finished task.
				mAutoListener.onAutoSucc(mStruct, mStopFlag == PTZBaseControl.PTZ_ACTION_START ? true : false, false);
			}
		}
	}
	
	private String getActionByValueSP7(int actionValue)
	{
		String s = "";
		switch (actionValue)
		{
		case PTZBaseControl.PTZ_ACTION_START:
			s = PTZBaseControl.PTZ_ACTION_START_SP7;
			break;
		case PTZBaseControl.PTZ_ACTION_END:
			s = PTZBaseControl.PTZ_ACTION_END_SP7;
			break;
		}
		return s;
	}
	
	public static void setPTZOpenSucc(boolean isSucc)
	{
		mPTZOpenSucc = isSucc;
	}
	
	public static boolean isPTZOpenSucc()
	{
		return mPTZOpenSucc;
	}
	
	public static interface OnAutoActionListener
	{
		public void onAutoSucc(WindowStruct window, boolean isStart, boolean succ);
	}
	
	/**
	 * Optional. When it is unset, results only reach the error display and the shared flag.
	 */
	private OnAutoActionListener mAutoListener;
	
	public void setAutoListener(OnAutoActionListener listener)
	{
		mAutoListener = listener;
	}
}
