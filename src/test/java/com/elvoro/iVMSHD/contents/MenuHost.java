package com.elvoro.iVMSHD.contents;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.elvoro.iVMSHD.app.base.BaseTitleFragment;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/** Hosts a menu fragment as FragmentControl does, and waits on the main looper, for the screen tests. */
public final class MenuHost {
    public interface Condition {
        boolean met();
    }

    private MenuHost() {
    }

    /** Adds the fragment under the menu's tag, makes it current and enters it with the intent. */
    public static FragmentActivity enter(BaseTitleFragment fragment, String tag, Intent intent) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        activity.getSupportFragmentManager().beginTransaction()
                .add(container.getId(), fragment, tag).commitNow();
        BaseTitleFragment.mCurrFragment = fragment;
        fragment.onInitEnter(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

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

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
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
