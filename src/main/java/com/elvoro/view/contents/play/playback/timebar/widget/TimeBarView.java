/*
 * Maps time to x around a fixed centre. timeToX and xToTime put mCurrentTime at the middle with
 * mTimeSpan / width milliseconds per pixel, and both touch handling and drawing go through them.
 * onTouchEvent turns one-finger drags into shifts of mCurrentTime and feeds a ScaleGestureDetector
 * that changes mTimeSpan. Every change invalidates the view, and onDraw repaints segments, ticks
 * and the centre label from scratch. mIsTouching, shared between touch handling and
 * setCurrentTime, keeps outside updates from moving the bar under the finger.
 */
package com.elvoro.view.contents.play.playback.timebar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Playback time bar. The time under the fixed centre line is the current time; the bar shows
 * mTimeSpan milliseconds across its width around it, with the recorded segments drawn as bands and
 * hour/minute ticks below. Dragging moves the time under the line (a drag to the left goes later);
 * the time is reported while moving and picked when the finger lifts. Two fingers zoom the span.
 */
public class TimeBarView extends View {

    public static final long MIN_TIME_SPAN = 10 * 60 * 1000L;        // 10 minutes across the bar
    public static final long MAX_TIME_SPAN = 24 * 60 * 60 * 1000L;   // a whole day across the bar
    /**
     * Two hours; used at construction and restored by reset.
     */
    public static final long DEFAULT_TIME_SPAN = 2 * 60 * 60 * 1000L;

    /**
     * The ascending order matters: onDraw takes the first step that is wide enough and falls back
     * to the last one, four hours.
     */
    private static final long[] TICK_STEPS = {
            60 * 1000L, 5 * 60 * 1000L, 10 * 60 * 1000L, 30 * 60 * 1000L,
            60 * 60 * 1000L, 2 * 60 * 60 * 1000L, 4 * 60 * 60 * 1000L};

    private static final int BACKGROUND_COLOR = Color.rgb(0x2b, 0x2b, 0x2b);
    private static final int FILE_COLOR = Color.rgb(0x3f, 0x91, 0xd6);
    private static final int TICK_COLOR = Color.rgb(0xaa, 0xaa, 0xaa);
    private static final int CENTER_LINE_COLOR = Color.rgb(0xff, 0xa5, 0x00);

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SimpleDateFormat mTickFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private final SimpleDateFormat mCurrentFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private final ScaleGestureDetector mScaleGestureDetector;

    /**
     * An owned copy: addFileInfoList copies into it and getFileInfoList hands out a new list,
     * though the UIFileInfo objects themselves are shared.
     */
    private final List<UIFileInfo> mFileInfoList = new ArrayList<>();
    private long mCurrentTime;
    private long mTimeSpan = DEFAULT_TIME_SPAN;
    private TimePickedCallBack mTimePickedCallBack;

    private boolean mIsTouching = false;
    /**
     * Set once a drag passes mTouchSlop, and only then does lifting the finger report a pick, so a
     * tap picks nothing.
     */
    private boolean mIsMoved = false;
    /**
     * Set by the scale detector and cleared on the next down or up, so a pinch never drags the
     * bar.
     */
    private boolean mIsScaling = false;
    private float mLastX;
    private final float mTouchSlop;

    public TimeBarView(Context context) {
        this(context, null);
    }

