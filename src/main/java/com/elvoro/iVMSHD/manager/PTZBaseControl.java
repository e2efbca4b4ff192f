/*
 * Holds the PTZ action and command codes, their SP7 string forms and the conversion between them,
 * and drives the auto button's selected state. The auto button view is static, so every instance
 * shares the one found by the most recent constructor. setIsAutoOpen stores the auto flag on the
 * window's player. It refreshes the button only when that window is the one currently selected, so
 * a newly selected window needs updateAutoButtonStatus to show its own flag.
 */
package com.elvoro.iVMSHD.manager;

import android.app.Activity;
import android.widget.ImageView;

import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.mode.WindowStruct;

public class PTZBaseControl
{
	/**
	 * Static and replaced by each constructor. updateAutoButtonStatus needs a constructor to have
	 * run first, or there is no view to update.
	 */
	protected static ImageView mAutoImageView;
	
	/**
	 * Stop-flag values passed to PTZAsyncTask. Only PTZ_ACTION_START lets a result update the
	 * shared open-success flag.
	 */
	public static final int PTZ_ACTION_START = 0;
	public static final int PTZ_ACTION_END = 1;
	
	/**
	 * SP7 forms of the start and end flags; any other flag value converts to an empty string.
	 */
	public static final String PTZ_ACTION_START_SP7 = "START";
	public static final String PTZ_ACTION_END_SP7 = "STOP";
	
	/**
	 * Command ids for the SP7 path, numbered in sequence from 0x0 to 0x13. getCommandByValueSP7
	 * maps each one to its string below.
	 */
	public final static int PTZ_COMMAND_UP_VALUE_SP7 = 0x0;
	public final static int PTZ_COMMAND_DOWN_VALUE_SP7 = 0x1;
	public final static int PTZ_COMMAND_LEFT_VALUE_SP7 = 0x2;
	public final static int PTZ_COMMAND_RIGHT_VALUE_SP7 = 0x3;
	public final static int PTZ_COMMAND_UPLEFT_VALUE_SP7 = 0x4;
	public final static int PTZ_COMMAND_DOWNLEFT_VALUE_SP7 = 0x5;
	public final static int PTZ_COMMAND_UPRIGHT_VALUE_SP7 = 0x6;
	public final static int PTZ_COMMAND_DOWNRIGHT_VALUE_SP7 = 0x7;
	public final static int PTZ_COMMAND_ZOOMIN_VALUE_SP7 = 0x8;
	public final static int PTZ_COMMAND_ZOOMOUT_VALUE_SP7 = 0x9;
	public final static int PTZ_COMMAND_FOCUSNEAR_VALUE_SP7 = 0xa;
	public final static int PTZ_COMMAND_FOUCEFAR_VALUE_SP7 = 0xb;
	public final static int PTZ_COMMAND_IRISSTARTUP_VALUE_SP7 = 0xc;
	public final static int PTZ_COMMAND_IRISSTOPDOWN_VALUE_SP7 = 0xd;
	public final static int PTZ_COMMAND_LIGHT_VALUE_SP7 = 0xe;
	public final static int PTZ_COMMAND_WIPER_VALUE_SP7 = 0xf;
	public final static int PTZ_COMMAND_AUTO_VALUE_SP7 = 0x10;
	public final static int PTZ_COMMAND_SET_PRESET_VALUE_SP7 = 0x11;
	public final static int PTZ_COMMAND_CLE_PRESET_VALUE_SP7 = 0x12;
	public final static int PTZ_COMMAND_GOTO_PRESET_VALUE_SP7 = 0x13;
	
	/**
	 * These must stay paired one-to-one with the value constants above through
	 * getCommandByValueSP7, or a command is sent as the wrong string.
	 */
	public final static String PTZ_COMMAND_UP_SP7 = "UP";
	public final static String PTZ_COMMAND_DOWN_SP7 = "DOWN";
	public final static String PTZ_COMMAND_LEFT_SP7 = "LEFT";
	public final static String PTZ_COMMAND_RIGHT_SP7 = "RIGHT";
	public final static String PTZ_COMMAND_UPLEFT_SP7 = "UPLEFT";
	public final static String PTZ_COMMAND_DOWNLEFT_SP7 = "DOWNLEFT";
	public final static String PTZ_COMMMAND_UPRIGHT_SP7 = "UPRIGHT";
	public final static String PTZ_COMMAND_DOWNRIGHT_SP7 = "DOWNRIGHT";
	public final static String PTZ_COMMAND_ZOOMIN_SP7 = "ZOOMIN";
	public final static String PTZ_COMMAND_ZOOMOUT_SP7 = "ZOOMOUT";
	public final static String PTZ_COMMAND_FOCUSNEAR_SP7 = "FOCUSNER";
	public final static String PTZ_COMMAND_FOUCEFAR_SP7 = "FOCUSFAR";
	public final static String PTZ_COMMAND_IRISSTARTUP_SP7 = "IRISSTARTUP";
	public final static String PTZ_COMMAND_IRISSTOPDOWN_SP7 = "IRISSTOPDOWN";
	public final static String PTZ_COMMAND_LIGHT_SP7 = "LIGHT";
	public final static String PTZ_COMMAND_WIPER_SP7 = "WIPER";
	public final static String PTZ_COMMAND_AUTO_SP7 = "AUTO";
	public final static String PTZ_COMMAND_SET_PRESET_SP7 = "SET_PRESET";
	
