/*
 * Holds a recorded segment's start and end as the Calendars it was given, not copies, so later
 * changes to them move the segment. TimeBarView reads the millisecond getters to skip and place
 * bands.
 */
package com.elvoro.view.contents.play.playback.timebar.widget;

import java.util.Calendar;

/**
 * One recorded segment shown on the time bar, from start to end.
 */
public class UIFileInfo {

    private final Calendar mStartTime;
    private final Calendar mEndTime;

    public UIFileInfo(Calendar startTime, Calendar endTime) {
        mStartTime = startTime;
        mEndTime = endTime;
    }

    public Calendar getStartTime() {
        return mStartTime;
    }

    public Calendar getEndTime() {
        return mEndTime;
    }

    public long getStartMillis() {
        return mStartTime.getTimeInMillis();
    }

    public long getEndMillis() {
        return mEndTime.getTimeInMillis();
    }
}
