/*
 * Does the host's part of an app launch for the app tests. The constructor resets static state
 * that a fresh process would not carry; launch and start build activities through the full setup
 * and record their controllers; follow waits for the next activity an activity asks for and starts
 * it; finishAll destroys every recorded activity and deletes the stored database. idle and waitFor
 * are how tests let main-looper work and background threads make progress. A test builds a driver
 * in setUp, launches and follows, and calls finishAll in tearDown.
 */
package com.elvoro.iVMSHD;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.elvoro.iVMSHD.app.base.BaseTitleFragment;
import com.elvoro.iVMSHD.menu.MenuViewPresenterObserver;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.elvoro.storage.DatabaseManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Does the host's part of a launch in Robolectric: starts the manifest's launcher activity, runs
 * the posted and background work, and starts each activity the app asks for.
 */
public class LaunchDriver {
    /**
     * Upper bound for waitFor in milliseconds (20 s); it is converted to nanoseconds for
     * System.nanoTime.
     */
    private static final long TIMEOUT_MS = 20000;

    /**
     * Every controller start() has built, in start order, so finishAll can destroy them all.
     */
    private final List<ActivityController<? extends Activity>> mControllers = new ArrayList<>();

    /**
     * Robolectric gives each test a new application but keeps the classes' static state: the
     * database, the menu broadcaster and the current screen are set back as a new process would
     * have them.
     */
    public LaunchDriver() {
        Application app = RuntimeEnvironment.getApplication();
        // Closed first so the handle opened on the previous test's application is dropped, then
        // opened again on this test's application.
        DatabaseManager.getInstance().close();
        DatabaseManager.getInstance().open(app);
        MenuViewPresenterObserver.getInstance().deleteObservers();
        // Both classes keep a static current fragment that would otherwise still point into an
        // earlier test's activity.
        forget(FragmentControl.class, "mCurrFragment");
        forget(BaseTitleFragment.class, "mCurrFragment");
    }

    /**
     * Sets a static field to null by reflection; a wrong class or field name becomes an
     * AssertionError, so the test fails at once.
     */
    private static void forget(Class<?> cls, String staticField) {
        try {
            Field field = cls.getDeclaredField(staticField);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent the launcher sends, resolved from the manifest. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the MAIN/LAUNCHER activity declared in the manifest; null means the manifest
        // declares none.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            // The intent must name an explicit component. The class is loaded by that name and
            // built with the intent, so the activity sees the intent's extras.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(
                    intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            mControllers.add(controller);
            // Idles after setup so work the activity posted while being created has run before the
            // caller looks at it.
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the activity starts another one and starts that. */
    public Activity follow(final Activity from) {
        // One-element array so the anonymous Callable can hand the found intent out.
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity takes the intent off the shadow's queue, so each started
                // activity is followed only once.
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return start(next[0]);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while background tasks work, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) {
        // Deadline: 20000 ms × 1,000,000 = 2×10^10 ns from now.
        long end = System.nanoTime() + TIMEOUT_MS * 1000000L;
        try {
            while (true) {
                // Idles before every check, so callbacks that background threads post to the main
                // looper run between polls.
                idle();
                if (condition.call()) {
                    return;
                }
                if (System.nanoTime() > end) {
                    // fail throws AssertionError, which is an Error and not an Exception, so it
                    // passes the catch below unchanged.
                    fail("timed out");
                }
                // Gives background threads 20 ms between polls.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * On the country screen: opens the country list, taps the first continent and its first
     * country, and presses Enter.
     */
    public static void chooseCountry(Activity selectCountry) {
        View area = selectCountry.findViewById(R.id.service_area_layout);
        View enter = selectCountry.findViewById(R.id.enter_btn);
        // Enter stays disabled until a country has been chosen.
        assertFalse(enter.isEnabled());
        assertTrue(area.performClick());
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("country list not shown", popup);
        ExpandableListView list = (ExpandableListView) popup.getContentView()
                .findViewById(R.id.country_expandablelistview);
        // Position 0 is the first group, a continent; expanding it makes position 1 its first
        // child, the country.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        list.performItemClick(list.getChildAt(1), 1, 0);
        idle();
        assertTrue(enter.isEnabled());
        assertTrue(enter.performClick());
        idle();
    }

    /**
     * Closes the activities and drops what the launch stored (the demo device of a first launch,
     * the app password), so later tests of the same run start from an empty store.
     */
    public void finishAll() {
        for (ActivityController<? extends Activity> controller : mControllers) {
            // Skips activities that are already destroyed, for example by a test's own teardown,
            // so none is destroyed twice.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // Runs work posted during teardown before the database is closed underneath it.
        idle();
        Application app = RuntimeEnvironment.getApplication();
        DatabaseManager.getInstance().close();
        app.deleteDatabase("database.hik");
        // The device manager's cached instance is dropped along with the database so its devices
        // do not outlive the store.
        forget(LocalDeviceManager.class, "instance");
    }
}