	public final static String PTZ_COMMAND_CLE_PRESET_SP7 = "CLE_PRESET";
	
	public final static String PTZ_COMMAND_GOTO_PRESET_SP7 = "GOTO_PRESET";
	
	public PTZBaseControl(Activity activity)
	{
		// The activity's current layout must contain the auto image view.
		mAutoImageView = (ImageView) activity.findViewById(R.id.ptz_auto_imageview);
	}
	
	public void setIsAutoOpen(WindowStruct window, boolean isOpen)
	{
		// The player's flag is updated for any window, selected or not.
		window.getRealPlay().setPTZAutoOpen(isOpen);
		
		WindowStruct w = AppManager.getInstance().getMainActivity().getWindowControl().getSelectedWindow();
		
		// The button reflects only the selected window. A change to another window is stored on
		// its player but not shown until that window is selected and the button is refreshed.
		if (null != w)
		{
			if (w == window)
			{
				updateAutoButtonStatus(window);
			}
		}
	}
	
	public void updateAutoButtonStatus(WindowStruct window)
	{
		mAutoImageView.setSelected(window.getRealPlay().isPTZAutoOpen());
	}
	
	/**
	 * A plain lookup: for example 0x8 gives ZOOMIN and 0x10 gives AUTO. Any value outside 0x0 to
	 * 0x13 matches no case and returns the empty string.
	 */
	public static String getCommandByValueSP7(int commandValue)
	{
		String s = "";
		switch (commandValue)
		{
		case PTZBaseControl.PTZ_COMMAND_UP_VALUE_SP7:
			s = PTZBaseControl.PTZ_COMMAND_UP_SP7;
			break;
		case PTZBaseControl.PTZ_COMMAND_DOWN_VALUE_SP7:
			s = PTZBaseControl.PTZ_COMMAND_DOWN_SP7;
			break;
		case PTZBaseControl.PTZ_COMMAND_LEFT_VALUE_SP7:
			s = PTZBaseControl.PTZ_COMMAND_LEFT_SP7;
			break;
		case PTZBaseControl.PTZ_COMMAND_RIGHT_VALUE_SP7:
			s = PTZBaseControl.PTZ_COMMAND_RIGHT_SP7;
			break;
		case PTZBaseControl.PTZ_COMMAND_UPLEFT_VALUE_SP7:
			s = PTZBaseControl.PTZ_COMMAND_UPLEFT_SP7;
			break;
		case PTZBaseControl.PTZ_COMMAND_DOWNLEFT_VALUE_SP7:
			s = PTZBaseControl.PTZ_COMMAND_DOWNLEFT_SP7;
			break;
		case PTZBaseControl.PTZ_COMMAND_UPRIGHT_VALUE_SP7:
			s = PTZBaseControl.PTZ_COMMMAND_UPRIGHT_SP7;
			break;
		case PTZBaseControl.PTZ_COMMAND_DOWNRIGHT_VALUE_SP7:
			s = PTZBaseControl.PTZ_COMMAND_DOWNRIGHT_SP7;
			break;
		case PTZBaseControl.PTZ_COMMAND_ZOOMIN_VALUE_SP7:
			s = PTZBaseControl.PTZ_COMMAND_ZOOMIN_SP7;
			break;
		case PTZBaseControl.PTZ_COMMAND_ZOOMOUT_VALUE_SP7:
			s = PTZBaseControl.PTZ_COMMAND_ZOOMOUT_SP7;
			break;
		case PTZBaseControl.PTZ_COMMAND_FOCUSNEAR_VALUE_SP7:
			s = PTZBaseControl.PTZ_COMMAND_FOCUSNEAR_SP7;
			break;
		case PTZBaseControl.PTZ_COMMAND_FOUCEFAR_VALUE_SP7:
			s = PTZBaseControl.PTZ_COMMAND_FOUCEFAR_SP7;
			break;
		case PTZBaseControl.PTZ_COMMAND_IRISSTARTUP_VALUE_SP7:
			s = PTZBaseControl.PTZ_COMMAND_IRISSTARTUP_SP7;
			break;
		case PTZBaseControl.PTZ_COMMAND_IRISSTOPDOWN_VALUE_SP7:
			s = PTZBaseControl.PTZ_COMMAND_IRISSTOPDOWN_SP7;
			break;
		case PTZBaseControl.PTZ_COMMAND_LIGHT_VALUE_SP7:
			s = PTZBaseControl.PTZ_COMMAND_LIGHT_SP7;
			break;
		case PTZBaseControl.PTZ_COMMAND_WIPER_VALUE_SP7:
			s = PTZBaseControl.PTZ_COMMAND_WIPER_SP7;
			break;
		case PTZBaseControl.PTZ_COMMAND_AUTO_VALUE_SP7:
			s = PTZBaseControl.PTZ_COMMAND_AUTO_SP7;
			break;
		case PTZBaseControl.PTZ_COMMAND_SET_PRESET_VALUE_SP7:
			s = PTZBaseControl.PTZ_COMMAND_SET_PRESET_SP7;
			break;
		case PTZBaseControl.PTZ_COMMAND_CLE_PRESET_VALUE_SP7:
			s = PTZBaseControl.PTZ_COMMAND_CLE_PRESET_SP7;
			break;
		case PTZBaseControl.PTZ_COMMAND_GOTO_PRESET_VALUE_SP7:
			s = PTZBaseControl.PTZ_COMMAND_GOTO_PRESET_SP7;
			break;
		}
		return s;
	}
	
}
