/*
 * Installs one exception callback on the HCNetSDK instance and forwards every SDK exception, with
 * its three int arguments passed through unchanged, to each registered ExceptionListener. The
 * callback is set in the private constructor, which runs only through getInstance. The
 * CopyOnWriteArrayList lets the SDK's callback iterate while other threads add or remove
 * listeners.
 */
package com.elvoro.module.common;

import com.hikvision.netsdk.ExceptionCallBack;
import com.hikvision.netsdk.HCNetSDK;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SDK异常分发
 */
public class ExceptionDispatcher {
    private static ExceptionDispatcher instance = null;
    private final CopyOnWriteArrayList<ExceptionListener> listeners = new CopyOnWriteArrayList<>();

    private ExceptionDispatcher() {
        listeners.clear();
        HCNetSDK.getInstance().NET_DVR_SetExceptionCallBack(new ExceptionCallBack() {
            @Override
            public void fExceptionCallBack(int arg0, int arg1, int arg2) {
                // The try block surrounds the whole loop, so a listener that throws stops delivery
                // to the listeners after it for that exception, and the stack trace is printed.
                try {
                    for (ExceptionListener item : listeners) {
                        item.onException(arg0, arg1, arg2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public synchronized static ExceptionDispatcher getInstance() {
        if (instance == null) {
            instance = new ExceptionDispatcher();
        }
        return instance;
    }

    public synchronized void addListener(ExceptionListener listener){
        // A null listener is ignored, but the same listener added twice is called twice.
        if(listener != null){
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(ExceptionListener listener){
        listeners.remove(listener);
    }

    /**
     * 异常处理监听者
     */
    public interface ExceptionListener{
       void onException(int arg0, int arg1, int arg2);
    }
}
