/*
 * Runs one background thread that calls onTick on every registered listener about every 300 ms.
 * addListener starts the thread when none is running, and removeListener stops and joins it once
 * the list becomes empty. List changes and each tick pass hold the list lock.
 */
package com.elvoro.module.business.support;

import java.util.LinkedList;

public class MessagePoller implements Runnable {
    public static final int INTERVAL_MS = 300;

    private static MessagePoller instance = null;

    private Thread thread = null;
    private LinkedList<PollListener> listeners = new LinkedList<>();
    private boolean stopped = false;

    public static MessagePoller getInstance() {
        if (instance == null) {
            instance = new MessagePoller();
        }
        return instance;
    }

    public synchronized void addListener(PollListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }

        if (thread == null) {
            stopped = false;
            thread = new Thread(this);
            thread.start();
        }
    }

    public synchronized void removeListener(PollListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }

        if (listeners.isEmpty()) {
            stopped = true;
            try {
                if (thread != null) {
                    // Must not be called from onTick, because the poller thread would then wait on
                    // itself.
                    thread.join();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            thread = null;
        }
    }

    @Override
    public void run() {
        while (!stopped) {
            try {
                Thread.sleep(INTERVAL_MS);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            synchronized (listeners) {
                // Listeners run while the list lock is held, so add and remove wait until the pass
                // ends.
                for (PollListener listener : listeners) {
                    listener.onTick();
                }
            }
        }
    }

    public interface PollListener {
        void onTick();
    }
}
