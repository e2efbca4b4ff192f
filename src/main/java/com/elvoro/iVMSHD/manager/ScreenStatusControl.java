/*
 * Keeps two stacks of screen snapshots, one for live view and one for playback. Each stack is a
 * Vector whose last element is the current screen. Callers push with add, step back with pop, and
 * reset to the bottom entry with keep. Each snapshot holds visibility flags, a window count and
 * per-window entries pairing a WindowStruct with a serial.
 */
package com.elvoro.iVMSHD.manager;

import com.elvoro.iVMSHD.mode.WindowStruct;

import java.util.Iterator;
import java.util.Vector;

public class ScreenStatusControl {

    private static final String TAG = "ScreenStatusControl";

    private Vector<OneScreenStatus> mLiveViewScreenStatusVector = new Vector<OneScreenStatus>();

    private Vector<OneScreenStatus> mPlayBackScreenStatusVector = new Vector<OneScreenStatus>();

    public void clearLiveViewScreenQueue() {
        mLiveViewScreenStatusVector.clear();
    }

    public void clearPlayBackScreenQueue() {
        mPlayBackScreenStatusVector.clear();
    }

    /**
     * The stack must not be empty; Vector.get(-1) throws ArrayIndexOutOfBoundsException.
     */
    public OneScreenStatus getLiveViewTopScreenStatus() {
        return mLiveViewScreenStatusVector.get(mLiveViewScreenStatusVector.size() - 1);
    }

    /**
     * The bottom entry is never popped. Example: [A,B,C] drops C and returns B, while [A] returns
     * A and stays [A]. An empty stack throws.
     */
    public OneScreenStatus popOneLiveViewScreenStatus() {
        OneScreenStatus oneScreenStatus = null;
        if (mLiveViewScreenStatusVector.size() > 1) {
            mLiveViewScreenStatusVector.remove(mLiveViewScreenStatusVector.size() - 1);
            oneScreenStatus = mLiveViewScreenStatusVector.get(mLiveViewScreenStatusVector.size() - 1);
        } else {
            oneScreenStatus = mLiveViewScreenStatusVector.get(0);
        }
        return oneScreenStatus;
    }

    public void addOneLiveViewScreenStatus(OneScreenStatus oneScreenStatus) {
        mLiveViewScreenStatusVector.add(oneScreenStatus);
    }

    /**
     * Collapses the stack to its bottom entry and returns it. Example: [A,B,C] becomes [A] and
     * returns A. An empty stack throws.
     */
    public OneScreenStatus keepOneLiveViewScreenStatus() {
        OneScreenStatus oneScreenStatus = mLiveViewScreenStatusVector.get(0);
        mLiveViewScreenStatusVector.clear();
        mLiveViewScreenStatusVector.add(oneScreenStatus);
        return oneScreenStatus;
    }

    /**
     * Returns the live Vector itself, so changes made by the caller alter this stack.
     */
    public Vector<OneScreenStatus> getLiveScreenStatusVector() {
        return mLiveViewScreenStatusVector;
    }

    /**
     * Same rule as the live-view pop: with two or more entries it drops the top and returns the
     * new top; with one it returns that entry without removing it.
     */
    public OneScreenStatus popOnePlayBackScreenStatus() {
        OneScreenStatus oneScreenStatus = null;
        if (mPlayBackScreenStatusVector.size() > 1) {
        	mPlayBackScreenStatusVector.remove(mPlayBackScreenStatusVector.size() - 1);
            oneScreenStatus = mPlayBackScreenStatusVector.get(mPlayBackScreenStatusVector.size() - 1);
        } else {
            oneScreenStatus = mPlayBackScreenStatusVector.get(0);
        }
        return oneScreenStatus;
    }

    public void addOnePlayBackScreenStatus(OneScreenStatus oneScreenStatus) {
        mPlayBackScreenStatusVector.add(oneScreenStatus);
    }

    public OneScreenStatus keepOnePlayBackScreenStatus() {
        OneScreenStatus oneScreenStatus = mPlayBackScreenStatusVector.get(0);
        mPlayBackScreenStatusVector.clear();
        mPlayBackScreenStatusVector.add(oneScreenStatus);
        return oneScreenStatus;
    }

