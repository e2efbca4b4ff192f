/*
 * Runs one background thread that calls every registered listener about once a second. The thread
 * starts with the first listener and is stopped and joined when the last one is removed; add and
 * remove hold the scheduler lock with the list lock inside, while each round holds only the list
 * lock.
 */
package com.elvoro.module.business.media.render.record;

import java.util.LinkedList;

class TickScheduler implements Runnable {
    public interface TickListener {
        void onTick();
    }

    static TickScheduler instance = null;
    private Thread worker = null;
    private boolean stopped = false;
    private LinkedList<TickListener> listeners = new LinkedList<>();

    public static synchronized TickScheduler getInstance() {
        if (instance == null)
            instance = new TickScheduler();

        return instance;
    }

    public synchronized void addListener(TickListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }

        if (worker == null) {
            stopped = false;
            worker = new Thread(this);
            worker.start();
        }
    }

    public synchronized void removeListener(TickListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }

        if (listeners.isEmpty()) {
            // The worker sees stopped only after its current sleep, so this join can block for
            // about a second.
            stopped = true;

            try {
                worker.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            worker = null;
        }
    }

    @Override
    public void run() {
        while (!stopped) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            synchronized (listeners) {

                // Listeners run under the list lock, so add and remove wait for a running round.
                for (TickListener listener : listeners)
                    listener.onTick();
            }
        }
    }
}
