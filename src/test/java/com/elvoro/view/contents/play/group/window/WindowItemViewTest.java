/*
 * Tests touch handling in a group of two WindowItemView windows, and how WindowItemPlayRowView
 * sizes a picture for a window scale. setUp builds the group inside a plain Activity, registers
 * each window with both the group and its adapter, and lays the group out at 800 by 800 pixels.
 * Touches are sent straight to onTouchEvent with chosen event times, so each test controls the gap
 * between touches. A single touch selects a window and notifies listeners, while two touches close
 * together switch the adapter between four-window and one-window mode.
 */
package com.elvoro.view.contents.play.group.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WindowItemViewTest {

    private WindowGroup mWindowGroup;
    private WindowItemView mFirst;
    private WindowItemView mSecond;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mWindowGroup = new WindowGroup(activity);
        mFirst = addWindow(0);
        mSecond = addWindow(1);
        activity.setContentView(mWindowGroup);
        // Measuring and laying out give the windows real bounds, so the touch point at (10, 10)
        // falls inside a sized view.
        mWindowGroup.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        mWindowGroup.layout(0, 0, 800, 800);
    }

    private WindowItemView addWindow(int serial) {
        WindowItemView view = new WindowItemView(mWindowGroup);
        view.setWindowSerial(serial);
        mWindowGroup.addView(view);
        // The adapter keeps its own window list apart from the group's child views, so each window
        // is added to both.
        mWindowGroup.getWindowGroupAdapter().getWindowItemStructAllList().add(view);
        return view;
    }

    private void down(WindowItemView view, long time) {
        // Down time and event time are the same value, so the passed time alone decides how far
        // apart two touches are. The event is recycled once handled.
        MotionEvent event = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aTouchSelectsTheWindowAndTellsTheListener() {
        final List<WindowItemView> clicked = new ArrayList<>();
        final List<Boolean> selectedStates = new ArrayList<>();
        mWindowGroup.getWindowGroupAdapter().setOnCurrentSelectedWindowListener(new WindowCallback.OnSingleClickListener() {
            @Override
            public void onWindowSingleClick(WindowItemView windowItemView) {
                clicked.add(windowItemView);
            }
        });
        mSecond.setOnWindowSelectedListener(new WindowItemView.OnWindowSelectedListener() {
            @Override
            public void onWindowSelected(WindowItemView view, boolean isSelect) {
                selectedStates.add(isSelect);
            }
        });

        down(mSecond, SystemClock.uptimeMillis());
        assertSame(mSecond, mWindowGroup.getWindowGroupAdapter().getCurrentWindowItem());
        assertTrue(mSecond.isViewSelected());
        assertFalse(mFirst.isViewSelected());
        assertEquals(1, clicked.size());
        assertSame(mSecond, clicked.get(0));

        // This touch comes a second after the first one, keeping it apart from the earlier touch
        // in time.
        down(mFirst, SystemClock.uptimeMillis() + 1000);
        assertTrue(mFirst.isViewSelected());
        assertFalse(mSecond.isViewSelected());
        // Only mSecond reports here: true when its own touch selected it, then false when touching
        // mFirst deselected it.
        assertEquals(2, selectedStates.size());
        assertTrue(selectedStates.get(0));
        assertFalse(selectedStates.get(1));
    }

    @Test
    public void twoQuickTouchesSwitchToOneWindowAndBack() {
        WindowGroupAdapter adapter = mWindowGroup.getWindowGroupAdapter();
        // A new group starts in four-window mode.
        assertEquals(WINDOW_MODE_ENUM.WINDOW_MODE_FOUR, adapter.getWindowMode());
        long time = SystemClock.uptimeMillis();
        down(mSecond, time);
        down(mSecond, time + 100);
        assertEquals(WINDOW_MODE_ENUM.WINDOW_MODE_ONE, adapter.getWindowMode());

        // Touches further apart than the double-tap time are single touches.
        down(mSecond, time + 5000);
        // The touch at 5000 comes 4900 after the previous one, and this one 5000 after that.
        // Neither pair counts as a double tap, so the mode stays ONE.
        down(mSecond, time + 10000);
        assertEquals(WINDOW_MODE_ENUM.WINDOW_MODE_ONE, adapter.getWindowMode());

        // This touch is only 100 after the last one, so the pair is a double tap and the mode
        // switches back to FOUR.
        down(mSecond, time + 10100);
        assertEquals(WINDOW_MODE_ENUM.WINDOW_MODE_FOUR, adapter.getWindowMode());
    }

    @Test
    public void doubleClickIsIgnoredWhereDisabled() {
        // With double click turned off on this window, the same 100-ms pair must leave the mode
        // unchanged.
        mSecond.setOnDoubleClickEnable(false);
        long time = SystemClock.uptimeMillis();
        down(mSecond, time);
        down(mSecond, time + 100);
        assertEquals(WINDOW_MODE_ENUM.WINDOW_MODE_FOUR, mWindowGroup.getWindowGroupAdapter().getWindowMode());
    }

    @Test
    public void aNewScaleReshapesThePictureInTheSameSpace() {
        WindowItemPlayRowView row = new WindowItemPlayRowView(mWindowGroup.getContext());
        View picture = new View(row.getContext());
        row.addView(picture);
        int size = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY);
        // At a scale of 4/3, a width of 800 gives a picture height of 800 / (4/3) = 600.
        row.setWindowScale(4f / 3);
        row.measure(size, size);
        assertEquals(600, picture.getMeasuredHeight());
        // as the scale pop sets a new scale on the same window
        row.setWindowScale(16f / 9);
        // A new layout is requested so the row measures again with the new scale and does not keep
        // the old size.
        row.requestLayout();
        row.measure(size, size);
        // At 16/9, the same width of 800 gives 800 / (16/9) = 450.
        assertEquals(450, picture.getMeasuredHeight());
    }
}
