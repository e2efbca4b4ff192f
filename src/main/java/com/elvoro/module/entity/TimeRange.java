/*
 * Pairs a start and an end Calendar and orders ranges by start time alone, so sorting a list of
 * ranges puts the earliest start first whatever the ends are.
 */
package com.elvoro.module.entity;

import java.util.Calendar;

public class  TimeRange implements Comparable{

	private Calendar start = null;
	private Calendar end   = null;
	
	public TimeRange(Calendar s, Calendar e) {
		start = s;
		end   = e;
	}
	
	public Calendar getStart() {
		return start;
	}
	
	public Calendar getEnd() {
		return end;
	}

	public long getStartMillis() {
		return start.getTimeInMillis();
	}
	
	public long getEndMillis() {
		return end.getTimeInMillis();
	}
	
	public int compareStart(TimeRange o) {
		return start.compareTo(o.start);
	}

	@Override
	public int compareTo(Object o) {
		return compareStart((TimeRange) o);
	}
}
