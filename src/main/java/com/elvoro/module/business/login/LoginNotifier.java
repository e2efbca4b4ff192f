/*
 * Keeps one process-wide list of login listeners and delivers a login-finished event to each of
 * them on the Android main thread. Adding, removing and clearing lock on the list itself. Each
 * notification posts a runnable to a main-looper Handler, and that runnable copies the list under
 * the same lock before calling the listeners with the device. Callers on any thread can therefore
 * notify, and listeners may change the list while an event is being delivered.
 */
package com.elvoro.module.business.login;

import android.os.Handler;
import android.os.Looper;

import com.elvoro.module.business.api.LoginManager;
import com.elvoro.module.entity.LocalDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 一发多收观察者
 */
public class LoginNotifier implements LoginManager
{
    /**
     * Volatile so that the unlocked first check in getInstance sees a fully built object published
     * by another thread.
     */
    private static volatile LoginManager instance;

    /**
     * An ArrayList allows duplicates: a listener added twice is called twice per event, and one
     * remove call drops only its first occurrence.
     */
    private final List<LoginListener> listeners = new ArrayList<>();
    private final Handler handler;
    private Runnable loginRunnable;

    private LoginNotifier()
    {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two racing threads from each creating one.
     */
    public static LoginManager getInstance()
    {
        if(instance == null)
        {
            synchronized(LoginNotifier.class)
            {
                if(instance == null)
                {
                    instance = new LoginNotifier();
                }
            }
        }

        return instance;
    }

    /**
     * Removes every registered listener. Callers must add their listeners again after calling it.
     */
    @Override
    public void clearLoginListeners()
    {
        // 清空回调
        synchronized(listeners)
        {
            listeners.clear();
        }
    }

    @Override
    public void addLoginListener(LoginListener loginListener)
    {
        synchronized(listeners)
        {
            listeners.add(loginListener);
        }
    }

    @Override
    public void notifyLoginFinished(final LocalDevice device)
    {
        // Each call builds a new runnable and overwrites the field, so the field only ever holds
        // the most recent notification.
        loginRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // Listener callbacks run over a copy of the list taken while the lock is held,
                // so a callback may add or remove listeners.
                List<LoginListener> snapshot;
                synchronized(listeners)
                {
                    snapshot = new ArrayList<>(listeners);
                }
                for(LoginListener loginListener : snapshot)
                {
                    loginListener.onLoginFinish(device);
                }
            }
        };
        // Delivery is asynchronous: this returns before any listener runs, and listeners
        // registered before the runnable executes are still included.
        handler.post(loginRunnable);
    }

    @Override
    public void removeLoginListener(LoginListener loginListener)
    {
        synchronized(listeners)
        {
            listeners.remove(loginListener);
        }
    }
}
