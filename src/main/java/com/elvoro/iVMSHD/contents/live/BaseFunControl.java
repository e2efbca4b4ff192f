/*
 * Gives control classes one background handler, running on a HandlerThread started once when the
 * class loads, and one main-thread handler, both shared by every instance. Subclasses also keep
 * the play window they work on, set through setCurrentWindow.
 */
package com.elvoro.iVMSHD.contents.live;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.elvoro.iVMSHD.contents.live.play.PlayWindow;

/**
 * Base Control
 * 控制类基类，提供后台线程与主线程的Handler。
 */
public class BaseFunControl {
    private static final String TAG = "BaseFunControl";
    //后台线程的Handler
    private static final Handler mBGHandler;
    private static final Handler mUIHandler;
    /**
     * Null until setCurrentWindow is called.
     */
    protected PlayWindow mCurPlayWindow = null;

    static {
        HandlerThread handlerThread = new HandlerThread(TAG);
        // The thread must be started before getLooper is called, since getLooper returns null for
        // a thread that is not running.
        handlerThread.start();
        mBGHandler = new Handler(handlerThread.getLooper());
        mUIHandler = new Handler(Looper.getMainLooper());
    }

    public static Handler getBGHandler() {
        return mBGHandler;
    }

    public static Handler getUIHandler() {
        return mUIHandler;
    }

    public void setCurrentWindow(PlayWindow window){
        mCurPlayWindow = window;
    }

}
