/*
 * Pulls a Calendar back inside a bound by copying the bound's millisecond time into it; a Calendar
 * already within range is left unchanged.
 */
package com.elvoro.module.business.capture;

import java.util.Calendar;

public class CalendarClamp {

    protected void clampToMin(Calendar input, Calendar min) {
        if (input.before(min)) {
            input.setTimeInMillis(min.getTimeInMillis());
        }
    }

    protected void clampToMax(Calendar input, Calendar max) {
        if (input.after(max)) {
            input.setTimeInMillis(max.getTimeInMillis());
        }
    }

}
