/*
 * Follows alarm and push paths end to end against simulated cloud, broker and device servers. Each
 * test logs in or stores a device, sets whether the app's process looks foreground through the
 * ActivityManager shadow, delivers a push as the platform would (a broadcast, a started service,
 * or a GCM intent run through the service's onHandleIntent), then checks the notifications or the
 * message list. setUp gives every test a fresh database and cloud, and tearDown logs out and
 * clears the static current fragment so no login or screen reaches the next test. started pulls
 * service starts off the shadow's queue and resolves them through the manifest, so a test only
 * sees starts that would reach the named service.
 */
package com.elvoro.iVMSHD.app.receiver;

import static com.elvoro.iVMSHD.contents.MenuHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.elvoro.iVMSHD.app.CustomApplication;
import com.elvoro.iVMSHD.contents.MenuHost;
import com.elvoro.iVMSHD.contents.SimulatedWorld;
import com.elvoro.module.business.api.AccountManager;
import com.elvoro.module.business.oblatix.OblatixAccountBusiness;
import com.elvoro.view.contents.alarm.CloudMsgNameParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import com.elvoro.iVMSHD.GCMIntentService;
import com.elvoro.module.business.alarmout.LocalDeviceBusiness;
import com.elvoro.module.entity.Device;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.message.CloudMessageManager;
import com.elvoro.module.message.IdPool;
import com.google.android.gcm.GCMBaseIntentService;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import com.oblatix.push.sdk.GCMSDKIntentService;
import com.oblatix.push.sdk.service.MQTTService;
import com.oblatix.push.sdk.utils.OblatixPushUtils;
import com.elvoro.iVMSHD.contents.devices.DevicesManagerFragment;
import com.elvoro.module.business.cloudmessage.xmpp.XMPPIntentService;
import com.elvoro.module.business.ddns.DdnsManager;
import com.elvoro.module.localdevice.LocalDeviceManager;

import simulation.SimulatedAlarmPush;
import simulation.SimulatedCloud;
import simulation.SimulatedMqttPush;

