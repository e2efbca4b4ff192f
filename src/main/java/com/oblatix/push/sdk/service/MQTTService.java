/*
 * Runs all connection work on one hawtdispatch queue, mQueue, so mConnection and mSubscribedTicket
 * only change on that queue, while registration runs one request at a time on a separate
 * single-thread executor. onStartCommand only reads the action and hands off: start builds one
 * CallbackConnection with its listener, stop tears it down, and the private subscribe helpers add
 * or drop a ticket topic on the live connection. Each callback keeps the connection it belongs to
 * and compares it with mConnection, so a replaced or stopped connection cannot reset the state of
 * a newer one.
 */
package com.oblatix.push.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.oblatix.push.sdk.db.DBUtils;
import com.oblatix.push.sdk.utils.Logger;
import com.oblatix.push.sdk.utils.OblatixPushUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.fusesource.hawtbuf.Buffer;
import org.fusesource.hawtbuf.UTF8Buffer;
import org.fusesource.hawtdispatch.Dispatch;
import org.fusesource.hawtdispatch.DispatchQueue;
import org.fusesource.mqtt.client.Callback;
import org.fusesource.mqtt.client.CallbackConnection;
import org.fusesource.mqtt.client.Listener;
import org.fusesource.mqtt.client.MQTT;
import org.fusesource.mqtt.client.QoS;
import org.fusesource.mqtt.client.Topic;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the MQTT push client of the SDK. It is driven by the start intents of OblatixPushUtils:
 * CREATE registers the client id (which then starts push), START connects to the broker stored by
 * registration (OblatixPushUtils.getMqtts) and subscribes, STOP disconnects and stops the service,
 * PRIVATE_SUB / PRIVATE_UNSUB / SWITCH_PRIVATE_UNSUB manage the topic of the logged-in user's
 * ticket. No connection is made while no broker address is stored.
 * Each message's ext is broadcast as "message_extra" with the MESSAGE action, like
 * GCMSDKIntentService does for GCM.
 */
public class MQTTService extends Service {

    private static final String TAG = Logger.makeLogTag(MQTTService.class);

    private static final String ACTION_CREATE = "MqttService.CREATE";
    private static final String ACTION_START = "MqttService.START";
    private static final String ACTION_STOP = "MqttService.STOP";
    private static final String ACTION_PRIVATE_SUB = "MqttService.PRIVATE_SUB";
    private static final String ACTION_PRIVATE_UNSUB = "MqttService.PRIVATE_UNSUB";
    private static final String ACTION_SWITCH_PRIVATE_UNSUB = "MqttService.SWITCH_PRIVATE_UNSUB";

    private static final String MESSAGE_ACTION = "com.oblatix.push.sdk.android.intent.action.MESSAGE";

    private static final int STATE_STOPPED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    /**
     * One of STOPPED, CONNECTING or CONNECTED; changed only through setState, which also writes
     * every change to the push log.
     */
    private volatile int mState = STATE_STOPPED;

    /**
     * A single thread, so CREATE requests arriving close together register one after another; it
     * is shut down in onDestroy.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Serial queue created in onCreate and handed to the MQTT client, so client callbacks and the
     * Runnables posted here never run at the same time.
     */
    private DispatchQueue mQueue;
    /**
     * Set while the client is started; touched only on mQueue.
     */
    private CallbackConnection mConnection;
    /**
     * Ticket whose private topic is subscribed; touched only on mQueue.
     */
    private String mSubscribedTicket;

