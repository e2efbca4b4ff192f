/*
 * Tests the push SDK's start-up: a wake-up broadcast that starts services, the CREATE, START and
 * STOP commands of MQTTService, and the message-time store in DBUtils. setUp stores an app key and
 * secret through OblatixPushUtils before each test, and tests add a client id and broker where
 * they need them. Some work finishes off the main thread, so the tests wait on a CountDownLatch,
 * poll for started services, or sleep. tearDown clears the static client id callback and destroys
 * any service a test built, so nothing carries into the next test.
 */
package com.oblatix.push.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.oblatix.push.sdk.OblatixPushSDK;
import com.oblatix.push.sdk.db.DBUtils;
import com.oblatix.push.sdk.utils.OblatixPushUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
// A plain Application: the push SDK needs none of the app's start-up code.
@Config(application = Application.class)
public class MQTTServiceTest {

    private Application app;
    private ShadowApplication shadowApp;
    /**
     * This stays null in tests that build no service, which is why tearDown checks it.
     */
    private ServiceController<MQTTService> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        // wakeUpWithoutAppKeyStartsNothing overwrites this key with an empty string.
        OblatixPushUtils.setAppKey(app, "appkey1");
        OblatixPushUtils.setAppSecret(app, "secret1");
    }

    @After
    public void tearDown() {
        // mClientIdCallBack is static, so a callback from one test would otherwise still be set in
        // the next.
        OblatixPushSDK.mClientIdCallBack = null;
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void wakeUpWithStoredClientIdStartsMqttPush() throws Exception {
        // A client id and broker got by an earlier registration: no request is made for them.
        OblatixPushUtils.setClientId(app, "client-7");
        // The broker is stored as host:port.
        OblatixPushUtils.setMqtts(app, "127.0.0.1:1");

        // The daemon's wake-up broadcast reaches EZPushReceiver, which creates the push service.
        Intent wakeUp = new Intent("com.oblatix.push.sdk.daemon.WAKE_UP_ACTION");
        // The package name makes the broadcast explicit to this app.
        wakeUp.setPackage(app.getPackageName());
        app.sendBroadcast(wakeUp);
        // The broadcast is delivered to receivers on the main looper, so the started services are
        // recorded only after this idle.
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedService takes recorded starts in order. The wake-up must first start
        // MQTTService with CREATE and then start MQTTDaemonService.
        Intent create = shadowApp.getNextStartedService();
        assertNotNull(create);
        assertEquals(MQTTService.class.getName(), create.getComponent().getClassName());
        assertEquals("MqttService.CREATE", create.getAction());
        Intent daemon = shadowApp.getNextStartedService();
        assertEquals(MQTTDaemonService.class.getName(), daemon.getComponent().getClassName());

        // The callback may run on a background thread. The latch lets the test wait for it, and
        // the AtomicReference makes its value visible to the test thread.
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<String> reported = new AtomicReference<String>();
        OblatixPushSDK.mClientIdCallBack = new OblatixPushSDK.ClientIdCallBack() {
            @Override
            public void clientId(String clientId) {
                reported.set(clientId);
                latch.countDown();
            }
        };

        // CREATE registers in the background: the stored client id is reported and MQTT started.
        controller = Robolectric.buildService(MQTTService.class, create).create().startCommand(0, 1);
        // The test fails if no client id is reported within 5 seconds.
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertEquals("client-7", reported.get());

        Intent start = null;
        // START is sent from the background work, so it may arrive after the callback. The loop
        // polls up to 50 times, 100 ms apart, which is about 5 seconds.
        for (int i = 0; i < 50 && start == null; i++) {
            start = shadowApp.getNextStartedService();
            if (start == null) {
                Thread.sleep(100);
            }
        }
        assertNotNull(start);
        assertEquals(MQTTService.class.getName(), start.getComponent().getClassName());
        assertEquals("MqttService.START", start.getAction());
    }

    @Test
    public void wakeUpWithoutAppKeyStartsNothing() {
        // With an empty app key the wake-up must start no service at all.
        OblatixPushUtils.setAppKey(app, "");

        Intent wakeUp = new Intent("com.oblatix.push.sdk.daemon.WAKE_UP_ACTION");
        wakeUp.setPackage(app.getPackageName());
        app.sendBroadcast(wakeUp);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(null, shadowApp.getNextStartedService());
    }

    @Test
    public void theNextStartForgetsOldMessageTimesButKeepsTodays() {
        long now = System.currentTimeMillis();
        // 3 * 24 * 3600 * 1000 = 259,200,000 ms. The final long factor makes the product a long.
        long threeDaysAgo = now - 3 * 24 * 3600 * 1000L;
        DBUtils store = new DBUtils(app);
        store.addTimestamp(now);
        store.addTimestamp(threeDaysAgo);
        // the next start of the push service opens the store again: a repeat of today's message is still known
        DBUtils reopened = new DBUtils(app);
        // A second DBUtils on the same application sees the stored data, so this reads what was
        // kept, not what one object holds in memory.
        assertTrue(reopened.getIsExist(now));
        assertFalse(reopened.getIsExist(threeDaysAgo));
    }

    @Test
    public void startWithUnreachableBrokerThenStopStopsService() throws Exception {
        OblatixPushUtils.setClientId(app, "client-7");
        // Nothing listens on this port: the connect fails and the service stays up until STOP.
        OblatixPushUtils.setMqtts(app, "127.0.0.1:1");

        Intent start = new Intent(app, MQTTService.class).setAction("MqttService.START");
        // The service starts with START and a stored client id and broker, so it tries to connect
        // right away.
        controller = Robolectric.buildService(MQTTService.class, start).create().startCommand(0, 1);
        // The wait gives the background connect time to fail before the check.
        Thread.sleep(500);
        // A failed connect must not make the service call stopSelf.
        assertEquals(false, shadowOf(controller.get()).isStoppedBySelf());

        // withIntent replaces the intent for the next command, which is sent with start id 2.
        controller.withIntent(new Intent(app, MQTTService.class).setAction("MqttService.STOP")).startCommand(0, 2);
        // STOP is checked with no wait, so the service must call stopSelf while handling that
        // command.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
