/*
 * Drives a TimeBarView that is measured and laid out at exactly 1000 by 100 px, with its current
 * time set to a fixed local noon, and checks how drags, taps and file segments map between x
 * positions and times. setUp runs before each test. The touch helper sends MotionEvents through
 * the view's own dispatch, so the view's real gesture handling runs. Results are read from lists
 * filled by TimePickedCallBack, from getCurrentTime, from xToTime and timeToX, and from pixels of
 * a bitmap the view draws into. NATIVE graphics mode makes Canvas drawing write real pixels, which
 * the segment test reads back.
 */
package com.elvoro.view.contents.play.playback.timebar.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimeBarViewTest {

    /**
     * The expected values in the tests are hard-coded to this width: the centre is at x 500 and a
     * pixel is 7200 ms. Changing WIDTH breaks every expected time.
     */
    private static final int WIDTH = 1000;
    private static final int HEIGHT = 100;

    private TimeBarView mTimeBarView;
    private long mNoon;

    @Before
    public void setUp() {
        // The Activity supplies a context and a window. setContentView then attaches the bar to
        // that window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mTimeBarView = new TimeBarView(activity);
        activity.setContentView(mTimeBarView);
        // Measure and layout are run by hand, so the view has its 1000 by 100 px size before any
        // test reads positions or draws.
        mTimeBarView.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        mTimeBarView.layout(0, 0, WIDTH, HEIGHT);
        Calendar noon = Calendar.getInstance();
        // Any fixed date works, because the tests only compare offsets from mNoon. The time is
        // built in the default time zone.
        noon.set(2026, Calendar.MARCH, 3, 12, 0, 0);
        // Calendar.getInstance keeps the current milliseconds, so they are zeroed here to make
        // mNoon exact.
        noon.set(Calendar.MILLISECOND, 0);
        mNoon = noon.getTimeInMillis();
        // The bar starts each test centred on mNoon. The drag test later relies on this, since it
        // expects x 500 to map to the current time.
        mTimeBarView.setCurrentTime(new Date(mNoon));
    }

    /**
     * Every event of one gesture must share the same downTime, so callers pass it in. The y
     * position is the vertical middle of the bar, so the events land inside it.
     */
    private void touch(int action, float x, long downTime, long eventTime) {
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, HEIGHT / 2f, 0);
        mTimeBarView.dispatchTouchEvent(event);
        // The event goes back to the pool once it has been dispatched. Any check on it has to be
        // done before this call.
        event.recycle();
    }

    @Test
    public void dragToTheLeftPicksALaterTime() {
        final List<Calendar> picked = new ArrayList<>();
        final List<Long> moved = new ArrayList<>();
        mTimeBarView.setTimeBarCallback(new TimeBarView.TimePickedCallBack() {
            @Override
            public void onTimePickedCallback(Calendar calendar) {
                picked.add(calendar);
            }

            @Override
            public void onMoveTimeCallback(long milliSeconds) {
                moved.add(milliSeconds);
            }
        });

        // The default span shows two hours across 1000 px: 7.2 s per pixel.
        assertEquals(TimeBarView.DEFAULT_TIME_SPAN, mTimeBarView.getTimeSpan());
        // MotionEvent times use the uptime clock, so the gesture's times are taken from it.
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 500, down, down);
        // The finger is 100 px left of its down point, which gives the first move report.
        touch(MotionEvent.ACTION_MOVE, 400, down, down + 50);
        touch(MotionEvent.ACTION_MOVE, 250, down, down + 100);
        // Playback progress does not move the bar while the finger holds it.
        mTimeBarView.setCurrentTime(new Date(mNoon - 3600 * 1000L));
        // UP lands at the same x as the last move, so the pick matches the second move report.
        touch(MotionEvent.ACTION_UP, 250, down, down + 150);

        // 250 px to the left is 250 * 7.2 s = 30 minutes later.
        long expected = mNoon + 30 * 60 * 1000L;
        assertEquals(1, picked.size());
        assertEquals(expected, picked.get(0).getTimeInMillis());
        assertEquals(2, moved.size());
        // The first move is 100 px, so 100 * 7200 ms = 720,000 ms, which is 12 minutes after noon.
        assertEquals(mNoon + 100 * 7200L, (long) moved.get(0));
        assertEquals(expected, (long) moved.get(1));
        // After the pick the current time is the picked time, not the one set during the drag at
        // noon minus one hour.
        assertEquals(expected, mTimeBarView.getCurrentTime());
        assertEquals(expected, mTimeBarView.xToTime(WIDTH / 2f));
    }

    @Test
    public void aTapPicksNothing() {
        final List<Calendar> picked = new ArrayList<>();
        mTimeBarView.setTimeBarCallback(new TimeBarView.TimePickedCallBack() {
            @Override
            public void onTimePickedCallback(Calendar calendar) {
                picked.add(calendar);
            }

            @Override
            public void onMoveTimeCallback(long milliSeconds) {
            }
        });
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 500, down, down);
        touch(MotionEvent.ACTION_UP, 501, down, down + 50);
        assertTrue(picked.isEmpty());
        assertEquals(mNoon, mTimeBarView.getCurrentTime());
    }

    @Test
    public void showsTheSegmentsItWasGiven() {
        Calendar start = Calendar.getInstance();
        // The segment ends 10 minutes before the centre time, so the area right of it up to x 500
        // must stay unpainted.
        start.setTimeInMillis(mNoon - 20 * 60 * 1000L);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(mNoon - 10 * 60 * 1000L);
        UIFileInfo segment = new UIFileInfo(start, end);
        mTimeBarView.addFileInfoList(Arrays.asList(segment));
        assertEquals(1, mTimeBarView.getFileInfoList().size());

        // 20 to 10 minutes before the centre: x 333 to 417.
        assertEquals(500 - 1200000f / 7200, mTimeBarView.timeToX(start.getTimeInMillis()), 0.01f);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        mTimeBarView.draw(new Canvas(bitmap));
        // The three probes are 375 (inside 333 to 417), 200 (left of the segment) and 450 (right
        // of it). All sit at y 10, near the top.
        int inside = bitmap.getPixel(375, 10);
        int outside = bitmap.getPixel(200, 10);
        int after = bitmap.getPixel(450, 10);
        assertTrue("segment drawn", inside != outside);
        assertEquals(outside, after);
        // The segment must be painted in exactly this opaque colour.
        assertEquals(Color.rgb(0x3f, 0x91, 0xd6), inside);

        // A null list clears the bar.
        mTimeBarView.addFileInfoList(null);
        assertTrue(mTimeBarView.getFileInfoList().isEmpty());
        // The bitmap is drawn over again without clearing. The check below passes only if this
        // draw covers the old segment pixels.
        mTimeBarView.draw(new Canvas(bitmap));
        assertEquals(outside, bitmap.getPixel(375, 10));
        // Clearing the bar's list leaves the segment object itself unchanged.
        assertNotNull(segment.getStartTime());
    }
}