    @Override
    public void onCreate() {
        super.onCreate();
        mQueue = Dispatch.createQueue(TAG);
        Logger.d(TAG, "onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is the system restarting the sticky service: reconnect with what is stored.
        String action = intent == null ? ACTION_START : intent.getAction();
        Logger.d(TAG, "onStartCommand action = " + action);
        final Context context = getApplicationContext();
        if (ACTION_CREATE.equals(action)) {
            // Both credentials are needed for registration and later as the MQTT user name and
            // password, so without them nothing is queued.
            if (TextUtils.isEmpty(OblatixPushUtils.getAppKey(context)) || TextUtils.isEmpty(OblatixPushUtils.getAppSecret(context))) {
                Logger.d(TAG, "no appKey or appSecret, client id not requested");
            } else {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        OblatixPushUtils.registClientId(context);
                    }
                });
            }
        } else if (ACTION_START.equals(action)) {
            start(context);
        } else if (ACTION_STOP.equals(action)) {
            // stopSelf(startId) stops the service only if no later start request has arrived, and
            // START_NOT_STICKY keeps the system from recreating it after this STOP.
            stop();
            stopSelf(startId);
            return START_NOT_STICKY;
        } else if (ACTION_PRIVATE_SUB.equals(action)) {
            // The login flag is stored first, so a connection made later also subscribes the
            // ticket topic in subscribe.
            OblatixPushUtils.setLoginStatus(context, true);
            subscribePrivate(context, OblatixPushUtils.getLoginTicket(context));
        } else if (ACTION_PRIVATE_UNSUB.equals(action)) {
            // Clearing the flag keeps the next connect from subscribing the ticket topic again.
            OblatixPushUtils.setLoginStatus(context, false);
            unsubscribePrivate(context, OblatixPushUtils.getLoginTicket(context));
        } else if (ACTION_SWITCH_PRIVATE_UNSUB.equals(action)) {
            // Only the old ticket's topic is dropped here; the login flag stays as it is.
            unsubscribePrivate(context, OblatixPushUtils.getOldTicket(context));
        }
        // Every other action, including an unknown one, leaves the service sticky.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Logger.d(TAG, "onDestroy");
        stop();
        // stop was queued just before; shutdownNow cancels a pending registration and interrupts
        // one that is running.
        mExecutor.shutdownNow();
        super.onDestroy();
    }

    private void start(final Context context) {
        // MQTT is used only while push is on and GCM is not the channel, so this method never
        // connects while GCM is selected.
        if (!OblatixPushUtils.getStartPush(context) || OblatixPushUtils.isUseGCM(context)) {
            Logger.d(TAG, "push not started or GCM in use, MQTT not connected");
            return;
        }
        if (!OblatixPushUtils.hasLastConnectInfo(context)) {
            Logger.d(TAG, "no client id or broker address, MQTT not connected");
            return;
        }
        // Everything from here runs on mQueue, in order with stop and the connection callbacks.
        mQueue.execute(new Runnable() {
            @Override
            public void run() {
                // A second START while a connection exists, even one still connecting or
                // reconnecting, is ignored, so at most one client is kept.
                if (mConnection != null) {
                    Logger.d(TAG, "already started, state = " + mState);
                    return;
                }
                // Read once, so the value passed to setCleanSession is the same one checked after
                // a successful connect.
                final boolean cleanSession = OblatixPushUtils.isClearSession(context);
                MQTT mqtt = new MQTT();
                try {
                    mqtt.setHost(getBrokerUri(OblatixPushUtils.getMqtts(context)));
                } catch (Exception e) {
                    Logger.e(TAG, "bad broker address " + OblatixPushUtils.getMqtts(context) + ": " + e.getMessage());
                    return;
                }
                mqtt.setClientId(OblatixPushUtils.getClientId(context));
                mqtt.setUserName(OblatixPushUtils.getAppKey(context));
                mqtt.setPassword(OblatixPushUtils.getAppSecret(context));
                mqtt.setCleanSession(cleanSession);
                // Keep-alive is 60 seconds; reconnect waits start at 1 second and double on each
                // try (1, 2, 4 ...) up to 60 seconds.
                mqtt.setKeepAlive((short) 60);
                mqtt.setReconnectDelay(1000);
                mqtt.setReconnectDelayMax(60 * 1000);
                mqtt.setReconnectBackOffMultiplier(2);
                // Running the client on mQueue lets the listener and callbacks below read and
                // write mConnection without locks.
                mqtt.setDispatchQueue(mQueue);

                final CallbackConnection connection = mqtt.callbackConnection();
                // Set before connecting, so a STOP queued from now on finds and disconnects this
                // connection and a second START sees it.
                mConnection = connection;
                // A fresh connection has no ticket subscription yet, so subscribePrivate must not
                // skip a ticket as already subscribed.
                mSubscribedTicket = null;
                setState(context, STATE_CONNECTING);
                connection.listener(new Listener() {
                    @Override
                    public void onConnected() {
                        setState(context, STATE_CONNECTED);
                    }

                    @Override
                    public void onDisconnected() {
                        // Only the current connection moves the state back to CONNECTING while the
                        // client reconnects.
                        if (mConnection == connection) {
                            setState(context, STATE_CONNECTING);
                        }
                    }

                    @Override
                    public void onPublish(UTF8Buffer topic, Buffer body, Runnable ack) {
                        // Acknowledged before handling, so an error while handling does not make
                        // the broker resend the message.
                        ack.run();
                        // The body is decoded as UTF-8 text before onMessage parses it.
                        onMessage(context, topic.toString(), Buffer.utf8(body).toString());
                    }

                    @Override
                    public void onFailure(Throwable value) {
                        Logger.e(TAG, "connection failure: " + value);
                        // The identity check keeps a failure of a replaced connection from
                        // clearing or stopping the newer one.
                        if (mConnection == connection) {
                            mConnection = null;
                            setState(context, STATE_STOPPED);
                        }
                        // kill ends this client at once without the disconnect exchange, whichever
                        // connection is current.
                        connection.kill(null);
                    }
                });
                connection.connect(new Callback<Void>() {
                    @Override
                    public void onSuccess(Void value) {
                        setState(context, STATE_CONNECTED);
                        if (cleanSession) {
                            // Later connections keep the broker session (and its subscriptions).
                            OblatixPushUtils.setClearSeeion(context, false);
                        }
                        // Topics are subscribed on every successful connect, using the login
                        // status stored at that moment.
                        subscribe(context, connection);
                    }

                    @Override
                    public void onFailure(Throwable value) {
                        Logger.e(TAG, "connect failed: " + value);
                        // Only the current attempt resets to STOPPED, which clears mConnection so
                        // a later START can connect again.
                        if (mConnection == connection) {
                            mConnection = null;
                            setState(context, STATE_STOPPED);
                        }
                    }
                });
            }
        });
    }

    private void stop() {
        mQueue.execute(new Runnable() {
            @Override
            public void run() {
                // Once mConnection no longer points at this connection, its onDisconnected and
                // onFailure callbacks stop changing mState.
                CallbackConnection connection = mConnection;
                mConnection = null;
                mSubscribedTicket = null;
                if (connection != null) {
                    connection.disconnect(null);
                }
                // Skips a needless state write and log line when already stopped.
                if (mState != STATE_STOPPED) {
                    setState(getApplicationContext(), STATE_STOPPED);
                }
            }
        });
    }

    /**
     * Subscribes the app topic and, while a user is logged in, the topic of the login ticket.
     * Runs on mQueue.
     */
    private void subscribe(final Context context, CallbackConnection connection) {
        String appKey = OblatixPushUtils.getAppKey(context);
        // The ticket topic is added only while the login flag is set; otherwise ticket is empty
        // and just the app topic is used.
        final String ticket = OblatixPushUtils.getLoginStatus(context) ? OblatixPushUtils.getLoginTicket(context) : "";
        Topic[] topics;
        if (TextUtils.isEmpty(ticket)) {
            // For appKey k the app topic is "/k" and the ticket topic "/k/ticket/<ticket>", both
            // at QoS 1, so a message may arrive twice; onMessage drops repeats by their time.
            topics = new Topic[]{new Topic(getAppTopic(appKey), QoS.AT_LEAST_ONCE)};
        } else {
            topics = new Topic[]{new Topic(getAppTopic(appKey), QoS.AT_LEAST_ONCE),
                    new Topic(getTicketTopic(appKey, ticket), QoS.AT_LEAST_ONCE)};
        }
        connection.subscribe(topics, new Callback<byte[]>() {
            @Override
            public void onSuccess(byte[] value) {
                Logger.d(TAG, "subscribe success, ticket = " + ticket);
                if (!TextUtils.isEmpty(ticket)) {
                    // Recorded only on success, so after a failed subscribe a later PRIVATE_SUB
                    // for the same ticket is not skipped.
                    mSubscribedTicket = ticket;
                }
            }

            @Override
            public void onFailure(Throwable value) {
                Logger.e(TAG, "subscribe failed: " + value);
            }
        });
    }

    private void subscribePrivate(final Context context, final String ticket) {
        // An empty or null ticket has no topic, so nothing is queued.
        if (TextUtils.isEmpty(ticket)) {
            return;
        }
        mQueue.execute(new Runnable() {
            @Override
            public void run() {
                // Without a connection the ticket topic is subscribed on the next connect.
                if (mConnection == null || mState != STATE_CONNECTED || ticket.equals(mSubscribedTicket)) {
                    // A ticket that is already subscribed needs no second request.
                    return;
                }
                String topic = getTicketTopic(OblatixPushUtils.getAppKey(context), ticket);
                mConnection.subscribe(new Topic[]{new Topic(topic, QoS.AT_LEAST_ONCE)}, new Callback<byte[]>() {
                    @Override
                    public void onSuccess(byte[] value) {
                        // Remembering the ticket makes a repeated PRIVATE_SUB for it do nothing.
                        mSubscribedTicket = ticket;
                    }

                    @Override
                    public void onFailure(Throwable value) {
                        Logger.e(TAG, "private subscribe failed: " + value);
                    }
                });
            }
        });
    }

    private void unsubscribePrivate(final Context context, final String ticket) {
        if (TextUtils.isEmpty(ticket)) {
            return;
        }
        mQueue.execute(new Runnable() {
            @Override
            public void run() {
                // With no live connection there is nothing to unsubscribe; for PRIVATE_UNSUB the
                // cleared login flag already keeps the next connect from adding the ticket topic.
                if (mConnection == null || mState != STATE_CONNECTED) {
                    return;
                }
                String topic = getTicketTopic(OblatixPushUtils.getAppKey(context), ticket);
                mConnection.unsubscribe(new UTF8Buffer[]{UTF8Buffer.utf8(topic)}, new Callback<Void>() {
                    @Override
                    public void onSuccess(Void value) {
                        // Only the remembered ticket is cleared, so dropping an old ticket after a
                        // switch does not forget a newer subscription.
                        if (ticket.equals(mSubscribedTicket)) {
                            mSubscribedTicket = null;
                        }
                    }

                    @Override
                    public void onFailure(Throwable value) {
                        Logger.e(TAG, "private unsubscribe failed: " + value);
                    }
                });
            }
        });
    }

    /**
     * The payload is {"t":time,"ext":"...","extras":{...}} or the bare ext text. A message whose
     * time was seen before is dropped.
     */
    private void onMessage(Context context, String topic, String payload) {
        Logger.d(TAG, "message on " + topic + ": " + payload);
        String ext = payload;
        // Zero means the message has no time: such messages skip the repeat check and are always
        // delivered.
        long time = 0;
        try {
            JSONObject json = new JSONObject(payload);
            // {"t":5,"ext":"hi"} gives ext "hi" and time 5; the plain text hi gives ext "hi" and
            // time 0; JSON without ext gives an empty ext and is dropped below.
            ext = json.optString("ext", "");
            time = json.optLong("t", 0);
        } catch (JSONException e) {
            // not JSON: the payload is the ext itself
        }
        if (TextUtils.isEmpty(ext)) {
            return;
        }
        if (time > 0) {
            DBUtils dbUtils = DBUtils.getInstance(context);
            // Two messages with t = 5: the first is stored and broadcast, the second is found and
            // dropped; different messages that share one time are dropped the same way.
            if (dbUtils.getIsExist(time)) {
                Logger.d(TAG, "repeated message dropped, t = " + time);
                return;
            }
            dbUtils.addTimestamp(time);
        }
        // The broadcast goes to the stored package name; without one nothing is sent.
        String packageName = OblatixPushUtils.getPackageName(context);
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = new Intent(MESSAGE_ACTION);
        intent.setPackage(packageName);
        intent.putExtra("message_extra", ext);
        // Only receivers holding the package's OBLATIX_MESSAGE permission get the broadcast.
        context.sendBroadcast(intent, packageName + ".push.sdk.permission.OBLATIX_MESSAGE");
    }

    private void setState(Context context, int state) {
        mState = state;
        Logger.i(TAG, "state = " + state);
        // Each change is also appended to the push log as "<millis> mqtt state <n>".
        OblatixPushUtils.writeLogObservable(context, System.currentTimeMillis() + " mqtt state " + state + "\n");
    }

    static String getAppTopic(String appKey) {
        return "/" + appKey;
    }

    static String getTicketTopic(String appKey, String ticket) {
        return "/" + appKey + "/ticket/" + ticket;
    }

    /**
     * The stored mqtts value may be "host:port", a URI such as "tcp://host:port", or a
     * comma-separated list of them; the first one is used.
     */
    static String getBrokerUri(String mqtts) {
        String first = mqtts.split(",")[0].trim();
        return first.contains("://") ? first : "tcp://" + first;
    }
}