/**
 * B2: the cloud login page's success broadcast logs the account in, and a cloud alarm push (the
 * intent the push SDK hands to the app) reaches the user as a notification while the app is in the
 * background. B1: a local-device alarm through GCMIntentService reaches a notification or the message
 * list. B3: with country 248 a local-device alarm comes over XMPP once alarm push is switched on in the
 * devices menu. B4: the cloud init hands push to the push SDK, whose MQTTService brings a new cloud alarm from the
 * simulated broker to a notification. B5: screen on with an app password set shows the password dialog; losing
 * Wi-Fi reaches the LAN search screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class)
public class CloudPushJobsTest {
    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        SimulatedWorld.freshDatabase();
        SimulatedWorld.freshCloud();
    }

    @After
    public void tearDown() {
        // Runs after every test, also those that never logged in, so no account state carries
        // over.
        OblatixAccountBusiness.getInstance().logout(true);
        com.elvoro.iVMSHD.app.base.BaseTitleFragment.mCurrFragment = null;
    }

    /** The app's process in the foreground, or none of it (the app in the background). */
    private void inForeground(boolean front) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        if (front) {
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                    app.getPackageName(), android.os.Process.myPid(), null);
            process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            processes.add(process);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    /**
     * The push message travels in "message_extra"; setPackage limits delivery to this app's
     * receivers.
     */
    private Intent push(String ext) {
        Intent intent = new Intent("com.oblatix.push.sdk.android.intent.action.MESSAGE");
        intent.putExtra("message_extra", ext);
        intent.setPackage(app.getPackageName());
        return intent;
    }

    @Test
    public void b2_loginSuccessBroadcastLogsIn() throws Exception {
        SimulatedWorld.cloudLogin();
        assertEquals(AccountManager.AccountState.OBLATIX_LOGIN, OblatixAccountBusiness.getInstance().getLoginState());
    }

    @Test
    public void b2_cloudAlarmPushShowsANotificationInTheBackground() throws Exception {
        SimulatedWorld.cloudLogin();
        // Counted first so the check does not depend on notifications posted earlier, such as
        // during login; the assertion compares against this count and not against zero.
        int before = shadowOf(nm).getAllNotifications().size();
        inForeground(false);
        app.sendBroadcast(push("1,2026-12-14 01:03:47,C21845310,1,10100"));
        idle();
        idle();
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(before + 1, all.size());
        Notification n = all.get(all.size() - 1);
        // The notification text is the parser's name for the code in the push's last field.
        assertEquals(CloudMsgNameParser.getMsgName(10100), shadowOf(n).getContentText().toString());
        // A content intent is set, so tapping the notification opens the app.
        assertNotNull(n.contentIntent);
    }

    @Test
    public void b2_anAlarmAfterARestartDoesNotReplaceTheEarlierNotification() throws Exception {
        // Dropping IdPool makes the next push load the notification ids again, as a new process
        // would; it is dropped again between the pushes, and two notifications must remain, so the
        // second did not reuse the first one's id.
        SimulatedWorld.forgetInstance(IdPool.class); // a new process loads the notification ids again
        SimulatedWorld.cloudLogin();
        inForeground(false);
        app.sendBroadcast(push("1,2026-12-14 01:03:47,C21845310,1,10100"));
        idle();
        SimulatedWorld.forgetInstance(IdPool.class);
        app.sendBroadcast(push("1,2026-12-14 01:05:12,C21845310,1,10100"));
        idle();
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void b2_cloudAlarmPushInTheForegroundPostsNoNotification() throws Exception {
        SimulatedWorld.cloudLogin();
        int before = shadowOf(nm).getAllNotifications().size();
        // the app's process is in the foreground: the alarm screen reloads from the cloud instead
        inForeground(true);
        app.sendBroadcast(push("1,2026-12-14 01:03:47,C21845310,1,10100"));
        idle();
        idle();
        // The count is unchanged: no notification in the foreground.
        assertEquals(before, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void b2_cloudAlarmPushIsDroppedWhenLoggedOut() throws Exception {
        // No login first, so the push is dropped and the count stays the same.
        int before = shadowOf(nm).getAllNotifications().size();
        app.sendBroadcast(push("1,2026-12-14 01:03:47,C21845310,1,10100"));
        idle();
        idle();
        assertEquals(before, shadowOf(nm).getAllNotifications().size());
    }

    /** The next service start the app asked for that the manifest resolves to this class, waiting up to 30 s for it. */
    private Intent started(Class<?> service) throws Exception {
        Intent[] next = new Intent[1];
        MenuHost.waitFor(service.getSimpleName() + " started", () -> {
            // Drains the started-service queue until a match is found; starts for other services
            // are taken off the queue and discarded along the way.
            for (Intent i; next[0] == null && (i = shadowOf(app).getNextStartedService()) != null; ) {
                // Resolved through the manifest, so only a start that would reach the declared
                // class counts.
                android.content.pm.ResolveInfo resolved = app.getPackageManager().resolveService(i, 0);
                next[0] = resolved != null && service.getName().equals(resolved.serviceInfo.name) ? i : null;
            }
            return next[0] != null;
        });
        return next[0];
    }

    @Test
    public void b4_cloudAlarmThroughMqttPushShowsANotificationInTheBackground() throws Exception {
        // setUp ran the app's cloud init, which started push; the service runs as Android would run it
        SimulatedWorld.cloudLogin();
        inForeground(false);
        Intent create = started(MQTTService.class);
        // Built with the start the app asked for, then created and started with startId 1, as the
        // system would.
        ServiceController<MQTTService> push = Robolectric.buildService(MQTTService.class, create).create().startCommand(0, 1);
        try {
            // the client id from the push client server, then START connects to the broker it named
            push.withIntent(started(MQTTService.class)).startCommand(0, 2);
            // Waits until the simulated broker has a subscriber for this app's key.
            MenuHost.waitFor("the push subscription", () -> SimulatedMqttPush.isListening(OblatixPushUtils.getAppKey(app)));
            int before = shadowOf(nm).getAllNotifications().size();
            // The alarm is created on the cloud side; it reaches the app only through the broker
            // subscription.
            SimulatedCloud.get().newAlarm("C21845310", 1, 10002, "Motion detection alarm");
            // Waits for exactly one new notification.
            MenuHost.waitFor("the notification", () -> shadowOf(nm).getAllNotifications().size() == before + 1);
            List<Notification> all = shadowOf(nm).getAllNotifications();
            assertEquals(CloudMsgNameParser.getMsgName(10002), shadowOf(all.get(all.size() - 1)).getContentText().toString());
            // the push SDK's wake-up broadcast creates the same service again
            app.sendBroadcast(new Intent("com.oblatix.push.sdk.daemon.WAKE_UP_ACTION").setPackage(app.getPackageName()));
            // The wake-up broadcast makes the app ask for MQTTService again, with the CREATE
            // action.
            assertEquals("MqttService.CREATE", started(MQTTService.class).getAction());
        } finally {
            // Destroyed in finally so a failed assertion does not leave the service running into
            // later tests.
            push.destroy();
        }
    }

    @Test
    public void b4_aGcmPushIsPassedToTheAppWithItsMessage() throws Exception {
        // the phone's GCM id has reached the push SDK, which holds a client id and broker from an earlier start
        com.google.android.gcm.GCMRegistrar.getRegistrationId(app);
        // Runs the start the SDK asked for through the service, so the SDK has handled
        // registration before the message arrives.
        handle(GCMSDKIntentService.class, started(GCMSDKIntentService.class));
        // The client id and broker address are stored as if from an earlier start.
        OblatixPushUtils.setClientId(app, "client-7");
        OblatixPushUtils.setMqtts(app, "127.0.0.1:1");
        String ext = "1,2026-12-14 01:03:47,C21845310,1,10100";
        // as GCM hands a message to the push SDK's service
        handle(GCMSDKIntentService.class, new Intent(app, GCMSDKIntentService.class)
                .setAction(GCMBaseIntentService.ACTION_MESSAGE).putExtra("message", "alarm").putExtra("ext", ext));
        boolean passed = false;
        // The SDK passes the message on as a broadcast; the test looks among all broadcasts for
        // one carrying the same ext in "message_extra", the extra that push() uses for the app's
        // receiver.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            passed |= ext.equals(sent.getStringExtra("message_extra"));
        }
        assertTrue("the SDK's broadcast carries the message", passed);
    }

    /** A push-enabled local device with its channels read, as the devices screen leaves it. */
    private void addPushDevice() {
        LocalDevice device = SimulatedWorld.storeOfficeNvr("Office2025");
        assertTrue(LocalDeviceBusiness.getInstance().login(device));
        // The push flag is set after a successful login, matching the device as the devices screen
        // leaves it.
        device.setMsgPushFlag(1);
    }

    /** A local-device alarm as the push service hands it to the app's GCMIntentService. */
    private void gcmAlarm() throws Exception {
        // The first field must come back as the message's device serial and the last as its serial
        // number, as the foreground test checks.
        gcmAlarm("NVR0820240101CCRR000000001,2026-12-14T01:03:47+00:00,1,DS-SERIAL-1");
    }

    private void gcmAlarm(String ext) throws Exception {
        Intent intent = new Intent(GCMBaseIntentService.ACTION_MESSAGE);
        intent.putExtra("from", "YOUR_GCM_SENDER_ID");
        intent.putExtra("message", "VMD");
        intent.putExtra("ext", ext);
        handle(GCMIntentService.class, intent);
    }

    /** Runs the intent through the GCM service as its worker thread would. */
    private void handle(Class<? extends GCMBaseIntentService> cls, Intent intent) throws Exception {
        // Built and created as the system would create it.
        GCMBaseIntentService service = Robolectric.buildService(cls, intent).create().get();
        // onHandleIntent is called by reflection on the test thread and not on the service's
        // worker thread, so its results are ready when the call returns.
        java.lang.reflect.Method handle = GCMBaseIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
        // Idles twice so main-looper work posted from handling the intent runs before the checks.
        idle();
        idle();
    }

    @Test
    public void b1_localAlarmPushShowsANotificationInTheBackground() throws Exception {
        addPushDevice();
        int before = shadowOf(nm).getAllNotifications().size();
        inForeground(false);
        gcmAlarm();
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Exactly one new notification, with a content intent for the tap.
        assertEquals(before + 1, all.size());
        assertNotNull(all.get(all.size() - 1).contentIntent);
    }

    @Test
    public void b1_localAlarmPushInTheForegroundGoesToTheMessageList() throws Exception {
        addPushDevice();
        int before = shadowOf(nm).getAllNotifications().size();
        inForeground(true);
        // Counted first; in the foreground the alarm must add one row instead of a notification.
        int messages = CloudMessageManager.getInstance().getMessages().size();
        gcmAlarm();
        assertEquals(before, shadowOf(nm).getAllNotifications().size());
        List<Device> list = CloudMessageManager.getInstance().getMessages();
        assertEquals(messages + 1, list.size());
        boolean found = false;
        for (Device d : list) {
            // The device serial comes from the push's first field and the serial number from its
            // last.
            found |= "DS-SERIAL-1".equals(d.getSerialNumber()) && "NVR0820240101CCRR000000001".equals(d.getDeviceSerial());
        }
        assertTrue(found);
    }

    @Test
    public void b1_localAlarmInSummerTimeKeepsTheMomentItWasRaised() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A zone with summer time becomes the default; finally restores the original so later
        // tests keep it.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            addPushDevice();
            inForeground(true);
            gcmAlarm("NVR0820240101CCRR000000001,2026-07-14T01:03:47+00:00,1,DS-SUMMER");
            Device alarm = null;
            for (Device d : CloudMessageManager.getInstance().getMessages()) {
                alarm = "DS-SUMMER".equals(d.getSerialNumber()) ? d : alarm;
            }
            assertNotNull(alarm);
            // The stored time in milliseconds, divided by 1000, must equal the raised instant's
            // epoch second, so the summer offset did not shift the stored moment.
            assertEquals(java.time.Instant.parse("2026-07-14T01:03:47Z").getEpochSecond(), alarm.getAppTime() / 1000);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * The first notification whose content text matches; null when none matches or a notification
     * has no text.
     */
    private Notification shownAlarm(String text) {
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (shadowOf(n).getContentText() != null && text.equals(shadowOf(n).getContentText().toString())) {
                return n;
            }
        }
        return null;
    }

    @Test
    public void b3_alarmOverXmppIsANotificationInTheBackgroundAndAnAlarmRowInFront() throws Exception {
        final String serial = "NVR0820240101CCRR000000001";
        DdnsManager.getInstance().setCountryValue(248); // the country chosen at first start: pushes come over XMPP
        SimulatedWorld.storeOfficeNvr("Office2025");
        // Opens the devices menu inside a host activity under the MENU_DEVICES tag.
        android.support.v4.app.FragmentActivity menu = MenuHost.enter(new DevicesManagerFragment(), "MENU_DEVICES", null);
        android.view.View push = menu.findViewById(com.elvoro.iVMSHD.R.id.device_alarm_push_btn);
        assertTrue(push.isShown());
        // The push button switches alarm push on; the wait lasts until the stored device's flag
        // reads 1.
        push.performClick();
        MenuHost.waitFor("push on", () -> LocalDeviceManager.getInstance().findDeviceBySerial(serial) != null
                && LocalDeviceManager.getInstance().findDeviceBySerial(serial).getMsgPushFlag() == 1);
        // the system starts the service the app asked for, as the manifest declares it
        Intent started = started(XMPPIntentService.class);
        assertEquals(XMPPIntentService.ACTION, started.getAction());
        // Built with the start intent the app asked for, then created and started with startId 1.
        ServiceController<XMPPIntentService> service = Robolectric.buildService(XMPPIntentService.class, started).create().startCommand(0, 1);
        try {
            inForeground(false);
            // The expected notification text, the parser's name for code 0.
            final String motion = CloudMsgNameParser.getMsgName(0);
            // The time of the last raise; it starts at 0 so the first poll raises at once.
            final long[] raised = {0};
            // an alarm raised in the moment between the app's login and its listener is lost, as with a real server
            MenuHost.waitFor("the alarm as a notification", () -> {
                // Raises again at most every 3 s while no notification shows, and records the time
                // only when raiseAlarm reports more than zero.
                if (System.currentTimeMillis() - raised[0] > 3000 && SimulatedAlarmPush.raiseAlarm(serial, "VMD", 1) > 0) {
                    raised[0] = System.currentTimeMillis();
                }
                return shownAlarm(motion) != null;
            });
            // The notification's saved intent carries the device's name for the tap.
            assertEquals("Office NVR", shadowOf(shownAlarm(motion).contentIntent).getSavedIntent().getStringExtra("notification_device_name"));

            inForeground(true);
            final int rows = CloudMessageManager.getInstance().getMessages().size();
            // In the foreground a single raise is expected to reach the app.
            assertEquals(1, SimulatedAlarmPush.raiseAlarm(serial, "VMD", 1));
            // Waits for at least one new row, then checks that a row names this recorder.
            MenuHost.waitFor("the alarm row", () -> CloudMessageManager.getInstance().getMessages().size() > rows);
            boolean found = false;
            for (Device d : CloudMessageManager.getInstance().getMessages()) {
                found |= serial.equals(d.getDeviceSerial()) && "Office NVR".equals(d.getDeviceName());
            }
            assertTrue(found);
        } finally {
            service.destroy();
        }
    }

    @Test
    public void b5_screenOnWithAnAppPasswordShowsThePasswordDialog() throws Exception {
        // An activity is built and set as the top of the running tasks, so screen-on handling
        // finds an app screen in front.
        android.app.Activity screen = Robolectric.buildActivity(
                com.elvoro.iVMSHD.contents.setting.userLicense.UserLicenseActivity.class).setup().get();
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new android.content.ComponentName(app, screen.getClass());
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
        tasks.add(top);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
        // The app password is stored as a local config entry.
        com.elvoro.dao.model.DeviceRef password = new com.elvoro.dao.model.DeviceRef();
        password.setPassword("4711");
        com.elvoro.storage.DatabaseManager.getInstance().addLocalConfig(password);
        // Screen off, then on, with an idle after each so every broadcast is handled before the
        // next.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The latest dialog must be the password dialog, and it must be showing.
        assertTrue(dialog instanceof com.elvoro.iVMSHD.contents.setting.PasswordDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void b5_leavingWifiClearsTheLanSearchScreen() throws Exception {
        // The returned network info is changed later to simulate losing Wi-Fi.
        android.net.NetworkInfo wifi = SimulatedWorld.onWifi();
        android.app.Activity screen = Robolectric.buildActivity(
                com.elvoro.iVMSHD.contents.devices.OnlineDeviceActivity.class).setup().get();
        android.widget.ListView list = (android.widget.ListView) screen.findViewById(com.elvoro.iVMSHD.R.id.sadp_device_listview);
        // Waits up to 30 s for the search to list devices, then requires exactly two.
        MenuHost.waitFor(() -> list.getAdapter().getCount() >= 2, 30000);
        assertEquals(2, list.getAdapter().getCount());
        // Wi-Fi goes, the phone is on the mobile network: the app's receiver tells the screen
        shadowOf(wifi).setConnectionStatus(android.net.NetworkInfo.State.DISCONNECTED);
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // The connectivity broadcast empties the list right away.
        assertEquals(0, list.getAdapter().getCount());
        // the search the screen stopped on its task queue
        SimulatedWorld.queuedTasksRun();
        // After the queued tasks have run, the search is no longer started.
        assertTrue(!com.elvoro.module.business.sadp.SadpBusiness.getInstance().isStarted());
    }
}
