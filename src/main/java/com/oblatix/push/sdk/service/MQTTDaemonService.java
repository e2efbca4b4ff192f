/*
 * Holds a repeating alarm for as long as the service lives: each start command arms it again and
 * destruction cancels it. Both paths build an equal PendingIntent, which is what lets cancel find
 * the alarm that onStartCommand set.
 */
package com.oblatix.push.sdk.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.oblatix.push.sdk.utils.Logger;

/**
 * Runs next to MQTTService while push is on (OblatixPushUtils starts it with CREATE/START and stops
 * it with STOP). While it runs, a repeating alarm sends the wake-up broadcast that
 * EZPushReceiver answers by creating MQTTService again, so push comes back after the process was
 * killed.
 */
public class MQTTDaemonService extends Service {

    private static final String TAG = Logger.makeLogTag(MQTTDaemonService.class);

    private static final String WAKE_UP_ACTION = "com.oblatix.push.sdk.daemon.WAKE_UP_ACTION";

    /**
     * Inexact fifteen-minute interval, so the system may batch these wake-ups with other alarms.
     */
    private static final long WAKE_UP_INTERVAL = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the
            // device; the first firing comes one interval after the start, and a repeated start
            // replaces the alarm instead of adding a second one.
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + WAKE_UP_INTERVAL, WAKE_UP_INTERVAL, getWakeUpIntent());
            Logger.d(TAG, "wake-up alarm set");
        }
        // START_STICKY asks the system to recreate the service after it is killed, and that
        // restart arms the alarm again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(getWakeUpIntent());
            Logger.d(TAG, "wake-up alarm cancelled");
        }
        super.onDestroy();
    }

    private PendingIntent getWakeUpIntent() {
        Intent intent = new Intent(WAKE_UP_ACTION);
        // Limiting the broadcast to this package means no other app receives the wake-up.
        intent.setPackage(getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call yield the same PendingIntent;
        // newer API levels require a mutability flag.
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
