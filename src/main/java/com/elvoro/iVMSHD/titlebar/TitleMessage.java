/*
 * Value object that carries one title command from TitleBarPresenterObserver to TitleBarPresenter.
 * It holds the method name to invoke plus, depending on the constructor, a text, a boolean, or a
 * state with a click callback.
 */
package com.elvoro.iVMSHD.titlebar;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TitleMessage {
	@IntDef(flag = true,value={
	        INIT,
	        LEFT,
	        LEFT_SHOW,
	        LEFT_HIDE,
	        RIGHT,
	        RIGHT_SHOW, 
	        RIGHT_HIDE,
	        RIGHT_SELECTED, 
	        RIGHT_UNSELECTED,
	        RIGHT_SAVE, 
	        RIGHT_EDIT, 
	        RIGHT_CANCEL, 
	        RIGHT_CHANNEL,
	        CENTER, 
	        CENTER_TEXT
	        })
	@Retention(RetentionPolicy.SOURCE)
	public @interface TitleState{
    }
	
	public final static int INIT = 0;
	
	/**
	 * Bit-flag states: LEFT is 16 and RIGHT is 32, with low bits marking variants. For example,
	 * RIGHT_SELECTED is 32|2|1 = 35 and RIGHT_CANCEL is 32|16|2|1 = 51, while CENTER is 64 and
	 * CENTER_TEXT is 65.
	 */
	public final static int LEFT = (1 << 4);
	public final static int LEFT_SHOW = LEFT | 1;
	public final static int LEFT_HIDE = LEFT | (1 << 1);
	public final static int RIGHT = (1 << 5);
	public final static int RIGHT_SHOW = RIGHT | 1;
	public final static int RIGHT_HIDE = RIGHT | (1 << 1);
	public final static int RIGHT_SELECTED = RIGHT | (1 << 1) | 1;
	public final static int RIGHT_UNSELECTED = RIGHT | (1 << 2);
	public final static int RIGHT_EDIT = RIGHT | (1 << 4) | 1;
	public final static int RIGHT_SAVE = RIGHT | (1 << 4) | (1 << 1);
	public final static int RIGHT_CANCEL = RIGHT | (1 << 4) | (1 << 1) | 1;
	public final static int RIGHT_CHANNEL = RIGHT | (1 << 4) | (1 << 2);
	public final static int CENTER = (1 << 6);
	public final static int CENTER_TEXT = CENTER | 1;

	/**
	 * -1 marks a message built without a state; TitleBarPresenter uses state >= 0 to tell callback
	 * messages from boolean ones.
	 */
	private int mState = -1;
	private ITitleBarCallback mCallback = null;
	private String mCenterText = null;
	private String mMethodName = null;
	private boolean mBool = false;
	
	/**
	 * Each constructor sets only its own fields; otherwise text stays null, state -1 and the
	 * boolean false.
	 */
	public TitleMessage(String methodName,int state, ITitleBarCallback onTitleBtnClickCallback) {
		mMethodName = methodName;
		mState = state;
		mCallback = onTitleBtnClickCallback;
	}
	
	public TitleMessage(String methodName,String text) {
		mMethodName = methodName;
		mCenterText = text;
	}
	
	public TitleMessage(String methodName, boolean isSelected) {
		mMethodName = methodName;
		mBool = isSelected;
	}

	public ITitleBarCallback getCallback() {
		return mCallback;
	}

	public String getCenterText() {
		return mCenterText;
	}

	public String getMethodName() {
		return mMethodName;
	}

	public int getState() {
		return mState;
	}
	
	public boolean isBool() {
		return mBool;
	}
}
