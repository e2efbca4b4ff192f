/*
 * Polls every registered PlayController.TimeSource every three seconds on a java.util.Timer thread
 * and adds each value to TrafficStats. The timer is created when a listener is added and none is
 * running, and it is cancelled once the list is empty. The listeners list is the one lock that
 * guards both the list and the timer field.
 */
package com.elvoro.module.business.traffic;

import com.elvoro.module.business.display.control.PlayController;
import com.elvoro.module.business.stats.TrafficStats;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放上报流量
 *
 */
public class PlayTrafficManager {

    private static final String TAG = "PlayTrafficManager";
    private static final long INTERVAL_MS = 3000L;
    private static PlayTrafficManager instance = null;

    private final ArrayList<PlayController.TimeSource> listeners = new ArrayList<>();
    private Timer timer = null;

    public synchronized static PlayTrafficManager getInstance() {
        if (instance == null) {
            instance = new PlayTrafficManager();
        }
        return instance;
    }

    private void reportTraffic() {
        synchronized (listeners) {
            for (PlayController.TimeSource item : listeners) {
                // rolloverIfNeeded runs before each add, so a day or month change is applied
                // before new traffic is counted.
                long traffic = item.getTime();
                TrafficStats.getInstance().rolloverIfNeeded();
                TrafficStats.getInstance().addTraffic(traffic);
            }
        }
    }

    public void addListener(PlayController.TimeSource listener) {
        synchronized (listeners) {
            listeners.add(listener);
            if (timer == null) {
                timer = new Timer();
                // A delay of 0 runs the first report at once, and then one runs every INTERVAL_MS
                // on the timer's own thread.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        reportTraffic();
                    }
                }, 0, INTERVAL_MS);
            }
        }
    }

    public void removeListener(PlayController.TimeSource listener) {
        synchronized (listeners) {
            listeners.remove(listener);
            if (listeners.isEmpty() && timer != null) {
                // A cancelled Timer cannot be rescheduled, so the field is cleared and the next
                // addListener builds a fresh one.
                timer.cancel();
                timer = null;
            }
        }
    }
}
