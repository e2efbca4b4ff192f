package com.elvoro.core.utils.common;

import com.elvoro.core.utils.Z;

/**
 * Catches exceptions no thread handled: logs them, runs the app's callback and then hands them to
 * the handler that was installed before, which ends the process.
 */
public class CrashUtil implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashUtil";

    public interface UncaughtExceptionCallback {
        void callback();
    }

    private volatile UncaughtExceptionCallback mCallback;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private boolean mIsInstalled = false;

    CrashUtil() {
    }

    /**
     * Installs this handler as the default one (once) and sets the callback run on a crash.
     */
    public synchronized void setUncaughtExceptionCallback(UncaughtExceptionCallback callback) {
        mCallback = callback;
        if (!mIsInstalled) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
            mIsInstalled = true;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Z.log().e(TAG, "uncaught exception in thread " + thread.getName(), throwable);
        UncaughtExceptionCallback callback = mCallback;
        if (callback != null) {
            try {
                callback.callback();
            } catch (Throwable t) {
                Z.log().e(TAG, "crash callback failed", t);
            }
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
