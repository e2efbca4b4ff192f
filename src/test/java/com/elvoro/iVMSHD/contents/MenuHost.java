/*
 * Robolectric helpers for the screen tests. enter builds a FragmentActivity whose content is one
 * FrameLayout, commits the fragment into it, makes it BaseTitleFragment.mCurrFragment and enters
 * it. The waitFor loops alternate draining the main looper with 50 ms sleeps, so results posted
 * back from background threads are run while a condition is polled. channelMenuDevices and field
 * read private state by reflection, and newest finds the latest file a screen wrote.
 */
package com.elvoro.iVMSHD.contents;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.elvoro.iVMSHD.app.base.BaseTitleFragment;
import com.elvoro.iVMSHD.contents.channel.BaseChannelPresenter;
import com.elvoro.view.outInter.entity.UIDeviceInfo;

import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Hosts a menu fragment as FragmentControl does, and waits on the main looper, for the screen tests. */
public final class MenuHost {
    /**
     * The predicate used by the boolean waitFor; unlike a Callable it cannot throw a checked
     * exception.
     */
    public interface Condition {
        boolean met();
    }

    private MenuHost() {
    }

    /** Adds the fragment under the menu's tag, makes it current and enters it with the intent. */
    public static FragmentActivity enter(BaseTitleFragment fragment, String tag, Intent intent) {
        // setup() drives the activity to resumed, so its fragment manager can commit at once.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The transaction finds its container by id, so the FrameLayout needs a unique, non-zero
        // id in the content view.
        container.setId(View.generateViewId());
        activity.setContentView(container);
        // commitNow runs the add synchronously, so the fragment's view exists before onInitEnter
        // is called below.
        activity.getSupportFragmentManager().beginTransaction()
                .add(container.getId(), fragment, tag).commitNow();
        // The fragment is made current before onInitEnter runs, in the order the class comment
        // refers to.
        BaseTitleFragment.mCurrFragment = fragment;
        fragment.onInitEnter(intent);
        // Runs whatever onInitEnter posted to the main thread before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to 30 s on a condition that may throw; fails naming what it waited for. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, and each round idles before it checks, so a condition
        // that already holds returns after one idle with no sleep.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            // Idling runs only main-looper work, so the sleep gives background threads time to
            // finish and post their results.
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * The same polling loop, but on timeout it returns false and leaves the failure message to the
     * caller's assertion.
     */
    public static boolean waitFor(Condition condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The device list of a right-hand channel menu, filled as when it opens (until the first device has channels). */
    public static List<UIDeviceInfo> channelMenuDevices(BaseChannelPresenter presenter) throws Exception {
        // initListData starts filling mUIDeviceInfos, which may happen off this thread, so every
        // read below holds the list's lock.
        presenter.initListData();
        final List<UIDeviceInfo> list = field(presenter, "mUIDeviceInfos");
        assertTrue("the channel list is filled", waitFor(() -> {
            synchronized (list) {
                // A list whose first device has no channels yet still counts as not ready, so the
                // wait continues.
                return !list.isEmpty() && !list.get(0).getChannelList().isEmpty();
            }
        }, 10000));
        synchronized (list) {
            // The copy is taken under the lock, so the caller gets a snapshot that later fills
            // cannot change.
            return new ArrayList<>(list);
        }
    }

    /** The newest file of the folder with the suffix, or null. */
    public static File newest(File folder, String suffix) {
        File found = null;
        // listFiles gives null for a missing folder or a plain file, and the method then returns
        // null.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                // With >=, a file whose time equals the best so far replaces it, so for equal
                // timestamps the last one in listing order wins.
                if (f.getName().endsWith(suffix) && (found == null || f.lastModified() >= found.lastModified())) {
                    found = f;
                }
            }
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField sees only a class's own fields, so the search walks up the
        // superclasses. A field declared in a base class is found on a later round, and
        // NoSuchFieldException is thrown once the search passes Object. The cast is unchecked, so
        // a wrong T fails only where the caller uses the value.
        Class<?> c = owner.getClass();
        while (c != null) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }
}