    public OneScreenStatus getPlayBackTopScreen() {
        return mPlayBackScreenStatusVector.get(mPlayBackScreenStatusVector.size() - 1);
    }

    public Vector<OneScreenStatus> getPlayBackScreenVector() {
        return mPlayBackScreenStatusVector;
    }

    public static class OneScreenStatus {

        private boolean mIsShowTabBar;

        private boolean mIsTipWindow;

        private boolean mIsShowChannelBar;

        private boolean mIsShowPTZ;

        /**
         * Starts as an empty Vector; the setter replaces the reference rather than copying the
         * entries.
         */
        private Vector<OneScreenOneWindowStatusItem> mWindowStatusVector = new Vector<OneScreenOneWindowStatusItem>();

        /**
         * Set independently of the per-window Vector, so the two are not kept in step here.
         */
        private int mWindowCount = 0;
        
        private boolean mIsNeedShowChannelIfHidePTZ;

        public OneScreenStatus() {
        }

        public void setIsShowTabBar(boolean isShowTabBar) {
            mIsShowTabBar = isShowTabBar;
        }

        public boolean isShowTabBar() {
            return mIsShowTabBar;
        }

        public void setIsShowChannelBar(boolean isShowChannelBar) {
            mIsShowChannelBar = isShowChannelBar;
        }

        public boolean isShowChannelBar() {
            return mIsShowChannelBar;
        }

        public void setIsShowPTZ(boolean isShowPTZ) {
            mIsShowPTZ = isShowPTZ;
        }

        public boolean isShowPTZ() {
            return mIsShowPTZ;
        }

        public void setIsTipWindow(boolean isTipWindow) {
            mIsTipWindow = isTipWindow;
        }

        public boolean isTipWindow() {
            return mIsTipWindow;
        }

        public void setWindowCount(int windowCount) {
            mWindowCount = windowCount;
        }

        public int getWindowCount() {
            return mWindowCount;
        }

        public void setOneScreenWindowsStatus(Vector<OneScreenOneWindowStatusItem> oneScreenWindowsStatus) {
            mWindowStatusVector = oneScreenWindowsStatus;
        }

        public Vector<OneScreenOneWindowStatusItem> getOneScreenWindowsStatus() {
            return mWindowStatusVector;
        }

        public void setNeedShowChannelBarIfHidePTZ(boolean isNeedShowChannelIfHidePTZ) {
            mIsNeedShowChannelIfHidePTZ = isNeedShowChannelIfHidePTZ;
        }

        public boolean isNeedShowChannelIfHidePTZ() {
            return mIsNeedShowChannelIfHidePTZ;
        }
    }

    public static class OneScreenOneWindowStatusItem {
        
        /**
         * Serial number stored alongside the window; nothing here checks it against the window.
         */
        int mWindowSerial;

        WindowStruct mWindowStruct;

        public OneScreenOneWindowStatusItem(WindowStruct windowStatus,
                int windowSerial) {
            mWindowStruct = windowStatus;
            mWindowSerial = windowSerial;
        }

        public int getSerial() {
            return mWindowSerial;
        }

        public WindowStruct getWindowStruct() {
            return mWindowStruct;
        }
    }

    // type 0 is the live view frame, 1 the playback frame
    public void setScreenVectorStatus(int type, boolean isFullScreen) {
    	// Applies to every snapshot in the chosen stack, so popping back keeps the same tab-bar
    	// state; the tab bar is shown only when not full screen. Any other type value changes
    	// nothing.
    	if (type == 0) {
    		Iterator<OneScreenStatus> iterator1 = mLiveViewScreenStatusVector.iterator();
    		while (iterator1.hasNext()) {
    			OneScreenStatus oneScreen = iterator1.next();
    			oneScreen.setIsShowTabBar(!isFullScreen);
    		}
    	} else if (1 == type) {
    		Iterator<OneScreenStatus> iterator2 = mPlayBackScreenStatusVector.iterator();
    		while (iterator2.hasNext()) {
    			OneScreenStatus oneScreen = iterator2.next();
    			oneScreen.setIsShowTabBar(!isFullScreen);
    		}
    	}
    }
}