    public TimeBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCurrentTime = System.currentTimeMillis();
        mTextPaint.setColor(TICK_COLOR);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // The first move must go 4 dp from the down point before the bar shifts.
        mTouchSlop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                mIsScaling = true;
                return true;
            }

            // For example, a 2 h span with scale factor 2 becomes 1 h and factor 0.5 gives 4 h;
            // setTimeSpan then clamps the result to 10 minutes through 24 hours.
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Spreading the fingers shows less time, i.e. zooms in.
                setTimeSpan((long) (mTimeSpan / detector.getScaleFactor()));
                return true;
            }
        });
    }

    public void setTimeBarCallback(TimePickedCallBack callBack) {
        mTimePickedCallBack = callBack;
    }

    /**
     * Moves the bar to time; ignored while the user holds the bar, so playback progress does not
     * fight the finger.
     */
    public void setCurrentTime(Date time) {
        if (mIsTouching) {
            return;
        }
        mCurrentTime = time.getTime();
        invalidate();
    }

    public long getCurrentTime() {
        return mCurrentTime;
    }

    /**
     * Back to time with no segments and the default span.
     */
    public void reset(Date time) {
        mFileInfoList.clear();
        mTimeSpan = DEFAULT_TIME_SPAN;
        // Cleared so that setCurrentTime is accepted again after a reset.
        mIsTouching = false;
        mCurrentTime = time.getTime();
        invalidate();
    }

    /**
     * Replaces the segments shown; null or empty clears them.
     */
    public void addFileInfoList(List<UIFileInfo> fileInfoList) {
        mFileInfoList.clear();
        if (fileInfoList != null) {
            mFileInfoList.addAll(fileInfoList);
        }
        invalidate();
    }

    public List<UIFileInfo> getFileInfoList() {
        return new ArrayList<>(mFileInfoList);
    }

    public long getTimeSpan() {
        return mTimeSpan;
    }

    public void setTimeSpan(long timeSpan) {
        mTimeSpan = Math.max(MIN_TIME_SPAN, Math.min(MAX_TIME_SPAN, timeSpan));
        invalidate();
    }

    private float getMillisPerPixel() {
        // Zero before layout. For width 1080 and the default 7,200,000 ms span it is about 6666.7
        // ms per pixel.
        return getWidth() > 0 ? (float) mTimeSpan / getWidth() : 0;
    }

    /**
     * The x position of a time on the bar as it stands now.
     */
    public float timeToX(long time) {
        float millisPerPixel = getMillisPerPixel();
        if (millisPerPixel <= 0) {
            return getWidth() / 2.0f;
        }
        // With width 1080 and a 2 h span, a time one hour after mCurrentTime lands at 540 +
        // 3,600,000 / 6666.7 = 1080, the right edge. Before layout every time maps to the centre.
        return getWidth() / 2.0f + (time - mCurrentTime) / millisPerPixel;
    }

    /**
     * The time shown at x.
     */
    public long xToTime(float x) {
        // The inverse of timeToX: x 0 gives half a span before mCurrentTime, and with zero width
        // every x gives mCurrentTime.
        return mCurrentTime + (long) ((x - getWidth() / 2.0f) * getMillisPerPixel());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fed every event first so that it sees all pointers, including those the switch ignores.
        mScaleGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIsTouching = true;
                mIsMoved = false;
                mIsScaling = false;
                mLastX = event.getX();
                // Keeps a scrolling parent from taking the gesture; the request is released on up
                // or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // During a pinch only mLastX follows the finger, so the drag resumes without a
                // jump when one finger is left.
                if (mIsScaling || event.getPointerCount() > 1) {
                    mLastX = event.getX();
                    return true;
                }
                float dx = event.getX() - mLastX;
                // Until the slop is passed, mLastX stays at the down point, so dx is the total
                // distance moved so far.
                if (!mIsMoved && Math.abs(dx) < mTouchSlop) {
                    return true;
                }
                mIsMoved = true;
                mLastX = event.getX();
                // A finger moving right makes dx positive and the time earlier: 30 px at 6666.7 ms
                // per pixel moves back 200,000 ms.
                mCurrentTime -= (long) (dx * getMillisPerPixel());
                invalidate();
                if (mTimePickedCallBack != null) {
                    mTimePickedCallBack.onMoveTimeCallback(mCurrentTime);
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen carries on the drag from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(remaining);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsTouching = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                // Cancel, a tap or a drag that never passed the slop reports no pick.
                if (mIsMoved && event.getActionMasked() == MotionEvent.ACTION_UP && mTimePickedCallBack != null) {
                    Calendar picked = Calendar.getInstance();
                    picked.setTimeInMillis(mCurrentTime);
                    mTimePickedCallBack.onTimePickedCallback(picked);
                }
                mIsMoved = false;
                mIsScaling = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The background is painted even before layout, but the rest needs a non-zero size, which
        // also keeps getMillisPerPixel from being zero below.
        canvas.drawColor(BACKGROUND_COLOR);
        if (width == 0 || height == 0) {
            return;
        }
        long startTime = xToTime(0);
        long endTime = xToTime(width);
        float textHeight = mTextPaint.getTextSize();

        // Recorded segments fill the upper part of the bar.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(FILE_COLOR);
        // Two text heights at the bottom are kept for the tick marks and labels.
        float bandBottom = height - textHeight * 2;
        for (UIFileInfo fileInfo : mFileInfoList) {
            if (fileInfo.getEndMillis() < startTime || fileInfo.getStartMillis() > endTime) {
                continue;
            }
            canvas.drawRect(Math.max(0, timeToX(fileInfo.getStartMillis())), 0,
                    Math.min(width, timeToX(fileInfo.getEndMillis())), bandBottom, mPaint);
        }

        // Ticks at a step that leaves room for the labels.
        long step = TICK_STEPS[TICK_STEPS.length - 1];
        // A step is accepted when its spacing in pixels is at least two label widths. With a 60 px
        // requirement at 6666.7 ms per pixel, 1 minute is 9 px and 5 minutes is 45 px, so 10
        // minutes (90 px) is used.
        float labelWidth = mTextPaint.measureText("00:00") * 2;
        for (long candidate : TICK_STEPS) {
            if (candidate / getMillisPerPixel() >= labelWidth) {
                step = candidate;
                break;
            }
        }
        mPaint.setColor(TICK_COLOR);
        mPaint.setStrokeWidth(1);
        long offset = Calendar.getInstance().getTimeZone().getOffset(startTime);
        // Shifts into local time so that ticks fall on local clock boundaries, and takes the first
        // boundary strictly after startTime. With hourly steps and a local start of 10:23, the
        // first tick is at local 11:00.
        long firstTick = ((startTime + offset) / step + 1) * step - offset;
        for (long tick = firstTick; tick <= endTime; tick += step) {
            float x = timeToX(tick);
            canvas.drawLine(x, bandBottom, x, bandBottom + textHeight / 2, mPaint);
            canvas.drawText(mTickFormat.format(new Date(tick)), x, height - textHeight / 2, mTextPaint);
        }

        // The centre line marks the current time, written above it.
        mPaint.setColor(CENTER_LINE_COLOR);
        mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        canvas.drawLine(width / 2.0f, 0, width / 2.0f, height, mPaint);
        mTextPaint.setColor(Color.WHITE);
        canvas.drawText(mCurrentFormat.format(new Date(mCurrentTime)), width / 2.0f, textHeight, mTextPaint);
        // mTextPaint is shared with the tick labels, so its colour is put back for the next frame.
        mTextPaint.setColor(TICK_COLOR);
    }

    public interface TimePickedCallBack {
        /**
         * The user let go of the bar at calendar.
         */
        void onTimePickedCallback(Calendar calendar);

        /**
         * The bar is being dragged; milliSeconds is the time now under the centre line.
         */
        void onMoveTimeCallback(long milliSeconds);
    }
}
